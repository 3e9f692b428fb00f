/*
 * Launches the app's launcher activity in Robolectric, lets the main looper run its pending work,
 * then reports what the screen holds. It prints the visible texts, depth first, and any latest
 * toast. It then draws the decor view into an ARGB bitmap and writes it to target/start.png.
 */
package com.talrolio.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (see README), not part of the test suite: launches the
 * manifest's launcher activity in Robolectric, the phone here, prints the texts
 * on its screen and saves a PNG of its window under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry, so the activity class is
		// never named in this code.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(
				app.getPackageName());
		// The class is loaded by its name from the launch intent and started with that intent, as
		// a launcher would start it.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName())
						.asSubclass(Activity.class), launch).setup().get();
		// Runs anything already posted to the main looper, so layout and delayed work are done
		// before the window is measured and drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View window = activity.getWindow().getDecorView();
		System.out.println("Started " + activity.getLocalClassName() + ", "
				+ window.getWidth() + "x" + window.getHeight() + " px:");
		printTexts(window);
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		// The bitmap takes the decor view's laid-out size. Bitmap.createBitmap throws if either
		// side is zero.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// A relative path, resolved against the working directory, so a target folder must exist
		// there.
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Window saved as " + png);
	}

	/**
	 * Walks the view tree depth first in child order. Buttons and other TextView subclasses print
	 * too, but only while shown.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + view.getClass().getSimpleName() + ": "
					+ ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
