/*
 * Checks that the saved-picture history is persisted: paths written through the singleton are read
 * back by a new AppData, oldest first.
 */
package com.talrolio.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppDataTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theHistoryKeepsTheSavedPicturesOldestFirstAcrossARestart() {
		AppData.getInstance().initContext(context);
		AppData.getInstance().writeImageHistory("/sdcard/a_1.jpg");
		AppData.getInstance().writeImageHistory("/sdcard/b_1.jpg");

		// A fresh instance, not the singleton, so the list can only come from what the earlier
		// writes stored.
		AppData restarted = new AppData();
		restarted.initContext(context);
		assertEquals(Arrays.asList("/sdcard/a_1.jpg", "/sdcard/b_1.jpg"), restarted.readImageHistory());
	}
}
