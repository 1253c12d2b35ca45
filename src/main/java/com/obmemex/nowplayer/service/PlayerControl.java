/*
 * Drives playback of live channels, VOD and the VE and SVOD purchase flows through one shared
 * instance that holds a single request at a time in its fields. A checkout call stores the
 * request, runs the 3G and classification prompts, then asks NowPlayerRequest to update the
 * session. When didUpdateSession reports a checkout, the stored video type picks the live, VOD, VE
 * or SVOD request, and the result comes back to checkoutPlaylist as a response code plus
 * playlists. Success goes through handlePlaylists and playNext, which play slate entries before
 * the main one; the main entry waits for a ProxyServerControl token unless the service is FTA.
 * Failures are shown through errorControl, and abandoning a flow calls
 * resetAllHandlerAndProperties, which cancels the refresh and duration timers and clears the
 * stored request.
 */
package com.obmemex.nowplayer.service;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowid.activity.NowIDBindingActivity;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.activity.DeviceRegisteredWebFragment;
import com.obmemex.nowplayer.activity.LiveChannelPlayerFragment;
import com.obmemex.nowplayer.activity.NXPVideoPlayerFragment;
import com.obmemex.nowid.activity.NowIDLoginActivity;
import com.obmemex.nowplayer.activity.ProductSubscriptionWebFragment;
import com.obmemex.nowplayer.activity.SettingActivity;
import com.obmemex.nowplayer.activity.SettingNowIDActivity;
import com.obmemex.nowplayer.activity.VECheckOutFragment;
import com.obmemex.nowplayer.activity.VEProgramFragment;
import com.obmemex.nowplayer.activity.VESVODProgramFragment;
import com.obmemex.nowplayer.activity.VideoPlayerActivity;
import com.obmemex.nowplayer.activity.VideoPlayerFragment;
import com.obmemex.nowplayer.app.NowPlayerApplication;
import com.obmemex.nowplayer.parentalcontrol.ParentalControlFirstTimeActivity;
import com.obmemex.nowplayer.parentalcontrol.ParentalControlPasswordActivity;
import com.obmemex.nowplayer.programs.LiveChannel;
import com.obmemex.nowplayer.utils.Constants;
import com.obmemex.nowplayer.utils.MyAlertDialog;
import com.obmemex.nowplayer.utils.Preference;
import com.obmemex.nowplayer.utils.SettingLanguage;
import com.obmemex.nowplayer.utils.StreamInfo;
import com.obmemex.nowplayer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that receives callbacks from NowPlayerRequest, ProxyServerControl, WebTVRequest and
 * its own MyAlertDialog prompts. The checkout methods write into the same fields, so starting a
 * new checkout overwrites whatever request was stored before.
 */
