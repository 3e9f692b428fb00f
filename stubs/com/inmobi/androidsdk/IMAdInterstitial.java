// Stand-in for the InMobi SDK (com.inmobi), which no registry here serves. With no ad network here an ad
// request never reaches READY: it fails with a network error, as on a phone that is offline.
package com.inmobi.androidsdk;

import android.app.Activity;

public class IMAdInterstitial {
	public enum State {
		INIT, READY
	}

	private IMAdInterstitialListener listener;

	public IMAdInterstitial(Activity activity, String appId) {
	}

	public void setIMAdInterstitialListener(IMAdInterstitialListener listener) {
		this.listener = listener;
	}

	public void loadNewAd() {
		if (listener != null) {
			listener.onAdRequestFailed(this, IMAdRequest.ErrorCode.NETWORK_ERROR);
		}
	}

	public State getState() {
		return State.INIT;
	}

	public void show() {
	}

	public void destroy() {
		listener = null;
	}
}
