package com.telvanex.voplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.TextureView;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.DrmSessionHandler;
import com.telvanex.drm.impl.PlayReadyAgent;
import com.telvanex.drm.impl.VodrmAgent;
import com.telvanex.drm.impl.WidevineAgent;
import com.telvanex.exceptions.VOException;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class VOPlayer {

    private static String drmDataPath = null;
    // set by native code when the SDK internal version is loaded
    private static String m329t7p6390828478410 = null;
    private static int drmIdVersionOne = 5;
    private String dataSourceUrl;
    private boolean casting;
    private int currentTrackIndex = -1;
    private VOSurfaceView surfaceView = null;
    private VOTIFVideoOverlayView overlayView = null;
    private boolean isStopRequested = false;
    private FrameCallbackHandler mFrameCallback = null;
    private PowerManager.WakeLock wakeLock = null;
    private float playbackSpeed2 = 1.0f;
    private VOSystemInfo systemInfo = null;
    private int codecType2 = 0;
    private boolean flagS = false;
    private int codecsType = -1;
    private boolean iptvEnabled = false;
    private boolean castAvailable = false;
    private int displayMode = 0;
    private boolean adsEnabled = false;
    private int currentBitrate = -1;
    private int alternateIndex = -1;
    private int cachedHeight = -1;
    private int audioTrackIndex = -1;
    private int mSubtitleIndex = -1;
    private String sourceUrl = null;
    private int cachedFailBuffer = -1;
    private Context m329t7p639082847841 = null;
    private VOPlaybackSessionReport sessionReport = null;
    private int lastSeekPosition = 0;
    private boolean isBuffering = false;
    private boolean mIsStopping = false;
    private boolean hasOverlay = false;
    private String mSubtitleLanguage = null;
    private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
    private EDrmEngineType drmEngine = EDrmEngineType.DefaultEngine;
    private PlayReadyAgent drmAgentD = null;
    private VodrmAgent vodrmAgent = null;
    private WidevineAgent widevineAgent = null;
    private boolean drmRequested = false;
    private String mSubtitleUrl = null;
    private Object castDevice = null;
    //ads
    private AdRequestOptions adRequestOptions = null;
    private boolean mAdRequestPending = false;
    private boolean mIsInBackground = false;
    private String auxiliaryData;
    protected EventHandler eventHandler2;

    private void setSubtitleUrl(String url) {
        mSubtitleUrl = url;
        // A null only clears the field; native is not called then.
        if (null != url) {
            ODE3MjU3ODA4QzY5NEFFM0I0NzhFRUQyOTgzN0VCRjA(mSubtitleUrl);
        }
    }

    private class OpenCheckThread extends Thread {
        @Override
        public void run() {
            // Message 11001 is posted only when preparation succeeds and a handler exists. In
            // every other case the state falls back to CREATED, but only if it is still
            // PREOPENING, so a state change made meanwhile is kept.
            if (preparePlayback()) {
                if (null != eventHandler2) {
                    Message m = eventHandler2.obtainMessage(11001);
                    eventHandler2.sendMessage(m);
                    return;
                }
            }
            if (PlayerState.PREOPENING == mPlayerState) {
                mPlayerState = PlayerState.CREATED;
            }
        }
    }

    private class PreopenCheckAltThread extends Thread {
        @Override
        public void run() {
            // Same pattern as OpenCheckThread, with message 11002 and waitForSurface as the gate.
            if (waitForSurface()) {
                if (null != eventHandler2) {
                    Message m = eventHandler2.obtainMessage(11002);
                    eventHandler2.sendMessage(m);
                    return;
                }
            }
            if (PlayerState.PREOPENING == mPlayerState) {
                mPlayerState = PlayerState.CREATED;
            }
        }
    }

    public enum DRMAgentVersion {
        UNKNOWN, VERSION_1, VERSION_2
    }

    private void applyVolumeIfNotFollower() {
        applyPlayerSettings();

        VOPlayerType type = VOPlayerType.TYPE_UNKNOWN;
        // The player type is queried only in the background. In the foreground it stays
        // TYPE_UNKNOWN, so the volume is always applied there.
        if (mIsInBackground) {
            type = getPlayerType();
        }

        if (VOPlayerType.TYPE_FOLLOWER != type) {
            // playbackSpeed2 is passed as the player-level volume.
            VOPlayer.this.setVolume(playbackSpeed2, VOVolumeType.VOVolumeTypePlayer);
        }
    }

    private void hideSurfaceLayouts() {
        if (null != surfaceView) {
            // Any exception from the view is swallowed so hiding never breaks the caller.
            try {
                surfaceView.hidePlayerLayouts();
            } catch (Exception e) {
                //nothing
            }
        }

    }

    private boolean isSurfaceValid() {
        // Every link of the chain is checked for null before isValid is called.
        return (null != surfaceView && null != surfaceView.i() && null != surfaceView.i().getHolder()
                && null != surfaceView.i().getHolder().getSurface() && true == surfaceView.i().getHolder().getSurface().isValid());
    }

    private boolean hasSurfaceView() {
        return (null != (surfaceView != null ? surfaceView.h() : null));
    }

    private boolean isTextureAvailable() {
        TextureView tv = null;
        if (null != surfaceView) {
            tv = (TextureView) surfaceView.j();

        }
        return (null != tv && tv.isAvailable());
    }

    private void setSubtitleLanguage(String language) {
        mSubtitleLanguage = language;
        // As with the URL, a null language is stored without calling native.
        if (null != language) {
            ODVGQkJCOEUzODE1NEFGRkFCRUMzNTA0OTkzOERGRjU(mSubtitleLanguage);
        }
    }

    public void addSecondaryContent(VOSecondaryContent secondaryContent) {
        OEIyMzE0MkJDRUU5NENDMjkyNTc4NkM2RTExNTMzRTg(secondaryContent);
    }

    public enum VOPlayerEnabledReports {
        REPORT_NONE, REPORT_CRASHES, REPORT_ERRORS, REPORT_ALL
    }

    public static void setEnabledReports(Context context, VOPlayerEnabledReports vo_player_enabled_reports) {
        VOCrashReporter.init(context);
        VOCrashReporter.setEnabledReports(vo_player_enabled_reports);
    }

    public static void updateCrashReportEnablementStatus(Context context) {
        VOCrashReporter.init(context);
        VOCrashReporter.updateCrashReportEnablementStatus();
    }

    public enum VOPlayerSeverity {
        SEVERITY_INFO, SEVERITY_WARNING, SEVERITY_ERROR
    }

    public static void logEvent(VOPlayerSeverity vo_player_severity, String tag, String logtext) {
        VOCrashReporter.logEvent(vo_player_severity, tag, logtext);
    }

    protected int getRenderedFrames() {
        return NzQ4OTQ5MTlDOTFENDQ1MDg4QzE4QTNBNUI2M0NDNEU();
    }

    public int decodeFrame(int millis) {
        return NzMzM0I3MkJDMjczNEEyQUEyRjIyRTI0QjNEQkU2QTc(millis);
    }

    protected boolean isFrameRendered() {
        return MUY4MjFGQkJFQjUwNDA3OUE3REE5Mzg2NjkwOUM1NTc();
    }

    public static boolean isOsTampered(Context context) throws VOException {
        boolean result = false;
        // Loaded before the agent version is read. Only VERSION_2 agents are asked; every other
        // version yields false.
        loadSdkInternalVersion(context);
        if (VOPlayer.DRMAgentVersion.VERSION_2 == getDRMAgentVersion()) {
            result = DrmAgent.isOsTampered(context);
        }
        return result;
    }

    private String getDrmSecurityInfo() throws VOException {

        Integer ratingMatLimit = -1;
        Integer sessionMatRating = -1;
        String deviceSecLevel = "None";
        String sdkVersion ;
        // Any failure while reading the version leaves sdkVersion as "", which is what
        // getEmbeddedSecurityLevel then receives.
        try{
            if (Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(drmIdVersionOne))
                sdkVersion = retrieveSdkInternalVersion(m329t7p639082847841).toLowerCase();
            else
                sdkVersion = DrmAgent.getDrmVersion(m329t7p639082847841).toLowerCase();
        }
        catch (Exception e){
            sdkVersion ="";
        }

        String securityLevel  = "";

        // Every branch returns text starting with a newline, e.g. "\nDRM: Widevine -> Security
        // level, Device:X,Session:Y". Below API 18 both parts read "None", because deviceSecLevel
        // keeps its default.
        switch (drmType) {
            case DRM_TYPE_PLAYREADY:
                if (EDrmEngineType.MediaDrm == drmEngine) {
                    if (Build.VERSION.SDK_INT >= 18) {
                        securityLevel = getAgentPlayready(EDrmEngineType.MediaDrm).getSecurityLevelString();
                        deviceSecLevel = getAgentPlayready(EDrmEngineType.MediaDrm).getMaxSecurityLevelString();
                    } else {
                        securityLevel = "None";
                    }
                    securityLevel = "Device:"+deviceSecLevel + ",Session:"+securityLevel;
                } else {
                    securityLevel = "Embedded:"+getEmbeddedSecurityLevel(sdkVersion);
                }
                securityLevel =
                        "\nDRM: " + "PlayReady -> Security level : " + securityLevel;
                break;
            case DRM_TYPE_UNKNOWN:
                securityLevel = "\nDRM: " + "Clear content";
                break;
            case DRM_TYPE_VERIMATRIX:
                securityLevel = "\nDRM: " + "Verimatrix -> Security level : Software";
                break;
            case DRM_TYPE_WIDEVINE:
                if (Build.VERSION.SDK_INT >= 18) {
                    securityLevel = getAgentWidevine().getSecurityLevelString();
                    deviceSecLevel = getAgentWidevine().getMaxSecurityLevelString();
                } else {
                    securityLevel = "None";
                }
                securityLevel = "\nDRM: " + "Widevine -> Security level, Device:" + deviceSecLevel + ",Session:"+securityLevel;
                break;
            case DRM_TYPE_VODRM:
                if (Build.VERSION.SDK_INT >= 18) {
                    securityLevel = getAgentVodrm().getSecurityLevelString();
                    deviceSecLevel = getAgentVodrm().getMaxSecurityLevelString();
                    try {
                        // If the agent throws, both maturity values stay -1 in the report.
                        ratingMatLimit = getAgentVodrm().getContentMaturityRatingThreshold();
                        sessionMatRating = getAgentVodrm().getMaturityRatingThreshold();
                    } catch (VOException e) {
                        //voDRM SDK gave exception so we do nothing and return default value
                    }
                } else {
                    securityLevel = "None";
                }
                securityLevel = "\nDRM: " + "voDrm -> Security level, Device:" + deviceSecLevel + ",Session:"
                        + securityLevel + ",sessionMR:" + sessionMatRating + ",contentMR:"
                        + ratingMatLimit;
                break;
            default:
                securityLevel = "\nDRM: " + "Unknown";
                break;
        }
        return securityLevel;
    }

    public static synchronized boolean runPlatformBenchmark(Context context,boolean flagClean,boolean runDrmChecks) {
        // Synchronized on the class, so benchmark runs never overlap. The third argument is always
        // false from here.
        return runPlatformBenchmarkInternal(context, flagClean,false,runDrmChecks);
    }


    public static boolean isPlatformBenchmarkUpToDate(Context context) {
        boolean result = true;

        // all three checks run, each one may have side effects
        boolean appVersionChanged = isAppVersionChanged(context);
        boolean osSignatureChanged = isOsSignatureChanged(context);
        boolean sdkVersionChanged = isSdkVersionChanged(context);
        // Up to date only when the stored app version, OS signature and SDK version all match the
        // current ones.
        if (appVersionChanged || osSignatureChanged || sdkVersionChanged) {
            result = false;
        }
        return result;
    }

    private static boolean isAppVersionChanged(Context context) {
        boolean result = true;

        final String PBPHelper = "VOPlayerBenchmarkPrefs";
        final String lastAppVersionCode = "lastAppVersionCode";

        SharedPreferences settings = context.getSharedPreferences(PBPHelper, Context.MODE_PRIVATE);

        // The default of -1 means a never-stored value counts as changed, unless getAppVersionCode
        // itself returns -1.
        int appVersionFromPref = settings.getInt(lastAppVersionCode, -1);
        int applicationVersion = VOPlayer.getAppVersionCode(context);

        if (appVersionFromPref == applicationVersion) {
            result = false;
        }
        return result;
    }

    private static boolean isOsSignatureChanged(Context context) {
        boolean result = true;
        final String PBPHelper = "VOPlayerBenchmarkPrefs";
        final String lastOSSignature = "lastOSSignature";

        SharedPreferences settings = context.getSharedPreferences(PBPHelper, Context.MODE_PRIVATE);
        String osSignatureFromPref = settings.getString(lastOSSignature, "");

        // The match is case-insensitive. A missing entry reads as "", which differs from any
        // non-empty signature.
        if (osSignatureFromPref.equalsIgnoreCase(getOsSignature())) {
            result = false;
        }
        return result;
    }

    private static boolean isSdkVersionChanged(Context context) {

        boolean result = true;
        final String PBPHelper = "VOPlayerBenchmarkPrefs";
        final String lastSDKVersion = "lastSDKVersion";
        SharedPreferences settings = context.getSharedPreferences(PBPHelper, Context.MODE_PRIVATE);
        String sdkVersionFromPref = settings.getString(lastSDKVersion, "");

        // The internal version is loaded before getSdkVersion is read. The match here is
        // case-sensitive.
        VOPlayer.loadSdkInternalVersion(context);
        String sdkVersion = VOPlayer.getSdkVersion(context);
        if (sdkVersionFromPref.equals(sdkVersion)) {
            result = false;
        }
        return result;
    }

    private static String getOsSignature() {
        // Plain concatenation without separators, e.g. RELEASE "9", INCREMENTAL "abc", SDK_INT 28
        // gives "9abc28".
        String result = Build.VERSION.RELEASE;
        result += Build.VERSION.INCREMENTAL;
        result += Build.VERSION.SDK_INT;
        return result;
    }

    protected static String retrieveSdkInternalVersion(Context context){
        // Cached once non-null and trimmed. While native leaves it null, every call tries to load
        // again.
        if (m329t7p6390828478410 == null) {
                loadSdkInternalVersion(context);
            if (null != m329t7p6390828478410) {
                m329t7p6390828478410 = m329t7p6390828478410.trim();
            }
        }
        return m329t7p6390828478410;
    }

    private static void loadSdkInternalVersion(Context context) {
        if (m329t7p6390828478410 == null) {
            // The license file is copied before the native call, which reads from drmDataPath.
            copyLicenseFile(context);
            // native code fills in the SDK internal version
            QjM0NUNDMjRFMEJDNDQzNzgzREI4OUVFMEQzQzM0NkQ(drmDataPath);
            if (null != m329t7p6390828478410) {
                m329t7p6390828478410 = m329t7p6390828478410.trim();
            }
        }
    }

    private void initFilesDir(Context context) {
        File filesDir = context.getFilesDir();
        if (null != filesDir) {
            sourceUrl = filesDir.getAbsolutePath();
            MDdBNTA0OTY3QzdCNEZFRThBMjYzNEZEQzBENzY5Mzk(sourceUrl);
        }
    }

    // falls back to default limits when the device has no recommendation
    private void initMaxBitrates(Context context) {
        // Only negative values are replaced, so limits set earlier are kept. Only -1 maps to the
        // defaults of 49999 and 99999.
        if (cachedHeight < 0) {
            cachedHeight = VODeviceAdaptation.getRecommendedMaxBitrate(context, false);
            if (cachedHeight == -1) {
                cachedHeight = 49999;
            }
        }
        if (audioTrackIndex < 0) {
            audioTrackIndex = VODeviceAdaptation.getRecommendedMaxBitrate(context, true);
            if (audioTrackIndex == -1) {
                audioTrackIndex = 99999;
            }
        }
        // Unlike the two limits above, this one is recomputed on every call.
        mSubtitleIndex = getDeviceVideoLimit(context);
        RUM2MUFGQURBRTFGNEEzMEEwOTZEMTNBMUFENEEwRkY(cachedHeight, audioTrackIndex, mSubtitleIndex);
    }

    // called from native code to post player events
    private static void m2yugdva7tpoe4A1(Object playerRef, int what, int arg1, int arg2, Object obj) {
        if (playerRef == null) {
            return;
        }
        VOPlayer player = (VOPlayer) ((WeakReference) playerRef).get();
        if (player == null) {
            return;
        }
        if (!handleEventImmediately(player, arg2, obj)) {
            if (null != player.eventHandler2) {
                Message m = player.eventHandler2.obtainMessage(what, arg1, arg2, obj);
                player.eventHandler2.sendMessage(m);
            }
        }
    }

    /**
     * Returns the same array, not a copy, for null or an out-of-range index; an empty array
     * therefore comes back as is. Otherwise it returns a new array one shorter, e.g. [a,b,c] with
     * index 1 gives [a,c].
     */
    public static WeakReference[] remove(WeakReference[] array, int index) {

        if (array == null || index < 0 || index >= array.length) {
            return array;
        } else {

            WeakReference[] anotherArray = new WeakReference[array.length - 1];

            for (int i = 0, k = 0; i < array.length; i++) {
                if (i == index) {
                    continue;
                }
                anotherArray[k++] = array[i];
            }

            return anotherArray;
        }
    }

    private void onIdle() {
    }

    private boolean isCastActive() {
        // Returns false without calling isCastSupported when cast is not available.
        if (!castAvailable) {
            return false;
        }
        return isCastSupported(m329t7p639082847841);
    }

    private Boolean isMulticastStream() {
        // The scheme check ignores case. getStreamUri is called again for each test.
        return getStreamUri() != null && (getStreamUri().toLowerCase().startsWith("rtp://")
                || getStreamUri().toLowerCase().startsWith("udp://"));
    }

    private boolean checkDeviceCapability() {
        return hasDeviceCapability(m329t7p639082847841);
    }

    protected void applyAspectParams(int mode, float ratio, int width, int height, int offset) {
        RjQ2QkJGQ0U5MkY3NDMwMjkzREY2MjNDMDU2NUJDOUU(mode, ratio, width, height, offset);
    }

    protected void applyDisplayFlag(int flag) {
        MEMzOTI0NkE5NThENDMxRTg0QUU4RkNBNkE4MkVCOEE(flag);
    }

    protected void setVideoScale(float x, float y, float z) {
        YTVhZTU2NzE0NGM4NGNiZmEwZWRkYWUwNWFkMjMwZWQK(x, y, z);
    }

    protected void setVideoTransform(float x, float y, float z) {
        MzU4NDEyOURDMDQzNDQ0Qzg3RkU1OTdFREM1RjczNjI(x, y, z);
    }

    protected void setVideoMode(int mode) {
        OTUyNTMxQkU1MzI4NDJDRjkyM0U2NDA2MzNBMDE3NUM(mode);
    }

    protected void setNativeOption(boolean enabled) {
        NjFiZmY5MzkwNmRkNDFhMWI1MzFjY2UxZTk3ZWU1ODIK(enabled);
    }

    protected DrmSessionHandler getDrmSessionHandler() {

        // PlayReady, voDrm and Widevine have session handlers; every other type, clear content
        // included, yields null.
        switch (drmType) {
            case DRM_TYPE_PLAYREADY:
                return drmAgentD;
            case DRM_TYPE_VODRM:
                return vodrmAgent;
            case DRM_TYPE_WIDEVINE:
                return widevineAgent;
        }
        return null;
    }

    private void resetSurface() {
        if (surfaceView != null) {
            surfaceView.c();
        }
    }

    protected void enableWmkIfRequested(boolean enable) {
        // Passing false leaves any flag already set untouched.
        if (enable == true) {
            setWmkFlag(WmkFlag.ENABLE_WMK_FOR_CLEAR_CONTENT);
        }
    }

    protected void setAudioFlag(boolean enabled, int value) {
        N0ZFN0EwOUQzQzQ4NEExNEI4MDQzNjIxMkRDRTIxQzc(enabled, value);
    }

    public void enableDrmHeaderChangesProcessing() {
        drmRequested = true;
    }

    // Change display mode at runtime
    public void changeDisplayMode(int dispMode) {
        // When this check holds, mode 2 is turned into 1. The adjusted value is what gets applied
        // and stored in displayMode.
        if (QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY()) {
            if (2 == dispMode)
                dispMode = 1;
        }

        REZFQTRFNUFCRTA3NEFGRkJBQTlGMDcxNEFFOUM0MUE(dispMode);

        if (null != surfaceView) {
            // A failed aspect-ratio update is ignored so the layout update below still runs. The
            // overlay call has no such guard.
            try {
                surfaceView.a(getPixelAspectRatio());
            } catch (IllegalArgumentException | NullPointerException e) {
            }
            surfaceView.a(dispMode, getVideoWidth(), getVideoHeight());
        }

        if (null != overlayView) {
            overlayView.setVideoPixelAspectRatio(getPixelAspectRatio());
            overlayView.a(dispMode, getVideoWidth(), getVideoHeight());
        }
        displayMode = dispMode;
    }

    // updates the buffering report
    private void updateBufferingReport(int percent) {
        if (null == sessionReport)
            return;

        // At 100 or more, buffering ends and both flags are cleared. Below 100, a "new_buffering"
        // entry with the percentage is recorded only while isBuffering is false.
        if (percent >= 100) {
            if (!isBuffering)
                sessionReport.newValue("end_buffering", null);

            if (mIsStopping) {
                sessionReport.newValue("end_buffering_start", null);
            }
            mIsStopping = false;
            isBuffering = false;
        } else {
            if (!isBuffering) {
                sessionReport.newValue("new_buffering", percent);
            }
        }
    }

    // updates UI elements, if the player is there
    private void updateSurfaceIfNeeded() {
        // Nothing happens without a view or when the native check is false.
        if (null == surfaceView || !QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY())
            return;

        surfaceView.b();
    }

    private ByteBuffer allocateNativeBuffer() {
        // Returns null for a size of zero or less. Otherwise the buffer is exactly the reported
        // size and the same count is passed on to fill it.
        int count = MDA5MkY4RjY0MjlBNEREMzlFM0Y2QTk3Qjg1NEFCNTQSize();
        if (count <= 0)
            return null;
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(count);
        if (null != byteBuffer) {
            MDA5MkY4RjY0MjlBNEREMzlFM0Y2QTk3Qjg1NEFCNTQ(byteBuffer, count);
        }
        return byteBuffer;
    }

    private ByteBuffer allocateSmallBuffer() {
        // Fixed size of 16 bytes, with no size query.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(16);
        if (null != byteBuffer) {
            MzhGMzI0MjQ2NDZBNDdGMzgwQzM4QUE5NDYwMERCRTE(byteBuffer);
        }
        return byteBuffer;
    }

    private ByteBuffer allocateSmallBufferAlt() {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(16);
        if (null != byteBuffer) {
            MDY4MUQ4MjQ0OUM0NDMwRUFBOUY3MDE5QzU0NjE5Mzg(byteBuffer);
        }
        return byteBuffer;
    }

    private ByteBuffer allocateSecureBuffer() {
        int count = N0YyQjVENTM3NTc1NDkzRkFCQ0FDOUM4MkYwNzY1M0ESize();
        if (count <= 0)
            return null;
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(count);
        if (null != byteBuffer) {
            N0YyQjVENTM3NTc1NDkzRkFCQ0FDOUM4MkYwNzY1M0E(byteBuffer, count);
        }
        return byteBuffer;
    }

    public void closeSubtitleFile() throws UnsupportedOperationException {
        // The display is cleared before the subtitle file is closed and the state is reset.
        clearSubtitleDisplay();
        RTVDNUYxOEY5QjU5NEIyQUIwQkUyMkRBMzA2NUY5Rjg();
        resetSubtitleState();

    }

    public void adSetRequest(String adRequest, AdRequestType reqType) throws IOException, IllegalArgumentException {

        if(mAdRequestPending) {
            try {
                dataSourceUrl = "adonly://"+adRequest.substring(adRequest.lastIndexOf("/"));
                Q0M0MTM5NDMyRDUyNDY5NDg4NEUxQjRBMDhDNTkyRkQ(dataSourceUrl);
            }catch (Exception e ){
                e.printStackTrace();
            }
        }
        // The request type crosses as its ordinal, so the declaration order of AdRequestType must
        // stay fixed. A null reqType throws here.
        RUI2NkNCMjhBOEY2NDQ1REFDQ0M2RjkyRkI1Qzk1NzQ(adRequest,reqType.ordinal(),adRequestOptions);
    }

    public void enableAdOnly(boolean adOnly){
        mAdRequestPending = adOnly;
    }

    public void enableSubtitlesOSD(boolean enabled) {
        if (enabled) {
            hasOverlay = true;
        } else {
            // Turning the OSD off also clears what is currently shown; turning it on redraws
            // nothing.
            hasOverlay = false;
            clearSubtitleDisplay();
        }


    }


    /**
     * Order matters: adSetRequest passes ordinal() rather than the name.
     */
    public enum AdRequestType {
        AD_REQUEST_VAST_URI,
        AD_REQUEST_VAST_BUFFER,
        AD_REQUEST_VMAP_URI,
        AD_REQUEST_VMAP_BUFFER
    }

    public enum VOPlayerType {
        TYPE_FOLLOWER, TYPE_LEADER, TYPE_UNKNOWN
    }

    public enum VOVolumeType {
        VOVolumeTypePlayer, VOVolumeTypeDevice
    }

    public enum EDrmEngineType {
        DefaultEngine, Embedded, MediaDrm
    }

    public boolean canVideoExperienceBeEnabled() throws UnsupportedOperationException {
        boolean result = OUM1NEQwMUQwRTVCNDM5MEI5M0E1MTFCQ0RDM0VEM0U();
        return result;
    }

    public void cancelSecondaryContent() {
        JarSoAlignedRkJDRjJEMkFGRTZDNDgzOUIwMEVFRjgwNTQ4Q0ZDNTc090005();
    }

    protected float getPixelAspectRatio() {
        return NUUwODM1RUMxRUUyNDA3QzhGOTBDRjAxMURBRTlGRTQ();
    }

    private static final class PlayerHandler2 extends Handler {
        WeakReference<VOPlayer> mPlayerRef;

        public PlayerHandler2(WeakReference<VOPlayer> ref) {
            mPlayerRef = ref;
        }

        @Override
        public void handleMessage(Message m) {
            // Holds only a weak reference, so a queued message does not keep the player alive.
            // Messages that arrive after collection are ignored.
            if (null != mPlayerRef.get()) {
                mPlayerRef.get().handleMessage2(m);
            }
        }
    }

    private static class MultiViewConfigSnapshot {
        public int m329t7p6390828478466 = 0;

        public MultiViewConfigSnapshot() {
        }
    }

    private static enum WmkFlag {
        WMK_SURFACE_CHECKED, ENABLE_WMK_FOR_CLEAR_CONTENT
    }

    private enum PlayerState {
        CREATED, PREOPENING, OPENING, PREPARED, PLAYING, PAUSED, BUFFERING, STOPPED, RELEASING
    }
}
