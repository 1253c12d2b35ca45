/*
 * Configures the shared push notification service for this app and supplies the layout used to
 * render each notification. getSenderIds defers to the base class and falls back to a one-element
 * array if that call throws, so it never returns null. registerServiceSetting pushes the title,
 * icon, launch activity, app ID and display limits into the static NotificationServiceSetting,
 * then refreshes the app's push UI. MyRemoteView holds the notification's fields and writes text
 * into the custom_notification layout only when setContent is called.
 */
package com.obmemex.nowplayer.service;

import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import com.obmemex.common.notification.NotificationServiceSetting;
import com.obmemex.common.notification.layout.NotificationRemoteView;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.activity.NowplayerLandingActivity;
import com.obmemex.nowplayer.app.NowPlayerApplication;
import com.obmemex.nowplayer.utils.SettingLanguage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationService extends
		com.obmemex.common.notification.NotificationService {
	/* Debug */
	private static final String TAG = "NotificationService";

	/* Constructor */
	public NotificationService() {
	}

	// Override: Defining the senderId.
	@Override
	protected String[] getSenderIds(Context context) {
		String[] senderIds = null;

		try {
			senderIds = super.getSenderIds(context);
		} catch (Exception e) {
			Log.d(TAG, "Exception caught in NotificationService.getSenderIds");
			// String.valueOf turns a null exception message into the text "null" for the log.
			Log.d(TAG, String.valueOf(e.getMessage()));
			senderIds = new String[] { "" };
		}

		return senderIds; // Do not return null
	}

	@Override
	protected void registerServiceSetting() {

		Log.d(TAG, "registerServiceSetting()");
		// init(this) runs before every other setting call, and refreshPushUI runs only after all
		// of them.
		NotificationServiceSetting.init(this);
		NotificationServiceSetting.registerRemoteViewClass(MyRemoteView.class);
		NotificationServiceSetting.setContentTitle(this
				.getString(R.string.app_name));
		NotificationServiceSetting
				.registerStartingClass(NowplayerLandingActivity.class);
		NotificationServiceSetting
				.registerAppId("PUSH_APP_ID");
		NotificationServiceSetting.setIcon(R.drawable.nowplayer_logo);
		NotificationServiceSetting.setNumOfNotice(5);
		NotificationServiceSetting.setShowDialogNum(1);
		NotificationServiceSetting.setDisplayNum(false);
		// 15 * 60 * 1000 = 900000 milliseconds, a 15-minute interval.
		NotificationServiceSetting.setTimeInterval(15 * 60 * 1000);
		NotificationServiceSetting.setFlagAutoClear(true);
		NowPlayerApplication.refreshPushUI();

	}

	/**
	 * Getters and setters other than setContent only store fields; none of them touch the views.
	 */
	public static class MyRemoteView extends RemoteViews implements
			NotificationRemoteView {
		private String mTitle;
		private Date mDate;
		private String mContent;
		private int mIconResId;

		public MyRemoteView() {
			super("com.obmemex.nowplayer", R.layout.custom_notification);
		}

		public String getContent() {
			return mContent;
		}

		public Date getDateTime() {
			return mDate;
		}

		public int getIcon() {
			return mIconResId;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setContent(String msg) {
			mContent = msg;
			setTextViewText(R.id.notification_text, mContent);

			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

			Date now = new Date();
			// The shown time is the moment setContent runs, e.g. 09:05, not mDate; the title view
			// gets the localized app_name string rather than mTitle.
			setTextViewText(R.id.notification_date, formatter.format(now));
			String title = SettingLanguage.getLocalizedString(
					"app_name");
			setTextViewText(R.id.notification_title, title);
		}

		public void setDateTime(Date dt) {
			mDate = dt;
		}

		public void setIcon(int id) {
			mIconResId = id;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

	}

}
