package com.obmemex.nowplayer.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmemex.nowplayer.utils.AsyncHttpPost;
import com.obmemex.nowplayer.utils.Preference;
import com.obmemex.nowplayer.utils.SettingLanguage;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * The user's push and language settings: kept on the device, and reported to the server with the
 * event that changed them (first launch, launch, NowID login or logout).
 */
public class UserSetting {
	/** Path of the settings report on the server; the host comes from the app's server setting. */
	static final String USER_SETTING_PATH = "/public/mobile/userSetting";
	private static final String PREFERENCE_NAME = "userSetting";
	private static final String DEVICE_TYPE = "Android";

	public enum UserSettingType {
		APP_FIRST_LAUNCH, APP_LAUNCH, LOGIN_NOWID, LOGOUT_NOWID
	}

	private final SharedPreferences preferences;

	public UserSetting(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public boolean isPushAlertOn() {
		return preferences.getBoolean("pushAlert", true);
	}

	public void setPushAlertOn(boolean on) {
		preferences.edit().putBoolean("pushAlert", on).apply();
	}

	public void setLanguage(String language) {
		preferences.edit().putString("language", language).apply();
	}

	/** The push token the messaging service gave this device, or null before it gave one. */
	public String getDeviceToken() {
		return preferences.getString("deviceToken", null);
	}

	public String getDeviceType() {
		return DEVICE_TYPE;
	}

	public void save(UserSettingType type) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", type.name());
			json.put("uuid", Preference.getNXPUUID());
			json.put("deviceType", DEVICE_TYPE);
			json.put("deviceToken", getDeviceToken());
			json.put("pushAlert", isPushAlertOn());
			json.put("language", preferences.getString("language", SettingLanguage.getCurrentLanguage()));
			HttpPost post = new HttpPost(USER_SETTING_PATH);
			post.setEntity(new StringEntity(json.toString(), "UTF-8"));
			post.setHeader("Content-Type", "application/json");
			new AsyncHttpPost().execute(post);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
