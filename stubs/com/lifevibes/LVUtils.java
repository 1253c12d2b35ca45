// Stand-in for the LifeVibes LVUtils (proprietary player engine's helpers): time formatting.
package com.lifevibes;

import java.util.Locale;

public class LVUtils {
    /** Milliseconds as h:mm:ss, or mm:ss under an hour. */
    public static String convertTimeToText(int timeMs) {
        int total = timeMs / 1000;
        int h = total / 3600, m = (total / 60) % 60, s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
