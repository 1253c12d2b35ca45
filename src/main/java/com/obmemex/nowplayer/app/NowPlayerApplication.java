/*
 * Application subclass that stores the application context in a static field at startup and
 * initializes the program, channel, EPG, language, preference and build-constant singletons.
 * Static helpers then expose that context, a cached WebView user agent, calls that clear the
 * cached VOD and live-channel data, and a call that pushes localized labels into the notification
 * settings.
 */
package com.obmemex.nowplayer.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.obmemex.common.notification.NotificationServiceSetting;
import com.obmemex.nowplayer.programs.EPGData;
import com.obmemex.nowplayer.programs.LiveChannel;
import com.obmemex.nowplayer.programs.VODProgram;
import com.obmemex.nowplayer.utils.BuildConstants;
import com.obmemex.nowplayer.utils.Preference;
import com.obmemex.nowplayer.utils.SettingLanguage;

public class NowPlayerApplication extends Application {
	private static Context context;
	private static String webViewUserAgent;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		initSingletons();
	}

	/**
	 * Language and preference setup take the context, so onCreate assigns it before calling this.
	 */
	protected void initSingletons() {
		Log.d("initSingletons", "initSingletons()");
		VODProgram.initInstance();
		LiveChannel.initInstance();
		EPGData.initInstance();
		SettingLanguage.initSettingLanguage(context);
		Preference.initPreference(context);
		BuildConstants.init();
	}

	public static Context getAppContext() {
		return NowPlayerApplication.context;
	}
	
	@SuppressWarnings("deprecation")
	public static String getWebViewUserAgent() {
		// A WebView is built only on the first call and its user agent string is reused after
		// that; this depends on the context having been set in onCreate.
		if(webViewUserAgent == null) {
			WebView webview = new WebView(context);
			webViewUserAgent = webview.getSettings().getUserAgentString();
		}
		return webViewUserAgent;
	}

	public static void refreshVODPrograms() {
		VODProgram.getInstance().clearVodGenreList();
	}

	public static void refreshLiveChannels() {
		LiveChannel.getInstance().clearChannelList();
	}
	/**
	 * Re-reads the close, open and title labels from the current language so that notifications
	 * match a changed language setting.
	 */
	public static void refreshPushUI() {
		NotificationServiceSetting.setCancelBtnString(com.obmemex.nowplayer.utils.SettingLanguage.getLocalizedString("notification.close.label"));
		NotificationServiceSetting.setViewBtnText(com.obmemex.nowplayer.utils.SettingLanguage.getLocalizedString("notification.open.label"));
		NotificationServiceSetting.setContentTitle(com.obmemex.nowplayer.utils.SettingLanguage.getLocalizedString("app_name"));
	}
}
