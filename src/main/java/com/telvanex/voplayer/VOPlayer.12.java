package com.telvanex.voplayer;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.view.Choreographer;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmAgent;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Player facade; most calls are forwarded to methods on this class, and playback progress comes
 * back as messages on eventHandler2.
 */
public class VOPlayer {

    private static AudioManager audioManager = null;
    private static String drmDataPath = null;
    protected EventHandler eventHandler2;

    private boolean optionFlag;
    private VOSurfaceView surfaceView = null;

    private PowerManager.WakeLock wakeLock = null;

    private float playbackSpeed2 = 1.0f;

    private String sourceUrl = null;

    private boolean closeOnStop = false;
    private int cachedSuccessBuffer = -1;
    private int cachedFailBuffer = -1;

    private Context appContext = null;

    private InternalPlaybackState state = InternalPlaybackState.CREATED;
    private boolean released = false;
    private VOPlaybackSessionReport sessionReport = null;
    private String mUserAgent = null;
    private boolean mIsLive = false;
    private String drmServerUrl = null;
    private String drmServerUrl2 = null;
    private boolean adActive = false;
    private AdRequestOptions adRequestOptions = null;
    private String logTag;

    public enum VOVolumeType {
        VOVolumeTypePlayer,
        VOVolumeTypeDevice
    }

    public enum PlayerState {
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        PLAYING,
        PLAYBACK_COMPLETE,
        PAUSED,
        ERROR,
        RELEASED,
        CASTING
    }

    private enum InternalPlaybackState {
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
	 * Does nothing until adRequestOptions exists. A status outside 0..2 or a null value resets
	 * both fields to their defaults (-1 and null), so a partial override is never stored.
	 */
	public void setVmapSkipOffsetOverride(int vmapSkipOffsetOverrideStatus, String vmapSkipOffsetOverrideValue) {
        if (adRequestOptions != null) {
            if (vmapSkipOffsetOverrideStatus >= 0 && vmapSkipOffsetOverrideStatus <= 2 && vmapSkipOffsetOverrideValue != null) {
                adRequestOptions.vmapSkipOffsetOverrideStatus = vmapSkipOffsetOverrideStatus;
                adRequestOptions.vmapSkipOffsetOverrideValue = vmapSkipOffsetOverrideValue;
            } else {
                adRequestOptions.vmapSkipOffsetOverrideStatus = -1;
                adRequestOptions.vmapSkipOffsetOverrideValue = null;
            }
        }
	}



	/**
	 * Volume is clamped to 0..1 first, so -0.5 acts as 0 and 3 as 1.
	 */
	public void setVolume(float volume, VOVolumeType volumeType) {
        if (volume < 0)
            volume = 0;
        else if (volume > 1)
            volume = 1;

        if (VOVolumeType.VOVolumeTypeDevice == volumeType) {

            if (audioManager != null) {
                float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Truncates to a device step. With a maximum of 15, 0.5 gives 7 and 0.99 gives 14;
                // only exactly 1 reaches 15.
                int targetVolume = (int) (volume * maxVolume);
                // Flags 0 change the music stream without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
            }
        } else if (VOVolumeType.VOVolumeTypePlayer == volumeType) {

            playbackSpeed2 = volume;
            // The player volume is passed on as a percentage, so 0.333 becomes 33.
            RjhBMEQwQkMyNDhGNEI1RDgyRDc1QjI2MjMwREQxMEQK((int)(volume * 100));
        }
	}

   	/**
   	 * Replaces the wake lock. c must be non-null. If the old lock was held, the new one is
   	 * acquired straight away, so changing the mode does not drop the hold.
   	 */
   	public void setWakeMode(Context c, int mode) {
       boolean washeldcopy = false;
       if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                washeldcopy = true;
                wakeLock.release();
            }
            wakeLock = null;
        }

        PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen lit a little longer after the lock is released.
        wakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, VOPlayer.class.getName());
        // Not reference counted, so a single release frees the lock however many times it was
        // acquired.
        wakeLock.setReferenceCounted(false);
        if (washeldcopy)
            wakeLock.acquire();
   	}


	public void setWatermarkingProvisionningUrl(String watermarkingProvisionningUrl)
	{
		YTgwNjNmMjZiOGU2NDhlOGI2MmMxMGQxNmJiYTZhNjcK(watermarkingProvisionningUrl);
	}

	public void signalFullScreen(boolean bFullScreen)
	{
		QjJCQjVEQTZEMjQwNDg5MkFGMTRGQzg5M0QxNDAwMzc(bFullScreen);
	}

	public void skipMedia()
	{
		ODYxNjhCNEVDRkZENDMzRjk0QkUwNkIyNjc4NjU2REY();
	}

	public void start() {
        VOCrashReporter.logEvent(logTag,"java1");

        setKeepScreenOn(true);

        // While casting, nothing is opened locally; -1.0 is passed as the position, unlike
        // startAt, which passes the requested one.
        if (isCasting()) {
            updatePlaybackPosition(-1.0);
        } else {
            initSession();
            NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3Qzk();
            if (sessionReport != null)
                sessionReport.startSession();
        }
    }


    /**
     *  Start the player at a specific position
     * @param   position where the user wants to playback the media.
    */
    public void startAt(double position) {
        startAt(position, 0);
    }

    /**
    * Start the player at a specific position
    * @param   position where the user wants to playback the media.
    * @param startOption start option passed to the player.
    * */
    public void startAt(double position, int startOption) {
        // Unlike start(), the session report is started before initSession here.
        setKeepScreenOn(true);

        if (isCasting()) {
            updatePlaybackPosition(position);
        } else {
            if (sessionReport != null)
                sessionReport.startSession();

            initSession();
            NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3QzkAt(position, startOption);
        }
    }

    /**
     * Blocks the calling thread for up to about one second. appContext must be non-null, or the
     * package-name call throws.
     */
    public void stop() {
        released = true;

        cancelPendingTasks();

        // A queued 11001, 11002 or 1 message forces state back to CREATED. Its handling is then
        // dropped with the queue below, and a state it would have moved on will not hold the wait
        // loop.
        if (null != eventHandler2) {
            if (eventHandler2.hasMessages(11001)) {
                state = InternalPlaybackState.CREATED;
            }
            if (eventHandler2.hasMessages(11002)) {
                state = InternalPlaybackState.CREATED;
            }
            if (eventHandler2.hasMessages(1)) {
                state = InternalPlaybackState.CREATED;
            }
            eventHandler2.removeCallbacksAndMessages(null);
        }
        // wait up to one second for a pending open to leave the PREOPENING state
        int timeout = 0;
        while (InternalPlaybackState.PREOPENING == state) {
            if (timeout >= 1000) {
              break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {

            }
            timeout += 50;
        }
        clearSubtitles2();

        // released stays true only during the part of teardown above.
        released = false;

        // Both values are read before the teardown steps that follow.
        cachedSuccessBuffer = QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();
        cachedFailBuffer = Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();

        setKeepScreenOn(false);

        QjczODQ2ODQwOTU3NDNBMkE0OThENDA1Mzg1QURCMzU();
        clearSubtitles();

        cancelPendingTasks();

        setSurfaceView(null, 0);

        if (sourceUrl != null)
            MDdBNTA0OTY3QzdCNEZFRThBMjYzNEZEQzBENzY5Mzk(sourceUrl);

        if(drmDataPath != null) {
            MjcxNTYzREU2MjlDNDEwM0FDMzgwQjUxRDM4RUU3Qjg(drmDataPath);
            QzA0MkYyRDlCQ0E2NDg1ODgxNjBGNTE1NjIwOTkxQTM(appContext, drmDataPath, DrmAgent.useAndroidXDependency());
        }

        RjNGRjZGMzAxMkVBNEZGNUFGNTUwMjVFOTExRkE4NzY(appContext.getPackageName());

        N0U3NzVGQTlGMkEzNERBRDgyQTY5OTU4MUM2NDEzREU(closeOnStop);
        RjNGRjZGMzAxMkVBNEZGNUFGNTUwMjVFOTExRkE4NzY(appContext.getPackageName());

        N0U3NzVGQTlGMkEzNERBRDgyQTY5OTU4MUM2NDEzREU(closeOnStop);

        // After stop the player is flagged live again, whatever the previous source was.
        mIsLive = true;

        if (sessionReport != null)
            sessionReport.newValue("session_media_stop", true);
    }

    public String vastClickThrough() {
        Q0NGM0E1N0MxOTFBNEM1OEJCOUY5MzEwOEEwQThFNDE();
        return mUserAgent;
    }


    private static class MultiViewConfigSnapshot {
        public int value = 0;

        public MultiViewConfigSnapshot() {}
    }

    /**
     * VOMultiViewPlayerConfig
     * synchroDelay: custom delay for the synchronisation.
     */
    public static class VOMultiViewPlayerConfig {
        public int synchroDelay = 0;
    }

    public enum VOPlayerType {
        TYPE_FOLLOWER,
        TYPE_LEADER,
        TYPE_UNKNOWN
    }

    /**
     * Holds the player only weakly, so pending messages do not keep a dropped player alive; once
     * it has been collected, its messages are silently ignored.
     */
    private static final class PlayerHandler2 extends Handler {
        WeakReference<VOPlayer> mPlayerRef;

        public PlayerHandler2(WeakReference<VOPlayer> weakRef) {
            mPlayerRef = weakRef;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mPlayerRef.get() != null) {
                mPlayerRef.get().handleMessage2(msg);
            }
        }
    }

    /**
     * One process-wide frame ticker running on its own HandlerThread. Choreographer.getInstance()
     * is bound to the looper of the calling thread, so every Choreographer call here must run on
     * frameThread, which is why all of them go through frameHandler messages.
     */
    private static class FrameCallbackHandler implements Choreographer.FrameCallback, Handler.Callback {
        private final Handler frameHandler;
        private final HandlerThread frameThread;
        private Choreographer choreographer = null;
        private int frameRequests = 0;
        private static CopyOnWriteArraySet<EventHandler> frameHandlers;
        public volatile long frameTime = 0;

        static {
            // The instance is created for its side effect: the constructor starts the thread and
            // queues the init message, and the running thread keeps the handler reachable.
            new FrameCallbackHandler();
            frameHandlers = new CopyOnWriteArraySet<EventHandler>();
        }

        private FrameCallbackHandler() {
            if (android.os.Build.VERSION_CODES.JELLY_BEAN <= VOUtils.SDK_INT) {
                frameThread = new HandlerThread("ChoreographerOwner:" + Handler.class.getSimpleName());
                frameThread.start();
                frameHandler = new Handler(frameThread.getLooper(), this);
                // Message 0 is queued before any request or cancel message can be, so
                // choreographer is set before requestFrame or cancelFrame use it.
                frameHandler.sendEmptyMessage(0);
            } else {
                // Below JELLY_BEAN there is no ticker; removeHandler then does nothing.
                frameThread = null;
                frameHandler = null;
            }
        }

        /**
         * Counts requests so that only the first posts a callback. frameRequests is touched only
         * on frameThread, so it needs no lock.
         */
        private void requestFrame() {
            frameRequests++;
            if (1 == frameRequests) {
                choreographer.postFrameCallback(this);
            }
        }

        private void initChoreographer() {
            choreographer = Choreographer.getInstance();
        }

        /**
         * The callback is removed only when the last request is cancelled; frameTime then goes
         * back to 0, meaning no frame has been seen.
         */
        private void cancelFrame() {
            frameRequests--;
            if (0 == frameRequests) {
                choreographer.removeFrameCallback(this);
                frameTime = 0;
            }
        }

        protected void removeHandler(EventHandler eventHandler) {
            if (android.os.Build.VERSION_CODES.JELLY_BEAN <= VOUtils.SDK_INT) {
                frameHandlers.remove(eventHandler);
                frameHandler.sendEmptyMessage(2);
            }
        }

        /**
         * Runs on frameThread and fans out message 11003 to every registered EventHandler.
         */
        @Override
        public void doFrame(long frameTimeNanos) {
            frameTime = frameTimeNanos;
            for (EventHandler eventHandler : frameHandlers) {
                if (null != eventHandler) {
                    eventHandler.sendMessage(eventHandler.obtainMessage(11003));
                }
            }
            // Removing before reposting keeps at most one callback pending, so ticks come about
            // every 500 ms rather than every vsync.
            choreographer.removeFrameCallback(this);
            choreographer.postFrameCallbackDelayed(this, 500);
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initChoreographer();
                    break;
                case 1:
                    requestFrame();
                    break;
                case 2:
                    cancelFrame();
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * AudioPresenter
     * Different types of audio presenters.
     */
    public enum AudioPresenter {
        OPENSL,
        AUDIOTRACK
    }

    /**
     * The -1 defaults leave these limits unset. A max buffer level is expected within
     * ABR_CONTROLS_MAX_BUFFER_LEVEL_MIN..MAX (20..300).
     */
    public static class AbrControls {
        /** Maximal buffer level allowed for player buffer.*/
        public int m_iMaxBufferValue = -1;
        /** Minimal latency allowed for the player.*/
        public int m_iLatencyValue = -1;
        /** True to disable Hlsv4 AudioOnly representation*/
        public boolean m_bDisableHlsv4AudioOnly = false;
        /** Use HLS manifest average bandwidth*/
        public boolean m_bUseHlsAverageBandwidth = false;
        public static final int ABR_CONTROLS_MAX_BUFFER_LEVEL_MIN = 20;
        public static final int ABR_CONTROLS_MAX_BUFFER_LEVEL_MAX = 300;
    };

    public static class AdBannerParameters {
        public interface OnAdBannerEventListener {
            void onAdBannerEvent(AdBannerEventType event, Object obj);
        }

        public enum AdBannerEventType {
            AD_BANNER_EVENT_CHANGED,
            AD_BANNER_EVENT_CLICKED,
            AD_BANNER_EVENT_REPORTED,
            AD_BANNER_EVENT_DIMENSIONS_CHANGED
        };

        /** Visibility status of the banner*/
        public boolean visibility = false;
        /** Indicates whether the banner is closable */
        public boolean closable = false;
        /** Show duration of the banner */
        public int duration = -1;
        /** The request URL */
        public String requestURL = null;
        /** Listener that will be called to notify event.*/
        OnAdBannerEventListener eventListener = null;

        public void removeOnAdBannerEventListener(OnAdBannerEventListener listener) {
            eventListener= null;
        }

        public void setOnAdBannerEventListener(OnAdBannerEventListener listener){
            eventListener = listener;
        }
    }

    /**
     * String constants name modes; the int constants are values for them. Some values are shared,
     * for example FORCED and ALTERNATE are both 1.
     */
    static public class CustomMode {
        public static final int DEFAULT = 0;

        public static final String CUSTOM_DNS_SERVERS = "CustomDNSServers";
        public static final String PREFERRED_IP_RESOLVE_TYPE = "PreferredIPResolveType";
        public static final int IPV4 = 1;
        public static final int IPV6 = 2;

        /** when enabled, HTTP Temporary Redirect message, processed like Permanent ones */
        public static final String FORCE_TEMPORARY_REDIRECT_AS_PERMANENT = "TemporaryRedirectAsPermanent";
        /** Force periodic refresh of SmoothStreaming */
        public static final String FORCE_MSS_UPDATE_MANIFEST_MODE = "SmoothStreamingUpdateManifest";
        /** Force keeping of latency changes */
        public static final String FORCE_KEEP_LATENCY = "ForceKeepLatency";
        /** Codec type selection */
        public static final String CODEC_TYPE = "CodecType";
        /** Enable use of Dolby Audio Player */
        public static final String DOLBY_AUDIO = "DolbyAudio";
        /** Enable auto pause when HDMI is unplugged */
        public static final String AUTO_PAUSE_IF_HDMI_UNPLUGGED = "AutoPauseIfHdmiUnplugged";
        /** Enable LowLatencyCMAF mode */
        public static final String LOW_LATENCY_CMAF = "LowLatencyCMAF";
        public static final int AUTOMATIC = 0;
        public static final int FORCED = 1;
        public static final int ALTERNATE = 1;
        public static final int HIGH = 2;
        /** Alternative MediaCodec time mode */
        public static final String ALTERNATIVE_MEDIACODEC_MODE = "AlternativeMediaCodecTime";
        /** Enable use of ad banner mode */
        public static final String AD_BANNER_MODE = "AdBanner";
        /** Disable the maximal playable height */
        public static final String DISABLE_MAX_PLAYABLE_HEIGHT_MODE = "DisableMaxPlayableHeight";
        /** Configuration of adaptive bitrate sensitivity */
        public static final String ADAPTIVE_BITRATE_SENSITIVITY = "AdaptiveBitrateSensitivity";
        /** Live latency configuration */
        public static final String LIVE_LATENCY = "LiveLatency";
        /** Enable use of ManifestDownloadTimeout mode */
        public static final String MANIFEST_DOWNLOAD_TIMEOUT = "ManifestDownloadTimeout";
        /** Enable use of HW Player Scrubbing */
        public static final String SCRUBBING_MODE = "ScrubbingMode";
        /** FAAS offline mode */
        public static final String FAAS_OFFLINE_MODE = "FaasOfflineMode";

        /** Set enable value of a mode */
        public static final int ENABLE = 1;
        /** Set disable value of a mode */
        public static final int DISABLED = 2;

        /** Set LOW value of ADAPTIVE_BITRATE_SENSITIVITY */
        public static final int LOW = 1;
}

    static public class StateInfo {
        public PlayerState oldState = PlayerState.IDLE;
        public PlayerState newState = PlayerState.IDLE;
        /**
         * The ints are PlayerState ordinals: 4 maps to PLAYING. Any value outside 0..9 throws
         * ArrayIndexOutOfBoundsException, so changing the enum order changes the meaning of these
         * ints.
         */
        public StateInfo(int oldState, int newState){
            this.oldState = PlayerState.values()[oldState];
            this.newState = PlayerState.values()[newState];
        }

        public StateInfo(PlayerState oldState, PlayerState newState){
            this.oldState = oldState;
            this.newState = newState;
        }
    };

    static public enum DebugOption {
        DBG_OPT_FORCE_MIN_INFO,
        DBG_OPT_OUTPUT_TO_FILE,
        DBG_OPT_SHOW_PLAYER_INFO,
        DBG_OPT_DISABLE_PROGUARD_CHECK,
    };

    static public enum DebugLevel {
        DBG_LVL_NO,
        DBG_LVL_ERROR,
        DBG_LVL_WARNING,
        DBG_LVL_INFO,
        DBG_LVL_ENTRY,
        DBG_LVL_DEV,
    };

    static public enum DebugModule {
        DBG_MODULE_LVMC_AUDIO,
        DBG_MODULE_LVMC_JNI,
        DBG_MODULE_LVMC_VIDEO,
        DBG_MODULE_NET_ENG,
        DBG_MODULE_NET_ENG_AUCB,
        DBG_MODULE_VIDEO_SINK,
        DBG_MODULE_VPS,
        DBG_MODULE_VPS_API,
        DBG_MODULE_VPS_SUB,
        DBG_MODULE_VPSIL,
        DBG_MODULE_VPSIL_CB,
        DBG_MODULE_VPSIL_OTHERS,
        DBG_MODULE_VPSIL_UTILS,
        DBG_MODULE_VIDEO_DECODER,
        DBG_MODULE_VIDEO_PRESENTER,
        DBG_MODULE_VIDEO_RENDERER,
        DBG_MODULE_DRM,
        DBG_MODULE_LVVTB_VIDEO,
        DBG_MODULE_AUDIO_PRESENTER,
        DBG_MODULE_QPPROXY,
        DBG_MODULE_AUDIO_SERVICE,
        DBG_MODULE_PLAYER_GENERIC,
        DBG_MODULE_OFFLINE_VIEWING,
        DBG_MODULE_SUBTITLE_DECODER,
        DBG_MODULE_SSM,
        DBG_MODULE_VAST,
        DBG_MODULE_VMAP,
        DBG_MODULE_DRM_AGENT,
        DBG_MODULE_PGDL_ENG,
        DBG_MODULE_HTTP_STACK,
        DBG_MODULE_M4TOOL_URI,
        DBG_MODULE_AUDIO_DECODER,
        DBG_MODULE_MSH,
        DBG_MODULE_VMX,
        DBG_MODULE_DEPACK,
        DBG_MODULE_DEMUX,
        DBG_MODULE_SUBTITLE_READER,
        DBG_MODULE_HTTPSTR_READER,
        DBG_MODULE_HSDM,
        DBG_MODULE_M4TOOL_CIRCBUF,
        DBG_MODULE_3GP_READER,
        DBG_MODULE_AUTHENTEC,
        DBG_MODULE_WAO,
        DBG_MODULE_MULTIVIEW_CONTROLLER,
        DBG_MODULE_IPTV_STACK
    };

    public static class AdInformation {
        public int adId;
        public String mimeType;
        public String mediaUri;
        public int width;
        public int height;
        public int expandedWidth;
        public int expandedHeight;
        public boolean maintainAspectRatio;
        public boolean scalable;
        public boolean closable;

        public AdInformation(String mimeType, String mediaUri, int adId, int width, int height, int expandedWidth,
                int expandedHeight, boolean maintainAspectRatio, boolean scalable, boolean closable) {
            this.adId = adId;
            this.mimeType = mimeType;
            this.mediaUri = mediaUri;
            this.width = width;
            this.height = height;
            this.expandedWidth = expandedWidth;
            this.expandedHeight = expandedHeight;
            this.maintainAspectRatio = maintainAspectRatio;
            this.scalable = scalable;
            this.closable = closable;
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

    public enum AdRequestType {
        AD_REQUEST_VAST_URI,
        AD_REQUEST_VAST_BUFFER,
        AD_REQUEST_VMAP_URI,
        AD_REQUEST_VMAP_BUFFER
    }

    public static class ScrubbingConfiguration {
        public HashMap<BandwidthThreshold, Integer> bandwidthThreshold;
        public boolean isRedirectAsPermanent;
        public long liveStartPosition;
        public HashMap<ThreadPriority, Integer> threadPriority;
    }

    public enum BandwidthThreshold {
        SCRUBBING_BANDWIDTH_LOW,
        SCRUBBING_BANDWIDTH_MEDIUM,
        SCRUBBING_BANDWIDTH_HIGH
    }

    public enum ThreadPriority {
        SCRUBBING_THREAD_LOW,
        SCRUBBING_THREAD_MEDIUM_LOW,
        SCRUBBING_THREAD_MEDIUM,
        SCRUBBING_THREAD_HIGH
    }

    public static class ScrubbingSpriteInfo {
        public int mInterval;
        public int mSpriteColums;
        public int mSpriteLines;
    }

    public enum ProxyType {
        PROXY_TYPE_NONE,
        PROXY_TYPE_HTTP,
        PROXY_TYPE_SOCKS_V4,
        PROXY_TYPE_SOCKS_V5,
        PROXY_TYPE_HTTPS
    }

    public class IPTVStatistics {
        public int nbRTPPacketReceived = 0;
        public int nbRTPPacketLost = 0;
        public int nbRTPDiscontinuity = 0;

        public IPTVStatistics() {
            nbRTPPacketReceived = 0;
            nbRTPPacketLost = 0;
            nbRTPDiscontinuity = 0;
        }

        /**
         * Integer division: 7 lost over 2 discontinuities gives 3. Returns 0 when there is no
         * discontinuity, which avoids dividing by zero.
         */
        public int getAvaragePacketLoss() {
            if (nbRTPDiscontinuity > 0) {
                return nbRTPPacketLost / nbRTPDiscontinuity;
            }
            return 0;
        }

        public float getLossPurcentage() {
            if (nbRTPPacketReceived > 0) {
                // The float multiply avoids int overflow and truncation: 5 lost of 200 received
                // gives 2.5.
                return nbRTPPacketLost * 100.0f / nbRTPPacketReceived;
            }
            // -1 marks that nothing was received yet, as distinct from a true 0% loss.
            return -1.0f;
        }

        public void setup(int nbRTPPacketReceived, int nbRTPPacketLost, int nbRTPDiscontinuity) {
            this.nbRTPPacketReceived = nbRTPPacketReceived;
            this.nbRTPPacketLost = nbRTPPacketLost;
            this.nbRTPDiscontinuity = nbRTPDiscontinuity;
        }
    }

    public enum HttpHeaderFileType {
        VOMEDIA_HTTP_HEADER_FILE_TYPE_NONE,
        VOMEDIA_INFO_HEADER_FILE_TYPE_PLAYLIST,
        VOMEDIA_INFO_HEADER_FILE_TYPE_FRAGMENT,
        VOMEDIA_INFO_HEADER_FILE_TYPE_ALL
    }

    public interface OnInformationListener {
        boolean onInformation(VOPlayer player, int what, int extra, Object obj);
    }

    public interface OnErrorListener {
        boolean onError(VOPlayer player, int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(VOPlayer player, int width, int height);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(VOPlayer player);
    }

    public interface OnDownloadUpdateListener {
        void onDownloadUpdate(VOPlayer player, int percent);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(VOPlayer player, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(VOPlayer player);
    }

    public interface OnPreparedListener {
        void onPrepared(VOPlayer player);
    }

}
