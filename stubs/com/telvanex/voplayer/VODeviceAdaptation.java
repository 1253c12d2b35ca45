// Stand-in for the vendor SDK's per-device bitrate table (holds no device).
package com.telvanex.voplayer;

import android.content.Context;

public class VODeviceAdaptation {
    /** -1: no recommendation for this device. */
    public static int getRecommendedMaxBitrate(Context context, boolean secondary) {
        return -1;
    }
}
