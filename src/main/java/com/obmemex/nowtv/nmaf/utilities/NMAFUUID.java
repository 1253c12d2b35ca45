package com.obmemex.nowtv.nmaf.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.obmemex.nowtv.nmaf.core.NMAFFramework;

import java.util.UUID;

/*
The device identity the framework sends with its requests: one random UUID per installation, kept
in the framework's preferences, and the kind of device.
 */
public class NMAFUUID {
    private static final String PREF_UUID = "uuid";
    private static String deviceUUID;

    public static synchronized String getDeviceUUID() {
        if (deviceUUID == null) {
            Context context = NMAFFramework.getSharedInstance().getBaseContext();
            SharedPreferences prefs = context != null ? context.getSharedPreferences("NMAF", Context.MODE_PRIVATE) : null;
            String saved = prefs != null ? prefs.getString(PREF_UUID, null) : null;
            if (saved == null) {
                saved = UUID.randomUUID().toString();
                if (prefs != null) {
                    prefs.edit().putString(PREF_UUID, saved).apply();
                }
            }
            deviceUUID = saved;
        }
        return deviceUUID;
    }

    /** "tv" on a television, "tablet" or "phone" otherwise. */
    public static String getDeviceType() {
        Context context = NMAFFramework.getSharedInstance().getBaseContext();
        if (context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            return "tv";
        }
        return NMAFUtilities.isTablet(context) ? "tablet" : "phone";
    }
}
