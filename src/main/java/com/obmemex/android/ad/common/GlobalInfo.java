package com.obmemex.android.ad.common;

/**
 * Build-wide switches of the ad library: DEBUG picks the test ad server, PRINTDEBUG adds the
 * library's debug output.
 */
public class GlobalInfo {
	public static boolean DEBUG = false;
	public static boolean PRINTDEBUG = false;

	public static void setDebug(boolean debug) {
		DEBUG = debug;
		PRINTDEBUG = debug;
	}
}
