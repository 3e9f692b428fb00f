/*
 * Helpers that make test images: solid blue JPEG files, and the top-left pixel colour of a
 * drawable resource, used to tell which art a view shows.
 */
package com.talrolio.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Photos for the tests: plain blue JPEGs, and the colour of the placeholder art. */
final class TestPhotos {
	static final int PHOTO_COLOUR = Color.BLUE;

	/**
	 * Fills a new bitmap of the given size with blue, writes it as a JPEG at quality 100, and
	 * returns the same file so a call can be nested.
	 */
	static File write(File file, int width, int height) throws IOException {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO_COLOUR);
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	/**
	 * Decodes the resource at its density and returns the pixel at (0, 0).
	 */
	static int colourOf(Context context, int drawable) {
		return BitmapFactory.decodeResource(context.getResources(), drawable).getPixel(0, 0);
	}
}
