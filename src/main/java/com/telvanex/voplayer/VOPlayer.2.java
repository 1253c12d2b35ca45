package com.telvanex.voplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;

import com.telvanex.common.VOLibraryLoader;
import com.telvanex.common.VOLogger;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.PlayReadyAgent;
import com.telvanex.drm.impl.PlayReadyLicenseConfig;
import com.telvanex.drm.impl.VerimatrixAgent;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer {

	private VOSurfaceView surfaceView = null;
	private VOSurfaceView altSurfaceView = null;
	private boolean clearVideoViewAtReset = true;
	private boolean isStopRequested = false;
	private FrameCallbackHandler mFrameCallback = null; 
	private VOSystemInfo systemInfo = null; 
	private int codecType2 = 0;
	private boolean flagS = false; 
	private boolean castAvailable = false; 
	private int displayMode = 0; 
	private boolean adsEnabled = false; 
	private int cachedWidth = -1; 
	private int cachedHeight = -1; 
	private int audioTrackIndex = -1; 
	private int mSubtitleIndex = -1; 
	private String sourceUrl = null; 
	private boolean flagG = false; 
	private boolean flagH = false; 
	private Context appContext = null;
	/**
	 * Every player starts in CREATED; failed or abandoned opens return here.
	 */
	private PlayerState state = PlayerState.CREATED;
	private boolean released = false;
	private VOPlaybackSessionReport sessionReport = null;
	private int retryCount = 0;
	private boolean preparationComplete = false;
	private boolean mIsStopping = false;
	private VOFingerprintData fingerprintData = null;
	private int mSelectedAlternate = 0;
	private boolean debugFlag = false;
	private VOVRManager mVrManager = null;
	private final Object surfaceLock = new Object();
	private final Object mDrmLock = new Object();
	private boolean mVideoEnabled = false;
	private boolean mOpenGlEnabled = false;
	private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
	private EDrmEngineType drmEngine = EDrmEngineType.DefaultEngine;
	private PlayReadyAgent playReadyAgent = null;
	private PlayReadyLicenseConfig drmAgentC = null;
	private VerimatrixAgent verimatrixAgent = null;
	private ArrayList<LicenseThread> drmThreads = null;
	private DrmEventListener drmController = null;
	private Object castDevice = null;
	private boolean autoPlay = true; 
	private boolean adActive = false;
	private AdRequestOptions adRequestOptions = null;
	AdController adController = null;
	private Handler mMainHandler = null;
	private HdmiAudioReceiver mBroadcastReceiver = null;
	protected EventHandler eventHandler2;
	private CopyOnWriteArraySet<OnPreparedListener> preparedListeners;
	private CopyOnWriteArraySet<OnBufferingUpdateListener> bufferingListeners;
	private CopyOnWriteArraySet<OnDownloadUpdateListener> downloadListeners;
	private CopyOnWriteArraySet<OnCompletionListener> completionListeners;
	private CopyOnWriteArraySet<OnSeekCompleteListener> seekListeners;
	private CopyOnWriteArraySet<OnErrorListener> errorListeners;
	private CopyOnWriteArraySet<OnInformationListener> infoListeners;
	private CopyOnWriteArraySet<OnVideoSizeChangedListener> mVideoSizeListeners;
	private String logTag; 
	private static WeakReference latestPlayerRef;
	private static WeakReference[] playerRefs;
	private static AudioManager audioManager = null;
	private static String drmDataPath = null;
	private static int appVersion = 0; 
	private static int debugLevel = 3; 
	private static int drmIdVerimatrix = 8; 
	private static boolean libraryLoaded = false; 
	private static int instanceCounter = 0; 

	static {
		// load the native library and initialize it once loaded
		if (true == (libraryLoaded = VOLibraryLoader.loadLibrary())) {
			// Native initialization runs only if the library loaded, and libraryLoaded keeps that
			// result.
			NDYwNDFFQkEzOEQzNDY1NEIxMTI0NjlFNTc0NjNFQUE();
		}
	}

	static Boolean crashReportingEnabled = false; 
	private static boolean glRenderDisabled = false; 
	private static String primaryCharset = "Cp1252"; 
	private static String sLastWarning = "UTF-16LE"; 
	private static String sLastInfo = "UTF-8"; 
	private static String responseCharset = "UTF-8"; 
	private static String fallbackCharset = "Cp1252"; 

	// locale names and their matching charsets, index by index
	private static final String[] localeNames = { "Default - Unknown", "cs-CZ", "da-DK", "de-AT", "de-BE", "de-CH", "de-DE", "de-LI", "de-LU", "el-GR", "en-AU", "en-BE", "en-BW", "en-BZ", "en-CA", "en-GB", "en-HK", "en-IE",
			"en-IN", "en-JM", "en-MH", "en-MT", "en-NA", "en-NZ", "en-PH", "en-PK", "en-SG", "en-TT", "en-US", "en-US2", "en-VI", "en-ZA", "en-ZW", "es-ES", "es-US", "fr-BE", "fr-CA", "fr-CH", "fr-FR", "fr-LU", "fr-MC",
			"it-CH", "it-IT", "ja-JP", "ko-KR", "nb-NO", "nl-BE", "nl-NL", "pl-PL", "pt-BR", "pt-PT", "ru-RU", "sv-SE", "tr-TR", "zh-CN", "zh-HANS", "zh-HANT", "zh-TW" };
	/**
	 * This array is index-aligned with localeNames, and both hold 58 entries. For example, index
	 * 43 pairs "ja-JP" with "MS932", so both arrays must stay the same length and order.
	 */
	private static final String[] localeCharsets = { "UTF-8", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
			"Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
			"Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "MS932", "MS949", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
			"gb2312", "gb2312", "big5", "big5" };

	public enum EDrmEngineType {
		DefaultEngine,
		Embedded,
		MediaDrm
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
	
	private static enum WmkFlag {
		WMK_SURFACE_CHECKED,
		ENABLE_WMK_FOR_CLEAR_CONTENT
	}
	
	private static enum PlayerState {
		CREATED,
		PREOPENING,
		OPENING,
		PREPARED,
		PLAYING,
		PAUSED,
		BUFFERING,
		STOPPED,
		RELEASING;
	}
	
	public static enum DebugOption {
		DBG_OPT_FORCE_MIN_INFO, 
		DBG_OPT_OUTPUT_TO_FILE,
		DBG_OPT_SHOW_PLAYER_INFO,
		DBG_OPT_DISABLE_PROGUARD_CHECK
	}
	

	private class PreopenCheckAltThread extends Thread {
		@Override
		public void run() {
			// Message 11002 is posted only when the wait succeeded and a handler exists. Otherwise
			// PREOPENING returns to CREATED.
			if ((true == waitForSurface()) && (null != eventHandler2)) {
				// hand the next step over to the event handler
				Message m = eventHandler2.obtainMessage(11002);
				eventHandler2.sendMessage(m);
				return;
			}
			if (PlayerState.PREOPENING == state) {
				state = PlayerState.CREATED;
			}
		}
	}
	
	private class OpenCheckThread extends Thread {
		@Override
		public void run() {
			if ((true == preparePlayback()) && (null != eventHandler2)) {
				Message m = eventHandler2.obtainMessage(11001);
				eventHandler2.sendMessage(m);
				return;
			}
			if (PlayerState.PREOPENING == state) {
				state = PlayerState.CREATED;
			}
		}
	}

	private VOPlayer() {
	}

	public VOPlayer(Context context) throws SecurityException {

		// The counter is read before it is incremented, so the first player is tagged
		// "VOPlayer#0".
		logTag = new String("VOPlayer#" + (instanceCounter++));

		crashReportingEnabled = VOCrashReporter.init(context);
		if (crashReportingEnabled) {
			VOCrashReporter.logEvent(logTag, "java5");
			VOCrashReporter.sendPendingCrashReport();
		}

		Looper looper;
		// Both handlers run on the main looper, so messages posted from worker threads are handled
		// on the main thread.
		if ((looper = Looper.getMainLooper()) != null) {
			eventHandler2 = new EventHandler(this, looper, logTag + "$EventHandler");
			mMainHandler = new Handler(looper);
		} else {
			eventHandler2 = null;
		}

		// Without an event handler the constructor fails instead of returning a player that cannot
		// deliver events.
		if (eventHandler2 == null) {
			throw (new IllegalStateException());
		}

		// latestPlayerRef is static and points to the newest player. The weak reference lets the
		// native side reach the player without keeping it alive.
		latestPlayerRef = new WeakReference(this);
		if (playerRefs != null) {
			// Each construction adds one entry, so after three players the array holds three weak
			// references. Cleared references are not removed here.
			playerRefs = Arrays.copyOf(playerRefs, playerRefs.length + 1);
			playerRefs[playerRefs.length - 1] = latestPlayerRef;
		} else {
			playerRefs = new WeakReference[1];
			playerRefs[0] = latestPlayerRef;
		}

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
		systemInfo.codecTypeException = -1;
		adRequestOptions = new AdRequestOptions();
		
		// check whether the Cast framework is available
		castAvailable = true;
		// Loading the class only checks whether the Cast library is present; any failure marks
		// cast as unavailable.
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
			// Only these two statuses are reported. Any other DRM initialization failure is
			// ignored and construction continues.
			if ((VOStatusCode.ERROR_SECURITY_MISSING_PERMISSION == ex.getStatus()) || (VOStatusCode.ERROR_OPERATION_ABORTED == ex.getStatus())) {
				// report the error immediately
				reportException(ex);
			} 
		}
		
		this.mBroadcastReceiver = new HdmiAudioReceiver(this);
		
		this.drmThreads = new ArrayList<LicenseThread>();
		this.drmController = new DrmEventListener();
		
		VOCrashReporter.logEvent(logTag, "java9");
	}

	private void configureDrmLicense() {
		// The released flag is checked before and after the license setup; every released path
		// leaves state at CREATED.
		if (true != released) {
			setDrmType(drmType, drmEngine);
			try {
				// MediaDrm takes its license data from getDrmAgent. Other engines use
				// playReadyAgent first and drmAgentC only when it is null, and then apply
				// verimatrixAgent on top whatever the DRM type.
				switch (drmEngine) {
					case MediaDrm:
						DrmAgent agent = getDrmAgent();
						if (agent != null) {
							String urlParams = agent.getLicenseAcquisitionURLParameters();
							String licenseServerURL = agent.getLicenseAcquisitionURL();
							// The parameters are appended only when they are non-empty.
							if ((urlParams != null) && (urlParams.length() > 0)) {
								licenseServerURL += urlParams;
							}
							setPendingSecondaryUrl(licenseServerURL);

							String licenseServerCookies = agent.getLicenseAcquisitionCookies();
							setCookies(licenseServerCookies);
							
							String[] customReqProperties = agent.getLicenseAcquisitionCustomHeaders();
							setCustomHeaders(customReqProperties);
						}
						break;
						
					default:
						if (drmType == DrmAgent.EDrmType.DRM_TYPE_PLAYREADY) {
							if (playReadyAgent != null) {
								setPendingSecondaryUrl(playReadyAgent.getLicenseAcquisitionURL());
								setCastUrl(playReadyAgent.getLicenseAcquisitionCustomData());
								setDrmServerUrl(playReadyAgent.getLicenseAcquisitionURLParameters());
								String licenseServerCookies = playReadyAgent.getLicenseAcquisitionCookies();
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
				// Any failure while applying license settings sends error 0 and returns without
				// changing state.
				sendErrorMessage(0);

				return;
			}
			if (true != released) {
				
				if (null != surfaceView) {
					try {
						// Render-mode failures are ignored so that opening can continue.
						surfaceView.setRenderMode(RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(systemInfo, codecType2, false),eventHandler2);
					}
					catch (Exception ex) {
						// do nothing if exception occurs
					}
				}

				if ( true == released ) {
					state = PlayerState.CREATED;
				} 
			} else {
				state = PlayerState.CREATED;
			}
		} else {
			state = PlayerState.CREATED;
		}
	}
	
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
				// OPENING is set before the native open, so a failure after this point no longer
				// counts as PREOPENING.
				state = PlayerState.OPENING;
				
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
				int status = 0;
				try {
					// try to extract status from exception
					String[] tokens = ex.getMessage().split("status=0x");
					if (null != tokens) {
						// The text after "status=0x" is parsed in base 10: "...status=0x12" gives
						// 12, while "1A" throws and leaves 0. A message without that marker gives
						// a single token, and a null message throws; both also leave status at 0.
						status = Integer.parseInt(tokens[1]);
					}
				} catch (Exception e) {
					// keep the default status
				}
				sendErrorMessage(status);
			}
		}
		// not ready to prepare?
		if ( PlayerState.PREOPENING == state) {
			state = PlayerState.CREATED;
		}
	}
	
	private boolean preparePlayback() {
		// This runs on OpenCheckThread, so release can happen between steps. Each released check
		// returns false, and the thread then does not post message 11001.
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
		codecType2 = -1;
		systemInfo = VOSystemInfoRetriever.getSystemInfo(appContext);
		
		if (true != isStopRequested) {
			// select the codec type
			if ((mSelectedAlternate > 0) && (true == isFeatureSupported(mSelectedAlternate))) {
				codecType2 = mSelectedAlternate;
			} else if ( EDrmEngineType.MediaDrm == drmEngine) {
				codecType2 = 7;
			} else if ((true == systemInfo.isEmulator) && (VOUtils.SDK_INT < 23)) {
				codecType2 = 5;
			} else if (true == systemInfo.isTV && isFeatureSupported(7) 
							&& ((0 == systemInfo.codecTypeException) || (!isFeatureSupported(systemInfo.codecTypeException)))) {
				codecType2 = 7;
			} else if ((null != mVrManager) && (VOVRManager.Mode.OFF != mVrManager.getMode()) && 
						((isFeatureSupported(8)) && (!isStopRequested) && 
							((7 == systemInfo.codecTypeException) 
							|| (1 == systemInfo.codecTypeException) 
							|| (0 == systemInfo.codecTypeException)))) {
				codecType2 = 8;
			}
		} else {
			// When stop was requested, both the exception value and the codec type are forced to
			// 7.
			systemInfo.codecTypeException = 7;
			codecType2 = 7;
		}
	
		if (QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY()) {
			// Under this condition a 1 in either value is replaced by 7.
			if ((1 == systemInfo.codecTypeException) 
					|| (1 == codecType2)) {
				codecType2 = 7;
			}
		}
	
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
		QzdGRkY0NjFENTdBNDQ5RDk1NkRGQjRGMjAyOTYwOTc(systemInfo, codecType2);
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

		// These flags are set only after every step finished without a release.
		preparationComplete = true;
		mIsStopping = true;

		return true;
	}
	
	private boolean waitForSurface() {
		if (true == released) {
			return false;
		}
	
		// Below API 16, or with no surface view, nothing is awaited and the result depends only on
		// the released flag.
		if ((Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) && (null != surfaceView)) {
			// The cast does not affect the test; this is only a null check.
			if (null != (TextureView) surfaceView.getTextureView()) {
	
				synchronized (surfaceLock) {
	
					// let's wait for Surface readiness, max 5s
					try {
						int n = 0;
						// The wait ends after at most 50 waits of 100 ms, about 5 s. The method
						// then returns true whenever the player is not released, so a true result
						// does not mean the surface became ready.
						while ((false == isTextureViewReady()) && (n < 50)) {
							// wait(100) releases surfaceLock while sleeping, so a notify on
							// surfaceLock from another thread ends the wait early. An interrupt
							// ends the whole wait without error.
							surfaceLock.wait(100);
							++n;
						}
					} catch (InterruptedException e) {
					}
				}
			} else if (null != surfaceView.getSurface()) {
				// let's wait for Surface readiness, max 5s
				
				mVideoEnabled = true;
				// This branch waits on mDrmLock, not surfaceLock, so a wake-up for it must notify
				// mDrmLock. mVideoEnabled is true only while this wait is running.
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
			} else if (8 == RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(systemInfo, codecType2, false)) {
	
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
	
}
