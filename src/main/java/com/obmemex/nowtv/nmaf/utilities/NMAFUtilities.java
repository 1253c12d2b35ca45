package com.obmemex.nowtv.nmaf.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.obmemex.nowtv.nmaf.core.NMAFFramework;

/*
Device facts the framework checks: tablet screen, roaming.
 */
public class NMAFUtilities {

    /** A large or extra-large screen counts as a tablet; without a context, the framework's is used. */
    public static Boolean isTablet(Context context) {
        if (context == null) {
            context = NMAFFramework.getSharedInstance().getBaseContext();
        }
        if (context == null) {
            return false;
        }
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isRoaming() {
        Context context = NMAFFramework.getSharedInstance().getBaseContext();
        if (context == null) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.isNetworkRoaming();
    }
}
