/*
 * Supplies a Gallery with pictures made ahead of time. createReflectedImages must run before
 * getView, which only reads the mImages array it fills. Subclasses override loadImage to read
 * other sources. Every bitmap made also joins one static list shared by all adapters, so
 * cleanGalleryCache can recycle them together.
 */
package com.talrolio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talrolio.activity.R;
import com.talrolio.data.PatternConfig;
import com.talrolio.utils.BitMapUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	/**
	 * Catalog value that skips the lock mark.
	 */
	public static final int NEEDNT_CHECK = -1;

	protected static final int THUMB_SIZE = 160;

	private static final List<Bitmap> galleryCache = new ArrayList<Bitmap>();

	private Context mContext;
	private Integer[] mImageIds;
	private int mCatalog;
	private Bitmap[] mImages;

	public ImageAdapter(Context c, Integer[] images, int catalog) {
		mContext = c;
		mImageIds = images;
		mCatalog = catalog;
	}

	/**
	 * Makes each item's picture: its thumbnail with the reflection below, and
	 * the lock mark over a ghost that is not bought yet.
	 */
	public void createReflectedImages() {
		// A slot whose loadImage returns null stays null and shows an empty ImageView.
		mImages = new Bitmap[getCount()];
		for (int i = 0; i < mImages.length; i++) {
			Bitmap original = loadImage(i);
			if (original == null) {
				continue;
			}
			int width = original.getWidth();
			int height = original.getHeight();
			// Half as tall again for the reflection: a 100 px thumbnail gives a 150 px bitmap.
			Bitmap reflected = Bitmap.createBitmap(width, height + height / 2,
					Config.ARGB_8888);
			Canvas canvas = new Canvas(reflected);
			canvas.drawBitmap(original, 0, 0, null);
			Matrix flip = new Matrix();
			flip.preScale(1, -1);
			// Mirrors only the lower half, so the bottom row lands right under the picture.
			Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2,
					width, height / 2, flip, false);
			canvas.drawBitmap(reflection, 0, height, null);
			reflection.recycle();
			Paint fade = new Paint();
			fade.setShader(new LinearGradient(0, height, 0, reflected.getHeight(),
					0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
			// DST_IN keeps what is already drawn, scaled by the gradient's alpha from 0x70 down to
			// 0, so the reflection fades out. The rect starts at height, so the picture above is
			// untouched.
			fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height, width, reflected.getHeight(), fade);
			if (mCatalog != NEEDNT_CHECK
					&& !PatternConfig.getInstance().checkUnlock(mCatalog, i)) {
				Bitmap lock = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.bg_ghost_lock);
				// Stretched over the picture only, not over the reflection.
				canvas.drawBitmap(lock, null, new Rect(0, 0, width, height), null);
				lock.recycle();
			}
			// Its pixels were copied into reflected, so it is no longer needed.
			original.recycle();
			mImages[i] = reflected;
			synchronized (galleryCache) {
				galleryCache.add(reflected);
			}
		}
	}

	protected Bitmap loadImage(int position) {
		if (mImageIds[position] == null) {
			return null;
		}
		return BitMapUtils.decodeBitmap(mImageIds[position], THUMB_SIZE);
	}

	/**
	 * Adapters still hold these bitmaps in mImages, so createReflectedImages has to run again
	 * before their views are shown.
	 */
	public static void cleanGalleryCache() {
		synchronized (galleryCache) {
			for (Bitmap bitmap : galleryCache) {
				bitmap.recycle();
			}
			galleryCache.clear();
		}
	}

	public int getCount() {
		return mImageIds.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each call makes a new view.
		ImageView imageView = new ImageView(mContext);
		imageView.setImageBitmap(mImages[position]);
		// 1.5 times as tall as it is wide, leaving room for the picture and its half-height
		// reflection.
		imageView.setLayoutParams(new Gallery.LayoutParams(THUMB_SIZE,
				THUMB_SIZE * 3 / 2));
		return imageView;
	}
}
