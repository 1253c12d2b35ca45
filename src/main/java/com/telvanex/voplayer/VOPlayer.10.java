package com.telvanex.voplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import com.telvanex.common.VOLogger;
import com.telvanex.drm.impl.DefaultDrmAgent;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.VodrmAgent;
import com.telvanex.drm.impl.WidevineAgent;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class VOPlayer {

    private static String drmDataPath = null;
    private static int debugLevel = 3;
    private boolean initialized;
    private int codecsType = -1;
    private VOSurfaceView surfaceView = null;
    private boolean clearVideoViewAtReset = true;
    private FrameCallback mFrameCallback = null;
    private VOSystemInfo systemInfo = null;
    private int playbackMode = 0;
    private boolean surfaceCreated = false;
    private int currentTrackIndex = -1;
    private boolean adsEnabled = false;
    private String sourceUrl = null;
    private boolean surfaceAttached = false;
    private int cachedSuccessBuffer = -1;
    private int cachedFailBuffer = -1;
    private Context appContext = null;
    private PlayerState state = PlayerState.CREATED;
    private boolean released = false;
    private VOPlaybackSessionReport sessionReport = null;
    private boolean userActionPending = false;
    private boolean mIsFinished = false;
    private boolean hasOverlay = false;
    private boolean drmOutputEnabled = true;
    private VOFingerprintData fingerprintData = null;
    private String codecType = null;
    private long mSeekTarget = 0L;
    private int altBitrateIndexA = 0;
    private int altBitrateIndexB = 0;
    VOAlternateInfo[] alternates = null;
    private int mSelectedAlternate = 0;
    private boolean forcedFlag = false;
    private boolean debugFlag = false;
    private boolean mUseNativeSubtitles = true;
    private String drmCredential = null;
    private String licenseUrl = null;
    private String[] cookies = null;
    private String[] drmLicenseServers = null;
    private DefaultDrmAgent drmAgentD = null;
    private VodrmAgent vodrmAgent = null;
    private WidevineAgent widevineAgent = null;
    private int cachedAdState = 0;
    private boolean drmPreparing = false;
    private boolean isLicenseAcquired = false;
    private boolean justZapping = false;
    private int audioStreamType = 0;
    private String mSubtitleLanguage = null;
    private String cookie = null;
    private String customData = null;
    private String mDrmToken = null;
    private String castUrl = null;
    private VOAdBannerManager adBannerManager = null;
    private Object castDevice = null;
    private String audioTrackLanguage = null;
    private boolean autoPlay = true;
    private boolean castConnected = false;
    private AdRequestOptions adRequestOptions = null;
    AdController adController = null;
    private Handler mMainHandler = null;
    private boolean mLifecycleAttached = false;
    private boolean mIsInBackground = false;
    private String logTag;
    protected EventHandler eventHandler2;

    /**
     * The ordinal is passed on by setAudioPresenter (OPENSL = 0, AUDIOTRACK = 1), so reordering
     * these constants changes the value sent.
     */
    public enum AudioPresenter {
        OPENSL,
        AUDIOTRACK
    }

    public static class AdBannerParameters {

        public boolean visibility = false;

        public boolean closable = false;

        public int duration = -1;

        public String requestURL = null;

        public enum AdBannerEventType {
            AD_BANNER_EVENT_CHANGED,
            AD_BANNER_EVENT_CLICKED,
            AD_BANNER_EVENT_REPORTED,
            AD_BANNER_EVENT_DIMENSIONS_CHANGED
        }

        OnAdBannerEventListener eventListener = null;

        public interface OnAdBannerEventListener {

            public void onAdBannerEvent(AdBannerEventType type, Object object);
        }

        /**
         * Clears whichever listener is registered, regardless of the argument.
         */
        public void removeOnAdBannerEventListener(OnAdBannerEventListener listener) {
            eventListener = null;
        }

        public void setOnAdBannerEventListener(OnAdBannerEventListener listener) {
            eventListener = listener;
        }
    }

    public static class AdRequestOptions {

        public boolean nonLinearClosable = false;

        public int nonLinearDurationOverride = -1;

        public boolean vmapAutoRefresh = false;

        public int vmapAutoRefreshPeriod = -1;

        public int vmapSkipOffsetOverrideStatus = -1;

        public String vmapSkipOffsetOverrideValue = null;

        public int vmapSeekBackwardPlayUpTo = 0;

        public int vmapSeekForwardPlayUpTo = -1;

        public boolean vastReportLastProgressEvent = false;

        public boolean vastDefineUrlOnly = false;
    }

    public enum DebugOption {
        DBG_OPT_FORCE_MIN_INFO,
        DBG_OPT_OUTPUT_TO_FILE,
        DBG_OPT_SHOW_PLAYER_INFO,
        DBG_OPT_DISABLE_PROGUARD_CHECK
    }

    private enum PlayerState {
        CREATED,
        PREOPENING,
        OPENING,
        PREPARED,
        PLAYING,
        PAUSED,
        BUFFERING,
        STOPPED,
        RELEASING
    }

    /**
     * On success the state is left for the 11002 message's handler to advance. If pre-opening
     * fails or there is no handler, the state is reverted, so reset() does not wait out its full
     * second.
     */
    private class AlternatePreopenThread extends Thread {
        @Override
        public void run() {
            if (VOPlayer.this.preOpenAlternate()) {
                Handler handler = VOPlayer.this.eventHandler2;
                if (handler != null) {
                    Message message = handler.obtainMessage(11002);
                    VOPlayer.this.eventHandler2.sendMessage(message);
                    return;
                }
            }
            // Only PREOPENING is reverted, so a state set meanwhile by another path is kept.
            if (PlayerState.PREOPENING == VOPlayer.this.state) {
                VOPlayer.this.state = PlayerState.CREATED;
            }
        }
    }

    /**
     * Same contract as the alternate thread, with message 11001 and preOpen().
     */
    private class PreopenThread extends Thread {
        @Override
        public void run() {
            if (VOPlayer.this.preOpen()) {
                Handler handler = VOPlayer.this.eventHandler2;
                if (handler != null) {
                    Message message = handler.obtainMessage(11001);
                    VOPlayer.this.eventHandler2.sendMessage(message);
                    return;
                }
            }
            if (PlayerState.PREOPENING == VOPlayer.this.state) {
                VOPlayer.this.state = PlayerState.CREATED;
            }
        }
    }

    public void reset() {
        // released stays true for the whole teardown and returns to false partway through, before
        // the per-session fields are cleared.
        released = true;
        cancelPendingTasks();
        mIsFinished = false;
        if (sessionReport != null && mIsInBackground) {
            sessionReport.newValue("multiview_on", true);
        }
        setLifecycle(null);
        if (isCasting()) {
            ((CastingSession) castDevice).stop();
        }
        if (adBannerManager != null) {
            adBannerManager.reset();
            adBannerManager = null;
        }
        if (mFrameCallback != null) {
            mFrameCallback.unregister(eventHandler2);
            mFrameCallback = null;
        }
        // A queued pre-open completion (11001, 11002) or message 1 will never run once the queue
        // is cleared below, so the state drops back to CREATED first. Otherwise it could stay at a
        // value only that message's handler would have moved on.
        if (eventHandler2 != null) {
            if (eventHandler2.hasMessages(11001)) {
                state = PlayerState.CREATED;
            }
            if (eventHandler2.hasMessages(11002)) {
                state = PlayerState.CREATED;
            }
            if (eventHandler2.hasMessages(1)) {
                state = PlayerState.CREATED;
            }
            eventHandler2.removeCallbacksAndMessages(null);
        }
        // give a pending pre-open up to one second to finish
        int t = 0;
        // Polls every 50 ms for at most 1000 ms, so at most 20 sleeps. An interrupt is swallowed
        // but still counts toward the limit. The loop ends early once a pre-open thread leaves
        // PREOPENING, which it does on failure.
        while (PlayerState.PREOPENING == state && t < 1000) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // keep waiting
            }
            t += 50;
        }
        clearSubtitles2();
        hasOverlay = false;
        released = false;
        surfaceCreated = true;
        setKeepScreenOn(false);
        alternates = null;
        audioTrackLanguage = null;

        cachedSuccessBuffer = QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();
        cachedFailBuffer = Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();
        QjczODQ2ODQwOTU3NDNBMkE0OThENDA1Mzg1QURCMzU();
        clearSubtitles();
        cancelPendingTasks();
        if (clearVideoViewAtReset) {
            clearVideoView();
        }
        updateDisplay(null, 0);
        surfaceAttached = false;
        surfaceView = null;
        adsEnabled = false;
        currentTrackIndex = -1;
        mSeekTarget = 0;
        codecType = null;
        altBitrateIndexA = 0;
        altBitrateIndexB = 0;
        alternates = null;

        // Cleared again because the teardown steps above may have posted new messages.
        eventHandler2.removeCallbacksAndMessages(null);
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }

        drmOutputEnabled = true;
        mSelectedAlternate = 0;
        mIsInBackground = false;

        if (widevineAgent != null) {
            widevineAgent.release();
        }
        if (vodrmAgent != null) {
            vodrmAgent.release();
        }
        if (drmAgentD != null) {
            drmAgentD.release();
        }
        isLicenseAcquired = false;
        releaseDrm();
        licenseUrl = null;
        cookies = null;
        drmLicenseServers = null;
        mDrmToken = null;
        castUrl = null;
        drmCredential = null;
        mSubtitleLanguage = null;
        drmPreparing = false;
        cachedAdState = 0;
        // adRequestOptions is dereferenced without a check, so it must be set before reset(). Each
        // field goes back to its initializer value in AdRequestOptions, and the two lists must be
        // kept in step.
        adRequestOptions.nonLinearClosable = false;
        adRequestOptions.nonLinearDurationOverride = -1;
        adRequestOptions.vmapAutoRefresh = false;
        adRequestOptions.vmapAutoRefreshPeriod = -1;
        adRequestOptions.vmapSkipOffsetOverrideStatus = -1;
        adRequestOptions.vmapSkipOffsetOverrideValue = null;
        adRequestOptions.vmapSeekBackwardPlayUpTo = 0;
        adRequestOptions.vmapSeekForwardPlayUpTo = -1;
        adRequestOptions.vastReportLastProgressEvent = false;
        adRequestOptions.vastDefineUrlOnly = false;
        stopAnalytics();
        justZapping = true;
        if (sourceUrl != null) {
            MDdBNTA0OTY3QzdCNEZFRThBMjYzNEZEQzBENzY5Mzk(sourceUrl);
        }
        if (drmDataPath != null) {
            MjcxNTYzREU2MjlDNDEwM0FDMzgwQjUxRDM4RUU3Qjg(drmDataPath);
        }
        QzA0MkYyRDlCQ0E2NDg1ODgxNjBGNTE1NjIwOTkxQTM(appContext, drmDataPath, DrmAgent.useAndroidXDependency());
        RjNGRjZGMzAxMkVBNEZGNUFGNTUwMjVFOTExRkE4NzY(appContext.getPackageName());
        // Multithread decoding is only forced off on platforms that lack support. Otherwise the
        // current setting is left alone.
        if (!VOPlatformAnalyzer.isMultithreadDecodingSupported())
            forceMultithreadDecoding(false);
        applyConfig(appContext);
        VOLogger.setForceMinPriority(false);
        setDebugOption(DebugOption.DBG_OPT_SHOW_PLAYER_INFO, !Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(debugLevel));
        fingerprintData.update(null, 0);
        if (adController != null) {
            adController.reset();
        }
    }

    public void seekTo(int msec) {

        VOCrashReporter.logEvent(logTag, "java3: " + msec);
        userActionPending = true;
        // Casting seeks skip sessionReport.onSeek(). The local path reports it through the
        // two-argument overload.
        if (isCasting())
            ((CastingSession) castDevice).seekTo(msec);
        else
            seekTo(msec, 0);
    }

    public void seekTo(int msec, int flags) {

        userActionPending = true;
        if (sessionReport != null) {
            sessionReport.onSeek();
        }
        if (isCasting()) {
            ((CastingSession) castDevice).seekTo(msec);
        } else {
            // While an ad is AVAILABLE or COMPLETE, the seek goes to the ad's time position with
            // flags forced to 1. For example, seekTo(60000, 0) with a time position of 30000
            // becomes (30000, 1). A time position of 0 keeps 60000 but still sets flags to 1.
            if (this.adController != null && (this.adController.getState() == AdController.AdState.AVAILABLE || this.adController.getState() == AdController.AdState.COMPLETE)) {
                int timePosition = this.adController.getTimePosition();
                if (timePosition != 0)
                    msec = timePosition;
                flags = 1;
            }
            NjFEMDk1RTE1QTE2NEY5Qzg4ODJBNzVBMkE3MzEzNDc(msec, flags);
        }
    }

    public void setAdSeekToAllowed(boolean allowed) {
        OURENjYyODJFNDg0NEVGNUI4RkM5MkU1NkIyQzkzQTY(allowed);
    }

    public void setAdSkipPrevention(boolean prevent) {
        RUExNTAyMThDNDVCNDE2NUI1QzhFQUU2MDgxNDdCOTgK(prevent);
    }

    public int setAlternateByIndex(int index) throws UnsupportedOperationException {
        userActionPending = true;
        int ret = Nzk2RDVGQTMzNjE3NDUxNjg1MjE2RDVCQkM2NDU3NDI(index);
        // The subtitle mode follows the requested index, not the returned value: -1 turns native
        // subtitles on and any other index turns them off.
        if (-1 == index) {
            mUseNativeSubtitles = true;
        } else {
            mUseNativeSubtitles = false;
        }
        return ret;
    }

    public void setAnalyticsMetadata(String tag, String value) throws IllegalArgumentException, IllegalStateException {
        // The session report is created on first use. IllegalStateException means creation left it
        // null.
        if (null == sessionReport) {
            createSessionReport(appContext, debugFlag);
        }
        if (null == sessionReport) {
            throw new IllegalStateException();
        }
        // The tag must pass containsAny against these keys, or IllegalArgumentException is thrown.
        if (!containsAny(tag, new String[] {
                "CHANNEL_ID",
                "CHANNEL_NAME",
                "CONTENT_ID",
                "CONTENT_NAME",
                "OPERATOR_NAME",
                "ACCOUNT_ID",
                "PROFILE_ID",
                "APPLICATION_NAME",
                "APPLICATION_VERSION",
                "CDN_ID",
                "SERIAL_NUMBER_ID",
        }))
            throw new IllegalArgumentException();
        // Stored under a prefixed key, e.g. "CONTENT_ID" becomes
        // "set_analytics_meta_data_CONTENT_ID". A rejection by newValue is reported as
        // IllegalArgumentException.
        if (!sessionReport.newValue("set_analytics_meta_data_" + tag, value))
            throw new IllegalArgumentException();
    }

    public void setApplicationInBackground(boolean background) {
        // Calling this marks the lifecycle as attached even when background is false.
        mLifecycleAttached = true;
        updateBackgroundState(background);
    }

    public void setAudioBoosterMode(int level) throws UnsupportedOperationException {
        boolean actualEnable = true;
        // -1 disables the booster and sends level 0. Any other value is sent as given, with the
        // booster enabled.
        if (-1 == level) {
            actualEnable = false;
            level = 0;
        }

        MUUyOTVGQzNGNzhFNEE0RkEzQjU0QkYyREU3Mzk1N0E(1, actualEnable, level);
    }

    public void setAudioPresenter(AudioPresenter audioPresenter) throws UnsupportedOperationException, IllegalStateException {
        // Below API 19 only AUDIOTRACK is rejected. OPENSL is accepted on any level.
        if (Build.VERSION.SDK_INT < 19) {
            if (audioPresenter == AudioPresenter.AUDIOTRACK) {
                throw new UnsupportedOperationException("" + "min sdkVersion supported:" + 19);
            }
        }
        QjJDQTI0RUMyQkMzNEJCOTlDRDRDNzlCMTdBM0U3MDIK(audioPresenter.ordinal());
    }

    public void setAudioStreamType(int streamtype) {
        audioStreamType = streamtype;
        NkE1NTg1QjBGMUYwNDU3NEFDMTRDNTM3RkMyNkZBN0E(streamtype);
    }

    public int setAudioTrack(String language) throws UnsupportedOperationException {

        // The language is stored even when null. A null language returns -1 without reaching the
        // cast session or the native layer.
        this.audioTrackLanguage = language;
        userActionPending = true;

        if (language != null) {
            if (isCasting()) {
                return ((CastingSession) castDevice).setAudioTrack(language);
            } else {
                return NTMwOTE1NkVDQTZENEU2REJBOEJGMTFDODVBQTM0MDg(language);
            }
        } else {
            return -1;
        }
    }

    public void setCastChannelName(String channelName) {
        // Nothing happens unless casting is available. The first call creates the session and
        // later calls update it.
        if (isCastAvailable()) {
            if (castDevice == null)
                castDevice = new CastingSession(channelName, this);
            else
                ((CastingSession) castDevice).setChannelName(channelName);
        }
    }

    public void setCastContext(Object castContext) {
        if (isCastAvailable()) {
            if (castDevice == null)
                castDevice = new CastingSession(castContext, this);
            else
                ((CastingSession) castDevice).setCastContext(castContext);
        }
    }

    public void setCastMetadata(Object metadataOb) {
        if (castDevice != null)
            ((CastingSession) castDevice).setMetadata(metadataOb);
    }

    public void setChromeCastAlternateParameters(String machineASset, String machineBSset,
                                                 DrmAgent.EDrmType drmType, String[] httpTitleHeaders, String[] httpTitleValues,
                                                 String license_url, VOCCastExternalSubtitle externalSubtitle[]) {
        if (castDevice != null) {
            ((CastingSession) castDevice).setAlternateParameters(machineASset, machineBSset, drmType, httpTitleHeaders, httpTitleValues, license_url, externalSubtitle);
        }
    }

    public void setChromeCastMode(boolean bAutoPlay) {
        autoPlay = bAutoPlay;
    }

    public void setClearVideoViewAtReset(boolean bClear) {
        clearVideoViewAtReset = bClear;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
        // A null cookie clears the stored value but is not forwarded.
        if (cookie != null) {
            M0E3RUFBMzFCRTU2NERCQzhGNkU3MEQ4MDVCN0Q2OUI(cookie);
        }
    }

    public void setCustomMode(Map<String, Object> options) throws IllegalArgumentException, UnsupportedOperationException {
        // forcedFlag starts from false on every call, so omitting DisableMaxPlayableHeight clears
        // it. applyConfig only runs again when the flag actually changed.
        boolean originalForcedFlag = forcedFlag;
        forcedFlag = false;
        if (options != null) {
            for (Iterator<String> it = options.keySet().iterator(); it.hasNext();) {
                int nativeId = 0;
                String option = (String) it.next();
                if (option.equals("AdaptiveBitrateSensitivity")) {
                    // Values are unboxed with an (int) cast. A non-Integer value throws
                    // ClassCastException and a null value throws NullPointerException.
                    int rateControlMode = (int) options.get(option);
                    // Only 1 and 2 are mapped. Any other sensitivity is ignored.
                    if (1 == rateControlMode) {
                        NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(1, 0);
                    } else if (2 == rateControlMode) {
                        NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(3, -1);
                    }
                    continue;
                }
                if (option.equals("LiveLatency")) {
                    nativeId = 4;
                    NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(nativeId, (int) options.get(option));
                    continue;
                }
                if (option.equals("ZeroLagAlternateSwicthDemo")) {

                    NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(2, 0);
                    continue;
                }
                if (option.equals("FaasOfflineMode")) {
                    VOFragmentationManager.setOfflineMode(toOfflineModeValue((String) options.get(option)));
                    continue;
                }
                if (option.equals("ScrubbingMode")) {
                    RERGRDQ5MjE4RTZCNDcxNEJGODU4QzQ1NkZFRUY2Nzk(option, options.get(option));
                    continue;
                }
                if (option.equals("CodecType")) {
                    int type = (int) options.get(option);
                    // Only 0..8 is accepted. Out-of-range values are dropped silently.
                    if ((type >= 0) && (type <= 8)) {
                        mSelectedAlternate = type;
                    }
                    continue;
                }
                if (option.equals("AlternativeMediaCodecTime")) {
                    RERGRDQ5MjE4RTZCNDcxNEJGODU4QzQ1NkZFRUY2Nzk(option, options.get(option));
                    continue;
                }
                if (option.equals("DisableMaxPlayableHeight")) {
                    int disable = (int) options.get(option);
                    if (1 == disable) {
                        forcedFlag = true;
                    } else {
                        forcedFlag = false;
                    }
                    continue;
                }
                if (option.equals("SmoothStreamingUpdateManifest")) {
                    int update = (int) options.get(option);
                    if (1 == update) {

                        NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(5, 1);
                    } else if (0 == update) {
                        NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(5, 0);
                    }
                    continue;
                }
                if (option.equals("PreferredIPResolveType")) {

                    NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(6, (int) options.get(option));
                    continue;
                }
                if (option.equals("TemporaryRedirectAsPermanent")) {
                    int convert = (int) options.get(option);
                    if (1 == convert) {
                        NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(7, 1);
                    } else {
                        NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(7, 0);
                    }
                    continue;
                }
                if (option.equals("DolbyAudio")) {
                    int da = (int) options.get(option);
                    // A value of 1 is replaced by the best level found, where E-AC3 (2) outranks
                    // AC3 (1). For example, with only an AC3 codec but 6 channels reporting
                    // encoding 6, the result is 2. Any value other than 1 is passed on unchanged.
                    if (1 == da) {

                        da = 0;

                        if (systemInfo.codecNameAC3 != null) {
                            da = 1;

                        }
                        if (systemInfo.codecNameEC3 != null) {
                            da = 2;
                        }

                        // with a multichannel output, AC3 (5) and E-AC3 (6) passthrough encodings also count
                        if (systemInfo.audioChannels >= 6) {
                            for (int i = 0; i < systemInfo.audioEncodings.length; i++) {
                                if (5 == systemInfo.audioEncodings[i]) {
                                    if (da < 1) {
                                        da = 1;
                                    }
                                } else if (6 == systemInfo.audioEncodings[i]) {
                                    if (da < 2) {
                                        da = 2;
                                    }
                                }
                            }
                        }

                    }
                    RERGRDQ5MjE4RTZCNDcxNEJGODU4QzQ1NkZFRUY2Nzk(option, new Integer(da));
                    continue;
                }
                if (option.equals("AdBanner")) {
                    AdBannerParameters params = (AdBannerParameters) options.get(option);
                    // Replaces any banner manager set earlier.
                    adBannerManager = new VOAdBannerManager(params);
                    continue;
                }
                if (option.equals("LowLatencyCMAF")) {
                    NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(8, (int) options.get(option));
                    continue;
                }
                if (option.equals("ForceKeepLatency")) {
                    NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(9, (int) options.get(option));
                    continue;
                }
                if (option.equals("AutoPauseIfHdmiUnplugged")) {
                    // Only applied on TV devices. Elsewhere the option is consumed and ignored.
                    if (systemInfo.isTV) {

                        RERGRDQ5MjE4RTZCNDcxNEJGODU4QzQ1NkZFRUY2Nzk(option, options.get(option));
                    }
                    continue;
                }

                if (option.equals("ManifestDownloadTimeout")) {
                    NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(11, (int) options.get(option));
                    continue;
                }

                // Any option not matched above is forwarded as given.
                RERGRDQ5MjE4RTZCNDcxNEJGODU4QzQ1NkZFRUY2Nzk(option, options.get(option));
            }
        }
        if (originalForcedFlag != forcedFlag) {
            applyConfig(appContext);
        }
    }

    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException {
        String url;
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            url = uri.getPath();
        } else {
            url = uri.toString();
        }
        setDataSource(url);
    }

}
