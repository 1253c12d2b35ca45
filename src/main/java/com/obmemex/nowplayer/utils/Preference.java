package com.obmemex.nowplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The legacy app's settings in one SharedPreferences file, and the install's UUID, made once and
 * kept there. initPreference must run first (NowPlayerApplication does it).
 */
public class Preference {
	private static final String PREFERENCE_NAME = "nowplayerPreference";
	private static final String KEY_UUID = "nxpUUID";
	private static SharedPreferences preferences;

	public static void initPreference(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getPreferenceBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public static void setPreference(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public static void removePreference(String key) {
		preferences.edit().remove(key).apply();
	}

	public static synchronized String getNXPUUID() {
		String uuid = preferences.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			preferences.edit().putString(KEY_UUID, uuid).apply();
		}
		return uuid;
	}
}
