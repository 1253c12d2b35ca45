/*
 * Forwards each level to android.util.Log. String.valueOf turns a null message into the text
 * "null".
 */
package com.obmemex.android.ad.util;

import android.util.Log;

/**
 * The ad library's log.
 */
public class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
