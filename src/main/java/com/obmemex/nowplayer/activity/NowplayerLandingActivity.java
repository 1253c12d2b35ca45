/*
 * Splash screen that first reads an optional target, a type and a pid, from a notification
 * message, intent extras or the launch URI, and stores it in TargetMessageHelper. Normally a
 * two-second countdown starts step 1, downloading version info. An allowed version goes to step 2,
 * which sends the SSO secure cookie on a session update when one exists. Success or error of that
 * update leads to toContinue, which opens NowplayerActivity and finishes. A disallowed version
 * shows a forced or optional upgrade dialog. A launch whose sender is "nowplayerapp" with an
 * already allowed version skips all steps and continues at once.
 */
package com.obmemex.nowplayer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obmemex.common.notification.NotificationMessage;
import com.obmemex.nmal.nowid.sso.NowIdSSO;
import com.obmemex.nmal.nowid.sso.NowTVData;
import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.service.NowPlayerRequest;
import com.obmemex.nowplayer.service.PixelLogService;
import com.obmemex.nowplayer.utils.TargetMessageHelper;
import com.obmemex.nowplayer.utils.Utils;

public class NowplayerLandingActivity extends SherlockFragmentActivity implements InfoService.DownloadInfoCallback, NowPlayerRequest.Callback {
	/**
	 * Set only on the timed path; the dialogs that call landing.cancel() are reached only after
	 * this timer has fired, so it is non-null there.
	 */
	private LandingCountDownTimer landing;
	/**
	 * onTick does nothing, so only the 2000 ms total delay matters; the 1000 ms interval has no
	 * effect.
	 */
	private final long startTime = 2000;
	private final long interval = 1000;

	// For version checking
	private final InfoService cis = new InfoService();

	// True while the session update from step 2 is pending
	private boolean awaitingSession = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String senderAppName = null;
		// Clears any target left from an earlier launch before a new one is parsed.
		TargetMessageHelper.clearValues();
		NotificationMessage notificationMessage = (NotificationMessage) getIntent().getSerializableExtra("message");
		if (notificationMessage != null) {
			// Lowercase argument keys win; the uppercase key is read only when the lowercase value
			// is null.
			TargetMessageHelper.Message message = new TargetMessageHelper.Message(
					notificationMessage.getArgument("type") != null ? notificationMessage.getArgument("type") : notificationMessage.getArgument("TYPE"),
					notificationMessage.getArgument("pid") != null ? notificationMessage.getArgument("pid") : notificationMessage.getArgument("PID"));
			TargetMessageHelper.setMessage(message);
			senderAppName = notificationMessage.getArgument("sender");
		} else {
			Bundle extra = getIntent().getExtras(); 
			// Extras need a lowercase type key plus a pid key in either case; the type value can
			// still fall back to TYPE when it is null.
			if (extra != null && extra.containsKey("type") && (extra.containsKey("pid") || extra.containsKey("PID"))) {
				TargetMessageHelper.Message message = new TargetMessageHelper.Message(
						extra.getString("type") != null ? extra.getString("type") : extra.getString("TYPE"),
						extra.getString("pid") != null ? extra.getString("pid") : extra.getString("PID"));
				TargetMessageHelper.setMessage(message);
				senderAppName = extra.getString("sender");
			} else {
				Log.d("NowplayerLanding", "URL target message");
				Uri uri = getIntent().getData();
				if (uri != null && uri.toString() != null && uri.toString().length() > 0) {
					String targetType = null;
					String targetPid = null;
					// Keys match case-insensitively, so "TYPE" and "type" both fill targetType,
					// and a later key overwrites an earlier one.
					for (String key : Utils.getQueryParameterNames(uri)) {
						if (key.equalsIgnoreCase("type")) {
							targetType = uri.getQueryParameter(key);
						} else if (key.equalsIgnoreCase("pid")) {
							targetPid = uri.getQueryParameter(key);
						} else if (key.equalsIgnoreCase("sender")) {
							senderAppName = uri.getQueryParameter(key);
						}
					}
					Log.d("NowplayerLanding", "type=" + targetType + " pid=" + targetPid);
					// A target is stored only when both values are non-empty; otherwise none is
					// set after the clear above.
					if (targetType != null && !"".equals(targetType) && targetPid != null && !"".equals(targetPid)) {
						TargetMessageHelper.Message message = new TargetMessageHelper.Message(targetType, targetPid);
						TargetMessageHelper.setMessage(message);
					}
				}
			}
		}


		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(getSupportActionBar() != null)
			getSupportActionBar().hide();

		setContentView(R.layout.landing);

