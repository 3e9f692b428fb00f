/*
 * A Gallery subclass that adds nothing; its two constructors allow creating it in code or from
 * layout XML.
 */
package com.talrolio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context) {
		super(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
