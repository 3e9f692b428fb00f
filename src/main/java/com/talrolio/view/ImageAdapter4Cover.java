/*
 * Passes null ids to the base class. That works because both readers of the id array, getCount and
 * loadImage, are overridden here, and NEEDNT_CHECK skips the lock mark.
 */
package com.talrolio.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.talrolio.utils.BitMapUtils;

import java.io.File;
import java.util.List;

/**
 * The main screen's cover-flow of the saved pictures, by their paths.
 */
public class ImageAdapter4Cover extends ImageAdapter {
	private List<String> mPaths;

	public ImageAdapter4Cover(Context c, List<String> paths) {
		super(c, null, NEEDNT_CHECK);
		mPaths = paths;
	}

	@Override
	protected Bitmap loadImage(int position) {
		String path = mPaths.get(position);
		// A deleted file leaves an empty slot.
		if (!new File(path).exists()) {
			return null;
		}
		return BitMapUtils.decodeBitmap(path, THUMB_SIZE, THUMB_SIZE);
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}
}
