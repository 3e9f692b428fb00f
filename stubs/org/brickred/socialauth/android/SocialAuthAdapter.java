// Stand-in for the SocialAuth Android SDK (org.brickred.socialauth.android), which no registry here serves.
// There is no sign-in service here: no provider is ever signed in, so the share button hands on to the
// app's own share (the listener given to getOnClickListener), and nothing is ever uploaded.
package org.brickred.socialauth.android;

import android.graphics.Bitmap;
import android.view.View;

public class SocialAuthAdapter {
	public enum Provider {
		FACEBOOK, TWITTER, LINKEDIN, OTHER, CLEAR
	}

	public SocialAuthAdapter(DialogListener listener) {
	}

	public void addProvider(Provider provider, int logo) {
	}

	public View.OnClickListener getOnClickListener(final View.OnClickListener other) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				other.onClick(v);
			}
		};
	}

	public void uploadImage(String message, String fileName, Bitmap bitmap, int quality) {
	}
}
