package com.telvanex.voplayer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.DrmPlugin;
import com.telvanex.drm.impl.DrmPluginImpl;
import com.telvanex.drm.impl.DrmSessionHandler;
import com.telvanex.exceptions.VOException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer {

	/**
	 * setDrmType passes the ordinal, so the order of these constants is significant.
	 */
	static public enum EDrmEngineType
	{
		DefaultEngine,
		Embedded,
		MediaDrm
	}

	private static Vector<VOPlayer> instances = new Vector<VOPlayer>();

	private static int appVersion = 0;

	private static int defaultMode = 2;

	private static boolean glRenderDisabled;

	private Surface mSurface;

	private int lastVideoTrack = -1;
	private int lastAudioTrack = -1;

	private VOSurfaceView surfaceView = null;
	private VOTIFVideoOverlayView overlayView = null;
	private VOSurfaceView altSurfaceView = null;
	private VOSurfaceViewOpenGL glSurfaceView = null;

	private Object mLock = null;
	
	private boolean isStopRequested = false;
	
	private VOSystemInfo systemInfo = null;
	
	private	int codecType2 = 0;
	private int codecsType = -1;

	private boolean iptvEnabled = false;
	
	private int displayMode = 0;
	
	private boolean adsEnabled = false;
	private boolean flagG = false;

	private Context appContext = null;

	private VOPlaybackSessionReport sessionReport = null;
	
	TimerTask liveLatencyTask = null;

	private boolean flagR = false;
	private boolean mIsFinished = false;
	
	private boolean hasOverlay = false;	
	private boolean forcedFlag = false;
	private boolean debugLive = false;

	private String[] cookies = null;	
	private String[] customHeaders = null; 

	private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;

	private DrmSessionHandler playReadyAgent = null;
	
	private int errorCode = 0;
	
	private boolean drmPreparing = false;
	
	private String castUrl = null;
	private String drmCredential = null;
	
	private VOAdBannerManager adBannerManager = null;
	
	private Object castDevice = null;
	private String fingerprintOptions = null;

	private boolean featureEnabled = true;
	private boolean featureActive = false;

	PlayerDelegate playerDelegate = null;

	private Lifecycle lifecycle = null;

	private String logTag;

	protected EventHandler eventHandler2;

	private CopyOnWriteArraySet<OnPreparedListener> onPreparedListeners;
	
	/**
	 * Only the ordinal is passed on in setWmkStep, so reordering these constants changes the step
	 * that is reported.
	 */
	private enum WmkFlag {
		WMK_SURFACE_CHECKED,
		ENABLE_WMK_FOR_CLEAR_CONTENT
	};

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
	 * Event 2201 clears subtitles even when no overlay is present. Every other event is dropped
	 * without an overlay.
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
		// A subtitle is fetched only for 2100. Other events, or a decoding failure, pass null to
		// the views.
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
	
	private void setDrmType(DrmAgent.EDrmType aDrmType, VOPlayer.EDrmEngineType aEngineType) {
		// just save inside and raise event to java
		drmType = aDrmType;

		MzQ5MkI2OTQxQ0UwNDgyQUExQjg3QjFDNUZGQzgxODM(aDrmType.ordinal(),aEngineType.ordinal());
		
		if (castDevice != null) 
			((CastingSession)castDevice).setDrmType(aDrmType);
	}

	/**
	 * The first nonzero code is kept: once errorCode is set, later exceptions reuse it instead of
	 * being mapped again. While DRM is preparing, the code goes to resetPlaybackPosition and
	 * errorCode is left untouched.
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
	 * The surface view takes priority over the overlay. A null fpData sends a null buffer with all
	 * values 0. Exceptions are swallowed only on the surface-view path.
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
	 * With ads disabled, a non-null view is only stored. A null view still goes through the
	 * release path below.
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
				
				// Only watermark flags 0 and 1 drop the OpenGL view. Other values keep it.
				if (0 == wmkFlag || 1 == wmkFlag) {
					glSurfaceView = null;
				}
				
				mSurface = null;
				
				OThBQTI5QkYzNkI5NDJGNDkxRERGNzM3Qjg1RjAzODE(systemInfo, codecType2);				
			}
		} else {
			int surfaceType = RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(systemInfo, codecType2, false);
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
						
						// Type 8 is set later, from the renderer texture in the flag-0 branch, not
						// here.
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
			
			if (0 == wmkFlag) {
				// On API 16 and above, when the check passes, only a surface built in this block
				// is applied.
				if (16 <= systemInfo.androidVersion
						&& QkUxQTcyRjI0QjU4NDMzM0IyNzlBNkExMUZDNEZFMUU(systemInfo, codecType2)
						) {
					// only a surface prepared here is set
					executeSetSurface = false;
					
					if (7 == surfaceType) {
						// surface use
						mLock = null;
						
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
						if (null != mLock) {
							try {
								aSurfaceView.attachSurfaceTexture(eventHandler2, mLock);
							} catch (IllegalArgumentException | NullPointerException e) {
							}
						} else {
							SurfaceTexture texture;
							
							try {
								texture = ((TextureView)aSurfaceView.getTextureView()).getSurfaceTexture();
								mLock = texture;
							} catch (NullPointerException npe) {
								// Early returns here skip changeDisplayMode and the final
								// releaseSurface.
								return;
							}
							
							if (null == texture) {
								return;
							}
						}
						
						if (isTextureReady()) {
							mSurface = new Surface((SurfaceTexture)mLock);
							executeSetSurface = true;
						}
					} else {
						// Surface types other than 7, 1 and 8 return without setting a surface or
						// display mode.
						if (8 != surfaceType) {
							return;
						}
						
						if (null != glSurfaceView) {
							VOSurfaceViewOpenGL.RendererTexture rendererTexture = glSurfaceView.getRendererTexture();
							
							if (null == rendererTexture) {
								try{
									aSurfaceView.attachOpenGLCallback(eventHandler2);
								} catch (IllegalArgumentException | NullPointerException iae) {									
									
								}
							} else {
								mLock = rendererTexture;
								
								mSurface = new Surface((SurfaceTexture)mLock);
								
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
				OThBQTI5QkYzNkI5NDJGNDkxRERGNzM3Qjg1RjAzODE(systemInfo, codecType2);
				
				// The previously applied view is detached once a different view takes over. From
				// then on, a deleted renderer no longer triggers the call in onRendererDeleted.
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
		
		// Runs on every path that does not return early, including the null-view path.
		this.releaseSurface();
	}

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
		
		// Widths are masked to their low 28 bits before comparing. A requested width more than
		// 4150 above the current one is rejected, e.g. 1000 to 5200 (gap 4200), while 1000 to 5100
		// passes.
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
				// Reset so that only the child directly below a watermark is size-checked.
				preceding = null;
			}
		}
		
		
		// A container with no watermark view at all also raises the surface event.
		if (false == isWmk) {
			sendSurfaceEvent();
			
			return;
		}
		
		// Reached only when every check passed.
		setWmkStep(WmkFlag.WMK_SURFACE_CHECKED);
	}
	
	private void setCookies(String[] _cookies) {
		this.cookies = _cookies;
		
		if (castDevice != null) 
			((CastingSession)castDevice).setCookies(_cookies);
		
		// Cookies always reach the casting session, even when null. The header is generated only
		// with both an agent and cookies present.
		if (playReadyAgent!=null && cookies!=null)
			MzkwNDdDNERCNjlBNDM1MTg1RDIzMzNBRTg5MEI4OUQ(playReadyAgent.generateCookiesHeader(_cookies));
	}
	
	private void setCustomHeaders(String[] _customHeaders) {
		this.customHeaders = _customHeaders;
		
		if (castDevice != null)
			((CastingSession)castDevice).setCustomHeaders(_customHeaders);
		
		if (playReadyAgent!=null && customHeaders!=null)
			for (int i=0;i<customHeaders.length;++i){
				// Null entries are skipped individually. Each remaining header is passed on
				// separately.
				if(customHeaders[i] != null) {
					RjVDMDU0MDhDMzlFNDA0QTg4OTQ1N0ExQkUxQTk1Q0E(customHeaders[i]);
				}
			}
	}
	
	/**
	 * Synchronized because it deletes files and checks the shared instance list.
	 */
	private static synchronized boolean prepareNativeLibrary(Context context, boolean performObfuscation, boolean isTest, boolean isSTBFlavor) {
		
		File myFilesDir = null;
        boolean isNewVersion = false;
		
		isNewVersion = isPlatformBenchmarkUpToDate(context);
		
		// When the benchmark is not current, the cached codec experience files are deleted so they
		// are rebuilt.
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
		// Outside tests, this refuses to run while any player instance exists.
		if ((false == isTest) && (instances.size()>0)) {
			return false;
		}

		myFilesDir = context.getFilesDir();
		if (null != myFilesDir) {
			// Retrieve system information
			VOSystemInfo systemInfo = VOSystemInfoRetriever.getSystemInfo(context);
			
			retrieveSdkInternalVersion(context);
			
			if (!N0UxMEYyODI1QkE0NDNCN0JDMTExQzZCQjhEODE4QjY("lib.so", myFilesDir.getAbsolutePath()+"/", systemInfo.screenWidth,systemInfo.screenHeight,isSTBFlavor)) {
				return false;
			}
			
			onNativeLibraryLoaded(context);
			
			return true;
		} 
		
		// Also false when the app has no files directory.
		return false;
	}
	
	/**
	 * Returns true for every code handled here, even when nothing was rendered. False means the
	 * code is not handled here. For 20001, object is {int[]{item}, int[]{width, height, pitch,
	 * viewPortX}, byte[] frame}.
	 */
	private static boolean dispatchNativeEvent(VOPlayer player, int languageEventCode, Object object) {
		switch(languageEventCode) {
		case 20001:
			if (null != object) {
				if (null != player.surfaceView && false == player.iptvEnabled) {
					Object[] objectArray = (Object[])object;
					int itemLevel2 = ((int[])(objectArray[0]))[0];
					int videoWidth;
					int videoHeight;
					int videoPitch;
					int viewPortX;
					videoWidth = ((int[])(objectArray[1]))[0];
					videoHeight= ((int[])(objectArray[1]))[1];
					videoPitch= ((int[])(objectArray[1]))[2];
					viewPortX= ((int[])(objectArray[1]))[3];
					
					byte[] videoBuffer = (byte[])objectArray[2];
					
					if (!player.surfaceView.renderVideoFrame(itemLevel2, videoBuffer, videoWidth, videoHeight, videoPitch,viewPortX)) {
						player.sendSurfaceEvent();
					}
				}
			}
			return true;

		case 20002:
		case 20003:
		case 20004:
		// Here object is an int[] whose first element is passed on along with the event code.
		case 20008:
			if (null != player.surfaceView && false == player.iptvEnabled
					&& !player.surfaceView.notifyStreamEvent(((int[])object)[0],languageEventCode)) {
				player.sendSurfaceEvent();
			}
			return true;

		// For 20007, object is {int[]{item}, byte[] buffer}.
		case 20007:
			if (null != object) {
				if (null != player.surfaceView && false == player.iptvEnabled) {
					Object[] objectArray = (Object[])object;
					int itemLevel2 = ((int[])(objectArray[0]))[0];
					
					if (!player.surfaceView.renderBuffer((byte[])objectArray[1], itemLevel2)) {
						player.sendSurfaceEvent();
					}
				}
			}
			return true;

		default:
			return false;
		}
	}
	
	/**
	 * True if input contains any pattern. An empty array gives false.
	 */
	private static boolean contains(String input, String[] patterns) {
		for(int i=0;i<patterns.length;i++) {
			if (input.contains(patterns[i])==true) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns 0 when the package is not found, leaving appVersion unchanged.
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
	
	/**
	 * Asset paths are copied into a single fixed file, overwriting any previous copy. Any other
	 * path, or an IOException, returns the input unchanged.
	 */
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
				// Stops on a read of 0 as well as at end of stream.
				while ((length = is.read(buffer)) > 0)
					os.write(buffer, 0, length);

				os.close();
				is.close();
				
				zipFile = outPath;
			} catch (IOException e) {}
		}
		
		return zipFile;
	}

	private void onVideoSizeEvent(int what,int aExtraParam) {
		reportEvent(what,aExtraParam);
		
		// The event is reported first. On a 1002 change, aspect ratio and display mode are
		// reapplied to whichever view exists.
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
	 * Returns lastVideoTrack, -1 by default, unless both checks fail. In that case screen heights
	 * below 720 become 640, e.g. 600 gives 640 and 1080 stays 1080.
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
	
	private String buildPluginInfo(String aUrl) {
		DrmPlugin plugin = new DrmPluginImpl(appContext,this);
		
		// build debug plugin info string...
		String pluginLevelString = plugin.isSupported() ? plugin.getMaxSecurityLevelString() : "NA";
		String typeString = classifyStreamType(aUrl);
		String ret = new String("Plugin:"+pluginLevelString+" "+"Native:"+typeString);		
		
		return ret;
	}
	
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
				// The duration is divided by 1000 with truncation, e.g. 125500 gives 125.
				sessionReport.newValue("content_duration",getDuration()/1000);
				sessionReport.updateStreamDuration(getDuration());
			}
		} 
		
		if (1100 == what) {
			if (0 == aExtraParam) {
				// The start-failure check runs only for the first 1100/0 event.
				if (false == mIsFinished) {
					sessionReport.checkVideoStartFailure();
				}
				
				mIsFinished = true;
			}
		}
	}
}