public class PlayerControl implements NowPlayerRequest.Callback,
		ProxyServerControl.Callback, MyAlertDialog.Callback,
		WebTVRequest.Callback {

	/**
	 * Listener told through playerIsFinished each time resetAllHandlerAndProperties runs; the
	 * reset then sets the reference to null, so a listener must register again for the next
	 * playback.
	 */
	public static interface Callback {
		public void playerIsFinished();
	}

	private Callback callback;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void removeCallback() {
		this.setCallback(null);
	}

	/**
	 * Receives the raw response or error code from checkoutPlaylist and nowplayerError, e.g.
	 * SUCCESS, INVALID_PRICE or a request error code, so a VE screen can react; unlike callback, a
	 * reset does not clear it.
	 */
	public static interface VECallback {
		public void veCheckOutFinished(String Code);
	}

	private VECallback veCallback = null;

	public void setVECallback(VECallback callback) {
		this.veCallback = callback;
	}

	public void removeVECallback() {
		this.setVECallback(null);
	}

	/**
	 * Notified when the parental-lock check for a stored playlist returns SUCCESS, just before
	 * handlePlaylists starts playback; a reset does not clear it either.
	 */
	public static interface VEPlayMovieCallback {
		public void veMovieReady();
	}

	private VEPlayMovieCallback vePlayMovieCallback = null;

	public void setVEPlayMovieCallback(VEPlayMovieCallback callback) {
		this.vePlayMovieCallback = callback;
	}

	public void removeVEPlayMovieCallback() {
		this.setVEPlayMovieCallback(null);
	}

	private final static String TAG = PlayerControl.class.getSimpleName();

	/**
	 * Fragment tags for MyAlertDialog prompts; onClickOKButton and onClickCancelButton branch on
	 * these tags, so each must stay distinct from the other tag strings routed there, such as
	 * VodNormalEnd or GeoCheckFail.
	 */
	private static final String ALERT_SUBSCRIBE = "aSubscribe";
	private static final String ALERT_PROMPT_FOR_MATURE = "aMature";
	private static final String ALERT_PROMPT_FOR_R18 = "aR18";

	/**
	 * Grace factor for the main VOD watchdog: movieDuration schedules VodIdleTooLong at this
	 * multiple of the reported duration.
	 */
	public static final double VOD_LIMIT_MULTIPLIER = 1.5;

	private static PlayerControl instance = null;
	/**
	 * False while slate entries play. playMainVideo sets it before starting index 0, and once it
	 * is true the next playNext shows the end dialog instead of advancing. It also gates the proxy
	 * timer pause and resume and both duration watchdogs.
	 */
	private boolean isMainVideoPlayed;
	private String channelNo;
	/**
	 * Chooses the checkout request in didUpdateSession and which response codes checkoutPlaylist
	 * honours; it is null after a reset.
	 */
	private Constants.VideoType videoType;
	private String classification;
	private String libraryId;
	private String contentProviderId;
	/**
	 * Host fragment used for dialogs, activity starts and fragment transactions. It must be set
	 * before any checkout, and resets leave it in place.
	 */
	private SherlockFragment fragment;
	/**
	 * When false, errorControl parks the error code on the player fragment instead of showing a
	 * dialog; each checkout entry sets it back to true.
	 */
	private boolean videoFragmentRunning = true;
	/**
	 * Session refresh period in milliseconds, derived in didUpdateSession; -1 after a reset.
	 */
	private int refereshUpdateSessionTimeInterval;

	/**
	 * Response codes, compared case-insensitively against checkout and parental-lock results.
	 */
	public static final String PARAM_CHECKOUT_SUCCESS = "SUCCESS";
	public static final String PARAM_CHECKOUT_NEED_SUB = "NEED_SUB";
	public static final String PARAM_CHECKOUT_NOT_ACTIVATED = "NOT_ACTIVATED";
	public static final String PARAM_CHECKOUT_NOT_LOGIN = "NOT_LOGIN";
	public static final String PARAM_CHECKOUT_INTERNAL_ERROR = "INTERNAL_ERROR";
	public static final String PARAM_CHECKOUT_BINDING_NOT_FOUND = "BINDING_NOT_FOUND";
	public static final String PARAM_CHECKOUT_ACCOUNT_NOT_REGISTERED = "ACCOUNT_NOT_REGISTER";
	public static final String PARAM_CHECKOUT_DEVICE_NOT_REGISTERED = "DEVICE_NOT_REGISTER";
	public static final String PARAM_CHECKOUT_FIRST_TIME_SETUP = "FIRST_TIME_SETUP";
	public static final String PARAM_CHECKOUT_NO_PIN = "NO_PIN";
	public static final String PARAM_CHECKOUT_INVALID_PIN = "INVALID_PIN";

	public static final String PARAM_CHECKOUT_DUPLICATE_MACHINE_NAME = "DUPLICATE_MACHINE_NAME";
	public static final String PARAM_CHECKOUT_NO_MACHINE_NAME = "NO_MACHINE_NAME";
	public static final String PARAM_CHECKOUT_INVALID_CHECKOUT_PASSWORD = "INVALID_CHECKOUT_PASSWORD";
	public static final String PARAM_CHECKOUT_PERMIT_EXPIRED = "PERMIT_EXPIRED";
	public static final String PARAM_CHECKOUT_CONCURRENT_PLAYING = "CONCURRENT_PLAYING";
	public static final String PARAM_CHECKOUT_CONCURRENT_PURCHASE = "CONCURRENT_PURCHASE";
	public static final String PARAM_CHECKOUT_SD_PROFILE_PLAY_HD = "SD_PROFILE_PLAY_HD";
	public static final String PARAM_CHECKOUT_INVALID_PRICE = "INVALID_PRICE";
	public static final String PARAM_CHECKOUT_PRODUCT_NOT_FOUND = "PRODUCT_NOT_FOUND";
	public static final String PARAM_CHECKOUT_SYSTEM_MAINTENANCE = "SYSTEM_MAINTENANCE";
	public static final String PARAM_CHECKOUT_GEO_CHECK_FAIL = "GEO_CHECK_FAIL";
	public static final String PARAM_CHECKOUT_NOT_CURRENT_SVOD_CLIENT = "NOT_CURRENT_SVOD_CLIENT";
	public static final String PARAM_CHECKOUT_VERIMATRIX_ERROR = "VERIMATRIX_ERROR";
	public static final String PARAM_CHECKOUT_BUY_PLAN = "BUY_PLAN";

	/**
	 * Request code for the parental control PIN activities, so the host fragment can recognise
	 * their results.
	 */
	public static final int PARENTAL_CONTROL_REQUEST_CODE = 7;

	/**
	 * VE purchase parameters kept between checkOutVEMovieAndPlay and the asynchronous
	 * checkoutMovie call made in didUpdateSession.
	 */
	private boolean isFree;
	private String productId;
	private String seriesId;
	private double cashPrice;
	private double cashPointPrice;
	private double cashPointBalance;
	/**
	 * Created on the thread that first calls getInstance and bound to that thread's looper; the
	 * session-refresh, VOD-limit and sharp-cut runnables all run there.
	 */
	private Handler handler = new Handler();

	/**
	 * Service name from the checkout result; the value FTA makes playNext start the main entry
	 * without proxy concurrent control.
	 */
	private String serviceId;
	/**
	 * Position within each inner playlist: 0 is the main entry, and 1 and up are slates played
	 * first; -1 after a reset.
	 */
	private int currentPlayingIndex;
	private ProgressDialog progressDialog;
	private VideoPlayerActivity videoPlayerActivity;

	/**
	 * -1 means no quality has been chosen yet; playNext replaces it with 2 before anything plays.
	 */
	private int videoQualitySelection = -1;
	private List<LiveChannel.LiveChannelData.AudioTemplate> audioTemplate;
	/**
	 * -1 means undecided, 0 means start without a bookmark, and a positive value is the bookmark
	 * picked in promptBookmarkSelection; playNext also uses it to decide whether slates are
	 * skipped.
	 */
	private int videoBookmarkSelection = -1;
	/**
	 * Bookmark returned by checkoutPlaylist; a non-zero value triggers the bookmark prompt for
	 * logged-in VOD-like checkouts.
	 */
	private int bookmark = 0;

	/**
	 * Audio code sent with the live URL request; empty when no selection was made.
	 */
	private String videoAudioSelection = "";
	private String programName;
	private String channelLogoPath;
	private boolean hasChapter;
	private String scheduleId;
	/**
	 * Machine name entered in showMachineNameEditDialog and sent with the VE checkout; reset to
	 * empty.
	 */
	private String deviceName = "";
	/**
	 * Checkout password for VE; didUpdateSession turns null into an empty string before sending.
	 */
	private String nowIDPassword;
	private boolean isHD;
	/**
	 * When true, a successful VE checkout goes straight on to the parental-lock check and
	 * playback; when false, only veCallback hears SUCCESS.
	 */
	private boolean playNow;

	/**
	 * Needs a non-null fragment, because the log line calls toString on it.
	 */
	public void setFragment(SherlockFragment fragment) {
		Log.d(TAG, "setFragment fragment = " + fragment.toString());
		this.fragment = fragment;
	}
	/**
	 * Embedded mode makes playVideo swap a player fragment into R.id.videoPlayer inside a
	 * LiveChannelPlayerFragment instead of launching VideoPlayerActivity; a reset turns it off
	 * again.
	 */
	private boolean isEmbeddedView;
	private SherlockFragment videoPlayerFragment;
	public void setIsEmbeddedView(boolean isEmbeddedView){
		this.isEmbeddedView = isEmbeddedView;
	}
	private String videoFormat;

	private WebTVRequest.VEPaymentMethod paymentMethod;

	/**
	 * Selects the title, message and button text for the machine name dialogs.
	 */
	public static enum MachineNameDialogType {
		normal, dupicate, misformat
	}

	/**
	 * Only matters once the main entry has started: leaving the player stops the
	 * ProxyServerControl timers and returning resumes concurrent control. While slates play only
	 * the flag changes, which errorControl consults.
	 */
	public void setVideoFragmentRunning(boolean videoFragmentRunning) {
		this.videoFragmentRunning = videoFragmentRunning;
		if (isMainVideoPlayed) {
			if (videoFragmentRunning) {
				ProxyServerControl.getInstance().resumeConcurrentControl();
			} else {
				ProxyServerControl.getInstance().stopAllTimer();
			}
		}
	}

	public void setVideoPlayerActivity(VideoPlayerActivity videoPlayerActivity) {
		this.videoPlayerActivity = videoPlayerActivity;
	}
	
	public void setVideoPlayerFragment(VideoPlayerFragment videoPlayerFragment) {
		this.videoPlayerFragment = videoPlayerFragment;
	}

	/**
	 * Returns false and shows the Prompt3GEnableMessage dialog when the connection is mobile and
	 * the allowStreamIn3G preference is off. Callers then stop the checkout, and the dialog's
	 * buttons either open SettingActivity or reset. Any other connection type, or the preference
	 * switched on, returns true.
	 */
	private boolean is3GEnable()
	{
		if (Utils.checkNetworkConnectivity(fragment.getActivity()
				.getApplicationContext()) == ConnectivityManager.TYPE_MOBILE) {
			if (Preference.getPreferenceBoolean("allowStreamIn3G") == false) {
				MyAlertDialog dialog = MyAlertDialog
						.newInstance(
								-1,
								SettingLanguage
										.getLocalizedString("setting.enable.3g.checkout.prompt.title"),
								SettingLanguage
										.getLocalizedString("setting.enable.3g.checkout.prompt.message"),
								SettingLanguage
										.getLocalizedString("setting.enable.3g.checkout.prompt.goto.setting"),
								SettingLanguage
										.getLocalizedString("setting.enable.3g.checkout.prompt.confirm"));
				dialog.setCallback(this);
				dialog.show(fragment.getFragmentManager(),
						"Prompt3GEnableMessage");
				return false;
			}
		}
		return true;
	}

	private boolean isAcceptableFlashVersion()
	{
		return true;	
	}

	// thread-safe singleton
	public synchronized static PlayerControl getInstance() {
		// Creates the single instance on first use. Its constructor resets state, which also kills
		// any existing ProxyServerControl instance and finishes nothing because no activity is
		// stored yet.
		if (instance == null)
			instance = new PlayerControl();
		return instance;
	}

	public boolean isHD() {
		return isHD;
	}

	/**
	 * Parental PIN forwarded with the live or VOD URL request. The VOD path clears it right after
	 * sending, while the live path keeps it until a reset.
	 */
	private String pc_pin;

	public void setParentalLockPin(String pc_pin) {
		this.pc_pin = pc_pin;
	}

	private PlayerControl() {
		// handle all the properties here
		resetAllHandlerAndProperties();
	}

	/**
	 * With issetting, opens a progress dialog before delegating; showProgressDialog opens one only
	 * when none is being tracked.
	 */
	public void checkoutLiveChannel(String channelNo,
			String videoAudioSelection, boolean issetting) {
		if (issetting) {
			showProgressDialog();
		}
		checkoutLiveChannel(channelNo, videoAudioSelection);

	}

	// start to play a live channel
	public void checkoutLiveChannel(String channelNo, String videoAudioSelection) {
		// Clears the quality choice and the main-video flag so that playNext starts from the
		// slates; the audio selection goes into the live URL request once the session update
		// completes.
		this.channelNo = channelNo;
		videoType = Constants.VideoType.VideoTypeLive;
		isMainVideoPlayed = false;
		videoFragmentRunning = true;
		videoQualitySelection = -1;
		this.videoAudioSelection = videoAudioSelection;
		if (this.isAcceptableFlashVersion()) {
			if (this.is3GEnable()) {
				NowPlayerRequest npr = NowPlayerRequest.getInstance();
				npr.setCallback(this);
				// updateSession(true) marks this update as a checkout, so didUpdateSession
				// continues into the type-specific request; the refresh runnable passes false
				// instead.
				npr.updateSession(true);
			}
		}
	}
	
	/**
	 * Shared continuation for the VOD-like types and for retries after prompts. It returns true
	 * only when the session update was issued, and false when the 3G check stopped it. It relies
	 * on the request fields that the caller already stored.
	 */
	public boolean continueCheckoutVod() {
		boolean ret = false;
		if (this.isAcceptableFlashVersion()) {
			if (this.is3GEnable()) {
				NowPlayerRequest npr = NowPlayerRequest.getInstance();
				npr.setCallback(this);
				npr.updateSession(true);
				ret = true;
			}
		}
		return ret;
	}

	// start to play a VOD
	public void checkoutVod(String libraryId, String contentProviderId,
			String productId, String classification, String programName) {
		// Stores the request, then gates on classification: M gets the mature prompt, the 18+
		// codes get the aged-18 prompt, and anything else, null included, continues at once. The
		// prompts resume through onClickOKButton or reset through onClickCancelButton.
		this.libraryId = libraryId;
		this.contentProviderId = contentProviderId;
		this.productId = productId;
		this.classification = classification;
		this.videoType = Constants.VideoType.VideoTypeVod;
		isMainVideoPlayed = false;
		videoFragmentRunning = true;
		videoQualitySelection = -1;
		videoBookmarkSelection = -1;
		this.programName = programName;
		if ("M".equals(classification)) {
			Log.d(TAG, "prompt mature message");
			MyAlertDialog alert = MyAlertDialog
					.newInstance(
							-1,
							SettingLanguage
									.getLocalizedString("warning.alert.mature.title"),
							SettingLanguage
									.getLocalizedString("warning.alert.mature"),
							SettingLanguage
									.getLocalizedString("warning.alert.enter"),
							SettingLanguage
									.getLocalizedString("warning.alert.quit"));
			alert.setCallback(this);
			alert.show(fragment.getFragmentManager(), ALERT_PROMPT_FOR_MATURE);
		} else if ("M+".equals(classification) || "R18".equals(classification)
				|| "R/18".equals(classification) || "R".equals(classification)
				|| "III".equals(classification)) 
		{
			MyAlertDialog alert = MyAlertDialog
					.newInstance(
							-1,
							SettingLanguage
									.getLocalizedString("warning.alert.aged18.title"),
							SettingLanguage
									.getLocalizedString("warning.alert.aged18"),
							SettingLanguage
									.getLocalizedString("warning.alert.enter"),
							SettingLanguage
									.getLocalizedString("warning.alert.quit"));
			alert.setCallback(this);
			alert.show(fragment.getFragmentManager(), ALERT_PROMPT_FOR_R18);
		} else {
			continueCheckoutVod();
		}
	}

	/**
	 * Re-entry after a PIN result: stores the PIN, then checks out again with a progress dialog.
	 */
	public void checkoutLiveChannelFromResult(String channelNo, String videoAudioSelection, String pc_pin) {
		this.pc_pin = pc_pin;
		checkoutLiveChannel(channelNo, videoAudioSelection, true);
	}

	public void checkoutVodFromResult(String productId,
			String classification,
			String pc_pin, String programName, String channelLogoPath,
			boolean hasChapter) {
		// Re-entry after a PIN result for VOD; it opens a new progress dialog before continuing,
		// whether or not one is already tracked.
		this.pc_pin = pc_pin;
		progressDialog = ProgressDialog.show(fragment.getActivity(),
				SettingLanguage.getLocalizedString("progress.dialog.title"),
				SettingLanguage.getLocalizedString("progress.dialog.message"));
		checkoutVodWithProductID(productId, classification, programName, channelLogoPath, hasChapter);
	}

	public void checkoutVodWithProductID(String productId, String classification, String programName, String channelLogoPath, boolean hasChapter, boolean issetting) {
		if (issetting) {
			showProgressDialog();
		}
		checkoutVodWithProductID(productId, classification, programName, channelLogoPath, hasChapter);
	}

	/**
	 * Unlike checkoutVod, this path skips the classification prompts and records the logo and
	 * chapter flag that the player intent carries.
	 */
	public void checkoutVodWithProductID(String productId, String classification, String programName, String channelLogoPath, boolean hasChapter) {
		this.productId = productId;
		this.videoType = Constants.VideoType.VideoTypeVod;
		isMainVideoPlayed = false;
		videoFragmentRunning = true;
		videoQualitySelection = -1;
		videoBookmarkSelection = -1;
		this.classification = classification;
		this.programName = programName;
		this.channelLogoPath = channelLogoPath;
		this.hasChapter = hasChapter;
		continueCheckoutVod();
	}

	public boolean checkOutVEPaidMovieAndPlay(String productID, String seriesID,
			boolean isHD, String programName, String channelLogoPath) {
		Log.d(TAG, "checkOutVEPaidMovieAndPlay productID:" + productID
				+ " seriesID:" + seriesID + " isHD:" + isHD);
		// Paid VE route: no cash or point price, the NowID balance as the point balance, an empty
		// password, no payment method, not free, and play immediately.
		return checkOutVEMovieAndPlay(productID, seriesID, 0d, 0d,
				NowIDLoginStatus.getInstance().getNowDollar(), isHD, "", null,
				false, true, programName, channelLogoPath);
	}

	public boolean checkOutVEMovieAndPlay(String productID, String seriesID,
			double cashPrice, double cashPointPrice, double cashPointBalance,
			boolean isHD, String nowIDPassword,
			WebTVRequest.VEPaymentMethod paymentMethod, boolean isFree,
			boolean playNow, String programName, String channelLogoPath) {
		// Stores every VE purchase parameter for didUpdateSession, then starts the session update.
		// The return value reports whether the 3G check let it proceed.
		this.videoType = Constants.VideoType.VideoTypeVE;
		this.isHD = isHD;
		this.paymentMethod = paymentMethod;
		this.productId = productID;
		this.seriesId = seriesID;
		this.cashPrice = cashPrice;
		this.cashPointPrice = cashPointPrice;
		this.cashPointBalance = cashPointBalance;
		this.paymentMethod = paymentMethod;
		this.playNow = playNow;
		this.nowIDPassword = nowIDPassword;
		this.isFree = isFree;
		this.programName = programName;
		this.channelLogoPath = channelLogoPath;
		return continueCheckoutVod();
	}

	public void checkOutVETrailerAndPlay(List<List<StreamInfo>> playlists,
			String classification) {
		// Trailers skip checkout: serviceId FTA makes playNext start the main entry without
		// ProxyServerControl, and no session refresh is scheduled because didUpdateSession is
		// never reached.
		if (this.is3GEnable()) {
			this.videoType = Constants.VideoType.VideoTypeVE;
			this.serviceId = "FTA";
			this.playlists = playlists;
			this.classification = classification;
			this.handlePlaylists();
		}
	}

	public boolean checkOutVESVOD(String productID, String libraryID,
			String scheduleID, String programName, String channelLogoPath) {
		// The SVOD route stores the library and schedule ids that checkoutSVODMovie uses, along
		// with the BUY_PLAN and registration pages.
		this.videoType = Constants.VideoType.VideoTypeVESVOD;
		this.productId = productID;
		this.libraryId = libraryID;
		this.scheduleId = scheduleID;
		this.programName = programName;
		this.channelLogoPath = channelLogoPath;
		return continueCheckoutVod();
	}

	// the error control methods
	public void errorControl(String errorString) {
		// Stops playback on VideoPlayerFragment or pauses it on NXPVideoPlayerFragment. It then
		// builds a dialog tagged with the error string, so onClickOKButton routes its OK button,
		// and tags it does not list end in terminateMoviePlayer.
		Log.i(TAG, "receive error code: " + errorString);
		
		if (fragment instanceof VideoPlayerFragment) {
			((VideoPlayerFragment) fragment).stopPlayback();
		}else if (fragment instanceof NXPVideoPlayerFragment){
			((NXPVideoPlayerFragment)fragment).pausePlayback();
		}

		MyAlertDialog dialog = null;

		// GeoCheckFail gets its own localized dialog: its OK button closes the activity and exits
		// the process, and its cancel button resets.
		if ("GeoCheckFail".equalsIgnoreCase(errorString)) {
			dialog = MyAlertDialog.newInstance(
					-1,
					SettingLanguage
							.getLocalizedString("error.alert.geo.block.title"),
					SettingLanguage
							.getLocalizedString("error.alert.geo.block.message"),
					SettingLanguage
							.getLocalizedString("error.alert.geo.block.quit"),
					SettingLanguage
							.getLocalizedString("alert.button.cancel"));
		} else {
			// Other codes become a dialog that MyAlertDialog builds from the code itself.
			dialog = MyAlertDialog.newInstnace(errorString);
		}

		dialog.setCallback(this);
		// When the player is in the background, the dialog is built but not shown, and the code is
		// parked on the player fragment instead, so only one error dialog appears later.
		if (videoFragmentRunning) {
			dialog.show(fragment.getFragmentManager(), errorString);
		} else {
			// if video fragment is not running, store the error string for later use
			// so only one error dialog will be shown, and show when video fragment
			// is running
			if (fragment instanceof VideoPlayerFragment){
				((VideoPlayerFragment) fragment).setPendingErrorCode(errorString);
			}else if (fragment instanceof NXPVideoPlayerFragment){
				((NXPVideoPlayerFragment)fragment).setPendingErrorCode(errorString);
			}
		}
	}

	/**
	 * Maps the clicked row to the quality of the first stream in the outer list at that row, so it
	 * needs at least two outer lists. Cancel abandons the checkout and unwinds the host screen.
	 */
	private void promptQualitySelection() {
		// setup the alert builder
		AlertDialog.Builder builder = new AlertDialog.Builder(
				fragment.getActivity());
		builder.setTitle(SettingLanguage
				.getLocalizedString("setting.quality.selection.title"));

		String[] locationOptions = {
				SettingLanguage
						.getLocalizedString("setting.quality.selection.high"),
				SettingLanguage
						.getLocalizedString("setting.quality.selection.low") };

		builder.setItems(locationOptions,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						Log.d(TAG, "clicked item at index: " + item);
						// item is the clicked index, but the quality code is
						// from the playlist items
						videoQualitySelection = playlists.get(item).get(0)
								.getQuality();
						Log.d(TAG, "videoQualitySelection: "
								+ videoQualitySelection);
						playNext();
					}
				});
		builder.setNegativeButton(SettingLanguage
				.getLocalizedString("alert.button.cancel"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The reset runs first; it leaves fragment in place, so the unwinding
						// below still has a host to work with.
						PlayerControl.this.resetAllHandlerAndProperties();
						Log.d(TAG,
								"tag: "
										+ PlayerControl.this.fragment
												.getClass().getName());
						// VECheckOutFragment is matched by class name and has its screen popped
						// off the back stack, as the live channel screen is below; the VE program
						// screens only close their progress dialogs.
						if (PlayerControl.this.fragment.getClass().getName()
								.equalsIgnoreCase(
										"com.obmemex.nowplayer.activity.VECheckOutFragment")) {
							PlayerControl.this.fragment.getFragmentManager()
									.popBackStack();
						}
						if (PlayerControl.this.fragment instanceof VEProgramFragment) {
							((VEProgramFragment) PlayerControl.this.fragment)
									.closeProgressDialog();
						}
						if (PlayerControl.this.fragment instanceof VESVODProgramFragment) {
							((VESVODProgramFragment) PlayerControl.this.fragment)
									.closeProgressDialog();
						}
						if (PlayerControl.this.fragment instanceof LiveChannelPlayerFragment) {
							PlayerControl.this.fragment.getFragmentManager()
									.popBackStack();
						}
					}
				});
		builder.setCancelable(false);
		builder.show();
	}

	private void promptBookmarkSelection(final int bookmark, String programName) {
		// setup the alert builder
		AlertDialog.Builder builder = new AlertDialog.Builder(
				fragment.getActivity());
		String titleName;
		String language;
		language = SettingLanguage.getCurrentLanguage();
		// Titles are clipped to 14 characters for zh and 22 for en, ellipsis included; for
		// example, a 30-character English name keeps its first 19 characters plus "...". Other
		// languages and shorter names are not clipped.
		if (language.startsWith("zh") && (programName.length() > 14)) {
			titleName = programName.substring(0, 14 - 3);
			titleName += "...";
		} else if (language.startsWith("en") && (programName.length() > 22)) {
			titleName = programName.substring(0, 22 - 3);
			titleName += "...";
		} else
			titleName = programName;
		builder.setTitle(titleName);

		String[] locationOptions = {
				SettingLanguage
						.getLocalizedString("setting.bookmark.selection.playfromlastviewedscene"),
				SettingLanguage
						.getLocalizedString("setting.bookmark.selection.resume") };

		builder.setItems(locationOptions,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						// Row 0 keeps the bookmark and sets the index to 0, so playNext skips the
						// slates and goes to the main entry. Row 1 sets the selection to 0, which
						// lets playNext advance through the slates first. Each choice logs a
						// different pixel action before playNext runs again.
						if (item == 0) {
							videoBookmarkSelection = bookmark;
							currentPlayingIndex = 0;

							PixelLogService pixLog = new PixelLogService();
							pixLog.pixelLogAction(4, "", productId);
							playNext();
						} else {
							videoBookmarkSelection = 0;
							PixelLogService pixLog = new PixelLogService();
							pixLog.pixelLogAction(5, "", productId);
							playNext();
						}

					}
				});
		builder.setNegativeButton(SettingLanguage
				.getLocalizedString("alert.button.cancel"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						PlayerControl.this.resetAllHandlerAndProperties();
						if (PlayerControl.this.fragment.getClass().getName()
								.equalsIgnoreCase(
										"com.obmemex.nowplayer.activity.VECheckOutFragment")) {
							PlayerControl.this.fragment.getFragmentManager()
									.popBackStack();
						}
						if (PlayerControl.this.fragment instanceof VEProgramFragment) {
							((VEProgramFragment) PlayerControl.this.fragment)
									.closeProgressDialog();
						}
						if (PlayerControl.this.fragment instanceof VESVODProgramFragment) {
							((VESVODProgramFragment) PlayerControl.this.fragment)
									.closeProgressDialog();
						}
						if (PlayerControl.this.fragment instanceof LiveChannelPlayerFragment) {
							PlayerControl.this.fragment.getFragmentManager()
									.popBackStack();
						}
						videoBookmarkSelection = 0;
					}
				});
		builder.setCancelable(false);
		builder.show();

	}

	/**
	 * Needs live data for channelid with an audio template of at least two entries. A null
	 * template checks out at once with no audio code and never reaches the dialog.
	 */
	public void promptAudioSelection(final String channelid) {
		// setup the alert builder
		audioTemplate = LiveChannel.getInstance()
				.getLiveChannelDataByChannelID(channelid).getAudioTemplate();
		if (audioTemplate == null) {
			checkoutLiveChannel(channelid, "");
			showProgressDialog();
		}
		if (audioTemplate != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					fragment.getActivity());
			builder.setTitle(SettingLanguage
					.getLocalizedString("setting.audio.selection.title"));
			String[] string = { audioTemplate.get(0)
					.getdisplayName(), audioTemplate.get(1)
					.getdisplayName() };

			builder.setItems(string, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The chosen code is stored and passed to a fresh live checkout, with a
					// progress dialog while the session updates.
					videoAudioSelection = audioTemplate.get(item)
							.getaudioCode();
					PlayerControl.this.checkoutLiveChannel(channelid,
							videoAudioSelection);
					PlayerControl.this.showProgressDialog();
				}
			});
			builder.setNegativeButton(SettingLanguage
					.getLocalizedString("alert.button.cancel"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (PlayerControl.this.fragment.getClass()
									.getName()
									.equalsIgnoreCase(
											"com.obmemex.nowplayer.activity.VECheckOutFragment")) {
								PlayerControl.this.fragment
										.getFragmentManager().popBackStack();
							}
							if (PlayerControl.this.fragment instanceof VEProgramFragment) {
								((VEProgramFragment) PlayerControl.this.fragment)
										.closeProgressDialog();
							}
							if (PlayerControl.this.fragment instanceof VESVODProgramFragment) {
								((VESVODProgramFragment) PlayerControl.this.fragment)
										.closeProgressDialog();
							}
							if (PlayerControl.this.fragment instanceof LiveChannelPlayerFragment) {
								PlayerControl.this.fragment
										.getFragmentManager().popBackStack();
							}
						}
					});
			builder.setCancelable(false);
			builder.show();
		}
	}

	/**
	 * Opens a progress dialog only when none is tracked; a reset sets the field to null, so a new
	 * one can appear afterwards.
	 */
	private void showProgressDialog(){
		if (progressDialog == null){
			progressDialog = ProgressDialog.show(fragment.getActivity(),
					SettingLanguage.getLocalizedString("progress.dialog.title"),
					SettingLanguage
							.getLocalizedString("progress.dialog.message"));
		}
	}
	
	// helper method to play the video
	private void playVideo(int playIndex) {
		// Takes the entry at playIndex from every outer playlist, so each inner list must be
		// longer than playIndex. For example, two outer lists and index 1 give a two-element array
		// holding their first slate streams.
		Log.d(TAG, "play the index of " + playIndex);

		StreamInfo[] streams = new StreamInfo[playlists.size()];
		for (int i = 0; i < playlists.size(); i++) {
			streams[i] = playlists.get(i).get(playIndex);
			Log.d(TAG, "add this item to extra for streaming: "
					+ streams[i].toString());
		}
		// Any checkout progress dialog ends once playback starts.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		// Outside embedded mode, a new VideoPlayerActivity carries the stream array and state.
		// When the host is already an NXPVideoPlayerFragment, the extras go to its playNext
		// instead, and the current activity is kept.
		if (!isEmbeddedView){
			// finish the current video player activity before starting a new one
			if (videoPlayerActivity != null
					&& !(fragment instanceof NXPVideoPlayerFragment)) {
				Log.d("PlayerControl","Going to finish videoPlayerActivity");
				videoPlayerActivity.finish();
				videoPlayerActivity = null;
			}

			Intent intent = new Intent(fragment.getActivity(),
					VideoPlayerActivity.class);
			intent.putExtra("channel", channelNo);
			intent.putExtra("streams", streams);
			// The slate flag is the inverse of isMainVideoPlayed, which playMainVideo sets before
			// calling here.
			intent.putExtra("isSlateVideo", !isMainVideoPlayed);
			intent.putExtra("selectedQuality", videoQualitySelection);
			intent.putExtra("videoType", videoType.ordinal());
			intent.putExtra("classification", classification);
			intent.putExtra("videoBookmarkSelection", videoBookmarkSelection);
			intent.putExtra("pidvideoBookmarkSelection", productId);
			intent.putExtra("nowid", NowIDLoginStatus.getInstance().getNowID());
			// Only VOD-like types carry the product, title, logo and chapter extras; live playback
			// gets none.
			if (videoType == Constants.VideoType.VideoTypeVod || videoType == Constants.VideoType.VideoTypeVE
					|| videoType == Constants.VideoType.VideoTypeVESVOD) {
				intent.putExtra("productId", productId);
				intent.putExtra("programName", programName);
				intent.putExtra("channelLogoPath", channelLogoPath);
				intent.putExtra("hasChapter", hasChapter);
			}

			if (fragment instanceof NXPVideoPlayerFragment) {
				((NXPVideoPlayerFragment) fragment).playNext(intent.getExtras());
			} else {
				fragment.startActivity(intent);
			}
		}else{
			
			// Embedded mode replaces the previous player fragment with a fresh one built as live
			// playback with no classification or bookmark. The host fragment is cast to
			// LiveChannelPlayerFragment, so embedded mode needs that host.
			if (videoPlayerFragment != null) {
				fragment.getFragmentManager().beginTransaction().remove(videoPlayerFragment).commit();
			}
			
			if (Build.VERSION.SDK_INT <= 3000) {
				videoPlayerFragment = new NXPVideoPlayerFragment();
			} else {
				videoPlayerFragment = new VideoPlayerFragment();
			}
			Bundle bundle = new Bundle();
			bundle.putString("channel", channelNo);
			bundle.putParcelableArray("streams", streams);
			bundle.putBoolean("isSlateVideo", !isMainVideoPlayed);
			bundle.putInt("selectedQuality", videoQualitySelection);
			bundle.putInt("videoType", Constants.VideoType.VideoTypeLive.ordinal());
			bundle.putString("classification", "");
			bundle.putInt("videoBookmarkSelection", 0);
			bundle.putString("pidvideoBookmarkSelection", "");
			bundle.putString("nowid", NowIDLoginStatus.getInstance().getNowID());
			bundle.putBoolean("calledFromFragment", true);
			videoPlayerFragment.setArguments(bundle);
			FragmentTransaction fr = fragment.getFragmentManager()	.beginTransaction();
			fr.replace(R.id.videoPlayer, videoPlayerFragment);
			fr.commit();
			// Links the player and the live screen in both directions, then tells the live screen
			// that playback began.
			if (videoPlayerFragment instanceof VideoPlayerFragment) {
				((VideoPlayerFragment) videoPlayerFragment).setLiveChannelFragment(((LiveChannelPlayerFragment) fragment));
				((LiveChannelPlayerFragment) fragment).setVideoPlayerFragment(videoPlayerFragment);
				((LiveChannelPlayerFragment) fragment).playerStarted();
			} else if (videoPlayerFragment instanceof NXPVideoPlayerFragment){
				((NXPVideoPlayerFragment) videoPlayerFragment).setLiveChannelFragment(((LiveChannelPlayerFragment) fragment));
				((LiveChannelPlayerFragment) fragment).setVideoPlayerFragment(videoPlayerFragment);
				((LiveChannelPlayerFragment) fragment).playerStarted();
			}			
		}
		
	}

	/**
	 * The main entry sits at index 0 of each inner list.
	 */
	private void playMainVideo() {
		isMainVideoPlayed = true;
		currentPlayingIndex = 0;
		this.playVideo(currentPlayingIndex);
	}

	/**
	 * Advances the slate-then-main sequence. For example, with inner lists of size 3 and no
	 * bookmark, handlePlaylists sets the index to 0, successive calls play 1 and 2, and at 3 the
	 * call falls through to the main entry. With size 1, the first call already goes to the main
	 * entry. After the main entry, a call shows VodNormalEnd instead.
	 */
	private void playNext() {
		if (isMainVideoPlayed) {
			// all videos are played
			Log.d(TAG, "all videos are played");
			MyAlertDialog alertDialog = MyAlertDialog
					.newInstnace("VodNormalEnd");
			alertDialog.setCallback(this);
			alertDialog.show(fragment.getFragmentManager(), "VodNormalEnd");
		} else {
			// play the slate programs first
			if (NowIDLoginStatus.getInstance().isLoggedIn()
					&& (videoType == Constants.VideoType.VideoTypeVESVOD
							|| videoType == Constants.VideoType.VideoTypeVE || videoType == Constants.VideoType.VideoTypeVod)
					&& videoBookmarkSelection == -1) {
				if (this.bookmark != 0) {
					this.promptBookmarkSelection(this.bookmark, programName);
					return;
				} else {
					videoBookmarkSelection = 0;
				}
			}
			// Users who are not logged in start without a bookmark.
			if (!NowIDLoginStatus.getInstance().isLoggedIn()) {
				videoBookmarkSelection = 0;
			}
			// No quality prompt is used here: an unset quality defaults to 2 and the method calls
			// itself again, and on that pass the bookmark branch is skipped because the selection
			// is no longer -1.
			if (videoQualitySelection == -1) {
				videoQualitySelection = 2;
				this.playNext();
			} else {
				// The index advances only when no positive bookmark was chosen; VE and SVOD with
				// any non-zero selection jump back to 0, so the main entry plays directly.
				if ((videoType == Constants.VideoType.VideoTypeVESVOD
						|| videoType == Constants.VideoType.VideoTypeVE || videoType == Constants.VideoType.VideoTypeVod|| videoType == Constants.VideoType.VideoTypeLive)
						&& videoBookmarkSelection <= 0) {
					currentPlayingIndex++;
				}
				if ((videoType == Constants.VideoType.VideoTypeVESVOD || videoType == Constants.VideoType.VideoTypeVE)
						&& videoBookmarkSelection != 0) {
					currentPlayingIndex = 0;
				}
				// An index of 0, or one past the end, means the slates are done or there are none.
				if (currentPlayingIndex != 0
						&& currentPlayingIndex < playlists.get(0).size()) {
					this.playVideo(currentPlayingIndex);
				} else {// all slate videos are played; then play the main;
						// no slate video at all; start to play the main with
						// concurrent control
					currentPlayingIndex = 0;
					// FTA service directs play without checkout
					if ("FTA".equalsIgnoreCase(serviceId)) {
						playMainVideo();
					} else {

						// The main entry needs a valid proxy token first: the concurrent-control
						// call answers through tokenIsValid, which plays it, or through
						// proxyServerControlError. VE sends HD or SD according to isHD, SVOD sends
						// the library and schedule ids, and the others send the service id and
						// NetPass id.
						ProxyServerControl psControl = ProxyServerControl
								.getInstance();
						psControl.setCallback(this);
						NowIDLoginStatus loginStatus = NowIDLoginStatus
								.getInstance();
						if (videoType.equals(Constants.VideoType.VideoTypeVE)) {
							if (isHD) {
								videoFormat = "HD";
							} else {
								videoFormat = "SD";
							}
							psControl.startConcurrentControl(
									loginStatus.getFsa(), productId, seriesId,
									videoFormat, videoType);
						} else if (videoType
								.equals(Constants.VideoType.VideoTypeVESVOD)) {
							psControl.startSVODConcurrentControl(
									loginStatus.getFsa(), productId, libraryId,
									scheduleId, videoType);
						} else {
							psControl.startConcurrentControl(
									loginStatus.getFsa(), serviceId,
									loginStatus.getNetpassId(), videoType);
						}
					}
				}
			}
		}
	}

	/**
	 * Entry into playback after a checkout or parental-lock success. A null or empty list, or a
	 * null or empty first playlist, raises InitializePlaylist; otherwise playNext starts from
	 * index 0.
	 */
	private void handlePlaylists() {
		Log.d(TAG, "checkout success, handle the playlist now;\nservice: "
				+ serviceId + "; playlists: " + playlists);
		// here is the pixellog for nxp running
		new PixelLogService().pixelLogAppRunNxp();
		currentPlayingIndex = 0;
		if (playlists != null && !playlists.isEmpty() && playlists.get(0) != null
				&& playlists.get(0).size() > 1) {
			this.playNext();
		} else if (playlists != null && !playlists.isEmpty() && playlists.get(0) != null
				&& playlists.get(0).size() == 1) {
			this.playNext();
		} else {
			Log.d(TAG, "error init playlist");
			this.errorControl("InitializePlaylist");
		}

	}

	/**
	 * Ends playback: releases the proxy token, then resets.
	 */
	public void terminateMoviePlayer() {
		Log.i(TAG, "terminate movie player and set to nil now");
		ProxyServerControl.getInstance().terminateToken();
		this.resetAllHandlerAndProperties();
	}

	@Override
	public void didUpdateSession(int refereshUpdateSessionTimeInterval,
			boolean isCheckout) {
		Log.d(TAG, "finish update session in player control");
		if (isCheckout) {
			Log.d("PlayerControl",
					"finish update session in player control, the referesh update session interval: "
							+ refereshUpdateSessionTimeInterval);
			if (videoType == Constants.VideoType.VideoTypeLive) {
				NowPlayerRequest npr = NowPlayerRequest.getInstance();
				npr.setCallback(this);
				npr.getLiveUrlbyJSON(channelNo, Preference
						.getNXPUUID(), videoAudioSelection, pc_pin);
			} else if (videoType == Constants.VideoType.VideoTypeVod) {
				NowPlayerRequest npr = NowPlayerRequest.getInstance();
				npr.setCallback(this);
				npr.getVodUrlbyJSON(productId, pc_pin, Preference
						.getNXPUUID());
				pc_pin = null;
			} else if (videoType == Constants.VideoType.VideoTypeVE) {
				WebTVRequest.VECheckOut wtrco = WebTVRequest.getInstance().new VECheckOut(
						this);
				if (nowIDPassword == null) {
					nowIDPassword = "";
				}
				wtrco.checkoutMovie(productId, seriesId, cashPrice,
						cashPointPrice, cashPointBalance, isHD, deviceName,
						nowIDPassword, paymentMethod, isFree);
			} else if (videoType == Constants.VideoType.VideoTypeVESVOD) {
				WebTVRequest.VESVODCheckOut wtrco = WebTVRequest.getInstance().new VESVODCheckOut(
						this);
				wtrco.checkoutSVODMovie(productId, libraryId, scheduleId);
			}
			// Converts the refresh period to milliseconds for postDelayed, so 300 becomes 300000.
			// It then schedules mTimeToUpdateSession, which keeps posting itself until a reset
			// removes it.
			this.refereshUpdateSessionTimeInterval = refereshUpdateSessionTimeInterval * 1000;

			handler.postDelayed(this.mTimeToUpdateSession,
					this.refereshUpdateSessionTimeInterval);
		}
	}

	/**
	 * Stores the playlists, service and bookmark before branching, so the success paths and later
	 * parental-lock retries can use them. Branches are tested in order; many VE codes match only
	 * for the VE or SVOD types and otherwise fall through, with unknown codes ending at
	 * GeneralError.
	 */
	public void checkoutPlaylist(List<List<StreamInfo>> playlists,
			String serviceName, String responseCode, int bookmark, boolean isVod) {
		Log.d(TAG, "checkoutPlaylist called");

		this.playlists = playlists;
		this.serviceId = serviceName;
		this.bookmark = bookmark;

		// Maintenance is checked first and applies to every video type.
		if (PARAM_CHECKOUT_SYSTEM_MAINTENANCE
				.equalsIgnoreCase(responseCode)) {
			Log.d(TAG, "SYSTEM_MAINTENANCE");
			if (veCallback != null) {
				veCallback.veCheckOutFinished(responseCode);
			}
			MyAlertDialog dialog = MyAlertDialog
					.newInstance(
							-1,
							SettingLanguage
									.getLocalizedString("error.alert.general.error.title"),
							SettingLanguage
									.getLocalizedString("error.alert.system.maintenance"),
							SettingLanguage
									.getLocalizedString("error.alert.general.button.confirm"),
							null);
			dialog.setCallback(this);
			dialog.show(fragment.getFragmentManager(), "");
			this.resetAllHandlerAndProperties();
		} else {
			NowIDLoginStatus.getInstance();
			// VE and SVOD show the geo message and reset; live and VOD go through errorControl,
			// whose GeoCheckFail dialog can exit the app.
			if (PARAM_CHECKOUT_GEO_CHECK_FAIL
					.equalsIgnoreCase(responseCode)) {
				if (videoType.equals(Constants.VideoType.VideoTypeVE)
						|| videoType.equals(Constants.VideoType.VideoTypeVESVOD)) {
					MyAlertDialog dialog = MyAlertDialog
							.newInstance(
									-1,
									SettingLanguage
											.getLocalizedString("ve.details.dialog.general.error.title"),
									SettingLanguage
											.getLocalizedString("ve.geo.failed"),
									SettingLanguage
											.getLocalizedString("ve.details.dialog.general.error.button"),
									null);
					dialog.setCallback(this);
					dialog.show(fragment.getFragmentManager(), "");
					this.resetAllHandlerAndProperties();
					if (veCallback != null) {
						veCallback.veCheckOutFinished(responseCode);
					}
				} else {
					this.errorControl("GeoCheckFail");
				}
			} else if (PARAM_CHECKOUT_NOT_LOGIN
					.equalsIgnoreCase(responseCode)) {
				// No reset here: loginFinished later resumes the checkout from the stored fields.
				Log.d(TAG, "not login yet, prompt login page here");
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Intent intent = new Intent(fragment.getActivity(),
						NowIDLoginActivity.class);
				String lang = SettingLanguage.getCurrentLanguage();
				intent.putExtra("lang", lang);
				intent.putExtra("userAgent", NowPlayerApplication
						.getWebViewUserAgent());

				fragment.startActivityForResult(intent, 0);
			} else if (PARAM_CHECKOUT_NOT_ACTIVATED
					.equalsIgnoreCase(responseCode)) {
				// The activation, binding, subscription and PIN cases hand off to another screen
				// and reset, so a later checkout starts over from fresh state.
				Log.d(TAG, "goto verify email page");
				Intent intent = new Intent(fragment.getActivity(),
						SettingNowIDActivity.class);
				fragment.startActivity(intent);
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_BINDING_NOT_FOUND
					.equalsIgnoreCase(responseCode)) {
				Log.d(TAG, "this movie need nowID bind with FSA");
				Intent intent = new Intent(fragment.getActivity(),
						NowIDBindingActivity.class);
				String lang = SettingLanguage.getCurrentLanguage();
				intent.putExtra("lang", lang);
				intent.putExtra("userAgent", NowPlayerApplication
						.getWebViewUserAgent());
				fragment.startActivity(intent);
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_NEED_SUB
					.equalsIgnoreCase(responseCode)) {
				Log.d(TAG, "this movie need subscription");
				MyAlertDialog alert = MyAlertDialog
						.newInstance(
								-1,
								SettingLanguage
										.getLocalizedString("alert.subscribe.now.title"),
								SettingLanguage
										.getLocalizedString("alert.subscribe.now.message"),
								SettingLanguage
										.getLocalizedString("alert.button.call"),
								SettingLanguage
										.getLocalizedString("alert.button.exit"));
				alert.setCallback(this);
				alert.show(fragment.getFragmentManager(), ALERT_SUBSCRIBE);
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_FIRST_TIME_SETUP
					.equalsIgnoreCase(responseCode)) {
				// First Time on mobile setup the PIN
				Log.d(TAG, "First time setup is needed");
				// Parental control results return to the host fragment under
				// PARENTAL_CONTROL_REQUEST_CODE.
				Intent intent = new Intent(fragment.getActivity(),
						ParentalControlFirstTimeActivity.class);
				fragment.startActivityForResult(intent, PARENTAL_CONTROL_REQUEST_CODE);
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_NO_PIN.equalsIgnoreCase(responseCode)) {
				// This is for enter your PIN
				Log.d(TAG, "No Pin");
				Intent intent = new Intent(fragment.getActivity(),
						ParentalControlPasswordActivity.class);
				intent.putExtra("invalid", false);
				fragment.startActivityForResult(intent, PARENTAL_CONTROL_REQUEST_CODE);
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_INVALID_PIN
					.equalsIgnoreCase(responseCode)) {
				// This is for invalid PIN and enter your PIN again
				Log.d(TAG, "Invalid Pin");
				Intent intent = new Intent(fragment.getActivity(),
						ParentalControlPasswordActivity.class);
				intent.putExtra("invalid", true);
				fragment.startActivityForResult(intent, PARENTAL_CONTROL_REQUEST_CODE);
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_INVALID_CHECKOUT_PASSWORD
					.equalsIgnoreCase(responseCode)
					&& videoType.equals(Constants.VideoType.VideoTypeVE)) {
				// wrong checkout password
				Log.d(TAG, "invalid checkout password");
				// A wrong VE checkout password only notifies veCallback and resets; no dialog is
				// shown here.
				if (veCallback != null) {
					veCallback.veCheckOutFinished(responseCode);
				}
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_INVALID_PRICE
					.equalsIgnoreCase(responseCode)
					&& videoType.equals(Constants.VideoType.VideoTypeVE)) {
				Log.d(TAG, "PARAM_CHECKOUT_INVALID_PRICE");
				if (veCallback != null) {
					veCallback.veCheckOutFinished(responseCode);
				}
				MyAlertDialog dialog = MyAlertDialog
						.newInstance(
								-1,
								SettingLanguage
										.getLocalizedString("ve.details.dialog.general.error.title"),
								SettingLanguage
										.getLocalizedString("ve.general.error"),
								SettingLanguage
										.getLocalizedString("ve.details.dialog.general.error.button"),
								null);
				dialog.setCallback(this);
				dialog.show(fragment.getFragmentManager(), "");
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_CONCURRENT_PLAYING
					.equalsIgnoreCase(responseCode)
					&& (videoType.equals(Constants.VideoType.VideoTypeVE) || videoType
							.equals(Constants.VideoType.VideoTypeVESVOD))) {
				Log.d(TAG, "PARAM_CHECKOUT_CONCURRENT_PLAYING");
				MyAlertDialog dialog = MyAlertDialog
						.newInstance(
								-1,
								SettingLanguage
										.getLocalizedString("ve.details.dialog.general.error.title"),
								SettingLanguage
										.getLocalizedString("ve.purchase.concurrentplaying.error.text"),
								SettingLanguage
										.getLocalizedString("ve.details.dialog.general.error.button"),
								null);
				dialog.setCallback(this);
				dialog.show(fragment.getFragmentManager(), "");
				if (veCallback != null) {
					veCallback.veCheckOutFinished(responseCode);
				}
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_CONCURRENT_PURCHASE
					.equalsIgnoreCase(responseCode)
					&& (videoType.equals(Constants.VideoType.VideoTypeVE) || videoType
							.equals(Constants.VideoType.VideoTypeVESVOD))) {
				Log.d(TAG, "PARAM_CHECKOUT_CONCURRENT_PURCHASE");
				MyAlertDialog dialog = MyAlertDialog
						.newInstance(
								-1,
								SettingLanguage
										.getLocalizedString("ve.details.dialog.general.error.title"),
								SettingLanguage
										.getLocalizedString("ve.purchase.concurrentpurchase.error.text"),
								SettingLanguage
										.getLocalizedString("ve.details.dialog.general.error.button"),
								null);
				dialog.setCallback(this);
				dialog.show(fragment.getFragmentManager(), "");
				if (veCallback != null) {
					veCallback.veCheckOutFinished(responseCode);
				}
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_NO_MACHINE_NAME
					.equalsIgnoreCase(responseCode)
					&& videoType.equals(Constants.VideoType.VideoTypeVE)) {
				// A missing machine name keeps the stored state, so the edit dialog can retry the
				// checkout with the entered name. A duplicate name shows the error first, and its
				// button reopens the editor.
				Log.d(TAG, "NO_MACHINE_NAME");
				showMachineNameEditDialog(MachineNameDialogType.normal);
			} else if (PARAM_CHECKOUT_DUPLICATE_MACHINE_NAME
					.equalsIgnoreCase(responseCode)
					&& videoType.equals(Constants.VideoType.VideoTypeVE)) {
				Log.d(TAG, "DUPLICATE_MACHINE_NAME");
				showMachineNameErrorDialog(MachineNameDialogType.dupicate);
			} else if (PARAM_CHECKOUT_SD_PROFILE_PLAY_HD
					.equalsIgnoreCase(responseCode)
					&& videoType.equals(Constants.VideoType.VideoTypeVE)) {
				Log.d(TAG, "SD_PROFILE_PLAY_HD");
				MyAlertDialog dialog = MyAlertDialog
						.newInstance(
								-1,
								SettingLanguage
										.getLocalizedString("ve.details.dialog.general.error.title"),
								SettingLanguage
										.getLocalizedString("ve.purchase.sdpurchasehd.error.text"),
								SettingLanguage
										.getLocalizedString("ve.details.dialog.general.error.button"),
								null);
				dialog.setCallback(this);
				dialog.show(fragment.getFragmentManager(), "");
				if (veCallback != null) {
					veCallback.veCheckOutFinished(responseCode);
				}
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_PRODUCT_NOT_FOUND
					.equalsIgnoreCase((responseCode))
					&& (videoType.equals(Constants.VideoType.VideoTypeVE) || videoType
							.equals(Constants.VideoType.VideoTypeVESVOD))) {
				Log.d(TAG, "PRODUCT_NOT_FOUND");
				if (veCallback != null) {
					veCallback.veCheckOutFinished(responseCode);
				}
				MyAlertDialog dialog = MyAlertDialog
						.newInstance(
								-1,
								SettingLanguage
										.getLocalizedString("ve.details.dialog.general.error.title"),
								SettingLanguage
										.getLocalizedString("ve.cannot.play"),
								SettingLanguage
										.getLocalizedString("ve.details.dialog.general.error.button"),
								null);
				dialog.setCallback(this);
				dialog.show(fragment.getFragmentManager(), "");
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_INTERNAL_ERROR
					.equalsIgnoreCase(responseCode)
					&& (videoType.equals(Constants.VideoType.VideoTypeVE) || videoType
							.equals(Constants.VideoType.VideoTypeVESVOD))) {
				Log.d(TAG, "INTERNAL_ERROR");
				if (veCallback != null) {
					veCallback.veCheckOutFinished(responseCode);
				}
				MyAlertDialog dialog = MyAlertDialog
						.newInstance(
								-1,
								SettingLanguage
										.getLocalizedString("ve.details.dialog.general.error.title"),
								SettingLanguage
										.getLocalizedString("ve.cannot.play"),
								SettingLanguage
										.getLocalizedString("ve.details.dialog.general.error.button"),
								null);
				dialog.setCallback(this);
				dialog.show(fragment.getFragmentManager(), "");
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_VERIMATRIX_ERROR
					.equalsIgnoreCase(responseCode)
					&& (videoType.equals(Constants.VideoType.VideoTypeVE) || videoType
							.equals(Constants.VideoType.VideoTypeVESVOD))) {
				Log.d(TAG, "VERIMATRIX_ERROR");
				if (veCallback != null) {
					veCallback.veCheckOutFinished(responseCode);
				}
				MyAlertDialog dialog = MyAlertDialog
						.newInstance(
								-1,
								SettingLanguage
										.getLocalizedString("ve.details.dialog.general.error.title"),
								SettingLanguage
										.getLocalizedString("ve.cannot.play"),
								SettingLanguage
										.getLocalizedString("ve.details.dialog.general.error.button"),
								null);
				dialog.setCallback(this);
				dialog.show(fragment.getFragmentManager(), "");
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_PERMIT_EXPIRED
					.equalsIgnoreCase(responseCode)
					&& (videoType.equals(Constants.VideoType.VideoTypeVE) || videoType
							.equals(Constants.VideoType.VideoTypeVESVOD))) {
				Log.d(TAG, "PERMIT_EXPIRED");
				if (veCallback != null) {
					veCallback.veCheckOutFinished(responseCode);
				}
				MyAlertDialog dialog = MyAlertDialog
						.newInstance(
								-1,
								SettingLanguage
										.getLocalizedString("ve.details.dialog.general.error.title"),
								SettingLanguage
										.getLocalizedString("ve.details.dialog.restricted.message"),
								SettingLanguage
										.getLocalizedString("ve.details.dialog.general.error.button"),
								null);
				dialog.setCallback(this);
				dialog.show(fragment.getFragmentManager(), "");
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_SUCCESS
					.equalsIgnoreCase(responseCode)
					&& (videoType.equals(Constants.VideoType.VideoTypeVE) || videoType
							.equals(Constants.VideoType.VideoTypeVESVOD))) {
				// On VE or SVOD success, play-now (and every SVOD success) goes through the
				// parental-lock check with an empty PIN. Otherwise the purchase finishes without
				// playback and the state is kept.
				Log.d(TAG, "SUCCESS");
				if (playNow
						|| videoType
								.equals(Constants.VideoType.VideoTypeVESVOD)) {
					// play now
					if (veCallback != null) {
						veCallback.veCheckOutFinished(responseCode);
					}
					playStoredPlaylist("");
				} else {
					if (veCallback != null) {
						veCallback.veCheckOutFinished(responseCode);
					}
				}
			} else if (PARAM_CHECKOUT_BUY_PLAN
					.equalsIgnoreCase(responseCode)) {
				Log.d(TAG, "BUY_PLAN");
				Log.d(TAG, "this movie need to buy plan");
				// BUY_PLAN opens the subscription page with the stored ids inside the main
				// container, adds it to the back stack, then resets.
				if (fragment instanceof VESVODProgramFragment) {
					((VESVODProgramFragment) fragment)
							.closeProgressDialog();
				}
				Bundle bundle = new Bundle();
				bundle.putString("WSGroup", "");
				bundle.putString("nowID", "");
				bundle.putString("NetpassID", "");
				bundle.putString("LibraryID", libraryId);
				bundle.putString("productID", productId);
				bundle.putString("CountryCode", "HKG");
				bundle.putString("Platform", "WEB");
				bundle.putString("Source", "APP");
				bundle.putString("deviceType", "ANDROID");
				bundle.putString("ScheduleID", scheduleId);
				bundle.putString("programName", programName);

				ProductSubscriptionWebFragment pswf = ProductSubscriptionWebFragment
						.newInstance(bundle);
				fragment.getFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_container, pswf)
						.addToBackStack(null).commit();
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_DEVICE_NOT_REGISTERED
					.equalsIgnoreCase(responseCode)
					|| PARAM_CHECKOUT_ACCOUNT_NOT_REGISTERED
							.equalsIgnoreCase(responseCode)) {
				// Registration problems open the registration page with the stored request
				// details, including a PlayCase of Vod or Live. State is reset after the fragment
				// transaction is committed.
				if (fragment instanceof VESVODProgramFragment) {
					((VESVODProgramFragment) fragment)
							.closeProgressDialog();
				}
				Bundle bundle = new Bundle();
				bundle.putString("platform", "android");
				bundle.putString("deviceID", Preference.getNXPUUID());
				bundle.putString("cookie", NowIDLoginStatus.getInstance()
						.getSecureCookie());
				bundle.putString("version", "1.0");
				bundle.putString("apiResponse",responseCode);
				String lang = SettingLanguage.getCurrentLanguage();
				bundle.putString("lang", lang);
				bundle.putString("productID", productId);
				bundle.putString("ScheduleID", scheduleId);
				bundle.putString("programName", programName);
				bundle.putString("LibraryID", libraryId);
				bundle.putString("ChannelNo", channelNo);
				bundle.putString("Classification", classification);
				bundle.putString("ChannelLogoPath", channelLogoPath);
				bundle.putBoolean("HasChapter", hasChapter);
				bundle.putString("VideoAudioSelection", videoAudioSelection);
				bundle.putBoolean("calledFromFragment", isEmbeddedView);
				if (videoType == Constants.VideoType.VideoTypeVod) {
					bundle.putString("PlayCase", "Vod");
				}
	
				if (videoType == Constants.VideoType.VideoTypeLive) {
					bundle.putString("PlayCase", "Live");			
				}
				DeviceRegisteredWebFragment pswf = DeviceRegisteredWebFragment
						.newInstance(bundle, fragment);
				fragment.getFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_container, pswf)
						.addToBackStack("DeviceRegisteredWebFragment").commit();
				this.resetAllHandlerAndProperties();
			} else if (PARAM_CHECKOUT_NOT_CURRENT_SVOD_CLIENT
					.equalsIgnoreCase(responseCode)) {
				// NOT_CURRENT_SVOD_CLIENT still plays the returned playlists after notifying
				// veCallback.
				Log.d(TAG, "NOT_CURRENT_SVOD_CLIENT");
				if (veCallback != null) {
					veCallback.veCheckOutFinished(responseCode);
				}
				this.handlePlaylists();
			} else if (PARAM_CHECKOUT_SUCCESS
					.equalsIgnoreCase((responseCode))) {
				// Live and VOD success plays at once; the FTA check only logs.
				if ("FTA".equalsIgnoreCase(this.serviceId)) {
					Log.d(TAG, "service id is FTA");
				}
				this.handlePlaylists();
			} else {
				Log.e(TAG, "unknow response code: " + responseCode
						+ "; throw error now");
				this.errorControl("GeneralError");
			}
		}

	}

	/**
	 * Starts the parental-lock check for the stored product. The answer returns through
	 * didCheckParentalLock to continueHandlePlaylist, which plays the stored playlists on SUCCESS.
	 */
	public void playStoredPlaylist(String pc_pin) {
		WebTVRequest.CheckParentalLock wtrcpl = WebTVRequest.getInstance().new CheckParentalLock(
				this);
		wtrcpl.checkParentalLock(productId, pc_pin);

	}

	/**
	 * Routes the parental-lock result the way checkoutPlaylist does, but without resets, so the
	 * stored playlist and product stay available for another playStoredPlaylist call with the
	 * entered PIN.
	 */
	public void continueHandlePlaylist(String responseCode) {
		NowIDLoginStatus.getInstance();
		if (PARAM_CHECKOUT_NOT_LOGIN.equalsIgnoreCase(responseCode)) {
			Log.d(TAG, "not login yet, prompt login page here");
			Intent intent = new Intent(fragment.getActivity(),
					NowIDLoginActivity.class);
			String lang = SettingLanguage
					.getCurrentLanguage();
			intent.putExtra("lang", lang);
			intent.putExtra("userAgent", NowPlayerApplication.getWebViewUserAgent());

			fragment.startActivityForResult(intent, 0);
		} else if (PARAM_CHECKOUT_NOT_ACTIVATED
				.equalsIgnoreCase(responseCode)) {
			Log.d(TAG, "goto verify email page");
			Intent intent = new Intent(fragment.getActivity(),
					SettingNowIDActivity.class);
			fragment.startActivity(intent);
		} else if (PARAM_CHECKOUT_BINDING_NOT_FOUND
				.equalsIgnoreCase(responseCode)) {
			Log.d(TAG, "this movie need nowID bind with FSA");
			Intent intent = new Intent(fragment.getActivity(),
					NowIDBindingActivity.class);
			String lang = SettingLanguage.getCurrentLanguage();
			intent.putExtra("lang", lang);
			intent.putExtra("userAgent", NowPlayerApplication.getWebViewUserAgent());
			fragment.startActivity(intent);
		} else if (PARAM_CHECKOUT_FIRST_TIME_SETUP
				.equalsIgnoreCase(responseCode)) {
			// First Time on mobile setup the PIN
			Log.d(TAG, "First time setup is needed");
			Intent intent = new Intent(fragment.getActivity(),
					ParentalControlFirstTimeActivity.class);
			fragment.startActivityForResult(intent, PARENTAL_CONTROL_REQUEST_CODE);
		} else if (PARAM_CHECKOUT_NO_PIN.equalsIgnoreCase(responseCode)) {
			// This is for enter your PIN
			Log.d(TAG, "No Pin");
			Intent intent = new Intent(fragment.getActivity(),
					ParentalControlPasswordActivity.class);
			intent.putExtra("invalid", false);
			fragment.startActivityForResult(intent, PARENTAL_CONTROL_REQUEST_CODE);
		} else if (PARAM_CHECKOUT_INVALID_PIN
				.equalsIgnoreCase(responseCode)) {
			// This is for invalid PIN and enter your PIN again
			Log.d(TAG, "Invalid Pin");
			Intent intent = new Intent(fragment.getActivity(),
					ParentalControlPasswordActivity.class);
			intent.putExtra("invalid", true);
			fragment.startActivityForResult(intent, PARENTAL_CONTROL_REQUEST_CODE);
		} else if (PARAM_CHECKOUT_SUCCESS.equalsIgnoreCase(responseCode)) {
			// vePlayMovieCallback hears about it before handlePlaylists starts the slate-then-main
			// sequence.
			Log.d("continueHandlePlaylist", "SUCCESS");
			if (vePlayMovieCallback != null) {
				vePlayMovieCallback.veMovieReady();
			}
			this.handlePlaylists();
		} else {
			Log.e(TAG, "unknow response code: " + responseCode
					+ "; throw error now");
			this.errorControl("GeneralError");
		}
	}

	/**
	 * Called when an entry finishes; playNext moves on to the next slate, the main entry, or the
	 * end dialog.
	 */
	public void movieIsEnded() {
		Log.i(TAG, "movie is ended reached, try to play next");
		this.playNext();
	}

	/**
	 * Same effect as terminateMoviePlayer: the token is released, then all state is reset.
	 */
	public void movieIsTerminated() {
		Log.i(TAG, "movie is terminated");
		ProxyServerControl.getInstance().terminateToken();
		this.resetAllHandlerAndProperties();
	}

	public void movieDuration(double duration) {
		// Arms the VodIdleTooLong watchdog only for the main entry of VOD-like types; for example,
		// 3,600,000 ms gives a delay of 5,400,000 ms. A reset removes it.
		if (isMainVideoPlayed && (videoType == Constants.VideoType.VideoTypeVod
				|| videoType == Constants.VideoType.VideoTypeVE
				|| videoType == Constants.VideoType.VideoTypeVESVOD)) {
			Log.i(TAG, "vod max duration: " + duration + "millisecond.");
			this.handler
					.postDelayed(this.mExceedVodMaxDuration,
							(long) (VOD_LIMIT_MULTIPLIER * duration));
		}
	}

	private void registerSharpCutDuration(double duration) {
		// The sharp cut ends VE main playback through errorControl when the remaining permit time
		// runs out; duration is in milliseconds.
		if (isMainVideoPlayed && videoType == Constants.VideoType.VideoTypeVE) {
			Log.i(TAG, "sharp cut duration: " + duration + "millisecond.");
			this.handler.postDelayed(this.mReachSharpCutDuration,
					(long) (duration));
		}
	}

	public void movieHasError(final String error) {
		// Prompt3GEnableDuringPlayback ends playback quietly; any other code goes through
		// errorControl.
		if("Prompt3GEnableDuringPlayback".equals(error))
		{
			Log.e(TAG, "user click stop playing video");
			this.terminateMoviePlayer();
		}
		else
		{
			Log.e(TAG, "movie has error");
			this.errorControl(error);
		}
	}

	/**
	 * Resumes the checkout that stopped at NOT_LOGIN, using the stored type and ids, with a
	 * progress dialog; a failed login resets.
	 */
	public void loginFinished(boolean isSuccess) {
		if (isSuccess) {
			progressDialog = ProgressDialog.show(fragment.getActivity(),
					SettingLanguage.getLocalizedString("progress.dialog.title"),
					SettingLanguage
							.getLocalizedString("progress.dialog.message"));
			if (videoType == Constants.VideoType.VideoTypeLive) {
				this.checkoutLiveChannel(channelNo, videoAudioSelection);
			} else if (videoType == Constants.VideoType.VideoTypeVod
					|| videoType == Constants.VideoType.VideoTypeVE
					|| videoType == Constants.VideoType.VideoTypeVESVOD) {
				this.continueCheckoutVod();
			}
		} else {
			Log.i(TAG, "login fail, reset the player control");
			this.resetAllHandlerAndProperties();
		}
	}

	@Override
	public void nowplayerError(String errorCode) {
		Log.d(TAG, "nowplayer request error: " + errorCode);
		// Request errors reach veCallback as well as the error dialog, so a VE screen waiting on
		// checkout is released.
		if (veCallback != null) {
			veCallback.veCheckOutFinished(errorCode);
		}
		this.errorControl(errorCode);
	}

	@Override
	public void proxyServerControlError(String errorCode) {
		Log.d(TAG, "proxy server request error: " + errorCode);
		// Proxy errors go only to the error dialog; veCallback is not told.
		this.errorControl(errorCode);
	}

	@Override
	public void tokenIsValid() {
		// The proxy accepted the token, so the main entry plays. For VE, the remaining duration is
		// converted from seconds to milliseconds, so 120 becomes 120000, and arms the sharp cut; a
		// negative value skips it.
		Log.d(TAG, "token got play main video");
		this.playMainVideo();
		if (videoType == Constants.VideoType.VideoTypeVE) {
			long veDurationLeft = ProxyServerControl.getInstance()
					.getDuration();
			if (veDurationLeft >= 0) {
				registerSharpCutDuration(((long) veDurationLeft) * 1000);
			}
		}
	}

	@Override
	public void didProxyTermToken(boolean success, String errorCode) {
		if (!success) {
			Log.d(TAG, "proxy terminate token with errorCode: " + errorCode);
		} else {
			Log.d(TAG, "proxy terminate token success");
		}
	}

	/**
	 * Order matters: timers are cancelled and the proxy instance killed before listeners hear
	 * playerIsFinished, and clearAllProperties runs last because it sets callback and
	 * videoPlayerActivity, both used above, to null. It also runs from the constructor, when those
	 * references are still null.
	 */
	private void resetAllHandlerAndProperties() {
		// reset all the properties and handlers here
		this.handler.removeCallbacks(this.mExceedVodMaxDuration);
		this.handler.removeCallbacks(this.mReachSharpCutDuration);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		this.handler.removeCallbacks(this.mTimeToUpdateSession);
		ProxyServerControl.getInstance().killProxyControlInstance();
		if (callback != null) {
			callback.playerIsFinished();
		}
		if (this.videoPlayerActivity != null) {
			videoPlayerActivity.finish();
		}
		this.clearAllProperties();
	}

	private void clearAllProperties() {
		// Returns fields to their unset values: -1 for the indexes and selections, null ids, and
		// empty audio and device names. fragment, both VE callbacks, bookmark, programName and
		// channelLogoPath are left as they are.
		channelNo = null;
		videoType = null;
		isMainVideoPlayed = false;
		classification = null;
		libraryId = null;
		contentProviderId = null;
		productId = null;
		scheduleId = null;
		refereshUpdateSessionTimeInterval = -1;
		playlists = new ArrayList<List<StreamInfo>>();
		serviceId = null;
		currentPlayingIndex = -1;
		progressDialog = null;
		callback = null;
		videoPlayerActivity = null;
		videoQualitySelection = -1;
		videoBookmarkSelection = -1;
		videoAudioSelection = "";
		isHD = false;
		deviceName = "";
		paymentMethod = null;
		seriesId = null;
		cashPrice = 0;
		cashPointPrice = 0;
		cashPointBalance = 0;
		playNow = false;
		nowIDPassword = null;
		hasChapter = false;
		// The embedded player fragment is removed with commitAllowingStateLoss, which does not
		// throw if the host has already saved its state.
		if (fragment != null && fragment instanceof LiveChannelPlayerFragment){
			if (videoPlayerFragment != null){
				fragment.getFragmentManager().beginTransaction().remove(videoPlayerFragment).commitAllowingStateLoss();
			}
		}
		videoPlayerFragment= null;
		isEmbeddedView = false;
		pc_pin = null;
	}

	// Runnables are here
	// the runnable for time to update the session
	private Runnable mTimeToUpdateSession = new Runnable() {

		// Refreshes the session without a checkout, so didUpdateSession does nothing further, and
		// posts itself again at the stored interval.
		@Override
		public void run() {
			NowPlayerRequest npr = NowPlayerRequest.getInstance();
			npr.setCallback(PlayerControl.this);
			npr.updateSession(false);
			PlayerControl.this.handler.postDelayed(this,
					PlayerControl.this.refereshUpdateSessionTimeInterval);
		}

	};

	// the runnable for terminate the play if it exceeds the max vod duration
	private Runnable mExceedVodMaxDuration = new Runnable() {

		@Override
		public void run() {
			// Goes through the singleton, which is this instance; errorControl shows or parks
			// VodIdleTooLong.
			Log.i(TAG, "exceed vod maximum duration limit");
			PlayerControl.getInstance().errorControl("VodIdleTooLong");
		}

	};

	// the runnable for checking the sharp cut time
	private Runnable mReachSharpCutDuration = new Runnable() {

		@Override
		public void run() {
			// Also goes through the singleton; errorControl shows or parks SharpCut, and since
			// that tag is not listed in onClickOKButton, OK terminates playback.
			Log.i(TAG, "reach sharp cut duration limit");
			PlayerControl.getInstance().errorControl("SharpCut");
		}

	};

	/**
	 * The outer lists are handed to the player together, one stream each, alongside
	 * selectedQuality; each inner list holds the main entry at 0 and slates after it. A reset
	 * replaces it with an empty list rather than null.
	 */
	private List<List<StreamInfo>> playlists = new ArrayList<List<StreamInfo>>();

	/**
	 * Shown for duplicate or misformatted names. Its only button reopens the editor, so the user
	 * stays in this loop until a valid name is entered.
	 */
	private void showMachineNameErrorDialog(MachineNameDialogType errorType) {
		String okBtnTitle = SettingLanguage
				.getLocalizedString("ve.alert.confirm");
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		switch (errorType) {
		case dupicate:
			builder.setTitle(SettingLanguage
					.getLocalizedString("ve.details.dialog.general.error.title"));
			builder.setMessage(SettingLanguage
					.getLocalizedString("ve.alert.namemobiledevice.error.dupicate"));
			okBtnTitle = SettingLanguage
					.getLocalizedString("ve.details.dialog.general.error.button");
			break;
		case misformat:
			builder.setTitle(SettingLanguage
					.getLocalizedString("ve.details.dialog.general.error.title"));
			builder.setMessage(SettingLanguage
					.getLocalizedString("ve.alert.namemobiledevice.error.misformat"));
			okBtnTitle = SettingLanguage
					.getLocalizedString("ve.details.dialog.general.error.button");
			break;
		default:
			break;
		}
		builder.setPositiveButton(okBtnTitle,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						PlayerControl.this
								.showMachineNameEditDialog(MachineNameDialogType.normal);
					}
				});
		builder.setCancelable(false);
		builder.show();
	}

	private void showMachineNameEditDialog(MachineNameDialogType errorType) {
		String okBtnTitle = SettingLanguage
				.getLocalizedString("ve.alert.confirm");
		// The dialog cannot be cancelled and has only a confirm button. The trimmed text must pass
		// Utils.isNameStringValid; it then becomes deviceName, and the whole checkout restarts
		// with it through continueCheckoutVod.
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		switch (errorType) {
		case normal:
			builder.setTitle(SettingLanguage
					.getLocalizedString("ve.alert.namemobiledevice"));
			break;
		case dupicate:
			builder.setTitle(SettingLanguage
					.getLocalizedString("ve.details.dialog.general.error.title"));
			builder.setMessage(SettingLanguage
					.getLocalizedString("ve.alert.namemobiledevice.error.dupicate"));
			okBtnTitle = SettingLanguage
					.getLocalizedString("ve.details.dialog.general.error.button");
			break;
		case misformat:
			builder.setTitle(SettingLanguage
					.getLocalizedString("ve.details.dialog.general.error.title"));
			builder.setMessage(SettingLanguage
					.getLocalizedString("ve.alert.namemobiledevice.error.misformat"));
			okBtnTitle = SettingLanguage
					.getLocalizedString("ve.details.dialog.general.error.button");
			break;
		default:
			break;
		}
		// Set an EditText view to get user input
		final EditText input = new EditText(fragment.getActivity());
		input.setTransformationMethod(SingleLineTransformationMethod
				.getInstance());
		builder.setView(input);

		builder.setPositiveButton(okBtnTitle,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString().trim();
						if (!Utils.isNameStringValid(value)) {
							showMachineNameErrorDialog(MachineNameDialogType.misformat);
						} else {
							deviceName = value;
							PlayerControl.this.continueCheckoutVod();
						}
					}
				});
		builder.setCancelable(false);
		builder.show();

	}

	@Override
	public void onClickOKButton(String tag) {
		// Routes by dialog tag: classification prompts continue the checkout, subscribe dials the
		// localized hotline with ACTION_CALL, VodNormalEnd and unlisted tags terminate playback,
		// the 3G prompt opens settings and resets, and GeoCheckFail exits the process.
		if (ALERT_PROMPT_FOR_MATURE.equals(tag)
				|| ALERT_PROMPT_FOR_R18.equals(tag)) {
			this.continueCheckoutVod();
		} else if (ALERT_SUBSCRIBE.equals(tag)) {
			String url = SettingLanguage
					.getLocalizedString("subscribe.hotline.tel");
			Log.d(TAG, "make call to url now: " + url);
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
			fragment.getActivity().startActivity(intent);
		} else if ("VodNormalEnd".equals(tag)) {
			this.terminateMoviePlayer();
		} else if ("Prompt3GEnableMessage".equals(tag)) {
			Intent intent = new Intent(fragment.getActivity(),
					SettingActivity.class);
			fragment.startActivity(intent);
			this.resetAllHandlerAndProperties();
		}else if("FlashVersionNotAccept".equals(tag)){
			this.resetAllHandlerAndProperties();
		}else if("GeoCheckFail".equals(tag)){
			fragment.getActivity().finish();
			System.exit(0);
		}else {
			this.terminateMoviePlayer();
		}

	}

	@Override
	public void onClickCancelButton(String tag) {
		// The classification, geo and 3G prompts reset; the subscribe prompt and unlisted tags do
		// nothing here.
		if (ALERT_PROMPT_FOR_MATURE.equals(tag)
				|| ALERT_PROMPT_FOR_R18.equals(tag) || 
		  "GeoCheckFail".equals(tag)) {
			this.resetAllHandlerAndProperties();
		}else if(ALERT_SUBSCRIBE.equals(tag)){
			// nothing to do for the subscribe prompt
		}else if ("Prompt3GEnableMessage".equals(tag)) {
			this.resetAllHandlerAndProperties();
		}

	}

	@Override
	public void didGetProductDetail(
			ArrayList<WebTVRequest.ProductDetail> productDetailList) {

	}

	@Override
	public void didUnbind(String responseCode) {
		Log.i(TAG, "did unbind");
	}

	@Override
	public void didGetMachineNameByUUID(String machineName) {

	}

	// for test only
	public void test() {
		Log.d(TAG, "invalid checkout password");
		VECheckOutFragment newFragment = VECheckOutFragment
				.newInstance(new Bundle());
		FragmentTransaction ft = fragment.getFragmentManager()
				.beginTransaction();
		ft.replace(R.id.fragment_container, newFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void didCheckParentalLock(String responseCode) {
		// Parental-lock results share continueHandlePlaylist with any other caller of that public
		// method.
		this.continueHandlePlaylist(responseCode);
	}

}
