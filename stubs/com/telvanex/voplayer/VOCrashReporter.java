// Stand-in for the vendor SDK's crash and error report server client (sends nothing; keeps the log).
package com.telvanex.voplayer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VOCrashReporter {
    private static VOPlayer.VOPlayerEnabledReports enabledReports = VOPlayer.VOPlayerEnabledReports.REPORT_NONE;
    private static String reportHeader = "";
    private static final List<String> events = new ArrayList<>();

    /** True when crash reports are enabled. */
    public static boolean init(Context context) {
        return enabledReports == VOPlayer.VOPlayerEnabledReports.REPORT_CRASHES
                || enabledReports == VOPlayer.VOPlayerEnabledReports.REPORT_ALL;
    }

    public static void setEnabledReports(VOPlayer.VOPlayerEnabledReports reports) {
        enabledReports = reports;
    }

    public static void updateCrashReportEnablementStatus() {
    }

    public static void setReportHeader(String header) {
        reportHeader = header;
    }

    public static synchronized void logEvent(String tag, String event) {
        events.add(tag + ": " + event);
    }

    public static synchronized void logEvent(String tag, String event, Map<String, String> values) {
        events.add(tag + ": " + event + " " + values);
    }

    public static synchronized void logEvent(VOPlayer.VOPlayerSeverity severity, String tag, String text) {
        events.add(severity + " " + tag + ": " + text);
    }

    /** There is no report server: pending reports are dropped. */
    public static void sendPendingCrashReport() {
    }

    public static synchronized void sendErrorReport(VOPlayer player, String error, boolean fatal) {
        events.add("error " + error);
    }
}
