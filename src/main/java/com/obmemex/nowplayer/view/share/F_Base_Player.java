/*
 * Starts playback from a detail-style fragment: live channels on the device or cast to the set-top
 * box, trailers, VOD and VE titles, VOD casting, and download toggling. Each entry point checks
 * the network, login, binding, parental PIN and subscription before it hands a bundle to
 * MediaPlayerHelper.startPlayerFragment or an OnDemandUtil checkout. The static
 * MediaPlayerHelper.isCheckoutProcessing flag is claimed before async work starts, and callbacks,
 * error paths and onResume release it so that only one checkout runs at a time. The chosen
 * channel, VOD, series and product stay in fields that are saved as JSON with the instance state.
 * The login, binding and PIN result callbacks read those fields to replay the flow that was
 * interrupted, and subclasses fill in the empty UI hooks.
 */
package com.obmemex.nowplayer.view.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.DialogHelperKt;
import com.obmemex.nowplayer.helper.DialogHelperKt.SubDialogUIData;
import com.obmemex.nowplayer.helper.NSLog;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.helper.util.SubUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_CheckoutBundle;
import com.obmemex.nowplayer.model.M_ChkAndRunCastingCallback;
import com.obmemex.nowplayer.model.OnActivityResultListener;
import com.obmemex.nowplayer.player.ChromecastHelper;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFGetBookmarkOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFSetBookmarkDataModel;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule.NMAFException;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderSQP;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgChannelListChannelModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddWatchlistItemDataModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckVodInWatchlistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetVECurrentPlaylistOutputModel;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion.ProxyActionOutputModel;

import java.util.concurrent.TimeUnit;

/**
 * Result callbacks from OnActivityResultListener are implemented further down and route login,
 * binding and PIN outcomes back into the play, cast and download flows.
 */
@SuppressWarnings("all")
@Deprecated
public class F_Base_Player extends BaseFragment implements OnActivityResultListener {
	
	/**
	 * Channel most recently passed to playEpg or playEpgConfirmed, which onLoginResult,
	 * onTVBindResult and onParentalControlResult read to replay the channel after the user
	 * finishes a login, binding or PIN screen.
	 */
	private DataModels.NPXEpgChannelListChannelModel        channel_data_to_play;
	
	/**
	 * Static, so it is shared by every instance; toggleDownload sets it before starting a download
	 * request and clears it in the request's completion, which ignores a second toggle arriving in
	 * between.
	 */
	public static boolean isDownloadProcessing;
	public static boolean isWatchListProcessing;
	
	/**
	 * Null means the current title is a single product rather than an episode of a series; several
	 * methods pick ids, sub queries and checkout types on that basis.
	 */
	protected DataModels.NPXGetVodSeriesDetailDataModel vodSeries;
	protected DataModels.NPXGetVodMoreOptionVodModel selectedVOD;
	
	/**
	 * Set by playTrailer and by the VE branch of playVOD from the detail response; handed back to
	 * playVOD when a PIN, binding or login result replays the VOD.
	 */
	protected WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel veProduct;
	
	/**
	 * Passed as the third argument of initVODData in playVOD, next to the series id computed
	 * locally there; nothing in this class assigns it.
	 */
	protected String parentNodeId;
	
