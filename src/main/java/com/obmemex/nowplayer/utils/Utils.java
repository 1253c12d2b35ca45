package com.obmemex.nowplayer.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.obmemex.nowplayer.R;

import java.io.Closeable;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Small helpers of the legacy screens: lenient number parsing, day boundaries, logging of long
 * text, network type, and the texts of viewing periods.
 */
public class Utils {
	private static final int LOG_CHUNK = 4000;

	/** The number in the text, or 0 where it holds none. */
	public static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The number in the text, or 0 where it holds none. */
	public static long parseLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Midnight of today plus the given number of days, in milliseconds. */
	public static long getDayStartInMillis(int dayOffset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		return getDayStartInMillisBySpecifiedTime(c.getTimeInMillis());
	}

	/** Midnight of the day that holds the given time. */
	public static long getDayStartInMillisBySpecifiedTime(long timeInMillis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeInMillis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public static String getDayMonthYear(long timeInMillis) {
		return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(timeInMillis));
	}

	/** A viewing period given in hours: whole days as days, the rest as hours. */
	public static String getViewingPeriodText(Resources res, int hours) {
		if (hours > 0 && hours % 24 == 0) {
			return res.getQuantityString(R.plurals.day_count, hours / 24, hours / 24);
		}
		return res.getQuantityString(R.plurals.hour_count, hours, hours);
	}

	/** Logs text longer than one log line can hold, in pieces. */
	public static void LongLog(String tag, String text) {
		if (text == null) {
			Log.d(tag, "null");
			return;
		}
		for (int i = 0; i < text.length(); i += LOG_CHUNK) {
			Log.d(tag, text.substring(i, Math.min(text.length(), i + LOG_CHUNK)));
		}
	}

	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** The type of the active network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE…), or -1. */
	public static int checkNetworkConnectivity(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	public static Set<String> getQueryParameterNames(Uri uri) {
		Set<String> names = new LinkedHashSet<String>();
		String query = uri.getEncodedQuery();
		if (query == null) {
			return names;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			if (!name.isEmpty()) {
				names.add(Uri.decode(name));
			}
		}
		return names;
	}

	/** A device name: 1 to 20 letters, digits, spaces, '-' or '_', not only spaces. */
	public static boolean isNameStringValid(String name) {
		return name != null && name.trim().length() > 0 && name.matches("[A-Za-z0-9 _\\-]{1,20}");
	}
}
