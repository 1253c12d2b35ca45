package com.telvanex.voplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCrypto;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Surface;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.EmbeddedDrmAgent;
import com.telvanex.drm.impl.MediaDrmAgent;
import com.telvanex.drm.impl.PlayReadyDrmAgent;
import com.telvanex.drm.impl.VerimatrixAgent;
import com.telvanex.drm.impl.VodrmDrmAgent;
import com.telvanex.drm.impl.WidevineDrmAgent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer {

    /**
     * Plain public fields, each with its own default, so a new instance is already a complete
     * option set and callers change only what they need. The defaults differ per field: most
     * integer options start at -1, but vmapSeekBackwardPlayUpTo starts at 0.
     */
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

    public interface OnInformationListener {
        boolean onInformation(VOPlayer source, int what, int extra, Object data);
    }

    public interface OnErrorListener {
        boolean onError(VOPlayer source, int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(VOPlayer source, int width, int height);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(VOPlayer source);
    }

    public interface OnDownloadUpdateListener {
        void onDownloadUpdate(VOPlayer source, int percent);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(VOPlayer source, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(VOPlayer source);
    }

    public interface OnPreparedListener {
        void onPrepared(VOPlayer source);
    }

    /**
     * Forwards the host lifecycle's stop and start events to the player.
     */
    private class VOLifecycleObserver implements LifecycleEventObserver {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // Only ON_STOP and ON_START lead to a call; every other lifecycle event, including
            // ON_DESTROY, passes through without touching the player.
            if (Lifecycle.Event.ON_STOP == event) {
                setActive(true);
            } else if (Lifecycle.Event.ON_START == event) {
                setActive(false);
            }
        }
    }

    public enum EDrmEngineType {
        DefaultEngine,
        Embedded,
        MediaDrm;
    }

    public static enum DRMAgentVersion {
        UNKNOWN,
        VERSION_1,
        VERSION_2
    }

    /**
     * Declaration order fixes ordinal(); moving a constant changes the result of any comparison or
     * stored value based on ordinals.
     */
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

    // Forwards messages to the player as long as it is still referenced.
    private static final class PlayerHandler2 extends Handler {
        /**
         * Kept weak, and the class is static, so a message still queued on the looper holds no
         * strong path to the player; once the player is collected, get() returns null and the
         * message is dropped.
         */
        WeakReference<VOPlayer> mPlayerRef;

        public PlayerHandler2(
                WeakReference<VOPlayer> mediaPlayer) {
            this.mPlayerRef = mediaPlayer;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mPlayerRef.get() != null) {
                (mPlayerRef.get())
                        .handleMessage2(msg);
            }
        }
    }

    public static final int AUDIO_BOOSTER_EXTREME = 2;
    public static final int AUDIO_BOOSTER_GENTLE = 0;
    public static final int AUDIO_BOOSTER_MEDIUM = 1;
    /**
     * Off is -1, not 0, because 0 already selects the gentle level; the levels rise 0, 1, 2 from
     * gentle to extreme.
     */
    public static final int AUDIO_BOOSTER_OFF = -1;
    public static final int CERTIFICATE_TYPE_DER = 1;
    public static final int CERTIFICATE_TYPE_ENG = 2;
    public static final int CERTIFICATE_TYPE_PEM = 0;
    public static final int CODECS_TYPE_AML = 6;
    public static final int CODECS_TYPE_DEFAULT = 0;
    public static final int CODECS_TYPE_HW_MC_NT = 2;
    public static final int CODECS_TYPE_HW_MC_TU = 1;
    public static final int CODECS_TYPE_HW_MC_TU_GL = 8;
    public static final int CODECS_TYPE_HW_MC_TU_TV = 7;
    public static final int CODECS_TYPE_HW_SF_NT = 4;
    public static final int CODECS_TYPE_HW_SF_TU = 3;
    public static final int CODECS_TYPE_SW = 5;
    public static final int CODECS_TYPE_UNKNOWN = -1;
    public static final int DISPLAY_MODE_CROP = 2;
    public static final int DISPLAY_MODE_FIT = 0;
    public static final int DISPLAY_MODE_STRETCH = 1;
    /**
     * Weak references, so these static slots never keep a player from being collected; any get()
     * on them may return null and has to be checked.
     */
    private static WeakReference latestPlayerRef;
    private static WeakReference[] playerRefs;
    /**
     * The only negative code here, far outside the grouped thousands blocks, so a range test on
     * any positive block never matches it.
     */
    public static final int MEDIA_ERROR_BAD_LICENSE = -2113929212;
    /**
     * DRM errors take 3100 to 3112, just above the DRM information codes at 3000 to 3009, so the
     * thousands block alone does not tell an error from an information code.
     */
    public static final int MEDIA_ERROR_DRM = 3100;
    public static final int MEDIA_ERROR_DRM_BAD_ARGUMENTS = 3103;
    public static final int MEDIA_ERROR_DRM_FAIL = 3102;
    public static final int MEDIA_ERROR_DRM_INIT_PARAMS_NOT_SET = 3107;
    public static final int MEDIA_ERROR_DRM_LICENSE_EXPIRED = 3111;
    public static final int MEDIA_ERROR_DRM_LICENSE_NOT_FOUND = 3112;
    public static final int MEDIA_ERROR_DRM_MISSING_PERMISSION = 3104;
    public static final int MEDIA_ERROR_DRM_NETWORK_COMMUNICATION_FAILURE = 3105;
    public static final int MEDIA_ERROR_DRM_NOT_AUTHORIZED = 3108;
    public static final int MEDIA_ERROR_DRM_NOT_INITIALIZED = 3110;
    public static final int MEDIA_ERROR_DRM_NOT_SUPPORTED = 3101;
    public static final int MEDIA_ERROR_DRM_SERVER_NOT_REACHABLE = 3109;
    public static final int MEDIA_ERROR_DRM_TRUSTED_TIME_NOT_SET = 3106;
    /**
     * Protected rather than public, so this code is visible to subclasses and the package but is
     * not part of the public code list.
     */
    protected static final int MEDIA_ERROR_FAILED_TO_PARSE_VMAP = 11012;
    public static final int MEDIA_ERROR_ILLEGAL_STATE = 8002;
    public static final int MEDIA_ERROR_MISSING_LICENSE_TIMEOUT = 8006;
    /**
     * These are player codes in the 4000 block, not HTTP status numbers: forbidden is 4006 and
     * gateway timeout 4014, not 403 and 504, so a raw HTTP status must not be compared against
     * them.
     */
    public static final int MEDIA_ERROR_NETWORK_BAD_URL = 4004;
    public static final int MEDIA_ERROR_NETWORK_HTTP_BAD_GATEWAY = 4012;
    public static final int MEDIA_ERROR_NETWORK_HTTP_CONFLICT = 4008;
    public static final int MEDIA_ERROR_NETWORK_HTTP_FORBIDDEN = 4006;
    public static final int MEDIA_ERROR_NETWORK_HTTP_GATEWAY_TIMEOUT = 4014;
    public static final int MEDIA_ERROR_NETWORK_HTTP_GONE = 4009;
    public static final int MEDIA_ERROR_NETWORK_HTTP_INTERNAL_SERVER_ERROR = 4010;
    public static final int MEDIA_ERROR_NETWORK_HTTP_NOT_IMPLEMENTED = 4011;
    public static final int MEDIA_ERROR_NETWORK_HTTP_REQUEST_TIMEOUT = 4007;
    public static final int MEDIA_ERROR_NETWORK_HTTP_SERVICE_UNAVAILABLE = 4013;
    public static final int MEDIA_ERROR_NETWORK_HTTP_UNAUTHORIZED = 4005;
    public static final int MEDIA_ERROR_NETWORK_HTTP_VERSION_NOT_SUPPORTED = 4015;
    public static final int MEDIA_ERROR_NO_ATERNATE_SUPPORTED = 1009;
    public static final int MEDIA_ERROR_SECURITY = 13000;
    public static final int MEDIA_ERROR_SECURITY_CASTING = 13002;
    public static final int MEDIA_ERROR_SECURITY_RECORDING = 13001;
    /**
     * MEDIA_ERROR_UNKNOWN and MEDIA_INFO_UNKNOWN are both 1, so the number alone cannot say
     * whether it is an error or an information event; the kind has to come from where the code is
     * delivered, such as which listener receives it.
     */
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_INFO_AD_SEEK_FORBIDDEN = 8007;
    public static final int MEDIA_INFO_AD_SWITCH_POINT_DETECTED = 11004;
    public static final int MEDIA_INFO_AD_SWITCH_POINT_TRIGGERED = 11005;
    public static final int MEDIA_INFO_AES_KEYS_NOT_VALID = 1011;
    public static final int MEDIA_INFO_ALTERNATE_CHANGE = 1002;
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
    public static final int MEDIA_INFO_BENCHMARK = 6000;
    public static final int MEDIA_INFO_BENCHMARK_DONE = 6002;
    public static final int MEDIA_INFO_BENCHMARK_FAIL = 6003;
    public static final int MEDIA_INFO_BENCHMARK_STARTED = 6001;
    public static final int MEDIA_INFO_CHROMECAST = 19000;
    public static final int MEDIA_INFO_CHROMECAST_ERROR_PLAYBACK = 19001;
    public static final int MEDIA_INFO_CONTENT_INSERTION = 10000;
    public static final int MEDIA_INFO_CURRENT_BITRATE = 1001;
    public static final int MEDIA_INFO_DASH_EVENT = 1018;
    public static final int MEDIA_INFO_DRM = 3000;
    public static final int MEDIA_INFO_DRM_PERSONALIZATION_BEGIN = 3004;
    public static final int MEDIA_INFO_DRM_PERSONALIZATION_END = 3005;
    public static final int MEDIA_INFO_DRM_RIGHTS_ACQUISITION_BEGIN = 3001;
    public static final int MEDIA_INFO_DRM_RIGHTS_ACQUISITION_END = 3002;
    public static final int MEDIA_INFO_DRM_SESSION_LOCKED = 3007;
    public static final int MEDIA_INFO_DRM_SESSION_UNLOCKED = 3008;
    public static final int MEDIA_INFO_DRM_SESSION_WILL_EXPIRE = 3009;
    public static final int MEDIA_INFO_EVENT_PLAYLIST_START = 1004;
    public static final int MEDIA_INFO_EVENT_PLAYLIST_STOP = 1005;
    public static final int MEDIA_INFO_FIRST_FRAME_DISPLAYED = 8003;
    /**
     * Fragment types form their own small range, -1 to 3, and reuse values held by other constants
     * (MEDIA_INFO_FRAGMENT_TYPE_AUDIO and MEDIA_INFO_UNKNOWN are both 1), so read them only where
     * a fragment type is expected.
     */
    public static final int MEDIA_INFO_FRAGMENT_TYPE_AUDIO = 1;
    public static final int MEDIA_INFO_FRAGMENT_TYPE_DATA = 3;
    public static final int MEDIA_INFO_FRAGMENT_TYPE_TEXT = 2;
    public static final int MEDIA_INFO_FRAGMENT_TYPE_UNKNOWN = -1;
    public static final int MEDIA_INFO_FRAGMENT_TYPE_VIDEO = 0;
    public static final int MEDIA_INFO_GENERIC = 8000;
    public static final int MEDIA_INFO_GENERIC_HACKING_DETECTED = 8001;
    public static final int MEDIA_INFO_HD_DECODING_NOT_SUPPORTED = 1008;
    public static final int MEDIA_INFO_HTTP_STREAMING = 1000;
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;
    public static final int MEDIA_INFO_NETWORK = 4000;
    public static final int MEDIA_INFO_NETWORK_DOWN = 4001;
    public static final int MEDIA_INFO_NETWORK_NO_FILE = 4002;
    public static final int MEDIA_INFO_NETWORK_UP = 4003;
    public static final int MEDIA_INFO_NEW_CHUNK_DOWNLOADED = 1100;
    public static final int MEDIA_INFO_NEW_DRM_HEADER_DETECTED = 1400;
    public static final int MEDIA_INFO_NEW_HEADER_AVAILABLE = 1200;
    public static final int MEDIA_INFO_NEW_METADATA_ID3 = 1007;
    public static final int MEDIA_INFO_NEW_SUBTITLE_TRACK = 2003;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_OPEN_SUBTITLE_FILE_FAILURE = 2006;
    public static final int MEDIA_INFO_PERIOD_SWITCH_CHANGED = 1017;
    public static final int MEDIA_INFO_PERIOD_SWITCH_DETECTED = 1016;
    public static final int MEDIA_INFO_PRIMARY_CONTENT_STARTED = 10001;
    public static final int MEDIA_INFO_SCRUBBING = 17000;
    public static final int MEDIA_INFO_SCRUBBING_AVAILABLE = 17001;
    public static final int MEDIA_INFO_SCRUBBING_COMPLETE = 17002;
    public static final int MEDIA_INFO_SCRUBBING_LEGACY_AVAILABLE = 8004;
    public static final int MEDIA_INFO_SCRUBBING_NOT_AVAILABLE = 17003;
    public static final int MEDIA_INFO_SECONDARY_CONTENT_FINISHED = 10003;
    public static final int MEDIA_INFO_SECONDARY_CONTENT_STARTED = 10002;
    public static final int MEDIA_INFO_SEEKABLE_RANGE_CHANGED = 1013;
    public static final int MEDIA_INFO_SUBTITLE = 2000;
    public static final int MEDIA_INFO_SUBTITLE_BEGIN = 2100;
    public static final int MEDIA_INFO_SUBTITLE_END = 2200;
    public static final int MEDIA_INFO_UNKNOWN = 1;
    public static final int MEDIA_INFO_VAST = 11000;
    public static final int MEDIA_INFO_VAST_ADVERTISEMENT = 11001;
    protected static final int MEDIA_INFO_VAST_CSAI_VMAP_USED = 11011;
    public static final int MEDIA_INFO_VAST_NON_LINEAR_BEGIN = 11007;
    public static final int MEDIA_INFO_VAST_NON_LINEAR_END = 11008;
    public static final int MEDIA_INFO_VAST_NOT_ADVERTISEMENT = 11002;
    public static final int MEDIA_INFO_VAST_SERVER_COOKIES = 11006;
    public static final int MEDIA_INFO_VAST_SKIPPABLE_IN_SEC = 11003;
    protected static final int MEDIA_INFO_VAST_SSAI_VMAP_URL = 11010;
    public static final int MEDIA_INFO_VIDEOEXPERIENCEHD = 7000;
    public static final int MEDIA_INFO_VIDEOEXPERIENCEHD_DISABLE = 7002;
    public static final int MEDIA_INFO_VIDEOEXPERIENCEHD_ENABLE = 7001;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    public static final int MEDIA_INFO_WAO = 20000;
    public static final int MEDIA_INFO_WATERMARKING = 21000;
    public static final int MEDIA_INFO_WATERMARKING_PROVISIONNING_URL_NEEDED = 21001;
    public static final int MEDIA_PLAYBACK_READY = 8010;
    public static final int MEDIA_PLAYBACK_SPEED_CHANGED = 1300;
    public static final int MEDIA_PLAYER_STATE_CHANGE = 8008;
    public static final int MEDIA_SEEK_POSITION_READY = 8009;
    public static final int SEEKTO_CHUNK_ACCURATE = 0;
    public static final int SEEKTO_IFRAME_ACCURATE = 1;
    public static final int VIDEO_EXPERIENCE_HD = 1;
    public static final int VIDEO_EXPERIENCE_OFF = 0;
    public static final int VIDEO_EXPERIENCE_SIDE_BY_SIDE = 2;

    // ---- Private static state ----

    private static Vector<VOPlayer> instances = new Vector<>();
    private static AudioManager audioManager = null;
    private static String drmDataPath = null;
    private static boolean assetsExtracted = false;
    /**
     * Static, so one agent version is shared by every player in the process; it reads UNKNOWN
     * until something assigns it.
     */
    private static DRMAgentVersion sDrmAgentVersion = DRMAgentVersion.UNKNOWN;
    private static boolean debugConfigLoaded = false;
    private static boolean debugConfigApplied = false;
    private static String sCachedUrl = null;
    private static String sCachedToken = null;
    private static int sCachedIndex = -1;
    private static boolean sCachedSwitch = false;
    private static boolean sCachedOverride = false;
    /**
     * Each of these holds the number in its name (sSlotTwo is 2), but none is final, so
     * assignments elsewhere can change them.
     */
    private static int sSlotZero = 0;
    private static int sSlotTwo = 2;
    private static int sSlotThree = 3;
    private static int sSlotFive = 5;
    private static int sSlotSix = 6;
    private static int sSlotSeven = 7;
    private static int sSlotEight = 8;
    private static int sSlotTen = 10;
    private static boolean libraryLoaded;
    private static int instanceCounter;
    /**
     * A boxed Boolean starts as null, giving a third state besides true and false; unboxing it
     * before it is assigned throws NullPointerException.
     */
    static Boolean crashReportingEnabled;
    private static boolean glRenderDisabled;
    private static String primaryCharset;
    private static String sLastWarning;
    private static String sLastInfo;
    private static String responseCharset;
    private static String fallbackCharset;
    private static final String[] localeNames;
    private static final String[] localeCharsets;

    private String dataSourceUrl;
    private long mStartTime;
    private Surface mSurface;
    private boolean mIsBuffering;
    private boolean casting;
    /**
     * Track indices start at -1, which is never a valid array index, so a check for -1 must come
     * before any of them is used to index.
     */
    private int lastVideoTrack = -1;
    private int currentTrackIndex = -1;
    private int mSubtitleTrack = -1;
    private VOSurfaceView surfaceView = null;
    private VOTIFVideoOverlayView overlayView = null;
    private VOSurfaceView altSurfaceView = null;
    private VOSurfaceViewOpenGL glSurfaceView = null;
    private Object mLock = null;
    /**
     * Defaults to true; the video view is cleared at reset unless this is turned off.
     */
    private boolean clearVideoViewAtReset = true;
    private boolean isStopRequested = false;
    private long mLastPosition = 0L;
    private long mLastDuration = 0L;
    private long mBufferedPosition = 0L;
    private FrameCallbackHandler mFrameCallback = null;
    private long lastPosition = 0L;
    private PowerManager.WakeLock wakeLock = null;
    private float playbackSpeed2 = 1.0F;
    private VOSystemInfo systemInfo = null;
    private int codecType2 = 0;
    private boolean mSurfaceCreated = false;
    /**
     * Starts at CODECS_TYPE_UNKNOWN (-1), not CODECS_TYPE_DEFAULT (0).
     */
    private int codecsType = -1;
    private boolean iptvEnabled = false;
    private boolean castAvailable = false;
    /**
     * Starts at DISPLAY_MODE_FIT (0).
     */
    private int displayMode = 0;
    private boolean adsEnabled = false;
    private int currentBitrate = -1;
    private int alternateIndex = -1;
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    private int audioTrackIndex = -1;
    private int mSubtitleIndex = -1;
    private String mLicenseUrl = null;
    private String codecName = null;
    private String sourceUrl = null;
    private boolean closeOnStop = false;
    private boolean mStartPending = false;
    private boolean mIsLive = false;
    private int mLiveWindow = -1;
    private int mRequestedTrack = -1;
    private boolean httpStreamingEventPlaylistEnabled = false;
    private Context mContext = null;
    /**
     * Every new player starts in CREATED.
     */
    private PlayerState mState = PlayerState.CREATED;
    private boolean mSessionReportStarted = false;
    private VOPlaybackSessionReport mSessionReport = null;
    TimerTask reportTimerTask = null;
    private int mBufferingPercent = 0;
    private int mDownloadPercent = 0;
    private boolean mSeeking = false;
    private boolean mCompleted = false;
    private boolean mFirstFrameDisplayed = false;
    private PlayerHandler2 mHandler = null;
    private boolean mSubtitleTrackSelected = false;
    private boolean mSubtitleFilesLoaded = false;
    private VOSubtitleFile[] subtitleFiles = null;
    private boolean subtitlesVisible = true;
    private VOFingerprintData fingerprintData = null;
    private String mFingerprintMessage = null;
    private long mFingerprintTime = 0L;
    private int mMinBitrate = 0;
    private int mMaxBitrate = 0;
    VOAlternateInfo[] alternateInfos = null;
    private int mAlternateCount = 0;
    private boolean mAlternateSwitching = false;
    private boolean mVrEnabled = false;
    private boolean mVrGyroscopeEnabled = false;
    private boolean mVrTouchEnabled = true;
    private String vrProjection = null;
    private VOVRManager vrManager = null;
    private double playbackRate = 1.0;
    /**
     * Final, so every thread synchronizing on one of these always meets the same monitor. Holding
     * one of the four locks does not block code that synchronizes only on another.
     */
    private final Object mListenerLock = new Object();
    private final Object mStateLock = new Object();
    private final Object mDrmLock = new Object();
    private final Object mSurfaceLock = new Object();
    private boolean cryptoInProgress = false;
    private boolean mVideoEnabled = false;
    private boolean mOpenGlEnabled = false;
    private String mUserAgent = null;
    private MediaCrypto mMediaCrypto = null;
    private String licenseUrl = null;
    private String[] drmHeaderKeys = null;
    private String[] drmHeaderValues = null;
    /**
     * The DRM type starts unknown and the engine starts at DefaultEngine.
     */
    private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
    private EDrmEngineType drmEngine = EDrmEngineType.DefaultEngine;
    private PlayReadyDrmAgent playReadyAgent = null;
    private MediaDrmAgent mediaDrmAgent = null;
    private EmbeddedDrmAgent embeddedDrmAgent = null;
    private VodrmDrmAgent vodrmAgent = null;
    private WidevineDrmAgent widevineAgent = null;
    private VerimatrixAgent verimatrixAgent = null;
    private int errorCode = 0;
    private boolean drmPreparing = false;
    private PersonalizationThread keyThread = null;
    private ArrayList<LicenseThread> drmThreads = null;
    private boolean isLicenseAcquired = false;
    private DrmEventListener drmController = null;
    private boolean drmRequested = false;
    private boolean justZapping = false;
    private boolean mDrmPersonalized = false;
    private int mDrmRetryCount = 0;
    private boolean mOfflineLicense = false;
    private String mLicenseUrl2 = null;
    private boolean mLicenseUrlOverridden = false;
    private String localCharset = null;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private String mAdTagUrl = null;
    private String mVmapUrl = null;
    private String mAdCookies = null;
    private String mAdServerUrl = null;
    private String mAdUserId = null;
    private String mAdSessionId = null;
    private VOAdBannerManager adBannerManager = null;
    private Object adContainer = null;
    private String mAdCustomParams = null;
    private String mAdContentId = null;
    private boolean autoPlay = true;
    private boolean mAdsPaused = false;
    private AdRequestOptions adRequestOptions = null;
    private boolean mAdPlaying = false;
    PlaybackListener adController = null;
    private Handler mMainHandler = null;
    private HdmiAudioReceiver mBroadcastReceiver = null;
    private boolean mReceiverRegistered = false;
    private VOLifecycleObserver lifecycleObserver = null;
    private Lifecycle lifecycle = null;
    private boolean mLifecycleAttached = false;
    private boolean mIsInBackground = false;
    private String logTag;
    protected EventHandler mEventHandler;
    /**
     * Copy-on-write sets ignore a listener added twice and iterate over a snapshot, so a callback
     * may add or remove listeners while others are being notified without a
     * ConcurrentModificationException. Each add or remove copies the whole set, which suits short
     * lists that rarely change.
     */
    private CopyOnWriteArraySet<OnPreparedListener> preparedListeners;
    private CopyOnWriteArraySet<OnBufferingUpdateListener> bufferingListeners;
    private CopyOnWriteArraySet<OnDownloadUpdateListener> downloadListeners;
    private CopyOnWriteArraySet<OnCompletionListener> completionListeners;
    private CopyOnWriteArraySet<OnSeekCompleteListener> seekListeners;
    private CopyOnWriteArraySet<OnErrorListener> errorListeners;
    private CopyOnWriteArraySet<OnInformationListener> infoListeners;
    private CopyOnWriteArraySet<OnVideoSizeChangedListener> mVideoSizeListeners;

}
