/*
 * Lists the border and ghost drawables and decides which ghost catalogs may be used. ghostInfos
 * has one GhostInfo per catalog, and an item's position in a gallery is its index in that
 * catalog's images. checkUnlock reads the purchase flags through AppData's Context, so
 * AppData.initContext must have run first. One instance is made lazily and then reused.
 */
package com.talrolio.data;

import android.content.Context;

import com.talrolio.activity.R;

public class PatternConfig {
	/** The purchases: "UNLOCK" + catalog for each catalog bought. */
	private static final String PURCHASE = "PURCHASE";

	/**
	 * Nine borders, and the border gallery shows one item for each.
	 */
	public static final Integer[] BORDER_ID = { R.drawable.border_0,
			R.drawable.border_1, R.drawable.border_2, R.drawable.border_3,
			R.drawable.border_4, R.drawable.border_5, R.drawable.border_6,
			R.drawable.border_7, R.drawable.border_8 };

	private static PatternConfig instance;

	/**
	 * Four catalogs: the first three hold twelve images each, and the last holds ten.
	 */
	public GhostInfo[] ghostInfos = {
			new GhostInfo(R.drawable.ghost0_0, R.drawable.ghost0_1,
					R.drawable.ghost0_2, R.drawable.ghost0_3,
					R.drawable.ghost0_4, R.drawable.ghost0_5,
					R.drawable.ghost0_6, R.drawable.ghost0_7,
					R.drawable.ghost0_8, R.drawable.ghost0_9,
					R.drawable.ghost0_10, R.drawable.ghost0_11),
			new GhostInfo(R.drawable.ghost1_0, R.drawable.ghost1_1,
					R.drawable.ghost1_2, R.drawable.ghost1_3,
					R.drawable.ghost1_4, R.drawable.ghost1_5,
					R.drawable.ghost1_6, R.drawable.ghost1_7,
					R.drawable.ghost1_8, R.drawable.ghost1_9,
					R.drawable.ghost1_10, R.drawable.ghost1_11),
			new GhostInfo(R.drawable.ghost2_1, R.drawable.ghost2_2,
					R.drawable.ghost2_3, R.drawable.ghost2_4,
					R.drawable.ghost2_5, R.drawable.ghost2_6,
					R.drawable.ghost2_7, R.drawable.ghost2_8,
					R.drawable.ghost2_9, R.drawable.ghost2_10,
					R.drawable.ghost2_11, R.drawable.ghost2_12),
			new GhostInfo(R.drawable.ghost3_0, R.drawable.ghost3_1,
					R.drawable.ghost3_2, R.drawable.ghost3_3,
					R.drawable.ghost3_4, R.drawable.ghost3_5,
					R.drawable.ghost3_6, R.drawable.ghost3_7,
					R.drawable.ghost3_8, R.drawable.ghost3_9) };

	public boolean isBillingSupport;

	public static PatternConfig getInstance() {
		if (instance == null) {
			instance = new PatternConfig();
		}
		return instance;
	}

	/**
	 * Catalog 0 is free; the others only once bought.
	 */
	public boolean checkUnlock(int catalog, int which) {
		if (catalog == 0) {
			return true;
		}
		// A flag that was never stored reads false, so a catalog stays locked until its key is set
		// in the PURCHASE file.
		return AppData.getInstance().getContext()
				.getSharedPreferences(PURCHASE, Context.MODE_PRIVATE)
				.getBoolean("UNLOCK" + catalog, false);
	}

	public static class GhostInfo {
		public Integer[] images;

		/**
		 * The arguments become the images array, in the order given.
		 */
		GhostInfo(Integer... images) {
			this.images = images;
		}
	}
}
