/*
 * Puts a public player API over a native playback engine: callers set a data source, views, DRM
 * agents and options, then prepare, start, seek, stop, reset or release. preparePlayback runs on a
 * background thread and posts 11001, so openPlayback runs on the main looper through EventHandler.
 * The engine answers through the static callback m2yugdva7tpoe4A1, which draws frame events on its
 * own thread and posts the rest to EventHandler, where state, session report, views and listener
 * sets are updated. MediaDrm licenses come from LicenseThread objects that report through
 * DrmEventListener, and static fields such as instances, playerRefs and drmDataPath are shared by
 * every player in the process.
 */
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
import android.os.Build;
import android.os.Looper;
import android.view.TextureView;
import com.telvanex.common.VOLibraryLoader;
import com.telvanex.common.VOLogger;
import com.telvanex.common.VOUtils;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;
import java.util.Arrays;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.content.res.AssetManager;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.view.View;
import com.telvanex.drm.impl.DrmPlugin;
import com.telvanex.drm.impl.DrmPluginImpl;
import com.telvanex.drm.impl.DrmSessionHandler;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import android.graphics.Bitmap;
import com.telvanex.drm.impl.PlayReadySessionHandler;
import com.telvanex.drm.impl.VoDrmNativeHandler;
import com.telvanex.drm.impl.VoDrmPluginHandler;
import com.telvanex.drm.impl.WidevineSessionHandler;
import java.nio.ShortBuffer;
import com.telvanex.drm.VOPlayreadyAgent;
import com.telvanex.drm.VOVerimatrixAgent;
import com.telvanex.drm.VOViaccessAgent;
import com.telvanex.drm.VOWidevineAgent;
import com.telvanex.drm.impl.EmbeddedPlayreadyAgent;
import com.telvanex.drm.impl.MediaDrmPlayreadyAgent;
import com.telvanex.drm.impl.MediaDrmViaccessAgent;
import com.telvanex.drm.impl.MediaDrmWidevineAgent;
import com.telvanex.drm.impl.PlatformPlayreadyAgent;
import java.util.AbstractMap;
import android.graphics.Rect;
import android.net.Uri;
import java.util.Iterator;
import java.util.Comparator;
import java.util.Locale;
import android.os.HandlerThread;
import android.view.Choreographer;
import com.telvanex.drm.VOMediaDrmAgent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;
import com.telvanex.drm.impl.DrmPersonalizer;
import com.telvanex.drm.impl.VOMediaDrmManager;
import java.util.UUID;

public class VOPlayer {

    /**
     * Ad request settings passed whole to the native ad request call in adSetRequest. Each -1, 0,
     * false or null here is the "not set" value, and reset() writes these same defaults back field
     * by field. So a new field must be added both here and in reset(), or it will carry over from
     * one content to the next.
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

    /**
     * EventHandler calls every error listener, but only the value returned by the last one in
     * iteration order is kept. When that value is false, the completion listeners are also called
     * for the same error. When it is true, completion is skipped.
     */
    public interface OnErrorListener {
        boolean onError(VOPlayer source, int what, int extra);
    }

