// Stand-in for the InMobi SDK (com.inmobi), which no registry here serves.
package com.inmobi.androidsdk;

public interface IMAdInterstitialListener {
	void onShowAdScreen(IMAdInterstitial adInterstitial);

	void onDismissAdScreen(IMAdInterstitial adInterstitial);

	void onAdRequestLoaded(IMAdInterstitial adInterstitial);

	void onLeaveApplication(IMAdInterstitial adInterstitial);

	void onAdRequestFailed(IMAdInterstitial adInterstitial, IMAdRequest.ErrorCode errorCode);
}
