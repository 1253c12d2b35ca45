package com.telvanex.voplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaCrypto;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Base64;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import com.telvanex.drm.VOMediaDrmAgent;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.DrmPersonalizer;
import com.telvanex.drm.impl.DrmSessionHandler;
import com.telvanex.drm.impl.VOMediaDrmManager;
import com.telvanex.exceptions.VOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.UUID;

public class VOPlayer {

	private static int drmIdPlayReadyA = 6;

	private boolean isOpened;

	private int currentTrackIndex = -1;

	private int lastVideoTrack = -1;

	private boolean isStopRequested = false;

	private FrameScheduler frameCallback = null;

	private PowerManager.WakeLock wakeLock = null;

	private float volume = 1.0F;

	private VOSystemInfo systemInfo = null;

	private boolean isTunnelPlayback = false;

	private int selectedVideoTrack = -1;

	private int selectedAudioTrack = -1;

	private int selectedTextTrack = -1;

	private Context appContext = null;

	private InternalPlaybackState state = InternalPlaybackState.CREATED;

	private MediaCrypto mMediaCrypto = null;

	private String[] customHeaders = null;

	private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;

	private EDrmEngineType drmEngine = EDrmEngineType.DefaultEngine;

	private boolean isLicenseAcquired = false;

	private DrmEventListener drmController = null;

	/**
	 * Url for DRM License Server to specify where to acquire license
	 */
	private String drmServerUrl = null;

	private String castUrl = null;

	private VOAdBannerManager adBannerManager = null;

	private Object castDevice = null;

	private boolean tunnelPlaybackUserSetting = true;

	private boolean activateWmkForClearContent = false;

	AdController adController = null;

	private String logTag;

	protected EventHandler eventHandler;

	private static class MultiViewConfigSnapshot {
		public int value = 0;

		public MultiViewConfigSnapshot() {
		}
	}

	public enum VoContentProtocolType {
		VOCONTENT_UNKNOWN,
		VOCONTENT_HTTP_HLS,
		VOCONTENT_HTTP_DASH,
		VOCONTENT_HTTP_SMOOTHSTREAMING,
		VOCONTENT_IPTV_RTP
	}

