package com.obmemex.android.ad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;

import com.obmemex.android.ad.model.AdContent;
import com.obmemex.android.ad.util.AdActionUtil;
import com.obmemex.android.ad.util.AdContentManager;
import com.obmemex.nowplayer.databinding.AdSplashDialogBinding;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The splash ad: fetches the ad of a splash request and, when there is one, shows its image in a
 * dialog over the activity until it is closed (or stopSplashDialog is called). Showing it counts
 * an impression; a click on the image performs the ad's action.
 */
public class AdSplashDialog {
	private static final ExecutorService exec = Executors.newSingleThreadExecutor();
	private static Dialog dialog;

	public static void showSplashDialog(final Activity activity, final String url) {
		stopSplashDialog();
		final Handler main = new Handler(Looper.getMainLooper());
		exec.execute(() -> {
			final AdContent ad = AdContentManager.getAdContent(url);
			if (ad == null) {
				return;
			}
			ad.setSplash(true);
			main.post(() -> show(activity, ad));
		});
	}

	private static void show(Activity activity, AdContent ad) {
		if (activity.isFinishing()) {
			return;
		}
		AdSplashDialogBinding binding = AdSplashDialogBinding.inflate(activity.getLayoutInflater());
		final Dialog d = new Dialog(activity);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(binding.getRoot());
		binding.btnPopupadClose.setOnClickListener(v -> stopSplashDialog());
		binding.wvPopupadAd.loadDataWithBaseURL(null,
				"<html><body style=\"margin:0\"><img style=\"width:100%\" src=\"" + TextUtils.htmlEncode(ad.getImage()) + "\"/></body></html>",
				"text/html", "utf-8", null);
		binding.wvPopupadAd.setOnTouchListener((v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				AdActionUtil.click(activity, ad);
				stopSplashDialog();
			}
			return false;
		});
		stopSplashDialog();
		dialog = d;
		d.show();
		AdActionUtil.performImpressionTag(ad);
	}

	public static void stopSplashDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
