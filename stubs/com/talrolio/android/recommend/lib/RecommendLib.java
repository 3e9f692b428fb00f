// Stand-in for the maker's cross-promotion library (com.talrolio.android.recommend): with no recommend
// server here, it downloads nothing.
package com.talrolio.android.recommend.lib;

import android.content.Context;

public class RecommendLib {
	public RecommendLib(Context context) {
	}

	public void downloadAdSetting(Context context) {
	}
}
