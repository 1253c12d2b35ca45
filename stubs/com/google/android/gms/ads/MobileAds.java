// Stand-in for Play-services Ads MobileAds (play-services-ads-api, not served): no ad server, initialises nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = context != null;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
