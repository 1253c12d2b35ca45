// Stand-in for the vendor SDK's device-fragmentation and experience report server client (sends nothing).
package com.telvanex.voplayer;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class VOFragmentationManager {
    private static boolean offlineMode = false;
    private static final Set<String> reported = new HashSet<>();

    public static void setOfflineMode(boolean offline) {
        offlineMode = offline;
    }

    /** No server-side codec exceptions are known for any device. */
    public static int getCodecTypeException(Context context, boolean refresh) {
        return -1;
    }

    /** A fragmentation report is wanted once per SDK version, and never in offline mode. */
    public static boolean isFragmentationReportRequired(Context context, String sdkVersion) {
        return !offlineMode && !reported.contains(sdkVersion);
    }

    public static void sendFragmentationReport(Context context, String sdkVersion) {
        reported.add(sdkVersion);
    }

    public static void sendExperienceReport(Context context, String sdkVersion, int failures, int successes) {
    }
}
