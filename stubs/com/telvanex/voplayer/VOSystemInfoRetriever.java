// Stand-in for the vendor SDK's device and codec probing (reads what Android reports, probes no codec).
package com.telvanex.voplayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

public class VOSystemInfoRetriever {
    private static VOSystemInfo cached = null;

    public static synchronized VOSystemInfo getSystemInfo(Context context) {
        if (cached == null) {
            VOSystemInfo info = new VOSystemInfo();
            info.androidVersion = Build.VERSION.SDK_INT;
            if (context != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                info.screenWidth = dm.widthPixels;
                info.screenHeight = dm.heightPixels;
                info.isTV = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            }
            info.isEmulator = Build.FINGERPRINT != null && Build.FINGERPRINT.contains("generic");
            cached = info;
        }
        return cached;
    }

    /** Forgets the cached probe (when clean is false the next getSystemInfo probes again as well). */
    public static synchronized void retrieve(boolean clean) {
        cached = null;
    }
}
