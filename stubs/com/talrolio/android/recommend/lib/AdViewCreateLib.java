// Stand-in for the maker's cross-promotion library (com.talrolio.android.recommend): it adds no ad.
package com.talrolio.android.recommend.lib;

import android.content.Context;
import android.view.ViewGroup;

public class AdViewCreateLib {
	public static int type_of_ad;

	public AdViewCreateLib(Context context, int type) {
	}

	public void addViewTo(ViewGroup parent, ViewGroup.LayoutParams params) {
	}
}