		String app_ver = null;
		try {
			// On a failed lookup app_ver stays null and the label reads "Version null".
			app_ver = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		TextView versionView = (TextView)findViewById(R.id.app_version);
		versionView.setText("Version " + app_ver);

		// The fast path trusts the sender name plus the version state cis already holds, with no
		// download here.
		if (senderAppName != null && senderAppName.equalsIgnoreCase("nowplayerapp") && cis != null && cis.isAllowedVersion()) {
			toContinue();
		} else {
			landing = new LandingCountDownTimer(startTime, interval);
			landing.start();
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		// While paused this activity receives no session results; awaitingSession records whether
		// onResume must restart the update.
		NowPlayerRequest.getInstance().setCallback(null);
	}

	@Override
	public void onResume(){
		super.onResume();
		// onPause cancelled a pending session update with the callback, so it is started again.
		if (awaitingSession) {
			NowPlayerRequest npr = NowPlayerRequest.getInstance();
			npr.setCallback(this);
			npr.updateSession(false);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any timer or info download still pending is cancelled once the activity is destroyed.
		if(landing != null) landing.cancel();
		if(cis != null) cis.cancelDownloadInfo();
	}


	/**
	 * onFinish starts step 1, so the info download begins two seconds after launch on the timed
	 * path.
	 */
	public class LandingCountDownTimer extends CountDownTimer {
		public LandingCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			Log.d("LandingCountDownTimer", "onFinish");
			downloadInfo();
		}
		@Override
		public void onTick(long left) {
		}
	}


	/**
	 * Step 1
	 * Download version allowed info
	 */
	private void downloadInfo() {
		// The callback is set before the download so its result reaches onDownloadInfoSuccess or
		// onDownloadInfoFailed.
		cis.setDownloadConfigCallback(this);
		cis.downloadInfo();
	}

	/**
	 * Step 2
	 */
	private void toLoadSecureCookie() {
		String cookie = null;
		// The cookie stays null when the SSO store has no data, and step 2 then continues without
		// a session update.
		NowTVData nowtvData = NowIdSSO.Factory.getInstance(this).getData();
		if (nowtvData != null) {
			cookie = nowtvData.getSecureCookie();
		}

		if (cookie != null) {
			// Update cookie
			NowIDLoginStatus.getInstance().setSecureCookie(cookie);
			NowPlayerRequest npr = NowPlayerRequest.getInstance();
			// Set before the request so that a pause before the reply still leads onResume to
			// retry it.
			awaitingSession = true;
			npr.setCallback(this);
			npr.updateSession(false);
		} else {
			toContinue();
		}
	}

	/**
	 * Step 2 done
	 * Called when failed to update secure cookie
	 */
	@Override
	public void nowplayerError(String errorCode) {
		// A failed session update does not block startup; the app continues as on success.
		awaitingSession = false;
		toContinue();
	}

	/**
	 * Not handled here
	 */
	@Override
	public void didUnbind(String responseCode) {
	}

	/**
	 * Step 2 done
	 * Called when updated secure cookie
	 */
	@Override
	public void didUpdateSession(int refereshUpdateSessionTimeInterval, boolean isCheckout) {
		awaitingSession = false;
		toContinue();
	}

	/**
	 * Final Step
	 */
	private void toContinue() {
		// Cancelling the timer keeps it from starting step 1 again after this activity has moved
		// on.
		Intent intent = new Intent(getApplicationContext(),
				NowplayerActivity.class);
		startActivity(intent);

		if(landing!=null) landing.cancel();
		finish();
		String version;
		try {
			// The version is read again only for the open-app pixel log, and a failed lookup skips
			// just that log.
			version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			PixelLogService pixelService =  new PixelLogService();
			pixelService.pixelLogInOpenApp(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Step 1 done
	 */
	@Override
	public void onDownloadInfoSuccess()
	{
		// An allowed version goes straight to step 2; otherwise one of two upgrade dialogs is
		// shown.
		if(cis.isAllowedVersion()) {
			toLoadSecureCookie();
		} else {

			// The forced dialog has only the store button, so the user cannot continue into the
			// app.
			if (InfoService.isForceUpdate())
			{
				// Force upgrade
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				Dialog dialog = builder
						.setTitle(R.string.force_upgrade_title)
						.setMessage(R.string.force_upgrade_message)
						.setPositiveButton(R.string.force_upgrade_button, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obmemex.nowplayer"));
								try {
									startActivity(goToMarket);
								} catch (ActivityNotFoundException e) {
									// No app on the device handles this link.
								}

								// Runs even when no store app exists, so the activity still
								// finishes.
								landing.cancel();
								finish();
							}
						})
						.create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				// Regular upgrade
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				Dialog dialog = builder
						.setTitle(R.string.force_upgrade_title)
						.setMessage(R.string.force_upgrade_message)
						.setPositiveButton(R.string.force_upgrade_button, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obmemex.nowplayer"));
								try {
									startActivity(goToMarket);
								} catch (ActivityNotFoundException e) {
									// No app on the device handles this link.
								}

								landing.cancel();
								finish();
							}
						})
						.setNegativeButton(R.string.force_upgrade_cancel_button, new DialogInterface.OnClickListener() {
							// Declining the optional upgrade continues to step 2 as if the version
							// were allowed.
							public void onClick(DialogInterface dialog, int which) {
								toLoadSecureCookie();
							}
						})
						.create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
	}

	/**
	 * Step 1 done
	 */
	@Override
	public void onDownloadInfoFailed(String reason)
	{
		Log.e("NowplayerLanding", "Load info failed. Reason: " + reason);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		// Only this exact reason text selects the connection-timeout message; any other reason
		// gets the generic load error, and both close the activity.
		if ("cannot load config info JSON".equals(reason)) {
			builder
			.setTitle(R.string.error_alert_general_error_title_no_exclamation_mark)
			.setMessage(R.string.error_alert_connection_timeout_message)
			.setPositiveButton(R.string.error_alert_general_button_back, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					landing.cancel();
					finish();
				}
			})
			.show();
		}else{
			builder
			.setMessage(R.string.info_load_error_message)
			.setPositiveButton(R.string.info_load_error_button, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					landing.cancel();
					finish();
				}
			})
			.show();	
		}
	}

	@Override
	public void onRegionChanged(String oldRegion, String newRegion) {
	}

}
