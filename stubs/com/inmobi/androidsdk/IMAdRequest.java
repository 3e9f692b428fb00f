// Stand-in for the InMobi SDK (com.inmobi), which no registry here serves.
package com.inmobi.androidsdk;

public class IMAdRequest {
	public enum ErrorCode {
		NETWORK_ERROR
	}
}
