package com.obmemex.android.ad.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Plays an ad's video in the device's video player.
 */
public class AdMediaTool {
	private static final String TAG = AdMediaTool.class.getSimpleName();

	public static void playVideo(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		// NEW_TASK lets a Context that is not an activity, such as the application context, start
		// the player.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.w(TAG, "No video player for " + url);
		}
	}
}
