/*
 * Holds app-wide state in one lazily made instance. initContext must run before any other instance
 * method, because it stores the Context they all read. It also records the screen size, the SDK
 * level and the photo folder. The history and the first-run flag share one private preferences
 * file. checkNet is static and takes its own Context.
 */
package com.talrolio.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppData {
	private static final String SETTING = "SETTING";
	private static final String HISTORY = "HISTORY";
	private static final String FIRSTRUN = "FIRSTRUN";

	private static AppData instance;

	private Context context;

	public String PhotoDir;

	public int screenWidth;
	public int screenHeight;
	public int bitmapWidth;
	public int bitmapHeight;
	public int scaleType;
	public int currentSDKVersion;
	public float rScr;
	public float rRes;
	public float scaleRatio;

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static AppData getInstance() {
		if (instance == null) {
			instance = new AppData();
		}
		return instance;
	}

	public void initContext(Context context) {
		this.context = context;
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		currentSDKVersion = Build.VERSION.SDK_INT;
		// Ends with a separator, so callers can append a bare file name to it.
		PhotoDir = Environment.getExternalStorageDirectory() + File.separator
				+ "GhostPhoto" + File.separator;
	}

	public Context getContext() {
		return context;
	}

	public Resources getResources() {
		return context.getResources();
	}

	private SharedPreferences getSetting() {
		return context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
	}

	/**
	 * Records a saved picture: one path a line, oldest first.
	 */
	public void writeImageHistory(String path) {
		String history = getSetting().getString(HISTORY, "");
		// The whole string is rewritten with the new path appended, and commit writes it before
		// returning.
		getSetting().edit().putString(HISTORY, history + path + "\n").commit();
	}

	public List<String> readImageHistory() {
		String history = getSetting().getString(HISTORY, "");
		// Needed because splitting an empty string gives one empty element, not none.
		if (history.length() == 0) {
			return new ArrayList<String>();
		}
		// split drops the empty piece after the last newline, so "a\nb\n" gives two paths. The
		// ArrayList copy lets callers add or remove entries.
		return new ArrayList<String>(Arrays.asList(history.split("\n")));
	}

	public boolean checkFirstRun() {
		// A missing key reads as true, so only the very first call returns true; that call then
		// stores false.
		boolean firstRun = getSetting().getBoolean(FIRSTRUN, true);
		if (firstRun) {
			getSetting().edit().putBoolean(FIRSTRUN, false).commit();
		}
		return firstRun;
	}

	public static boolean checkNet(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
