// Stand-in for the maker's cross-promotion library (com.talrolio.android.recommend): with no recommend
// server here, the screen has nothing to recommend.
package com.talrolio.android.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class RecommendActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView empty = new TextView(this);
		empty.setText("Nothing to recommend");
		setContentView(empty);
	}
}
