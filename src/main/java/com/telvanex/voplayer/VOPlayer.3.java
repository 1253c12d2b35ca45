package com.telvanex.voplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.exceptions.VOException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VOPlayer {
    private VOPlaybackSessionReport sessionReport = null;
    TimerTask liveLatencyTask = null;
    private int lastSeekPosition = 0;
    private int retryCount = 0;
    private boolean mIsSurfaceReady=false;
    private static boolean debugConfigLoaded = false;
    private static boolean debugConfigApplied = false;
    private static int debugLevel = DebugLevel.DBG_LVL_INFO.ordinal();

    public enum DebugLevel {
        DBG_LVL_NO,
        DBG_LVL_ERROR,
        DBG_LVL_WARNING,
        DBG_LVL_INFO,
        DBG_LVL_ENTRY,
        DBG_LVL_DEV
    }

    public enum EDrmEngineType {
        DefaultEngine,
        Embedded,
        MediaDrm
    }

    /**
     * Runs the config read at most once per process, because debugConfigLoaded is static. When the
     * native check on the current debugLevel returns true, it returns before the loaded flag is
     * set, so a later call tries again.
     */
    private void loadDebugConfig() {
        if (Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(VOPlayer.debugLevel)) {
            return;
        }
        if (debugConfigLoaded == false) {
            try {
                // The file is read from the public Downloads folder. If it is missing or
                // unreadable, the outer catch swallows the error and only debugConfigLoaded ends
                // up set.
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/voplayer_debuglogs.cfg";
                BufferedReader br = new BufferedReader(new FileReader(path));
                String sLine;
                Map<DebugModule, DebugLevel> debugset = new HashMap<DebugModule, DebugLevel>(0);
                // Each line is "module;level", both given as enum ordinals. For example "2;5" maps
                // DebugModule.values()[2] to DebugLevel.values()[5], which is DBG_LVL_DEV.
                Pattern p = Pattern.compile("(\\d+);(\\d+)");
                while ((sLine = br.readLine()) != null) {
                    try {
                        Matcher m = p.matcher(sLine);
                        if (m != null) {
                            // The result of find() is not checked. On a line with no match,
                            // group() throws IllegalStateException and the line is skipped by the
                            // inner catch.
                            m.find();
                            int a = Integer.valueOf(m.group(1));
                            int b = Integer.valueOf(m.group(2));
                            // An ordinal outside either enum throws ArrayIndexOutOfBoundsException
                            // and only that line is dropped. If a module appears twice, the later
                            // line wins because put() replaces the earlier entry.
                            debugset.put(DebugModule.values()[a], DebugLevel.values()[b]);
                        }
                    }
                    catch (Exception e) {
                        // ignore line, try next one
                    }
                }
                br.close();
                setDebugLevel(debugset);
                // This is set only when the whole file was read and the levels were passed to
                // setDebugLevel.
                debugConfigApplied = true;
            }
            catch (Exception e) {
                // ignore, no debug config file
            }
            // This is set even when the file is absent, so a missing file is not looked for again.
            debugConfigLoaded = true;
        }
    }

    private enum InternalState {
        CREATED, PREOPENING, OPENING, PREPARED, PLAYING, PAUSED, BUFFERING, STOPPED, RELEASING
    }

    public enum VOMediaType {
        VOMediaTypeUnkwown,
        VOMediaTypeVideo,
        VOMediaTypeAudio
    }

    private native Object GyQUM4NkVGNDg3RDIy0OTYwMEJCQTU25NDMTMKTZhNEO();

    // intentionally does nothing
    private void emptyHook() {}

    /**
     * Does nothing until the surface is ready. surfaceView takes precedence over overlayView when
     * both exist.
     */
    private void updateVideoSize() {
        int[] videoSize = null;
        if ( (surfaceView!=null) && (true==mIsSurfaceReady) ) {
            surfaceView.prepareVideoSize();
            try {
                // An IllegalStateException here is ignored and leaves videoSize null, so the view
                // keeps its previous size.
                videoSize = Q0M3QUY2MjFGQkM5NEQ3MDgzQjE1NDMzN0RBMDcxOEU();
            }
            catch (IllegalStateException e) { }
            // The size is applied only for a two-element result with a non-zero width and height.
            // A 0x0 answer from a stream whose size is not yet known is ignored.
            if ( (videoSize!=null) && (videoSize.length==2) && (videoSize[0] != 0) && (videoSize[1] != 0) ) {
                surfaceView.setVideoSize(videoSize[0], videoSize[1]);
            }
        }
        else if( (overlayView!=null) && (true==mIsSurfaceReady) ) {
            overlayView.prepareVideoSize();
            try {
                videoSize = Q0M3QUY2MjFGQkM5NEQ3MDgzQjE1NDMzN0RBMDcxOEU();
            }
            catch (IllegalStateException e) { }
            if ( (videoSize!=null) && (videoSize.length==2) && (videoSize[0] != 0) && (videoSize[1] != 0) ) {
                overlayView.setVideoSize(videoSize[0], videoSize[1]);
            }
        }
    }

    /**
     * Builds the header that VOCrashReporter attaches to reports. Any exception while gathering
     * values leaves the previous header in place rather than failing.
     */
    private void buildCrashReport() {
        String sessionInfo = null;
        try {
            // If sessionReport is null, the exception is caught, sessionInfo stays null and is
            // appended as the text "null".
            sessionInfo = sessionReport.toStringForPlayerInfo();
        }
        catch(Exception e) { /* nothing to do here */ }
        try {
            String stats = "INFO [ ";
            stats += "url: " + getStreamURL();
            stats += "\n";
            stats += "mSwBr: " + cachedHeight + "kbps, ";
            stats += "mHwBr: " + audioTrackIndex + "kbps, ";
            stats += "mPlH: " + mSubtitleIndex;
            stats += "\n";
            stats += "r: " + getVideoWidth() + "x" + getVideoHeight() + ", ";
            stats += "alt: " + (getHttpStreamingAlternateBitrate()/1000) + " kbps (" + altBitrateIndexA + "/" + altBitrateIndexB + "), ";
            stats += "bw:" + (getHttpStreamingCurrentBitrate()/1000) + "kbps, ";
            stats += "buf: " + getCurrentBufferLevel() + "ms, ";
            stats += "sp: " + getPlaybackSpeed();
            stats += "\n";
            stats += "dM: " + displayMode + ", ";
            stats += "St: " + getState() + ", ";
            stats += "cT: " + codecType;
            stats += "\n";
            stats += "dL: " + debugLive + ", ";
            stats += "dN: "+debugFlag;
            stats += sessionInfo;

            // Codec names are added only once a listener set exists.
            if(null != preparedListeners) {
                stats += "ac: " + getCodecName(VOMediaType.VOMediaTypeAudio);
                stats += ", vc: " + getCodecName(VOMediaType.VOMediaTypeVideo);
            }

            String security = null;
            try {
                security = getSecurityInfo();
            }
            catch(VOException e) { /* nothing to do here */ }
            // The DRM credential, license URL and cast URL lines are written only when security
            // info is available. The two extra lines below are added only for Verimatrix.
            if(null != security) {
                 stats += security;
                 stats += "\nDCr: "+drmCredential;
                 stats += "\nLUrl: "+licenseUrl;
                 stats += "\nLCdt: "+castUrl;
                 if(drmType==DrmAgent.EDrmType.DRM_TYPE_VERIMATRIX) {
                     stats += "\nVCn: "+mSubtitleLanguage;
                     stats += "\nVBa: "+mSubtitleUrl;
                 }
            }
            VOCrashReporter.setReportHeader(stats + " ]\n");
        }
        catch(Exception e) { /* nothing to do here */ }
    }

    /**
     * Only the agent matching the current drmType gets release(); the other references are just
     * cleared. The type and engine go back to their initial values so the next source starts with
     * no DRM state.
     */
    private void releaseDrm() {
        DrmAgent drm = null;
        switch (drmType) {
            case DRM_TYPE_PLAYREADY:
                drm = playReadyAgent;
                break;
            case DRM_TYPE_WIDEVINE:
                drm = widevineAgent;
                break;
            case DRM_TYPE_VODRM:
                drm = vodrmAgent;
                break;
            default:
                break;
        }
        if (drm != null) {
            drm.release();
        }
        drmType = com.telvanex.drm.impl.DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
        drmEngine = EDrmEngineType.DefaultEngine;
        playReadyAgent = null;
        drmAgentC = null;
        drmAgentD = null;
        vodrmAgent = null;
        widevineAgent = null;
    }

    private void clearSubtitles() {
        mSubtitleFiles = null;
    }

    private native void JarSoAlignedRkJDRjJEMkFGRTZDNDgzOUIwMEVFRjgwNTQ4Q0ZDNTc090005();

    /**
     * Samples latency every PERIODIC_REFRESH_MILLIS, with the first sample one period after start.
     * run() executes on the Timer's own thread, not the UI thread. The Timer itself is not kept,
     * so liveLatencyTask is the only handle for cancelling.
     */
    private void startLiveLatencyTimer()
    {
        liveLatencyTask = new TimerTask() {
            public void run() {
                // Samples are taken only while a report exists and state is PLAYING. Paused,
                // buffering or stopped periods do not skew the statistics.
                if(sessionReport == null) return;
                if(state != InternalState.PLAYING) return;
                int latency = getCurrentLiveLatency() / 1000;
                // A negative latency is treated as unavailable and is not counted.
                if(latency >= 0) {
                    Integer min = (Integer) sessionReport.getValue("live_latency_min");
                    Integer max = (Integer) sessionReport.getValue("live_latency_max");
                    Integer avg;
                    // retryCount holds the running sum of samples and lastSeekPosition holds the
                    // sample count. Both feed the average below.
                    retryCount += latency;
                    ++lastSeekPosition;
                    // A stored minimum of -1 means no sample has been recorded yet, so the first
                    // sample becomes the minimum.
                    if (min == -1 || latency < min) sessionReport.newValue("live_latency_min", latency);
                    if (latency > max) sessionReport.newValue("live_latency_max", latency);
                    // Integer division truncates. For example, samples 3, 4 and 6 give 13 / 3 = 4.
                    avg = Integer.valueOf((int)((retryCount ) / (lastSeekPosition)));
                    sessionReport.newValue("live_latency_average", avg);

                }
            }
        };
        new Timer("LiveLatencyTimer").scheduleAtFixedRate(liveLatencyTask , PERIODIC_REFRESH_MILLIS, PERIODIC_REFRESH_MILLIS);
    }

    private void sendRefreshMessage() {
        if ((eventHandler2!=null) && (true==mIsSurfaceReady)) {
            // Removing any queued refresh first keeps at most one pending PERIODIC_REFRESH_MSG.
            eventHandler2.removeMessages(PERIODIC_REFRESH_MSG);
            Message message = eventHandler2.obtainMessage(PERIODIC_REFRESH_MSG);
            eventHandler2.sendMessage(message);
        }
    }

    /**
     * Sends an experience report only when the success/fail buffer pair has changed from the
     * values stored in default SharedPreferences.
     */
    private void reportExperience() {
        //Get value of success buffer and fail buffer
        int successBuffer = -1;
        int failBuffer = -1;
        try {
            successBuffer = QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();
            failBuffer = Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();
        } catch (Exception e) {
            // An exception from either call leaves both values at -1, so both fall back to the
            // cached values.
            successBuffer = -1;
        }

        if (-1 == successBuffer)
            successBuffer = cachedSuccessBuffer;
        if (-1 == failBuffer)
            failBuffer = cachedFailBuffer;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // The default of -2 can never equal a real value or the -1 marker. With nothing stored
        // yet, any known value counts as a change.
        mSubtitleTrack = preferences.getInt("SUCCESS_BUFFER", -2);
        currentTrackIndex = preferences.getInt("FAIL_BUFFER", -2);
        // A report needs at least one known value, at least one non-zero value, and a difference
        // from the stored pair.
        if (-1 != successBuffer || -1 != failBuffer) {
            if (0 != successBuffer || 0 != failBuffer) {
                if (mSubtitleTrack != successBuffer || currentTrackIndex != failBuffer) {
                    VOSystemInfoRetriever.retrieve(false);
                    String sdk = VOPlayer.getSdkVersionTag(appContext);
                    VOFragmentationManager.sendExperienceReport(appContext, sdk, failBuffer, successBuffer);
                }
            }
        }
    }

    // native calls
    private native int M0E2Q0E3Q0IyMkVBNDFFNDhEMTFFNkExOEIyNzBGNDk();

    private native void M0E3RUFBMzFCRTU2NERCQzhGNkU3MEQ4MDVCN0Q2OUI(String path);

    private native void M0VGN0REMzk0Q0EwNERFNkI4QTY5MjkzNzNDRjk4MTg(int mode);

    private native void MDA5MkY4RjY0MjlBNEREMzlFM0Y2QTk3Qjg1NEFCNTQ(java.nio.Buffer buffer, int length);

    private native int MDA5MkY4RjY0MjlBNEREMzlFM0Y2QTk3Qjg1NEFCNTQSize();

    private native void MDFDRUQ1OEI5NDE3NEY4QkI2MTg5Rjg0REE2QkMwRkU(int id, boolean value) throws IllegalArgumentException, UnsupportedOperationException;

    private native int MDFGNkRBNEE1RDZCNEY4NEE1NTJFNkIwQ0QwQjM2RUY();

    private native int MDFGNkRBNEE1RDZCNEY4NEE1NTJFNkIwQ0QwQjM2RUYAbsolute();

    private native void MDQzMUY3MjVCNjI4NDIzMUFCRjg5RDQ1RDE2NEM2NkM(String source, int size) throws IOException, UnsupportedOperationException;

    private native void MDY2RjAyREQzOUMwNDg3RkIwRjEyQjQ3MjQ3NDZBODQ(boolean value) throws IllegalStateException;

    private native void MDY4MUQ4MjQ0OUM0NDMwRUFBOUY3MDE5QzU0NjE5Mzg(java.nio.Buffer buffer);

    private native void MDdBNTA0OTY3QzdCNEZFRThBMjYzNEZEQzBENzY5Mzk(String name);

    private native void MEMzOTI0NkE5NThENDMxRTg0QUU4RkNBNkE4MkVCOEE(int level);

    private native void MEUyQTZFQzM5NEY3NEVGMDlGRERGQ0YxN0QyMUFFM0U(boolean active) throws UnsupportedOperationException;

    private native void MTUwRTdENjdCMDg5NERFMjg3NzBDRjcxQkUwRjg5NTI(String url);

    private native void MTc2NkVBOTEwNTVGNDgzOEJENDNBRTYwODI0MzRDMzE();

    private native boolean MTdCN0I4NEM0QkRENEMzNTg4NjQ3ODA4NUEwM0Y3Qjc();

    private native boolean MTkxRTBBQjcwREQ5NDI4Q0JBRTREMTA5MjFDNTZCMDI(Object object);

    private native int MTkxRTBBQjcwREQ5NDI4Q0JBRTREMTA5MjFDNTZCMDISize();

    private native int MUJERjY4RTEwQjdBNDhDMjkzNzEwNTg2OUQ0NDA0NTQ();

    private native void MUU0OEQ3QTlEMjlCNDNCQTg3NTBENzg5NjhFMzM5NjE(int index);

    private native void MUUyOTVGQzNGNzhFNEE0RkEzQjU0QkYyREU3Mzk1N0E(int index, boolean onOff, int level);

    private native boolean MUY4MjFGQkJFQjUwNDA3OUE3REE5Mzg2NjkwOUM1NTc();

    private native void MjBCNDAwNEREMDYxNEMxRUI3NjlGQUExRjg4RjIyNjc(boolean value) throws UnsupportedOperationException;

    private native int MjNENjlBNTMzNDcyNEZFQUI1QTI3NjJDNzQ3OEMwMUQ();

    private native int MjQ2NTAyQzU0NzNCNDg1N0FFMUM3NTQ5M0EwMzM3OEU(boolean value) throws UnsupportedOperationException;

    private native void MjcxNTYzREU2MjlDNDEwM0FDMzgwQjUxRDM4RUU3Qjg(String language);

    private native void MjgxMDZENTk1Q0JDNDhERUE4Q0JDNTNBOUFDQjVCRDA(int index, String language);

    private native void MkI0Nzc4NDA3ODZFNDgzQUIyQjY1NzM1N0QzRTkyNTI(java.nio.Buffer buffer, int left, int top, int id);

    private native void MzM0NjhCMzY2ODYxNEIwN0E4OTRBRTY2OTg3RjgwMjA(String agent);

    private native void MzQ5MkI2OTQxQ0UwNDgyQUExQjg3QjFDNUZGQzgxODM(int width, int height);

    private native void MzQxMjk3MTVEMUE3NENCNEFCQzM3N0E3MUJDMjQ4OTA(String url, int index);

    private native void MzU4NDEyOURDMDQzNDQ0Qzg3RkU1OTdFREM1RjczNjI(float left, float right, float scale);

    private native void MzY3QkUxRkE2RDc3NDFDMTg3RDdBNUIzQ0U3QzIyQzA(int delay);

    private native void MzhGMzI0MjQ2NDZBNDdGMzgwQzM4QUE5NDYwMERCRTE(java.nio.Buffer buffer);

    private native void MzkwNDdDNERCNjlBNDM1MTg1RDIzMzNBRTg5MEI4OUQ(String source);

    /**
     * The fragmentation report is sent only when VOFragmentationManager says one is required for
     * this context and SDK tag.
     */
    private void reportFragmentation() {
        VOSystemInfoRetriever.retrieve(false);
        String sdk = VOPlayer.getSdkVersionTag(appContext);
        if (true == VOFragmentationManager.isFragmentationReportRequired(appContext, sdk)) {
            VOFragmentationManager.sendFragmentationReport(appContext, sdk);
        }
    }

    private native void N0I3ODcxNjA5NUNFNEVGRTgwQThCNkZBNjU4RDBBM0E(boolean enable);

    private native void N0NEREQxRkM4NkFBNEZDNTk4RTM5MUNGMDIwMDVENjE(int speed);

    private native void N0U3NzVGQTlGMkEzNERBRDgyQTY5OTU4MUM2NDEzREU(boolean loop);

    private static native boolean N0UxMEYyODI1QkE0NDNCN0JDMTExQzZCQjhEODE4QjY(String licenseType, String request, int trialStatus, int licensedCount, boolean decodeRequest);

    private native void N0Y2QjA5ODZDNUI2NEMwMjhGRUE5OTRDQzFEQUIxN0I(java.nio.Buffer buffer, int length);

    private native int N0Y2QjA5ODZDNUI2NEMwMjhGRUE5OTRDQzFEQUIxN0ISize();

    private native void N0YyQjVENTM3NTc1NDkzRkFCQ0FDOUM4MkYwNzY1M0E(java.nio.Buffer buffer, int length);

    private native int N0YyQjVENTM3NTc1NDkzRkFCQ0FDOUM4MkYwNzY1M0ESize();

    private native void N0ZFN0EwOUQzQzQ4NEExNEI4MDQzNjIxMkRDRTIxQzc(boolean primary, int index);

    private native int NDJBMUIzNDI3NDFFNEQ4NUEwQURFQzE2NTM0MUY3OEM() throws UnsupportedOperationException;

    private native void NDMwNzdCOEZBN0VENDgxNEFBNzA2QUVCQTQ3NEUxQUM(String url, int index, String backup, int isH264);

    private native boolean NDQ0MzM0NjU1QjlFNDVDRUE1M0NEQUIzMEQ4OEY3QzU();

    private native void NDUxODFCQ0M1QUZBNEM0MkEwMzI3REE1ODgwRTMyMjg(String url);

    private final native static void NDYwNDFFQkEzOEQzNDY1NEIxMTI0NjlFNTc0NjNFQUE();

    private native void NDZEQTU2RTQxQkEyNDYzQzkyMTY4MjJEQjQ2N0IzMjY(String key);

    private native void NEIzRUM2MUNENjkwNDQ5MEFDOUZBNjk4NzkwMEQ0MUM(float rate);

    private native int NTMwOTE1NkVDQTZENEU2REJBOEJGMTFDODVBQTM0MDg(String name) throws UnsupportedOperationException;

    private native void NTMxMzM4NzdFNzRBNDVGQjhEODczNjMwMEY5NzQwRTM(int bandwidth);

    private native void NUQ0MDk2QjI3RjBBNEIwMjkwN0Q5OUQ5MUUwNkM3NDg();

    private native void NUQwODJBOEQxREZDNEU3MjhCOUU0MTk4OTdGMjVGOTA(int limit);

    private native void NUU5OTFGOUQ0OUVENDQxMTkyNjA5QTJEOENBNzE0NDE(int start, int length) throws IllegalArgumentException, UnsupportedOperationException;

    private native float NUUwODM1RUMxRUUyNDA3QzhGOTBDRjAxMURBRTlGRTQ();

    private native void NjFEMDk1RTE1QTE2NEY5Qzg4ODJBNzVBMkE3MzEzNDc(int width, int height);

    private native void NjFiZmY5MzkwNmRkNDFhMWI1MzFjY2UxZTk3ZWU1ODIK(boolean debug);

    private native void NjczNjY1OUMyMTY4NEExMUJDRjk2NjY4RjJBNTY2MTMK(boolean enable, Object listener);

    private native void NkE1NTg1QjBGMUYwNDU3NEFDMTRDNTM3RkMyNkZBN0E(int channel);

    private native void NkM0MkM1RDBEM0E5NEYzMTlGQjI0Q0FEQ0RDQjZCNjg(String cookie);

    private native void NkVGM0VCOEMyNDJENDQwNjk0OENDNUU5Q0I1RTc0MTM(Object obj) throws IllegalArgumentException, UnsupportedOperationException;

    private native void NkY0MkY3QzM3QTdBNDk2NkI2OTQ3MTcyNzAwOTQ1OUE(String host);

    private native void NkY4MUJEMDcwQzVDNDZGQ0E3NDRGNTNFOTczNDIzMzA(String referer);

    private native void NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(int width, int height);

    private native int NzI3MDVFQzVBMzc3NEE5NTk4REY4M0NGNkM4QTdBQzIK();

    private native int NzIxQjI5RTQ5RjY2NDczMThFQUNEOUNCMDIyMjE2MjE();

    private native int NzM2NjgyQUM4NkVGNDg3RDk1MTJDQjczNjAwQTk5RDUK();

    private native int NzMzM0I3MkJDMjczNEEyQUEyRjIyRTI0QjNEQkU2QTc(int index);

    private native int NzQ4OTQ5MTlDOTFENDQ1MDg4QzE4QTNBNUI2M0NDNEU();

    private native void NzQxOUJFMDY1OTQ4NDU3NUJFNjMwNzlGRTA2Qjk0QjI();

    private static native boolean Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(int flags);

    private native void NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3Qzk();

    private native void NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3QzkAt(double position, int seekFlags);


    private int currentTrackIndex = -1;
    private int mSubtitleTrack = -1;
    private int displayMode = 0;
    private int cachedHeight = -1;
    private int audioTrackIndex = -1;
    private int mSubtitleIndex = -1;
    private String sourceUrl = null;
    private boolean closeOnStop = false;
    private boolean flagG = false;
    private boolean flagH = false;
    private int cachedSuccessBuffer = -1;
    private int cachedFailBuffer = -1;
    private boolean live = false;
    private float playbackSpeed2 = 1.0f;

    private boolean flagS = false;
    private VOSubtitleFile[] mSubtitleFiles = null;
    private Context appContext = null;
    /**
     * The lifecycle starts at CREATED; the live-latency sampler checks this field for PLAYING.
     */
    private InternalState state = InternalState.CREATED;
    private boolean released = false;
    private VOSurfaceView surfaceView = null;
    private VOTIFVideoOverlayView overlayView = null;
    private CopyOnWriteArraySet<OnPreparedListener> preparedListeners;
    protected EventHandler eventHandler2;
    private String castUrl = null;
    private String codecType = null;
    private int altBitrateIndexA = 0;
    private int altBitrateIndexB = 0;
    private boolean debugLive = false;
    private boolean debugFlag = false;
    private static final int PERIODIC_REFRESH_MSG = 11004;
    /**
     * This is both the delay before the first live-latency sample and the interval between
     * samples.
     */
    private static final long PERIODIC_REFRESH_MILLIS = 5000;
    private String mSubtitleUrl = null;
    private String mSubtitleLanguage = null;

    private String licenseUrl = null;
    /**
     * These are the same initial values that releaseDrm() restores.
     */
    private com.telvanex.drm.impl.DrmAgent.EDrmType drmType = com.telvanex.drm.impl.DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
    private EDrmEngineType drmEngine = EDrmEngineType.DefaultEngine;
    private com.telvanex.drm.impl.PlayReadyDrmAgent playReadyAgent = null;
    private com.telvanex.drm.impl.SecondaryDrmAgent drmAgentC = null;
    private com.telvanex.drm.impl.TertiaryDrmAgent drmAgentD = null;
    private com.telvanex.drm.impl.VODrmAgent vodrmAgent = null;
    private com.telvanex.drm.impl.WidevineDrmAgent widevineAgent = null;
    private String drmCredential = null;
    private boolean adActive = false;
}
