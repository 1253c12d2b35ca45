package com.telvanex.common;

/**
 * SDK logging settings.
 */
public class VOLogger {
    private static boolean forceMinPriority = false;

    /** When set, the SDK logs down to the lowest priority whatever the debug level. */
    public static void setForceMinPriority(boolean force) {
        forceMinPriority = force;
    }

    public static boolean isForceMinPriority() {
        return forceMinPriority;
    }
}
