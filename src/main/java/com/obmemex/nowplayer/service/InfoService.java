/*
 * Holds the server config in static fields shared by every caller. downloadInfo starts one
 * asynchronous GET, and onSuccess parses the reply into those fields, works out forceUpdate by
 * comparing this app's version name with minVersion, and then tells the callback. Until a config
 * is parsed or restored, loaded is false and the getters return their defaults. compareVersions
 * compares dotted version names number by number.
 */
package com.obmemex.nowplayer.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.obmemex.nowplayer.app.NowPlayerApplication;
import com.obmemex.nowplayer.utils.AsyncHttpCallback;
import com.obmemex.nowplayer.utils.AsyncHttpGet;
import com.obmemex.nowplayer.utils.HttpRequestItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The legacy app's configuration: downloadInfo fetches the config JSON from the server, and its
 * values (domains, region, tabs, terms URL, versions) are then read statically. saveInfo and
 * restoreInfo carry them across the recreation of an activity. Below minVersion the upgrade is
 * forced; below latestVersion it is offered.
 */
public class InfoService implements AsyncHttpCallback {
	private static final String TAG = "InfoService";
	/** Path of the config on the server; the host comes from the app's server setting. */
	static final String CONFIG_PATH = "/public/mobile/config.json";
	/**
	 * The default region; isOversea is true for any other region value.
	 */
	private static final String HK = "HK";

	private static String imageDomain = "";
	private static String catalogueDomain = "";
	private static String region = HK;
	private static String[] tabConfig = new String[0];
	private static String tncURL = "";
	private static String verimatrixHost = "";
	private static String minVersion = "0";
	private static String latestVersion = "0";
	private static boolean forceUpdate = false;
	private static long longPlayPrompt = 0;
	/**
	 * Set only after a full parse or a restore; saveInfo writes nothing and isAllowedVersion
	 * returns false while it is false.
	 */
	private static boolean loaded = false;
	private static JSONObject zipVersions = new JSONObject();

	public interface DownloadInfoCallback {
		void onDownloadInfoSuccess();

		void onDownloadInfoFailed(String reason);

		void onRegionChanged(String oldRegion, String newRegion);
	}

	private DownloadInfoCallback callback;
	private AsyncHttpGet task;

	public void setDownloadConfigCallback(DownloadInfoCallback callback) {
		this.callback = callback;
	}

	public void downloadInfo() {
		// Only one request runs at a time; a pending one is cancelled, and a cancelled task
		// reports nothing.
		cancelDownloadInfo();
		HttpRequestItem item = new HttpRequestItem();
		item.setUrl(CONFIG_PATH);
		task = new AsyncHttpGet();
		task.setCallback(this);
		task.execute(item);
	}

