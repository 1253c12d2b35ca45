package com.telvanex.voplayer;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmAgent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer {
  // VOPlayer events listeners
  public static interface OnPreparedListener {
    public void onPrepared(VOPlayer voPlayer);
  }

  public static interface OnBufferingUpdateListener {
    public void onBufferingUpdate(VOPlayer voPlayer, int percent);
  }

  public static interface OnCompletionListener {
    public void onCompletion(VOPlayer voPlayer);
  }

  public static interface OnDownloadUpdateListener {
    public void onDownloadUpdate(VOPlayer voPlayer, int bytes);
  }

  private static WeakReference[] playerRefs;

  private static WeakReference latestPlayerRef;

  private boolean casting;

  private boolean mIsBuffering;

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

  /**
   * Players between prepareAsync and release. Vector makes each add and remove synchronized.
   */
  private static Vector<VOPlayer> instances = new Vector<>();

  private static AudioManager audioManager = null;

  private static int debugLevel = 3;

  // Maximum number of opened subtitle files
  private static int sMsgCodeS1 = 10;

  private static String primaryCharset;

  // Charset used to decode text subtitles
  private static String fallbackCharset;

  /**
   * The volume type - Player volume
   */
  public enum VOVolumeType {
    VOVolumeTypePlayer,
    /** The volume type - device media volume */
    VOVolumeTypeDevice
  }

  /** VOPlayer SDK logger tag */
  private String logTag;

  protected PlayerHandler eventHandler2;

  private CopyOnWriteArraySet<OnPreparedListener> preparedListeners;
  private CopyOnWriteArraySet<OnBufferingUpdateListener> bufferingListeners;
  private CopyOnWriteArraySet<OnDownloadUpdateListener> downloadListeners;
  private CopyOnWriteArraySet<OnCompletionListener> completionListeners;
  private CopyOnWriteArraySet<OnSeekCompleteListener> seekListeners;
  private CopyOnWriteArraySet<OnErrorListener> errorListeners;
  private CopyOnWriteArraySet<OnInformationListener> infoListeners;
  private CopyOnWriteArraySet<OnVideoSizeChangedListener> mVideoSizeListeners;
  private HdmiAudioReceiver mBroadcastReceiver = null;

  // The surface view where the video is displayed
  private VOSurfaceView surfaceView = null;

  private VOSurfaceView altSurfaceView = null;
  // Open GL view to manage VR events
  private VOSurfaceViewOpenGL glSurfaceView = null;

  // Player's state
  public static enum PlayerState {
    /* Player's state when created */
    IDLE,

    /* Player's state when initialized */
    INITIALIZED,

    /* Player's state when preparing */
    PREPARING,

    /* Player's state when prepare has finished */
    PREPARED,

    /* Playing */
    PLAYING,

    /* Playback complete */
    PLAYBACK_COMPLETE,
    /** Player's state when paused */
    PAUSED,
    /* Player's state when an error occurs */
    ERROR,
    /*
     * Player's state when player is released and should not be used
     * anymore
     */
    RELEASED,
    /** is casting*/
    CASTING
  };

  private Object mLock = null;

  private boolean isStopRequested = false;

  private InternalPlaybackState state = InternalPlaybackState.CREATED;

  /* Player's released indicator. True once released */
  private boolean released = false;

  private FrameCallbackHandler mFrameCallback = null;

  // Player volume
  private float playbackSpeed2 = 1.0F;

  private boolean iptvEnabled = false;

  private boolean castAvailable = false;

  private VOPlaybackSessionReport sessionReport = null;

  private int displayMode = 0;

  private int currentBitrate = -1;

  private int alternateIndex = -1;

  private boolean mIsSurfaceReady = false;

  // Media's URL
  private String dataSourceUrl;

  private int cachedWidth = -1;

  private boolean closeOnStop = false;

  private boolean licenseAttempted = false;

  private int cachedSuccessBuffer = -1;

  private int cachedFailBuffer = -1;

  private int cachedHeight = -1;

  private boolean live = false;

  private boolean resumePending = false;

  private VOSubtitleFile[] mSubtitleFiles = null;

  private boolean drmOutputEnabled = true;

  private VOFingerprintData fingerprintData = null;

  // True when the SDK is a demo version
  private boolean debugLive = false;

  private boolean abrAutomaticMode = true;

  private String mSubtitleLanguage = null;

  // VR Manager's instance
  private VOVRManager mVrManager = null;

  private final Object mStateLock = new Object();

  private enum InternalPlaybackState {
    CREATED, PREOPENING, OPENING, PREPARED, PLAYING, PAUSED, BUFFERING, STOPPED, RELEASING
  }

  private String licenseUrl = null;

  private String[] cookies = null;

  private String[] customHeaders = null;

  private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;

  private EDrmEngineType drmEngine = EDrmEngineType.DefaultEngine;

  private com.telvanex.drm.impl.DefaultDrmHandler drmAgentD = null;

  private com.telvanex.drm.impl.VoDrmHandler vodrmAgent = null;

  private com.telvanex.drm.impl.WidevineDrmHandler widevineAgent = null;

  private boolean isLicenseAcquired = false;

  private boolean drmRequested = false;

  // True when the stored settings must be applied again on prepare
  private boolean mIsLive = false;

  private int audioStreamType = 0;

  private boolean looping = false;

  private String mSubtitleUrl = null;

  private boolean httpStreamingEventPlaylistEnabled = false;

  private String mAudioLanguage = null;

  private int mAudioChannels = 0;

  private int mAudioSampleRate = 0;

  private String mCdnHost = null;

  private String mCdnPath = null;

  private String mDrmToken = null;

  private String drmServerUrl = null;

  private String castUrl = null;

  private String drmCredential = null;

  private VOAdBannerManager adBannerManager = null;

  private Context appContext = null;

  private Object castDevice = null;

  private boolean autoPlay = true;

  private boolean adActive = false;

  AdController adController = null;

  private Lifecycle lifecycle = null;

  private boolean mLifecycleAttached = false;

  private boolean mIsInBackground = false;

  /**
   * Get the subtitle of the given track
   * 
   * @param index
   *          the subtitle track index
   * @return the subtitle, or null if none is available
   */
  public VOSubtitle getSubtitle(int index) throws UnsupportedEncodingException {
    // Placeholder that the call below fills in. When that call returns false, no subtitle is
    // returned.
    VOSubtitle subtitle = new VOSubtitle("emptySub");
    if (!RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjE(subtitle, index)) {
      return null;
    }
    int format = subtitle.getFormat();
    // Formats 0 and 1 choose between the stored charset and Cp1252. Format 2 is decoded as UTF-8,
    // format 3 as UTF-16LE, and any other format as "unicode".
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

  /**
   * A rotated display passes -1 instead of displayMode.
   */
  public Rect getTIFLayoutSurface(int width, int height) {
    return VOUtils.getMediaCodecSurfacePosition(isDisplayRotated().booleanValue() ? -1 : displayMode,
        getVideoWidth(), getVideoHeight(), getScale(), width, height);
  }

  public VOVRManager getVRManager() {
    // Created on first use. The player is set again on every call.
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
    if (VOVolumeType.VOVolumeTypeDevice == type) {
      AudioManager manager = audioManager;
      if (manager != null) {
        // Stream 3 is the music stream
        int streamMaxVolume = manager.getStreamMaxVolume(3);
        // Device volume as a 0..1 ratio. Example: 7 of a maximum of 15 gives about 0.47.
        return (float) audioManager.getStreamVolume(3) / streamMaxVolume;
      }
    } else if (VOVolumeType.VOVolumeTypePlayer == type) {
      // The player volume is kept in playbackSpeed2.
      return playbackSpeed2;
    }
    // Also returned for the device type when no AudioManager is set, and for a null type.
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

    // Without cast support CastingSession is never asked, so isCasting() is false.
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
    // The cast session answers only while a cast device is set and connected. Otherwise local
    // playback state is used.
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
    // Next slot for the new file. It is 1 when none are open and count + 1 while fewer than
    // sMsgCodeS1 (10) are open. At the limit it is -1, which ends in the IllegalStateException
    // below. Example: 3 files open gives index 4.
    int subtitleIndex = mSubtitleFiles == null ? 1
        : mSubtitleFiles.length < sMsgCodeS1 ? mSubtitleFiles.length + 1
            : -1;
    if (subtitleIndex >= 0) {
      VOSubtitleFile subtitleFile = new VOSubtitleFile(subtitleUrl,
          subtitleIndex, subtitleLanguage, subtitleCharset,
          new WeakReference<VOPlayer>(this));
      MDQzMUY3MjVCNjI4NDIzMUFCRjg5RDQ1RDE2NEM2NkM(subtitleUrl, subtitleFile.getFileId());

      // getSubtitle reads fallbackCharset for formats 0 and 1, so it takes primaryCharset from
      // here on.
      fallbackCharset = primaryCharset;

      mIsSurfaceReady = true;

      sendRefreshMessage();
      // Grows the array by one and keeps existing files at their old positions. Example: with
      // index 4, slots 0 to 2 are copied and slot 3 gets the new file.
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
    VOCrashReporter.logEvent(logTag, "java2");
    setKeepScreenOn(false);
    VOPlaybackSessionReport report = sessionReport;
    if (null != report) {
      report.incrementPauseCount();
      // The pause position is recorded after the pause count is incremented.
      sessionReport.pauseSession(getCurrentPosition());
    }
    if (isCasting()) {
      ((CastingSession) castDevice).pause();
    } else {
      RjM3RURFNzE2NTRENDBEREI5MkIzRTBCQjk0QkMyOUM();
    }
  }

  public void prepare() throws IOException {
    // Blocks the calling thread until mStateLock is notified, so it must not run on the main
    // looper. An interrupt ends the wait silently, without any prepared state being guaranteed.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new IllegalStateException();
    }
    prepareAsync();
    try {
      synchronized (mStateLock) {
        // No timeout. The wait only ends on a notify on mStateLock or an interrupt.
        mStateLock.wait();
      }
    } catch (InterruptedException ie) {
    }
  }

  public void prepareAsync() {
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
    // Preparing only starts from INITIALIZED, IDLE or CASTING. Any other state returns without
    // doing anything.
    if (PlayerState.INITIALIZED == prevState || PlayerState.IDLE == prevState
        || PlayerState.CASTING == prevState) {
      clearState();
      // By this point clearState() has already run, so a missing URL leaves the state cleared.
      if (this.dataSourceUrl == null) {
        throw new IllegalStateException("Exception 30003");
      }
      if (lifecycle == null && !mLifecycleAttached && QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY()) {
        throw new IllegalStateException("Exception 30005");
      }

      // Non-live content must pass isPlayerAllowed, or preparing stops with an exception.
      if (!this.live && !isPlayerAllowed(Boolean.valueOf(QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY()
          && Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(debugLevel)))) {
        throw new IllegalStateException(
            "Proguard mapping failed!");
      }
      String versionSdk = retrieveSdkInternalVersion(appContext);
      // A version containing "demo_" turns on debugLive. Demo mode reaches only a surface view
      // that is already set.
      if (versionSdk != null && versionSdk.contains("demo_")) {
        debugLive = true;
        if (surfaceView != null) {
          surfaceView.setDemoMode(true);
        }
      }

      // Remove before add keeps one entry per player and moves this one to the end.
      instances.remove(this);
      instances.add(this);

      // Apply the stored settings again
      if (true == this.mIsLive) {
        try {
          this.setDataSource(this.dataSourceUrl);
        } catch (IOException ioEx) {
        }
        this.setVideoView(altSurfaceView);
        this.setScreenOnWhilePlaying(mIsBuffering);
        this.setAudioStreamType(this.audioStreamType);
        this.setLooping(this.looping);
        this.setHttpStreamingEventPlaylistEnabled(this.httpStreamingEventPlaylistEnabled);
        this.setHttpStreamingTypicalBitrate(this.currentBitrate);
        this.setHttpStreamingMinimumBitrate(this.cachedSuccessBuffer);
        this.setHttpStreamingMaximumBitrate(this.alternateIndex);
        this.setDrmEnabled(this.drmOutputEnabled);
        this.setProxyParameters(this.mAudioLanguage, this.mAudioChannels,
            ProxyType.values()[this.mAudioSampleRate], this.mCdnHost,
            this.mCdnPath);
        this.setCookie(this.mDrmToken);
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

      // Runs whether or not the settings were replayed above, so DRM output follows
      // drmOutputEnabled on every prepare.
      this.setDrmEnabled(this.drmOutputEnabled);

      // Without a handler no thread is started and the state stays unchanged.
      if (eventHandler2 != null) {
        // Set before the thread starts so the thread can roll back to CREATED if opening fails.
        this.state = InternalPlaybackState.PREOPENING;
        (new OpenCheckThread()).start();
      }
    }
  }

  /**
   * Prepare the player for chromecast use.
   */
  public void prepareChromeCast() {
    if (isCasting()) {
      RjM3RURFNzE2NTRENDBEREI5MkIzRTBCQjk0QkMyOUM();
      setDrmType(drmType, drmEngine);
      setDrmServerUrl(drmCredential);
      setPendingSecondaryUrl(licenseUrl);
      setCookies(cookies);
      setCustomHeaders(customHeaders);
      setCastUrl(castUrl);

      int startPosition = MDFGNkRBNEE1RDZCNEY4NEE1NTJFNkIwQ0QwQjM2RUY();
      // With autoPlay the cast starts at the restored position. Otherwise it is only prepared
      // there and prepared listeners are notified at once.
      if (autoPlay) {
        startAt(startPosition);
      } else {
        ((CastingSession) castDevice).prepareAt(startPosition);
        // CopyOnWriteArraySet iterates over a snapshot, so a listener may remove itself inside
        // onPrepared.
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
    // The multiview flag is only reported when the player is released in the background.
    if (null != sessionReport && mIsInBackground) {
      sessionReport.newValue("multiview_on", true);
    }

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

    // Cleared early so that no callback reaches the app during the rest of the teardown.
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
    this.released = true;

    this.cancelPendingTasks();
    this.drmRequested = false;
    // Set after the listeners are cleared and released is true, so a pending OpenCheckThread no
    // longer rolls the state back.
    this.state = InternalPlaybackState.RELEASING;
    instances.remove(this);

    endSession();

    sessionReport = null;
    int i, j;
    // Finds the index of latestPlayerRef, and the last match wins. When it is absent, j stays 0
    // and entry 0 is removed.
    for (i = 0, j = 0; i < playerRefs.length; i++) {
      if (playerRefs[i] == latestPlayerRef) {
        j = i;
      }
    }
    playerRefs = VOPlayer.remove(playerRefs, j);
    latestPlayerRef = null;

    this.fingerprintData.update(null, 0);
    this.licenseAttempted = false;
    reportExperience();

    clearSubtitles2();
    NUQ0MDk2QjI3RjBBNEIwMjkwN0Q5OUQ5MUUwNkM3NDg();
    this.clearSubtitles();
    this.cancelPendingTasks();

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
    if (mLock != null) {
      mLock = null;
    }

    // The casting session is released and dropped, so isCasting() and isPlaying() fall back to
    // local playback afterwards.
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

  /**
   * Background step of prepareAsync. On success it posts message 11001 to eventHandler2. Otherwise
   * it moves the state from PREOPENING back to CREATED.
   */
  private class OpenCheckThread extends Thread {
    @Override
    public void run() {
      if (preparePlayback()) {
        Handler handler = eventHandler2;
        if (handler != null) {
          Message msg = handler.obtainMessage(11001);
          eventHandler2.sendMessage(msg);
          // Returning here skips the rollback below.
          return;
        }
      }
      // Only rolls back if nothing changed the state meanwhile. A RELEASING state set by release()
      // is kept.
      if (InternalPlaybackState.PREOPENING == state) {
        state = InternalPlaybackState.CREATED;
      }
    }
  }

}
