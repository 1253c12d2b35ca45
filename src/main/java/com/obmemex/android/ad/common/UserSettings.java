package com.obmemex.android.ad.common;

/**
 * The user's language for the ads (0 = English, any other = Chinese), sent as the lng parameter.
 */
public class UserSettings {
	private static int language = 0;

	public static void setLanguage(int lang) {
		language = lang;
	}

	public static String getLanguageCode() {
		return language == 0 ? "en" : "zh";
	}
}
