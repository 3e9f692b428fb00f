// Stand-in for the SocialAuth Android SDK (org.brickred.socialauth.android), which no registry here serves.
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {
	void onComplete(Bundle values);

	void onError(SocialAuthError error);

	void onCancel();
}
