/*
 * A framework module whose init can set up pixel logging and wraps the default uncaught-exception
 * handler. setLastRequest stores request details in static fields that logException attaches to
 * every report. Crashlytics is looked up per report, so logging still works when Firebase is
 * absent.
 */
package com.obmemex.nowtv.nmaf.utilities;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;

import java.util.Map;

/*
The framework's logging: exceptions go to Crashlytics (when Firebase is set up) with the last
request's reference numbers, pixel logs go to the pixel-log server through NMAFWidgetHelper, and
analytics events are written to the log.
 */
public class NMAFLogging extends NMAFBaseModule {
    public static final String NMAFLGInitParam_DisableUncaughtExceptionHandler = "NMAFLGInitParam_DisableUncaughtExceptionHandler";
    public static final String NMAFLGInitParam_PixelLogAppName = "NMAFLGInitParam_PixelLogAppName";
    private static final String LOGTAG = "NMAFLogging";

    /**
     * These fields are static, so they are shared by all callers and keep their values until the
     * next setLastRequest. They are null before the first call.
     */
    private static String lastRequest;
    private static String lastCallerReferenceNo;
    private static String lastServerReferenceNo;

    @Override
    protected boolean _frameworkInitialize(Map<String, String> parameters) {
        Context context = NMAFFramework.getSharedInstance().getBaseContext();
        String appName = parameters.get(NMAFLGInitParam_PixelLogAppName);
        if (context != null && appName != null) {
            // Pixel logging is set up only when both a base context and an app name exist.
            NMAFWidgetHelper.initializePixelLog(context, appName);
        }
        // Only the value Y disables the handler. A missing value or any other value installs it.
        if (!"Y".equals(parameters.get(NMAFLGInitParam_DisableUncaughtExceptionHandler))) {
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                logException(error);
                // Passes the error on, so whatever handled uncaught exceptions before still runs
                // after the report.
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            });
        }
        return true;
    }

    public static void logException(Throwable error) {
        Log.e(LOGTAG, "Exception (last request " + lastRequest + ", " + lastCallerReferenceNo + ", " + lastServerReferenceNo + ")", error);
        FirebaseCrashlytics crashlytics = crashlytics();
        if (crashlytics != null) {
            // String.valueOf sends an unset reference number as the text null rather than a null
            // value.
            crashlytics.setCustomKey("callerReferenceNo", String.valueOf(lastCallerReferenceNo));
            crashlytics.setCustomKey("serverReferenceNo", String.valueOf(lastServerReferenceNo));
            crashlytics.recordException(error);
        }
    }

    /** Remembers the last request, which goes with the next logged exception. */
    public static void setLastRequest(String request, String callerReferenceNo, String serverReferenceNo) {
        lastRequest = request;
        lastCallerReferenceNo = callerReferenceNo;
        lastServerReferenceNo = serverReferenceNo;
    }

    public static void addPixelLog(String code) {
        Context context = NMAFFramework.getSharedInstance().getBaseContext();
        try {
            NMAFWidgetHelper.addPixelLog(context, code);
        } catch (NullPointerException ex) {
            Log.w(LOGTAG, "Pixel log not set up: " + code);
        }
    }

    /**
     * The event is only written to the info log; nothing else is done with it.
     */
    public static void addFALog(String eventName, Bundle bundle) {
        Log.i(LOGTAG, "Event " + eventName + " " + bundle);
    }

    private static FirebaseCrashlytics crashlytics() {
        try {
            return FirebaseCrashlytics.getInstance();
        } catch (IllegalStateException ex) {
            // Firebase is not set up in this process
            return null;
        }
    }
}