	/**
	 * Set only in the unsubscribed-and-not-free branch of playEpgConfirmed; onTVBindResult
	 * continues casting a channel for request codes 1104 and 1111 only while it is true, and
	 * resets it to false after every bind result.
	 */
	protected boolean               isPlayRequireLogin    = false;
	protected boolean               shouldReloadVODData   = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores this fragment in the inherited listener field during onCreate, before any of the
		// flows below can start.
		onActivityResultListener = this;
	}
	
	/**
	 * Filled by the watchlist check in castVOD and passed to the cast dialog and to later
	 * requiredBinding calls as the current watchlist state.
	 */
	protected boolean isAddedToWatchlist   = false;
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Each model is written as JSON under its own checkout key only when it is non-null, and
		// the group-watch id only when non-empty, so onViewStateRestored must test for each key or
		// value.
		super.onSaveInstanceState(outState);
		
		// use bundle via json to store VOD data
		if (vodSeries != null)
			AppUtil.setBundleViaJson(outState, "checkout_vod_series", vodSeries);
		if (selectedVOD != null)
			AppUtil.setBundleViaJson(outState, "checkout_vod", selectedVOD);
		if (veProduct != null)
			AppUtil.setBundleViaJson(outState, "checkout_ve", veProduct);
		if (channel_data_to_play != null)
			AppUtil.setBundleViaJson(outState, "checkout_channel", channel_data_to_play);
		if (groupWatchSession!=null) {
			AppUtil.setBundleViaJson(outState, "checkout_groupwatch_session", groupWatchSession);
		}
		if(!TextUtils.isEmpty(groupWatchId)){
			outState.putString("checkout_groupwatch_id",groupWatchId);
		}
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		
		// Each field is filled only when it is still null, so a value already set on this instance
		// takes precedence over the saved copy.
		if (savedInstanceState != null) {
			if (vodSeries == null)
				vodSeries = AppUtil.getBundleViaJson(savedInstanceState, "checkout_vod_series", NPXGetVodSeriesDetailDataModel.class);
			if (selectedVOD == null)
				selectedVOD = AppUtil.getBundleViaJson(savedInstanceState, "checkout_vod", NPXGetVodMoreOptionVodModel.class);
			if (veProduct == null)
				veProduct = AppUtil.getBundleViaJson(savedInstanceState,"checkout_ve",ProductDetailModel.class);
			if (channel_data_to_play == null)
				channel_data_to_play = AppUtil.getBundleViaJson(savedInstanceState,"checkout_channel",NPXEpgChannelListChannelModel.class);
			if(savedInstanceState.containsKey("checkout_groupwatch_session")){
				// Read back with Object.class because the field is declared as Object.
				groupWatchSession = AppUtil.getBundleViaJson(savedInstanceState, "checkout_groupwatch_session", Object.class);
			}
			if (savedInstanceState.containsKey("checkout_groupwatch_id")){
				groupWatchId = savedInstanceState.getString("checkout_groupwatch_id","");
			}
		}
	}
	
	/**
	 * Empty hook for subclasses.
	 */
	protected void showLiveChat() {
	}
	
	//region Play EPG Related
	/**
	 * play epg.
	 */
	protected void playEpg(NPXEpgChannelListChannelModel channel_data)
	{
		// Convenience overload with no PIN and no group-watch session.
		playEpg(channel_data, "", null);
	}
	
	/**
	 * Stores the channel and its sub query before the in-progress guard so later result callbacks
	 * can replay it. If another checkout already holds the flag this call only hides progress;
	 * otherwise it claims the flag. App channels and OTT users go straight to playEpgConfirmed.
	 * Any other channel needs login under request 1006 and then the cast dialog.
	 */
	protected void playEpg(final NPXEpgChannelListChannelModel channel_data, final String pw, final Object groupWatchSession) {
		//Make sure the client is online, otherwise show offline popup
		if (NavigationHelper.chkAndShowOfflinePopup()) {
			return;
		}
		channel_data_to_play = channel_data;
		subQuery = SubUtil.initSubQuery(channel_data);
		this.groupWatchSession = groupWatchSession;
		if (MediaPlayerHelper.isCheckoutProcessing) {
			hideProgress();
			return;
		} else {
			MediaPlayerHelper.isCheckoutProcessing = true;
		}
		if (channel_data.isApp || NowIDClient.getInstance().isOTTUser()) {
			playEpgConfirmed(channel_data, pw, groupWatchSession);
			return;
		}
		hideProgress();
		if(requiredLogin(1006, subQuery)){
			return;
		}
		
		// The dialog callback releases the flag on cancel and continues only on the non-ATV path;
		// a true response turns off the cast confirmation dialog for later casts.
		STBRemoteUtil.getSharedInstance().showCastDialog(getContext(), false, false,
				new M_APICallback<Boolean>() {
					
					@Override
					public void completion(boolean is_atv, boolean is_cancel, Boolean response) {
						if(is_cancel){
							MediaPlayerHelper.isCheckoutProcessing = false;
							return;
						}
						if(!is_atv) {
							if(response){
								MediaPlayerHelper.getInstance().isShowCastConfirmDialog = false;
							}
							playEpgConfirmed(channel_data, pw, groupWatchSession);
						}
					}
				});
	}
	
	/**
	 * Non-null while a group-watch session is being joined; it adds 10 to the player type in
	 * playVOD, forces the purchase check in checkoutVE, and is cleared once playback has been
	 * handed off or the attempt fails.
	 */
	private Object groupWatchSession;
	protected String groupWatchId;
	/**
	 * Runs the gates in order: the OTT restriction, login and binding for paid or subscribed
	 * channels, the subscription offer, and then either device playback for app channels or STB
	 * casting for all others. Every gate that stops the flow hides progress and returns before any
	 * player starts.
	 */
	protected void playEpgConfirmed(final NPXEpgChannelListChannelModel channel_data, final String pw, final Object groupWatchSession) {
		NSLog.w("playEpg");
		channel_data_to_play = channel_data;
		this.groupWatchSession = groupWatchSession;
		subQuery = SubUtil.initSubQuery(channel_data);
		SubDialogUIData dialogUIData = DialogHelperKt.Companion.initSubDialogUIItem(channel_data);
		
		// The retry alerts below re-enter this method with the same channel, PIN and session when
		// the first button is pressed.
		final DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == R.id.btn_1) {
					playEpgConfirmed(channel_data, pw,groupWatchSession);
				}
			}
		};

		// OTT users cannot play non-app channels: the flag is released, any singleton dialog is
		// replaced with the TV-only alert, and dismissing that alert closes the half-screen
		// fragments.
		if (!channel_data.isApp && NowIDClient.getInstance().isOTTUser()) {
			MediaPlayerHelper.isCheckoutProcessing = false;
			hideProgress();
			DialogHelperKt.Companion.dismissSingletonDialog();
			DialogHelperKt.Companion.setSingletonDialog(
					DialogHelper.showAlert(requireContext(), tryGetString(R.string.ott_dialog_tv_only_title), tryGetString(R.string.ott_dialog_tv_only_msg), (dialog, which) -> {
						if (requireActivity() instanceof BaseActivity) {
							((BaseActivity) requireActivity()).closeHalfFragments(true);
						}
					})
			);
			return;
		}

		// A paid, unsubscribed app channel needs login under 1011 and then binding under 1104.
		if(!channel_data.isFree && channel_data.isApp && !channel_data.isSubscribed) {
			if (requiredLogin(1011, subQuery)){
				hideProgress();
				return;
			}
			if(requiredBinding(1104, subQuery, dialogUIData, false)){
				hideProgress();
				return;
			}
		}
		// A subscribed STB channel needs login under 1006 and then binding under 1111.
		if(channel_data.isSubscribed && !channel_data.isApp){
			if(requiredLogin(1006, subQuery)) {
				hideProgress();
				return;
			}
			if(requiredBinding(1111, subQuery, dialogUIData, false)) {
				hideProgress();
				return;
			}
		}
		// Codes follow isApp: an STB channel uses 1006 and 1111, an app channel 1011 and 1104. An
		// unsubscribed paid app channel has already passed the same pair in the block above.
		// isPlayRequireLogin is set first so a successful bind resumes casting in onTVBindResult.
		if(!channel_data.isSubscribed && !channel_data.isFree){
			isPlayRequireLogin = true;
			hideProgress();
			if(requiredLogin(!channel_data.isApp ? 1006 : 1011, subQuery)) {
				hideProgress();
				return;
			}
			if(requiredBinding(!channel_data.isApp ? 1111 : 1104, subQuery, dialogUIData, false)) {
				hideProgress();
				return;
			}
			// The flag is released before offering a subscription, either as a direct payment link
			// or as the need-subscription dialog.
			MediaPlayerHelper.isCheckoutProcessing = false;
			if(NPXUtil.shouldDirectPay()){
				NavigationHelper.openSubscriptionLink(getActivity(), subQuery, channel_data.name, NowIDClient.getInstance().getUserType(), NPXApplication.getInstance().isInstallFromSamsung);
				return;
			}
			// When the dialog reports value as true, the title is added to the watchlist through
			// the subclass hook.
			DialogHelperKt.Companion.showNeedSubDialog(getActivity(),this, 1104, NowIDClient.getInstance().getUserType(), subQuery, dialogUIData, false, NPXApplication.getInstance().isInstallFromSamsung, (isTrue1, value, str) -> {
				if(value){
					addToWatchList();
				}
			});
			return;
		}
		
		// App channels play on this device; a mobile connection is blocked when the quality
		// profile is Wi-Fi only.
		if (channel_data.isApp) {
			//check if data saver allowed
			if (AppUtil.isMobileNetwork(getContext()) && MediaPlayerHelper.getInstance().getQualityProfile(pref).getWifiOnly()) {
				hideProgress();
				OnDemandUtil.showMobileDataBlockWarning(getActivity());
				return;
			}
			
			Bundle bundle = new Bundle();
			// The checkout item carries only the channel id; the full channel model travels in the
			// bundle under checkout_channel.
			NMAFBasicCheckout.LiveCatalogItem checkoutItem = new NMAFBasicCheckout.LiveCatalogItem();
			checkoutItem.channelNo = channel_data.id;
			AppUtil.setBundleViaJson(bundle, "checkout_channel", channel_data);
			
			MediaPlayerHelper.startPlayerFragment(getActivity(), bundle, pref, checkoutItem, channel_data, NMAFBasicCheckout.ItemType.Auto, "", false, true, 1,false, true,
									   new M_APICallback<Object>() {
										   @Override
										   public void completion(boolean is_offline, boolean is_fail,
																  Object response) {
											   // Failure or offline results go to
											   // handleCheckoutFail with the channel, so its error
											   // numbers map to the channel request codes 1011,
											   // 1104 and 1201.
											   hideProgress();
											   MediaPlayerHelper.isCheckoutProcessing = false;
											   if (is_fail || is_offline) {
												   handleCheckoutFail(response, channel_data);
											   }
										   }
									   });
			return;
		}
		else {
			// STB channels first check the box through chkAndRunCasting. A failure with no
			// response shows the STB-off retry alert. Otherwise the stbMode is parsed: -1 shows
			// the alert_err_stb_off texts, 0 shows the alert_err_stb_busy texts, and any other
			// value shows nothing.
			MediaPlayerHelper.chkAndRunCasting(new M_ChkAndRunCastingCallback() {
				
				@Override
				public void completion(boolean isU3, boolean is_fail, ProxyActionOutputModel response) {
					hideProgress();
					MediaPlayerHelper.isCheckoutProcessing = false;
					if (is_fail) {
						if(response == null) {
							DialogHelper.showRetryAlert(getContext(), getString(R.string.alert_err_stb_off_t), getString(R.string.alert_err_stb_off_c), retryListener);
							return;
						}
						switch (AppUtil.parseInt(response.stbMode)) {
							case -1:
								DialogHelper.showRetryAlert(getContext(), getString(R.string.alert_err_stb_off_t), getString(R.string.alert_err_stb_off_c), retryListener);
								break;
							case 0:
								DialogHelper.showRetryAlert(getContext(), getString(R.string.alert_err_stb_busy_t), getString(R.string.alert_err_stb_busy_c), retryListener);
								break;
						}
						return;
					}
					// Only isU3 responses carry a mode that is read; any other box gets 999, which
					// matches no case, so casting proceeds. Mode 4 shows the standby alert, and 5
					// or 6 shows the busy retry.
					int mode = isU3 ? Integer.parseInt(response.stbMode) : 999;
					switch (mode) {
						case 4:
							DialogHelper.showAlert_openStandbySTB(getContext(), null);
							return;
						case 5:
						case 6:
							DialogHelper.showRetryAlert(getContext(), getString(R.string.alert_err_stb_busy_t), getString(R.string.alert_err_stb_busy_c), retryListener);
							return;
					}
					
					Bundle bundle = new Bundle();
					AppUtil.setBundleViaJson(bundle, "checkout_channel", channel_data);
					// The channel is sent to the box before the player fragment opens with the
					// same channel bundle and the PIN.
					STBRemoteUtil.getSharedInstance().screencastChannelToSTB(channel_data.id);
					MediaPlayerHelper.startPlayerFragment(getActivity(), bundle, pref, null, channel_data, NMAFBasicCheckout.ItemType.Auto, pw, false, true, 1, true, true, new M_APICallback<Object>() {
						
						@Override
						public void completion(boolean is_offline, boolean is_fail, Object response) {
							hideProgress();
							MediaPlayerHelper.isCheckoutProcessing = false;
							if (is_fail || is_offline) {
								handleCheckoutFail(response, channel_data);
							}
						}
					});
				}
			});
		}
	}
	//endregion
	
	//region Play Trailer Related

	@Override
	public void onDemandFilterResult(Intent intent) {
	}
	
	protected void playTrailer(final NPXGetVodMoreOptionVodModel trailer) {
		// Convenience overload with no node id and no VE product.
		playTrailer(null, null, trailer);
	}

	/**
	 * Stores veProduct before the in-progress guard. It blocks mobile data under a Wi-Fi-only
	 * profile, then starts the player as ItemType.Vod with player type 3, the trailer value noted
	 * in playVOD. The completion releases the flag whatever the result.
	 */
	protected void playTrailer(String nodeId, ProductDetailModel veProduct, final NPXGetVodMoreOptionVodModel trailer) {
		//Make sure the client is online, otherwise show offline popup
		if (NavigationHelper.chkAndShowOfflinePopup()) {
			return;
		}
		this.veProduct = veProduct;
		if (MediaPlayerHelper.isCheckoutProcessing) {
			return;
		} else {
			MediaPlayerHelper.isCheckoutProcessing = true;
		}
		//check if data saver allowed
		if (AppUtil.isMobileNetwork(getContext()) && MediaPlayerHelper.getInstance().getQualityProfile(pref).getWifiOnly()) {
			hideProgress();
			OnDemandUtil.showMobileDataBlockWarning(getActivity());
			return;
		}
		
		showProgress();
		Bundle bundle = new Bundle();
		bundle.putString("checkout_vod_id", nodeId);
		AppUtil.setBundleViaJson(bundle, "checkout_vod", trailer);
		if (veProduct != null) {
			AppUtil.setBundleViaJson(bundle, "checkout_ve", veProduct);
		}
		
		MediaPlayerHelper.startPlayerFragment(getActivity(), bundle, pref, trailer.episodeId, trailer, NMAFBasicCheckout.ItemType.Vod, "", false, true, 3, new M_APICallback<Object>() {
			@Override
			public void completion(boolean is_offline, boolean is_fail, Object response) {
				hideProgress();
				MediaPlayerHelper.isCheckoutProcessing = false;
			}
		});
	}
	//endregion
	
	//region Cast VOD Related
	protected void castVOD(final NPXGetVodMoreOptionVodModel selectedVOD, final NPXGetVodSeriesDetailDataModel vodSeries) {
		if (selectedVOD == null) {
			return;
		}
		
		this.selectedVOD = selectedVOD;
		this.vodSeries = vodSeries;
		subQuery = SubUtil.initSubQuery(vodSeries == null ? selectedVOD : vodSeries);
		if(requiredLogin(1007, subQuery)){
			return;
		}
		// On the ATV path the dialog acts as a watchlist toggle: true adds, false removes, cancel
		// does nothing, and the flag is released in every case. On the other path, cancel releases
		// the flag and any other answer goes on to castVODConfirmed.
		final M_APICallback<Boolean> callback = new M_APICallback<Boolean>() {
			
			@Override
			public void completion(boolean is_atv, boolean is_cancel, Boolean response) {
				if(is_atv) {
					MediaPlayerHelper.isCheckoutProcessing = false;
					if (!is_cancel) {
						if (response) {
							addToWatchList();
						} else {
							removeFromWatchList();
						}
					}
					return;
				}
				
				if(response){
					MediaPlayerHelper.getInstance().isShowCastConfirmDialog = false;
				}
				
				if(is_cancel) {
					MediaPlayerHelper.isCheckoutProcessing = false;
					return;
				}
				castVODConfirmed(selectedVOD, vodSeries);
			}
		};
		// The watchlist lookup uses the series id with type series when there is a series,
		// otherwise the episode id with type product.
		String nodeId = vodSeries == null ? selectedVOD.episodeId : vodSeries.seriesId;
		String itemType = vodSeries == null ? "product" : "series";
		
		// With TV casting enabled the dialog opens without watchlist state, which is reset to
		// false. Otherwise the watchlist is checked first, and the dialog opens only when the
		// check returns an NPXMyNowCheckVodInWatchlistOutputModel.
		if(STBRemoteUtil.getSharedInstance().isTVCastingEnabled()){
			isAddedToWatchlist = false;
			STBRemoteUtil.getSharedInstance().showCastDialog(getContext(), false, false, callback);
		} else {
			this.apiManager
				.checkVodInWatchlist(true, nodeId, itemType, new M_APICallback<Object>() {
					@Override
					public void completion(boolean is_offline, boolean is_fail,
								Object output) {
						if (output instanceof NPXMyNowCheckVodInWatchlistOutputModel) {
							isAddedToWatchlist = UserHelper.isVODWatchListAdded((NPXMyNowCheckVodInWatchlistOutputModel) output, nodeId);
							STBRemoteUtil.getSharedInstance().showCastDialog(getContext(), true, isAddedToWatchlist, callback);
						}
						
					}
				});
		}
	}
	
	/**
	 * Checks login (1007) and binding (1110) before claiming the in-progress flag, so those early
	 * returns leave the flag untouched. It fetches the bookmark, checks the box as
	 * playEpgConfirmed does, screencasts the VOD from its bookmark, and then opens the player in
	 * casting mode.
	 */
	protected void castVODConfirmed(final NPXGetVodMoreOptionVodModel selectedVOD, final NPXGetVodSeriesDetailDataModel vodSeries) {
		if (selectedVOD == null) {
			return;
		}
		this.selectedVOD = selectedVOD;
		this.vodSeries = vodSeries;
		subQuery = SubUtil.initSubQuery(vodSeries == null ? selectedVOD : vodSeries);
		// isVE picks the checkout item type (VE or Vod) and the player type (4 or 2) used when the
		// player starts.
		final boolean isVE = OnDemandUtil.isVE(vodSeries == null ? selectedVOD : vodSeries);
		SubDialogUIData dialogUIData = DialogHelperKt.Companion.initSubDialogUIItem(vodSeries == null ? selectedVOD : vodSeries);
		if(requiredLogin(1007, subQuery) || requiredBinding(1110, subQuery, dialogUIData, isAddedToWatchlist)) {
			return;
		}
		if (MediaPlayerHelper.isCheckoutProcessing) {
			return;
		} else {
			MediaPlayerHelper.isCheckoutProcessing = true;
		}
		final DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == R.id.btn_1) {
					castVODConfirmed(selectedVOD, vodSeries);
				}
			}
		};
		showProgress();
		NavigationHelper.getRootActivity().checkAndCloseSwipePanel();
		// Unless the app is returning to an existing player, any current playback data is cleared
		// and the Chromecast control proxy is stopped before the cast.
		if (!MediaPlayerHelper.backToPlayer) {
			MediaPlayerHelper.clearPlayingData();
			ChromecastHelper.getInstance().stopControlProxy();
		}
		
		this.apiManager.getVodBookmark(
			selectedVOD.episodeId, false, new M_APICallback<Object>() {
				
				@Override
				public void completion(boolean is_offline, boolean is_fail,
							final Object response) {
					hideProgress();
					// Only an Integer failure stops the flow, and -20053 routes to the
					// profile-not-found handling. Any other failure continues with no bookmarks,
					// so the cast starts from 0.
					if(is_fail && response instanceof Integer) {
						MediaPlayerHelper.isCheckoutProcessing = false;
						if(response.equals(-20053)) {
							handleProfileNotFound();
						}
						return;
					}
					final Bundle bundle = new Bundle();
					if (vodSeries != null) {
						AppUtil.setBundleViaJson(bundle, "checkout_vod", selectedVOD);
						AppUtil.setBundleViaJson(bundle, "checkout_vod_series", vodSeries);
					} else {
						AppUtil.setBundleViaJson(bundle, "checkout_vod", selectedVOD);
					}
					
					// Only the first bookmark is used: a response holding bookmarks whose first
					// time is 120000 casts from 120000, while a null or empty array casts from 0L.
					final NMAFSetBookmarkDataModel[] finalBookmarkDataModels = response instanceof NMAFGetBookmarkOutputModel ? ((NMAFGetBookmarkOutputModel) response).response : null;
					MediaPlayerHelper.chkAndRunCasting(new M_ChkAndRunCastingCallback() {
						
						@Override
						public void completion(boolean isU3, boolean is_fail, ProxyActionOutputModel castResponse) {
							hideProgress();
							MediaPlayerHelper.isCheckoutProcessing = false;
							if (is_fail) {
								if(castResponse == null) {
									DialogHelper.showRetryAlert(getContext(), getString(R.string.alert_err_stb_off_t), getString(R.string.alert_err_stb_off_c), retryListener);
									return;
								}
								switch (AppUtil.parseInt(castResponse.stbMode)) {
									case -1:
										DialogHelper.showRetryAlert(getContext(), getString(R.string.alert_err_stb_off_t), getString(R.string.alert_err_stb_off_c), retryListener);
										break;
									case 0:
										DialogHelper.showRetryAlert(getContext(), getString(R.string.alert_err_stb_busy_t), getString(R.string.alert_err_stb_busy_c), retryListener);
										break;
								}
								return;
							}
							int mode = isU3 ? Integer.parseInt(castResponse.stbMode) : 999;
							switch (mode) {
								case 4:
									DialogHelper.showAlert_openStandbySTB(getContext(), null);
									return;
								case 5:
								case 6:
									// For modes 5 and 6 the retry goes back to castVOD, which
									// reopens the cast dialog, rather than to castVODConfirmed.
									DialogHelper.showRetryAlert(getContext(), getString(R.string.alert_err_stb_busy_t), getString(R.string.alert_err_stb_busy_c), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (which == R.id.btn_1) {
												castVOD(selectedVOD, vodSeries);
											}
										}
									});
									return;
							}
							
							// The STB cast must complete without a throwable before the player
							// fragment opens. A throwable shows the unable-to-cast retry, which
							// re-runs castVODConfirmed.
							STBRemoteUtil.getSharedInstance().screencastVodToSTB(selectedVOD.episodeId, false, AppUtil.isEmptyArray(finalBookmarkDataModels) ? 0L : finalBookmarkDataModels[0].time, new NMAFBaseModule.ErrorCallback() {
								@Override
								public void operationComplete(Throwable throwable) {
									if (throwable == null) {
										MediaPlayerHelper.startPlayerFragment(getActivity(), bundle, pref, null, selectedVOD, isVE ? NMAFBasicCheckout.ItemType.VE : NMAFBasicCheckout.ItemType.Vod, "", false, true, isVE ? 4 : 2, true, true, new M_APICallback<Object>() {
											
											@Override
											public void completion(boolean is_offline, boolean is_fail, Object response) {
												hideProgress();
												MediaPlayerHelper.isCheckoutProcessing = false;
											}
										});
									} else {
										DialogHelper.showRetryAlert(getContext(), getString(R.string.alert_err_stb_unable_t), getString(R.string.alert_err_stb_unable_c), retryListener);
									}
								}
							});
						}
					});
				}
			}
		);
	}
	
	/**
	 * Watchlist hooks; the cast dialog and the need-subscription dialog call them, and subclasses
	 * implement them.
	 */
	protected void addToWatchList() {
	}
	
	protected void removeFromWatchList() {
	}
	
	@Override
	public void onScribeResult() {
	}
	
	protected void updateWatchListUI(boolean isAdded) {

	}
	//endregion
	
	//region Play VOD Related
	protected void playVOD(final NPXGetVodMoreOptionVodModel selectedVOD, final NPXGetVodSeriesDetailDataModel vodSeries, final ProductDetailModel veProduct, final String pw) {
		// Convenience overload that reuses any cached models instead of reloading them.
		playVOD(selectedVOD, vodSeries, veProduct, pw, false);
	}
	
	/**
	 * Validates the request, claims the in-progress flag and clears any current playback data. It
	 * then picks a player type, loads the VOD detail through OnDemandUtil.getVODDetail, and either
	 * sends a VE title to checkoutVE or starts the player directly for VOD and trailer types. The
	 * local parentNodeId shadows the field, and both are given to initVODData.
	 */
	protected void playVOD(final NPXGetVodMoreOptionVodModel selectedVOD, final NPXGetVodSeriesDetailDataModel vodSeries, final ProductDetailModel veProduct, final String pw, boolean shouldReloadData) {
		//Make sure the client is online, otherwise show offline popup
		if (NavigationHelper.chkAndShowOfflinePopup()) {
			return;
		}
		
		if (selectedVOD == null) {
			return;
		}
		
		this.selectedVOD = selectedVOD;
		this.vodSeries = vodSeries;
		final String parentNodeId = vodSeries == null ? "" : vodSeries.seriesId;
		if (MediaPlayerHelper.isCheckoutProcessing) {
			return;
		} else {
			MediaPlayerHelper.isCheckoutProcessing = true;
		}
		showProgress();
		NavigationHelper.getRootActivity().checkAndCloseSwipePanel();

		MediaPlayerHelper.clearPlayingData();
		
		// OTT users get the TV-only alert for titles that are not app-playable, as in
		// playEpgConfirmed.
		if (NowIDClient.getInstance().isOTTUser() && !OnDemandUtil.isAppPlayable(selectedVOD)) {
			MediaPlayerHelper.isCheckoutProcessing = false;
			hideProgress();
			DialogHelperKt.Companion.dismissSingletonDialog();
			DialogHelperKt.Companion.setSingletonDialog(
					DialogHelper.showAlert(requireContext(), tryGetString(R.string.ott_dialog_tv_only_title), tryGetString(R.string.ott_dialog_tv_only_msg), (dialog, which) -> {
						if (requireActivity() instanceof BaseActivity) {
							((BaseActivity) requireActivity()).closeHalfFragments(true);
						}
					})
			);
			return;
		}
		
		// 3: trailer, 4: VE playback, 2: VOD
		int playerType = 2;
		// Worked through: a non-master video gives 3, a master VE video gives 4, and any other
		// master video stays at 2.
		if (!OnDemandUtil.isMasterVideo(selectedVOD)) {
			playerType = 3;
		} else if (OnDemandUtil.isVE(selectedVOD)) {
			playerType = 4;
		}
		final int finalPlayerType = playerType;
		if (finalPlayerType == 4) {
			//check if data saver allowed and mobile network
			if (AppUtil.isMobileNetwork(getActivity()) && MediaPlayerHelper.getInstance().getQualityProfile(pref).getWifiOnly()) {
				hideProgress();
				OnDemandUtil.showMobileDataBlockWarning(getActivity());
				return;
			}
			if(requiredLogin(1012, subQuery)){
				MediaPlayerHelper.isCheckoutProcessing = false;
				hideProgress();
				return;
			}
			M_CheckoutBundle bundle = new M_CheckoutBundle();
			// A group-watch session adds 10, so a VE title becomes 14 and a plain VOD 12; the same
			// rule appears in the non-VE branch below.
			bundle.setPlayerType(groupWatchSession != null ? (finalPlayerType + 10) : finalPlayerType);
			bundle.initVODData(selectedVOD.episodeId, parentNodeId, this.parentNodeId);
			// Reloading clears the bundle's cached data so getVODDetail fetches fresh models;
			// otherwise the models already known are put into the bundle.
			if (shouldReloadData) {
				bundle.clearCacheData();
			} else {
				bundle.setVod(selectedVOD);
				bundle.setVodSeries(vodSeries);
				bundle.setVeProduct(veProduct);
			}
			OnDemandUtil.getVODDetail(this.apiManager, bundle,
						   new M_APICallback<M_CheckoutBundle>() {
							   @Override
							   public void completion(boolean is_offline,
													  boolean is_fail,
													  M_CheckoutBundle response) {
								   if (is_offline) {
									   hideProgress();
									   MediaPlayerHelper.isCheckoutProcessing = false;
									   return;
								   } else if (is_fail || response == null) {
									   hideProgress();
									   DialogHelper.showRetryAlert(
											   getActivity(),
											   getString(R.string.alert_sys_busy_c),
											   new DialogInterface.OnClickListener() {
												   @Override
												   public void onClick(DialogInterface dialog, int which) {
													   if (which == R.id.btn_1) {
														   playVOD(selectedVOD, vodSeries, veProduct, pw, shouldReloadData);
													   }
												   }
											   });
									   MediaPlayerHelper.isCheckoutProcessing = false;
									   return;
								   }
								   
								   // On success the flag stays claimed, because checkoutVE and its
								   // callbacks decide when to release it.
								   F_Base_Player.this.veProduct = response.getVeProduct();
								   
								   checkoutVE(response.getVod(), response.getVodSeries(), response.getVeProduct(), pw);
								   
							   }
						   });
		} else {
			M_CheckoutBundle bundle = new M_CheckoutBundle();
			bundle.setPlayerType(groupWatchSession != null ? (finalPlayerType + 10) : finalPlayerType);
			bundle.initVODData(selectedVOD.episodeId, parentNodeId, this.parentNodeId);
			if (shouldReloadData) {
				bundle.clearCacheData();
			} else {
				bundle.setVod(selectedVOD);
				bundle.setVodSeries(vodSeries);
				bundle.setVeProduct(veProduct);
			}
			OnDemandUtil.getVODDetail(this.apiManager, bundle, new M_APICallback<M_CheckoutBundle>() {
				@Override
				public void completion(boolean is_offline, boolean is_fail, final M_CheckoutBundle response) {
					if (is_offline) {
						hideProgress();
						MediaPlayerHelper.isCheckoutProcessing = false;
						return;
					} else if (is_fail || response == null) {
						hideProgress();
						DialogHelper.showRetryAlert(getActivity(), getString(R.string.alert_sys_busy_c), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == R.id.btn_1) {
									playVOD(selectedVOD, vodSeries, veProduct, pw, shouldReloadData);
								} else{
									// Declining the retry also drops the group-watch session and
									// id.
									groupWatchSession=null;
									groupWatchId = null;
								}
							}
						});
						MediaPlayerHelper.isCheckoutProcessing = false;
						return;
					}
					
					// The fields take the models returned by getVODDetail so later replays and
					// handleCheckoutFail see the loaded data.
					F_Base_Player.this.selectedVOD = response.getVod();
					F_Base_Player.this.vodSeries = response.getVodSeries();
					
					Bundle bundle = new Bundle();
					AppUtil.setBundleViaJson(bundle, "checkout_type", response.getPlayerType());
					AppUtil.setBundleViaJson(bundle, "checkout_vod", response.getVod());
					if(response.getVodSeries() != null){
						AppUtil.setBundleViaJson(bundle, "checkout_vod_series", response.getVodSeries());
					}
					
					MediaPlayerHelper.startPlayerFragment(getActivity(), bundle, pref, response.getVod().episodeId, response.getVod(), NMAFBasicCheckout.ItemType.Vod, pw, false, false, response.getPlayerType(), new M_APICallback<Object>() {
						@Override
						public void completion(boolean is_offline, boolean is_fail, Object response) {
							hideProgress();
							MediaPlayerHelper.isCheckoutProcessing = false;
							// The group-watch session survives only for error numbers 20005,
							// 20008, 20018, 20054, 20014 and 20015. Apart from 20054, these send
							// handleCheckoutFail into a login, binding or PIN flow that replays
							// playVOD with the session still set. Success and every other error
							// clear the session.
							if(response instanceof NMAFBaseModule.NMAFException){
								int errorNumber = ((NMAFBaseModule.NMAFException)response).getErrorNumber();
								if(errorNumber !=20005 && errorNumber != 20008
										&& errorNumber != 20018 && errorNumber !=20054
										&& errorNumber != 20014 && errorNumber != 20015){
									groupWatchSession=null;
									groupWatchId = "";
								}
							}else{
								groupWatchSession=null;
								groupWatchId = "";
							}
							if (is_fail) handleCheckoutFail(response, F_Base_Player.this.selectedVOD);
						}
					});
				}
			});
			
		}
	}
	
	/**
	 * Checks out a VE title after playVOD has loaded its detail. A free, unpaid series goes
	 * through a checkout that adds the series to the watchlist and reloads data. Any other title
	 * checks the parental lock, runs the checkout, and starts the player from the returned
	 * checkout data.
	 */
	protected void checkoutVE(final NPXGetVodMoreOptionVodModel selectedVOD, final NPXGetVodSeriesDetailDataModel vodSeries, final ProductDetailModel veProduct, final String pw){
		if (NavigationHelper.chkAndShowOfflinePopup()) {
			return;
		}
		// isPaidVe is true when the product is marked paid in HD or SD; isSingleProduct selects
		// the episode id with type vod, or the series id with type vodSeries, for the watchlist
		// calls.
		final boolean isPaidVe = veProduct != null && (veProduct.isPaidHD || veProduct.isPaidSD);
		final boolean isSingleProduct = vodSeries == null;
		final String id = isSingleProduct ? selectedVOD.episodeId : vodSeries.seriesId;
		final String type = isSingleProduct ? "vod" : "vodSeries";
		final String cid = OnDemandUtil.getCid(isSingleProduct ? selectedVOD : vodSeries, isSingleProduct);
		final String sid = OnDemandUtil.getSid(isSingleProduct ? selectedVOD : vodSeries, isSingleProduct);
		final float price = OnDemandUtil.getVEPrice(veProduct.priceHD,veProduct.priceSD);
		// Progress is shown up front only on the free-series path; the same three-part condition
		// picks that path after the machine-name check.
		if(!isPaidVe && price == 0.00f  && !isSingleProduct){
			showProgress();
		}
		// Group watch requires login under 1020, and an unpaid VE cannot be group-watched. In that
		// case the session is dropped, and the purchase alert's button opens the detail page of
		// the product or series.
		if(groupWatchSession != null){
			if(requiredLogin(1020)){
				MediaPlayerHelper.isCheckoutProcessing = false;
				hideProgress();
				return;
			}
			if(!isPaidVe){
				MediaPlayerHelper.isCheckoutProcessing = false;
				groupWatchSession=null;
				groupWatchId = null;
				DialogHelper.showAlert(getContext(),null,tryGetString(R.string.groupwatch_need_purchase),(dialog, which) -> NPXUtil.defineAndOpenDetailPage(this.apiManager, null, isSingleProduct ? selectedVOD.episodeId : null, isSingleProduct ? null : vodSeries.seriesId));
				return;
			}
		}
		OnDemandUtil.getMachineName(this.apiManager, getActivity(), new M_APICallback<String>() {
			@Override
			public void completion(boolean is_offline, boolean is_fail, final String machineName) {
				// getActivity() returns null once the fragment is detached, so the callback falls
				// back to the parent fragment's activity and then to the root activity.
				Activity activity;
				if(getActivity() != null)
					activity = getActivity();
				else if(getParentFragment() != null)
					activity = getParentFragment().getActivity();
				else
					activity = NavigationHelper.getRootActivity();
				if (is_fail || is_offline) {
					MediaPlayerHelper.isCheckoutProcessing = false;
					hideProgress();
					return;
				}
				// When the product names a machine, taken by getPriorityString from the HD and SD
				// names, and it differs from this device's name, the checkout stops with an error
				// that quotes the registered name.
				final String primaryMachineName = OnDemandUtil.getPriorityString(veProduct.machineNameHD,veProduct.machineNameSD);
				if(!TextUtils.isEmpty(primaryMachineName) && !primaryMachineName.equals(machineName))
				{
					String registeredMachineName = OnDemandUtil.getPriorityString(veProduct.machineNameHD,veProduct.machineNameSD);
					if(!TextUtils.isEmpty(registeredMachineName) && !TextUtils.equals(registeredMachineName,machineName))
					{
						DialogHelper.showAlert_error(activity,String.format(tryGetString(R.string.ve_checkout_on_non_reg_device),registeredMachineName));
						MediaPlayerHelper.isCheckoutProcessing=false;
						hideProgress();
						return;
					}	
				}
				if(!isPaidVe && price == 0.00f && !isSingleProduct){
					OnDemandUtil.checkoutVE((BaseActivity) activity, F_Base_Player.this, vodSeries, veProduct, machineName, pw, new M_APICallback<Object>(){
							@Override
							public void completion(boolean is_offline, boolean is_fail, final Object response) {
								if(is_offline || response == null){
									hideProgress();
									groupWatchSession=null;
									groupWatchId = "";
									MediaPlayerHelper.isCheckoutProcessing = false;
									return;
								}
								else{
									// A 20014 response starts parental control under 1202, whose
									// result replays playVOD. A String response is shown in a
									// retry alert that re-runs checkoutVE.
									if(Integer.valueOf(20014).equals(response)){
										OnDemandUtil.startParentalControl(activity,F_Base_Player.this,1202, selectedVOD.episodeId, isSingleProduct ? "" : vodSeries.seriesId);
									}
									else if(response instanceof String){
										DialogHelper.showRetryAlert(activity, activity.getString(R.string.alert_sorry_2), (String)response, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													if (which == R.id.btn_1) {
														checkoutVE(selectedVOD, vodSeries, veProduct, pw);
													}
												}
											});
									}
								
									if(is_fail){
										hideProgress();
										groupWatchSession=null;
										groupWatchId = "";
										MediaPlayerHelper.isCheckoutProcessing = false;
									}
									else if((response instanceof NMAFBasicCheckout.NMAFCheckoutData)){
										apiManager.addToWatchlist(true, id, type, new M_APICallback<Object>() {
											@Override
											public void completion(boolean is_offline,boolean is_fail, Object response) {
                                                if(is_fail)
                                                {
                                                    hideProgress();
                                                    MediaPlayerHelper.isCheckoutProcessing = false;
                                                }
                                                if(is_fail && response instanceof Integer)
                                                {
                                                    if(response.equals(-20053)) {
                                                        handleProfileNotFound();
                                                    }
                                                    return;
                                                }
                                                else if(is_fail)
                                                {
                                                    return;
                                                }
												UserHelper.getInstance().updateVEPlaylist(apiManager, new M_APICallback<NPXMyNowGetVECurrentPlaylistOutputModel>() {
													@Override
													public void completion(boolean is_offline, boolean is_fail, NPXMyNowGetVECurrentPlaylistOutputModel response) {
														hideProgress();
														MediaPlayerHelper.isCheckoutProcessing = false;
                                                        getData();
													}
												});
											}
										});
									}
								}
							}
						});
				} else {
					// A failed lock check with a true response sends the user to parental control
					// under 1202 instead of checking out; any other outcome proceeds to the
					// checkout.
					checkParentalLock(veProduct.productId, veProduct.seriesId, pw, new M_APICallback<Boolean>() {
							public void completion(boolean is_offline, boolean is_fail, Boolean response) {
								if(is_fail && response) {
									MediaPlayerHelper.isCheckoutProcessing = false;
									hideProgress();
									OnDemandUtil.startParentalControl(activity, F_Base_Player.this, 1202, selectedVOD.episodeId, isSingleProduct ? "" : vodSeries.seriesId);
									return;
								}
								OnDemandUtil.checkoutVE((BaseActivity) activity, F_Base_Player.this, vodSeries == null ? selectedVOD : vodSeries, veProduct, machineName, pw, new M_APICallback<Object>() {
										@Override
										public void completion(boolean is_offline, boolean is_fail, Object response) {
											if(is_offline || response == null){
												hideProgress();
												MediaPlayerHelper.isCheckoutProcessing = false;
												return;
											}
											else{
												if(Integer.valueOf(20014).equals(response)){
													OnDemandUtil.startParentalControl(activity,F_Base_Player.this,1202, selectedVOD.episodeId, isSingleProduct ? "" : vodSeries.seriesId);
												}
												else if(response instanceof String){
													DialogHelper.showRetryAlert(activity, activity.getString(R.string.alert_sorry_2), (String)response, new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																if (which == R.id.btn_1) {
																	checkoutVE(selectedVOD, vodSeries, veProduct, pw);
																}
															}
														});
												}
											
												if(is_fail){
													hideProgress();
													MediaPlayerHelper.isCheckoutProcessing = false;

												}
												else if(response instanceof NMAFBasicCheckout.NMAFCheckoutData){
													// An unpaid VE is added to the watchlist in the
													// background. Its result only matters for -20053,
													// and the playlist refresh result is ignored, so
													// playback starts without waiting for either.
													if(!isPaidVe) {
														NPXMyNowAddWatchlistItemDataModel data = new NPXMyNowAddWatchlistItemDataModel(
															id, type, cid, sid, isSingleProduct ? selectedVOD.portraitImage : vodSeries.portraitImage);
														apiManager.addToWatchlist(true, id, type, new M_APICallback<Object>() {
															@Override
															public void completion(boolean is_offline, boolean is_fail, Object response) {
																if (is_fail && response instanceof Integer) {
																	if (response.equals(-20053)) {
																		handleProfileNotFound();
																		return;
																	}
																} else if (is_fail) {
																	return;
																}
																UserHelper.getInstance().updateVEPlaylist(apiManager, new M_APICallback<NPXMyNowGetVECurrentPlaylistOutputModel>() {
																	@Override
																	public void completion(boolean is_offline, boolean is_fail, NPXMyNowGetVECurrentPlaylistOutputModel response) {

																	}
																});
															}
														});
													}
													//launch checkout
													if(isSingleProduct){
														// The session is handed to the player together with
														// the checkout data and then cleared from this
														// fragment.
														OnDemandUtil.startPlayerByCheckoutData((NMAFBasicCheckout.NMAFCheckoutData)response, selectedVOD, null, veProduct, groupWatchSession);
													} else {
														OnDemandUtil.startPlayerByCheckoutData((NMAFBasicCheckout.NMAFCheckoutData)response, selectedVOD, vodSeries, veProduct, groupWatchSession);
													}
													groupWatchSession=null;
													groupWatchId = "";
													hideProgress();
												}
											}
										}
									});
							}
							});
				}

			}
		});
	}
	//endregion

    //region Download Related
	protected void toggleDownload(NPXGetVodMoreOptionVodModel selectedVOD, NPXGetVodSeriesDetailDataModel vodSeries, String pw) {
		// Computes the download expiry. It takes the VOD's offAirDate when present, otherwise the
		// current Hong Kong time plus one day. For example, 10:00 today gives 10:00 tomorrow,
		// 86,400,000 ms later.
		this.selectedVOD = selectedVOD;
		this.vodSeries = vodSeries;

		long time;
		if (!TextUtils.isEmpty(selectedVOD.offAirDate))
			time = OnDemandUtil.getOnOffAirDate(selectedVOD.offAirDate);
		else
			time = DateUtil.getHKCurrentTime().getTimeInMillis() + TimeUnit.DAYS.toMillis(1);
		
		toggleDownload(selectedVOD, vodSeries, pw, time);
	}
	
	/**
	 * Blocks cellular downloads unless the downloader allows them, and resets the download UI to
	 * no item when it does. Then come the null check, login under 1008 and binding under 1107, and
	 * the static isDownloadProcessing guard.
	 */
	protected void toggleDownload(final NPXGetVodMoreOptionVodModel selectedVOD, final NPXGetVodSeriesDetailDataModel vodSeries, final String pw, final long offAirDate) {
		if(AppUtil.isMobileNetwork(getActivity()) && !NMAFStreamDownloaderSQP.getSharedInstance().isAllowCellularDownload())
		{
			updateDownloadUI(null);
			DialogHelper.showAlert_noWifi(getActivity());
			return;
		}
		
		if (selectedVOD == null) {
			return;
		}
		
		this.selectedVOD = selectedVOD;
		this.vodSeries = vodSeries;
		subQuery = SubUtil.initSubQuery(vodSeries == null ? selectedVOD : vodSeries);
		if(requiredLogin(1008, subQuery) || requiredBinding(1107, subQuery, DialogHelperKt.Companion.initSubDialogUIItem(vodSeries == null ? selectedVOD : vodSeries), isAddedToWatchlist)) {
			return;
		}
		
		if (isDownloadProcessing) {
			return;
		} else {
			isDownloadProcessing = true;
		}
		
		DownloadUtil.DownloadItem downloadItem = DownloadUtil.getSharedInstance().findDownloadItem(selectedVOD);
		// Progress is shown only when no download exists yet or the existing one has expired. An
		// expired item is removed first so the request starts afresh; a live item is passed on
		// without progress.
		if (downloadItem == null) {
			showProgress();
		} else if (downloadItem.expired) {
			DownloadUtil.getSharedInstance().removeDownload(downloadItem);
			showProgress();
		}
		
		String seriesId = vodSeries == null ? "" : vodSeries.seriesId;
		// The series' season number is copied onto the VOD before it is handed to
		// OnDemandUtil.toggleDownload.
		if (vodSeries != null)
			selectedVOD.seasonNum = vodSeries.seasonNum;
		OnDemandUtil.toggleDownload((BaseActivity)getActivity(), this, seriesId, selectedVOD, pw, offAirDate, new M_APICallback<Object>() {
			@Override
			public void completion(boolean is_offline, boolean is_fail, final Object response) {
				hideProgress();
				// The guard is released at once, while the UI update runs 500 ms later on the main
				// looper. A DownloadItem response updates to that item and any other response to
				// none.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if (response instanceof DownloadUtil.DownloadItem)
							updateDownloadUI((DownloadUtil.DownloadItem)response);
						else
							updateDownloadUI(null);
					}
				}, 500);
				isDownloadProcessing = false;
			}
		});
	}
	
	/**
	 * Empty hooks that subclasses override; toggleDownload calls updateDownloadUI, and checkoutVE
	 * calls getData after a free VE checkout.
	 */
	protected void updateDownloadUI(DownloadUtil.DownloadItem item) {
	}
	
	protected void getData() {
	}
	
	public void reloadBookmarks(boolean isVideoStart) {
	
	}
	//endregion
	
	//region Interface
	@Override
	public void onParentalControlResult(int requestCode, int resultCode, Intent data) {
		// The PIN arrives in the pin extra. 1201 replays the channel, 1202 replays the VOD without
		// reloading, and 1203 re-runs toggleDownload, which recomputes the expiry. A cancelled
		// 1203 only hides progress, and a cancelled 1201 or 1202 does nothing.
		switch (requestCode) {
			case 1201:
				if (resultCode == Activity.RESULT_OK && data != null) {
					String pinCode = data.getStringExtra("pin");
					playEpg(channel_data_to_play, pinCode, groupWatchSession);
				}
				break;
			case 1202:
				if (resultCode == Activity.RESULT_OK && data != null) {
					String pinCode = data.getStringExtra("pin");
					playVOD(selectedVOD, vodSeries, veProduct, pinCode, false);
				}
				break;
			case 1203:
				if (resultCode == Activity.RESULT_OK && data!= null) {
					String pinCode = data.getStringExtra("pin");
					toggleDownload(selectedVOD, vodSeries, pinCode);
				}else{
					hideProgress();
				}
				break;
		}
	}
	
	@Override
	public void onTVBindResult(int requestCode, int resultCode)  {
		// After a successful bind, 1104 and 1111 resume channel casting only when
		// isPlayRequireLogin was set and no profile selection is required. 1105 reloads and
		// replays the VOD, 1110 re-runs castVOD, and 1119 joins the watch party or, if cancelled,
		// clears its id.
		switch (requestCode) {
			case 1104:
			case 1111:
				if (resultCode == Activity.RESULT_OK) {
					if (!isPlayRequireLogin || requiredSelectProfile(requestCode)) {
						return;
					}
					STBRemoteUtil.getSharedInstance().screencastChannelToSTB(channel_data_to_play.id);
					Bundle bundle = new Bundle();
					AppUtil.setBundleViaJson(bundle, "checkout_channel", channel_data_to_play);
					// The player opens with no checkout item and no channel argument; the channel
					// reaches it only through the bundle.
					MediaPlayerHelper.startPlayerFragment(getActivity(), bundle, pref, null, null, NMAFBasicCheckout.ItemType.Auto, "", false, true, 1,true, new M_APICallback<Object>() {
						@Override
						public void completion(boolean is_offline, boolean is_fail, Object response) {
							hideProgress();
							MediaPlayerHelper.isCheckoutProcessing = false;
							if (is_fail || is_offline) {
								handleCheckoutFail(response, channel_data_to_play);
							}
						}
					});
				}
				break;
			case 1105:
				if (resultCode == Activity.RESULT_OK) {
					playVOD(selectedVOD, vodSeries, veProduct, "", true);
				}
				break;
			case 1110:
				if (resultCode == Activity.RESULT_OK) {
					castVOD(selectedVOD, vodSeries);
				}
				break;
			case 1119:
				if (resultCode == Activity.RESULT_OK) {
					joinWatchParty(groupWatchId,"");
				}else{
					groupWatchId = "";
				}
				break;
		}
		isPlayRequireLogin = false;
	}
	
	@Override
	public void onProfileResult(int requestCode, int resultCode, Intent data)  {
	}
	
	@Override
	public void onLoginResult(int requestCode, int resultCode, Intent data) {
        // After login, a required profile selection ends the replay. 1006 and 1011 fetch the
        // channel again by id, so playEpg runs with the model returned after login. 1007 re-runs
        // castVOD, 1012 reloads and replays the VOD, and 1020 joins the watch party.
        switch (requestCode) {
            case 1006:
            case 1011:

                if (resultCode == Activity.RESULT_OK) {
					if(requiredSelectProfile(requestCode)){
						break;
					}
					showProgress();
                    NPXUtil.getSimpleChannelDataFromAPI(this.apiManager, channel_data_to_play.id, new M_APICallback<NPXEpgChannelListChannelModel>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, NPXEpgChannelListChannelModel response) {
                            if (is_fail || is_offline) {
                                hideProgress();
                                return;
                            }
                            channel_data_to_play = response;
                            playEpg(channel_data_to_play, "", groupWatchSession);
                        }
                    });
                }
                break;
			case 1007:
				if (resultCode == Activity.RESULT_OK) {
					if(requiredSelectProfile(requestCode)){
						break;
					}
					castVOD(selectedVOD, vodSeries);
				}
				break;
			case 1012:
				if (resultCode == Activity.RESULT_OK) {
					if(requiredSelectProfile(requestCode)){
						break;
					}
					playVOD(selectedVOD, vodSeries, veProduct, "",true);
				}
				break;
            case 1020:
                if (resultCode == Activity.RESULT_OK) {
                    joinWatchParty(groupWatchId,"");
                }else{
                    groupWatchId = "";
                }
                break;
        }
	}
	
	/**
	 * Maps an NMAFException from a checkout to a follow-up screen and returns true when it handled
	 * the error. Any other error type, an unknown error number, or data that is not a series, VOD
	 * or channel returns false.
	 */
	protected boolean handleCheckoutFail(Object error, Object data) {
		if (error instanceof NMAFException) {
			NPXGetVodMoreOptionVodModel vod = null;
			NPXGetVodSeriesDetailDataModel vodSeriesDetailDataModel = null;
			NPXEpgChannelListChannelModel epgChannelListChannelModel = null;
			String seriesSubQuery = null;
			SubDialogUIData vodOrSeriesDuplicatedDataSub = null;
			boolean isVe = false;
			// The data's type decides which request codes are used below and supplies the sub
			// query and dialog data for the login and binding screens.
			if (data instanceof NPXGetVodSeriesDetailDataModel) {
				vodSeriesDetailDataModel = (NPXGetVodSeriesDetailDataModel)data;
				isVe = OnDemandUtil.isVE(vodSeriesDetailDataModel);
				seriesSubQuery = SubUtil.initSubQuery(vodSeriesDetailDataModel);
				vodOrSeriesDuplicatedDataSub = DialogHelperKt.Companion.initSubDialogUIItem(vodSeriesDetailDataModel);
			} else if (data instanceof NPXGetVodMoreOptionVodModel) {
				vod = (NPXGetVodMoreOptionVodModel)data;
				isVe = OnDemandUtil.isVE(vod);
				seriesSubQuery = SubUtil.initSubQuery(vod);
				vodOrSeriesDuplicatedDataSub = DialogHelperKt.Companion.initSubDialogUIItem(vod);
			} else if (data instanceof NPXEpgChannelListChannelModel) {
				epgChannelListChannelModel = (NPXEpgChannelListChannelModel)data;
				seriesSubQuery = SubUtil.initSubQuery(epgChannelListChannelModel);
				vodOrSeriesDuplicatedDataSub = DialogHelperKt.Companion.initSubDialogUIItem(epgChannelListChannelModel);
			}
			NMAFException e = (NMAFException)error;
			switch (e.getErrorNumber()) {
				case 20055:
					NPXUtil.showErrorMsg(getActivity(), e.getErrorNumber());
					break;
					
				case 400360:
					OnDemandUtil.showMobileDataBlockWarning(getActivity());
					break;
					
				case 20009:
					NPXUtil.showErrorMsg(getActivity(), e.getErrorNumber());
					break;
					
				// For 20008 and 20018, a series or VOD asks for binding under 1105 and a channel
				// under 1104. After binding, onTVBindResult replays the VOD with reload, or
				// resumes casting the channel.
				case 20008:
				case 20018:
					if (vodSeriesDetailDataModel != null) {
						requiredBinding(1105, seriesSubQuery, vodOrSeriesDuplicatedDataSub, isAddedToWatchlist);
					} else if (epgChannelListChannelModel != null) {
						requiredBinding(1104, seriesSubQuery, vodOrSeriesDuplicatedDataSub, isAddedToWatchlist);
					} else if (vod != null) {
						requiredBinding(1105, seriesSubQuery, vodOrSeriesDuplicatedDataSub, isAddedToWatchlist);
					} else {
						return false;
					}
					break;
				// For 20005, a series or VOD asks for login under 1012 and a channel under 1011,
				// matching the replays in onLoginResult.
				case 20005:
					if (vodSeriesDetailDataModel != null) {
						requiredLogin(1012, seriesSubQuery);
					} else if (epgChannelListChannelModel != null) {
						requiredLogin(1011, seriesSubQuery);
					} else if (vod != null) {
						requiredLogin(1012, seriesSubQuery);
					} else {
						return false;
					}
					break;
				// For a series the PIN request uses the selectedVOD and vodSeries fields rather
				// than data; a VOD uses its own episode id with an empty series id, and a channel
				// uses 1201 with its id.
				case 20014:
				case 20015:
					if (vodSeriesDetailDataModel != null) {
						OnDemandUtil.startParentalControl(getActivity(), this, 1202, selectedVOD.episodeId, vodSeries.seriesId);
					} else if (vod != null) {
						OnDemandUtil.startParentalControl(getActivity(), this, 1202, vod.episodeId, "");
					} else if (epgChannelListChannelModel != null) {
						OnDemandUtil.startParentalControlEpg(getActivity(), this, 1201, epgChannelListChannelModel.id);
					} else {
						return false;
					}
					break;
				default:
					return false;
			}
			return true;
		}
		
		return false;
	}
	//endregion
	
	@Override
	public void onResume() {
		super.onResume();
		// Any checkout left marked in progress while another screen was shown, such as login,
		// binding or PIN entry, is released here so later requests are not ignored.
		MediaPlayerHelper.isCheckoutProcessing = false;
	}
	
	@Override
	public void onPurchaseResult(int resultCode, Intent intent){

	}
	
	/**
	 * Empty hook for subclasses; onTVBindResult (1119) and onLoginResult (1020) call it with the
	 * saved group-watch id and an empty password.
	 */
	protected void joinWatchParty(final String id, final String pw){

	}
}
