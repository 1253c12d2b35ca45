package com.telvanex.voplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.telvanex.common.VOLibraryLoader;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.DrmAgentImpl;
import com.telvanex.drm.impl.DrmSessionHandler;
import com.telvanex.drm.impl.PlayReadySessionHandler;
import com.telvanex.drm.impl.VoDrmNativeHandler;
import com.telvanex.drm.impl.VoDrmPluginHandler;
import com.telvanex.drm.impl.WidevineSessionHandler;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer {

    private static final String SDK_VERSION_STRING_PREFIX = "VOPlayer-";
    private static final String SDK_VERSION_STRING_SEPARATOR = "_";
    private static final String SDK_VERSION_STRING_DEBUG = "Debug";
    private static final String SDK_VERSION_STRING_RELEASE = "Release";

    public enum DRMAgentVersion {
        UNKNOWN,
        VERSION_1,
        VERSION_2,
    }

    private static WeakReference latestPlayerRef;
    private static WeakReference[] playerRefs;
    private static DRMAgentVersion sDrmAgentVersion = DRMAgentVersion.UNKNOWN;
    private static String sCachedToken = null;
    private static int sCachedIndex = -1;
    private static boolean sCachedFlagA = false;
    private static boolean sCachedFlagB = false;

    // Feature identifiers queried from the native library
    private static int FEATURE_ID_RELEASE_BUILD = 3;
    private static int FEATURE_ID_VERSION_1 = 5;
    private static int FEATURE_ID_PLAYREADY_A = 6;
    private static int FEATURE_ID_PLAYREADY_B = 7;
    private static int FEATURE_ID_VERIMATRIX = 8;

    private static final int EVENT_PLAYER_INFO_UPDATE = 100;
    private static final int MESSAGE_OPEN_COMPLETE = 11001;

    private static final int SERVER_DOWN = 4000;
    private static final int PERSONALIZATION_DOWN = 4001;
    private static final int LICENSE_DOWN = 4002;

    private boolean casting;
    private int currentTrackIndex = -1;
    private VOSurfaceView surfaceView = null;
    private VOTIFVideoOverlayView overlayView = null;
    private VOSurfaceView altSurfaceView = null;
    private boolean isStopRequested = false;
    private FrameCallbackHandler mFrameCallback = null;
    private PowerManager.WakeLock wakeLock = null;
    private float playbackSpeed2 = 1.0f;
    private VOSystemInfo systemInfo = null;
    private boolean iptvEnabled = false;
    private int displayMode = 0;
    private int cachedHeight = -1;
    private int audioTrackIndex = -1;
    private int mSubtitleIndex = -1;

    private Context appContext = null;
    private VOPlaybackSessionReport sessionReport = null;
    TimerTask liveLatencyTask = null;
    private int lastSeekPosition = 0;
    private int retryCount = 0;
    private boolean reportPending = false;
    private PlayerHandler2 eventHandler = null;
    private boolean mIsSurfaceReady = false;
    private boolean drmOutputEnabled = true;
    private String codecType = null;

    private int altBitrateIndexA = 0;
    private int altBitrateIndexB = 0;

    private boolean debugLive = false;
    private boolean debugFlag = false;

    private final Object cryptoLock = new Object();
    private boolean cryptoInProgress = false;
    private String licenseUrl = null;
    private DrmAgentImpl playReadyAgent = null;
    private int errorCode = 0;
    private PersonalizationThread keyThread = null;
    private ArrayList<LicenseThread> drmThreads = null;
    private String castUrl = null;
    private String drmCredential = null;
    private Object castDevice = null;
    private boolean auxiliaryFlag = false;
    private boolean isInBackground = false;
    
    private enum PlayerState {
        CREATED,
        PREOPENING,
        OPENING,
        PREPARED,
        PLAYING,
        PAUSED,
        BUFFERING,
        STOPPED,
        RELEASING,
    }

    public enum EUniqueIdentifierType {
        VOPLAYER_ID,
        LEGACY_CSP_ID,
        LEGACY_QUICKPLAYER_ID,
        DEFAULT_ID,
        VOPLAYER_EXTENDED_ID,
        VOPLAYER_LONG_ID
    }

    public enum EDrmType {
        PLAYREADY,
        WIDEVINE,
        VODRM,
        FAIRPLAY,
        VERIMATRIX
    }

    private enum WmkFlag {
        WMK_SURFACE_CHECKED,
        ENABLE_WMK_FOR_CLEAR_CONTENT
    }

    private class OpenCheckThread extends Thread {
        
        /**
         * On failure the state goes back to CREATED only if it is still PREOPENING, so a state set
         * meanwhile by another call is kept. A successful prepare with no handler takes the same
         * path.
         */
        @Override
        public void run() {
            if (preparePlayback() && (eventHandler2 != null)) {
                Message msg = eventHandler2.obtainMessage(MESSAGE_OPEN_COMPLETE);
                eventHandler2.sendMessage(msg);
            } else if (PlayerState.PREOPENING == state) {
                state = PlayerState.CREATED; 
            }
        }
    }

    protected PlayerHandler eventHandler2 = null;

    /**
     * Holds the player weakly so queued messages do not keep it alive. Messages that arrive after
     * the player is collected are dropped.
     */
    private static final class PlayerHandler2 extends Handler {
        WeakReference<VOPlayer> mPlayerRef;

        public PlayerHandler2(WeakReference<VOPlayer> voReference) {
            mPlayerRef = voReference;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mPlayerRef.get() != null) {
                mPlayerRef.get().handleMessage2(msg);
            }
        }
    }

    private String logTag = null;

    public enum VOPlayerType {
        TYPE_FOLLOWER,
        TYPE_LEADER,
        TYPE_UNKNOWN,
    };

    private CopyOnWriteArraySet<OnPreparedListener> preparedListeners;

    public enum VOMediaType {
        VOMediaTypeUnkwown,
        VOMediaTypeVideo,
        VOMediaTypeAudio
    }

    private void sendCrashReport(VOPlayer player, int errorCode, int extendedCode) {
        // A null player sends nothing. The report text joins both codes in hex, for example "0x1 &
        // 0x3e8".
        if (player == null) {
            return;
        }
        VOCrashReporter.sendErrorReport(player,
                "0x" + Integer.toHexString(errorCode) + " & 0x" + Integer.toHexString(extendedCode), false);
    }

    /**
     * The native toggle is skipped while casting. The cast state is refreshed only on activation.
     */
    private void setActive(boolean activate) {
        if(activate){
            iptvEnabled = true;
            if(!isCasting()){
                MDY2RjAyREQzOUMwNDg3RkIwRjEyQjQ3MjQ3NDZBODQ(true);
            }
            updateCastState();
        } else {
            iptvEnabled = false;
            if(!isCasting()){
                MDY2RjAyREQzOUMwNDg3RkIwRjEyQjQ3MjQ3NDZBODQ(false);
            }
        }
    }

    /**
     * Returns null when either frame dimension is zero or negative. Otherwise the frame is read
     * into a direct buffer and copied into a new RGB_565 bitmap.
     */
    private Bitmap captureFrame(int seekMode) {

        Bitmap b = null;

        int width = RTMzNjdGRjI1NEE4NENENjk5QUFDM0Y1RkQ3QkQzQkE();
        int height = MjNENjlBNTMzNDcyNEZFQUI1QTI3NjJDNzQ3OEMwMUQ();

        if (width <= 0 || height <= 0)
            return null;

            b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            // RGB_565 uses 2 bytes per pixel, so a 1280x720 frame needs 1280 * 720 * 2 = 1,843,200
            // bytes.
            ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 2);
            ShortBuffer shortbuffer = buffer.asShortBuffer();

            shortbuffer.position(0);

            MkI0Nzc4NDA3ODZFNDgzQUIyQjY1NzM1N0QzRTkyNTI(shortbuffer, width, height, seekMode);

            // The position is rewound after the native fill so that copyPixelsFromBuffer reads
            // from the first pixel.
            shortbuffer.position(0);

            b.copyPixelsFromBuffer(shortbuffer);

        return b;
    }

    private String getSecurityLevels(String drmType) {
    	// The result has the form "Plugin:<level> Native:<level>", with "NA" for an unsupported
    	// plugin. The native level is queried only when drmType contains "vodrm", and the match is
    	// case sensitive.
    	DrmSessionHandler localHandler = new VoDrmPluginHandler(appContext, this);
        String levels = "Plugin:"
                + (localHandler.isSupported() ? localHandler.getMaxSecurityLevelString() : "NA");

        VoDrmNativeHandler nativeHandler;
        if(drmType.contains("vodrm")) {
            nativeHandler = new VoDrmNativeHandler(appContext, this);
        } else {
            nativeHandler = null;
        }
        levels += " Native:"
                + (nativeHandler != null ? nativeHandler.getMaxSecurityLevelString() : "NA");

        return levels;
    }

    private void recordTermination(int internalEventId, int extendedCode) {
        if (sessionReport == null) {
            return;
        }

        // The session is paused at the current position before the termination value is recorded.
        sessionReport.pauseSession(getCurrentPosition());
        String details = "";
        switch (internalEventId) {
        case 1:
                // All bits of the mask must be set in extendedCode for the " VMX" suffix to apply.
                if ((extendedCode & 0x85040000) == 0x85040000) {
                details = " VMX";
            }
                break;

        case SERVER_DOWN:
            details = " Network";
                switch(extendedCode) {
                case PERSONALIZATION_DOWN:
                details += " down";
                    break;
                case LICENSE_DOWN:
                    details += " no file";
                    break;
                default:
                    break;
                }
                break;

        case 1000:
                if (extendedCode == 1008){
                    details = " HD not supported";
            } else if (extendedCode == 1009) {
                    details = " No alternate supported";
                }
                break;

        default:
                break;
            }
        // The value has the form "0x<event> & 0x<extended><details>". For example, event 4000 with
        // extended code 4002 is recorded as "0xfa0 & 0xfa2 Network no file".
        String value = "0x" + Integer.toHexString(internalEventId) + " & "
                + "0x" + Integer.toHexString(extendedCode) + details;
        sessionReport.newValue("terminated_code", value);
    }

    private void setDrmEnabled(boolean enabled) {
        try {
            // The field is updated before the native call, so it keeps the new value even if that
            // call throws.
            this.drmOutputEnabled = enabled;
            MEUyQTZFQzM5NEY3NEVGMDlGRERGQ0YxN0QyMUFFM0U(enabled);
        } catch (IllegalStateException e) {
        } catch (UnsupportedOperationException e) {
        }
    }

    private static boolean isSdkEnabled(Context context) {
        initSdk(context);
        return sCachedFlagA;
    }

    private static boolean isSdkCastEnabled(Context context) {
        initSdk(context);
        return sCachedFlagB;
    }

    protected static String getSdkCustomer(Context context) {
        initSdk(context);
        return sCachedToken;
    }

    private void setMode(int playbackMode) {
        applyMode(playbackMode);
    }

    private void reportPlayerInfoNote(String message) {
        NkM0MkM1RDBEM0E5NEYzMTlGQjI0Q0FEQ0RDQjZCNjg(resolveAssetPath(appContext, message));
    }
    
    /**
     * Debug info is collected before the view check. A failure there only leaves it out of the
     * text.
     */
    private void updatePlayerInfo(boolean isEnabled) {
    	String debugInfo = null;
    	try {
    		debugInfo = collectDebugInfo();
    	} catch (VOException e) {}
    	
        boolean hasSurface = ((this.surfaceView != null) || (this.overlayView != null));
        // Does nothing when neither view exists.
        if (false == hasSurface) {
            return;
        }
        
        try {
            String value = null;
            if (isEnabled && (sessionReport != null)) {
                VOPlayerType localType = VOPlayerType.TYPE_UNKNOWN;
                // The player type is looked up only while in the background. Otherwise the full
                // text is always built.
                if (isInBackground) {
                    localType = getPlayerType();
                }

            if(VOPlayerType.TYPE_FOLLOWER == localType) {
                value = "DEMO:" + logTag;
            } else {
                // Bitrates are shown in kbps by integer division, so 2,500,500 bps displays as
                // 2500kbps.
                value = "url:" + getStreamURL() + 
                        "\n" + "maxSwBr:" + cachedHeight + "kbps" + ",maxHwBr:" + audioTrackIndex + "kbps" + 
                        ",maxPlayableHeight:" + mSubtitleIndex +
                        "\n" + "r:" + getVideoWidth() + "x" + getVideoHeight() +
                        ",alt:" + getHttpStreamingAlternateBitrate() / 1000 + "kbps" + "(" + altBitrateIndexA + "/" + altBitrateIndexB + ")" +
                        ",bw:" + getHttpStreamingCurrentBitrate() / 1000 + "kbps" +
                        ",buf:" + getCurrentBufferLevel() + "ms" +
                        ",speed:" + getPlaybackSpeed() +
                        ",pts:" + getCurrentPTS() +
                        ",latency:" + getCurrentLiveLatency() + "ms" +
                        "\n" + "dispMode:" + displayMode +
                        " State : " + getState() +
                        ",codecType:" + codecType +
                        "\n" + "demoL:" + debugLive + ",debugN;" + debugFlag + sessionReport.toStringForPlayerInfo();
                // Codec names are appended only once prepared listeners exist.
                if (preparedListeners != null) {
                    value += "\n" + "acodec : " + getCodecName(VOPlayer.VOMediaType.VOMediaTypeAudio);
                    value += ", vcodec : " + getCodecName(VOPlayer.VOMediaType.VOMediaTypeVideo);
                }
                
                if(null != debugInfo) {
                    value += debugInfo;
                }
            }
                if (this.surfaceView != null) {
                    this.surfaceView.setPlayerInfoText(value);
                }

                if (this.overlayView != null) {
                    this.overlayView.setPlayerInfoText(value);
                }
        } else {
            if (this.surfaceView != null) {
                    this.surfaceView.setPlayerInfoText(null);
                }

            if (this.overlayView != null) {
                    this.overlayView.setPlayerInfoText(null);
                }
            }
        } catch (Exception e) {
        }
    }

    protected static String getSdkVersionTag(Context context) {
        String output = retrieveSdkInternalVersion(context);
        // Keeps only the text after "VOPlayer-" and turns dots into underscores. For example
        // "VOPlayer-4.2.1" becomes "4_2_1". Input without the prefix is only converted.
        if (output.contains(SDK_VERSION_STRING_PREFIX)) {
            output = output.split(SDK_VERSION_STRING_PREFIX)[1];
        }

        return output.replace(".", SDK_VERSION_STRING_SEPARATOR);
    }

    /**
     * Missing version or device id values are recorded as "Unknown". The latency task is cancelled
     * and the seek and retry counters are reset before the report is sent. The session reference
     * is cleared even when there was no report.
     */
    private void endSession() {
        if (null != sessionReport) {
            sessionReport.newValue("sdk_customer", getSdkCustomer(appContext));
            try {
            sessionReport.newValue("sdk_version", getSdkVersion(appContext));
            } catch (VOException e) {
                sessionReport.newValue("sdk_version", "Unknown");
            }
            try {
                sessionReport.newValue("device_id", getUniqueIdentifier(appContext));
            } catch (VOException e) {
                sessionReport.newValue("device_id", "Unknown");
            }
            sessionReport.pauseSession(getCurrentPosition());
            sessionReport.displayCurrentData();
            if (liveLatencyTask != null) {
                liveLatencyTask.cancel();
                liveLatencyTask = null;
            }
            lastSeekPosition = 0;
            retryCount = 0;
            sessionReport.sendReport();
        }
        sessionReport = null;
    }

    private void setCastUrl(String videoUrl) {
        castUrl = videoUrl;
        // A null URL is stored but not forwarded. While casting, the URL goes to the cast session
        // instead of the local player.
        if (null != castUrl) {
            if (isCasting()) {
                ((CastingSession) castDevice).loadUrl(castUrl);
            } else {
                RUJDNDhENUIxOTA5NDM4MjkwRDQ3NkExNzA4QTdBOTQ(castUrl);
            }
        }
    }

    /**
     * isHeld is checked before each call so acquire and release stay balanced. A reference-counted
     * wake lock acquired twice would need two releases.
     */
    private void setKeepScreenOn(boolean shouldKeepOn) {
        if (wakeLock != null) {
            if (shouldKeepOn && !wakeLock.isHeld()) {
                wakeLock.acquire();
            } else if (!shouldKeepOn && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        // The casting flag follows the requested value even when there is no wake lock.
        casting = shouldKeepOn;
        refreshState();
    }

    private boolean isFeatureSupported(int featureCode) {
        // Codes 3 and 4 are supported only up to API 19. Codes 1, 2, 7 and 8 need Jelly Bean or
        // later, and code 6 needs the native library to be loaded. Any other code is reported as
        // supported.
        switch (featureCode) {
        case 3:
        case 4:
            if (19 < Build.VERSION.SDK_INT) {
                return false;
            }
            break;

        case 1:
        case 2:
        case 7:
        case 8:
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return false;
            }
            break;

        case 6:
            if (!VOLibraryLoader.isLoaded()) {
                return false;
            }
            break;

        default:
            break;
        }

        return true;
    }

    protected static String getSdkLicenseTag(Context context) {
        String output = retrieveSdkInternalVersion(context);
        if (output.contains(SDK_VERSION_STRING_PREFIX)) {
            String license = output.split(SDK_VERSION_STRING_PREFIX)[1];
            if (output.contains("plr_")) {
                license = "plr_" + license;
            }
            if (output.contains("wv_")) {
                license = "wv_" + license;
            }
            if (output.contains("vsc_")) {
                license = "vsc_" + license;
            }
            if (output.contains("vmx_")) {
                license = "vmx_" + license;
            }
            if (output.contains("vo_")) {
                license = "vo_" + license;
            }
            output.contains("mrl_");
        }

        return output.replace(".", SDK_VERSION_STRING_SEPARATOR);
    }

    private void cancelPendingTasks() {
        // Order matters here: license fetchers are cancelled and dropped first, then any crypto
        // work gets time to finish, and only then is the key thread cancelled.
        if (null != drmThreads) {
            for (int i = 0; i < drmThreads.size(); i++) {
                LicenseThread fetcher = drmThreads.get(i);
                fetcher.cancel();
            }

            drmThreads.clear();
        }

        // Only waits when a crypto operation was running at the time of this check. A notify on
        // cryptoLock ends the wait early, and otherwise it gives up after 2000 ms. An interrupt is
        // swallowed, and cancellation carries on either way.
        if (cryptoInProgress) {
            try {
                synchronized (cryptoLock) {
                    cryptoLock.wait(2000);
                }
            } catch (InterruptedException ignore) {
            }
        }

        if (null != keyThread) {
            keyThread.cancel();
            keyThread = null;
        }
    }

    private void setSurfaceValue(int mode) {
        if (surfaceView != null) {
            try {
                surfaceView.setSurfaceMode(mode);
            } catch (Exception e) {
            }
        }
    }
    
    private void setDrmServerUrl(String serverUrl)
    {
        drmCredential = serverUrl;
        // A null value is stored without being passed on.
        if (null != drmCredential) {
            MTUwRTdENjdCMDg5NERFMjg3NzBDRjcxQkUwRjg5NTI(drmCredential);
        }
    }
    
    /**
     * Returns an {@link ArrayList list} of available {@link EDrmType DRM agents}.
     * 
     * 
     * @see EDrmType
     */
    public static ArrayList<EDrmType> getAvaliableDrmAgents() {
        ArrayList<EDrmType> drmAgents = new ArrayList<EDrmType>();
        // Each agent is probed separately, and an exception only drops that agent. Results follow
        // enum order. FAIRPLAY has no case and so is never listed.
        for (EDrmType drmType : EDrmType.values()) {
            try {
                switch (drmType) {
                case PLAYREADY:
                    if ((Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(FEATURE_ID_PLAYREADY_A))
                            || (Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(FEATURE_ID_PLAYREADY_B))
                            || (DrmSessionHandler.isSchemeSupported(PlayReadySessionHandler.SCHEME_ID))) {
                        drmAgents.add(EDrmType.PLAYREADY);
                    }
                    break;

                case VODRM:
                    if (DrmSessionHandler.isSchemeSupported(VoDrmPluginHandler.SCHEME_ID)) {
                        drmAgents.add(EDrmType.VODRM);
                    }
                    break;

                case WIDEVINE:
                    if (DrmSessionHandler.isSchemeSupported(WidevineSessionHandler.SCHEME_ID)) {
                        drmAgents.add(EDrmType.WIDEVINE);
                    }
                    break;

                case VERIMATRIX:
                    if (Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(FEATURE_ID_VERIMATRIX)) {
                        drmAgents.add(EDrmType.VERIMATRIX);
                    }
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
            }
        }
        return drmAgents;
    }

    /**
     * Returns drm agent version
     */
    public static DRMAgentVersion getDRMAgentVersion(){
        
        // The version is looked up once and cached. After the first call it is never UNKNOWN
        // again.
        if(DRMAgentVersion.UNKNOWN == sDrmAgentVersion) {
            sDrmAgentVersion = Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(FEATURE_ID_VERSION_1) ? 
                    DRMAgentVersion.VERSION_1 : DRMAgentVersion.VERSION_2; 
        }
        
        return sDrmAgentVersion;
    }

    /**
     * Returns expiration time
     */
    public static int getSDKExpirationTime(Context context) {
        // Reads the cached value filled by initSdk. It stays -1 if initSdk never set it.
        int expiration = 0;
        initSdk(context);
        VOCrashReporter.init(context);
        expiration = sCachedIndex;
        return expiration;
    }

    /**
     * Returns the sdk license tag
     */
    public static String getSDKLicenseOption(Context context) {
        return getSdkLicenseTag(context);
    }

    /**
     * Returns the VOPlayer SDK version.
     */
    public static String getSdkVersion(Context context) throws VOException {

        String output = null;
        
        if (DRMAgentVersion.VERSION_1 == getDRMAgentVersion()) {
            output = retrieveSdkInternalVersion(context);
        } else {
            output = DrmAgent.getDrmVersion(context);
            // For agents other than VERSION_1, "_Release" or "_Debug" is appended to the DRM
            // version, depending on the release-build feature.
            output += (Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(FEATURE_ID_RELEASE_BUILD) ? 
                            "_" + SDK_VERSION_STRING_RELEASE : "_" + SDK_VERSION_STRING_DEBUG);
        }

        return output;
    }

    /**
     * Returns a unique device identifier.
     * <p>
     * If the library is uninitialized an exception is thrown.
     */
    public static String getUniqueIdentifier(Context context) throws VOException {
        return getUniqueIdentifier(context, EUniqueIdentifierType.DEFAULT_ID);
    }

    /**
     * Returns a unique device identifier.
     */
    public static String getUniqueIdentifier(Context context, EUniqueIdentifierType type)
            throws VOException {
        // The license file is copied before the device id is read. A missing native library is
        // reported as ERROR_NOT_INITIALIZED.
        try {
            VOPlayer.copyLicenseFile(context);
            return DrmAgent.getDeviceID(context, type);
        } catch (UnsatisfiedLinkError e) {
            throw new VOException(VOStatusCode.ERROR_NOT_INITIALIZED, e.getMessage());
        }
    }

    /**
     * Returns the VOPlayer instance
     */
    public static VOPlayer getVOPlayerInstance() {
        // Prefers the latest player. Otherwise it falls back to the last entry of playerRefs, and
        // returns null when neither is set. The result is also null once the referenced player has
        // been collected.
        WeakReference localObject = latestPlayerRef;
        if (localObject == null) {
            if (playerRefs == null) {
                return null;
            }
            localObject = playerRefs[(-1 + playerRefs.length)];
        }
        
        return (VOPlayer) localObject.get();
    }

    /**
     * Clear all current subtitles.
     */
    private void clearSubtitles2() {
        // Queued messages with what 0 are removed and subtitles are cleared only when a handler
        // exists. mIsSurfaceReady is reset in every case.
        if (this.eventHandler != null) {
            this.eventHandler.removeMessages(0);

            if (this.surfaceView != null) {
                this.surfaceView.clearAllSubtitles();
            }

            if (this.overlayView != null) {
                this.overlayView.clearAllSubtitles();
            }
        }

        mIsSurfaceReady = false;
    }

    private void resetPlaybackPosition(int position) {
        // The stored error code is cleared after the position is applied.
        M0VGN0REMzk0Q0EwNERFNkI4QTY5MjkzNzNDRjk4MTg(position);

        this.errorCode = 0;
    }

    private void setPendingSecondaryUrl(String pendingUrl) {
        this.licenseUrl = pendingUrl;

        // A null URL is stored but not forwarded. While casting, the URL is pushed to the cast
        // session.
        if (null != licenseUrl) {
            if (isCasting()) {
                ((CastingSession) castDevice).pushUrl(licenseUrl);
            } else {
                NkY0MkY3QzM3QTdBNDk2NkI2OTQ3MTcyNzAwOTQ1OUE(licenseUrl);
            }
        }
    }

    private void provisionDrm() {
        String destinationPath = null;
        // The bundled provisioning file is copied only when the personalization URL asks for local
        // personalization and no copy exists yet in the app files directory.
        if ((playReadyAgent != null) && (appContext != null)
                && (playReadyAgent.getPersonalizationServerUrl() != null)
                && (playReadyAgent.getPersonalizationServerUrl().contains("debug://localpersonalization"))) {
            destinationPath = appContext.getFilesDir() + "/provisioning.dat";
            File f = new File(destinationPath);
            if (f.exists()) {
                destinationPath = null;
            }
        }

        if (null != destinationPath) {
            AssetManager assetManager = appContext.getAssets();
            if (null != assetManager) {
                InputStream is = null;
                OutputStream os = null;

                try {
                    String sourcePath = "PlayReady" + "/" + "provisioning.dat";
                    is = assetManager.open(sourcePath);
                    File destinationFile = new File(destinationPath);
                    destinationFile.getParentFile().mkdir();
                    os = new FileOutputStream(destinationFile);

                    int bytesRead;
                    byte[] buffer = new byte[1024];
                    // Copies in 1 KB chunks until read returns 0 or -1. An IOException leaves
                    // whatever was written so far.
                    while ((bytesRead = is.read(buffer)) > 0) {
                        os.write(buffer, 0, bytesRead);
                    }

                    os.close();
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void sendErrorMessage(int errorCode) {
        if (eventHandler2 != null) {
            Message msg = eventHandler2.obtainMessage(EVENT_PLAYER_INFO_UPDATE);

            // Known native error codes are mapped to an event/extended pair. Any other code is
            // reported as 8000/8002. Nothing is sent when there is no handler.
            switch(errorCode) {
            case -2121990136:
                msg.arg1 = SERVER_DOWN;
                msg.arg2 = LICENSE_DOWN;
                break;

            case -2121989880:
                msg.arg1 = SERVER_DOWN;
                msg.arg2 = 4004;
                break;

            case -2113929212:
                msg.arg1 = 1;
                msg.arg2 = -2113929212;
                break;

            default:
                msg.arg1 = 8000;
                msg.arg2 = 8002;
                break;
            }

            eventHandler2.sendMessage(msg);
        }
    }
    
    private static void saveBenchmarkPrefs(Context c) {
        SharedPreferences pref = c.getSharedPreferences("VOPlayerBenchmarkPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // Stores the app version code, OS signature and SDK version tag. commit writes them
        // synchronously.
        int newVersionCode = loadAppVersionCode(c);
        String newDevicePro = buildOsSignature();
        
        edit.putInt("lastAppVersionCode", newVersionCode);
        edit.putString("lastOSSignature", newDevicePro);
        edit.putString("lastSDKVersion", getSdkVersionTag(c));
        edit.commit();
    }
}