	public void cancelDownloadInfo() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}

	@Override
	public void onSuccess(String result) {
		task = null;
		// Kept so that onRegionChanged can be called after the new values are stored.
		String oldRegion = region;
		try {
			JSONObject json = new JSONObject(result);
			// imageDomain, catalogueDomain and tabs are required: a missing one throws and the
			// download counts as failed. The other keys have defaults.
			imageDomain = json.getString("imageDomain");
			catalogueDomain = json.getString("catalogueDomain");
			region = json.optString("region", HK);
			JSONArray tabs = json.getJSONArray("tabs");
			tabConfig = new String[tabs.length()];
			for (int i = 0; i < tabs.length(); i++) {
				tabConfig[i] = tabs.getString(i);
			}
			tncURL = json.optString("tncURL");
			verimatrixHost = json.optString("verimatrixHost");
			minVersion = json.optString("minVersion", "0");
			// With no latestVersion key, the latest version is taken to be the minimum.
			latestVersion = json.optString("latestVersion", minVersion);
			forceUpdate = compareVersions(appVersion(), minVersion) < 0;
			// The config gives hours, stored as milliseconds: 2 becomes 2 × 3600 × 1000 =
			// 7,200,000. A missing key gives 0.
			longPlayPrompt = json.optLong("longPlayPromptHours") * 3600 * 1000;
			zipVersions = json.optJSONObject("zipVersions") == null ? new JSONObject() : json.getJSONObject("zipVersions");
			loaded = true;
		} catch (Exception e) {
			// Fields parsed before the failing key keep their new values, and loaded keeps its
			// earlier value.
			Log.e(TAG, "config parsing error", e);
			if (callback != null) {
				callback.onDownloadInfoFailed("cannot parse config info JSON");
			}
			return;
		}
		if (callback != null) {
			// onRegionChanged always comes before onDownloadInfoSuccess for the same reply.
			if (!oldRegion.equals(region)) {
				callback.onRegionChanged(oldRegion, region);
			}
			callback.onDownloadInfoSuccess();
		}
	}

	@Override
	public void onFailure(Exception e) {
		task = null;
		if (callback != null) {
			callback.onDownloadInfoFailed("cannot load config info JSON");
		}
	}

	/** Whether this app's version is at least the latest one the config names. */
	public boolean isAllowedVersion() {
		return loaded && compareVersions(appVersion(), latestVersion) >= 0;
	}

	private static String appVersion() {
		Context context = NowPlayerApplication.getAppContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown version name counts as "0", which is below any non-zero minimum.
			return "0";
		}
	}

	static int compareVersions(String a, String b) {
		// null counts as "0". Missing trailing parts count as 0, so "1.2" equals "1.2.0".
		String[] x = (a == null ? "0" : a).split("\\.");
		String[] y = (b == null ? "0" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0;
			int q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				// Parts are compared as numbers, not text: "1.10" against "1.9" compares 10 with 9
				// and returns 1.
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			// Keeps only the leading digits of a part, so "3beta" gives 3; a part with no leading
			// digit, such as "beta", gives 0.
			return Integer.parseInt(s.replaceAll("\\D.*", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The time, in milliseconds, a live stream plays before the long-play prompt; 0 for none. */
	public long getLongPlayPromptLong() {
		return longPlayPrompt;
	}

	public static String getImageDomain() {
		return imageDomain;
	}

	public static String getCatalogueDomain() {
		return catalogueDomain;
	}

	public static String getRegion() {
		return region;
	}

	public static boolean isOversea() {
		return !HK.equals(region);
	}

	public static String[] getTabConfig() {
		return tabConfig;
	}

	public static String getTncURL() {
		return tncURL;
	}

	public static String getVerimatrixHost() {
		return verimatrixHost;
	}

	/** The version of the named JSON zip that the server holds now, or null. */
	public static String getJSONZipVersion(String zipName) {
		return zipVersions.optString(zipName, null);
	}

	public static boolean isForceUpdate() {
		return forceUpdate;
	}

	public static void saveInfo(Bundle outState) {
		// Without a loaded config nothing is written, so restoreInfo then finds no
		// info.imageDomain key and leaves the fields alone.
		if (!loaded) {
			return;
		}
		outState.putString("info.imageDomain", imageDomain);
		outState.putString("info.catalogueDomain", catalogueDomain);
		outState.putString("info.region", region);
		outState.putStringArray("info.tabConfig", tabConfig);
		outState.putString("info.tncURL", tncURL);
		outState.putString("info.verimatrixHost", verimatrixHost);
		outState.putString("info.minVersion", minVersion);
		outState.putString("info.latestVersion", latestVersion);
		outState.putBoolean("info.forceUpdate", forceUpdate);
		outState.putLong("info.longPlayPrompt", longPlayPrompt);
		outState.putString("info.zipVersions", zipVersions.toString());
	}

	public static void restoreInfo(Bundle savedInstanceState) {
		if (savedInstanceState == null || !savedInstanceState.containsKey("info.imageDomain")) {
			return;
		}
		imageDomain = savedInstanceState.getString("info.imageDomain");
		catalogueDomain = savedInstanceState.getString("info.catalogueDomain");
		region = savedInstanceState.getString("info.region");
		tabConfig = savedInstanceState.getStringArray("info.tabConfig");
		tncURL = savedInstanceState.getString("info.tncURL");
		verimatrixHost = savedInstanceState.getString("info.verimatrixHost");
		minVersion = savedInstanceState.getString("info.minVersion");
		latestVersion = savedInstanceState.getString("info.latestVersion");
		forceUpdate = savedInstanceState.getBoolean("info.forceUpdate");
		longPlayPrompt = savedInstanceState.getLong("info.longPlayPrompt");
		try {
			// zipVersions is saved as JSON text, and bad or missing text restores as an empty
			// object.
			zipVersions = new JSONObject(savedInstanceState.getString("info.zipVersions", "{}"));
		} catch (Exception e) {
			zipVersions = new JSONObject();
		}
		loaded = true;
	}
}
