/*
 * Tests ImageAdapter views, using the ghost catalogs from PatternConfig and the "PURCHASE"
 * preferences. Each item is built by a new adapter, which creates its reflected images before the
 * view is read, so a change to the preferences shows on the next build. AppData is given the
 * context before each test.
 */
package com.talrolio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.talrolio.activity.R;
import com.talrolio.data.AppData;
import com.talrolio.data.PatternConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageAdapterTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void init() {
		AppData.getInstance().initContext(context);
	}

	/**
	 * Returns null when the item's drawable is null, so a missing picture can be asserted.
	 */
	private Bitmap item(Integer[] images, int catalog, int position) {
		ImageAdapter adapter = new ImageAdapter(context, images, catalog);
		adapter.createReflectedImages();
		BitmapDrawable picture = (BitmapDrawable) ((ImageView) adapter.getView(position, null, null)).getDrawable();
		return picture == null ? null : picture.getBitmap();
	}

	/**
	 * Takes the first image of catalog `catalog`, checked as `checkedAs`, and reads pixel (5, 5),
	 * where a lock mark changes the colour.
	 */
	private int pixel(int catalog, int checkedAs) {
		return item(PatternConfig.getInstance().ghostInfos[catalog].images, checkedAs, 0).getPixel(5, 5);
	}

	@Test
	public void aGhostNotBoughtCarriesTheLockMark() {
		assertEquals(pixel(0, ImageAdapter.NEEDNT_CHECK), pixel(0, 0));
		int unmarked = pixel(1, ImageAdapter.NEEDNT_CHECK);
		assertNotEquals(unmarked, pixel(1, 1));

		context.getSharedPreferences("PURCHASE", Context.MODE_PRIVATE).edit()
				.putBoolean("UNLOCK1", true).commit();
		assertEquals(unmarked, pixel(1, 1));
	}

	@Test
	public void anItemWithNoPictureShowsNone() {
		// A null entry gives no picture. A real one is half again as tall as it is wide: a width
		// of 100 gives a height of 150.
		Integer[] images = { null, R.drawable.ghost1 };
		assertNull(item(images, ImageAdapter.NEEDNT_CHECK, 0));
		assertEquals(3 * item(images, ImageAdapter.NEEDNT_CHECK, 1).getWidth() / 2,
				item(images, ImageAdapter.NEEDNT_CHECK, 1).getHeight());
	}
}
