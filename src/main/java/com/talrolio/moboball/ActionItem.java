/*
 * Holds one menu entry: its index, title, icon and click listener. They are set only by the
 * constructor and read back through getters, with no setters to change them.
 */
package com.talrolio.moboball;

import android.graphics.Bitmap;
import android.view.View;

public class ActionItem {
	private int index;
	private String title;
	private Bitmap icon;
	private View.OnClickListener listener;

	public ActionItem(int index, String title, Bitmap icon,
			View.OnClickListener listener) {
		this.index = index;
		this.title = title;
		this.icon = icon;
		this.listener = listener;
	}

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public View.OnClickListener getListener() {
		return listener;
	}
}
