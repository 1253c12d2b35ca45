/*
 * Fires tracking-pixel GET requests at a log endpoint for app opens, tab presses, player actions
 * and NXP runs. Each method builds an HttpRequestItem with a page name, ids and a User-Agent
 * header, then passes it to executeAsyncGet, which sends it without a callback, so results are
 * never observed. Most page names are "AndroidApp" followed by the region and an event name.
 */
package com.obmemex.nowplayer.service;

import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowplayer.app.NowPlayerApplication;
import com.obmemex.nowplayer.utils.AsyncHttpGet;
import com.obmemex.nowplayer.utils.HttpRequestItem;
import com.obmemex.nowplayer.utils.Preference;

public class PixelLogService {

	/**
	 * Codes 0 to 3 are read by pixelLogOnTabPress and codes 4 to 8 by pixelLogAction.
	 */
	public static final int PIXELLOG_LIVE = 0;
	public static final int PIXELLOG_PROG = 1;
	public static final int PIXELLOG_MOVIE = 2;
	public static final int PIXELLOG_VE = 3;
	public static final int PIXELLOG_BOOKMARK_LASTVIEWEDSCENE = 4;
	public static final int PIXELLOG_BOOKMARK_BEGINNING = 5;
	public static final int PIXELLOG_TIMELINE_ON = 6;
	public static final int PIXELLOG_RTRS_ON = 7;
	public static final int PIXELLOG_RTRS_REFRESH = 8;

	private static final String PARAM_PAGE = "page";
	private static final String PARAM_VER = "ver";
	private static final String PARAM_NOWID = "nowid";
	private static final String PARAM_FSA = "fsa";
	private static final String PARAM_PID = "pid";
	private static final String PARAM_UID = "UID";

	public void pixelLogInOpenApp(String appVersion) {
		HttpRequestItem requestItem = new HttpRequestItem();
		requestItem.setUrl("http://log.tvservice.example/plog.gif");
		requestItem.addContent(PARAM_PAGE, "AndroidApp" + InfoService.getRegion() + "Open");
		// Dots become underscores, for example "2.1.0" is sent as "2_1_0".
		requestItem.addContent(PARAM_VER, appVersion.replace(".", "_"));
		requestItem.addContent(PARAM_UID, Preference.getNXPUUID());
		requestItem.addHttpHeader("User-Agent", NowPlayerApplication.getWebViewUserAgent());
		executeAsyncGet(requestItem);
	}

	public void pixelLogOnTabPress(int tabType, String appVersion) {
		HttpRequestItem requestItem = new HttpRequestItem();
		String type = "";

		requestItem.setUrl("http://log.tvservice.example/plog.gif");
		
		// Any other tabType leaves type empty, so the page is just "AndroidApp" plus the region.
		// Example: PIXELLOG_MOVIE with region "HK" gives "AndroidAppHKMovie".
		switch (tabType) {
			case PIXELLOG_LIVE: 
				type = "Live";
				break;
				
			case PIXELLOG_PROG: 
				type = "Program";
				break;
				
			case PIXELLOG_MOVIE: 
				type = "Movie";
				break;
				
			case PIXELLOG_VE: 
				type = "VE";
				break;
		}

		String output = "AndroidApp" + InfoService.getRegion() + type;
		requestItem.addContent(PARAM_PAGE, output);
		requestItem.addContent(PARAM_VER, appVersion.replace(".", "_"));
		requestItem.addContent(PARAM_UID, Preference.getNXPUUID());
		requestItem.addHttpHeader("User-Agent", NowPlayerApplication.getWebViewUserAgent());
		executeAsyncGet(requestItem);
	}

	/*
	 * tabType is one of PIXELLOG_BOOKMARK_LASTVIEWEDSCENE to PIXELLOG_RTRS_REFRESH
	 */ 
	public void pixelLogAction(int tabType, String iconName, String pid) {
		HttpRequestItem requestItem = new HttpRequestItem();
		String page = "";

		requestItem.setUrl("http://log.tvservice.example/plog.gif");

		// These page names use a fixed "HK" instead of InfoService.getRegion(). An unmatched
		// tabType sends an empty page. Example: PIXELLOG_RTRS_ON with iconName "News" gives
		// "AndroidAppHKLiveNewsOn".
		switch (tabType) {
			case PIXELLOG_BOOKMARK_LASTVIEWEDSCENE: 
				page = "AndroidAppHKVODPlayResume";
				break;

			case PIXELLOG_BOOKMARK_BEGINNING: 
				page = "AndroidAppHKVODPlayBegin";
				break;

			case PIXELLOG_TIMELINE_ON:
				page = "AndroidAppHKVODPlayTimelineOn";
				break;
			
			case PIXELLOG_RTRS_ON: 
				page = "AndroidAppHKLive" + iconName + "On";
				break;

			case PIXELLOG_RTRS_REFRESH: 
				page = "AndroidAppHKLive" + iconName + "Refresh";
				break;
		}

		requestItem.addContent(PARAM_PAGE, page);
		// Unlike the other methods, this sends fsa, nowID and pid from the login status and the
		// caller instead of the UID and version.
		requestItem.addContent(PARAM_FSA, NowIDLoginStatus.getInstance().getFsa());
		requestItem.addContent(PARAM_NOWID, NowIDLoginStatus.getInstance().getNowID());
		requestItem.addContent(PARAM_PID, pid);
		requestItem.addHttpHeader("User-Agent", NowPlayerApplication.getWebViewUserAgent());
		executeAsyncGet(requestItem);
	}

	/**
	 * Sends only the page and UID, with no version parameter.
	 */
	public void pixelLogAppRunNxp() {
		HttpRequestItem requestItem = new HttpRequestItem();

		requestItem.setUrl("http://log.tvservice.example/plog.gif");
		requestItem.addContent(PARAM_PAGE, "AndroidAppRunNXP");
		requestItem.addContent(PARAM_UID, Preference.getNXPUUID());
		requestItem.addHttpHeader("User-Agent", NowPlayerApplication.getWebViewUserAgent());
		executeAsyncGet(requestItem);
	}

	private void executeAsyncGet(HttpRequestItem item) {
		// A new AsyncHttpGet is created for every request, and no callback is set on it.
		AsyncHttpGet ahp = new AsyncHttpGet(); 
		ahp.execute(item);
	}
}
