// Stand-in for the maker's cross-promotion library (com.talrolio.android.recommend): the ad setting that
// RecommendLib would download; with no server there is nothing to check it against.
package com.talrolio.android.recommend.lib;

import java.io.Serializable;

public class RecommendAdData implements Serializable {
	public int typeOfAd;

	public void check() {
	}
}
