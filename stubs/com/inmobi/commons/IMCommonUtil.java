// Stand-in for the InMobi SDK (com.inmobi), which no registry here serves: it logs nothing.
package com.inmobi.commons;

public class IMCommonUtil {
	public enum LOG_LEVEL {
		DEBUG
	}

	public static void setLogLevel(LOG_LEVEL level) {
	}
}
