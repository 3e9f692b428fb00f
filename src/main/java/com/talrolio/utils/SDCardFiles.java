/*
 * Helpers for the folder that AppData.PhotoDir names. All of them except isSdCardMount read it, so
 * AppData.initContext must run first.
 */
package com.talrolio.utils;

import android.os.Environment;

import com.talrolio.data.AppData;

import java.io.File;

public class SDCardFiles {

	public static boolean isSdCardMount() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static void checkAppFolderExists() {
		File dir = new File(AppData.getInstance().PhotoDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static String getRightFileName() {
		String path = FileUtil.checkFileName(AppData.getInstance().PhotoDir
				+ System.currentTimeMillis() + ".jpg");
		// Returns only the file name, without the folder.
		return new File(path).getName();
	}
}
