/*
 * Wraps one private SharedPreferences file that is read and written by string keys.
 */
package com.obmemex.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file with string values.
 */
public class PreferenceHelper
{
	private final SharedPreferences preferences;

	public PreferenceHelper(Context context, String name)
	{
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defaultValue)
	{
		return preferences.getString(key, defaultValue);
	}

	public void putValue(String key, String value)
	{
		// apply() updates memory at once and disk in the background, so a getString right after
		// this call sees the new value.
		preferences.edit().putString(key, value).apply();
	}
}