	private class VOLifecycleObserver implements LifecycleEventObserver {
		@Override
		public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
			VOPlayer player;
			boolean inBackground;
			// Only ON_STOP (background) and ON_START (foreground) are forwarded. Every other
			// lifecycle event is ignored.
			if (Lifecycle.Event.ON_STOP == event) {
				player = VOPlayer.this;
				inBackground = true;
			} else {
				if (Lifecycle.Event.ON_START != event) {
					return;
				}
				player = VOPlayer.this;
				inBackground = false;
			}
			player.onAppBackgroundChanged(inBackground);
		}
	}

	public enum EUniqueIdentifierType {
		VOPLAYER_ID, LEGACY_CSP_ID, LEGACY_QUICKPLAYER_ID, DEFAULT_ID, VOPLAYER_EXTENDED_ID, VOPLAYER_LONG_ID
	}

	public enum EDrmType {
		PLAYREADY, WIDEVINE, VODRM, FAIRPLAY, VERIMATRIX
	}

	public enum EDrmEngineType {
		DefaultEngine, Embedded, MediaDrm
	}

	public enum VOVolumeType {
		VOVolumeTypePlayer,
		VOVolumeTypeDevice
	}

	public enum VOMediaType {
		VOMediaTypeUnkwown,
		VOMediaTypeVideo,
		VOMediaTypeAudio
	}

	public enum DRMAgentVersion {
		UNKNOWN, VERSION_1, VERSION_2
	}

	/**
	 * Player states
	 */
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

	private enum WmkFlag {
		WMK_SURFACE_CHECKED,
		ENABLE_WMK_FOR_CLEAR_CONTENT
	}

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
	public enum VOPlayerSeverity {
		SEVERITY_INFO,
		SEVERITY_WARNING,
		SEVERITY_ERROR
	}

	/**
	 * Alert types enum
	 */
	public enum VOPlayerEnabledReports {
		REPORT_NONE,
		REPORT_CRASHES,
		REPORT_ERRORS,
		REPORT_ALL
	}

	//Voplayer internal playback state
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

	private class PersonalizationThread extends Thread {

		private boolean cancelled = false;

		protected VOPlayer player = null;

		public PersonalizationThread(VOPlayer mediaPlayerAGent) {
			this.player = mediaPlayerAGent;
		}

		private synchronized boolean isCancelled() {
			return cancelled;
		}

		public synchronized void cancel() {
			cancelled = true;
		}

		@Override
		public void run() {

			// Cancellation is only a flag polled between steps. A personalization already running
			// is not interrupted.
			if (isCancelled()) {
				return;
			}
			// Personalization runs only for the MediaDrm engine with PlayReady content. Every
			// other combination returns at once.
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

	private class LicenseThread extends Thread {

		private boolean cancelled = false;

		private VOMediaDrmAgent.EContentType contentType;

		public LicenseThread(VOMediaDrmAgent.EContentType contentType) {
			this.contentType = contentType;
		}

		private synchronized boolean isCancelled() {
			return cancelled;
		}

		private boolean prepareLicenseHeaders() {

			if (isCancelled()) {
				return false;
			}

			ByteBuffer keyId_local;
			switch (contentType) {
				case AUDIO:
					keyId_local = getAudioKeyBuffer();
					break;

				case VIDEO:
					keyId_local = getVideoKeyBuffer();
					break;

				default:
					return false;

			}

			if (keyId_local == null) {
				return false;
			}

			// Reading copies the remaining bytes and advances the position of the returned buffer.
			byte keyId[] = new byte[keyId_local.remaining()];
			keyId_local.get(keyId);

			boolean patched = false;
			if (customHeaders != null) {
				for (int i = 0; i < customHeaders.length; ++i) {
					String headerValue = customHeaders[i];
					if (headerValue.contains("${KEYID}")) {
						// the key id is written as an upper-case UUID
						ByteBuffer keyId_id = ByteBuffer.wrap(keyId);
						// The key id needs at least 16 bytes. The first 8 become the high half of
						// the UUID and the next 8 the low half. A shorter buffer throws
						// BufferUnderflowException, which nothing here catches.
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
					// Works backwards from the last "}#b64". The +5 and end += 5 are the lengths
					// of "#b64{" and "}#b64". For example "a#b64{xy}#b64" becomes "aeHk=".
					// String.replace swaps every equal section at once, not only this one.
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

					// Once patched is set it stays true for every later header. An unchanged
					// header is then written back as it is.
					if (patched) {
						customHeaders[i] = headerValue;
					}
				}
			}

			// Returns true if any header was rewritten. Only then does run() push the headers to
			// the cast device and the DRM session.
			return patched;

		}

		public synchronized void cancel() {
			cancelled = true;
		}

		@Override
		public void run() {

			// The cancel checks sit before each step with side effects: header push, init data
			// read and license request.
			if (isCancelled()) {
				return;
			}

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
					initData_local = getAudioBuffer();
					break;

				case VIDEO:
					initData_local = getVideoBuffer();
					break;

				default:
					return;
			}

			if (initData_local == null) {
				return;
			}

			byte initData[] = new byte[initData_local.remaining()];
			initData_local.get(initData);

			if (drmSession != null) {
				// This is captured before acquisition starts. onDrmEvent uses it to decide between
				// delivering MediaCrypto and posting a message.
				isLicenseAcquired = (drmSession.getLicenseState() != DrmSessionHandler.LicenseState.UNKNOWN);
				try {

					if (drmSession.isLicenseAcquisitionNeeded(initData, contentType)) {
						// The counter is raised before the listener is attached, so a completion
						// or error event never sees it below the acquisition it belongs to.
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

	private class DrmEventListener implements VOMediaDrmManager.OnDrmManagerListener {

		private boolean mediaCryptoPending = false;

		/**
		 * Incremented by registerLAEvent when an acquisition starts. Events 1, 2, 5 and 6
		 * decrement it.
		 */
		private int pendingLaEvents = 0;

		@Override
		public synchronized void onDrmEvent(int eventType) {
			int detail = 3002;
			Handler handler;

			switch (eventType) {
				case 1:
					if (!isLicenseAcquired) {
						if (isMediaCryptoPending()) {
							// The flag is cleared before MediaCrypto is fetched, so it is handed
							// over only once per pending request.
							setMediaCryptoPending(false);
							DrmSessionHandler drmSession = getDrmSessionHandler();
							if (drmSession != null) {
								mMediaCrypto = drmSession.getMediaCrypto();
								onMediaCryptoReady(mMediaCrypto);
							}
						}
					} else {
						Message msg = eventHandler.obtainMessage(200, 3000, 3002, null);
						eventHandler.sendMessage(msg);
					}

					unregisterLAEvent();
					return;

				case 2:
					unregisterLAEvent();
					// Playback is reset only when no acquisition is still outstanding and
					// MediaCrypto is still awaited.
					if (pendingLaEvents < 1 && isMediaCryptoPending()) {
						resetPlaybackPosition(3102);
					}
					return;

				case 3:
					handler = eventHandler;
					detail = 3001;
					break;

				case 4:
					if (!isLicenseAcquired) {
						handler = eventHandler;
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
					handler = eventHandler;
					detail = 3007;
					break;

				case 8:
					handler = eventHandler;
					detail = 3008;
					break;

				case 9:
					if (!isLicenseAcquired) {
						handler = eventHandler;
						detail = 3009;
						break;
					}
					return;

				default:
					return;
			}

			// Every posted DRM event uses what 200 and arg1 3000, with detail in arg2. Case 4
			// keeps the default 3002.
			Message msg = handler.obtainMessage(200, 3000, detail, null);
			eventHandler.sendMessage(msg);
		}

		public synchronized void registerLAEvent() {
			pendingLaEvents++;
		}

		public synchronized void unregisterLAEvent() {
			pendingLaEvents--;
		}

		/**
		 * True while at least one license acquisition has not reported back.
		 */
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

	private class PreopenCheckAltThread extends Thread {
		@Override
		public void run() {

			if (waitForSurface()) {
				Handler handler = eventHandler;
				if (handler != null) {
					Message msg = handler.obtainMessage(11002);
					eventHandler.sendMessage(msg);
					return;
				}
			}

			// A failed or unreported surface wait returns to CREATED only if nothing else moved
			// the state meanwhile, so a new open can start.
			if (InternalPlaybackState.PREOPENING == state) {
				state = InternalPlaybackState.CREATED;
			}
		}
	}

	private class OpenCheckThread extends Thread {
		@Override
		public void run() {

			if (preparePlayback()) {
				Handler handler = eventHandler;
				if (handler != null) {
					Message msg = handler.obtainMessage(11001);
					eventHandler.sendMessage(msg);
					return;
				}
			}

			// The same rollback as the surface check, for a failed playback preparation.
			if (InternalPlaybackState.PREOPENING == state) {
				state = InternalPlaybackState.CREATED;
			}
		}
	}

	private static final class PlayerHandler extends Handler {
		/**
		 * A weak reference keeps queued messages from holding the player alive. Messages arriving
		 * after it is collected are dropped.
		 */
		WeakReference<VOPlayer> mPlayerRef;

		public PlayerHandler(WeakReference<VOPlayer> mPlayerRef) {
			this.mPlayerRef = mPlayerRef;
		}

		@Override
		public void handleMessage(Message msg) {
			if (mPlayerRef.get() != null) {
				mPlayerRef.get().handleInternalMessage(msg);
			}
		}
	}

	private static final class HdmiAudioReceiver extends BroadcastReceiver {
		Context receiverContext = null;

		/**
		 * Starts as plugged, so an initial plugged report changes nothing. Only a change of state
		 * reaches the player.
		 */
		boolean lastPlugged = true;

		WeakReference<VOPlayer> mPlayerRef;

		/**
		 * Registers on the application context so the receiver does not hold a shorter-lived
		 * context.
		 */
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

		public void dispose() {
			if (receiverContext != null) {
				try {
					// unregisterReceiver throws IllegalArgumentException for a receiver that is
					// not registered. Clearing receiverContext afterwards makes a second dispose
					// skip this.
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
			// A missing plug-state extra defaults to 1, which counts as plugged.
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
}
