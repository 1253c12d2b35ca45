package com.telvanex.voplayer;

import android.content.Context;
import android.view.Surface;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import com.telvanex.common.VOLogger;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer {
    private static boolean debugConfigApplied = false;
    private String dataSourceUrl;
    private VOSystemInfo systemInfo = null;
    private int currentBitrate = -1;
    private int alternateIndex = -1;
    private int cachedWidth = -1;
    private boolean closeOnStop = false;
    private boolean live = false;
    private Context appContext = null;
    private VOPlaybackSessionReport sessionReport = null;
    private long mSeekTarget = 0;
    private boolean debugFlag = false;
    private double playbackSpeed = 1.0d;
    private boolean looping = false;
    private boolean httpStreamingEventPlaylistEnabled = false;
    private String mAudioLanguage = null;
    private int mAudioChannels = 0;
    private int mAudioSampleRate = 0;
    private String mCdnHost = null;
    private Object castDevice = null;
    private AdRequestOptions adRequestOptions = null;
    private VOLifecycleObserver lifecycleObserver = null;
    private Lifecycle lifecycle = null;
    private boolean mIsInBackground = false;
    private String logTag;
    private CopyOnWriteArraySet<OnPreparedListener> preparedListeners;
    private CopyOnWriteArraySet<OnBufferingUpdateListener> bufferingListeners;
    private CopyOnWriteArraySet<OnDownloadUpdateListener> downloadListeners;
    private CopyOnWriteArraySet<OnCompletionListener> completionListeners;
    private CopyOnWriteArraySet<OnSeekCompleteListener> seekListeners;
    private CopyOnWriteArraySet<OnErrorListener> errorListeners;
    private CopyOnWriteArraySet<OnInformationListener> infoListeners;
    private CopyOnWriteArraySet<OnVideoSizeChangedListener> mVideoSizeListeners;

    private static class MultiViewConfigSnapshot {
        public int value = 0;

        public MultiViewConfigSnapshot() {
        }
    }

    public static class VOMultiViewPlayerConfig {
        public int synchroDelay = 0;
    }

    public static class AbrControls {
        public static final int ABR_CONTROLS_MAX_BUFFER_LEVEL_MAX = 300;
        public static final int ABR_CONTROLS_MAX_BUFFER_LEVEL_MIN = 20;
        public int m_iMaxBufferValue = -1;
        public int m_iLatencyValue = -1;
        public boolean m_bDisableHlsv4AudioOnly = false;
        public boolean m_bUseHlsAverageBandwidth = false;
    }

    public enum DebugOption {
        DBG_OPT_FORCE_MIN_INFO,
        DBG_OPT_OUTPUT_TO_FILE,
        DBG_OPT_SHOW_PLAYER_INFO,
        DBG_OPT_DISABLE_PROGUARD_CHECK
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

    public enum DebugLevel {
        DBG_LVL_NO,
        DBG_LVL_ERROR,
        DBG_LVL_WARNING,
        DBG_LVL_INFO,
        DBG_LVL_ENTRY,
        DBG_LVL_DEV
    }

    public enum HttpHeaderFileType {
        VOMEDIA_HTTP_HEADER_FILE_TYPE_NONE,
        VOMEDIA_INFO_HEADER_FILE_TYPE_PLAYLIST,
        VOMEDIA_INFO_HEADER_FILE_TYPE_FRAGMENT,
        VOMEDIA_INFO_HEADER_FILE_TYPE_ALL
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(VOPlayer vOPlayer, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(VOPlayer vOPlayer);
    }

    public interface OnDownloadUpdateListener {
        void onDownloadUpdate(VOPlayer vOPlayer, int percent);
    }

    public interface OnErrorListener {
        boolean onError(VOPlayer vOPlayer, int what, int extra);
    }

    public interface OnInformationListener {
        boolean onInformation(VOPlayer vOPlayer, int what, int extra, Object additionalData);
    }

    public interface OnPreparedListener {
        void onPrepared(VOPlayer vOPlayer);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(VOPlayer vOPlayer);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(VOPlayer vOPlayer, int width, int height);
    }

    private class VOLifecycleObserver implements LifecycleEventObserver {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            VOPlayer vOPlayer;
            boolean stopped;
            // ON_STOP calls setActive(true) and ON_START calls setActive(false). Every other
            // lifecycle event is ignored.
            if (Lifecycle.Event.ON_STOP == event) {
                vOPlayer = VOPlayer.this;
                stopped = true;
            } else if (Lifecycle.Event.ON_START != event) {
                return;
            } else {
                vOPlayer = VOPlayer.this;
                stopped = false;
            }
            vOPlayer.setActive(stopped);
        }
    }

    private enum WatermarkFlag {
        WMK_SURFACE_CHECKED,
        ENABLE_WMK_FOR_CLEAR_CONTENT
    }

    public void setDataSource(String source) throws IOException, IllegalArgumentException {
        VOCrashReporter.logEvent(this.logTag, "java6: " + source);
        // A null source throws "Exception 30000" and an empty one throws "Exception 30001". In
        // both cases nothing is stored.
        if (source == null) {
            throw new IllegalArgumentException("Exception 30000");
        } else if (!source.isEmpty()) {
            source.contains(" ");
            // The session report is created lazily on the first non-empty source.
            if (this.sessionReport == null) {
                createSessionReport(this.appContext, Boolean.valueOf(this.debugFlag));
            }
            // Checked again because creation can leave the report null.
            if (this.sessionReport != null) {
                this.sessionReport.newValue("set_data_source", source);
            }
            this.dataSourceUrl = source;
            Q0M0MTM5NDMyRDUyNDY5NDg4NEUxQjRBMDhDNTkyRkQ(source);
            if (this.castDevice != null) {
                ((CastingSession) this.castDevice).setDataSource(source);
            }
        } else {
            throw new IllegalArgumentException("Exception 30001");
        }
    }

    public void setDebugLevel(Map<DebugModule, DebugLevel> dbgLvlMap) throws IllegalArgumentException, UnsupportedOperationException {
        // debugConfigApplied is static, so once it is set, every instance ignores this call. Enum
        // ordinals are what get passed, so reordering DebugModule or DebugLevel changes the values
        // sent. A null level in the map throws NullPointerException.
        if (!debugConfigApplied && dbgLvlMap != null) {

            for (DebugModule module : dbgLvlMap.keySet()) {
                NUU5OTFGOUQ0OUVENDQxMTkyNjA5QTJEOENBNzE0NDE(module.ordinal(), dbgLvlMap.get(module).ordinal());
            }
        }
    }

    public void setDebugOption(DebugOption option, Boolean lResult) throws IllegalArgumentException, UnsupportedOperationException {
        // SHOW_PLAYER_INFO true stores the current time in mSeekTarget, and false resets it to 0
        // and refreshes the info. A null lResult throws NullPointerException when unboxed.
        if (DebugOption.DBG_OPT_SHOW_PLAYER_INFO == option) {
            if (lResult.booleanValue()) {
                this.mSeekTarget = System.currentTimeMillis();
            } else {
                this.mSeekTarget = 0;
                updatePlayerInfo(false);
            }
        } else if (DebugOption.DBG_OPT_DISABLE_PROGUARD_CHECK == option) {
            this.live = lResult.booleanValue();
        } else {
            // FORCE_MIN_INFO updates the logger first and is then forwarded like the remaining
            // options. DISABLE_PROGUARD_CHECK is only stored.
            if (DebugOption.DBG_OPT_FORCE_MIN_INFO == option) {
                VOLogger.setForceMinPriority(lResult.booleanValue());
            }
            MDFDRUQ1OEI5NDE3NEY4QkI2MTg5Rjg0REE2QkMwRkU(option.ordinal(), lResult.booleanValue());
        }
    }

    public void setHttpAuthentication(String login, String password) {
        Q0U2MjIxQkFBNjY3NEY2OEJCMERBRDc5MTlFOEZCMzY(login, password);
    }

    public void setHttpCustomHeader(String httpHeader) {
        NkY4MUJEMDcwQzVDNDZGQ0E3NDRGNTNFOTczNDIzMzA(httpHeader);
    }

    public void setHttpStreamingAbrControlSettings(AbrControls pAbrControls) throws IllegalArgumentException, UnsupportedOperationException {
        if (pAbrControls != null) {
            NkVGM0VCOEMyNDJENDQwNjk0OENDNUU5Q0I1RTc0MTM(pAbrControls);
        }
    }

    public void setHttpStreamingEventPlaylistEnabled(boolean enable) throws UnsupportedOperationException {
        // Stored before the native call, so the field keeps the new value even if that call
        // throws.
        this.httpStreamingEventPlaylistEnabled = enable;
        MjBCNDAwNEREMDYxNEMxRUI3NjlGQUExRjg4RjIyNjc(enable);
    }

    public void setHttpStreamingMaximumBitrate(int maxBitrate) throws UnsupportedOperationException {
        this.alternateIndex = maxBitrate;
        // The typical bitrate is lowered to the new maximum only when both values are
        // non-negative. It is pushed before the maximum itself. For example, typical 3000000 and
        // max 2000000 make the typical value 2000000.
        if (this.currentBitrate > maxBitrate && maxBitrate >= 0 && this.currentBitrate >= 0) {
            this.currentBitrate = maxBitrate;
            MUU0OEQ3QTlEMjlCNDNCQTg3NTBENzg5NjhFMzM5NjE(maxBitrate);
        }
        // A negative maximum is stored but never forwarded, so the previously sent limit stays in
        // effect natively.
        if (this.alternateIndex >= 0) {
            OTY2RUFGQUI2NTVGNDQ5MDkxNTZDNUZEM0M2QUZGMzM(this.alternateIndex);
        }
    }

    public void setHttpStreamingMetadataId3Enabled(boolean enable) {
        RDEyNzE2QTUzN0VENDdEODg5OEUxRjYwNTg4MjhENjI(enable);
    }

    public void setHttpStreamingMinimumBitrate(int minBitrate) throws UnsupportedOperationException {
        this.cachedWidth = minBitrate;
        // Mirrors the maximum case: the typical bitrate is raised to the minimum only when both
        // are non-negative, and is sent first.
        if (this.currentBitrate < minBitrate && minBitrate >= 0 && this.currentBitrate >= 0) {
            this.currentBitrate = minBitrate;
            MUU0OEQ3QTlEMjlCNDNCQTg3NTBENzg5NjhFMzM5NjE(minBitrate);
        }
        // A negative minimum is stored but not forwarded.
        if (this.cachedWidth >= 0) {
            RUMwMjQ5QkY3QUNGNDBGRkI0RjZGMzk2MEUzMTA5MTU(this.cachedWidth);
        }
    }

    public void setHttpStreamingOutputHttpHeaderFiltering(HttpHeaderFileType fileType, String headerList) {
        // The enum ordinal is sent, so the order of HttpHeaderFileType matters. A null fileType
        // throws NullPointerException.
        MjgxMDZENTk1Q0JDNDhERUE4Q0JDNTNBOUFDQjVCRDA(fileType.ordinal(), headerList);
    }

    public void setHttpStreamingTypicalBitrate(int typicalBitrate) {
        this.currentBitrate = typicalBitrate;
        MUU0OEQ3QTlEMjlCNDNCQTg3NTBENzg5NjhFMzM5NjE(typicalBitrate);
    }

    public void setLifecycle(Lifecycle lifecycle) {
        // The observer is detached from the previous lifecycle only when a different one is
        // supplied. Passing null detaches it and keeps the observer object for reuse.
        if (this.lifecycle != null && this.lifecycleObserver != null && lifecycle != this.lifecycle) {
            this.lifecycle.removeObserver(this.lifecycleObserver);
        }
        this.lifecycle = lifecycle;
        if (this.lifecycle != null) {
            if (this.lifecycleObserver == null) {
                this.lifecycleObserver = new VOLifecycleObserver();
            }
            this.lifecycle.addObserver(this.lifecycleObserver);
        }
    }

    public void setLooping(boolean looping2) {
        this.looping = looping2;
        N0I3ODcxNjA5NUNFNEVGRTgwQThCNkZBNjU4RDBBM0E(looping2);
    }

    public int setMuted(boolean isMuted) {
        // While casting, returns 0 and leaves local mute state untouched.
        return isCasting() ? 0 : MjQ2NTAyQzU0NzNCNDg1N0FFMUM3NTQ5M0EwMzM3OEU(isMuted);
    }

    protected void setNetworkEmulator(int check) {
        MzY3QkUxRkE2RDc3NDFDMTg3RDdBNUIzQ0U3QzIyQzA(check);
    }

    public void setNonLinearClosable(boolean closable) {
        // All ad option setters do nothing while adRequestOptions is null.
        if (this.adRequestOptions != null) {
            this.adRequestOptions.nonLinearClosable = closable;
        }
    }

    public void setNonLinearDurationOverride(int duration) {
        if (this.adRequestOptions != null) {
            this.adRequestOptions.nonLinearDurationOverride = duration;
        }
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        // Listeners are kept in a set, so adding the same one twice has no effect and earlier
        // listeners are never replaced. The copy-on-write set lets listeners be added during
        // dispatch.
        this.bufferingListeners.add(listener);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListeners.add(listener);
    }

    public void setOnDownloadUpdateListener(OnDownloadUpdateListener listener) {
        this.downloadListeners.add(listener);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListeners.add(listener);
    }

    public void setOnInformationListener(OnInformationListener listener) {
        this.infoListeners.add(listener);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListeners.add(listener);
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.seekListeners.add(listener);
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.mVideoSizeListeners.add(listener);
    }

    public void setPerformancePoints(String codec, boolean lowTier, VOPerformancePoint[] pointList) {
        VOPerformancePoint[] inPlacePerformancePoint = null;
        if (pointList != null) {
            // Sorts a copy so the caller's array keeps its order. A null pointList stores null in
            // the chosen slot.
            inPlacePerformancePoint = Arrays.copyOf(pointList, pointList.length);
            // Orders points by macroblocks (16x16) per second
            Arrays.sort(inPlacePerformancePoint, new Comparator<VOPerformancePoint>() {
                @Override
                public int compare(VOPerformancePoint pp1, VOPerformancePoint pp2) {

                    // A null entry in pointList makes the sort throw NullPointerException, so
                    // nothing is stored for that call.
                    if (pp1 == null || pp2 == null) {
                        throw null;
                    }
                    // Compares by 16x16 macroblocks per second, with width and height rounded up
                    // to whole blocks, giving ascending order. For example 1920x1080 at 30 fps
                    // gives (1935/16)=120 by (1095/16)=68 blocks, so 120*68*30 = 244800.
                    return (((pp1.getWidth() + 15) / 16) * ((pp1.getHeight() + 15) / 16) * pp1.getFrameRate()) - (((pp2.getWidth() + 15) / 16) * ((pp2.getHeight() + 15) / 16) * pp2.getFrameRate());
                }
            });
        }
        // The codec match ignores case, and lowTier selects the Primary field. A null or any other
        // codec throws IllegalArgumentException only after sorting, and leaves systemInfo
        // unchanged.
        if ("video/avc".equalsIgnoreCase(codec)) {
            if (lowTier) {
                this.systemInfo.avcPointsPrimary = inPlacePerformancePoint;
            } else {
                this.systemInfo.avcPointsSecondary = inPlacePerformancePoint;
            }
        } else if (!"video/hevc".equalsIgnoreCase(codec)) {
            throw new IllegalArgumentException();
        } else if (lowTier) {
            this.systemInfo.hevcPointsPrimary = inPlacePerformancePoint;
        } else {
            this.systemInfo.hevcPointsSecondary = inPlacePerformancePoint;
        }
    }

    public void setPlatformAudioDecodingEnabled(boolean b) throws UnsupportedOperationException {
        // The native call runs first, so closeOnStop stays unchanged if it throws
        // UnsupportedOperationException.
        N0U3NzVGQTlGMkEzNERBRDgyQTY5OTU4MUM2NDEzREU(b);
        this.closeOnStop = b;
    }

    public void setPlaybackSpeed(double speed) {
        this.playbackSpeed = speed;
        RDU0MjZFNDJBMDRBNEYyNEFFQUI2MDFEOTIxQjY1Mzg(speed);
    }

    public void setPlayerType(VOPlayerType eVOPlayerType, VOMultiViewPlayerConfig pVOMultiViewPlayerConfig) throws IllegalArgumentException {
        PlayerState ps = getState();
        // Only INITIALIZED, PLAYING, PAUSED and PREPARED are accepted. Any other state throws
        // before any field changes.
        if (!(PlayerState.INITIALIZED == ps || PlayerState.PLAYING == ps || PlayerState.PAUSED == ps || PlayerState.PREPARED == ps)) {
            throw new IllegalArgumentException();
        }
        boolean isLeader = false;
        if (VOPlayerType.TYPE_LEADER == eVOPlayerType) {
            isLeader = true;
        }
        // This is set whichever player type is requested.
        this.mIsInBackground = true;
        MultiViewConfigSnapshot snapshot = null;
        // synchroDelay is copied into a snapshot, so later edits to the caller's config are not
        // seen. A null config passes a null snapshot.
        if (pVOMultiViewPlayerConfig != null) {
            snapshot = new MultiViewConfigSnapshot();
            snapshot.value = pVOMultiViewPlayerConfig.synchroDelay;
        }
        NjczNjY1OUMyMTY4NEExMUJDRjk2NjY4RjJBNTY2MTMK(isLeader, snapshot);
    }

    /**
     * All values are stored, but they are forwarded only when host is non-null. A null type throws
     * NullPointerException before any field is set.
     */
    public void setProxyParameters(String host, int port, ProxyType type, String userName, String password) {
        this.mAudioLanguage = host;
        this.mAudioChannels = port;
        this.mAudioSampleRate = type.ordinal();
        this.mCdnHost = userName;
        this.mCdnPath = password;
        if (this.mAudioLanguage != null) {
            QTcyRDExOEU2QUU2NDRFRDg3RDRCREM3OTZGOTA2QUI(this.mAudioLanguage, this.mAudioChannels, this.mAudioSampleRate, userName, password);
        }
    }

    public void setQuarterDisplay(VOQuarterInfo quarterInfo) {
        if (this.surfaceView != null) {
            this.surfaceView.setQuarterDisplay(quarterInfo);
        }
    }

    public void setSSLCACert(String url, int sslCheck) {
        MzQxMjk3MTVEMUE3NENCNEFCQzM3N0E3MUJDMjQ4OTA(url, sslCheck);
    }

    public void setSSLClientCert(String url, int mode, String passwd, int sslCheck) {
        NDMwNzdCOEZBN0VENDgxNEFBNzA2QUVCQTQ3NEUxQUM(url, mode, passwd, sslCheck);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Acts only on a change of value, so repeated calls do not refresh the screen-on state.
        if (this.mIsBuffering != screenOn) {
            this.mIsBuffering = screenOn;
            updateScreenOnState();
        }
    }

    protected void setSmartLibDetected(boolean isDetected) {
        this.mReceiverRegistered = isDetected;
    }

    public int setSubtitleTrack(String langueCultureName, int subtitleType) throws UnsupportedOperationException {
        // While casting, previous subtitles are still cleared and the name stored before the cast
        // session takes over.
        clearSubtitles2();
        this.drmServerUrl2 = langueCultureName;
        if (isCasting()) {
            return ((CastingSession) this.castDevice).setSubtitleTrack(langueCultureName, subtitleType);
        }
        // Type 1 keeps the currently shown subtitles, and every other type clears them first.
        if (1 != subtitleType) {
            clearSubtitles();
        }
        int res = RkYxQzg4QUUwNkMwNDk0QTg3MUFGNkU4MDc0QUQzRTc(langueCultureName, subtitleType);
        if (res == 0) {
            this.mIsSurfaceReady = true;
            sendRefreshMessage();
            // The charset is chosen only on success. For type 1 a matching locale name overrides
            // primaryCharset, and a null name or no match keeps primaryCharset.
            if (subtitleType == 1) {
                this.fallbackCharset = this.primaryCharset;
                if (langueCultureName != null) {
                    int i = 0;
                    while (true) {
                        // Case-insensitive match in the default locale, and the first matching
                        // entry wins.
                        if (i >= VOPlayer.localeNames.length) {
                            break;
                        } else if (VOPlayer.localeNames[i].toLowerCase(Locale.getDefault()).equals(langueCultureName.toLowerCase(Locale.getDefault()))) {
                            this.fallbackCharset = localeCharsets[i];
                            break;
                        } else {
                            i++;
                        }
                    }
                }
            } else if (subtitleType == 2) {
                this.fallbackCharset = sLastWarning;
            } else if (subtitleType == 3) {
                this.fallbackCharset = sLastInfo;
            } else if (subtitleType == 6) {
                this.fallbackCharset = this.responseCharset;
            } else {
                this.fallbackCharset = this.primaryCharset;
            }
        }
        return res;
    }

    public void setSubtitleVisibility(boolean visibility) {
        // Hiding also hides subtitles on the cast device. Showing passes -1 to the overlay.
        if (!visibility) {
            if (isCasting()) {
                ((CastingSession) this.castDevice).hideSubtitles();
            }
            clearSubtitles2();
        }
        setOverlayVisible(visibility, -1);
    }

    public void setTIFVideoOverlayView(VOTIFVideoOverlayView TIFOverlayView) {
        // A new handler is created on each call, and it holds the player only weakly.
        this.eventHandler = new MessageHandler(new WeakReference<>(this));
        this.overlayView = TIFOverlayView;
    }

    public void setTIFVideoSurface(Surface surface) {
        this.isStopRequested = true;
        this.mSurface = surface;
        // The codec type is fixed to 7 before systemInfo is passed on.
        this.codecType2 = 7;
        OThBQTI5QkYzNkI5NDJGNDkxRERGNzM3Qjg1RjAzODE(this.systemInfo, this.codecType2);
        RUQ3QTZDRTFBRDAyNDFBNDk2RDZDMTE0Q0U1MEM2QkI();
    }

    public void setThumbnailUrl(String url, ScrubbingSpriteInfo scrubbingSpriteInfo, ScrubbingConfiguration scrubbingConfiguration) {
        if (isReady()) {
            // Created once only. Its flag reflects the state at first creation, and later calls
            // reuse it whatever the state. Nothing happens while not ready.
            if (this.adController == null) {
                this.adController = (this.state == InternalState.PREPARED || this.state == InternalState.PLAYING || this.state == InternalState.PAUSED || this.state == InternalState.BUFFERING || this.state == InternalState.STOPPED) ? new AdController(this, scrubbingConfiguration, true) : new AdController(this, scrubbingConfiguration, false);
            }
            this.adController.setThumbnailUrl(url, scrubbingSpriteInfo);
        }
    }

    public void setUserAgent(String szUserAgent) {
        this.drmServerUrl = szUserAgent;
        // A null agent is stored and passed to widevineAgent, but not sent natively.
        if (szUserAgent != null) {
            MzM0NjhCMzY2ODYxNEIwN0E4OTRBRTY2OTg3RjgwMjA(szUserAgent);
        }
        if (this.widevineAgent != null) {
            this.widevineAgent.setUserAgent(szUserAgent);
        }
    }

    public void setVastDefineUrlOnly(boolean defineUrl) {
        if (this.adRequestOptions != null) {
            this.adRequestOptions.vastDefineUrlOnly = defineUrl;
        }
    }

    public void setVastReportLastProgressEvent(boolean vastReportLastProgressEvent) {
        if (this.adRequestOptions != null) {
            this.adRequestOptions.vastReportLastProgressEvent = vastReportLastProgressEvent;
        }
    }

    public void setVideoExperienceBenchmarkEnabled(boolean enable) {
        this.videoExperienceBenchmarkEnabled = enable;
    }

    public void setVideoExperienceConfig(int mode, int percentage) throws UnsupportedOperationException {
        if ((mode == 0 || mode == 1 || mode == 2) && percentage >= 0 && percentage <= 100) {
            // Packs mode above bit 8 and percentage into the low byte. For example, mode 2 at 75%
            // gives (2<<8)|75 = 587. Any other mode or a percentage outside 0..100 is silently
            // ignored.
            RDQ4NTRCNzI5MjM2NENFNkI2MTI2MkZDNUUzMUNDNzA((mode << 8) | percentage);
        }
    }

    public void setVideoExperienceMode(int mode) throws UnsupportedOperationException {
        // Modes other than 0, 1 and 2 are silently ignored.
        if (mode == 0 || mode == 1 || mode == 2) {
            QkNBOTk5NTU2MzNBNEY1RDg2NzEzMEZEMEI0QTdEQ0Y(mode);
        }
    }

    public void setVideoView(VOSurfaceView surfaceView) {
        this.eventHandler = new MessageHandler(new WeakReference<>(this));
        setSurfaceView(surfaceView, 0);
        // Removing the view also clears the fingerprint overlay.
        if (surfaceView == null) {
            applyFingerprint((VOFingerprintData) null);
        }
        if (this.adBannerManager != null) {
            this.adBannerManager.setVideoView(surfaceView);
        }
        sendRefreshMessage();
    }

    public void setVmapAutoRefresh(boolean autoRefresh, int refreshPeriod) {
        if (this.adRequestOptions != null) {
            this.adRequestOptions.vmapAutoRefresh = autoRefresh;
            // The period is kept only while auto refresh is on, and turning it off resets the
            // period to -1.
            if (true == autoRefresh) {
                this.adRequestOptions.vmapAutoRefreshPeriod = refreshPeriod;
            } else {
                this.adRequestOptions.vmapAutoRefreshPeriod = -1;
            }
        }
    }

    public void setVmapSeekBackwardPlayUpTo(int secondsToPlay) {
        if (this.adRequestOptions != null) {
            this.adRequestOptions.vmapSeekBackwardPlayUpTo = secondsToPlay;
        }
    }

    public void setVmapSeekForwardPlayUpTo(int secondsToPlay) {
        if (this.adRequestOptions != null) {
            this.adRequestOptions.vmapSeekForwardPlayUpTo = secondsToPlay;
        }
    }
}
