// Stand-in for the maker's cross-promotion library (com.talrolio.android.recommend): reads the object
// saved in a file of the app's folder.
package com.talrolio.android.recommend.lib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class DataSaveLib {
	private final File file;

	public DataSaveLib(Context context, String folder, String fileName) {
		file = new File(new File(context.getFilesDir(), folder), fileName);
	}

	public Object getData() {
		if (!file.isFile()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
