/*
 * Inflates the hint and adds it straight to the WindowManager as a centred overlay that takes
 * neither focus nor touches, so input still reaches what lies below. show and cancel check the
 * view's parent first, so a second show adds nothing and a cancel before show does nothing.
 */
package com.talrolio.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrolio.activity.R;

/**
 * A hint over the screen, like a Toast, but shown until it is cancelled.
 */
public class OnScreenHint {
	private final WindowManager mWM;
	private final View mView;
	private final TextView mMessage;
	private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();

	private OnScreenHint(Context context) {
		mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// No parent is given because the WindowManager becomes the parent once the view is added.
		mView = LayoutInflater.from(context).inflate(R.layout.on_screen_hint, null);
		mMessage = (TextView) mView.findViewById(R.id.message);
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		// Translucent, so the transparent parts of the layout show what lies below.
		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.gravity = Gravity.CENTER;
	}

	public static OnScreenHint makeText(Context context, CharSequence text) {
		OnScreenHint hint = new OnScreenHint(context);
		hint.setText(text);
		return hint;
	}

	public void show() {
		if (mView.getParent() == null) {
			mWM.addView(mView, mParams);
		}
	}

	public void setText(CharSequence text) {
		mMessage.setText(text);
	}

	public void cancel() {
		if (mView.getParent() != null) {
			mWM.removeView(mView);
		}
	}
}