    /**
     * Called from EventHandler message 5 with msg.arg1 as width and msg.arg2 as height. This
     * happens before the same size is pushed to the surface view, the overlay view and the session
     * report.
     */
    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(VOPlayer source, int width, int height);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(VOPlayer source);
    }

    public interface OnDownloadUpdateListener {
        void onDownloadUpdate(VOPlayer source, int percent);
    }

    /**
     * Receives msg.arg1 of EventHandler message 3. Before the listeners run, onBufferStatus has
     * already recorded the value in the session report, where 100 or more counts as the end of
     * buffering.
     */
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
            // ON_STOP calls setActive(true), which sets iptvEnabled. While it is set,
            // dispatchNativeEvent skips drawing frame and stream events on the surface view.
            // ON_START clears it again, so a host that stops in the background stops drawing.
            if (Lifecycle.Event.ON_STOP == event) {
                setActive(true);
            } else if (Lifecycle.Event.ON_START == event) {
                setActive(false);
            }
        }
    }

    /**
     * The ordinal goes to the native side in setDrmType, so the order of these constants must not
     * change. MediaDrm also makes preparePlayback pick codec type 7, and it is the only engine for
     * which DRM header events (1400, 3003) start license threads.
     */
    public enum EDrmEngineType {
        DefaultEngine,
        Embedded,
        MediaDrm;
    }

    /**
     * Resolved once by getDRMAgentVersion from a native feature check and cached in
     * sDrmAgentVersion. getSdkVersion and isOsTampered branch on it.
     */
    public static enum DRMAgentVersion {
        UNKNOWN,
        VERSION_1,
        VERSION_2
    }

    /**
     * Java-side progress of opening, kept in the field state, not the state reported by the engine
     * (see getState). prepare() blocks while it is PREOPENING or OPENING. stop and reset fall back
     * to CREATED when an open message is still queued.
     */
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

    // Forwards messages to the player as long as it is still referenced.
    private static final class PlayerHandler2 extends Handler {
        /**
         * A weak reference, so messages still queued on this handler do not keep a dropped player
         * reachable. A collected player makes handleMessage a no-op.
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

    /**
     * Levels for setAudioBoosterMode, where AUDIO_BOOSTER_OFF (-1) is turned into "disabled, level
     * 0" before the native call.
     */
    public static final int AUDIO_BOOSTER_EXTREME = 2;
    public static final int AUDIO_BOOSTER_GENTLE = 0;
    public static final int AUDIO_BOOSTER_MEDIUM = 1;
    public static final int AUDIO_BOOSTER_OFF = -1;
    public static final int CERTIFICATE_TYPE_DER = 1;
    public static final int CERTIFICATE_TYPE_ENG = 2;
    public static final int CERTIFICATE_TYPE_PEM = 0;
    /**
     * Values returned by getCodecsType and stored in selectedCodecType. getCodecsType turns each
     * into a label such as "SW" for 5. preparePlayback picks 7 for MediaDrm or TV, 5 for emulators
     * below SDK 23, and 8 for VR playback.
     */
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
    /**
     * Passed to changeDisplayMode. When the native check there is true, CROP (2) is turned into
     * STRETCH (1) before it reaches the engine.
     */
    public static final int DISPLAY_MODE_CROP = 2;
    public static final int DISPLAY_MODE_FIT = 0;
    public static final int DISPLAY_MODE_STRETCH = 1;
    /**
     * latestPlayerRef points at the most recently constructed player, and playerRefs holds one
     * weak reference per constructed player not yet released. getVOPlayerInstance reads them, and
     * release() removes this player's entry.
     */
    private static WeakReference latestPlayerRef;
    private static WeakReference[] playerRefs;
    /**
     * sendErrorMessage maps this status to an error message with what 1 and this value as extra.
     * recordTermination prints it as 0x82000004.
     */
    public static final int MEDIA_ERROR_BAD_LICENSE = -2113929212;
    /**
     * DRM error extras. reportException produces them from VOStatusCode values, and
     * DrmEventListener or EventHandler pass them to resetPlaybackPosition.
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
    protected static final int MEDIA_ERROR_FAILED_TO_PARSE_VMAP = 11012;
    /**
     * The default extra of sendErrorMessage, sent with what 8000 (MEDIA_INFO_GENERIC) for any
     * status it does not recognise, including 0.
     */
    public static final int MEDIA_ERROR_ILLEGAL_STATE = 8002;
    public static final int MEDIA_ERROR_MISSING_LICENSE_TIMEOUT = 8006;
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
    /**
     * When EventHandler sees this extra, it records first_frame_displayed and re-reads the codec
     * type, pushing it to the surface view.
     */
    public static final int MEDIA_INFO_FIRST_FRAME_DISPLAYED = 8003;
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
    /**
     * For this extra, msg.obj is an int[2] of old and new PlayerState indexes. EventHandler wraps
     * them in StateInfo before calling the information listeners.
     */
    public static final int MEDIA_PLAYER_STATE_CHANGE = 8008;
    public static final int MEDIA_SEEK_POSITION_READY = 8009;
    /**
     * Flags for seekTo(msec, flags). While an ad controller is AVAILABLE or COMPLETE, seekTo
     * replaces the flag with 1 (SEEKTO_IFRAME_ACCURATE).
     */
    public static final int SEEKTO_CHUNK_ACCURATE = 0;
    public static final int SEEKTO_IFRAME_ACCURATE = 1;
    /**
     * Modes for setVideoExperienceMode and setVideoExperienceConfig. Both ignore any value outside
     * 0..2.
     */
    public static final int VIDEO_EXPERIENCE_HD = 1;
    public static final int VIDEO_EXPERIENCE_OFF = 0;
    public static final int VIDEO_EXPERIENCE_SIDE_BY_SIDE = 2;

    // ---- Private static state ----

    private static Vector<VOPlayer> instances = new Vector<>();
    /**
     * Shared by all players and overwritten by each constructor, so getVolume and setVolume use
     * the AudioManager of the last player built.
     */
    private static AudioManager audioManager = null;
    /**
     * Absolute path of the license file in the app's files folder. copyLicenseFile sets it after a
     * successful copy, and setupDataPath sets the same path when it is still null. It is handed to
     * the native side at construction, stop and reset.
     */
    private static String drmDataPath = null;
    /**
     * Set once resolveAssetPath has extracted the "dc=" assets. Later calls in the process only
     * rewrite the path, without copying again.
     */
    private static boolean assetsExtracted = false;
    private static DRMAgentVersion sDrmAgentVersion = DRMAgentVersion.UNKNOWN;
    /**
     * debugConfigLoaded stops the debug file from being read more than once per process.
     * debugConfigApplied makes setDebugLevel ignore caller maps once the file has been applied, so
     * the file wins.
     */
    private static boolean debugConfigLoaded = false;
    private static boolean debugConfigApplied = false;
    private static String sCachedUrl = null;
    /**
     * getSdkCustomer returns sCachedToken and getSDKExpirationTime returns sCachedIndex, so
     * callers see null and -1 while these keep their initial values.
     */
    private static String sCachedToken = null;
    private static int sCachedIndex = -1;
    private static boolean sCachedSwitch = false;
    private static boolean sCachedOverride = false;
    private static int sSlotZero = 0;
    private static int sSlotTwo = 2;
    private static int sSlotThree = 3;
    private static int sSlotFive = 5;
    private static int sSlotSix = 6;
    private static int sSlotSeven = 7;
    private static int sSlotEight = 8;
    private static int sSlotTen = 10;

    private String dataSourceUrl;
    private long mStartTime;
    private Surface mSurface;
    private boolean screenOnWhilePlaying;
    private boolean stayAwake;
    /**
     * Returned by resolveSurfaceHeight when the native check is true or DisableMaxPlayableHeight
     * is forced.
     */
    private int lastVideoTrack = -1;
    private int currentTrackIndex = -1;
    private int mSubtitleTrack = -1;
    private VOSurfaceView surfaceView = null;
    private VOTIFVideoOverlayView overlayView = null;
    private VOSurfaceView altSurfaceView = null;
    private VOSurfaceViewOpenGL glSurfaceView = null;
    private Object attachedTexture = null;
    private boolean clearVideoViewAtReset = true;
    /**
     * Set by setTIFVideoSurface. It makes openPlayback skip setSurfaceView and makes
     * preparePlayback force codec type 7, because the video then goes to a caller-supplied
     * Surface.
     */
    private boolean isStopRequested = false;
    private long mLastPosition = 0L;
    private long mLastDuration = 0L;
    private long mBufferedPosition = 0L;
    private long lastPosition = 0L;
    private PowerManager.WakeLock wakeLock = null;
    private float playerVolume = 1.0F;
    private VOSystemInfo systemInfo = null;
    /**
     * Codec type chosen by preparePlayback and passed to the native calls that pick the render
     * path. -1 during a re-query, 7 when forced by a TIF surface.
     */
    private int selectedCodecType = 0;
    private boolean mSurfaceCreated = false;
    private int codecsType = -1;
    private boolean iptvEnabled = false;
    private boolean castAvailable = false;
    private int displayMode = 0;
    /**
     * False until preparePlayback has finished its native setup. While false, setSurfaceView only
     * stores the view, and openPlayback later attaches it for real.
     */
    private boolean adsEnabled = false;
    private int typicalBitrate = -1;
    private int maximumBitrate = -1;
    private int minimumBitrate = -1;
    /**
     * Limits sent to the native side by initMaxBitrates, with software and hardware bitrates in
     * kbps (see buildCrashReport labels). A negative value means "ask the device adaptation".
     */
    private int maxSoftwareBitrate = -1;
    private int maxHardwareBitrate = -1;
    private int maxPlayableHeight = -1;
    private String mLicenseUrl = null;
    private String codecName = null;
    /**
     * The app's files folder path, sent to the native side by initFilesDir, stop and reset, and
     * handed to VerimatrixAgent.create.
     */
    private String sourceUrl = null;
    private boolean platformAudioDecodingEnabled = false;
    private boolean mStartPending = false;
    /**
     * Set by stop(). The next prepareAsync then sends every stored setting to the engine again and
     * clears it.
     */
    private boolean mIsLive = false;
    private int mLiveWindow = -1;
    private int mRequestedTrack = -1;
    private boolean httpStreamingEventPlaylistEnabled = false;
    private Context mContext = null;
    private InternalPlaybackState mState = InternalPlaybackState.CREATED;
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
     * mStateLock joins prepare() with EventHandler, which notifies it on prepared (1) and error
     * (100). mDrmLock is used by waitForSurface for a plain Surface and woken by event 12002.
     */
    private final Object mListenerLock = new Object();
    private final Object mStateLock = new Object();
    private final Object mDrmLock = new Object();
    private final Object mSurfaceLock = new Object();
    /**
     * True while onMediaCryptoReady is inside its native call. cancelPendingTasks waits on
     * cryptoLock for up to 2 s while it is set.
     */
    private boolean cryptoInProgress = false;
    /**
     * Set only while waitForSurface waits for a plain Surface. Event 12002 then wakes the waiter
     * instead of attaching the view itself.
     */
    private boolean mVideoEnabled = false;
    /**
     * Set only while waitForSurface waits for the OpenGL view. Event 12001 then wakes the waiter
     * instead of attaching the view.
     */
    private boolean mOpenGlEnabled = false;
    private String mUserAgent = null;
    private MediaCrypto mMediaCrypto = null;
    private String licenseUrl = null;
    private String[] drmHeaderKeys = null;
    private String[] drmHeaderValues = null;
    private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
    private EDrmEngineType drmEngine = EDrmEngineType.DefaultEngine;
    private PlayReadyDrmAgent playReadyAgent = null;
    private MediaDrmAgent mediaDrmAgent = null;
    private EmbeddedDrmAgent embeddedDrmAgent = null;
    private VodrmDrmAgent vodrmAgent = null;
    private WidevineDrmAgent widevineAgent = null;
    private VerimatrixAgent verimatrixAgent = null;
    /**
     * A DRM error code saved by reportException while no DRM preparation is under way. Events 1400
     * and 3003 report it through resetPlaybackPosition, which sets it back to 0. Only the first
     * code is kept until then.
     */
    private int errorCode = 0;
    /**
     * Set by event 3003. From then on, reportException reports errors at once instead of saving
     * them in errorCode.
     */
    private boolean drmPreparing = false;
    private PersonalizationThread keyThread = null;
    private ArrayList<LicenseThread> drmThreads = null;
    /**
     * Taken from the DRM session at the start of each license fetch. DrmEventListener uses it to
     * tell a first license, which hands over the MediaCrypto, from a renewal, which only reports
     * the end of rights acquisition.
     */
    private boolean isLicenseAcquired = false;
    private DrmEventListener drmController = null;
    /**
     * Set by enableDrmHeaderChangesProcessing. Without it, new DRM header events (1400) are
     * reported to listeners but start no LicenseThread.
     */
    private boolean drmRequested = false;
    /**
     * Set by reset(). reportStartSession records it in the next session so the report shows a
     * channel change.
     */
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
    /**
     * Used by prepareChromeCast: true starts the cast at the local position, false only prepares
     * the cast session there.
     */
    private boolean autoPlay = true;
    private boolean mAdsPaused = false;
    private AdRequestOptions adRequestOptions = null;
    private boolean mAdPlaying = false;
    private Handler mMainHandler = null;
    private boolean smartLibDetected = false;
    private VOLifecycleObserver lifecycleObserver = null;
    private Lifecycle lifecycle = null;
    /**
     * Set by setApplicationInBackground. prepareAsync throws "Exception 30005" when neither this
     * nor a lifecycle is present and the native check asks for one.
     */
    private boolean mLifecycleAttached = false;
    private boolean mIsInBackground = false;
    protected EventHandler mEventHandler;
    /**
     * Copy-on-write sets, so listeners can be added or removed while EventHandler iterates them,
     * and adding the same listener twice keeps one entry.
     */
    private CopyOnWriteArraySet<OnPreparedListener> preparedListeners;
    private CopyOnWriteArraySet<OnBufferingUpdateListener> bufferingListeners;
    private CopyOnWriteArraySet<OnDownloadUpdateListener> downloadListeners;
    private CopyOnWriteArraySet<OnCompletionListener> completionListeners;
    private CopyOnWriteArraySet<OnSeekCompleteListener> seekListeners;
    private CopyOnWriteArraySet<OnErrorListener> errorListeners;
    private CopyOnWriteArraySet<OnInformationListener> infoListeners;


// ---- from VOPlayer.2.java ----

	private FrameCallbackHandler mFrameCallback = null; 
	/**
	 * flagS makes openPlayback clear the video view. flagG is set once a previous view has been
	 * detached in setSurfaceView, after which a deleted OpenGL renderer no longer calls the native
	 * side. flagH is passed as the set-top-box flag of the benchmark.
	 */
	private boolean flagS = false; 
	private boolean flagG = false; 
	private boolean flagH = false; 
	private Context appContext = null;
	/**
	 * The internal state read and written by the open threads, EventHandler, stop and reset. It is
	 * written from several threads without a lock.
	 */
	private InternalPlaybackState state = InternalPlaybackState.CREATED;
	/**
	 * Raised by release, and also for the duration of stop and reset. preparePlayback,
	 * waitForSurface and configureDrmLicense check it between steps, so a running open gives up
	 * quickly. stop and reset lower it again before returning.
	 */
	private boolean released = false;
	private VOPlaybackSessionReport sessionReport = null;
	/**
	 * Besides its name, the live latency timer uses this as the running sum of latency samples in
	 * seconds, with lastSeekPosition as the sample count. endSession sets both back to 0.
	 */
	private int retryCount = 0;
	private boolean preparationComplete = false;
	/**
	 * Set at the end of preparePlayback. updateBufferingReport then records end_buffering_start
	 * the first time buffering reaches 100% and clears it.
	 */
	private boolean mIsStopping = false;
	/**
	 * Codec type asked for with the CodecType custom mode (0..8). preparePlayback uses it only
	 * when above 0 and supported, and reset sets it back to 0.
	 */
	private int requestedCodecType = 0;
	private boolean debugFlag = false;
	private VOVRManager mVrManager = null;
	private final Object surfaceLock = new Object();
	private Object castDevice = null;
	private boolean adActive = false;
	AdController adController = null;
	private HdmiAudioReceiver mBroadcastReceiver = null;
	protected EventHandler eventHandler2;
	private static int appVersion = 0; 
	/**
	 * Passed to the native yes/no check that decides debugFlag, whether player info is shown and
	 * whether the debug file is read.
	 */
	private static int debugLevel = 3; 
	private static int drmIdVerimatrix = 8; 
	private static boolean libraryLoaded = false; 
	private static int instanceCounter = 0; 

	static {
		// load the native library and initialize it once loaded
		if (true == (libraryLoaded = VOLibraryLoader.loadLibrary())) {
			NDYwNDFFQkEzOEQzNDY1NEIxMTI0NjlFNTc0NjNFQUE();
		}
	}

	/**
	 * Set by every constructor from VOCrashReporter.init. openPlayback and EventHandler build a
	 * crash report header only while it is true.
	 */
	static Boolean crashReportingEnabled = false; 
	private static boolean glRenderDisabled = false; 
	private static String primaryCharset = "Cp1252"; 
	/**
	 * Charsets that setSubtitleTrack copies into fallbackCharset by subtitle type: 2 takes
	 * sLastWarning, 3 sLastInfo, 6 responseCharset, 1 a locale lookup starting from
	 * primaryCharset, and any other type primaryCharset.
	 */
	private static String sLastWarning = "UTF-16LE"; 
	private static String sLastInfo = "UTF-8"; 
	private static String responseCharset = "UTF-8"; 
	private static String fallbackCharset = "Cp1252"; 

	// locale names and their matching charsets, index by index
	private static final String[] localeNames = { "Default - Unknown", "cs-CZ", "da-DK", "de-AT", "de-BE", "de-CH", "de-DE", "de-LI", "de-LU", "el-GR", "en-AU", "en-BE", "en-BW", "en-BZ", "en-CA", "en-GB", "en-HK", "en-IE",
			"en-IN", "en-JM", "en-MH", "en-MT", "en-NA", "en-NZ", "en-PH", "en-PK", "en-SG", "en-TT", "en-US", "en-US2", "en-VI", "en-ZA", "en-ZW", "es-ES", "es-US", "fr-BE", "fr-CA", "fr-CH", "fr-FR", "fr-LU", "fr-MC",
			"it-CH", "it-IT", "ja-JP", "ko-KR", "nb-NO", "nl-BE", "nl-NL", "pl-PL", "pt-BR", "pt-PT", "ru-RU", "sv-SE", "tr-TR", "zh-CN", "zh-HANS", "zh-HANT", "zh-TW" };
	/**
	 * Looked up by index: setSubtitleTrack finds the locale name at index i and takes the charset
	 * at the same i. Both arrays must stay aligned, and this one at least as long as localeNames.
	 */
	private static final String[] localeCharsets = { "UTF-8", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
			"Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
			"Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "MS932", "MS949", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
			"gb2312", "gb2312", "big5", "big5" };

	
	
	/**
	 * The ordinal is passed to the native side by setWmkStep and setWmkFlag, so the order must
	 * stay as it is.
	 */
	private static enum WmkFlag {
		WMK_SURFACE_CHECKED,
		ENABLE_WMK_FOR_CLEAR_CONTENT
	}
	
	
	/**
	 * setDebugOption handles DBG_OPT_SHOW_PLAYER_INFO and DBG_OPT_DISABLE_PROGUARD_CHECK in Java.
	 * The other two go to the native side by ordinal.
	 */
	public static enum DebugOption {
		DBG_OPT_FORCE_MIN_INFO, 
		DBG_OPT_OUTPUT_TO_FILE,
		DBG_OPT_SHOW_PLAYER_INFO,
		DBG_OPT_DISABLE_PROGUARD_CHECK
	}
	

	/**
	 * Runs waitForSurface off the main looper, because it may block for up to five seconds per
	 * wait. On success it asks EventHandler (11002) to finish the open on the main thread.
	 */
	private class PreopenCheckAltThread extends Thread {
		@Override
		public void run() {
			if ((true == waitForSurface()) && (null != eventHandler2)) {
				// hand the next step over to the event handler
				Message m = eventHandler2.obtainMessage(11002);
				eventHandler2.sendMessage(m);
				return;
			}
			if (InternalPlaybackState.PREOPENING == state) {
				state = InternalPlaybackState.CREATED;
			}
		}
	}
	
	/**
	 * Started by prepareAsync, because preparePlayback reads preferences, copies files and may run
	 * the benchmark. Success posts 11001, and EventHandler then decides whether the surface is
	 * ready to open.
	 */
	private class OpenCheckThread extends Thread {
		@Override
		public void run() {
			if ((true == preparePlayback()) && (null != eventHandler2)) {
				Message m = eventHandler2.obtainMessage(11001);
				eventHandler2.sendMessage(m);
				return;
			}
			if (InternalPlaybackState.PREOPENING == state) {
				state = InternalPlaybackState.CREATED;
			}
		}
	}

	private VOPlayer() {
	}

	public VOPlayer(Context context) throws SecurityException {

		// Each player gets a tag such as "VOPlayer#0", then "VOPlayer#1", used in crash reporter
		// events and the event handler's tag.
		logTag = new String("VOPlayer#" + (instanceCounter++));

		crashReportingEnabled = VOCrashReporter.init(context);
		if (crashReportingEnabled) {
			VOCrashReporter.logEvent(logTag, "java5");
			VOCrashReporter.sendPendingCrashReport();
		}

		Looper looper;
		// EventHandler and mMainHandler are bound to the main looper, so all listener callbacks
		// run on the main thread. Without a looper the constructor throws IllegalStateException.
		if ((looper = Looper.getMainLooper()) != null) {
			eventHandler2 = new EventHandler(this, looper, logTag + "$EventHandler");
			mMainHandler = new Handler(looper);
		} else {
			eventHandler2 = null;
		}

		if (eventHandler2 == null) {
			throw (new IllegalStateException());
		}

		// Registers this player. With two entries already present, playerRefs grows to three and
		// the new reference lands at index 2.
		latestPlayerRef = new WeakReference(this);
		if (playerRefs != null) {
			playerRefs = Arrays.copyOf(playerRefs, playerRefs.length + 1);
			playerRefs[playerRefs.length - 1] = latestPlayerRef;
		} else {
			playerRefs = new WeakReference[1];
			playerRefs[0] = latestPlayerRef;
		}

		// Hands the native side this player's weak reference and data folder. m2yugdva7tpoe4A1
		// later receives the weak reference kind of object and unwraps it with get(), so native
		// events never keep the player alive.
		ODI1MEMzNDZDN0JBNDBERUJFRkUyNjM4QUFGN0I2OUI(latestPlayerRef, context.getApplicationInfo().dataDir);

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		preparedListeners = new CopyOnWriteArraySet<OnPreparedListener>();
		bufferingListeners = new CopyOnWriteArraySet<OnBufferingUpdateListener>();
		downloadListeners = new CopyOnWriteArraySet<OnDownloadUpdateListener>();
		completionListeners = new CopyOnWriteArraySet<OnCompletionListener>();
		seekListeners = new CopyOnWriteArraySet<OnSeekCompleteListener>();
		errorListeners = new CopyOnWriteArraySet<OnErrorListener>();
		infoListeners = new CopyOnWriteArraySet<OnInformationListener>();
		mVideoSizeListeners = new CopyOnWriteArraySet<OnVideoSizeChangedListener>();

		fingerprintData = new VOFingerprintData();
		flagG = false;

		systemInfo = VOSystemInfoRetriever.getSystemInfo(context);
		// -1 means no codec type exception is known yet. preparePlayback resets it the same way
		// before querying system info again.
		systemInfo.codecTypeException = -1;
		adRequestOptions = new AdRequestOptions();
		
		// check whether the Cast framework is available
		castAvailable = true;
		try {
			Class.forName("com.google.android.gms.cast.Cast");
		} catch (Exception e) {
			castAvailable = false;
		}

		// by default, we enable AutoPlay
		autoPlay = true;

		if (!VOPlatformAnalyzer.supportsMultithreadDecoding()) {
			forceMultithreadDecoding(false);
		}
		
		appContext = context;
		if (context != null) {
			copyLicenseFile(context);
			setupDataPath(context);
			MjcxNTYzREU2MjlDNDEwM0FDMzgwQjUxRDM4RUU3Qjg(drmDataPath);
			setupAppInfo(context);
			QzA0MkYyRDlCQ0E2NDg1ODgxNjBGNTE1NjIwOTkxQTM(context, drmDataPath, DrmAgent.useAndroidXDependency());
			RjNGRjZGMzAxMkVBNEZGNUFGNTUwMjVFOTExRkE4NzY(context.getPackageName());
		}
		
		// the player info debug option follows the current debug level
		VOLogger.setForceMinPriority(false);
		// The native check on debugLevel decides the debug flag and turns player info on or off.
		// When false, debugFlag is true and player info is shown.
		if (Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(debugLevel)) {
			debugFlag = false;
			setDebugOption(DebugOption.DBG_OPT_SHOW_PLAYER_INFO, false);
		} else {
			debugFlag = true;
			setDebugOption(DebugOption.DBG_OPT_SHOW_PLAYER_INFO, true);
		}

		try {
			DrmAgent.initialize(context);
		} catch (VOException ex) {
			// Only a missing permission or an aborted operation is kept. reportException turns it
			// into 3104 or 3102 and, with no DRM preparation under way, saves it in errorCode for
			// the next DRM event.
			if ((VOStatusCode.ERROR_SECURITY_MISSING_PERMISSION == ex.getStatus()) || (VOStatusCode.ERROR_OPERATION_ABORTED == ex.getStatus())) {
				// report the error immediately
				reportException(ex);
			} 
		}
		
		// Registers for HDMI audio plug broadcasts at once. It holds only a weak reference to this
		// player and is disposed by release and finalize.
		this.mBroadcastReceiver = new HdmiAudioReceiver(this);
		
		// drmThreads must exist before any DRM event arrives, because EventHandler adds a
		// LicenseThread to it on events 1400 and 3003.
		this.drmThreads = new ArrayList<LicenseThread>();
		this.drmController = new DrmEventListener();
		
		VOCrashReporter.logEvent(logTag, "java9");
	}

	/**
	 * Pushes the active DRM agent's license settings into the engine, then sets the render mode of
	 * the view. The MediaDrm path joins URL and parameters: "lic" plus "?a=1" gives "lic?a=1". Any
	 * exception sends an error with extra 8002 and stops there.
	 */
	private void configureDrmLicense() {
		if (true != released) {
			setDrmType(drmType, drmEngine);
			try {
				switch (drmEngine) {
					case MediaDrm:
						DrmAgent agent = getDrmAgent();
						if (agent != null) {
							String urlParams = agent.getLicenseAcquisitionURLParameters();
							String licenseServerURL = agent.getLicenseAcquisitionURL();
							if ((urlParams != null) && (urlParams.length() > 0)) {
								licenseServerURL += urlParams;
							}
							setPendingSecondaryUrl(licenseServerURL);

							String[] licenseServerCookies = agent.getLicenseAcquisitionCookies();
							setCookies(licenseServerCookies);
							
							String[] customReqProperties = agent.getLicenseAcquisitionCustomHeaders();
							setCustomHeaders(customReqProperties);
						}
						break;
						
					default:
						if (drmType == DrmAgent.EDrmType.DRM_TYPE_PLAYREADY) {
							if (playReadyAgent != null) {
								setPendingSecondaryUrl(playReadyAgent.getLicenseAcquisitionURL());
								// For PlayReady the license custom data is stored in castUrl and
								// the URL parameters in drmCredential. prepareAsync and
								// prepareChromeCast send both again later.
								setCastUrl(playReadyAgent.getLicenseAcquisitionCustomData());
								setDrmServerUrl(playReadyAgent.getLicenseAcquisitionURLParameters());
								String[] licenseServerCookies = playReadyAgent.getLicenseAcquisitionCookies();
								setCookies(licenseServerCookies);
								
								String playReadyServer = playReadyAgent.getPersonalizationServerUrl(); 
								OTMxQTk4RTkwRTU5NEE3RDk1MzIzRjEwOTNBRjBBNkI(playReadyServer);
								
								NDUxODFCQ0M1QUZBNEM0MkEwMzI3REE1ODgwRTMyMjg(playReadyAgent.getPersonalizationAppVersion());
								
								RjdEOEIyOUY2N0QwNEYwM0I5RUY0RTVGMTJFQ0VCQzg(playReadyAgent.getPersonalizationPublicData(), null);
								
								String[] customReqProperties = playReadyAgent.getLicenseAcquisitionCustomHeaders();
								setCustomHeaders(customReqProperties);
							} else if (drmAgentC != null) {
								setPendingSecondaryUrl(drmAgentC.getLicenseUrl());
								setCastUrl(drmAgentC.getCustomData());
								setDrmServerUrl(drmAgentC.getUrlParameters());
								reportPlayerInfoNote(drmAgentC.getInfoNote());
							}
						}

						if (verimatrixAgent != null) {
							String portalUrl = verimatrixAgent.getPortalUrl();
							setPortalUrl(portalUrl);
							String agentName = verimatrixAgent.getAgentName();
							setAgentName(agentName);
						}
						break;
				}
				
			} catch (Exception ex) {
				sendErrorMessage(0);

				return;
			}
			if (true != released) {
				
				if (null != surfaceView) {
					try {
						// The native call picks the render mode from system info and the selected
						// codec type. Any failure from the view is ignored, so a view without
						// support keeps its current mode.
						surfaceView.setRenderMode(RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(systemInfo, selectedCodecType, false),eventHandler2);
					}
					catch (Exception ex) {
						// do nothing if exception occurs
					}
				}

				if ( true == released ) {
					state = InternalPlaybackState.CREATED;
				} 
			} else {
				state = InternalPlaybackState.CREATED;
			}
		} else {
			state = InternalPlaybackState.CREATED;
		}
	}
	
	/**
	 * Runs on the main looper, through completeOpen, after preparePlayback succeeded. It attaches
	 * the view, moves to OPENING and starts the native open. A surface that is not ready has
	 * already been waited for by PreopenCheckAltThread.
	 */
	private void openPlayback() {		
		if (true != released ) {
			try {
				// meanwhile, is the stop requested ?
				if (true != isStopRequested) {
					setSurfaceView(surfaceView, 0);
				}
				if ((true == flagS) && (true == clearVideoViewAtReset)) {
					clearVideoView();
				}
				state = InternalPlaybackState.OPENING;
				
				if (crashReportingEnabled) {
					buildCrashReport();
				}
	
				if ((null != surfaceView) && (true == QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY())) {
					try {
						surfaceView.notifyInfo(0xFFFFFFFF, 20004);
					} catch (Exception excpt) {
						// do nothing if exception occurs
					}
				}
	
				ODU5MDJDRUI1REJGNENBN0I1Mzk0MDcxNzNGRjc1Qzg();
				
			} catch (IllegalStateException ex) {
				// The status is parsed in base 10 from the text after "status=0x": "status=0x12"
				// gives 12. A message without the marker, or with letters after it, leaves 0,
				// which sendErrorMessage reports as 8000/8002.
				int status = 0;
				try {
					// try to extract status from exception
					String[] tokens = ex.getMessage().split("status=0x");
					if (null != tokens) {
						status = Integer.parseInt(tokens[1]);
					}
				} catch (Exception e) {
					// keep the default status
				}
				sendErrorMessage(status);
			}
		}
		// not ready to prepare?
		if ( InternalPlaybackState.PREOPENING == state) {
			state = InternalPlaybackState.CREATED;
		}
	}
	
	/**
	 * Preparation steps run off the main thread. released is checked after every step that can
	 * take time, so stop, reset or release abort it. Only a full run returns true and sets
	 * preparationComplete.
	 */
	private boolean preparePlayback() {
		if (true == released) {
			return false;
		}
		
		reportStartSession();
		
		if ( true == released ) {
			return false;
		}
	
		loadDebugConfig();
		
		if ( true == released ) {
			return false;
		}
		
		boolean isPlatformUpToDate = isPlatformBenchmarkUpToDate(appContext);
	
		if (null != sessionReport) {
			sessionReport.newValue("app_version", appVersion);
		}
	
		if (!isPlatformUpToDate) {
			// platform benchmark is outdated: notify, try to update it and notify the result
			eventHandler2.sendMessage(Message.obtain(eventHandler2, 200, 6000, 6001));
			if (true == prepareNativeLibrary(appContext, false, true, flagH)) {
				eventHandler2.sendMessage(Message.obtain(eventHandler2, 200, 6000, 6002));
			} else {
				eventHandler2.sendMessage(Message.obtain(eventHandler2, 200, 6000, 6003));
			}
		}
		
		if (true == released) {
			return false;
		}
	
		provisionDrm();
		
		if (true == released) {
			return false;
		}
	
		VOFragmentationManager.getCodecTypeException(appContext, true);
	
		if (true == released) {
			return false;
		}
	
		// requery the system info
		systemInfo.codecTypeException = -1;
		selectedCodecType = -1;
		systemInfo = VOSystemInfoRetriever.getSystemInfo(appContext);
		
		if (true != isStopRequested) {
			// select the codec type
			if ((requestedCodecType > 0) && (true == isFeatureSupported(requestedCodecType))) {
				selectedCodecType = requestedCodecType;
			} else if ( EDrmEngineType.MediaDrm == drmEngine) {
				selectedCodecType = 7;
			} else if ((true == systemInfo.isEmulator) && (VOUtils.SDK_INT < 23)) {
				selectedCodecType = 5;
			} else if (true == systemInfo.isTV && isFeatureSupported(7) 
							&& ((0 == systemInfo.codecTypeException) || (!isFeatureSupported(systemInfo.codecTypeException)))) {
				selectedCodecType = 7;
			} else if ((null != mVrManager) && (VOVRManager.Mode.OFF != mVrManager.getMode()) && 
						((isFeatureSupported(8)) && (!isStopRequested) && 
							((7 == systemInfo.codecTypeException) 
							|| (1 == systemInfo.codecTypeException) 
							|| (0 == systemInfo.codecTypeException)))) {
				selectedCodecType = 8;
			}
		} else {
			systemInfo.codecTypeException = 7;
			selectedCodecType = 7;
		}
	
		// When the native check is true, codec type 1 is never used. Either the exception or the
		// choice being 1 turns the choice into 7.
		if (QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY()) {
			if ((1 == systemInfo.codecTypeException) 
					|| (1 == selectedCodecType)) {
				selectedCodecType = 7;
			}
		}
	
		// Verimatrix content without the native Verimatrix feature (id 8) is reported at once as
		// MEDIA_ERROR_DRM_NOT_SUPPORTED (3101).
		if ((false == Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(drmIdVerimatrix)) && ((null != verimatrixAgent) || (DrmAgent.EDrmType.DRM_TYPE_VERIMATRIX == drmType))) {
			resetPlaybackPosition(3101);
		}
	
		if ( true == released ) {
			return false;
		}
	
		// default the selected performance points to the measured ones
		if (systemInfo.selectedPerformancePointsForH264 == null) {
			systemInfo.selectedPerformancePointsForH264 = systemInfo.performancePointsForH264;
		}
		if (systemInfo.selectedPerformancePointsForSecureH264 == null) {
			systemInfo.selectedPerformancePointsForSecureH264 = systemInfo.performancePointsForSecureH264;
		}
		if (systemInfo.selectedPerformancePointsForHEVC == null) {
			systemInfo.selectedPerformancePointsForHEVC = systemInfo.performancePointsForHEVC;
		}
		if (systemInfo.selectedPerformancePointsForSecureHEVC == null) {
			systemInfo.selectedPerformancePointsForSecureHEVC = systemInfo.performancePointsForSecureHEVC;
		}
		QzdGRkY0NjFENTdBNDQ5RDk1NkRGQjRGMjAyOTYwOTc(systemInfo, selectedCodecType);
		// From here on, setSurfaceView performs the full attach instead of only storing the view.
		adsEnabled = true;
	
		if (true == released ) {
			return false;
		}
	
		OTEzNURFQkRGMEEyNDQ2NkE3NUZENTRCREI3QjNGRjY();
	
		if (true == released ) {
			return false;
		}
	
		reportFragmentation();
	
		if (true == released ) {
			return false;
		}

		preparationComplete = true;
		mIsStopping = true;

		return true;
	}
	
	/**
	 * Waits for whichever render target the view uses, polling every 100 ms up to 50 times (5 s).
	 * The plain Surface wait can be cut short by event 12002, and the OpenGL wait by 12001. A
	 * timeout still returns true, and only a release during the wait returns false.
	 */
	private boolean waitForSurface() {
		if (true == released) {
			return false;
		}
	
		if ((Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) && (null != surfaceView)) {
			if (null != (TextureView) surfaceView.getTextureView()) {
	
				synchronized (surfaceLock) {
	
					// let's wait for Surface readiness, max 5s
					try {
						int n = 0;
						while ((false == isTextureViewReady()) && (n < 50)) {
							surfaceLock.wait(100);
							++n;
						}
					} catch (InterruptedException e) {
					}
				}
			} else if (null != surfaceView.getSurface()) {
				// let's wait for Surface readiness, max 5s
				
				mVideoEnabled = true;
				synchronized (mDrmLock) {
					try {
						int n = 0;
						while ((false == isSurfaceReady()) && (n < 50)) {
							mDrmLock.wait(100);
							++n;
						}
					} catch (InterruptedException e) {
					}
				}
				mVideoEnabled = false;
			} else if (8 == RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(systemInfo, selectedCodecType, false)) {
	
				synchronized (surfaceLock) {
					// flag open GL requested, wait for completion, max 5s
					mOpenGlEnabled = true;
					try {
						int n = 0;
						while ((false == isOpenGlSurfaceReady()) && (n < 50)) {
							surfaceLock.wait(100);
							++n;
						}
					} catch (InterruptedException e) {
					}
					mOpenGlEnabled = false;
				}
			}
		}
		if (true == released) {
			return false;
		} else {
			return true;
		}
	}
	

// ---- from VOPlayer.3.java ----
    TimerTask liveLatencyTask = null;
    /**
     * Used by the live latency timer as the sample count. endSession sets it back to 0 with
     * retryCount.
     */
    private int lastSeekPosition = 0;
    /**
     * Set when a subtitle file or track is opened. It lets updateVideoSize and sendRefreshMessage
     * run, and clearSubtitles2 clears it.
     */
    private boolean mIsSurfaceReady=false;

    /**
     * The ordinal is passed to the native side. The second number of each debug file line indexes
     * this enum: 3 is DBG_LVL_INFO.
     */
    public enum DebugLevel {
        DBG_LVL_NO,
        DBG_LVL_ERROR,
        DBG_LVL_WARNING,
        DBG_LVL_INFO,
        DBG_LVL_ENTRY,
        DBG_LVL_DEV
    }


    private void loadDebugConfig() {
        // The native check on debugLevel disables the file completely, and such a return does not
        // mark the file as loaded.
        if (Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(VOPlayer.debugLevel)) {
            return;
        }
        if (debugConfigLoaded == false) {
            try {
                // Each line is "module;level" by enum index: "16;3" gives DBG_MODULE_DRM at
                // DBG_LVL_INFO. A line without a match, or with an index out of range, throws
                // inside the loop and is skipped. A missing file is caught below, and
                // debugConfigLoaded is still set, so it is not retried.
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/voplayer_debuglogs.cfg";
                BufferedReader br = new BufferedReader(new FileReader(path));
                String sLine;
                Map<DebugModule, DebugLevel> debugset = new HashMap<DebugModule, DebugLevel>(0);
                Pattern p = Pattern.compile("(\\d+);(\\d+)");
                while ((sLine = br.readLine()) != null) {
                    try {
                        Matcher m = p.matcher(sLine);
                        if (m != null) {
                            m.find();
                            int a = Integer.valueOf(m.group(1));
                            int b = Integer.valueOf(m.group(2));
                            debugset.put(DebugModule.values()[a], DebugLevel.values()[b]);
                        }
                    }
                    catch (Exception e) {
                        // ignore line, try next one
                    }
                }
                br.close();
                // Applied before debugConfigApplied is set, because setDebugLevel ignores every
                // map once it is set.
                setDebugLevel(debugset);
                debugConfigApplied = true;
            }
            catch (Exception e) {
                // ignore, no debug config file
            }
            debugConfigLoaded = true;
        }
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
     * Reads the size from the native side only after a subtitle open has set mIsSurfaceReady. A
     * zero width or height is ignored, and the surface view takes precedence over the overlay
     * view.
     */
    private void updateVideoSize() {
        int[] videoSize = null;
        if ( (surfaceView!=null) && (true==mIsSurfaceReady) ) {
            surfaceView.prepareVideoSize();
            try {
                videoSize = Q0M3QUY2MjFGQkM5NEQ3MDgzQjE1NDMzN0RBMDcxOEU();
            }
            catch (IllegalStateException e) { }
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
     * Builds the crash report header from player and DRM state; every part that fails is skipped
     * silently. Bitrates are divided by 1000, so 2500000 shows as 2500 kbps, and "alt" shows the
     * rank and count of the current alternate, such as 2/3.
     */
    private void buildCrashReport() {
        String sessionInfo = null;
        try {
            sessionInfo = sessionReport.toStringForPlayerInfo();
        }
        catch(Exception e) { /* nothing to do here */ }
        try {
            String stats = "INFO [ ";
            stats += "url: " + getStreamURL();
            stats += "\n";
            stats += "mSwBr: " + maxSoftwareBitrate + "kbps, ";
            stats += "mHwBr: " + maxHardwareBitrate + "kbps, ";
            stats += "mPlH: " + maxPlayableHeight;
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

            if(null != preparedListeners) {
                stats += "ac: " + getCodecName(VOMediaType.VOMediaTypeAudio);
                stats += ", vc: " + getCodecName(VOMediaType.VOMediaTypeVideo);
            }

            String security = null;
            try {
                security = getSecurityInfo();
            }
            catch(VOException e) { /* nothing to do here */ }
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
     * Releases only the agent that matches the current drmType, then drops every agent reference
     * so the getAgent methods create new ones. release() and reset() release drmAgentD themselves
     * before calling this.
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

    /**
     * Forgets the opened subtitle files, so the next openSubtitleFile numbers from 1 again.
     */
    private void clearSubtitles() {
        mSubtitleFiles = null;
    }

    private native void JarSoAlignedRkJDRjJEMkFGRTZDNDgzOUIwMEVFRjgwNTQ4Q0ZDNTc090005();

    private void startLiveLatencyTimer()
    {
        // Every 5 s while PLAYING, records the live latency in seconds. For samples 4, 6 and 5,
        // min becomes 4 (the initial -1 is always replaced), max 6, and the average 15 / 3 = 5. A
        // negative latency is skipped.
        liveLatencyTask = new TimerTask() {
            public void run() {
                if(sessionReport == null) return;
                if(state != InternalPlaybackState.PLAYING) return;
                int latency = getCurrentLiveLatency() / 1000;
                if(latency >= 0) {
                    Integer min = (Integer) sessionReport.getValue("live_latency_min");
                    Integer max = (Integer) sessionReport.getValue("live_latency_max");
                    Integer avg;
                    retryCount += latency;
                    ++lastSeekPosition;
                    if (min == -1 || latency < min) sessionReport.newValue("live_latency_min", latency);
                    if (latency > max) sessionReport.newValue("live_latency_max", latency);
                    avg = Integer.valueOf((int)((retryCount ) / (lastSeekPosition)));
                    sessionReport.newValue("live_latency_average", avg);

                }
            }
        };
        new Timer("LiveLatencyTimer").scheduleAtFixedRate(liveLatencyTask , PERIODIC_REFRESH_MILLIS, PERIODIC_REFRESH_MILLIS);
    }

    /**
     * Drops any refresh still queued before posting one more, so at most one 11004 is pending.
     * EventHandler handles it with refreshSurfaceLayout.
     */
    private void sendRefreshMessage() {
        if ((eventHandler2!=null) && (true==mIsSurfaceReady)) {
            eventHandler2.removeMessages(PERIODIC_REFRESH_MSG);
            Message message = eventHandler2.obtainMessage(PERIODIC_REFRESH_MSG);
            eventHandler2.sendMessage(message);
        }
    }

    /**
     * Sends an experience report when the native success and failure metrics differ from the
     * values stored under SUCCESS_BUFFER and FAIL_BUFFER (default -2). Metrics of -1 fall back to
     * values cached by stop or reset, and two zeros send nothing. Success 3 and failure 0 against
     * -2 and -2 sends a report.
     */
    private void reportExperience() {
        //Get value of success buffer and fail buffer
        int successBuffer = -1;
        int failBuffer = -1;
        try {
            successBuffer = QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();
            failBuffer = Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();
        } catch (Exception e) {
            successBuffer = -1;
        }

        if (-1 == successBuffer)
            successBuffer = cachedSuccessBuffer;
        if (-1 == failBuffer)
            failBuffer = cachedFailBuffer;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        mSubtitleTrack = preferences.getInt("SUCCESS_BUFFER", -2);
        currentTrackIndex = preferences.getInt("FAIL_BUFFER", -2);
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
     * Sends the fragmentation report only when the fragmentation manager says one is due for this
     * SDK tag.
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

    /**
     * Static yes/no query keyed by an int. It is called with debugLevel, defaultMode and the
     * feature ids, and each caller branches on its result.
     */
    private static native boolean Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(int flags);

    private native void NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3Qzk();

    private native void NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3QzkAt(double position, int seekFlags);


    private int cachedSuccessBuffer = -1;
    private int cachedFailBuffer = -1;
    private boolean live = false;

    private VOSubtitleFile[] mSubtitleFiles = null;
    private String castUrl = null;
    private String codecType = null;
    /**
     * altBitrateIndexA is the 1-based rank of the current alternate bitrate and altBitrateIndexB
     * the number of alternates. With 500k, 1M and 2M and a current 1M, they are 2 and 3.
     */
    private int altBitrateIndexA = 0;
    private int altBitrateIndexB = 0;
    private boolean debugLive = false;
    /**
     * The same code EventHandler handles with refreshSurfaceLayout. The 5000 ms value is both the
     * first delay and the period of the live latency timer.
     */
    private static final int PERIODIC_REFRESH_MSG = 11004;
    private static final long PERIODIC_REFRESH_MILLIS = 5000;
    private String mSubtitleUrl = null;
    private String mSubtitleLanguage = null;

    private com.telvanex.drm.impl.SecondaryDrmAgent drmAgentC = null;
    private com.telvanex.drm.impl.TertiaryDrmAgent drmAgentD = null;
    private String drmCredential = null;

// ---- from VOPlayer.4.java ----
    /**
     * Variables to hold the View containing the surface
     */
    private boolean flagR = false;
    private final Object cryptoLock = new Object();
    private Object licenseCallback = null;
    private String audioTrackLanguage = null;
    private String subtitleTrackLanguage = null;
    private CopyOnWriteArraySet<OnPreparedListener> onPreparedListeners;

    private native int Nzk2RDVGQTMzNjE3NDUxNjg1MjE2RDVCQkM2NDU3NDI(int value);

    /**
     * Passes code 20006 through the same native call resetPlaybackPosition uses. It is sent each
     * time a frame draw, stream notification or watermark layout check fails.
     */
    private void sendSurfaceEvent() {
        M0VGN0REMzk0Q0EwNERFNkI4QTY5MjkzNzNDRjk4MTg(20006);
    }
    private native void ODE3MjU3ODA4QzY5NEFFM0I0NzhFRUQyOTgzN0VCRjA(String value);

    private final native void ODI1MEMzNDZDN0JBNDBERUJFRkUyNjM4QUFGN0I2OUI(Object object, String value);

    private native int ODQ4MUVGQkIzQTVCNEJBRjg4NTNDM0YzOUIyNTVDNEM();

    private native void ODU5MDJDRUI1REJGNENBN0I1Mzk0MDcxNzNGRjc1Qzg();

    private native void ODVGQkJCOEUzODE1NEFGRkFCRUMzNTA0OTkzOERGRjU(String value);

    private native void ODYxNjhCNEVDRkZENDMzRjk0QkUwNkIyNjc4NjU2REY();

    private native long ODZEMEI1MzlBNjAzNEQyQjg4QjkxQzI3REIyOUE0NUIK();

    private native int ODdGQTQzQTNGOUFGNEIwRUE0QzdEMzZCODI5ODVEODM();

    private native void ODg4NDEyNzc4NTRFNEE4NkJDRTAyRjFBMERFM0Y5ODI(boolean enabled);

    private final native void ODkxRUU3ODZDMTJBNEZCN0I0QTM5NUQxQTkyRkM3OUE();

    private native void OEIyMzE0MkJDRUU5NENDMjkyNTc4NkM2RTExNTMzRTg(Object object);

    private native int OENCQjg0N0ZDMTY4NEE0RDlGMTUyRDFCMjQwRjM4NEY();

    private native void OTEzNURFQkRGMEEyNDQ2NkE3NUZENTRCREI3QjNGRjY();

    private native void OTMxQTk4RTkwRTU5NEE3RDk1MzIzRjEwOTNBRjBBNkI(String value);
    private native void OTRDMTE1ODY2NzMwNEMyMkJEREVDNUQ3RTdBQ0UxNDE(int value) throws IllegalStateException;

    private native void OTUyNTMxQkU1MzI4NDJDRjkyM0U2NDA2MzNBMDE3NUM(int value);

    private native void OTY2RUFGQUI2NTVGNDQ5MDkxNTZDNUZEM0M2QUZGMzM(int value)
            throws UnsupportedOperationException;

    private native void OThBQTI5QkYzNkI5NDJGNDkxRERGNzM3Qjg1RjAzODE(Object object, int value);

    private native boolean OUM1NEQwMUQwRTVCNDM5MEI5M0E1MTFCQ0RDM0VEM0U()
            throws UnsupportedOperationException;

    private native void OURENjYyODJFNDg0NEVGNUI4RkM5MkU1NkIyQzkzQTY(boolean enabled);

    private native void OUZDQUI4QkQ4Rjg5NDFDM0EzQ0IzQzIyQTUxMUEyNzgK(boolean enabled);

    /**
     * Called once the player is prepared. A zero duration marks a LIVE session and starts the
     * latency timer, otherwise a VOD session is recorded in seconds (125000 ms gives 125). A
     * loopback data source is LIVE_MABR for live with the smart library, otherwise OFFLINE. The
     * data source must be non-null, which prepareAsync ensures.
     */
    private void reportOnPrepared()
    {

        if (this.sessionReport == null) {
            return;
        }
        int duration = getDuration();
        int i = 0;
        this.sessionReport.setAlternateInfos(getAlternatesInfo());
        this.sessionReport.newValue("on_prepared",null);
        if (duration == 0)
        {
            this.sessionReport.newValue("session_type", "LIVE");
            this.sessionReport.newValue("content_duration", -1);
            startLiveLatencyTimer();
            i = 1;
        }
        else
        {
            this.sessionReport.newValue("session_type", "VOD");
            this.sessionReport.newValue("content_duration", duration / 1000);
            this.sessionReport.updateStreamDuration(duration);
        }
        if (this.dataSourceUrl.contains("127.0.0.1")) {
            if ((i == 1) && (this.smartLibDetected) && (this.sessionReport != null))
            {
                this.sessionReport.newValue("session_type", "LIVE_MABR");
                this.sessionReport.updateNetworkType();
            }
            else
            {
                this.sessionReport.newValue("network_type", "OFFLINE");
            }
        }
        if (5 == getCodecsType()) {
            this.sessionReport.newValue("decoder_type", "SW");
        }
        else
        {
            this.sessionReport.newValue("decoder_type", "HW");
        }
        duration = OENCQjg0N0ZDMTY4NEE0RDlGMTUyRDFCMjQwRjM4NEY();

        // duration is reused for the native value: 0, 1 and 2 are recorded as NONE, DISABLED and
        // ENABLED, and any other value records nothing.
        switch (duration)
        {
            case 0:
                sessionReport.newValue("videoShield", "NONE");
                break;
            case 1:
                sessionReport.newValue("videoShield", "DISABLED");
                break;
            case 2:
                sessionReport.newValue("videoShield", "ENABLED");
                break;
        }
    sessionReport.newValue("new_alt_bitrate",getHttpStreamingAlternateBitrate());

    }

    /**
     * Runs first in preparePlayback. The root state is cached in ROOT_BUFFER: once it is 1 the
     * native check is skipped, otherwise it is asked again each session and stored. commit writes
     * synchronously, which is acceptable on the open thread.
     */
    private void reportStartSession() {
        // get root state from SharedPreferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.appContext);
        SharedPreferences.Editor editor = prefs.edit();
        int r = prefs.getInt("ROOT_BUFFER", 0);
        int rootState = r;
        if ( this.dataSourceUrl.contains("127.0.0.1")) {
            if (sessionReport != null) {
                sessionReport.newValue("network_type", "OFFLINE");
            }
        }

        if (1 != rootState) {
            rootState = NzIxQjI5RTQ5RjY2NDczMThFQUNEOUNCMDIyMjE2MjE();
        }
        editor.putInt("ROOT_BUFFER", rootState);
        editor.commit();

        if (sessionReport != null) {
            sessionReport.newValue("rooted_device", rootState);
            sessionReport.newValue("demo_license_detected", debugLive);
            sessionReport.newValue("debug_native_sdk", debugFlag);
        }

        if (null != sessionReport) {
            sessionReport.startSession();
            if (justZapping) {
                sessionReport.newValue("just_zapping", justZapping);
            }
        }
    }

    private native void Q0M0MTM5NDMyRDUyNDY5NDg4NEUxQjRBMDhDNTkyRkQ(FileDescriptor fileDescriptor, long offset, long length)
            throws IOException, IllegalArgumentException;

    private native void Q0M0MTM5NDMyRDUyNDY5NDg4NEUxQjRBMDhDNTkyRkQ(String uri)
            throws IOException, IllegalArgumentException;

    private native void Q0M0MTM5NDMyRDUyNDY5NDg4NEUxQjRBMDhDNTkyRkQ(String uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException;

    private native int[] Q0M3QUY2MjFGQkM5NEQ3MDgzQjE1NDMzN0RBMDcxOEU();

    private native void Q0NGM0E1N0MxOTFBNEM1OEJCOUY5MzEwOEEwQThFNDE();

    private native void Q0U2MjIxQkFBNjY3NEY2OEJCMERBRDc5MTlFOEZCMzY(String name, String value);

    private native int Q0ZCRThGNDg1MDI3NEVERUFEMzZENzk3MjMwNUY5MDU();

    private native void QTM3MEQ4OTNEODM1NEUwQ0I5NUVGMjYyMUE2QzBGM0EK(Object surface)
            throws UnsupportedOperationException;

    private native int QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();

    private native void QTcyRDExOEU2QUU2NDRFRDg3RDRCREM3OTZGOTA2QUI(String first, int firstValue,int secondValue , String second, String third);

    private native boolean QTkwMDRDQTRDRDc0NDA2REIzRDM2RDM4MzM2MUYwQUQ();

    private native boolean QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY();

    private native Object[] QUQ3Qzg3NEREOENFNDZEN0E2RUQ3NTIzM0Y2MjEwRDU();

    private native void QjJCQjVEQTZEMjQwNDg5MkFGMTRGQzg5M0QxNDAwMzc(boolean enabled);

    private native void QjJDQTI0RUMyQkMzNEJCOTlDRDRDNzlCMTdBM0U3MDIK(int value);

    private static native void QjM0NUNDMjRFMEJDNDQzNzgzREI4OUVFMEQzQzM0NkQ(String value);

    private native void QjNBRDRGMTEwMTZCNDg2NDhDQTU1RTE4MTFCQ0U4QTM(String agent);

    private native void QjczODQ2ODQwOTU3NDNBMkE0OThENDA1Mzg1QURCMzU();

    private native void QjczODQ2ODQwOTU3NDNBMkE0OThENDA1Mzg1QURCMzUContentProtectionDrmObject();

    private native void QkNBOTk5NTU2MzNBNEY1RDg2NzEzMEZEMEI0QTdEQ0Y(int value)
            throws UnsupportedOperationException;

    private native boolean QkUxQTcyRjI0QjU4NDMzM0IyNzlBNkExMUZDNEZFMUU(Object object, int value);

    private native void QkVGQjU2QzZBMkE2NDgyRTgwQUYxRjEzOUQ5OTAxNDg(Object crypto,boolean secureVideo,boolean secureAudio);

    private native void QzA0MkYyRDlCQ0E2NDg1ODgxNjBGNTE1NjIwOTkxQTM(Context context, String value,
                                          boolean enabled);

    private native void QzA1NkYwQUNGNkVGNEEyREI5ODBDMUI5MENCNzQ3Mjk();

    private native void QzAyQUI0NjcxMkU5NDhFMkI4QkE1MjM5QTIyNjg0NUU();

    private native Object[] QzE3NEU1Q0ZGNEI3NDE4RUIxMzUwM0YxRkZERjFFN0E();

    private native void QzExOEMzRjhFNkY3NDY3MUE1QzQ0N0E0RDc3OTMxQjk(long first, long second);

    private native int QzJERjMwRDY2RjQ5NDA2MkI3Mjg5REY0OTYwMEJCRTgK();

    private native int QzMwQ0ExQjYyQTFCNDc5NDkyOEIwNzNDNzE1NEQxOTI();

    private native void QzUwODQ2RThFM0YwNDVBQTk0RTRDRUY0RTcyNkM5RTM();

    private final native void QzdGRkY0NjFENTdBNDQ5RDk1NkRGQjRGMjAyOTYwOTc(Object object, int value);

    private void updateKeepScreenOn() {
        if (this.surfaceView != null) {
            // The screen is kept on only while screenOnWhilePlaying and stayAwake are both true.
            this.surfaceView.setKeepScreenOn(this.screenOnWhilePlaying && this.stayAwake);
        }
    }
    private native void RDEyNzE2QTUzN0VENDdEODg5OEUxRjYwNTg4MjhENjI(boolean enabled);

    private native int RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(Object object, int value, boolean enabled);

    private native boolean RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjE(Object object, int value);

    private native Object[] RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjETracks()
            throws UnsupportedOperationException;

    private native void RDQ4NTRCNzI5MjM2NENFNkI2MTI2MkZDNUUzMUNDNzA(int value)
            throws UnsupportedOperationException;

    private final native void RDU0MjZFNDJBMDRBNEYyNEFFQUI2MDFEOTIxQjY1Mzg(double value);

    private native void RERGRDQ5MjE4RTZCNDcxNEJGODU4QzQ1NkZFRUY2Nzk(String name, Object value)
            throws IllegalArgumentException, UnsupportedOperationException;

    private native Object REY2MkUyNDE4NTU0NDFFOTlCM0E1NDYzRTMxNTdERDg(int value);

    private native void REZFQTRFNUFCRTA3NEFGRkJBQTlGMDcxNEFFOUM0MUE(int value);

    private native int RTMzNjdGRjI1NEE4NENENjk5QUFDM0Y1RkQ3QkQzQkE();

    private native int RTU3REI2NzU3RTQ4NDgxODg0N0RGRkFCQTIwNEFDQTA();

    private native void RTVDNUYxOEY5QjU5NEIyQUIwQkUyMkRBMzA2NUY5Rjg();

    private native void RUExNTAyMThDNDVCNDE2NUI1QzhFQUU2MDgxNDdCOTgK(boolean flag);

    private native void RUI2NkNCMjhBOEY2NDQ1REFDQ0M2RjkyRkI1Qzk1NzQ(String uri, int idx, Object obj) throws IOException, IllegalArgumentException;

    private native void RUJDNDhENUIxOTA5NDM4MjkwRDQ3NkExNzA4QTdBOTQ(String name);

    private native void RUM2MUFGQURBRTFGNEEzMEEwOTZEMTNBMUFENEEwRkY(int width, int height, int mode);

    private native void RUMwMjQ5QkY3QUNGNDBGRkI0RjZGMzk2MEUzMTA5MTU(int ms) throws UnsupportedOperationException;

    private native void RUQ3QTZDRTFBRDAyNDFBNDk2RDZDMTE0Q0U1MEM2QkI();

    private native boolean RURBNkY0M0FBRUYzNEUwMkIwQTA5NDFFM0YzM0VFN0I() throws UnsupportedOperationException;

    private native int[] RUVBQ0EzNjlBRkU1NEEyNTk2NjgxOTI1NTZCQjU0MUM();

    private native int RjAyNzJGMjIwODYwNDFCQ0E4MDcwRUE5OUIxQjA5M0U();

    private native boolean RjBEMEVFQzFERURDNEQ1QUI2OTE5NUEwM0FCRUVFNUU();

    private native void RjM3RURFNzE2NTRENDBEREI5MkIzRTBCQjk0QkMyOUM();

    private native void RjNGRjZGMzAxMkVBNEZGNUFGNTUwMjVFOTExRkE4NzY(String path);

    private native void RjQ2QkJGQ0U5MkY3NDMwMjkzREY2MjNDMDU2NUJDOUU(int index, float value, int x, int y, int mode);

    private native void RjVDMDU0MDhDMzlFNDA0QTg4OTQ1N0ExQkUxQTk1Q0E(String language);

    private native void RjdEOEIyOUY2N0QwNEYwM0I5RUY0RTVGMTJFQ0VCQzg(String name, String value);

    private native int Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();

    private native void RjhBMEQwQkMyNDhGNEI1RDgyRDc1QjI2MjMwREQxMEQK(int level);

    private native int RkYxQzg4QUUwNkMwNDk0QTg3MUFGNkU4MDc0QUQzRTc(String uri, int idx) throws UnsupportedOperationException;

    private native Object[] TDhEDQUI4QkQIzQzIyQTUxMUQ0IzQzIyQTDhERUE4QJD();

    private native void YTVhZTU2NzE0NGM4NGNiZmEwZWRkYWUwNWFkMjMwZWQK(float left, float right, float balance);

    private native void YTgwNjNmMjZiOGU2NDhlOGI2MmMxMGQxNmJiYTZhNjcK(String agent);
    /**
     * With both class names as they stand, the result is the negation of playerStatus. If
     * VOSubtitle's name no longer contains "ubtitl", it is false. If VOPlayer's name no longer
     * contains "layer", it is always true. prepareAsync throws when it is false and live is not
     * set.
     */
    private Boolean isPlayerAllowed(Boolean playerStatus) {
        return(!VOSubtitle.class.getName().contains("ubtitl")||playerStatus)&&VOPlayer.class.getName().contains("layer")?false:true;
    }
    private String resolveAssetPath(Context context, String assetPath){

        if(assetPath!=null&&assetPath.contains("/android_asset/"))
        {

            if( context!=null) {
                File dataDirectory=context.getFilesDir();

                if(!assetsExtracted)
                {
                    String locationWithoutSchemeAndFirstSlash=assetPath.replaceAll("file:///android_asset/","").replaceAll("/android_asset/","");

                    try {
                        AssetManager assetsList=context.getAssets();

                        String assetDirectory=locationWithoutSchemeAndFirstSlash;
                        if(assetDirectory.length()>0&&
                                assetDirectory.charAt(assetDirectory.length()-1)=='/') {
                            assetDirectory=assetDirectory.substring(0,assetDirectory.length()-1);
                        }

                        String assetsId[] = assetsList.list(assetDirectory);
                        if(assetsId.length>0) {
                            for(String assetId:assetsId)
                            {
                                if(assetId!=null&& assetId.startsWith("dc="))
                                {
                                    try
                                    {
                                        InputStream inputFileStream = assetsList.open((assetDirectory.length()>0 ? assetDirectory+"/" : "")+assetId);
                                        File outputFileStreamfilePath=new File(dataDirectory.getAbsolutePath()+"/tmpforqp/"+assetId);
                                        outputFileStreamfilePath.getParentFile().mkdir();
                                        OutputStream outputFileStream  = new FileOutputStream(outputFileStreamfilePath);
                                        byte[] buffer = new byte[1024];
                                        int length;
                                        while ((length = inputFileStream .read(buffer)) > 0) {
                                            outputFileStream .write(buffer, 0, length);
                                        }
                                        outputFileStream .close();
                                        inputFileStream.close();
                                    }
                                    catch( IOException ex)
                                    {
                                        // skip this entry and go on with the others
                                    }
                                }
                            }

                        }
                    }
                    catch (IOException ex)
                    {
                        return null;
                    }
                    assetsExtracted=true;
                }
                assetPath=dataDirectory.getAbsolutePath()+"/tmpforqp";
            }
        }
        return assetPath;
    }

    /**
     * Classifies by markers in the given string, which getDRMAgentCapabilities passes as the
     * lower-cased SDK version. "_wvpr_" with "_general_" gives SL150, "_pr_" alone gives SL2000,
     * and no PlayReady marker gives NA.
     */
    private String classifyStreamType(final String dataSourceUrl){

        boolean isFilterPolicyFlavor;
        boolean isOtt;

        isFilterPolicyFlavor=( dataSourceUrl.contains("_pr_")||dataSourceUrl.contains("_wvpr_") ||
                dataSourceUrl.contains("_prwv_")||dataSourceUrl.contains("_plr_"));

        isOtt=dataSourceUrl.contains("_general_");

        if(isFilterPolicyFlavor)
        {
            if(isOtt)
                return "SL150";
            else
                return  "SL2000";
        }
        return "NA";
    }
    /**
     * Pushes position, tracks and the live flag to the cast session. -1.0 keeps the session's own
     * position. With event playlists or ads, the seekable length is passed as well: a range of
     * 10000 to 70000 gives 60000.
     */
    private void updatePlaybackPosition(double playbackPosition)
    {
        // SeekRange.
        if (this.httpStreamingEventPlaylistEnabled || this.adActive) {
            int[] seekrange = getHttpStreamingSeekableRange();
            int seekRange = (seekrange[1] - seekrange[0]);
            ((LicenseCallback)this.castDevice).setSeekableDuration(seekRange);
        }
        double position = -1.0D == playbackPosition ? ((LicenseCallback)this.castDevice).getPosition() : playbackPosition;
        ((LicenseCallback)this.castDevice).updateState(position, (VOAudioTrack[])QzE3NEU1Q0ZGNEI3NDE4RUIxMzUwM0YxRkZERjFFN0E(), this.audioTrackLanguage, (VOSubtitleTrack[])RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjETracks(), this.subtitleTrackLanguage, (getDuration() == 0));
    }
    /**
     * Tells the surface view about the error when the native check is true, then stores the
     * termination code in the session report.
     */
    private void handleEvent(int event, int errorCode)
    {
        if (this.surfaceView != null && QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY())
        {
            this.surfaceView.notifyEvent(-1, 20004);
        }
        recordTermination(event,errorCode);
    }
    private static void copyLicenseFile(Context context ){
        // Copies the bundled "quickplayer.lic" asset when no license path is known or its file is
        // missing. drmDataPath is set only after a full copy, so a missing asset leaves it
        // unchanged.
        if(context!=null && ((drmDataPath!=null? !new File(drmDataPath).exists():true)||(drmDataPath==null)))
        {
            AssetManager assetsList=context.getAssets();
            InputStream inputFileStream;
            try {
                inputFileStream = assetsList.open("quickplayer.lic");
                String outputFileStreamfilePath=context.getFilesDir().getAbsolutePath()+"/quickplayer.lic";
                File outputFile=new File(outputFileStreamfilePath);
                OutputStream outputFileStream  = new FileOutputStream(outputFile);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputFileStream .read(buffer)) > 0) {
                    outputFileStream .write(buffer, 0, length);
                }
                outputFileStream .close();
                inputFileStream.close();
                drmDataPath=outputFileStreamfilePath;
            } catch (IOException e) {

            }
        }
    }
    private void createSessionReport(Context context,Boolean instantiateNewSession) {
        sessionReport = new VOPlaybackSessionReport(context,instantiateNewSession);
    }
    /**
     * Hands the MediaCrypto to the native side with the secure decoder needs for "video/avc" and
     * "audio/mp4a-latm". null means no crypto. notifyAll then wakes cancelPendingTasks if it is
     * waiting on cryptoLock.
     */
    private void onMediaCryptoReady(MediaCrypto paramMediaCrypto)
    {
        this.cryptoInProgress = true;
        if (paramMediaCrypto != null)
        {
            QkVGQjU2QzZBMkE2NDgyRTgwQUYxRjEzOUQ5OTAxNDg(paramMediaCrypto, paramMediaCrypto.requiresSecureDecoderComponent("video/avc"), paramMediaCrypto.requiresSecureDecoderComponent("audio/mp4a-latm"));
        }
        else
            QkVGQjU2QzZBMkE2NDgyRTgwQUYxRjEzOUQ5OTAxNDg(null, false, false);
        this.cryptoInProgress = false;
        synchronized (this.cryptoLock)
        {
            this.cryptoLock.notifyAll();
            return;
        }
    }

// ---- from VOPlayer.5.java ----




	private static int defaultMode = 2;



	private int lastAudioTrack = -1;


	
	
	

	
	


	

	/**
	 * Keeps the video start failure check to one per session: reportEvent runs it on the first
	 * 1100/0 event, and reset clears the flag.
	 */
	private boolean mIsFinished = false;
	
	/**
	 * Set by enableSubtitlesOSD. Without it, subtitle show and hide messages are neither queued by
	 * EventHandler nor drawn here.
	 */
	private boolean hasOverlay = false;	
	private boolean forcedFlag = false;

	private String[] cookies = null;	
	private String[] customHeaders = null; 


	
	
	
	
	
	private String fingerprintOptions = null;

	private boolean featureEnabled = true;
	private boolean featureActive = false;

	PlayerDelegate playerDelegate = null;




	


	/**
	 * Runs on the PlayerHandler2 that setVideoView or setTIFVideoOverlayView created. EventHandler
	 * posts it messages whose arg1 is 2100 (show the subtitle at arg2) or 2200 (hide). 2201 clears
	 * all subtitles even when the overlay is off.
	 */
	private void handleMessage2(Message m) {
		int what = m.arg1;
		
		if (2201 == what) {
			if (surfaceView != null)
				surfaceView.clearAllSubtitles();
			
			if (overlayView != null)
				overlayView.clearAllSubtitles();
			
			return;
		} else if (!hasOverlay)
			return;

		// ------ Subtitle to display
		VOSubtitle subtitle = null;
		if (2100 == what) {
			try {
				subtitle = getSubtitle(m.arg2);
			} catch (UnsupportedEncodingException e) { }
		}

		// ------ Pass subtitle to corresponding rendering component
		if (surfaceView != null) {
			surfaceView.onSubtitleEvent(m.arg1, m.arg2, subtitle);
		}
		
		if (overlayView != null) {
			overlayView.onSubtitleEvent(m.arg1, m.arg2, subtitle);
		}
	}
	
	/**
	 * Sends both ordinals to the native side and the type to an existing cast session. Unlike the
	 * getAgent methods, it does not change drmEngine.
	 */
	private void setDrmType(DrmAgent.EDrmType aDrmType, VOPlayer.EDrmEngineType aEngineType) {
		// just save inside and raise event to java
		drmType = aDrmType;

		MzQ5MkI2OTQxQ0UwNDgyQUExQjg3QjFDNUZGQzgxODM(aDrmType.ordinal(),aEngineType.ordinal());
		
		if (castDevice != null) 
			((CastingSession)castDevice).setDrmType(aDrmType);
	}

	/**
	 * Maps a DRM exception to a MEDIA_ERROR_DRM code, unless one is already pending, in which case
	 * the first one wins. ERROR_NETWORK_SERVER_NOT_REACHABLE gives 3105, and an unlisted status
	 * gives 3102. While DRM is preparing, the code is reported at once, otherwise it is saved for
	 * the next DRM event.
	 */
	private void reportException(VOException exp) {
		int pLevelStatusCode = errorCode;

		if (0 == pLevelStatusCode) {
			switch (exp.getStatus()) {
			case ERROR_BAD_ARGUMENTS:
			case ERROR_DRM_CONTENT_NOT_RECOGNIZED:
			case ERROR_CONTENT_TYPE_NOT_SUPPORTED:
			case ERROR_FILE_ACCESS:
			case ERROR_INVALID_FORMAT:
				pLevelStatusCode = 3103;
				break;

			case ERROR_SECURITY_MISSING_PERMISSION:
				pLevelStatusCode = 3104;
				break;

			case ERROR_SECURITY_OS_TAMPERED:
				pLevelStatusCode = 8001;
				break;

			case ERROR_NETWORK_COMMUNICATION_FAILURE:
			case ERROR_NETWORK_SERVER_NOT_REACHABLE:
			case ERROR_NETWORK_NO_INTERNET_CONNECTION:
				pLevelStatusCode = 3105;
				break;

			case ERROR_DRM_TRUSTED_TIME_NOT_SET:
				pLevelStatusCode = 3106;
				break;

			case ERROR_NOT_SUPPORTED:
				pLevelStatusCode = 3101;
				break;

			case ERROR_NOT_INITIALIZED:
			case ERROR_DRM_PROVISIONING_NOT_SET:
				pLevelStatusCode = 3107;
				break;

			default:
				pLevelStatusCode = 3102;
				break;
			}
		}
		
		if (true == drmPreparing) {
			resetPlaybackPosition(pLevelStatusCode);
		}else {
			// save error code
			
			errorCode = pLevelStatusCode;
		}
	}
	
	/**
	 * A null argument sends a null buffer and zeros, which clears the mark. The surface view is
	 * preferred, and exceptions from it are swallowed. The overlay view is used only when there is
	 * no surface view.
	 */
	private void applyFingerprint(VOFingerprintData fpData){
		if (surfaceView != null){
			try {
				ByteBuffer buffer = null;
				int canal = 0;
				int position = 0;
				int width = 0;
				int height = 0;
				if (fpData != null){
					buffer = fpData.getBuffer();
					canal = fpData.getCanal();
					position = fpData.getPosition();
					width = fpData.getWidth();
					height = fpData.getHeight();
				}
				surfaceView.applyFingerprint(buffer, canal, position, width, height);
			} catch (Exception e){}
		} else if (overlayView != null) {
			ByteBuffer buffer = null;
			int canal = 0;
			int position = 0;
			int width = 0;
			int height = 0;
			if (fpData != null){
				buffer = fpData.getBuffer();
				canal = fpData.getCanal();
				position = fpData.getPosition();
				width = fpData.getWidth();
				height = fpData.getHeight();
			}
			overlayView.applyFingerprint(buffer, canal, position, width, height);
		}
	}
	
	private void setWmkStep(VOPlayer.WmkFlag aFlag) {
		
		N0NEREQxRkM4NkFBNEZDNTk4RTM5MUNGMDIwMDVENjE(aFlag.ordinal());
	}
	
	/**
	 * Before preparePlayback has enabled ads, a view is only stored. A null view detaches the
	 * current one. Otherwise the native side picks the render target (7 Surface, 1 texture, 8
	 * OpenGL), and once that target is ready it is set on the engine and the previous view
	 * detached. Except for the early returns, it ends by applying the display mode and calling
	 * releaseSurface.
	 */
	private void setSurfaceView(VOSurfaceView aSurfaceView, int wmkFlag) {
		if (!adsEnabled && null != aSurfaceView) {
			// only keep the view for later use
			surfaceView = aSurfaceView;
			return;
		}

		if (null == aSurfaceView) {
			if (null != surfaceView) {
				if (surfaceView.needsRelease()) {
					releaseSurface();
					
					surfaceView = null;
				}

				surfaceView = null;
				
				if (0 == wmkFlag || 1 == wmkFlag) {
					glSurfaceView = null;
				}
				
				mSurface = null;
				
				OThBQTI5QkYzNkI5NDJGNDkxRERGNzM3Qjg1RjAzODE(systemInfo, selectedCodecType);				
			}
		} else {
			int surfaceType = RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(systemInfo, selectedCodecType, false);
			boolean canDetachOldSurface = false;
			boolean executeSetSurface = false;
			
			aSurfaceView.isSurfaceValid();
			surfaceView = aSurfaceView;
			
			if (null!=surfaceView && debugLive) {
				
				surfaceView.setDebugLive(true);				
			}
			
			if (surfaceView.needsRelease()) {
				releaseSurface();
			}
			
			// wmkFlag 0 and 1 set up OpenGL rendering: a valid OpenGL view is used unless OpenGL
			// rendering is disabled, otherwise the view registers the event handler and the old
			// view may be detached.
			if (0 == wmkFlag || 1 == wmkFlag) {
				if (true == aSurfaceView.isSurfaceValid()
					&& null != aSurfaceView.getOpenGLView()
					&& true != VOPlayer.glRenderDisabled){
						// A surface view OpenGL has been set
						
						glSurfaceView = surfaceView.getOpenGLView();
						
						glSurfaceView
						.setRendererListener(new VOSurfaceViewOpenGL.RendererListener() {

							@Override
							public void onRendererDeleted() {
								try {
									if (!flagG){
										NzQxOUJFMDY1OTQ4NDU3NUJFNjMwNzlGRTA2Qjk0QjI();
									}									
								}
								catch(Exception e) {									
								}
							}
							
						});
						
						if (null!=altSurfaceView && altSurfaceView!=surfaceView) {
							canDetachOldSurface = true;
						}
						
						if (8 != surfaceType) {
							executeSetSurface = true;
						}
				} else {
					try{
						aSurfaceView.registerCallback(eventHandler2);
						
						glRenderDisabled = false;
						
						glSurfaceView = null;
						
						canDetachOldSurface = true;
					} catch (IllegalArgumentException iae) {						
						// can't notify event for the moment
					}
				}
			}
			
			// Only wmkFlag 0 prepares a render target, and only from SDK 16 when the native check
			// accepts the codec type. executeSetSurface is reset so that just a target found ready
			// here is set.
			if (0 == wmkFlag) {
				if (16 <= systemInfo.androidVersion
						&& QkUxQTcyRjI0QjU4NDMzM0IyNzlBNkExMUZDNEZFMUU(systemInfo, selectedCodecType)
						) {
					// only a surface prepared here is set
					executeSetSurface = false;
					
					if (7 == surfaceType) {
						// surface use
						attachedTexture = null;
						
						if (null==aSurfaceView.getSurfaceView()) {
							aSurfaceView.createSurfaceView(eventHandler2);
						}
						
						// check if surface can be used
						boolean isSurfaceReady = isHolderReady();
						
						if (isSurfaceReady) {
							mSurface = aSurfaceView.getSurfaceView().getHolder().getSurface();
							executeSetSurface = true;
						}
					} else if (1 == surfaceType) {
	                    // texture surface use
						if (null != attachedTexture) {
							try {
								aSurfaceView.attachSurfaceTexture(eventHandler2, attachedTexture);
							} catch (IllegalArgumentException | NullPointerException e) {
							}
						} else {
							SurfaceTexture texture;
							
							try {
								texture = ((TextureView)aSurfaceView.getTextureView()).getSurfaceTexture();
								attachedTexture = texture;
							} catch (NullPointerException npe) {
								return;
							}
							
							if (null == texture) {
								return;
							}
						}
						
						if (isTextureReady()) {
							mSurface = new Surface((SurfaceTexture)attachedTexture);
							executeSetSurface = true;
						}
					} else {
						if (8 != surfaceType) {
							return;
						}
						
						// Without a renderer texture the view only registers for the OpenGL
						// callback, so the engine is set later through event 12001 or 12000.
						if (null != glSurfaceView) {
							VOSurfaceViewOpenGL.RendererTexture rendererTexture = glSurfaceView.getRendererTexture();
							
							if (null == rendererTexture) {
								try{
									aSurfaceView.attachOpenGLCallback(eventHandler2);
								} catch (IllegalArgumentException | NullPointerException iae) {									
									
								}
							} else {
								attachedTexture = rendererTexture;
								
								mSurface = new Surface((SurfaceTexture)attachedTexture);
								
								executeSetSurface = true;
							}
						}
					}
				}
			}
			
			if (canDetachOldSurface){
				try {
					surfaceView.setCodecType(codecsType);
					
				} catch(IllegalArgumentException iae) {					
					
				}
			}
			
			if (executeSetSurface) {
				OThBQTI5QkYzNkI5NDJGNDkxRERGNzM3Qjg1RjAzODE(systemInfo, selectedCodecType);
				
				// The previously attached view is detached only when a new target was set, and the
				// new view becomes altSurfaceView. prepareAsync re-attaches that view after a
				// stop.
				if (null!=altSurfaceView && altSurfaceView!=surfaceView) {
					try {
						altSurfaceView.detach();
						
						if (0==wmkFlag || 1==wmkFlag) {
							flagG = true;
						}
					} catch (Exception e) {}
				}
				
				altSurfaceView = surfaceView;
			}
			
			this.changeDisplayMode(displayMode);
		}
		
		this.releaseSurface();
	}

	/**
	 * Checks the watermark layout when event 20005 arrives, and any failure sends 20006. The low
	 * 28 bits of the requested width may exceed the surface width by at most 4150: 5000 against
	 * 800 fails. From the top child down, exactly one visible watermark must lie directly above a
	 * surface view at least 70% as wide and tall: 650 over 1000 fails.
	 */
	private void validateOverlayLayout(final Object param) {
		if (null == surfaceView){
			sendSurfaceEvent();
			return;
		}
		
		final int[] newConfig = (int[])param;
		
		boolean isWmk = false;
		
		int requestedWidth = newConfig[0] & 0xFFFFFFF;
		
		// compare old configuration and new one
		int currentSurfaceWidth = surfaceView.getSurfaceWidth() & 0xFFFFFFF;
		
		if (currentSurfaceWidth<requestedWidth && 4150<requestedWidth - currentSurfaceWidth) {
			sendSurfaceEvent();
			
			return;
		}
		
		View preceding = null;
		View current = null;
		
		// a watermark view must lie just above a surface view
		for (int i=surfaceView.getContainer().getChildCount()-1;i>=0;--i) {
			current = surfaceView.getContainer().getChildAt(i);
			
			if (null!=preceding) {
				if (!(current.getClass() == VOSurfaceViewAmlogic.class ||
					current.getClass() == VOSurfaceViewOpenGL.class ||
					current.getClass() == VOSurfacePlaceHolder.class ||
					current.getClass() == VOSurfaceViewDefault.class)) {
					
					sendSurfaceEvent();
					
					return;
				}
				
				// If width is less than 70% surface width
				// do notify...
				if (preceding.getWidth()<(current.getWidth()*70)/100) {
					sendSurfaceEvent();
					
					return;
				}
				
				if (preceding.getHeight()<(current.getHeight()*70)/100) {
					sendSurfaceEvent();
					
					return;
				}
			}
			
			if (current.getClass() == VOTIFWatermarkImage.class 
				|| current.getClass() == VOTIFWatermarkTextView.class
				|| current.getClass() == VOTIFWatermarkStandardTextView.class){
				if (true == isWmk) {
					sendSurfaceEvent();
					
					return;
				} else {
					
					if (View.VISIBLE != current.getVisibility()) {
						sendSurfaceEvent();
						return;
					} else {
						isWmk = true;
						
						// save checked view...
						
						preceding = current;
					}
				}
			} else {
				preceding = null;
			}
		}
		
		
		if (false == isWmk) {
			sendSurfaceEvent();
			
			return;
		}
		
		setWmkStep(WmkFlag.WMK_SURFACE_CHECKED);
	}
	
	/**
	 * Cookies are kept for the replay after stop and sent to a cast session. The engine receives
	 * them as one header built by the PlayReady agent, and only when that agent exists.
	 */
	private void setCookies(String[] _cookies) {
		this.cookies = _cookies;
		
		if (castDevice != null) 
			((CastingSession)castDevice).setCookies(_cookies);
		
		if (playReadyAgent!=null && cookies!=null)
			MzkwNDdDNERCNjlBNDM1MTg1RDIzMzNBRTg5MEI4OUQ(playReadyAgent.generateCookiesHeader(_cookies));
	}
	
	/**
	 * Headers are kept for replay and for LicenseThread, which may rewrite the array in place.
	 * Each non-null header goes to the engine separately, but only with a PlayReady agent.
	 */
	private void setCustomHeaders(String[] _customHeaders) {
		this.customHeaders = _customHeaders;
		
		if (castDevice != null)
			((CastingSession)castDevice).setCustomHeaders(_customHeaders);
		
		if (playReadyAgent!=null && customHeaders!=null)
			for (int i=0;i<customHeaders.length;++i){
				if(customHeaders[i] != null) {
					RjVDMDU0MDhDMzlFNDA0QTg4OTQ1N0ExQkUxQTk1Q0E(customHeaders[i]);
				}
			}
	}
	
	/**
	 * Synchronized, because it deletes and writes files shared by all players. An outdated
	 * benchmark first deletes the four experience files. A current one returns true unless the
	 * second flag forces a run. A non-test run is refused while any player is prepared, and
	 * success saves the prefs that mark the benchmark current.
	 */
	private static synchronized boolean prepareNativeLibrary(Context context, boolean performObfuscation, boolean isTest, boolean isSTBFlavor) {
		
		File myFilesDir = null;
        boolean isNewVersion = false;
		
		isNewVersion = isPlatformBenchmarkUpToDate(context);
		
		if (!isNewVersion) {
			myFilesDir = context.getFilesDir();
			if (null != myFilesDir) {
		   		File file = null;
		     	file = new File (myFilesDir.getAbsolutePath() + "/ExperienceHwH264.txt");
		     	if (file.exists()) 
		     		file.delete();
		     	
		     	file = new File (myFilesDir.getAbsolutePath() + "/ExperienceHwHevc.txt");
		     	if (file.exists()) 
		     		file.delete();
		     	
		     	file = new File (myFilesDir.getAbsolutePath() + "/ExperienceSwH264.txt");
		     	if (file.exists()) 
		     		file.delete();
		     	
		     	file = new File (myFilesDir.getAbsolutePath() + "/ExperienceSwHevc.txt");
		     	if (file.exists()) 
		     		file.delete();
			}
		}
		
		if (isNewVersion && !performObfuscation) {
			return true;
		}

		instances.size();
		if ((false == isTest) && (instances.size()>0)) {
			return false;
		}

		myFilesDir = context.getFilesDir();
		if (null != myFilesDir) {
			// Retrieve system information
			VOSystemInfo systemInfo = VOSystemInfoRetriever.getSystemInfo(context);
			
			retrieveSdkInternalVersion(context);
			
			// The native benchmark gets the library file name, the files folder with a trailing
			// slash, the screen size and the set-top-box flag. Failure returns false without
			// saving the prefs, so the next check runs it again.
			if (!N0UxMEYyODI1QkE0NDNCN0JDMTExQzZCQjhEODE4QjY("lib.so", myFilesDir.getAbsolutePath()+"/", systemInfo.screenWidth,systemInfo.screenHeight,isSTBFlavor)) {
				return false;
			}
			
			onNativeLibraryLoaded(context);
			
			return true;
		} 
		
		return false;
	}
	
	/**
	 * Handles drawing events on the native thread that raised them, and returns false for all
	 * others so they get posted instead. 20001 carries [level], [width, height, pitch, viewportX]
	 * and a byte frame, and 20007 carries [level] and bytes. Without a surface view, or while
	 * stopped, they are still consumed.
	 */
	private static boolean dispatchNativeEvent(VOPlayer player, int languageEventCode, Object object) {
		switch(languageEventCode) {
		case 20001:
			if (null != object) {
				if (null != player.surfaceView && false == player.iptvEnabled) {
					Object[] objectArray = (Object[])object;
					int frameLevel = ((int[])(objectArray[0]))[0];
					int videoWidth;
					int videoHeight;
					int videoPitch;
					int viewPortX;
					videoWidth = ((int[])(objectArray[1]))[0];
					videoHeight= ((int[])(objectArray[1]))[1];
					videoPitch= ((int[])(objectArray[1]))[2];
					viewPortX= ((int[])(objectArray[1]))[3];
					
					byte[] videoBuffer = (byte[])objectArray[2];
					
					if (!player.surfaceView.renderVideoFrame(frameLevel, videoBuffer, videoWidth, videoHeight, videoPitch,viewPortX)) {
						player.sendSurfaceEvent();
					}
				}
			}
			return true;

		case 20002:
		case 20003:
		case 20004:
		case 20008:
			if (null != player.surfaceView && false == player.iptvEnabled
					&& !player.surfaceView.notifyStreamEvent(((int[])object)[0],languageEventCode)) {
				player.sendSurfaceEvent();
			}
			return true;

		case 20007:
			if (null != object) {
				if (null != player.surfaceView && false == player.iptvEnabled) {
					Object[] objectArray = (Object[])object;
					int frameLevel = ((int[])(objectArray[0]))[0];
					
					if (!player.surfaceView.renderBuffer((byte[])objectArray[1], frameLevel)) {
						player.sendSurfaceEvent();
					}
				}
			}
			return true;

		default:
			return false;
		}
	}
	
	private static boolean contains(String input, String[] patterns) {
		for(int i=0;i<patterns.length;i++) {
			if (input.contains(patterns[i])==true) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Also stores the value in the static appVersion that preparePlayback reports. An unknown
	 * package prints the trace and returns 0.
	 */
	private static int loadAppVersionCode(Context context) {
		int appVersionCode = 0;
		try {
			String myPackageName = context.getPackageName();
			PackageManager packageMan = context.getPackageManager();
			PackageInfo packageInfo = packageMan.getPackageInfo(myPackageName,0);
			appVersionCode = packageInfo.versionCode;
			appVersion = appVersionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
		
		return appVersionCode;
	}
	
	private String resolveAssetPath(String pathToCopy) {
		String zipFile = pathToCopy;
		
		if (zipFile != null && zipFile.contains("/android_asset/")) {
			String assetName = zipFile.replaceAll("file:///android_asset/", "").replaceAll("/android_asset/", "");

			// dump the asset file to the files folder
			File outDir = appContext.getFilesDir();
			AssetManager streamLoader = appContext.getAssets();

			try {
				InputStream is = streamLoader.open(assetName);

				String outPath = outDir.getAbsolutePath() + "/FaasDbOfflineCopy.zip";
				
				File outFile = new File(outPath);
				
				OutputStream os = new FileOutputStream(outFile);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = is.read(buffer)) > 0)
					os.write(buffer, 0, length);

				os.close();
				is.close();
				
				zipFile = outPath;
			} catch (IOException e) {}
		}
		
		return zipFile;
	}

	/**
	 * Every information event passes through here after its listeners. An alternate change
	 * (1000/1002) also re-applies the pixel aspect ratio and display mode to the view.
	 */
	private void onVideoSizeEvent(int what,int aExtraParam) {
		reportEvent(what,aExtraParam);
		
		if (1000==what && 1002==aExtraParam) {
			if (null != surfaceView) {
				try {
					surfaceView.setVideoPixelAspectRatio(getPixelAspectRatio());
				} catch (IllegalArgumentException | NullPointerException ile) {	}
				surfaceView.updateDisplayMode(displayMode, getVideoWidth(), getVideoHeight());
			} else if (overlayView != null) {
				overlayView.setVideoPixelAspectRatio(getPixelAspectRatio());
				overlayView.updateDisplayMode(displayMode, getVideoWidth(), getVideoHeight());
			}
		}
	}
	
	private void setPlaybackFlag(boolean flagValue) {
		OUZDQUI4QkQ4Rjg5NDFDM0EzQ0IzQzIyQTUxMUEyNzgK(flagValue);							
	}

	/**
	 * Screen height with a floor: below 720 gives 640, so a height of 600 returns 640 and 1080
	 * returns 1080. When the native check is true or DisableMaxPlayableHeight is forced,
	 * lastVideoTrack (-1 by default) is returned instead.
	 */
	private int resolveSurfaceHeight(Context context) {
		int ret = lastVideoTrack;
		
		if (true != Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(VOPlayer.defaultMode) && true != forcedFlag) {
			VOSystemInfo systemInfo = VOSystemInfoRetriever.getSystemInfo(context);
			
			ret = systemInfo.screenHeight;
			
			if (720>ret) {
				ret = 640;
			}
		}
		
		return ret;
	}
	
	/**
	 * Gives "Plugin:<level> Native:<class>": level is "NA" when the DRM plugin is unsupported, and
	 * class comes from classifyStreamType.
	 */
	private String buildPluginInfo(String aUrl) {
		DrmPlugin plugin = new DrmPluginImpl(appContext,this);
		
		// build debug plugin info string...
		String pluginLevelString = plugin.isSupported() ? plugin.getMaxSecurityLevelString() : "NA";
		String typeString = classifyStreamType(aUrl);
		String ret = new String("Plugin:"+pluginLevelString+" "+"Native:"+typeString);		
		
		return ret;
	}
	
	/**
	 * Records HTTP streaming events (what 1000): 1004 marks an EVENT session, 1002 a new alternate
	 * bitrate, 1001 bandwidth and furthest position, and 1006 a new duration. A 1100/0 event runs
	 * the video start failure check once per session.
	 */
	private void reportEvent(int what,int aExtraParam) {
		if (null == sessionReport) {
			return;
		}

		if (1000 == what) {
		
			if (1004 == aExtraParam) {
				sessionReport.newValue("session_type","EVENT");				
			} else if (1002 == aExtraParam) {
				Integer altBitrate = getHttpStreamingAlternateBitrate();
				sessionReport.newValue("new_alt_bitrate",altBitrate);
			} else if (1001 == aExtraParam) {
				sessionReport.newValue("bandwidth", getHttpStreamingCurrentBitrate());
				sessionReport.updateMaxStreamPosition(getCurrentPosition());
			} else if (1006 == aExtraParam) {
				sessionReport.newValue("content_duration",getDuration()/1000);
				sessionReport.updateStreamDuration(getDuration());
			}
		} 
		
		if (1100 == what) {
			if (0 == aExtraParam) {
				if (false == mIsFinished) {
					sessionReport.checkVideoStartFailure();
				}
				
				mIsFinished = true;
			}
		}
	}

// ---- from VOPlayer.6.java ----

    private static final String SDK_VERSION_STRING_PREFIX = "VOPlayer-";
    /**
     * getSdkVersionTag keeps the part after the prefix and swaps dots for the separator:
     * "VOPlayer-5.2.1" gives "5_2_1".
     */
    private static final String SDK_VERSION_STRING_SEPARATOR = "_";
    private static final String SDK_VERSION_STRING_DEBUG = "Debug";
    private static final String SDK_VERSION_STRING_RELEASE = "Release";


    private static boolean sCachedFlagA = false;
    private static boolean sCachedFlagB = false;

    // Feature identifiers queried from the native library
    private static int FEATURE_ID_RELEASE_BUILD = 3;
    private static int FEATURE_ID_VERSION_1 = 5;
    private static int FEATURE_ID_PLAYREADY_A = 6;
    private static int FEATURE_ID_PLAYREADY_B = 7;
    private static int FEATURE_ID_VERIMATRIX = 8;

    /**
     * sendErrorMessage posts with this code, which EventHandler treats as the error path.
     */
    private static final int EVENT_PLAYER_INFO_UPDATE = 100;
    private static final int MESSAGE_OPEN_COMPLETE = 11001;

    /**
     * sendErrorMessage uses these as arg1 and arg2, and recordTermination turns 4000 with 4001 or
     * 4002 into " Network down" or " Network no file".
     */
    private static final int SERVER_DOWN = 4000;
    private static final int PERSONALIZATION_DOWN = 4001;
    private static final int LICENSE_DOWN = 4002;


    private boolean reportPending = false;
    private PlayerHandler2 eventHandler = null;
    private boolean drmOutputEnabled = true;



    private boolean auxiliaryFlag = false;
    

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





    private String logTag = null;

    /**
     * getPlayerType indexes values() with a native int, so 0 is FOLLOWER, 1 LEADER and 2 UNKNOWN,
     * and the order must stay fixed.
     */
    public enum VOPlayerType {
        TYPE_FOLLOWER,
        TYPE_LEADER,
        TYPE_UNKNOWN,
    };



    /**
     * Formats both codes in hex for the report: (1, -2113929212) gives "0x1 & 0x82000004".
     */
    private void sendCrashReport(VOPlayer player, int errorCode, int extendedCode) {
        if (player == null) {
            return;
        }
        VOCrashReporter.sendErrorReport(player,
                "0x" + Integer.toHexString(errorCode) + " & 0x" + Integer.toHexString(extendedCode), false);
    }

    /**
     * iptvEnabled suspends drawing on the surface view while the host is stopped. The engine is
     * told only when not casting, and activating also pushes the current state to a cast session.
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
     * Copies the native frame into an RGB_565 bitmap, two bytes per pixel: 1280x720 needs 1843200
     * bytes. A non-positive native width or height returns null. The short buffer is rewound
     * before and after the native fill, so copyPixelsFromBuffer reads from the start.
     */
    private Bitmap captureFrame(int seekMode) {

        Bitmap b = null;

        int width = RTMzNjdGRjI1NEE4NENENjk5QUFDM0Y1RkQ3QkQzQkE();
        int height = MjNENjlBNTMzNDcyNEZFQUI1QTI3NjJDNzQ3OEMwMUQ();

        if (width <= 0 || height <= 0)
            return null;

            b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 2);
            ShortBuffer shortbuffer = buffer.asShortBuffer();

            shortbuffer.position(0);

            MkI0Nzc4NDA3ODZFNDgzQUIyQjY1NzM1N0QzRTkyNTI(shortbuffer, width, height, seekMode);

            shortbuffer.position(0);

            b.copyPixelsFromBuffer(shortbuffer);

        return b;
    }

    /**
     * Gives "Plugin:<level or NA> Native:<level or NA>". The native part is queried only when the
     * version string contains "vodrm".
     */
    private String getSecurityLevels(String drmType) {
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

    /**
     * Pauses the session at the current position, then stores the codes in hex with a short
     * reason. 4000 with 4001 gives "0xfa0 & 0xfa1 Network down". For what 1, an extra with all
     * bits of 0x85040000 set adds " VMX".
     */
    private void recordTermination(int internalEventId, int extendedCode) {
        if (sessionReport == null) {
            return;
        }

        sessionReport.pauseSession(getCurrentPosition());
        String details = "";
        switch (internalEventId) {
        case 1:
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
        String value = "0x" + Integer.toHexString(internalEventId) + " & "
                + "0x" + Integer.toHexString(extendedCode) + details;
        sessionReport.newValue("terminated_code", value);
    }

    /**
     * The flag is stored before the native call, so prepareAsync replays the requested value even
     * when the engine rejected it.
     */
    private void setDrmEnabled(boolean enabled) {
        try {
            this.drmOutputEnabled = enabled;
            MEUyQTZFQzM5NEY3NEVGMDlGRERGQ0YxN0QyMUFFM0U(enabled);
        } catch (IllegalStateException e) {
        } catch (UnsupportedOperationException e) {
        }
    }

    /**
     * Each call first makes sure the native library is loaded, then returns the flag cached in
     * sCachedFlagA.
     */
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

    /**
     * Routes the note through resolveAssetPath, so an Android asset folder becomes the extracted
     * folder before the engine sees it.
     */
    private void reportPlayerInfoNote(String message) {
        NkM0MkM1RDBEM0E5NEYzMTlGQjI0Q0FEQ0RDQjZCNjg(resolveAssetPath(appContext, message));
    }
    
    /**
     * Builds the player info text shown on the views, or clears it when disabled or when there is
     * no session report. A follower in multi-view shows only "DEMO:" with the tag. The DRM line is
     * collected before the view check.
     */
    private void updatePlayerInfo(boolean isEnabled) {
    	String debugInfo = null;
    	try {
    		debugInfo = collectDebugInfo();
    	} catch (VOException e) {}
    	
        boolean hasSurface = ((this.surfaceView != null) || (this.overlayView != null));
        if (false == hasSurface) {
            return;
        }
        
        try {
            String value = null;
            if (isEnabled && (sessionReport != null)) {
                VOPlayerType localType = VOPlayerType.TYPE_UNKNOWN;
                if (mIsInBackground) {
                    localType = getPlayerType();
                }

            if(VOPlayerType.TYPE_FOLLOWER == localType) {
                value = "DEMO:" + logTag;
            } else {
                value = "url:" + getStreamURL() + 
                        "\n" + "maxSwBr:" + maxSoftwareBitrate + "kbps" + ",maxHwBr:" + maxHardwareBitrate + "kbps" + 
                        ",maxPlayableHeight:" + maxPlayableHeight +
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

    /**
     * Expects the native version string to be loaded. A null version makes the contains call throw
     * NullPointerException.
     */
    protected static String getSdkVersionTag(Context context) {
        String output = retrieveSdkInternalVersion(context);
        if (output.contains(SDK_VERSION_STRING_PREFIX)) {
            output = output.split(SDK_VERSION_STRING_PREFIX)[1];
        }

        return output.replace(".", SDK_VERSION_STRING_SEPARATOR);
    }

    /**
     * Finalises and sends the session report: customer, SDK version and device id ("Unknown" on
     * failure), the pause position and the latency statistics, whose timer is cancelled and
     * counters cleared. The report is dropped afterwards, so setDataSource or start create a new
     * one.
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

    /**
     * castUrl holds the license custom data. When casting it is loaded on the cast session,
     * otherwise sent to the engine, and null changes nothing.
     */
    private void setCastUrl(String videoUrl) {
        castUrl = videoUrl;
        if (null != castUrl) {
            if (isCasting()) {
                ((CastingSession) castDevice).loadUrl(castUrl);
            } else {
                RUJDNDhENUIxOTA5NDM4MjkwRDQ3NkExNzA4QTdBOTQ(castUrl);
            }
        }
    }

    private void setKeepScreenOn(boolean shouldKeepOn) {
        // The wake lock is not reference counted (see setWakeMode), so the held check ensures a
        // single release undoes any acquire.
        if (wakeLock != null) {
            if (shouldKeepOn && !wakeLock.isHeld()) {
                wakeLock.acquire();
            } else if (!shouldKeepOn && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        // The stayAwake flag follows the requested value even when there is no wake lock.
        stayAwake = shouldKeepOn;
        refreshState();
    }

    /**
     * Codec types 3 and 4 exist only up to SDK 19. 1, 2, 7 and 8 need Jelly Bean, 6 needs the
     * loaded native library, and every other code, such as 0 or 5, is always supported. On SDK 21,
     * 3 gives false.
     */
    private boolean isFeatureSupported(int featureCode) {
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

    /**
     * License and personalization threads are only flagged as cancelled, not joined, so they stop
     * at their next check. While a MediaCrypto hand-over is under way, this waits up to 2 s for
     * onMediaCryptoReady.
     */
    private void cancelPendingTasks() {
        if (null != drmThreads) {
            for (int i = 0; i < drmThreads.size(); i++) {
                LicenseThread fetcher = drmThreads.get(i);
                fetcher.cancel();
            }

            drmThreads.clear();
        }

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

    /**
     * Tells the surface view which codec type is in use. EventHandler calls it after the first
     * frame and after content switches.
     */
    private void setSurfaceValue(int mode) {
        if (surfaceView != null) {
            try {
                surfaceView.setSurfaceMode(mode);
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Stores the PlayReady URL parameters in drmCredential for replay and the crash header. Only a
     * non-null value reaches the engine.
     */
    private void setDrmServerUrl(String serverUrl)
    {
        drmCredential = serverUrl;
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
        // Each DRM type is checked on its own, and an exception only drops that type. FAIRPLAY is
        // never added, and PLAYREADY qualifies through either native feature id or the MediaDrm
        // scheme.
        ArrayList<EDrmType> drmAgents = new ArrayList<EDrmType>();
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
        
        // The native feature check on id 5 runs once. The result is cached for the process, since
        // UNKNOWN is never stored again.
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
        
        // VERSION_1 returns the internal SDK string. VERSION_2 appends "_Release" or "_Debug" to
        // the DRM version by native feature 3, so "3.1" becomes "3.1_Release".
        if (DRMAgentVersion.VERSION_1 == getDRMAgentVersion()) {
            output = retrieveSdkInternalVersion(context);
        } else {
            output = DrmAgent.getDrmVersion(context);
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
        try {
            // The license file is copied first, so the DRM side can read it. An
            // UnsatisfiedLinkError, raised when the native library is missing, becomes VOException
            // ERROR_NOT_INITIALIZED.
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
        // returns null when neither is set or playerRefs is empty. The result is also null once
        // the referenced player has been collected.
        WeakReference localObject = latestPlayerRef;
        if (localObject == null) {
            if (playerRefs == null || playerRefs.length == 0) {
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
        // Drops the subtitle messages still queued with what 0 and clears both views.
        // mIsSurfaceReady is cleared either way, so periodic refreshes stop until a subtitle is
        // opened again.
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

    /**
     * Sends the code to the engine through the native call and clears any pending errorCode. It is
     * used for DRM errors, so a reported error is never sent a second time.
     */
    private void resetPlaybackPosition(int position) {
        M0VGN0REMzk0Q0EwNERFNkI4QTY5MjkzNzNDRjk4MTg(position);

        this.errorCode = 0;
    }

    /**
     * Stores the license server URL for replay and the crash header. When casting it is pushed to
     * the cast session, otherwise to the engine.
     */
    private void setPendingSecondaryUrl(String pendingUrl) {
        this.licenseUrl = pendingUrl;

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

    /**
     * Turns a status into an error message (100) for EventHandler. -2121990136 gives 4000/4002,
     * -2121989880 gives 4000/4004, -2113929212 gives 1 with the same value, and anything else,
     * such as 0, gives 8000/8002.
     */
    private void sendErrorMessage(int errorCode) {
        if (eventHandler2 != null) {
            Message msg = eventHandler2.obtainMessage(EVENT_PLAYER_INFO_UPDATE);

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
    
    /**
     * Saves the three values isPlatformBenchmarkUpToDate compares, so the benchmark counts as
     * current until the app, OS or SDK version changes.
     */
    private static void saveBenchmarkPrefs(Context c) {
        SharedPreferences pref = c.getSharedPreferences("VOPlayerBenchmarkPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        int newVersionCode = loadAppVersionCode(c);
        String newDevicePro = buildOsSignature();
        
        edit.putInt("lastAppVersionCode", newVersionCode);
        edit.putString("lastOSSignature", newDevicePro);
        edit.putString("lastSDKVersion", getSdkVersionTag(c));
        edit.commit();
    }

// ---- from VOPlayer.7.java ----

    // set by native code when the SDK internal version is loaded
    private static String m329t7p6390828478410 = null;
    private static int drmIdVersionOne = 5;
    private boolean isBuffering = false;
    //ads
    private boolean adOnlyEnabled = false;
    private String auxiliaryData;

    /**
     * Stored for replay after stop and for the crash header. Only a non-null URL reaches the
     * engine.
     */
    private void setSubtitleUrl(String url) {
        mSubtitleUrl = url;
        if (null != url) {
            ODE3MjU3ODA4QzY5NEFFM0I0NzhFRUQyOTgzN0VCRjA(mSubtitleUrl);
        }
    }




    /**
     * Re-applies the keep-screen-on state and the stored player volume. A multi-view follower
     * keeps its own volume.
     */
    private void applyVolumeIfNotFollower() {
        applyPlayerSettings();

        VOPlayerType type = VOPlayerType.TYPE_UNKNOWN;
        if (mIsInBackground) {
            type = getPlayerType();
        }

        if (VOPlayerType.TYPE_FOLLOWER != type) {
            // The stored player volume is applied again.
            VOPlayer.this.setVolume(playerVolume, VOVolumeType.VOVolumeTypePlayer);
        }
    }

    private void hideSurfaceLayouts() {
        if (null != surfaceView) {
            try {
                surfaceView.hidePlayerLayouts();
            } catch (Exception e) {
                //nothing
            }
        }

    }

    /**
     * True only when every link of the chain is non-null and the final Surface reports isValid().
     */
    private boolean isSurfaceValid() {
        return (null != surfaceView && null != surfaceView.i() && null != surfaceView.i().getHolder()
                && null != surfaceView.i().getHolder().getSurface() && true == surfaceView.i().getHolder().getSurface().isValid());
    }

    private boolean hasSurfaceView() {
        return (null != (surfaceView != null ? surfaceView.h() : null));
    }

    /**
     * True only when the view yields a TextureView whose SurfaceTexture is available.
     */
    private boolean isTextureAvailable() {
        TextureView tv = null;
        if (null != surfaceView) {
            tv = (TextureView) surfaceView.j();

        }
        return (null != tv && tv.isAvailable());
    }

    private void setSubtitleLanguage(String language) {
        mSubtitleLanguage = language;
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

    /**
     * Loads the SDK version first. Only VERSION_2 agents ask DrmAgent. VERSION_1 always reports
     * false.
     */
    public static boolean isOsTampered(Context context) throws VOException {
        boolean result = false;
        loadSdkInternalVersion(context);
        if (VOPlayer.DRMAgentVersion.VERSION_2 == getDRMAgentVersion()) {
            result = DrmAgent.isOsTampered(context);
        }
        return result;
    }

    /**
     * Builds the DRM line for reports as "\nDRM: <type> -> <levels>". Widevine, for example, gives
     * "Device:<max>,Session:<current>". Querying Widevine or MediaDrm PlayReady goes through the
     * getAgent methods, which create the agent and set drmType and drmEngine when missing. Below
     * SDK 18 the session level is "None".
     */
    private String getDrmSecurityInfo() throws VOException {

        Integer ratingMatLimit = -1;
        Integer sessionMatRating = -1;
        String deviceSecLevel = "None";
        String sdkVersion ;
        try{
            if (Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(drmIdVersionOne))
                sdkVersion = retrieveSdkInternalVersion(appContext).toLowerCase();
            else
                sdkVersion = DrmAgent.getDrmVersion(appContext).toLowerCase();
        }
        catch (Exception e){
            sdkVersion ="";
        }

        String securityLevel  = "";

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

    /**
     * isTest is passed as false, so this refuses to run while any player is prepared. flagClean
     * forces a run even when the benchmark is current.
     */
    public static synchronized boolean runPlatformBenchmark(Context context,boolean flagClean,boolean runDrmChecks) {
        return runPlatformBenchmarkInternal(context, flagClean,false,runDrmChecks);
    }


    public static boolean isPlatformBenchmarkUpToDate(Context context) {
        // A first run has no prefs, so the stored app version -1 differs and the benchmark counts
        // as outdated.
        boolean result = true;

        // all three checks run, each one may have side effects
        boolean appVersionChanged = isAppVersionChanged(context);
        boolean osSignatureChanged = isOsSignatureChanged(context);
        boolean sdkVersionChanged = isSdkVersionChanged(context);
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

        int appVersionFromPref = settings.getInt(lastAppVersionCode, -1);
        int applicationVersion = VOPlayer.getAppVersionCode(context);

        if (appVersionFromPref == applicationVersion) {
            result = false;
        }
        return result;
    }

    /**
     * The signature is release, incremental build and SDK level joined: "11", "abc" and 30 give
     * "11abc30", compared ignoring case.
     */
    private static boolean isOsSignatureChanged(Context context) {
        boolean result = true;
        final String PBPHelper = "VOPlayerBenchmarkPrefs";
        final String lastOSSignature = "lastOSSignature";

        SharedPreferences settings = context.getSharedPreferences(PBPHelper, Context.MODE_PRIVATE);
        String osSignatureFromPref = settings.getString(lastOSSignature, "");

        if (osSignatureFromPref.equalsIgnoreCase(getOsSignature())) {
            result = false;
        }
        return result;
    }

    /**
     * Loads the internal version before building the tag, so it also works before any player
     * exists.
     */
    private static boolean isSdkVersionChanged(Context context) {

        boolean result = true;
        final String PBPHelper = "VOPlayerBenchmarkPrefs";
        final String lastSDKVersion = "lastSDKVersion";
        SharedPreferences settings = context.getSharedPreferences(PBPHelper, Context.MODE_PRIVATE);
        String sdkVersionFromPref = settings.getString(lastSDKVersion, "");

        VOPlayer.loadSdkInternalVersion(context);
        String sdkVersion = VOPlayer.getSdkVersionTag(context);
        if (sdkVersionFromPref.equals(sdkVersion)) {
            result = false;
        }
        return result;
    }

    private static String getOsSignature() {
        String result = Build.VERSION.RELEASE;
        result += Build.VERSION.INCREMENTAL;
        result += Build.VERSION.SDK_INT;
        return result;
    }

    /**
     * Loads the version once and trims it. When the native side leaves it null, null is returned
     * and the load is tried again next call.
     */
    protected static String retrieveSdkInternalVersion(Context context){
        if (m329t7p6390828478410 == null) {
                loadSdkInternalVersion(context);
            if (null != m329t7p6390828478410) {
                m329t7p6390828478410 = m329t7p6390828478410.trim();
            }
        }
        return m329t7p6390828478410;
    }

    /**
     * Copies the license file first so drmDataPath is set, then the native call fills the static
     * version field.
     */
    private static void loadSdkInternalVersion(Context context) {
        if (m329t7p6390828478410 == null) {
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
        // A missing recommendation (-1) gives 49999 for software and 99999 for hardware. Values
        // already set (0 or more) are kept. The height limit is the larger screen side: 1080x2340
        // gives 2340.
        if (maxSoftwareBitrate < 0) {
            maxSoftwareBitrate = VODeviceAdaptation.getRecommendedMaxBitrate(context, false);
            if (maxSoftwareBitrate == -1) {
                maxSoftwareBitrate = 49999;
            }
        }
        if (maxHardwareBitrate < 0) {
            maxHardwareBitrate = VODeviceAdaptation.getRecommendedMaxBitrate(context, true);
            if (maxHardwareBitrate == -1) {
                maxHardwareBitrate = 99999;
            }
        }
        maxPlayableHeight = getDeviceVideoLimit(context);
        RUM2MUFGQURBRTFGNEEzMEEwOTZEMTNBMUFENEEwRkY(maxSoftwareBitrate, maxHardwareBitrate, maxPlayableHeight);
    }

    // called from native code to post player events
    private static void m2yugdva7tpoe4A1(Object playerRef, int what, int arg1, int arg2, Object obj) {
        // Any player already collected drops the event. Drawing events are handled here on the
        // calling thread, and all others are posted to EventHandler with their what, arg1, arg2
        // and object.
        if (playerRef == null) {
            return;
        }
        VOPlayer player = (VOPlayer) ((WeakReference) playerRef).get();
        if (player == null) {
            return;
        }
        if (!dispatchNativeEvent(player, arg2, obj)) {
            if (null != player.eventHandler2) {
                Message m = player.eventHandler2.obtainMessage(what, arg1, arg2, obj);
                player.eventHandler2.sendMessage(m);
            }
        }
    }

    /**
     * Returns a copy without the element at index. A null array, or an index outside the array
     * (such as release's -1 for a missing entry), returns the same array. [a, b, c] with 1 gives
     * [a, c].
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
        if (!castAvailable) {
            return false;
        }
        return isCastSupported(appContext);
    }

    private Boolean isMulticastStream() {
        return getStreamUri() != null && (getStreamUri().toLowerCase().startsWith("rtp://")
                || getStreamUri().toLowerCase().startsWith("udp://"));
    }

    private boolean checkDeviceCapability() {
        return hasDeviceCapability(appContext);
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

    /**
     * PlayReady returns only the MediaDrm agent (drmAgentD), so embedded or platform PlayReady
     * agents have no session handler. Verimatrix and unknown types return null.
     */
    protected DrmSessionHandler getDrmSessionHandler() {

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
        if (enable == true) {
            setWmkFlag(WmkFlag.ENABLE_WMK_FOR_CLEAR_CONTENT);
        }
    }

    protected void setAudioFlag(boolean enabled, int value) {
        N0ZFN0EwOUQzQzQ4NEExNEI4MDQzNjIxMkRDRTIxQzc(enabled, value);
    }

    /**
     * Without this, event 1400 (new DRM header) starts no license acquisition.
     */
    public void enableDrmHeaderChangesProcessing() {
        drmRequested = true;
    }

    // Change display mode at runtime
    public void changeDisplayMode(int dispMode) {
        // The native side is set first, then each view, then the stored mode, which setSurfaceView
        // and the prepared event re-apply. When the native check is true, CROP is sent as STRETCH.
        if (QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY()) {
            if (2 == dispMode)
                dispMode = 1;
        }

        REZFQTRFNUFCRTA3NEFGRkJBQTlGMDcxNEFFOUM0MUE(dispMode);

        if (null != surfaceView) {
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

        // Reaching 100% records end_buffering and, the first time after preparePlayback,
        // end_buffering_start. Lower values record new_buffering with the percentage.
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
        if (null == surfaceView || !QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY())
            return;

        surfaceView.b();
    }

    /**
     * The native side gives the size, and a direct buffer of that size is filled by it. Zero or
     * less returns null. LicenseThread uses this as AUDIO init data and allocateSecureBuffer as
     * VIDEO init data.
     */
    private ByteBuffer allocateNativeBuffer() {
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
        // Sixteen bytes, one key id: LicenseThread reads them as two longs to form a UUID. This
        // one serves AUDIO and allocateSmallBufferAlt serves VIDEO.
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

    /**
     * Clears the displayed subtitles, closes the file on the native side, then forgets the
     * subtitle URL, language and file list.
     */
    public void closeSubtitleFile() throws UnsupportedOperationException {
        clearSubtitleDisplay();
        RTVDNUYxOEY5QjU5NEIyQUIwQkUyMkRBMzA2NUY5Rjg();
        resetSubtitleState();

    }

    public void adSetRequest(String adRequest, AdRequestType reqType) throws IOException, IllegalArgumentException {

        if(adOnlyEnabled) {
            try {
                dataSourceUrl = "adonly://"+adRequest.substring(adRequest.lastIndexOf("/"));
                Q0M0MTM5NDMyRDUyNDY5NDg4NEUxQjRBMDhDNTkyRkQ(dataSourceUrl);
            }catch (Exception e ){
                e.printStackTrace();
            }
        }
        RUI2NkNCMjhBOEY2NDQ1REFDQ0M2RjkyRkI1Qzk1NzQ(adRequest,reqType.ordinal(),adRequestOptions);
    }

    public void enableAdOnly(boolean adOnly){
        adOnlyEnabled = adOnly;
    }

    public void enableSubtitlesOSD(boolean enabled) {
        // Turning the display off also clears what is shown. Turning it on affects only later
        // subtitle events.
        if (enabled) {
            hasOverlay = true;
        } else {
            hasOverlay = false;
            clearSubtitleDisplay();
        }


    }


    /**
     * The ordinal is passed to the native ad request call, so the order must stay fixed.
     */
    public enum AdRequestType {
        AD_REQUEST_VAST_URI,
        AD_REQUEST_VAST_BUFFER,
        AD_REQUEST_VMAP_URI,
        AD_REQUEST_VMAP_BUFFER
    }


    public enum VOVolumeType {
        VOVolumeTypePlayer, VOVolumeTypeDevice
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





// ---- from VOPlayer.8.java ----
	private static int drmIdPlayReadyB = 7;
	

	

	/**
	 * Written both by setPlaybackSpeed and by event 1300, which gives the speed in hundredths: 150
	 * becomes 1.5.
	 */
	private double playbackSpeed = 1.0;
	
	/** Used DRM type **/

	/** DRM **/
	private String drmServerUrl = null;
	
	
	/**
	 * The players type.
	 *
	 */
	
	public static enum VoContentProtocolType {
		VOCONTENT_UNKNOWN,
		VOCONTENT_HTTP_HLS,
		VOCONTENT_HTTP_DASH,
		VOCONTENT_HTTP_SMOOTHSTREAMING,
		VOCONTENT_IPTV_RTP
	}

	

	/**
	 * The player media types.
	 *
	 */

	/**
	 * The player states.
	 *
	 */
	public static enum PlayerState {
		/**
		 * getState and StateInfo index values() with native ints, so the order must stay fixed.
		 * CASTING is returned only from Java while a cast session is connected.
		 */
		IDLE, INITIALIZED, PREPARING, PREPARED, PLAYING, PLAYBACK_COMPLETE, PAUSED, ERROR, RELEASED, CASTING
	};

	/**
	 * The internal playback states.
	 *
	 */


	/**
	 * Thread that prepares playback asynchronously and notifies the event handler on success
	 * 
	 */

	@Override
    protected void finalize() {
		// A collected player tears down like release: it cancels pending DRM work, disposes the
		// receiver and the frame callback, calls the native teardown and sends the session report.
		state = InternalPlaybackState.RELEASING;
		released  = true;
		cancelPendingTasks();

		instances.remove(this);
	
		if(mBroadcastReceiver != null){
			mBroadcastReceiver.dispose();
			mBroadcastReceiver = null;
		}
		
		if(mFrameCallback != null){
			mFrameCallback.removeHandler(eventHandler2);
			mFrameCallback = null;
		}
		
		ODkxRUU3ODZDMTJBNEZCN0I0QTM5NUQxQTkyRkM3OUE();
		endSession();
	}
	
	/**
	 * Forces the display aspect ratio
	 */
    public void forceDisplayAspectRatio(float displayAspectRatio)
	    {
    	// The native side gets the ratio first, so both views read the resulting pixel aspect
    	// ratio back from it.
    	NEIzRUM2MUNENjkwNDQ5MEFDOUZBNjk4NzkwMEQ0MUM(displayAspectRatio);
    	if (surfaceView != null){
    		try {
    			surfaceView.setPixelAspectRatio(getPixelAspectRatio());
    		} catch (IllegalArgumentException iae) {
    		} catch (NullPointerException npes){
    		}
    	}   
    	 
    	if (overlayView != null){
			overlayView.setVideoPixelAspectRatio(getPixelAspectRatio());
		}
    	 
	}
	
	/**
	 * Enables or disables multithreaded decoding.
	 */
	public void forceMultithreadDecoding(boolean enable) {
		ODg4NDEyNzc4NTRFNEE4NkJDRTAyRjFBMERFM0Y5ODI(enable);
	}

	/**
	 * Get the ad switch points
	 * 
	 * @return The ad switch points
	 */
	public VOAdSwitchPoint[] getAdSwitchPoints() {
		return (VOAdSwitchPoint[])TDhEDQUI4QkQIzQzIyQTUxMUQ0IzQzIyQTDhERUE4QJD();
	}
	

	/**
	 * Returns a PlayReady agent for the specified engine, creating it on first use.
	 * 
	 * @param engine : the DRM engine to use
	 * @return PlayReady agent, null for an unhandled engine
	 */
	public VOPlayreadyAgent getAgentPlayready(EDrmEngineType engine) {
		// Embedded and DefaultEngine share one path: with native feature 7 the platform agent
		// (drmAgentC), otherwise the embedded agent. MediaDrm uses drmAgentD. Each is created
		// once, and every call sets drmType to PlayReady and drmEngine to the given engine.
		VOPlayreadyAgent agent = null;
		
		// depends on engine type
		switch (engine) {
		case Embedded:
		case DefaultEngine:
			if(Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(drmIdPlayReadyB)){
				if(null == drmAgentC){
					drmAgentC = new PlatformPlayreadyAgent(appContext); 
				}
				agent = drmAgentC;
			}else{
				if(null == playReadyAgent){
					playReadyAgent = new EmbeddedPlayreadyAgent(appContext, this); 
				}
				agent = playReadyAgent;
			}
			break;
		case MediaDrm:
			if(null == drmAgentD){
				drmAgentD = new MediaDrmPlayreadyAgent(appContext, this); 
			}
			agent = drmAgentD;
			break;
		}
		
		if(agent != null){
			drmType = DrmAgent.EDrmType.DRM_TYPE_PLAYREADY;
			drmEngine = engine;
		}
		
		return agent;
	}
	

	/**
	 * Returns a PlayReady agent for the embedded engine.
	 * 
	 * @return PlayReady agent
	 */
	public VOPlayreadyAgent getAgentPlayready() {
		return getAgentPlayready(EDrmEngineType.Embedded);
	}

	/**
	 * Returns a Verimatrix agent created with the source URL and the device unique identifier.
	 * 
	 * @return Verimatrix agent
	 */
	public VOVerimatrixAgent getAgentVerimatrix() {
		// Each call creates a new agent with the files folder path and the device id (null when
		// unavailable) and replaces verimatrixAgent.
		String deviceUniqueId = null;
		
		try {
			deviceUniqueId = getUniqueIdentifier(appContext);
		} catch (VOException e) {
			e.printStackTrace();
		}
		
		verimatrixAgent = VerimatrixAgent.create(this, sourceUrl, deviceUniqueId);
		drmType = DrmAgent.EDrmType.DRM_TYPE_VERIMATRIX;
		return verimatrixAgent;
	}	
	
	/**
	 * Returns a Viaccess agent for the device, creating it on first call.
	 * 
	 * @return	VOViaccessAgent for the device platform
	 */
	public VOViaccessAgent getAgentVodrm() {
		// Created once on the MediaDrm engine with drmServerUrl, the field setUserAgent writes.
		// Later changes to it are not passed to an existing agent.
		if (vodrmAgent == null) {
			vodrmAgent = new MediaDrmViaccessAgent(appContext, this);
			drmEngine = EDrmEngineType.MediaDrm;
			vodrmAgent.setServerUrl(drmServerUrl);
		}
		drmType = DrmAgent.EDrmType.DRM_TYPE_VODRM;
		return vodrmAgent;
	}
	
	/**
	 * Returns a Widevine agent for the device, creating it on first call.
	 * 
	 * @return	VOWidevineAgent for the device platform
	 */
	public VOWidevineAgent getAgentWidevine() {
		// Created once on the MediaDrm engine. Every call makes Widevine the current DRM type,
		// even when another agent was in use.
		if (widevineAgent == null) {
			widevineAgent = new MediaDrmWidevineAgent(appContext, this);
			drmEngine = EDrmEngineType.MediaDrm;
			widevineAgent.setServerUrl(drmServerUrl);
		}
		drmType = DrmAgent.EDrmType.DRM_TYPE_WIDEVINE;
		return widevineAgent;
	}

	/**
	 * Return the alternates info
	 * 
	 * @return VOAlternateInfo objects containing available info on alternates
	 * @see VOAlternateInfo
	 */

	public VOAlternateInfo[] getAlternatesInfo() {
		return (VOAlternateInfo[]) QUQ3Qzg3NEREOENFNDZEN0E2RUQ3NTIzM0Y2MjEwRDU();
	}

	/**
	 * Return the track info about the available audio tracks
	 * 
	 * @return VOAudioTrack objects containing available info on audio tracks
	 * @see VOAudioTrack
	 */
	public VOAudioTrack[] getAudioTracks() {
		if(isCasting()){
			return ((CastingSession)castDevice).getAudioTracks();
		}
		else{
		return (VOAudioTrack[]) QzE3NEU1Q0ZGNEI3NDE4RUIxMzUwM0YxRkZERjFFN0E();
		}
	}

	/**
	 * Get the codec name for the given media type
	 * 
	 * @return the codec name
	 */
	public String getCodecName(VOMediaType mediaType) {
		String codecName;
		switch (mediaType) {
		case VOMediaTypeAudio:
			// The native call with 1 (audio) or 0 (video) comes before codecName is read. A null
			// or empty name gives "voplayer.sw.unknow".
			NTMxMzM4NzdFNzRBNDVGQjhEODczNjMwMEY5NzQwRTM(1);
			codecName = this.codecName;
			break;
		case VOMediaTypeVideo:
			NTMxMzM4NzdFNzRBNDVGQjhEODczNjMwMEY5NzQwRTM(0);
			codecName = this.codecName;
			break;
		default:
			codecName = "Media type Unknow";
			break;
		}
		
		if (null != codecName && ! codecName.equals("")){
			return codecName;
		}else {
			return "voplayer.sw.unknow";
		}
		 
	}

	/**
	 * Returns the forced codec type
	 * @return codec type forced
	 */
	protected int getCodecTypeForce() {
		return selectedCodecType;
	}

	/**
	 * Returns the codec type used for playback.
	 * @return The codec type currently in use, -1 while releasing
	 */
	public int getCodecsType() {
		
		// -1 while releasing. Otherwise the native result also sets the codecType label used by
		// the crash header and player info.
		if (InternalPlaybackState.RELEASING == state) {
			return -1;
		}
		
		int codecsType = RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(systemInfo, this.selectedCodecType, true);

		switch (codecsType) {
		case 1:
			this.codecType = "HW/MC_TU";
			break;
		case 2:
			this.codecType = "HW/MC_NT";
			break;
		case 3:
			this.codecType = "HW/SF_TU";
			break;
		case 4:
			this.codecType = "HW/SF_NT";
			break;
		case 6:
			this.codecType = "HW/AML";
			break;
		case 5:
			this.codecType = "SW";
			break;
		case 7:
			this.codecType = "HW/MC_TU_TV";
			break;
		case 8:
			this.codecType = "HW/MC_TU_GL";
			break;

		default:
			this.codecType = null;
			break;
		}
		return codecsType;
	}

	/**
	 * Returns the current buffer level.
	 * @return Current buffer level
	 */
	public int getCurrentBufferLevel() {
		return QzMwQ0ExQjYyQTFCNDc5NDkyOEIwNzNDNzE1NEQxOTI();
	}

	/**
	 * Returns the latency as an offset from the live stream.
	 * 
	 * @return Current offset value
	 */
	public int getCurrentLiveLatency() {
		return NzI3MDVFQzVBMzc3NEE5NTk4REY4M0NGNkM4QTdBQzIK();
	}

	/**
	 * Returns the current pts.
	 * 
	 * @return The current pts
	 */
	public long getCurrentPTS() {
		return ODZEMEI1MzlBNjAzNEQyQjg4QjkxQzI3REIyOUE0NUIK();
	}

	/**
	 * Returns the current playback position.
	 * 
	 * @return Current playback position
	 */
	public int getCurrentPosition() {
		// When casting, the session's position is used. Otherwise the native one, with 0 when the
		// engine is in a state without a position. A positive value is copied to an existing cast
		// session so it can resume there.
		int position = 0;
		if (isCasting()) {
			position = ((CastingSession)castDevice).getPosition();
		} else {
			try {
				position = MDFGNkRBNEE1RDZCNEY4NEE1NTJFNkIwQ0QwQjM2RUY();
			} catch (IllegalStateException e) {
				// position not available in the current state: 0 is returned
			}
		}
		if((0 < position) && (castDevice != null)){
			((CastingSession)castDevice).setPosition(position);
		}
		return position;
	}

	/**
	 * Returns the current absolute playback position.
	 * 
	 * @return Current absolute playback position
	 */
	public int getCurrentPositionAbsolute() {
		int position = 0;
		if (isCasting()) {
			position = ((CastingSession)castDevice).getPosition();
		} else {
			try {
				position = MDFGNkRBNEE1RDZCNEY4NEE1NTJFNkIwQ0QwQjM2RUYAbsolute();
			} catch (IllegalStateException e) {
				// position not available in the current state: 0 is returned
			}
		}
		if((0 < position) && (castDevice != null)){
			((CastingSession)castDevice).setPosition(position);
		}
		return position;
	}

	/**
	 * Returns the current UTC time
	 * @return The current UTC time
	 */
	public int getCurrentUTCTime() {
		return ODQ4MUVGQkIzQTVCNEJBRjg4NTNDM0YzOUIyNTVDNEM();
	}
	
	/**
	 * Returns the DRM agent capabilities
	 * @return The list of supported drm types and their levels
	 */
	public ArrayList<Map.Entry<EDrmType,String>> getDRMAgentCapabilities(Context context) throws VOException {
		// Entries always follow the order FAIRPLAY, WIDEVINE, VODRM, PLAYREADY, VERIMATRIX.
		// Widevine below API 18 is "None", and any failure while reading the version marks the
		// last three "Unknown". Querying Widevine sets drmType through getAgentWidevine.
		ArrayList<Map.Entry<EDrmType, String>> drmCapabilities = new ArrayList<Map.Entry<EDrmType,String>>(); 

		String fairplay = "None";
		String widevine = "None";
		String playreadyMisc;
		String viaccess;
		String verimatrix;

		// Fairplay
		drmCapabilities.add(new AbstractMap.SimpleEntry<EDrmType,String>(EDrmType.FAIRPLAY, fairplay));
		
		// Widevine
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			widevine = getAgentWidevine().getMaxSecurityLevelString();
		}
		drmCapabilities.add(new AbstractMap.SimpleEntry<EDrmType,String>(EDrmType.WIDEVINE, widevine));
		
		// Viaccess / Playready
		try {
			String SDKVer = getSdkVersion(appContext).toLowerCase();
			
			viaccess = getSecurityLevels(SDKVer);
			playreadyMisc = buildPluginInfo(SDKVer);
			
			drmCapabilities.add(new AbstractMap.SimpleEntry<EDrmType,String>(EDrmType.VODRM, viaccess));
			drmCapabilities.add(new AbstractMap.SimpleEntry<EDrmType,String>(EDrmType.PLAYREADY, playreadyMisc));
			
			verimatrix = "None";
			if (SDKVer.contains("_vmx")){
				verimatrix = "Software";
			}
			drmCapabilities.add(new AbstractMap.SimpleEntry<EDrmType,String>(EDrmType.VERIMATRIX, verimatrix));
			
		} catch (Exception e) {
			drmCapabilities.add(new AbstractMap.SimpleEntry<EDrmType,String>(EDrmType.VODRM, "Unknown"));
			drmCapabilities.add(new AbstractMap.SimpleEntry<EDrmType,String>(EDrmType.PLAYREADY, "Unknown"));
			drmCapabilities.add(new AbstractMap.SimpleEntry<EDrmType,String>(EDrmType.VERIMATRIX, "Unknown"));
		}
		
		return drmCapabilities;
	}
	
	/**
	 * Returns the default performance points known by the library for the given mime type.
	 * 
	 * @param mimeType of the video codec, "video/avc" or "video/hevc"
	 * @param secureCodec is it about the secure decoder or the clear one
	 * @return default performance points for the mime type
	 * @throws IllegalArgumentException for any other mime type
	 */
	public VOPerformancePoint[] getDefaultPerformancePoints(String mimeType, boolean secureCodec) {
	    VOPerformancePoint[] points = null;
	    // depending on the required mimeType
	    if("video/avc".equalsIgnoreCase(mimeType)) {
	        points = (secureCodec) ? systemInfo.performancePointsForSecureH264 : systemInfo.performancePointsForH264;
	    } else if ("video/hevc".equalsIgnoreCase(mimeType)){
	        points = (secureCodec) ? systemInfo.performancePointsForSecureHEVC : systemInfo.performancePointsForHEVC;
        } else {
            throw  new IllegalArgumentException();
        }
		return points;
	}	
	
	
	/**
	 * Returns information about a previously downloaded fragment
	 * @param index The index
	 * @return The object containing informations
	 */
	public VODownloadedFragment getDownloadedFragment(int index) {
		// null is returned when the native side has no fragment at that index.
		VODownloadedFragment vofrag= (VODownloadedFragment) REY2MkUyNDE4NTU0NDFFOTlCM0E1NDYzRTMxNTdERDg(index);
		return vofrag==null?null:vofrag;
	}
	
	/**
	 * Returns the content duration.
	 * 
	 * @return The media content duration
	 */
	public int getDuration() {
		return M0E2Q0E3Q0IyMkVBNDFFNDhEMTFFNkExOEIyNzBGNDk();
	}

	/**
	 * Returns the failure streaming experience metric.
	 * @return The failure metric
	 */
	public int getExperienceMetricsFail() throws UnsupportedOperationException {
		return Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();
	}
	
	/**
	 * Returns the success streaming experience metric.
	 * @return The success metric
	 */
	public int getExperienceMetricsSuccess() throws UnsupportedOperationException {
		return QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();
	}

	/**
	 * Returns the frame at the given position, from the ad controller when one is set
	 * 
	 * @param pts position of the frame
	 * @return the frame
	 */
	public Bitmap getFrameAt(int pts) {
		if (null != adController) {
			return adController.getFrameAt(pts);
		}else {
			return captureFrame(pts);
		}
	}

	/**
	 * Get the current alternate playback bitrate.
	 * 
	 * @return Alternate bitrate
	 */
	public int getHttpStreamingAlternateBitrate() {
		return MUJERjY4RTEwQjdBNDhDMjkzNzEwNTg2OUQ0NDA0NTQ();
	}

	/**
	 * Get the current main playback bitrate.
	 * 
	 * @return Playback bitrate
	 */
	public int getHttpStreamingCurrentBitrate() {
		return RTU3REI2NzU3RTQ4NDgxODg0N0RGRkFCQTIwNEFDQTA();
	}

	/**
	 * Returns the edge position, 0 when unavailable.
	 * 
	 * @return The edge position
	 */
	public int getHttpStreamingEdgePosition() {
		// Reads the third entry of the extended range, which is the duration itself in the
		// fallback {0, duration, duration}. Shorter arrays give 0.
		int[] allRanges = getHttpStreamingSeekableRangeExtended();
		if (null != allRanges && 3 <= allRanges.length) {
			return allRanges[2];
		}
		return 0;
	}

	/**
	 * Gets the current ID3 data for the main timed metadata track
	 * 
	 * @return the ID3 data in a direct ByteBuffer, null if there is none
	 */
	public ByteBuffer getHttpStreamingMetadataId3() {
		ByteBuffer byteBuffer = null;
		// The native side gives the ID3 size. Zero or less returns null, otherwise a direct buffer
		// is filled by it.
		int size = N0Y2QjA5ODZDNUI2NEMwMjhGRUE5OTRDQzFEQUIxN0ISize();
	    if( size > 0 ) {
	     	byteBuffer = ByteBuffer.allocateDirect(size);
		    if(byteBuffer != null)
		    {
		    	N0Y2QjA5ODZDNUI2NEMwMjhGRUE5OTRDQzFEQUIxN0I(byteBuffer, size);
			}
		}
		return byteBuffer;
	}

	/**
	 * Returns the seekable range.
	 * 
	 * @return The seekable range: [0] start, [1] end
	 */
	public int[] getHttpStreamingSeekableRange(){
		// Keeps the first two entries: {5000, 65000, 66000} gives {5000, 65000}.
		int[] seekableRangeExtended = getHttpStreamingSeekableRangeExtended();
		
		return Arrays.copyOfRange(seekableRangeExtended, 0, 2);
	}

	/**
	 * Returns the extended seekable range. Falls back to {0, duration, duration}
	 * when no range is available.
	 * 
	 * @return The seekable range: [0] start, [1] end, [2] edge
	 */
	protected int[] getHttpStreamingSeekableRangeExtended() {
		int[] seekableRange = RUVBQ0EzNjlBRkU1NEEyNTk2NjgxOTI1NTZCQjU0MUM();
		// A null result, or a start of -1, falls back to the whole duration: 120000 gives {0,
		// 120000, 120000}.
		if (null == seekableRange || -1 == seekableRange[0]) {
			seekableRange = new int[3];
			seekableRange[0] = 0;
			seekableRange[1] = getDuration();
			seekableRange[2] = seekableRange[1];
		}
		return seekableRange;
	}

	/**
	 * Get the IPTV statistics
	 * @return The object containing IPTV informations
	 */
	public IPTVStatistics getIPTVStatistics() {
		return (IPTVStatistics)GyQUM4NkVGNDg3RDIy0OTYwMEJCQTU25NDMTMKTZhNEO();
	}		

	/**
	 * @return Main content protocol
	 */
	public VoContentProtocolType getMainContentProtocol() {
		// Checked in order, IPTV first, then ".mpd", ".m3u8" and "/manifest" in the lower-cased
		// URI. A URL ending "stream.ism/Manifest" is Smooth Streaming.
		if(isIptv()){
			return VoContentProtocolType.VOCONTENT_IPTV_RTP;
		}
		else if((null !=getStreamUri()) && (getStreamUri().toLowerCase().contains(".mpd"))){	
			return VoContentProtocolType.VOCONTENT_HTTP_DASH;
		}
		else if((null !=getStreamUri()) && (getStreamUri().toLowerCase().contains(".m3u8"))){	
			return VoContentProtocolType.VOCONTENT_HTTP_HLS;
		}
		else if((null !=getStreamUri()) && (getStreamUri().toLowerCase().contains("/manifest"))){	
			return VoContentProtocolType.VOCONTENT_HTTP_SMOOTHSTREAMING;
		}
		else{
		return VoContentProtocolType.VOCONTENT_UNKNOWN;
	}
	}
	
	/**
	 * Get a non filtered version of the playback session report
	 * @return The non filtered version
	 */
	VOPlaybackSessionReport getNonFilteredPlaybackSessionReport() {
		// Returns null when the native check is false. Otherwise the report is returned as it
		// stands, without the checks of getPlaybackSessionReport.
		if (!QTkwMDRDQTRDRDc0NDA2REIzRDM2RDM4MzM2MUYwQUQ()) {
			return null;
		}
		return sessionReport;
	}

	/**
	 * Get the decoding performance points for the given mime type.
	 * 
	 * @param mimeType of the video codec, "video/avc" or "video/hevc"
	 * @param secureCodec is it about the secure decoder or the clear one
	 * @return the set performance points, or the default ones if none are set
	 * @throws IllegalArgumentException for any other mime type
	 */
	public VOPerformancePoint[] getPerformancePoints(String mimeType, boolean secureCodec) {
		VOPerformancePoint[] points = null;
		// depending on the required mimeType
		if("video/avc".equalsIgnoreCase(mimeType)) {
			// Custom points set for the codec win, otherwise the defaults from
			// getDefaultPerformancePoints are returned.
			points = (secureCodec) ? systemInfo.customPerformancePointsForSecureH264 : systemInfo.customPerformancePointsForH264;
		} else if ("video/hevc".equalsIgnoreCase(mimeType)){
			points = (secureCodec) ? systemInfo.customPerformancePointsForSecureHEVC : systemInfo.customPerformancePointsForHEVC;
		} else {
            throw  new IllegalArgumentException();
        }
		if (points == null){
			points = getDefaultPerformancePoints(mimeType, secureCodec);
		}
		return points;
	}	

	/**
	 * Returns the playback session report, or null when it is missing, terminated or holds negative values.
	 * @return A filtered Playback session report
	 */
	public VOPlaybackSessionReport getPlaybackSessionReport() {
		if (!QTkwMDRDQTRDRDc0NDA2REIzRDM2RDM4MzM2MUYwQUQ()) {
			return null;
		}
		if (null == sessionReport) {
			return null;
		}
		// Any missing key or wrong type among these checks throws, and the report is then returned
		// unchecked.
		try {
			if (null == sessionReport.getDeviceInfo()) {
				return null;
			}
			if (0 < ((String)sessionReport.getDeviceInfo().get("terminated_code")).length()) 	{		return null;			}
			if (((Integer)sessionReport.getValue("average_bitrate")).intValue() < 0) 			{ 		return null;			}
			if (((Integer)sessionReport.getValue("average_bandwidth")).intValue() < 0) 			{		return null; 			}
			if (((Integer)sessionReport.getValue("average_time_in_rebuffering")).intValue() < 0){		return null; 			}
			if (((Integer)sessionReport.getValue("nb_alternate_switch_dn")).intValue() < 0) 	{		return null; 			}
			if (((Integer)sessionReport.getValue("nb_alternate_switch_up")).intValue() < 0) 	{		return null; 			}
			if (((Integer)sessionReport.getValue("session_duration")).intValue() < 0) 			{		return null;			}
			if (((Integer)sessionReport.getValue("rebuffering_count")).intValue() < 0) 			{		return null; 			}
		} catch (Exception e) {
		// return anyway
		}
		return sessionReport;
	}
	
	/**
	 * Obtains the current playback speed (1.0 = 100%)
	 * @return The current playback speed : 1.0 normal speed
	 */
	public double getPlaybackSpeed() {
		return playbackSpeed;
	}

	/**
	 * Get the player type
	 *
	 * @return One of the enum VOPlayerType values
	 */
	public VOPlayerType getPlayerType() {
		PlayerState state = getState();
		// Only a prepared, playing or paused player asks the native side. Any other state gives
		// TYPE_UNKNOWN.
		if ((state == PlayerState.PREPARED) || (state == PlayerState.PLAYING) || (state == PlayerState.PAUSED)) {
			return VOPlayerType.values()[NzM2NjgyQUM4NkVGNDg3RDk1MTJDQjczNjAwQTk5RDUK()];
		} else {
			return VOPlayerType.TYPE_UNKNOWN;
		}
	}

	/**
	 * Returns the current player state
	 * 
	 * @return The current player state
	 */
	public PlayerState getState() {
		if (isCasting()) {
			return PlayerState.CASTING;
		} else {
			return PlayerState.values()[ODdGQTQzQTNGOUFGNEIwRUE0QzdEMzZCODI5ODVEODM()];
		}
	}
	
	/**
	 * Returns the current stream url.
	 * 
	 * @return Current URL
	 */
	public String getStreamURL() {
		// The native call runs before mLicenseUrl is read and returned.
		QzA1NkYwQUNGNkVGNEEyREI5ODBDMUI5MENCNzQ3Mjk();
		return mLicenseUrl;
	}

	public String getStreamUri() {
		return dataSourceUrl;
	}


// ---- from VOPlayer.9.java ----
  // VOPlayer events listeners








  /**
   * Enum to list all the proxy types supported
   * 
   * {@link #setProxyParameters(String, int, ProxyType, String, String)}
   */
  public enum ProxyType {
    /** No proxy setup */
    PROXY_TYPE_NONE,
    /** HTTP proxy */
    PROXY_TYPE_HTTP,
    /** SOCKS v.4 proxy */
    PROXY_TYPE_SOCKS_V4,
    /** SOCKS v.5 proxy */
    PROXY_TYPE_SOCKS_V5,
    /** HTTPS proxy */
    PROXY_TYPE_HTTPS
  };




  // Maximum number of opened subtitle files
  private static int sMsgCodeS1 = 10;


  // Charset used to decode text subtitles

  /**
   * The volume type - Player volume
   */

  /** VOPlayer SDK logger tag */



  // The surface view where the video is displayed

  // Open GL view to manage VR events

  // Player's state




  /* Player's released indicator. True once released */


  // Player volume








  // Media's URL



  private boolean licenseAttempted = false;





  private boolean resumePending = false;




  // True when the SDK is a demo version

  private boolean abrAutomaticMode = true;


  // VR Manager's instance













  // True when the stored settings must be applied again on prepare

  private int audioStreamType = 0;

  private boolean looping = false;



  /**
   * Proxy settings are kept, with the type as an ordinal, so prepareAsync can send them again
   * after stop.
   */
  private String proxyHost = null;

  private int proxyPort = 0;

  private int proxyTypeOrdinal = 0;

  private String proxyUserName = null;

  private String proxyPassword = null;

  private String mDrmToken = null;













  /**
   * Get the subtitle of the given track
   * 
   * @param index
   *          the subtitle track index
   * @return the subtitle, or null if none is available
   */
  public VOSubtitle getSubtitle(int index) throws UnsupportedEncodingException {
    VOSubtitle subtitle = new VOSubtitle("emptySub");
    // The native side fills a placeholder subtitle, and false means no subtitle at that index.
    // Format 2 decodes as UTF-8, 3 as UTF-16LE, 4 or more as "unicode", and 0 or 1 with the
    // fallback charset.
    if (!RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjE(subtitle, index)) {
      return null;
    }
    int format = subtitle.getFormat();
    if (format != 0 && format != 1) {
      if (format != 2) {
        if (format != 3) {
          subtitle.setText(subtitle.getRAWText(), "unicode");
        } else {
          subtitle.setText(subtitle.getRAWText(), "UTF-16LE");
        }
      } else {
        subtitle.setText(subtitle.getRAWText(), "UTF-8");
      }
    } else {
      // Text that is not valid UTF-8 falls back to Cp1252
      boolean useCharset = !(fallbackCharset.equals("UTF-8")
          && new String(subtitle.getRAWText(), "UTF-8").getBytes().length != subtitle.getRAWText().length);
      byte[] rawText = subtitle.getRAWText();
      if (useCharset) {
        subtitle.setText(rawText, fallbackCharset);
      } else {
        subtitle.setText(rawText, "Cp1252");
      }
    }
    return subtitle;
  }

  public VOSubtitleFile[] getSubtitleFiles() {
    return mSubtitleFiles;
  }

  public VOSubtitleTrack[] getSubtitleTracks() {
    return isCasting() ? ((CastingSession) castDevice).getSubtitleTracks()
        : (VOSubtitleTrack[]) RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjETracks();
  }

  public Rect getTIFLayoutSurface(int width, int height) {
    // A rotated display passes display mode -1, so the layout ignores the current display mode.
    return VOUtils.getMediaCodecSurfacePosition(isDisplayRotated().booleanValue() ? -1 : displayMode,
        getVideoWidth(), getVideoHeight(), getScale(), width, height);
  }

  public VOVRManager getVRManager() {
    // Created once, but each call binds the manager to this player again.
    if (mVrManager == null) {
      mVrManager = new VOVRManager(this);
    }
    mVrManager.setPlayer(this);
    return mVrManager;
  }

  public int getVideoExperienceMode() throws UnsupportedOperationException {
    return NDJBMUIzNDI3NDFFNEQ4NUEwQURFQzE2NTM0MUY3OEM();
  }

  public int getVideoHeight() {
    return Q0ZCRThGNDg1MDI3NEVERUFEMzZENzk3MjMwNUY5MDU();
  }

  public int getVideoWidth() {
    return RjAyNzJGMjIwODYwNDFCQ0E4MDcwRUE5OUIxQjA5M0U();
  }

  /**
   * Get the volume for the corresponding type
   * 
   * @param type
   *          : The volume type, from a VOVolumeType enum value
   * @return The volume for the corresponding type.
   */
  public float getVolume(VOVolumeType type) {
    // Device volume is a fraction of the music stream maximum: 7 of 15 gives 0.4667. Without an
    // AudioManager, or for another type, 1.0 is returned.
    if (VOVolumeType.VOVolumeTypeDevice == type) {
      AudioManager manager = audioManager;
      if (manager != null) {
        int streamMaxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / streamMaxVolume;
      }
    } else if (VOVolumeType.VOVolumeTypePlayer == type) {
      // The player volume is kept in playerVolume.
      return playerVolume;
    }
    return 1.0F;
  }

  /**
   * Hook method called when a VAST event is raised
   * 
   * @param eventTypeId
   *          the VAST event type as an int
   * @param obj
   *          any object related to the event
   */
  protected void internalOnVASTEvent(int eventTypeId, Object obj) {
  }

  public boolean isABRAutomaticMode() {
    return abrAutomaticMode;
  }

  /**
   * Is the current player in Casting mode ?
   * 
   * @return True if the player is casting, false otherwise.
   */
  public boolean isCasting() {

    // False without the Cast framework, otherwise the state of the shared cast connection.
    if (!castAvailable) {
      return false;
    }

    return CastingSession.isConnected();

  }

  public boolean isHttpStreamingAlternateAudioOnly() {
    return MTdCN0I4NEM0QkRENEMzNTg4NjQ3ODA4NUEwM0Y3Qjc();
  }

  /**
   * Is player looping ?
   * 
   * @return true if the player is looping, false otherwise
   */
  public boolean isLooping() {
    return RjBEMEVFQzFERURDNEQ1QUI2OTE5NUEwM0FCRUVFNUU();
  }

  /**
   * Returns whether this VOPlayer object is playing.
   * 
   * @return True if the player is playing, false otherwise.
   */
  public boolean isPlaying() {
    // While casting, the cast session answers. Otherwise playback must have been started and the
    // engine must report PLAYING.
    return castDevice != null && isCasting() 
        ? ((CastingSession) castDevice).isPlaying() 
        : isPlaybackActive();
  }

  /**
   * True if the main content is playing, false otherwise
   */
  public boolean isPrimaryContentPlaying() {
    return NDQ0MzM0NjU1QjlFNDVDRUE1M0NEQUIzMEQ4OEY3QzU();
  }

  /**
   * Open a subtitle file with empty language and charset
   * 
   * @param subtitleUri
   *          Path of the subtitle file
   * @return The VOSubtitleFile object, or an exception
   * @throws IOException
   *           if the file is not found
   */
  public VOSubtitleFile openSubtitleFile(String subtitleUri) throws IOException, UnsupportedOperationException {
    return openSubtitleFile(subtitleUri, "", "");
  }

  /**
   * Open a subtitle file and declare its language and charset
   * 
   * @param subtitleUrl
   *          Path of the subtitle file
   * @param subtitleLanguage
   *          The language used for the subtitle file
   * @param subtitleCharset
   *          The charset used for the subtitle file
   * @return The VOSubtitleFile object, or an exception
   * @throws IOException
   *           if the file is not found
   */
  public VOSubtitleFile openSubtitleFile(String subtitleUrl,
      String subtitleLanguage, String subtitleCharset) throws IOException, UnsupportedOperationException {
    clearSubtitles2();
    // No file yet gives index 1, three open give 4, and ten open give -1, which throws. The list
    // grows by one each call through a copied array.
    int subtitleIndex = mSubtitleFiles == null ? 1
        : mSubtitleFiles.length < sMsgCodeS1 ? mSubtitleFiles.length + 1
            : -1;
    if (subtitleIndex >= 0) {
      VOSubtitleFile subtitleFile = new VOSubtitleFile(subtitleUrl,
          subtitleIndex, subtitleLanguage, subtitleCharset,
          new WeakReference<VOPlayer>(this));
      MDQzMUY3MjVCNjI4NDIzMUFCRjg5RDQ1RDE2NEM2NkM(subtitleUrl, subtitleFile.getFileId());

      // Each open resets the fallback charset to primaryCharset, so text files decode as Cp1252
      // until a subtitle track changes it.
      fallbackCharset = primaryCharset;

      mIsSurfaceReady = true;

      sendRefreshMessage();
      VOSubtitleFile[] subtitleFiles = new VOSubtitleFile[subtitleIndex];
      for (int i = 0; i < subtitleIndex - 1; ++i) {
        subtitleFiles[i] = mSubtitleFiles[i];
      }
      subtitleFiles[subtitleIndex - 1] = subtitleFile;
      mSubtitleFiles = subtitleFiles;
      return subtitleFile;
    }
    throw new IllegalStateException("Exception 30004");
  }

  /**
   * Pauses playback of the player instance
   */
  public void pause() {
    // The pause is counted and the session paused at the current position before the engine or
    // cast session pauses.
    VOCrashReporter.logEvent(logTag, "java2");
    setKeepScreenOn(false);
    VOPlaybackSessionReport report = sessionReport;
    if (null != report) {
      report.incrementPauseCount();
      sessionReport.pauseSession(getCurrentPosition());
    }
    if (isCasting()) {
      ((CastingSession) castDevice).pause();
    } else {
      RjM3RURFNzE2NTRENDBEREI5MkIzRTBCQjk0QkMyOUM();
    }
  }

  public void prepare() throws IOException {
    // Blocks the calling thread while the open is under way, so it must not run on the main
    // looper. An interrupt ends the wait silently, without any prepared state being guaranteed.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new IllegalStateException();
    }
    prepareAsync();
    try {
      synchronized (mStateLock) {
        // No timeout. The prepared and error paths set the state before their notify on
        // mStateLock, so a notify sent before this point is not missed, and a prepareAsync that
        // refused to start leaves no open to wait for.
        while (InternalPlaybackState.PREOPENING == state || InternalPlaybackState.OPENING == state) {
          mStateLock.wait();
        }
      }
    } catch (InterruptedException ie) {
    }
  }

  public void prepareAsync() {
    // Works only while the engine reports IDLE, INITIALIZED or CASTING. In any other state it does
    // nothing, so an extra call while opening is ignored. It needs a data source and, when the
    // native check asks for it, a lifecycle or setApplicationInBackground.
    Map<String, String> map;
    PlayerState prevState;
    if (null != sessionReport) {
      sessionReport.newValue("set_prepare_async", null);
    }
    map = new HashMap<>();
    try {
      map.put("p1", this.dataSourceUrl);
      map.put("p2", drmType.toString());
      map.put("p3", licenseUrl);
      map.put("p4", this.castUrl);
    } catch (Exception ex) {
      map.put("px", "error to retreive them...");
    }
    VOCrashReporter.logEvent(logTag, "java7", map);
    prevState = getState();
    if (PlayerState.INITIALIZED == prevState || PlayerState.IDLE == prevState
        || PlayerState.CASTING == prevState) {
      clearState();
      if (this.dataSourceUrl == null) {
        throw new IllegalStateException("Exception 30003");
      }
      if (lifecycle == null && !mLifecycleAttached && QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY()) {
        throw new IllegalStateException("Exception 30005");
      }

      if (!this.live && !isPlayerAllowed(Boolean.valueOf(QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY()
          && Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(debugLevel)))) {
        throw new IllegalStateException(
            "Proguard mapping failed!");
      }
      // An SDK version containing "demo_" turns on demo mode for this player and its view.
      String versionSdk = retrieveSdkInternalVersion(appContext);
      if (versionSdk != null && versionSdk.contains("demo_")) {
        debugLive = true;
        if (surfaceView != null) {
          surfaceView.setDemoMode(true);
        }
      }

      // Moves this player to the end of instances, and prepareNativeLibrary checks that list.
      instances.remove(this);
      instances.add(this);

      // Apply the stored settings again
      if (true == this.mIsLive) {
        try {
          this.setDataSource(this.dataSourceUrl);
        } catch (IOException ioEx) {
        }
        this.setVideoView(altSurfaceView);
        this.setScreenOnWhilePlaying(screenOnWhilePlaying);
        this.setAudioStreamType(this.audioStreamType);
        this.setLooping(this.looping);
        this.setHttpStreamingEventPlaylistEnabled(this.httpStreamingEventPlaylistEnabled);
        this.setHttpStreamingTypicalBitrate(this.typicalBitrate);
        this.setHttpStreamingMinimumBitrate(this.minimumBitrate);
        this.setHttpStreamingMaximumBitrate(this.maximumBitrate);
        this.setDrmEnabled(this.drmOutputEnabled);
        this.setProxyParameters(this.proxyHost, this.proxyPort,
            ProxyType.values()[this.proxyTypeOrdinal], this.proxyUserName,
            this.proxyPassword);
        this.setCookie(this.cookie);
        this.setUserAgent(this.drmServerUrl);
        this.setSubtitleLanguage(this.mSubtitleLanguage);
        this.setSubtitleUrl(this.mSubtitleUrl);
        this.setDrmType(this.drmType, this.drmEngine);
        this.setDrmServerUrl(this.drmCredential);
        this.setPendingSecondaryUrl(this.licenseUrl);
        this.setCookies(this.cookies);
        this.setCustomHeaders(this.customHeaders);
        this.setCastUrl(this.castUrl);
        this.mIsLive = false;
      }

      this.setDrmEnabled(this.drmOutputEnabled);

      // State becomes PREOPENING before the thread starts, so prepare() and stop() see the open as
      // pending at once.
      if (eventHandler2 != null) {
        this.state = InternalPlaybackState.PREOPENING;
        (new OpenCheckThread()).start();
      }
    }
  }

  /**
   * Prepare the player for chromecast use.
   */
  public void prepareChromeCast() {
    // Only while casting: local playback is paused and the DRM and URL settings go to the cast
    // session. With autoPlay the cast starts at the local position, otherwise it is only prepared
    // there and the prepared listeners are called at once.
    if (isCasting()) {
      RjM3RURFNzE2NTRENDBEREI5MkIzRTBCQjk0QkMyOUM();
      setDrmType(drmType, drmEngine);
      setDrmServerUrl(drmCredential);
      setPendingSecondaryUrl(licenseUrl);
      setCookies(cookies);
      setCustomHeaders(customHeaders);
      setCastUrl(castUrl);

      int startPosition = MDFGNkRBNEE1RDZCNEY4NEE1NTJFNkIwQ0QwQjM2RUY();
      if (autoPlay) {
        startAt(startPosition);
      } else {
        ((CastingSession) castDevice).prepareAt(startPosition);
        CopyOnWriteArraySet<OnPreparedListener> listeners = preparedListeners;
        if (null != listeners) {
          for (OnPreparedListener listenerIt : listeners) {
            listenerIt.onPrepared(this);
          }
        }
      }
    }
  }

  /**
   * Releases resources associated with the player.
   */
  public void release() {
    VOCrashReporter.logEvent(logTag, "java4");
    // Marked before the report is sent below, so the final report shows multi-view use.
    if (null != sessionReport && mIsInBackground) {
      sessionReport.newValue("multiview_on", true);
    }

    // Detaching the lifecycle first stops stop and start events from reaching a player being
    // released.
    setLifecycle(null);
    isCasting();

    if (mBroadcastReceiver != null) {
      mBroadcastReceiver.dispose();
    }

    if (null != adBannerManager) {
      adBannerManager.reset();
    }
    if (mFrameCallback != null) {
      mFrameCallback.removeHandler(eventHandler2);
      mFrameCallback = null;
    }
    if (surfaceView != null && QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY()) {
      surfaceView.notifyPlayerEvent(-1, 20004);
    }
    this.setKeepScreenOn(false);
    this.resetState();

    // Listeners are dropped before any other teardown, so no callback arrives for a released
    // player.
    this.preparedListeners.clear();
    this.bufferingListeners.clear();
    this.downloadListeners.clear();
    this.completionListeners.clear();
    this.seekListeners.clear();
    this.errorListeners.clear();
    this.infoListeners.clear();
    this.mVideoSizeListeners.clear();

    surfaceView = null;
    glSurfaceView = null;
    // From here on the open steps and surface waits give up, and the state reads RELEASING.
    this.released = true;

    this.cancelPendingTasks();
    this.drmRequested = false;
    this.state = InternalPlaybackState.RELEASING;
    instances.remove(this);

    // Sends the final report while the engine can still give the current position.
    endSession();

    sessionReport = null;
    int i, latestIndex;
    // Finds the index of this player's own entry, and the last match wins. When it is absent,
    // latestIndex stays -1 and nothing is removed.
    for (i = 0, latestIndex = -1; i < playerRefs.length; i++) {
      if (playerRefs[i].get() == this) {
        latestIndex = i;
      }
    }
    playerRefs = VOPlayer.remove(playerRefs, latestIndex);
    // latestPlayerRef is cleared only when it points to this player, so a newer one stays latest.
    if (latestPlayerRef != null && latestPlayerRef.get() == this) {
      latestPlayerRef = null;
    }

    this.fingerprintData.update(null, 0);
    this.licenseAttempted = false;
    // Runs after the report is gone and compares the native experience metrics with the stored
    // ones.
    reportExperience();

    clearSubtitles2();
    NUQ0MDk2QjI3RjBBNEIwMjkwN0Q5OUQ5MUUwNkM3NDg();
    this.clearSubtitles();
    this.cancelPendingTasks();

    // Widevine is shut down here but only released in reset(). The other agents are released the
    // same way in both.
    if (widevineAgent != null) {
      widevineAgent.shutdown();
    }
    if (vodrmAgent != null) {
      vodrmAgent.release();
    }
    if (drmAgentD != null) {
      drmAgentD.release();
    }

    this.isLicenseAcquired = false;
    releaseDrm();
    if (attachedTexture != null) {
      attachedTexture = null;
    }

    if (castDevice != null) {
      ((CastingSession) castDevice).release();
      castDevice = null;
    }

    this.adActive = false;

    if (adController != null) {
      adController.dispose();
      adController = null;
    }

    VOCrashReporter.logEvent(logTag, "java8");
  }

  /**
   * Remove the given buffering listener from the instance's buffering
   * listener list
   * 
   * @param listener
   *          : the OnBufferingUpdateListener {@link OnBufferingUpdateListener}
   */
  public void removeOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    // Removing a listener that was never added does nothing.
    this.bufferingListeners.remove(listener);
  }

  /**
   * Remove the given completion listener from the instance's completion
   * listener list
   * 
   * @param listener
   *          : the OnCompletionListener {@link OnCompletionListener}
   */
  public void removeOnCompletionListener(OnCompletionListener listener) {
    this.completionListeners.remove(listener);
  }

  /**
   * Remove the given download update listener from the instance's download list
   * 
   * @param listener
   *          : the OnDownloadUpdateListener {@link OnDownloadUpdateListener}
   */
  public void removeOnDownloadUpdateListener(OnDownloadUpdateListener listener) {
    this.downloadListeners.remove(listener);
  }

  /**
   * Remove the given error listener from the instance's error listener list
   * 
   * @param listener
   *          : the OnErrorListener {@link OnErrorListener}
   */
  public void removeOnErrorListener(OnErrorListener listener) {
    this.errorListeners.remove(listener);
  }

  /**
   * Remove the given information listener from the instance's listener list
   * 
   * @param listener
   *          : the OnInformationListener {@link OnInformationListener}
   */
  public void removeOnInformationListener(OnInformationListener listener) {
    this.infoListeners.remove(listener);
  }

  /**
   * Remove the given prepared listener from the instance's prepared listener
   * list
   * 
   * @param listener
   *          : the OnPreparedListener {@link OnPreparedListener}
   */
  public void removeOnPreparedListener(OnPreparedListener listener) {
    this.preparedListeners.remove(listener);
  }

  /**
   * Remove the given seek complete listener from the instance's seek complete
   * listener list
   * 
   * @param listener
   *          : the OnSeekCompleteListener {@link OnSeekCompleteListener}
   */
  public void removeOnSeekCompleteListener(OnSeekCompleteListener listener) {
    this.seekListeners.remove(listener);
  }

  /**
   * Remove the given video size listener from the instance's video size
   * listener list
   * 
   * @param listener
   *          : the OnVideoSizeChangedListener {@link OnVideoSizeChangedListener}
   */
  public void removeOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    this.mVideoSizeListeners.remove(listener);
  }



// ---- from VOPlayer.10.java ----

    private boolean initialized;
    private int playbackMode = 0;
    private boolean surfaceCreated = false;
    private boolean surfaceAttached = false;
    private boolean userActionPending = false;
    /**
     * Player info refresh timer in milliseconds: 0 means off. setDebugOption sets it to now when
     * player info is enabled, and events 1001 and 8008 then refresh statistics at most every 500
     * ms.
     */
    private long mSeekTarget = 0L;
    VOAlternateInfo[] alternates = null;
    /**
     * Set by setAlternateByIndex: true only for index -1.
     */
    private boolean mUseNativeSubtitles = true;
    private String[] drmLicenseServers = null;
    private int cachedAdState = 0;
    private String cookie = null;
    private String customData = null;
    private boolean castConnected = false;

    /**
     * The ordinal goes to the native side. AUDIOTRACK is refused below SDK 19.
     */
    public enum AudioPresenter {
        OPENSL,
        AUDIOTRACK
    }





    /**
     * Same flow as PreopenCheckAltThread through preOpenAlternate: a ready surface posts 11002,
     * otherwise a pending open falls back to CREATED.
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
            if (InternalPlaybackState.PREOPENING == VOPlayer.this.state) {
                VOPlayer.this.state = InternalPlaybackState.CREATED;
            }
        }
    }

    /**
     * Same flow as OpenCheckThread through preOpen: a successful preparation posts 11001.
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
            if (InternalPlaybackState.PREOPENING == VOPlayer.this.state) {
                VOPlayer.this.state = InternalPlaybackState.CREATED;
            }
        }
    }

    /**
     * Returns the player to its freshly built state for new content. released is raised so any
     * open in progress aborts, then the code waits up to 1 s (20 x 50 ms) for it to leave
     * PREOPENING. DRM agents, license settings, ad options and the view are cleared, the session
     * report is sent, and the engine gets its data paths again.
     */
    public void reset() {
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
            mFrameCallback.removeHandler(eventHandler2);
            mFrameCallback = null;
        }
        if (eventHandler2 != null) {
            // A queued open (11001, 11002) or prepared (1) message will never run, so the state
            // falls back to CREATED here.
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
        // give a pending pre-open up to one second to finish
        int t = 0;
        while (InternalPlaybackState.PREOPENING == state && t < 1000) {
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

        // Cached so reportExperience still has metrics after the engine is reset.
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

        eventHandler2.removeCallbacksAndMessages(null);
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }

        drmOutputEnabled = true;
        requestedCodecType = 0;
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
        cookie = null;
        castUrl = null;
        drmCredential = null;
        mSubtitleLanguage = null;
        drmPreparing = false;
        cachedAdState = 0;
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
        // The next session is marked as a channel change in reportStartSession.
        justZapping = true;
        if (sourceUrl != null) {
            MDdBNTA0OTY3QzdCNEZFRThBMjYzNEZEQzBENzY5Mzk(sourceUrl);
        }
        if (drmDataPath != null) {
            MjcxNTYzREU2MjlDNDEwM0FDMzgwQjUxRDM4RUU3Qjg(drmDataPath);
        }
        QzA0MkYyRDlCQ0E2NDg1ODgxNjBGNTE1NjIwOTkxQTM(appContext, drmDataPath, DrmAgent.useAndroidXDependency());
        RjNGRjZGMzAxMkVBNEZGNUFGNTUwMjVFOTExRkE4NzY(appContext.getPackageName());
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

        // Only the non-casting path goes through seekTo(msec, flags), which counts the seek.
        VOCrashReporter.logEvent(logTag, "java3: " + msec);
        userActionPending = true;
        if (isCasting())
            ((CastingSession) castDevice).seekTo(msec);
        else
            seekTo(msec, 0);
    }

    public void seekTo(int msec, int flags) {

        userActionPending = true;
        if (sessionReport != null) {
            sessionReport.incrementSeekCount();
        }
        if (isCasting()) {
            ((CastingSession) castDevice).seekTo(msec);
        } else {
            // While ads are available or complete, the seek goes to the ad's time position when it
            // is non-zero and always uses flag 1. seekTo(30000, 0) with ad time 12000 sends
            // (12000, 1).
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
        if (-1 == index) {
            mUseNativeSubtitles = true;
        } else {
            mUseNativeSubtitles = false;
        }
        return ret;
    }

    /**
     * Creates a report when none exists. The tag only needs to contain one of the keys, so
     * "MY_CHANNEL_ID_2" passes. The value is stored under "set_analytics_meta_data_" plus the tag,
     * and a refused value throws IllegalArgumentException.
     */
    public void setAnalyticsMetadata(String tag, String value) throws IllegalArgumentException, IllegalStateException {
        if (null == sessionReport) {
            createSessionReport(appContext, debugFlag);
        }
        if (null == sessionReport) {
            throw new IllegalStateException();
        }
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
        if (!sessionReport.newValue("set_analytics_meta_data_" + tag, value))
            throw new IllegalArgumentException();
    }

    public void setApplicationInBackground(boolean background) {
        mLifecycleAttached = true;
        updateBackgroundState(background);
    }

    public void setAudioBoosterMode(int level) throws UnsupportedOperationException {
        // -1 (AUDIO_BOOSTER_OFF) disables the booster with level 0. Any other value enables it at
        // that level.
        boolean actualEnable = true;
        if (-1 == level) {
            actualEnable = false;
            level = 0;
        }

        MUUyOTVGQzNGNzhFNEE0RkEzQjU0QkYyREU3Mzk1N0E(1, actualEnable, level);
    }

    public void setAudioPresenter(AudioPresenter audioPresenter) throws UnsupportedOperationException, IllegalStateException {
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

    /**
     * A null language returns -1 without a native call. The language is kept either way for cast
     * state updates.
     */
    public int setAudioTrack(String language) throws UnsupportedOperationException {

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
        // Only with the Cast framework present. The first call creates the cast session, later
        // calls update it.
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
        if (cookie != null) {
            M0E3RUFBMzFCRTU2NERCQzhGNkU3MEQ4MDVCN0Q2OUI(cookie);
        }
    }

    public void setCustomMode(Map<String, Object> options) throws IllegalArgumentException, UnsupportedOperationException {
        // forcedFlag is cleared before the loop, so omitting DisableMaxPlayableHeight undoes an
        // earlier one. Each value is unboxed with (int), so an option needing a number throws
        // ClassCastException for another type. Unknown keys go to the native side by name.
        boolean originalForcedFlag = forcedFlag;
        forcedFlag = false;
        if (options != null) {
            for (Iterator<String> it = options.keySet().iterator(); it.hasNext();) {
                int nativeId = 0;
                String option = (String) it.next();
                if (option.equals("AdaptiveBitrateSensitivity")) {
                    // Sensitivity 1 sends (1, 0) and 2 sends (3, -1). Any other value is ignored.
                    int rateControlMode = (int) options.get(option);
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
                    // Codec types outside 0..8 are ignored. The type is used at the next
                    // preparePlayback.
                    if ((type >= 0) && (type <= 8)) {
                        requestedCodecType = type;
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
                    // For 1 the level is 1 with an AC3 decoder and 2 with an E-AC3 decoder. With
                    // six or more channels, passthrough encodings 5 and 6 can raise it the same
                    // way. A device with no decoders, six channels and encoding 5 gives 1. Other
                    // values are sent unchanged.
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
                    // Only TVs pass this option to the native side. Elsewhere it is dropped.
                    if (systemInfo.isTV) {

                        RERGRDQ5MjE4RTZCNDcxNEJGODU4QzQ1NkZFRUY2Nzk(option, options.get(option));
                    }
                    continue;
                }

                if (option.equals("ManifestDownloadTimeout")) {
                    NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(11, (int) options.get(option));
                    continue;
                }

                RERGRDQ5MjE4RTZCNDcxNEJGODU4QzQ1NkZFRUY2Nzk(option, options.get(option));
            }
        }
        // loadDebugConfig is re-run only when the forced flag changed.
        if (originalForcedFlag != forcedFlag) {
            applyConfig(appContext);
        }
    }

    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException {
        String url;
        // A file URI or one without a scheme gives its path. Any other URI is passed whole as a
        // string.
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            url = uri.getPath();
        } else {
            url = uri.toString();
        }
        setDataSource(url);
    }


// ---- from VOPlayer.11.java ----

    private static class MultiViewConfigSnapshot {
        public int value = 0;

        public MultiViewConfigSnapshot() {
        }
    }

    public static class VOMultiViewPlayerConfig {
        public int synchroDelay = 0;
    }





    public enum HttpHeaderFileType {
        VOMEDIA_HTTP_HEADER_FILE_TYPE_NONE,
        VOMEDIA_INFO_HEADER_FILE_TYPE_PLAYLIST,
        VOMEDIA_INFO_HEADER_FILE_TYPE_FRAGMENT,
        VOMEDIA_INFO_HEADER_FILE_TYPE_ALL
    }










    private enum WatermarkFlag {
        WMK_SURFACE_CHECKED,
        ENABLE_WMK_FOR_CLEAR_CONTENT
    }

    public void setDataSource(String source) throws IOException, IllegalArgumentException {
        VOCrashReporter.logEvent(this.logTag, "java6: " + source);
        // null throws "Exception 30000" and an empty string "Exception 30001". The first valid
        // call creates the session report. A cast session gets the same source.
        if (source == null) {
            throw new IllegalArgumentException("Exception 30000");
        } else if (!source.isEmpty()) {
            source.contains(" ");
            if (this.sessionReport == null) {
                createSessionReport(this.appContext, Boolean.valueOf(this.debugFlag));
            }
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
        // Ignored once the debug file has been applied, so its levels win over caller maps.
        if (!debugConfigApplied && dbgLvlMap != null) {

            for (DebugModule module : dbgLvlMap.keySet()) {
                NUU5OTFGOUQ0OUVENDQxMTkyNjA5QTJEOENBNzE0NDE(module.ordinal(), dbgLvlMap.get(module).ordinal());
            }
        }
    }

    public void setDebugOption(DebugOption option, Boolean lResult) throws IllegalArgumentException, UnsupportedOperationException {
        // Player info is handled in Java: enabling it starts the refresh timer, disabling it
        // clears the shown text. DBG_OPT_DISABLE_PROGUARD_CHECK sets live, which lets prepareAsync
        // skip its class-name check. The other options go to the native side.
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
        this.httpStreamingEventPlaylistEnabled = enable;
        MjBCNDAwNEREMDYxNEMxRUI3NjlGQUExRjg4RjIyNjc(enable);
    }

    public void setHttpStreamingMaximumBitrate(int maxBitrate) throws UnsupportedOperationException {
        this.maximumBitrate = maxBitrate;
        // A lower maximum also lowers the typical bitrate when both are set: typical 3000 with
        // maximum 2000 becomes 2000. A negative maximum is stored but not sent.
        if (this.typicalBitrate > maxBitrate && maxBitrate >= 0 && this.typicalBitrate >= 0) {
            this.typicalBitrate = maxBitrate;
            MUU0OEQ3QTlEMjlCNDNCQTg3NTBENzg5NjhFMzM5NjE(maxBitrate);
        }
        if (this.maximumBitrate >= 0) {
            OTY2RUFGQUI2NTVGNDQ5MDkxNTZDNUZEM0M2QUZGMzM(this.maximumBitrate);
        }
    }

    public void setHttpStreamingMetadataId3Enabled(boolean enable) {
        RDEyNzE2QTUzN0VENDdEODg5OEUxRjYwNTg4MjhENjI(enable);
    }

    public void setHttpStreamingMinimumBitrate(int minBitrate) throws UnsupportedOperationException {
        this.minimumBitrate = minBitrate;
        // A higher minimum also raises the typical bitrate when both are set. A negative minimum
        // is stored but not sent.
        if (this.typicalBitrate < minBitrate && minBitrate >= 0 && this.typicalBitrate >= 0) {
            this.typicalBitrate = minBitrate;
            MUU0OEQ3QTlEMjlCNDNCQTg3NTBENzg5NjhFMzM5NjE(minBitrate);
        }
        if (this.minimumBitrate >= 0) {
            RUMwMjQ5QkY3QUNGNDBGRkI0RjZGMzk2MEUzMTA5MTU(this.minimumBitrate);
        }
    }

    public void setHttpStreamingOutputHttpHeaderFiltering(HttpHeaderFileType fileType, String headerList) {
        MjgxMDZENTk1Q0JDNDhERUE4Q0JDNTNBOUFDQjVCRDA(fileType.ordinal(), headerList);
    }

    public void setHttpStreamingTypicalBitrate(int typicalBitrate) {
        this.typicalBitrate = typicalBitrate;
        MUU0OEQ3QTlEMjlCNDNCQTg3NTBENzg5NjhFMzM5NjE(typicalBitrate);
    }

    public void setLifecycle(Lifecycle lifecycle) {
        // Switching or clearing the lifecycle removes the observer from the old one. null, as
        // release and reset pass, detaches only.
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

    public void setLooping(boolean looping) {
        this.looping = looping;
        N0I3ODcxNjA5NUNFNEVGRTgwQThCNkZBNjU4RDBBM0E(looping);
    }

    /**
     * While casting, nothing is muted and 0 is returned.
     */
    public int setMuted(boolean isMuted) {
        return isCasting() ? 0 : MjQ2NTAyQzU0NzNCNDg1N0FFMUM3NTQ5M0EwMzM3OEU(isMuted);
    }

    protected void setNetworkEmulator(int check) {
        MzY3QkUxRkE2RDc3NDFDMTg3RDdBNUIzQ0U3QzIyQzA(check);
    }

    public void setNonLinearClosable(boolean closable) {
        // adRequestOptions is built in the constructor. Its values are used by the next
        // adSetRequest.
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
        // The set keeps one entry per listener, so adding the same listener twice calls it once.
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

    /**
     * Sorts a copy by 16x16 macroblocks per second: 1920x1080 at 30 fps gives 120 x 68 x 30 =
     * 244800. A null entry throws NullPointerException, and a null list stores null. Only
     * "video/avc" and "video/hevc" are accepted, and lowTier writes the primary fields.
     */
    public void setPerformancePoints(String codec, boolean lowTier, VOPerformancePoint[] pointList) {
        VOPerformancePoint[] inPlacePerformancePoint = null;
        if (pointList != null) {
            inPlacePerformancePoint = Arrays.copyOf(pointList, pointList.length);
            // Orders points by macroblocks (16x16) per second
            Arrays.sort(inPlacePerformancePoint, new Comparator<VOPerformancePoint>() {
                @Override
                public int compare(VOPerformancePoint pp1, VOPerformancePoint pp2) {

                    if (pp1 == null || pp2 == null) {
                        throw null;
                    }
                    return (((pp1.getWidth() + 15) / 16) * ((pp1.getHeight() + 15) / 16) * pp1.getFrameRate()) - (((pp2.getWidth() + 15) / 16) * ((pp2.getHeight() + 15) / 16) * pp2.getFrameRate());
                }
            });
        }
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
        // The native call runs first, so platformAudioDecodingEnabled stays unchanged if it throws
        // UnsupportedOperationException.
        N0U3NzVGQTlGMkEzNERBRDgyQTY5OTU4MUM2NDEzREU(b);
        this.platformAudioDecodingEnabled = b;
    }

    public void setPlaybackSpeed(double speed) {
        this.playbackSpeed = speed;
        RDU0MjZFNDJBMDRBNEYyNEFFQUI2MDFEOTIxQjY1Mzg(speed);
    }

    public void setPlayerType(VOPlayerType eVOPlayerType, VOMultiViewPlayerConfig pVOMultiViewPlayerConfig) throws IllegalArgumentException {
        PlayerState ps = getState();
        // Only an initialized, prepared, playing or paused player can join multi-view.
        // mIsInBackground is set for the rest of the session, and the synchro delay is copied into
        // a snapshot for the native call.
        if (!(PlayerState.INITIALIZED == ps || PlayerState.PLAYING == ps || PlayerState.PAUSED == ps || PlayerState.PREPARED == ps)) {
            throw new IllegalArgumentException();
        }
        boolean isLeader = false;
        if (VOPlayerType.TYPE_LEADER == eVOPlayerType) {
            isLeader = true;
        }
        this.mIsInBackground = true;
        MultiViewConfigSnapshot snapshot = null;
        if (pVOMultiViewPlayerConfig != null) {
            snapshot = new MultiViewConfigSnapshot();
            snapshot.value = pVOMultiViewPlayerConfig.synchroDelay;
        }
        NjczNjY1OUMyMTY4NEExMUJDRjk2NjY4RjJBNTY2MTMK(isLeader, snapshot);
    }

    public void setProxyParameters(String host, int port, ProxyType type, String userName, String password) {
        this.proxyHost = host;
        this.proxyPort = port;
        this.proxyTypeOrdinal = type.ordinal();
        this.proxyUserName = userName;
        this.proxyPassword = password;
        // Settings are kept for replay, but the engine is told only when a host is set. A null
        // type throws NullPointerException.
        if (this.proxyHost != null) {
            QTcyRDExOEU2QUU2NDRFRDg3RDRCREM3OTZGOTA2QUI(this.proxyHost, this.proxyPort, this.proxyTypeOrdinal, userName, password);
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
        // Only a change re-applies the keep-screen-on state.
        if (this.screenOnWhilePlaying != screenOn) {
            this.screenOnWhilePlaying = screenOn;
            updateScreenOnState();
        }
    }

    protected void setSmartLibDetected(boolean isDetected) {
        this.smartLibDetected = isDetected;
    }

    public int setSubtitleTrack(String langueCultureName, int subtitleType) throws UnsupportedOperationException {
        clearSubtitles2();
        this.subtitleTrackLanguage = langueCultureName;
        if (isCasting()) {
            return ((CastingSession) this.castDevice).setSubtitleTrack(langueCultureName, subtitleType);
        }
        // Types other than 1 drop the opened subtitle files.
        if (1 != subtitleType) {
            clearSubtitles();
        }
        int res = RkYxQzg4QUUwNkMwNDk0QTg3MUFGNkU4MDc0QUQzRTc(langueCultureName, subtitleType);
        if (res == 0) {
            this.mIsSurfaceReady = true;
            sendRefreshMessage();
            // On success the charset follows the type. For type 1 the locale is matched ignoring
            // case, so "EN-us" matches "en-US". An unknown locale keeps primaryCharset.
            if (subtitleType == 1) {
                this.fallbackCharset = this.primaryCharset;
                if (langueCultureName != null) {
                    int i = 0;
                    while (true) {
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
        // Hiding clears shown subtitles and the cast session's. The visibility itself is applied
        // only to the overlay view.
        if (!visibility) {
            if (isCasting()) {
                ((CastingSession) this.castDevice).hideSubtitles();
            }
            clearSubtitles2();
        }
        setOverlayVisible(visibility, -1);
    }

    public void setTIFVideoOverlayView(VOTIFVideoOverlayView TIFOverlayView) {
        // The new handler receives subtitle messages for the overlay view from EventHandler.
        this.eventHandler = new PlayerHandler2(new WeakReference<>(this));
        this.overlayView = TIFOverlayView;
    }

    public void setTIFVideoSurface(Surface surface) {
        // Marks TIF playback, so openPlayback leaves the view alone and preparePlayback keeps
        // codec type 7. The Surface is sent to the engine right away.
        this.isStopRequested = true;
        this.mSurface = surface;
        this.selectedCodecType = 7;
        OThBQTI5QkYzNkI5NDJGNDkxRERGNzM3Qjg1RjAzODE(this.systemInfo, this.selectedCodecType);
        RUQ3QTZDRTFBRDAyNDFBNDk2RDZDMTE0Q0U1MEM2QkI();
    }

    public void setThumbnailUrl(String url, ScrubbingSpriteInfo scrubbingSpriteInfo, ScrubbingConfiguration scrubbingConfiguration) {
        // Only once a native player exists. The scrubbing controller is created once, and the flag
        // says whether playback was already prepared.
        if (isReady()) {
            if (this.adController == null) {
                this.adController = (this.state == InternalPlaybackState.PREPARED || this.state == InternalPlaybackState.PLAYING || this.state == InternalPlaybackState.PAUSED || this.state == InternalPlaybackState.BUFFERING || this.state == InternalPlaybackState.STOPPED) ? new AdController(this, scrubbingConfiguration, true) : new AdController(this, scrubbingConfiguration, false);
            }
            this.adController.setThumbnailUrl(url, scrubbingSpriteInfo);
        }
    }

    public void setUserAgent(String szUserAgent) {
        // The value is stored in drmServerUrl, which the Widevine and Viaccess agents get at
        // creation and prepareAsync replays. An existing Widevine agent is updated at once.
        this.drmServerUrl = szUserAgent;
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
        // Mode and percentage share one int, mode in the high byte: mode 1 with 75 gives 256 + 75
        // = 331. Out-of-range values are ignored.
        if ((mode == 0 || mode == 1 || mode == 2) && percentage >= 0 && percentage <= 100) {
            RDQ4NTRCNzI5MjM2NENFNkI2MTI2MkZDNUUzMUNDNzA((mode << 8) | percentage);
        }
    }

    public void setVideoExperienceMode(int mode) throws UnsupportedOperationException {
        if (mode == 0 || mode == 1 || mode == 2) {
            QkNBOTk5NTU2MzNBNEY1RDg2NzEzMEZEMEI0QTdEQ0Y(mode);
        }
    }

    public void setVideoView(VOSurfaceView surfaceView) {
        // Each call creates a new subtitle handler. A null view also removes any fingerprint mark,
        // and the ad banner follows the view.
        this.eventHandler = new PlayerHandler2(new WeakReference<>(this));
        setSurfaceView(surfaceView, 0);
        if (surfaceView == null) {
            applyFingerprint((VOFingerprintData) null);
        }
        if (this.adBannerManager != null) {
            this.adBannerManager.setVideoView(surfaceView);
        }
        sendRefreshMessage();
    }

    public void setVmapAutoRefresh(boolean autoRefresh, int refreshPeriod) {
        // The period is kept only while auto refresh is on. Turning it off resets the period to
        // -1.
        if (this.adRequestOptions != null) {
            this.adRequestOptions.vmapAutoRefresh = autoRefresh;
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

// ---- from VOPlayer.12.java ----


    private boolean optionFlag;










	public void setVmapSkipOffsetOverride(int vmapSkipOffsetOverrideStatus, String vmapSkipOffsetOverrideValue) {
        if (adRequestOptions != null) {
            // Status must be 0..2 with a non-null value, otherwise both are reset to "not set".
            if (vmapSkipOffsetOverrideStatus >= 0 && vmapSkipOffsetOverrideStatus <= 2 && vmapSkipOffsetOverrideValue != null) {
                adRequestOptions.vmapSkipOffsetOverrideStatus = vmapSkipOffsetOverrideStatus;
                adRequestOptions.vmapSkipOffsetOverrideValue = vmapSkipOffsetOverrideValue;
            } else {
                adRequestOptions.vmapSkipOffsetOverrideStatus = -1;
                adRequestOptions.vmapSkipOffsetOverrideValue = null;
            }
        }
	}



	public void setVolume(float volume, VOVolumeType volumeType) {
        // Volume is clamped to 0..1. Device volume is scaled to the stream maximum and truncated:
        // 0.5 of 15 gives 7. Player volume goes to the engine as a percentage (0.257 gives 25) and
        // is kept for getVolume.
        if (volume < 0)
            volume = 0;
        else if (volume > 1)
            volume = 1;

        if (VOVolumeType.VOVolumeTypeDevice == volumeType) {

            if (audioManager != null) {
                float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int targetVolume = (int) (volume * maxVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
            }
        } else if (VOVolumeType.VOVolumeTypePlayer == volumeType) {

            playerVolume = volume;
            RjhBMEQwQkMyNDhGNEI1RDgyRDc1QjI2MjMwREQxMEQK((int)(volume * 100));
        }
	}

   	public void setWakeMode(Context c, int mode) {
       // The old lock is released and replaced. ON_AFTER_RELEASE is always added, counting is off,
       // and the new lock is held again when the old one was.
       boolean washeldcopy = false;
       if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                washeldcopy = true;
                wakeLock.release();
            }
            wakeLock = null;
        }

        PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, VOPlayer.class.getName());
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

        // The screen is kept on first, and pause and stop turn it off again.
        setKeepScreenOn(true);

        if (isCasting()) {
            updatePlaybackPosition(-1.0);
        } else {
            // initSession marks playback active and creates a report if needed, before the engine
            // starts.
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

    public void stop() {
        // Stops the engine but keeps DRM, cookies and other settings. mIsLive makes the next
        // prepareAsync send them again. released is raised meanwhile so an open aborts, and the
        // code waits up to 1 s for PREOPENING to clear.
        released = true;

        cancelPendingTasks();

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

        released = false;

        cachedSuccessBuffer = QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();
        cachedFailBuffer = Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();

        setKeepScreenOn(false);

        QjczODQ2ODQwOTU3NDNBMkE0OThENDA1Mzg1QURCMzU();
        clearSubtitles();

        cancelPendingTasks();

        // The view is detached, and prepareAsync re-attaches altSurfaceView.
        setSurfaceView(null, 0);

        if (sourceUrl != null)
            MDdBNTA0OTY3QzdCNEZFRThBMjYzNEZEQzBENzY5Mzk(sourceUrl);

        if(drmDataPath != null) {
            MjcxNTYzREU2MjlDNDEwM0FDMzgwQjUxRDM4RUU3Qjg(drmDataPath);
            QzA0MkYyRDlCQ0E2NDg1ODgxNjBGNTE1NjIwOTkxQTM(appContext, drmDataPath, DrmAgent.useAndroidXDependency());
        }

        RjNGRjZGMzAxMkVBNEZGNUFGNTUwMjVFOTExRkE4NzY(appContext.getPackageName());

        N0U3NzVGQTlGMkEzNERBRDgyQTY5OTU4MUM2NDEzREU(platformAudioDecodingEnabled);
        RjNGRjZGMzAxMkVBNEZGNUFGNTUwMjVFOTExRkE4NzY(appContext.getPackageName());

        N0U3NzVGQTlGMkEzNERBRDgyQTY5OTU4MUM2NDEzREU(platformAudioDecodingEnabled);

        mIsLive = true;

        if (sessionReport != null)
            sessionReport.newValue("session_media_stop", true);
    }

    public String vastClickThrough() {
        // The native call runs before mUserAgent is read and returned.
        Q0NGM0E1N0MxOTFBNEM1OEJCOUY5MzEwOEEwQThFNDE();
        return mUserAgent;
    }



    /**
     * VOMultiViewPlayerConfig
     * synchroDelay: custom delay for the synchronisation.
     */



    private static class FrameCallbackHandler implements Choreographer.FrameCallback, Handler.Callback {
        private final Handler frameHandler;
        private final HandlerThread frameThread;
        private Choreographer choreographer = null;
        private int frameRequests = 0;
        private static CopyOnWriteArraySet<EventHandler> frameHandlers;
        public volatile long frameTime = 0;

        static {
            new FrameCallbackHandler();
            frameHandlers = new CopyOnWriteArraySet<EventHandler>();
        }

        private FrameCallbackHandler() {
            if (android.os.Build.VERSION_CODES.JELLY_BEAN <= VOUtils.SDK_INT) {
                frameThread = new HandlerThread("ChoreographerOwner:" + Handler.class.getSimpleName());
                frameThread.start();
                frameHandler = new Handler(frameThread.getLooper(), this);
                frameHandler.sendEmptyMessage(0);
            } else {
                frameThread = null;
                frameHandler = null;
            }
        }

        /**
         * Only the first request posts the frame callback. Later ones only raise the count.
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
         * The last cancel removes the callback and sets frameTime back to 0.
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

        @Override
        public void doFrame(long frameTimeNanos) {
            frameTime = frameTimeNanos;
            for (EventHandler eventHandler : frameHandlers) {
                if (null != eventHandler) {
                    eventHandler.sendMessage(eventHandler.obtainMessage(11003));
                }
            }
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

    public static class AbrControls {
        /** Maximal buffer level allowed for player buffer.*/
        public int m_iMaxBufferValue = -1;
        /** Minimal latency allowed for the player.*/
        public int m_iLatencyValue = -1;
        /** True to disable Hlsv4 AudioOnly representation*/
        public boolean m_bDisableHlsv4AudioOnly = false;
        /** Use HLS manifest average bandwidth*/
        public boolean m_bUseHlsAverageBandwidth = false;
        /**
         * Allowed range of m_iMaxBufferValue.
         */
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

        /**
         * Clears the listener whatever argument is given.
         */
        public void removeOnAdBannerEventListener(OnAdBannerEventListener listener) {
            eventListener= null;
        }

        public void setOnAdBannerEventListener(OnAdBannerEventListener listener){
            eventListener = listener;
        }
    }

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

    /**
     * Built by EventHandler for event 8008 from two native ints that index PlayerState.values().
     * An index out of range throws ArrayIndexOutOfBoundsException.
     */
    static public class StateInfo {
        public PlayerState oldState = PlayerState.IDLE;
        public PlayerState newState = PlayerState.IDLE;
        public StateInfo(int oldState, int newState){
            this.oldState = PlayerState.values()[oldState];
            this.newState = PlayerState.values()[newState];
        }

        public StateInfo(PlayerState oldState, PlayerState newState){
            this.oldState = oldState;
            this.newState = newState;
        }
    };



    /**
     * The ordinal goes to the native side, and the first number of each debug file line indexes
     * this enum: 16 is DBG_MODULE_DRM.
     */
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

    /**
     * The object of events 11007 (show ad) and 11008 (close ad), where adId tells closeAd which ad
     * to remove.
     */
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


    /**
     * Inner class filled by the native side through setup.
     */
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
         * Integer average of lost packets per discontinuity: 25 lost over 4 gives 6. Without
         * discontinuities it is 0.
         */
        public int getAvaragePacketLoss() {
            if (nbRTPDiscontinuity > 0) {
                return nbRTPPacketLost / nbRTPDiscontinuity;
            }
            return 0;
        }

        /**
         * 25 lost of 1000 received gives 2.5. Without received packets it is -1.
         */
        public float getLossPurcentage() {
            if (nbRTPPacketReceived > 0) {
                return nbRTPPacketLost * 100.0f / nbRTPPacketReceived;
            }
            return -1.0f;
        }

        public void setup(int nbRTPPacketReceived, int nbRTPPacketLost, int nbRTPDiscontinuity) {
            this.nbRTPPacketReceived = nbRTPPacketReceived;
            this.nbRTPPacketLost = nbRTPPacketLost;
            this.nbRTPDiscontinuity = nbRTPDiscontinuity;
        }
    }











// ---- from VOPlayer.13.java ----



	private   long                             m329t7p639082847842;
	private   int                              mSelectedTrackIndex = -1;
	private   VOSurfaceView                    mSecondarySurfaceView = null;
	
  	private   boolean                          mSeekInProgress  = false;
  	private   boolean                          mTextureViewEnabled = false;
  	private   int                              mSelectedVideoTrack = -1;
  	private   int                              mSelectedAudioTrack = -1;
  	private   int                              mSelectedSubtitleTrack = -1;
  	private   boolean                          mSurfaceLayoutPending = false;
  	private   boolean                          mCrashReportSent = false;
  	
  	
  	
  	
  	
	private   String                           m_drmServerUrl	= null;
	private   boolean                          mRenderingEnabled = true;
  	

	private CopyOnWriteArraySet<OnVideoSizeChangedListener> mVideoSizeListeners = null;












/**
 * Runs on the main looper and turns native and internal messages into state changes and listener
 * calls: 100 error, 1 prepared, 2 completion, 4 seek done, 3 buffering, 5 video size, 6 download,
 * 200 information, 11001 to 11004 open and refresh steps, 12000 to 12002 view readiness.
 */
protected class EventHandler extends Handler
{
	private VOPlayer owner;
	
	protected EventHandler(VOPlayer i_oPlayer, Looper i_oLooper, String aTag )
	{
		super( i_oLooper );
		owner = i_oPlayer;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// no native player instance any more
		if( 0 == owner.m329t7p639082847842 )
		{
			return;
		}
    
		switch ( msg.what )
		{
			case 100:
				// The state falls back and prepare() is woken before any listener runs, so a
				// blocked prepare returns on error.
				state = InternalPlaybackState.CREATED;
				if( sessionReport != null )
				{
					sessionReport.newValue( "session_end_error", true );
				}
	        	synchronized ( mStateLock )
	        	{
	        		mStateLock.notify();
	        	}
				handleEvent(msg.arg1, msg.arg2);
				
				reportError(owner, msg.arg1, msg.arg2);
				
				// A MediaDrm license-not-found error closes the DRM sessions, so the next attempt
				// starts from fresh sessions.
				if ( (msg.arg1 == 3100) && (msg.arg2 == 3112) && ( EDrmEngineType.MediaDrm == drmEngine ) )
				{
					DrmSessionHandler mDrmSessionHandler = getDrmSessionHandler();
					if ( null != mDrmSessionHandler )
					{
						mDrmSessionHandler.closeSessions();
					}
				}
				
				boolean hasError = false;
				if( errorListeners != null )
				{	
					for( Iterator i = errorListeners.iterator(); i.hasNext(); )
					{
						OnErrorListener oErrorListener = (OnErrorListener)i.next();						
						hasError = oErrorListener.onError(owner, msg.arg1, msg.arg2);
					}												
				}
				
				if (completionListeners != null && hasError ==false)
				{	
					for( Iterator i = completionListeners.iterator(); i.hasNext(); )
					{
						OnCompletionListener oCompletionListener = (OnCompletionListener)i.next();						
						oCompletionListener.onCompletion(owner);						
					}									
				}
				
				setPlaybackActive(false);							
				break;
			case 4:
				onSeekCompleted();
				if (seekListeners != null)
				{	
					for( Iterator i = seekListeners.iterator(); i.hasNext(); )
					{
						OnSeekCompleteListener oSeekListener = (OnSeekCompleteListener)i.next();						
						oSeekListener.onSeekComplete(owner);						
					}									
				}
				break;
			case 1:
				// PREPARED is set before prepare() is woken. With alternates of 500k, 1M and 2M
				// and a current 1M, the rank becomes 2 of 3.
				state = InternalPlaybackState.PREPARED;
				onPrepareCompleted();
	            {
					alternates = getAlternatesInfo();
			        if ( alternates != null )
			        {
			        	altBitrateIndexB = alternates.length;
			        	altBitrateIndexA = 1;
			        	int nAltBitrate = getHttpStreamingAlternateBitrate();
			        	for ( int i=0; i<altBitrateIndexB; i++ )
			        	{
			        		if ( alternates[i].getBitrate()<nAltBitrate )
			        			altBitrateIndexA++;
			        	}
			        }
	            }
	            
		        synchronized ( mStateLock )
		        {
		        	mStateLock.notify();
		        }
		        if( preparedListeners != null )
				{	
					for( Iterator i = preparedListeners.iterator(); i.hasNext(); )
					{
						OnPreparedListener oPreparedListener = (OnPreparedListener)i.next();						
						oPreparedListener.onPrepared(owner);						
					}									
				}
		        
				if( surfaceView != null )
				{
          			try
          			{
          				surfaceView.setVideoPixelAspectRatio(getVideoPixelAspectRatio());
          			}
          			catch(IllegalArgumentException e)
          			{
          				
          			}
          			catch(NullPointerException e)
          			{
          				
          			}
					surfaceView.setDisplayMode(displayMode, getVideoWidth(), getVideoHeight());
					refreshSurfaceLayout();
				}
				
				if( overlayView != null )
				{
					overlayView.setDisplayMode(displayMode, getVideoWidth(), getVideoHeight());
					overlayView.setVideoPixelAspectRatio(getVideoPixelAspectRatio());
				}
				
				if( crashReportingEnabled )
				{
					updateCrashReporting();
				}
				break;
			case 2:
				state = InternalPlaybackState.STOPPED;
				if( sessionReport != null )
				{
					int position = getCurrentPosition();
					sessionReport.newValue( "session_media_playback_complete", true );
					// a zero position at the end of playback means the whole stream was played
					sessionReport.pauseSession( position == 0 ? getDuration() : position );
				}
				if (completionListeners != null)
				{	
					for( Iterator i = completionListeners.iterator(); i.hasNext(); )
					{
						OnCompletionListener oCompletionListener = (OnCompletionListener)i.next();						
						oCompletionListener.onCompletion(owner);						
					}									
				}
				setPlaybackActive(false);
				break;
			case 200:
			{
				Message infoMsg = msg;
				
				if ( (msg.arg2==8003)&&(sessionReport!=null) )
				{
					sessionReport.newValue("first_frame_displayed", null);
				}
				
				if ( (msg.arg2 == 8003) || (msg.arg2 == 10001) || (msg.arg2 == 10002)
					|| (msg.arg2 == 11001) || (msg.arg2 == 11002) )
				{
					// After a first frame or a content switch, the codec type is read again and
					// given to the view.
					codecsType = getCodecsType();
					setSurfaceValue( codecsType );
				}
				else if ( msg.arg1 == 1200 )
				{
					if( infoListeners != null )
					{	
						for( Iterator i = infoListeners.iterator(); i.hasNext(); )
						{
							OnInformationListener oInfoListener = (OnInformationListener)i.next();
			        	    if( null != msg.obj )
			        	    {
			        	    	oInfoListener.onInformation(owner, msg.arg1, msg.arg2, msg.obj);
			        	    }									
						}						
					}
				}
				else if ( msg.arg1 == 1300 )
				{
					// The speed comes in hundredths, 150 giving 1.5. Listeners receive 0 and no
					// object, and only when the message had one.
					playbackSpeed =  (double)msg.arg2 / 100;
					
					if( infoListeners != null )
					{	
						for( Iterator i = infoListeners.iterator(); i.hasNext(); )
						{
							OnInformationListener oInfoListener = (OnInformationListener)i.next();
			        	    if( null != msg.obj )
			        	    {
			        	    	oInfoListener.onInformation(owner, msg.arg1, 0, null);
			        	    }									
						}						
					}
				}
				else if ( msg.arg1 == 1400 )
				{
					// A DRM error saved earlier is reported now, instead of processing the header.
					if( errorCode != 0 )
					{
						resetPlaybackPosition(errorCode);								
						return;
					}
					
					if( !(EDrmEngineType.MediaDrm == drmEngine) )
					{
						return;
					}
					
					// arg2 1 means the audio track's header. Anything else is taken as video.
					VOMediaDrmAgent.EContentType ect = VOMediaDrmAgent.EContentType.VIDEO;
					if ( 1 == msg.arg2 )
					{
						ect = VOMediaDrmAgent.EContentType.AUDIO;
					}
					
					if( infoListeners != null )
					{	
						for( Iterator i = infoListeners.iterator(); i.hasNext(); )
						{
							OnInformationListener oInfoListener = (OnInformationListener)i.next();
							oInfoListener.onInformation(owner, msg.arg1, msg.arg2, null);
						}						
					}
					
					// drmThreads must already exist when drmRequested is set; each such event
					// starts and keeps one more license thread.
					if( true == drmRequested )
					{
						LicenseThread lt = new LicenseThread(ect);
						lt.start();
						drmThreads.add(lt);
					}
				}
				else if ( 8008 == msg.arg2 )
				{
					if( infoListeners != null )
					{	
						for( Iterator i = infoListeners.iterator(); i.hasNext(); )
						{
							OnInformationListener oInfoListener = (OnInformationListener)i.next();
							if( null != msg.obj )
							{
								int []iStateInfo = (int [])msg.obj;
								StateInfo state = new StateInfo(iStateInfo[0], iStateInfo[1]);
								oInfoListener.onInformation(owner, msg.arg1, msg.arg2, state);
								// While player info is on, the next refresh is scheduled 500 ms
								// out and statistics update now.
								if ( 0<mSeekTarget )
								{
									mSeekTarget = System.currentTimeMillis()+500;
									updateStatistics(true);
								}
							}
						}						
					}
				}
				else if ( 8005 == msg.arg2 )
				{
					// Returns before the general broadcast, so listeners are not told of this
					// event.
					state = InternalPlaybackState.PLAYING;
					if( sessionReport != null )
					{
						sessionReport.updateStreamDuration( getDuration() );
					}
					if( crashReportingEnabled )
					{
						updateCrashReporting();
					}
					return;
				}
				else if ( 2004 == msg.arg2 )
				{
					if ( surfaceView != null )
					{
						// The native side sizes the mark and fills it through fingerprintData. It
						// is drawn only when the native fill reports success.
						int fp_size = MTkxRTBBQjcwREQ5NDI4Q0JBRTREMTA5MjFDNTZCMDISize();
						if ( fp_size>0 )
						{
							ByteBuffer fp_buff = ByteBuffer.allocateDirect( fp_size );
							if ( fp_buff != null )
							{
								fingerprintData.setData( fp_buff, fp_size );
								if ( MTkxRTBBQjcwREQ5NDI4Q0JBRTREMTA5MjFDNTZCMDI( fingerprintData ) )
									applyFingerprint( fingerprintData );
							}
						}
					}
					owner.eventHandler2.removeMessages( 2004 );
					return;
				}
				else if ( 2005 == msg.arg2 )
				{
					fingerprintData.setData( null, 0 );
					applyFingerprint( (VOFingerprintData)null );
					owner.eventHandler2.removeMessages( 2005 );
					return;
				}
				else if ( 3003 == msg.arg2 )
				{
					// DRM preparation begins, so later errors are reported at once. MediaDrm on
					// SDK 18 or later fetches the video license and, once per player, checks
					// personalization, while the MediaCrypto stays pending until DrmEventListener
					// gets the license. Other engines report 3107, older SDKs 3101.
					drmPreparing = true;
					
					if( errorCode != 0 )
					{
						resetPlaybackPosition(errorCode);
					}
					else if( EDrmEngineType.MediaDrm == drmEngine )
					{	
						if ( VOUtils.SDK_INT >= 18 )
						{
							drmController.setMediaCryptoPending(true);
							LicenseThread lt = new LicenseThread(VOMediaDrmAgent.EContentType.VIDEO);
							lt.start();
							drmThreads.add(lt);
							if ( keyThread == null )
							{
								keyThread = new PersonalizationThread(owner);
								keyThread.start();
							}
						}
						else
						{
							resetPlaybackPosition(3101);
						}
					}
					else  
					{		
						resetPlaybackPosition(3107); 
					}
				}
				else if ( 1001 == msg.arg2 )
				{
					// Each bitrate event refreshes the statistics at most every 500 ms while
					// player info is on.
					MTc2NkVBOTEwNTVGNDgzOEJENDNBRTYwODI0MzRDMzE();
					
					if ( (0<mSeekTarget) && (mSeekTarget<=System.currentTimeMillis()) )
					{
						mSeekTarget = System.currentTimeMillis()+500;
						updateStatistics(true);
					}
				}
				else if ( 1002 == msg.arg2 )
				{
					altBitrateIndexA = 1;
		        	alternates = getAlternatesInfo();
		        	if ( alternates != null )
		        	{
		        		altBitrateIndexB = alternates.length;
			        	altBitrateIndexA = 1;
			        	int nAltBitrate = getHttpStreamingAlternateBitrate();
			        	for ( int i=0; i<altBitrateIndexB; i++ )
			        	{
			        		if ( alternates[i].getBitrate()<nAltBitrate )
			        			altBitrateIndexA++;
			        	}
		        	}
				}
				else if ((( surfaceView != null ) || ( overlayView != null )) && (hasOverlay == true) && (( 2100 == msg.arg1) || ( 2200 == msg.arg1 )))
				{  
					// keep only the latest 2100/2200 update queued on the overlay handler
					Message subMsg = Message.obtain(null, 0, 2100, msg.arg2);
					Message subtMsg = Message.obtain(null, 0, 2200, msg.arg2);

					eventHandler.removeMessages(0, subMsg);  
					eventHandler.removeMessages(0, subtMsg);  

					infoMsg = Message.obtain(null, 0, msg.arg1, msg.arg2);
					eventHandler.sendMessage(infoMsg);
				}					
				else if (( 8004 == msg.arg2 ) && (adController == null))
				{						
					// reported to the listeners as a missing ad controller
					msg.arg1 = 17000;
					msg.arg2 = 17001;						
				}
				else if (( surfaceView != null ) && (( 11007 == msg.arg2 ) || ( 11008 == msg.arg2 ))) 
				{
					// Any shown ad is cleared first, then 11007 shows the new one and 11008 closes
					// the ad by its id.
					surfaceView.clearAd();

      				if ((11007 == msg.arg2) && msg.obj != null)
      				{
        				surfaceView.showAd((AdInformation)msg.obj);
      				}
      
					if ((11008 == msg.arg2) && msg.obj != null)
					{
						AdInformation ai = (AdInformation) msg.obj;
						surfaceView.closeAd(ai.adId);
					}
				}
				else if (( 1010 == msg.arg2 ) || ( 1006 == msg.arg2 ))
				{
					// 1010 and 1006 clear the pending ad close. 1005 sets it and ends the ad flag,
					// and 1004 raises it.
					if ( null != adController )
      		    	{
						adController.setCloseAdsPending(false);
      		    	}
				}
				else if ( 1005 == msg.arg2 )
				{
					if ( null != adController )
					{
						adController.setCloseAdsPending(true);
					}
					adActive = false;
				}						
				else if ( 1004 == msg.arg2 )
				{
					adActive = true;
				}						
				else if ( 20005 == msg.arg2 )
				{ 
					validateOverlayLayout( msg.obj );														
				}
				else if (( 1018 == msg.arg2 ) && (infoListeners != null))
				{ 
					for( Iterator i = infoListeners.iterator(); i.hasNext(); )
					{
						OnInformationListener oInfoListener = (OnInformationListener)i.next();		        	       							
						if ( msg.obj != null )
						{
							oInfoListener.onInformation(owner, msg.arg1, msg.arg2, msg.obj);
						}								
					}
				}
				
				if ( 11000 == infoMsg.arg1 )
				{
					internalOnVASTEvent( infoMsg.arg2, infoMsg.obj );
				}

				if( infoListeners != null )
				{	
					// 1010 and 1006 reach listeners as 1013, MEDIA_INFO_SEEKABLE_RANGE_CHANGED,
					// with no object.
					if (( 1010 == infoMsg.arg2 ) || ( 1006 == infoMsg.arg2 ))
					{
            			for( Iterator i = infoListeners.iterator(); i.hasNext(); )
            			{
							OnInformationListener oInfoListener = (OnInformationListener)i.next();
							oInfoListener.onInformation(owner, infoMsg.arg1, 1013, null);
						}
					}
					else if (
          				( 3003  != infoMsg.arg2 ) &&
          				( 20000 != infoMsg.arg1 ) &&
          				( 1200  != infoMsg.arg1 ) &&
          				( 1300  != infoMsg.arg1 ) &&
						( 8008  != infoMsg.arg2 ) &&
						( 1400  != infoMsg.arg1 ) )
					{
						for( Iterator i = infoListeners.iterator(); i.hasNext(); )
						{
							OnInformationListener oInfoListener = (OnInformationListener)i.next();
							oInfoListener.onInformation(owner, infoMsg.arg1, infoMsg.arg2, null);
        	    		}
	        	   	}
				}
				
				onVideoSizeEvent(infoMsg.arg1, infoMsg.arg2);				
				break;
			}
				
			case 5:
				if (mVideoSizeListeners != null)
				{	
					for( Iterator i = mVideoSizeListeners.iterator(); i.hasNext(); )
					{
						OnVideoSizeChangedListener oVideoSizeListener = (OnVideoSizeChangedListener)i.next();						
						oVideoSizeListener.onVideoSizeChanged(owner, msg.arg1, msg.arg2);						
					}									
				}
				if( surfaceView != null )
				{
					surfaceView.setVideoSize(msg.arg1, msg.arg2);
				}
				
				if( overlayView != null )
				{
					overlayView.setVideoSize(msg.arg1, msg.arg2);
				}
				
				if( sessionReport != null )
				{
          int []p = {msg.arg1, msg.arg2};
					sessionReport.newValue( "resolution_width_height", p );
				}
				break;
			case 3:
				// The session report is updated before the listeners hear the percentage.
				onBufferStatus( msg.arg1 );
	            if( bufferingListeners != null )
				{	
					for( Iterator i = bufferingListeners.iterator(); i.hasNext() ; )
					{
						OnBufferingUpdateListener oBufferingListener = (OnBufferingUpdateListener)i.next();						
						oBufferingListener.onBufferingUpdate(owner, msg.arg1);						
					}									
				}
				break;
			case 6:
				if( downloadListeners != null )
				{	
					for( Iterator i = downloadListeners.iterator(); i.hasNext() ; )
					{
						OnDownloadUpdateListener oDownloadListener = (OnDownloadUpdateListener)i.next();						
						oDownloadListener.onDownloadUpdate(owner, msg.arg1);						
					}									
				}
				break;
			
			case 11001:
				
				// After preparePlayback: if the open is still pending, a TextureView or
				// SurfaceView that is not ready is waited for in the background (then 11002).
				// Otherwise the open is finished at once.
				onOpenAsyncCompleted();
				
				if ( InternalPlaybackState.PREOPENING == state )
				{
					boolean openNow = true;
					if ( Build.VERSION.SDK_INT >= 16 && surfaceView != null )
					{
						TextureView view = (TextureView) surfaceView.getRenderView();
						// the current view type is not usable yet: check it in the background
						if ( ( !isTextureViewReady() && view != null ) || ( !isSurfaceViewReady() && view == null ) )
						{
							new PreopenCheckAltThread().start();
							openNow = false;
						}
					}
					if ( openNow )
					{
						completeOpen();
					}
				}
				break;	
				
			case 11002:
				completeOpen();
				break;
				
			case 11003:	
				// The native side gets lastPosition and the frame time of the last Choreographer
				// tick.
				QzExOEMzRjhFNkY3NDY3MUE1QzQ0N0E0RDc3OTMxQjk( lastPosition, mFrameCallback.frameTime );
				break;
				
			case 11004:
				refreshSurfaceLayout();
				break;
				
			case 12000:
				if ( msg.obj != null )
				{
					owner.attachSurfaceView( (VOSurfaceView) msg.obj, 1 );
				}
				break;
				
			// The OpenGL view is ready: a waiting waitForSurface is woken, otherwise the view is
			// attached now.
			case 12001:
				QzUwODQ2RThFM0YwNDVBQTk0RTRDRUY0RTcyNkM5RTM();
				if ( mOpenGlEnabled )
				{
					synchronized ( surfaceLock )
					{
						surfaceLock.notify();
					}
				}
				else
				{
					attachSurfaceView( surfaceView, 0 );
				}
				break;	
				
			// The plain Surface is ready: a waiting waitForSurface is woken through mDrmLock,
			// otherwise the view is attached now.
			case 12002:
				QzUwODQ2RThFM0YwNDVBQTk0RTRDRUY0RTcyNkM5RTM();
				if ( mVideoEnabled )
				{
					synchronized ( mDrmLock )
					{
						mDrmLock.notify();
					}
				}
				else
				{
					attachSurfaceView( surfaceView, 0 );
				}
				break;	
				
			default:
				break;
		}
	}
}


// ---- from VOPlayer.14.java ----

	private static int drmIdPlayReadyA = 6;

	private boolean isOpened;




	private FrameScheduler frameCallback = null;


	private float volume = 1.0F;


	private boolean isTunnelPlayback = false;

	private int selectedVideoTrack = -1;

	private int selectedAudioTrack = -1;

	private int selectedTextTrack = -1;









	/**
	 * Url for DRM License Server to specify where to acquire license
	 */




	private boolean tunnelPlaybackUserSetting = true;

	private boolean activateWmkForClearContent = false;













	/**
	 * Player states
	 */


	public static class VOQuarterInfo {
		public int animationDuration;
		public boolean isAnimationEnable;
		public VOPlayerQuarterDisplay quarter;
	}

	/**
	 * To represent quarter display on puzzle screen
	 */
	public enum VOPlayerQuarterDisplay {
		FULL,
		TOP_LEFT,
		TOP_RIGHT,
		BOTTOM_LEFT,
		BOTTOM_RIGHT
	}

	/**
	 * Input source severity enum
	 */

	/**
	 * Alert types enum
	 */

	//Voplayer internal playback state

	private class PersonalizationThread extends Thread {

		private boolean cancelled = false;

		protected VOPlayer player = null;

		public PersonalizationThread(VOPlayer mediaPlayerAGent) {
			this.player = mediaPlayerAGent;
		}

		/**
		 * Synchronized, since cancel is called from the main thread while run reads the flag.
		 */
		private synchronized boolean isCancelled() {
			return cancelled;
		}

		public synchronized void cancel() {
			cancelled = true;
		}

		@Override
		public void run() {

			if (isCancelled()) {
				return;
			}
			switch (drmEngine) {
				case MediaDrm:

					switch (drmType) {
						case DRM_TYPE_PLAYREADY: {
							if (!Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(drmIdPlayReadyA)) {
								return;
							}
							if (isCancelled()) {
								return;
							}
							DrmPersonalizer perso = new DrmPersonalizer(appContext, player);
							try {

								if (!perso.verifyPersonalization()) {
									perso.setPersonalizationURL("https://perso.personalization-server.example/PersoServer/Personalization");

									if (isCancelled()) {
										return;
									}

									perso.performPersonalization();
								}

							} catch (VOException e) {
							}
							return;
						}
						default:
							return;
					}
				default:
					return;
			}
		}
	}

	/**
	 * One per DRM header event, holding whether it fetches the audio or video license. It may
	 * rewrite customHeaders before asking the DRM session for a license.
	 */
	private class LicenseThread extends Thread {

		private boolean cancelled = false;

		private VOMediaDrmAgent.EContentType contentType;

		public LicenseThread(VOMediaDrmAgent.EContentType contentType) {
			this.contentType = contentType;
		}

		private synchronized boolean isCancelled() {
			return cancelled;
		}

		/**
		 * Fills placeholders in the custom headers in place and returns true when any header
		 * changed. "${KEYID}" becomes the key id as an upper-case UUID: bytes 00 to 0F give
		 * "00010203-0405-0607-0809-0A0B0C0D0E0F".
		 */
		private boolean prepareLicenseHeaders() {

			if (isCancelled()) {
				return false;
			}

			ByteBuffer keyId_local;
			switch (contentType) {
				case AUDIO:
					keyId_local = allocateSmallBuffer();
					break;

				case VIDEO:
					keyId_local = allocateSmallBufferAlt();
					break;

				default:
					return false;

			}

			if (keyId_local == null) {
				return false;
			}

			byte keyId[] = new byte[keyId_local.remaining()];
			keyId_local.get(keyId);

			boolean patched = false;
			if (customHeaders != null) {
				for (int i = 0; i < customHeaders.length; ++i) {
					String headerValue = customHeaders[i];
					if (headerValue.contains("${KEYID}")) {
						// the key id is written as an upper-case UUID
						ByteBuffer keyId_id = ByteBuffer.wrap(keyId);
						long upperLong = keyId_id.getLong();
						long lowerLong = keyId_id.getLong();
						UUID uuid = new UUID(upperLong, lowerLong);
						String uuidString = uuid.toString().toUpperCase();
						headerValue = headerValue.replace("${KEYID}", uuidString);
						patched = true;
					}

					// each "#b64{...}#b64" section is replaced by the Base64 form of its content
					int end = headerValue.lastIndexOf("}#b64");
					int start = -1;
					while (end > 0 && (start = headerValue.lastIndexOf("#b64{", end)) > 0) {
						start += 5;
						String b64_str_source = headerValue.substring(start, end);
						byte[] encodeB64 = Base64.encode(b64_str_source.getBytes(),
								Base64.NO_WRAP);
						String b64_str_target = new String(encodeB64);
						end += 5;
						headerValue = headerValue.replace(headerValue.substring(start - 5, end),
								b64_str_target);

						end = headerValue.lastIndexOf("}#b64");

						patched = true;
					}

					if (patched) {
						customHeaders[i] = headerValue;
					}
				}
			}

			return patched;

		}

		public synchronized void cancel() {
			cancelled = true;
		}

		@Override
		public void run() {

			if (isCancelled()) {
				return;
			}

			// Changed headers go to the cast session and the DRM session before the license
			// request.
			DrmSessionHandler drmSession = getDrmSessionHandler();

			if (prepareLicenseHeaders()) {
				if (isCancelled()) {
					return;
				}
				if (castDevice != null) {
					((LicenseCallback) castDevice).setCustomHeaders(customHeaders);
				}
				if (drmSession != null) {
					drmSession.setLicenseAcquisitionCustomHeaders(customHeaders);
				}
			}

			if (isCancelled()) {
				return;
			}

			ByteBuffer initData_local;
			switch (contentType) {
				case AUDIO:
					initData_local = allocateNativeBuffer();
					break;

				case VIDEO:
					initData_local = allocateSecureBuffer();
					break;

				default:
					return;
			}

			if (initData_local == null) {
				return;
			}

			byte initData[] = new byte[initData_local.remaining()];
			initData_local.get(initData);

			// A license already in any known state counts as acquired. A fetch is registered with
			// DrmEventListener before acquireLicense, so a failure is reported only when no other
			// fetch is still pending.
			if (drmSession != null) {
				isLicenseAcquired = (drmSession.getLicenseState() != DrmSessionHandler.LicenseState.UNKNOWN);
				try {

					if (drmSession.isLicenseAcquisitionNeeded(initData, contentType)) {
						drmController.registerLAEvent();
						drmSession.setDrmManagerListener(drmController);

						if (isCancelled()) {
							return;
						}

						drmSession.acquireLicense(initData, contentType);
					}

				} catch (VOException e) {
				}

			}

		}
	}

	/**
	 * Turns DRM manager events into information and error messages. pendingLaEvents counts fetches
	 * not yet finished. With two fetches pending, the first failure only lowers the count, and the
	 * second reports the error if the MediaCrypto is still pending.
	 */
	private class DrmEventListener implements VOMediaDrmManager.OnDrmManagerListener {

		private boolean mediaCryptoPending = false;

		private int pendingLaEvents = 0;

		@Override
		public synchronized void onDrmEvent(int eventType) {
			int detail = 3002;
			Handler handler;

			switch (eventType) {
				case 1:
					// A first license hands the session's MediaCrypto to the engine, once only,
					// since the pending flag is cleared. A renewal only reports the end of rights
					// acquisition (3002).
					if (!isLicenseAcquired) {
						if (isMediaCryptoPending()) {
							setMediaCryptoPending(false);
							DrmSessionHandler drmSession = getDrmSessionHandler();
							if (drmSession != null) {
								mMediaCrypto = drmSession.getMediaCrypto();
								onMediaCryptoReady(mMediaCrypto);
							}
						}
					} else {
						Message msg = eventHandler2.obtainMessage(200, 3000, 3002, null);
						eventHandler2.sendMessage(msg);
					}

					unregisterLAEvent();
					return;

				case 2:
					unregisterLAEvent();
					if (pendingLaEvents < 1 && isMediaCryptoPending()) {
						resetPlaybackPosition(3102);
					}
					return;

				case 3:
					handler = eventHandler2;
					detail = 3001;
					break;

				case 4:
					if (!isLicenseAcquired) {
						handler = eventHandler2;
						break;
					}
					return;

				case 5:
					unregisterLAEvent();
					if (pendingLaEvents < 1 && isMediaCryptoPending()) {
						resetPlaybackPosition(3109);
					}
					return;

				case 6:
					unregisterLAEvent();
					if (pendingLaEvents < 1 && isMediaCryptoPending()) {
						resetPlaybackPosition(3105);
					}
					return;

				case 7:
					handler = eventHandler2;
					detail = 3007;
					break;

				case 8:
					handler = eventHandler2;
					detail = 3008;
					break;

				case 9:
					if (!isLicenseAcquired) {
						handler = eventHandler2;
						detail = 3009;
						break;
					}
					return;

				default:
					return;
			}

			// Reported as DRM information 3000 with the detail chosen above, such as 3001 for
			// rights acquisition begin.
			Message msg = handler.obtainMessage(200, 3000, detail, null);
			eventHandler2.sendMessage(msg);
		}

		public synchronized void registerLAEvent() {
			pendingLaEvents++;
		}

		public synchronized void unregisterLAEvent() {
			pendingLaEvents--;
		}

		public synchronized boolean isDrmHeaderProcessingIsOngoing() {
			return pendingLaEvents > 0;
		}

		public synchronized void setMediaCryptoPending(boolean mediaCryptoPending) {
			this.mediaCryptoPending = mediaCryptoPending;
		}

		public synchronized boolean isMediaCryptoPending() {
			return mediaCryptoPending;
		}
	}



	/**
	 * Same forwarding as PlayerHandler2: messages reach handleMessage2 only while the player is
	 * still referenced.
	 */
	private static final class PlayerHandler extends Handler {
		WeakReference<VOPlayer> mPlayerRef;

		public PlayerHandler(WeakReference<VOPlayer> mPlayerRef) {
			this.mPlayerRef = mPlayerRef;
		}

		@Override
		public void handleMessage(Message msg) {
			if (mPlayerRef.get() != null) {
				mPlayerRef.get().handleMessage2(msg);
			}
		}
	}

	/**
	 * Tracks HDMI audio plug state for one player. Registration returns the last sticky broadcast,
	 * which is replayed at once. lastPlugged starts true, so only an unplugged start changes the
	 * flag.
	 */
	private static final class HdmiAudioReceiver extends BroadcastReceiver {
		Context receiverContext = null;

		boolean lastPlugged = true;

		WeakReference<VOPlayer> mPlayerRef;

		public HdmiAudioReceiver(VOPlayer player) {
			if (null != player) {
				String LOG_TAG = player.logTag;
				this.mPlayerRef = new WeakReference<>(player);
				if (player.appContext != null) {
					this.receiverContext = player.appContext.getApplicationContext();
				}
				if (null != this.receiverContext) {
					Intent intent = this.receiverContext.registerReceiver(this, new IntentFilter(
							AudioManager.ACTION_HDMI_AUDIO_PLUG));

					// the current status is sent once at registration, as the broadcast was missed
					if (null != intent) {
						onReceive(receiverContext, intent);
					}
					else {
						boolean isTV = player.systemInfo.isTV;
					}
				}
			}
		}

		/**
		 * Unregisters once and drops the player reference. A second call only clears the reference
		 * again.
		 */
		public void dispose() {
			if (receiverContext != null) {
				try {
					receiverContext.unregisterReceiver(this);
				}
				catch (IllegalArgumentException ignored) {
				}

				receiverContext = null;
			}

			this.mPlayerRef.clear();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isPlugged = true;
			// A missing extra counts as plugged. Only a change is passed on to the engine.
			if (intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1) == 0) {
				isPlugged = false;
			}
			if (isPlugged != this.lastPlugged) {
				this.lastPlugged = isPlugged;
				VOPlayer player = this.mPlayerRef.get();
				if (player != null) {
					player.setPlaybackFlag(this.lastPlugged);
				}
			}
		}
	}

    // ---- members the pieces call on the player and none of them declared ----

    private boolean playbackActive = false;
    private boolean videoExperienceBenchmarkEnabled = false;
    private String verimatrixPortalUrl = null;
    private String verimatrixAgentName = null;

    private DrmAgent getDrmAgent() {
        return getDrmSessionHandler();
    }

    private static void initSdk(Context context) {
        // the SDK flags and customer come with the engine; without it they stay unset
        if (!libraryLoaded) {
            libraryLoaded = VOLibraryLoader.loadLibrary();
        }
    }

    /**
     * Saving the benchmark prefs makes isPlatformBenchmarkUpToDate true until app, OS or SDK
     * change.
     */
    private static void onNativeLibraryLoaded(Context context) {
        libraryLoaded = true;
        saveBenchmarkPrefs(context);
    }

    private static boolean runPlatformBenchmarkInternal(Context context, boolean flagClean, boolean isTest, boolean runDrmChecks) {
        return prepareNativeLibrary(context, flagClean, isTest, false);
    }

    private static int getAppVersionCode(Context context) {
        return loadAppVersionCode(context);
    }

    private static String buildOsSignature() {
        return getOsSignature();
    }

    private void setupDataPath(Context context) {
        // the engine reads the license where copyLicenseFile puts it, whether or not it is there yet
        File filesDir = context.getFilesDir();
        if ((null == drmDataPath) && (null != filesDir)) {
            drmDataPath = filesDir.getAbsolutePath() + "/quickplayer.lic";
        }
    }

    private void setupAppInfo(Context context) {
        appVersion = loadAppVersionCode(context);
    }

    private void applyConfig(Context context) {
        loadDebugConfig();
    }

    private void applyMode(int playbackMode) {
        setVideoMode(playbackMode);
    }

    private void applyPlayerSettings() {
        updateKeepScreenOn();
    }

    private void clearState() {
        errorCode = 0;
        preparationComplete = false;
    }

    /**
     * Clears the pending error and preparation flag, and returns to CREATED with playback
     * inactive.
     */
    private void resetState() {
        clearState();
        playbackActive = false;
        state = InternalPlaybackState.CREATED;
    }

    private void refreshState() {
        updateKeepScreenOn();
    }

    private void updateScreenOnState() {
        updateKeepScreenOn();
    }

    private void clearSubtitleDisplay() {
        if (null != surfaceView) {
            surfaceView.clearAllSubtitles();
        }
        if (null != overlayView) {
            overlayView.clearAllSubtitles();
        }
    }

    private void resetSubtitleState() {
        mSubtitleUrl = null;
        mSubtitleLanguage = null;
        clearSubtitles();
    }

    private void clearVideoView() {
        hideSurfaceLayouts();
    }

    private void releaseSurface() {
        resetSurface();
    }

    private void updateDisplay(Surface surface, int flag) {
        mSurface = surface;
    }

    private void attachSurfaceView(VOSurfaceView view, int wmkFlag) {
        setSurfaceView(view, wmkFlag);
    }

    private void refreshSurfaceLayout() {
        updateSurfaceIfNeeded();
    }

    private boolean isHolderReady() {
        return isSurfaceValid();
    }

    private boolean isSurfaceReady() {
        return isSurfaceValid();
    }

    private boolean isSurfaceViewReady() {
        return isSurfaceValid();
    }

    private boolean isOpenGlSurfaceReady() {
        return hasSurfaceView();
    }

    private boolean isTextureReady() {
        return isTextureAvailable();
    }

    private boolean isTextureViewReady() {
        return isTextureAvailable();
    }

    /**
     * True for 90 or 270 degree rotation. Without a window service it is false.
     */
    private Boolean isDisplayRotated() {
        android.view.WindowManager wm = (appContext != null)
                ? (android.view.WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE) : null;
        if (null == wm) {
            return Boolean.FALSE;
        }
        int rotation = wm.getDefaultDisplay().getRotation();
        return (rotation == android.view.Surface.ROTATION_90) || (rotation == android.view.Surface.ROTATION_270);
    }

    private float getScale() {
        return 1.0f;
    }

    private float getVideoPixelAspectRatio() {
        return getPixelAspectRatio();
    }

    /**
     * The larger screen side: 1080x2340 gives 2340.
     */
    private int getDeviceVideoLimit(Context context) {
        VOSystemInfo info = VOSystemInfoRetriever.getSystemInfo(context);
        return Math.max(info.screenWidth, info.screenHeight);
    }

    private void setOverlayVisible(boolean visible, int flag) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        if (null != overlayView) {
            overlayView.setVisibility(visibility);
        }
    }

    private void setWmkFlag(WmkFlag flag) {
        applyDisplayFlag(flag.ordinal());
    }

    private boolean isIptv() {
        return isMulticastStream().booleanValue();
    }

    private boolean isCastAvailable() {
        return castAvailable;
    }

    private boolean isCastSupported(Context context) {
        return castAvailable && isSdkCastEnabled(context);
    }

    private boolean hasDeviceCapability(Context context) {
        return null != context && isSdkEnabled(context);
    }

    private void updateCastState() {
        if (isCasting()) {
            updatePlaybackPosition(-1.0);
        }
    }

    private void updateBackgroundState(boolean background) {
        mIsInBackground = background;
    }

    /**
     * True once the native player handle is non-zero. setThumbnailUrl waits for it.
     */
    private boolean isReady() {
        return 0 != m329t7p639082847842;
    }

    private boolean isPlaybackActive() {
        // started and not ended by completion or error, and the engine is not paused
        return playbackActive && (PlayerState.PLAYING == getState());
    }

    private void setPlaybackActive(boolean active) {
        playbackActive = active;
    }

    private boolean preOpen() {
        return preparePlayback();
    }

    private boolean preOpenAlternate() {
        return waitForSurface();
    }

    private void completeOpen() {
        openPlayback();
    }

    private void onOpenAsyncCompleted() {
        if (null != sessionReport) {
            sessionReport.newValue("open_async_completed", null);
        }
    }

    private void onPrepareCompleted() {
        preparationComplete = true;
        reportOnPrepared();
    }

    private void onSeekCompleted() {
        mSeekInProgress = false;
    }

    private void onBufferStatus(int percent) {
        updateBufferingReport(percent);
    }

    private void updateStatistics(boolean force) {
        if (null != sessionReport && force) {
            sessionReport.newValue("position", getCurrentPosition());
        }
    }

    private void updateCrashReporting() {
        buildCrashReport();
    }

    private void reportError(VOPlayer player, int what, int extra) {
        sendCrashReport(player, what, extra);
    }

    private void initSession() {
        if (null == sessionReport) {
            createSessionReport(appContext, debugFlag);
        }
        playbackActive = true;
    }

    private void stopAnalytics() {
        endSession();
    }

    private String getSecurityInfo() throws VOException {
        return getDrmSecurityInfo();
    }

    private String collectDebugInfo() throws VOException {
        return getDrmSecurityInfo();
    }

    private String getEmbeddedSecurityLevel(String sdkVersion) {
        return getSecurityLevels(sdkVersion);
    }

    private void setPortalUrl(String portalUrl) {
        verimatrixPortalUrl = portalUrl;
    }

    private void setAgentName(String agentName) {
        verimatrixAgentName = agentName;
    }

    /**
     * "TRUE" or "true" and "1" give true. "yes", "0" and null give false.
     */
    private static boolean toOfflineModeValue(String value) {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /**
     * A substring match on any key. A null text is false.
     */
    private static boolean containsAny(String text, String[] keys) {
        if (null == text) {
            return false;
        }
        for (String key : keys) {
            if (text.contains(key)) {
                return true;
            }
        }
        return false;
    }
}
