/*
 * Carries out an ad's impression or click. Tracking URLs are fired as GET requests through
 * NMAFNetworking and their responses ignored. The destination is opened by starting an Android
 * activity. click(Context, AdContent) fires the click tag, then chooses a handler from the action
 * keyword. With no action it falls back to click(Context, String), which chooses from the
 * destination's scheme prefix or media file extension. Some clickTo helpers catch a missing
 * handler and log it; others let the exception reach the caller.
 */
package com.obmemex.android.ad.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obmemex.android.ad.common.AppConstants;
import com.obmemex.android.ad.model.AdContent;
import com.obmemex.android.ad.view.AdWebViewActivity;
import com.obmemex.nowtv.nmaf.core.R;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdActionUtil {

	private static final String TAG = AdActionUtil.class.getSimpleName();

	private static final ExecutorService exec = Executors
			.newSingleThreadExecutor();

	/**
	 * Null or empty URLs are skipped. The anonymous callback overrides nothing, so the response is
	 * dropped. An exception thrown while starting the request is logged, not rethrown.
	 */
	public static void executeUrl(String url) {
		if (url == null || url.length() == 0)
			return;
		try {
			NMAFNetworking.getSharedInstance().get(null, url, new NMAFNetworking.NetworkCallback() {
            });
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
		}
	}

	public static void performClickTag(String clickTag) {
		Logger.d(TAG, "ad perform click tag:" + clickTag);
		executeUrl(clickTag);
	}

	/**
	 * The in-app callback is reached only after a non-empty click tag has been fired, so an ad
	 * without a click tag never notifies it. The splash flag decides whether the splash or the
	 * banner method receives the slot code.
	 */
	public static void performClickTag(AdContent ad) {
		if (ad == null)
			return;
		if (ad.getClickTag() == null || ad.getClickTag().length() == 0)
			return;
		performClickTag(ad.getClickTag());
        if (null != ad.getInAppUrlCallback()) {
            if (ad.isSplash()) {
                ad.getInAppUrlCallback().adEngineOnSplashAdClick(ad.getSlotCode());
            } else {
                ad.getInAppUrlCallback().adEngineOnBannerAdClick(ad.getSlotCode());
            }
        }
	}

	public static void performImpressionTag(String impressionTag) {
		Logger.d(TAG, "ad perform impression tag:" + impressionTag);
		executeUrl(impressionTag);
	}

	public static void performImpressionTag(AdContent ad) {
		if (ad == null)
			return;
		if (ad.getImpressionTag() == null || ad.getImpressionTag().length() == 0)
			return;
		performImpressionTag(ad.getImpressionTag());
	}

	public static boolean click(final Context context, String destination) {
		if (destination == null || destination.length() == 0)
			return false;
		else if (destination.toLowerCase().startsWith("tel:")) {
			clickToCall(context, destination);
		} else if (destination.toLowerCase().startsWith("market:")
				|| destination.toLowerCase().startsWith("store:")) {
			clickToStore(context, destination);
		} else if (destination.toLowerCase().startsWith("youtube:")
				|| destination.toLowerCase().startsWith("vnd.youtube:")) {
			if (destination.toLowerCase().startsWith("youtube:"))
				clickToYouTube(context, destination.substring(8));
			else
				clickToYouTube(context, destination);
		} else if (destination.toLowerCase().endsWith(".mp4")
				|| destination.toLowerCase().endsWith(".m3u8")
				|| destination.toLowerCase().endsWith(".ts")
				|| destination.toLowerCase().endsWith(".webm")
				|| destination.toLowerCase().endsWith(".3gp")
				|| destination.toLowerCase().endsWith(".3gpp")
				|| destination.toLowerCase().endsWith(".flv")) {
			if (destination.toLowerCase().startsWith("external:"))
				clickToVideoPlayer(context, destination.substring(9));
			else
				clickToVideo(context, destination);
		} else if (destination.toLowerCase().startsWith("external:")) {
			clickToExternal(context, destination.substring(9));
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Returns false for a null ad, or for an empty destination unless the action is chat. Past
	 * that check the click tag is fired before dispatch, so it is still fired when the action is
	 * unknown and false is returned.
	 */
	public static boolean click(final Context context, AdContent ad) {

		if (ad == null)
			return false;

		String destination = ad.getDestination();

        // This compares the raw action without trimming, unlike the dispatch below, so " chat" is
        // not treated as chat here.
        boolean isChat = ad.getAction() != null && ad.getAction().equalsIgnoreCase("chat");
		boolean isAd = destination == null || destination.length() == 0;
		if (isAd && !isChat)
			return false;

		performClickTag(ad);

		String action = ad.getAction();
		if (action == null || action.length() == 0)
			return click(context, destination);

		Logger.d(TAG, "Ad:" + action + "," + destination);
		// Trimming lets padded keywords such as " Video " match; the log above still shows the raw
		// value.
		action = action.toLowerCase().trim();
		if (action.equalsIgnoreCase("tel")) {
			clickToCall(context, destination);
		} else if (action.equalsIgnoreCase("market")
				|| action.equalsIgnoreCase("store")) {
			clickToStore(context, destination);
		} else if (action.equalsIgnoreCase("video")
				|| action.equalsIgnoreCase("vdo")) {
			clickToVideo(context, destination);
		} else if (action.equalsIgnoreCase("videoplayer")
				|| action.equalsIgnoreCase("video player")) {
			clickToVideoPlayer(context, destination);
		} else if (action.equalsIgnoreCase("audio")) {
			clickToAudioPlayer(context, destination);
		} else if (action.equalsIgnoreCase("audioplayer")
				|| action.equalsIgnoreCase("audio player")) {
			clickToAudioPlayer(context, destination);
		} else if (action.equalsIgnoreCase("youtube")) {
			clickToYouTube(context, destination);
		} else if (action.equalsIgnoreCase("browser")) {
			clickToBrowser(context, destination);
		} else if (action.equalsIgnoreCase("ext")) {
			clickToExternal(context, destination);
		} else if (action.equalsIgnoreCase("page")) {
			clickToAppPage(context, destination, ad.getMarket());
		} else if (action.equalsIgnoreCase("chat")) {
			clickToLiveChat(context);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * The first four characters are treated as the scheme, so "tel:12345" shows "12345" in the
	 * dialog. A value shorter than four characters throws StringIndexOutOfBoundsException.
	 * Confirming dials the full URI with ACTION_CALL, which Android allows only with the
	 * CALL_PHONE permission.
	 */
	public static void clickToCall(final Context context, final String attr) {
		Logger.d(TAG, "clickToCall:" + attr);

		String msg = attr.substring(4);

		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.ad_clicktocall_title))
				.setMessage(msg)
				.setPositiveButton(context.getString(R.string.ad_confirm),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								final Intent intent = new Intent(
										Intent.ACTION_CALL, Uri.parse(attr));
								// NEW_TASK lets the call start from a Context that is not an
								// Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}

						}).setNegativeButton(context.getString(R.string.ad_cancel), null)
				.show();

	}

	public static void clickToVideo(final Context context, final String attr) {
		AdMediaTool.playVideo(context, attr);
	}

	public static void clickToVideoPlayer(final Context context,
			final String attr) {
		try {
			Intent mediaIntent = new Intent();
			mediaIntent.setAction(android.content.Intent.ACTION_VIEW);
			mediaIntent.setDataAndType(Uri.parse(attr), "video/*");
			context.startActivity(mediaIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clickToAudioPlayer(final Context context,
			final String attr) {
		try {
			Intent mediaIntent = new Intent();
			mediaIntent.setAction(android.content.Intent.ACTION_VIEW);
			mediaIntent.setDataAndType(Uri.parse(attr), "audio/*");
			context.startActivity(mediaIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing store handler is only logged. Other runtime exceptions propagate.
	 */
	public static void clickToStore(final Context context, final String attr) {
		final Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(attr));
		try {
			context.startActivity(store);
		} catch (ActivityNotFoundException e) {
			Logger.w(TAG, "Activity not found");
		}
	}

	/**
	 * The dialog has a title but no message. A missing market handler after confirmation is not
	 * caught here.
	 */
	public static void clickToStoreByPackage(final Context context,
			final String pkg) {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.ad_clicktomarket_title))
				.setMessage(null)
				.setPositiveButton(context.getString(R.string.ad_confirm),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								final Intent store = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id=" + pkg));
								context.startActivity(store);
							}

						}).setNegativeButton(context.getString(R.string.ad_cancel), null)
				.show();

	}

	public static void clickToYouTube(final Context context, final String attr) {
		final Intent it ;
		if (attr.startsWith("youtube:")) {
			String id = attr.substring(8);
			it = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + id));
			context.startActivity(it);
		} else {
			it = new Intent(Intent.ACTION_VIEW, Uri.parse(attr));
			context.startActivity(it);
		}
	}

	/**
	 * Opens the URL inside the app's own web view activity under the "url" extra, rather than in
	 * an external browser.
	 */
	public static void clickToURL(final Context context, final String url) {
		final Intent intent = new Intent(context, AdWebViewActivity.class);
		final Bundle extras = new Bundle();
		extras.putString("url", url);
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	public static void clickToBrowser(final Context context, final String url) {
		clickToExternal(context, url);
	}

	public static void clickToExternal(final Context context, final String url) {
		try {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			context.startActivity(i);
		} catch (ActivityNotFoundException e) {
			Logger.w(TAG, "Activity not found");
		}
	}

	/**
	 * First tries the page URL. If no activity handles it, a non-empty marketUrl is opened through
	 * clickToStore, which already catches a missing store handler itself. An empty or null
	 * marketUrl only logs.
	 */
	public static void clickToAppPage(final Context context, final String url,
			final String marketUrl) {
		try {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			context.startActivity(i);
		} catch (ActivityNotFoundException e) {
			try {
				if (marketUrl != null && marketUrl.length() > 0) {
					Logger.d(TAG, "No application to open intent, now go to market");
					clickToStore(context, marketUrl);
				} else {
					Logger.d(TAG, "No application to open intent");
				}
			} catch (ActivityNotFoundException storeNotFound) {
				Logger.w(TAG, "Activity not found");
			}
		}
	}
	
	/**
	 * Starts an implicit intent with the app's live chat action. Any failure, such as no matching
	 * activity, is logged and swallowed.
	 */
	public static void clickToLiveChat(final Context context) {
		try {
			Intent i = new Intent();
			i.setAction(AppConstants.LIVECHAT_ACTION);
			context.startActivity(i);
		} catch (Exception e) {
			Logger.w(TAG, "clickToLiveChat: "+e);
		}
	}

}
