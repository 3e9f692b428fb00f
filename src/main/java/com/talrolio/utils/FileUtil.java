package com.talrolio.utils;

import java.io.File;

public class FileUtil {

	/**
	 * Gives a JPEG path beside the given one that no file holds yet, so that
	 * nothing is overwritten.
	 */
	public static String checkFileName(String path) {
		int dot = path.lastIndexOf('.');
		if (dot <= path.lastIndexOf(File.separatorChar)) {
			dot = path.length();
		}
		String name = path;
		// With /d/a.png taken, this gives /d/a_1.jpg, then /d/a_2.jpg; a free path comes back
		// unchanged.
		for (int i = 1; new File(name).exists(); i++) {
			name = path.substring(0, dot) + "_" + i + ".jpg";
		}
		return name;
	}
}
