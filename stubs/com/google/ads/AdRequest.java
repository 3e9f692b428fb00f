// Stand-in for the Google AdMob SDK (com.google.ads), which no registry here serves: no ad is ever served,
// so a request keeps nothing.
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode {
	}

	public void addTestDevice(String device) {
	}

	public void setTesting(boolean testing) {
	}
}
