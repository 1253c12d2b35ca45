package com.obmemex.common.notification;

import com.obmemex.common.notification.layout.NotificationRemoteView;

/**
 * How NotificationService shows the push messages: the layout class, title and icon, the activity
 * a notification opens, how many messages are kept, whether the count is shown, and the dialog
 * buttons' texts.
 */
public class NotificationServiceSetting {
	static NotificationService service;
	static Class<? extends NotificationRemoteView> remoteViewClass;
	static Class<?> startingClass;
	static String appId;
	static String contentTitle;
	static String cancelBtnString;
	static String viewBtnText;
	static int icon;
	static int numOfNotice = 1;
	static int showDialogNum = 0;
	static boolean displayNum = false;
	static int timeInterval = 0;
	static boolean flagAutoClear = true;

	public static void init(NotificationService notificationService) {
		service = notificationService;
	}

	public static void registerRemoteViewClass(Class<? extends NotificationRemoteView> viewClass) {
		remoteViewClass = viewClass;
	}

	public static void registerStartingClass(Class<?> activityClass) {
		startingClass = activityClass;
	}

	public static void registerAppId(String id) {
		appId = id;
	}

	public static void setContentTitle(String title) {
		contentTitle = title;
	}

	public static void setCancelBtnString(String text) {
		cancelBtnString = text;
	}

	public static void setViewBtnText(String text) {
		viewBtnText = text;
	}

	public static void setIcon(int resId) {
		icon = resId;
	}

	/** How many messages stay in the notification area. */
	public static void setNumOfNotice(int num) {
		numOfNotice = num;
	}

	public static void setShowDialogNum(int num) {
		showDialogNum = num;
	}

	public static void setDisplayNum(boolean display) {
		displayNum = display;
	}

	public static void setTimeInterval(int millis) {
		timeInterval = millis;
	}

	public static void setFlagAutoClear(boolean autoClear) {
		flagAutoClear = autoClear;
	}
}
