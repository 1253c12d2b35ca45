// Stand-in for the native side of VOPlaybackSessionReport (a Robolectric shadow): it keeps the session reports and sends none.
package com.telvanex.voplayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(value = VOPlaybackSessionReport.class, isInAndroidSdk = false)
public class ShadowVOPlaybackSessionReport {
    private static final List<String> reports = new ArrayList<>();
    private static int lastSentTime = 0;

    /** Native init: nothing to set up (0 = success). */
    @Implementation
    protected static int MzdFQTdFOUNFMEQ0NDI1NUI2N0ExRjg1QUY4NzlEOEIK(String filesDirPath, Object productInfos) {
        return 0;
    }

    /** Stores a finished session report (JSON). */
    @Implementation
    protected static synchronized void ODNEMTFGMTk4QzgwNDFCODhFOEEyMTZEQjdGRDc5MjUK(String report) {
        reports.add(report);
    }

    /** The stored reports, as a JSON array. */
    @Implementation
    protected static synchronized String NzJDOTcxQTQ4QzI3NDlFNkE3RjkwREZDQ0M0RDYyN0QK(boolean clear) {
        String all = "[" + String.join(",", reports) + "]";
        if (clear) {
            reports.clear();
        }
        return all;
    }

    @Implementation
    protected static synchronized boolean MzYwOTdDRkZENDY5NDAxQUJBMDVBNUQ1QUMyMTY4M0QK(int time) {
        lastSentTime = time;
        return true;
    }

    @Implementation
    protected static synchronized int NkE4ODRBQzdFQjMyNEE4MUE1NjlCMEU3MTU5Q0Y5N0UK() {
        return lastSentTime;
    }
}
