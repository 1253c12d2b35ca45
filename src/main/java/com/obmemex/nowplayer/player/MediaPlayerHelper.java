/*
 * Coordinates playback for the app. A lazily created singleton owns the current player controller,
 * the FrameLayout that hosts it and an ITG overlay, while static fields hold the checkout result,
 * the playing-data Bundle and per-session flags that screens read and reset. Entry points run a
 * checkout (live, VOD, downloaded or cast-only), store the result in those statics and then open
 * the media player activity; startPlayer builds a controller from a checkout result and stopPlayer
 * tears it down and saves a bookmark. Helper methods choose the skip-intro, skip-credits or
 * next-episode state from the current position, pick default audio and subtitle tracks, and derive
 * bitrate limits from the stored quality profile. A single-thread scheduler times foreground and
 * background session limits and reports expiry to Observable observers.
 */
package com.obmemex.nowplayer.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bitmovin.player.PlayerView;
import com.bitmovin.player.api.Player;
import com.google.gson.Gson;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.DialogHelperKt;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.helper.util.SubUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_CheckoutBundle;
import com.obmemex.nowplayer.model.M_ChkAndRunCastingCallback;
import com.obmemex.nowplayer.model.QualityProfile;
import com.obmemex.nowplayer.view.share.BaseActivity;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerController;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.mediaplayer.analytics.NMAFMediaPlayerAnalytics;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.npx.contentwise.NPXContentWiseTrackIdManager;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.valnolio.inthegametv.integration.ITGBitmovinPlayerAdapter;
import com.valnolio.inthegametv.integration.ITGPlaybackComponent;
import com.valnolio.inthegametv.network.ITGEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Only one instance exists, reached through getInstance, and most state is static, so it outlives
 * any one player and is shared by every caller. As an Observable it sends observers the strings
 * PLAYER_EXPIRY_FOREGROUND and PLAYER_EXPIRY_BACKGROUND when a session timer runs out, on the
 * scheduler's thread.
 */
public class MediaPlayerHelper extends Observable {
    /**
     * Sentinel bookmark for content watched to the end: updateBookmark stores it when playback
     * ended or less than one second remains, and startPlayer turns it back into 0 so playback
     * restarts from the beginning.
     */
    public static final int BOOKMARK_END = 32767;

    /**
     * Result of the last successful checkout, written by the checkout paths and removeSlate, read
     * by getResponseData, showPlayerAt and stopPlayer, and set to null by clearPlayingData.
     */
    public static NMAFBasicCheckout.NMAFCheckoutData checkoutData;
    /**
     * Player type of the current checkout; clearPlayingData sets it to -2, and
     * stopPlayer(Activity, boolean) saves a bookmark for every value except 3.
     */
    public static int playerType;
    /**
     * stopPlayer saves a bookmark only while this flag is true.
     */
    public static boolean isBitrateChanged;
    /**
     * Analytics values that updateBookmark deep-copies, adds a bookmark entry to and logs as the
     * player_end event; while it is null no event is logged.
     */
    public static Bundle logBundle;

    public static boolean isCheckoutProcessing, isScreencasting, isContentReady;
    /**
     * Together with vodStartPlayTime, compared against AUTO_NEXT_LIMIT_COUNT and
     * AUTO_NEXT_LIMIT_TIME; the next-episode prompt is withheld only when both limits are passed.
     */
    public static int vodPlayerEpisodeCount;
    public static long vodStartPlayTime;
    public static String currentClassification;
    /**
     * Last skip-button state; isShowingSkipEnd reads it, and clearPlayingData resets it to 30, the
     * value both state methods return outside any skip window.
     */
    public static int currentSkipStatus = 30;
    /**
     * Once true, a position inside the credits window yields 37 from both state methods;
     * stopPlayer sets it back to false.
     */
    public static boolean isNextEpisodeDismissed = false;
    public static Integer isKolHandleCode = null;

    /**
     * One-shot bookmark override: startPlayer applies it only when it is greater than 0 and then
     * sets it back to -1.
     */
    public static long tempGWBookmark = -1;

    /**
     * When true, startPlayerFragmentConfirmed keeps the current playing data and stored password
     * and does not wait for the control proxy to stop.
     */
    public static boolean backToPlayer;
    private static NMAFMediaPlayerAnalytics mediaPlayerAnalytics;

    /**
     * Minimum intro length in seconds; a shorter stored intro range makes getShowSkipIntroState
     * return -1.
     */
    public static final long SKIP_INTRO_LENGTH = 10;
    /**
     * Minimum credits length in seconds for getShowSkipIntroState to trust the stored credit
     * times.
     */
    public static final long SKIP_CREDIT_LENGTH = 10;
    /**
     * When credit times are absent or rejected, the credits window becomes the last
     * AUTO_NEXT_LENGTH + 1 seconds; for a 2700 s item that is 2669 to 2700.
     */
    private static final long AUTO_NEXT_LENGTH = 30;
    /**
     * 3 × 3,600,000 = 10,800,000 ms of viewing since vodStartPlayTime, one of the two auto-next
     * limits.
     */
    public static final long AUTO_NEXT_LIMIT_TIME = TimeUnit.HOURS.toMillis(3);
    public static final long AUTO_NEXT_LIMIT_COUNT = 3;
    /**
     * Frame height at or above which show4kLogo returns VISIBLE.
     */
    public static final long HIGH_4k = 2160;

    /**
     * Holds the controller's views and the ITG component; startPlayer creates it, showPlayerAt
     * moves it between parents, and stopPlayer empties and drops it.
     */
    public FrameLayout playerContainer;

    /**
     * Caller extras for the item being played plus checkout_type and, on some paths,
     * checkout_resume and checkout_vod, all written as JSON through AppUtil; getPlayingData
     * creates it on demand.
     */
    private static Bundle playingData;

    /**
     * Current controller; it is null whenever nothing plays locally, which is what callers of
     * getPlayer test.
     */
    private NMAFMediaPlayerControllerBaseClass mediaPlayer;

    private static MediaPlayerHelper instance;

    public boolean isShowCastingDialog = false;
    /**
     * Set to false when the cast dialog in startPlayerFragment answers true.
     */
    public boolean isShowCastConfirmDialog = true;

    /**
     * Receiver of the events forwarded by getPlayerStatusListener; it is read at each event, so it
     * can be replaced while playing.
     */
    private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener listener = null;

    /**
     * Chosen audio name and subtitle code, kept across episodes. For subtitles an empty string
     * means nothing chosen yet, while null means subtitles were turned off, which
     * getDefaultSubtitle reports as -2.
     */
    public static String currentAudio = "";
    public static String currentSubtitle = "";

    private final long LONG_VIDEO_SEC = TimeUnit.MINUTES.toSeconds(15);

    /**
     * Both are set by startPlayer and released and set to null by detachITG.
     */
    public ITGPlaybackComponent mITGComponent = null;
    public ITGBitmovinPlayerAdapter itgBitmovinPlayerAdapter = null;

    /**
     * Private so that getInstance is the only way to create the object.
     */
    private MediaPlayerHelper() {
    }

    /**
     * Both checks run on every call, so the analytics object is recreated when it is null even if
     * the singleton already exists.
     */
    public static MediaPlayerHelper getInstance() {
        if (instance == null) {
            instance = new MediaPlayerHelper();
        }

        if (mediaPlayerAnalytics == null) {
            mediaPlayerAnalytics = new NMAFMediaPlayerAnalytics();
        }

        return instance;
    }

    /**
     * clear player data
     */
    public static void clearPlayingData() {
        // The existing Bundle is cleared in place rather than replaced, so any holder of the same
        // reference also sees it empty.
        if (playingData != null) {
            playingData.clear();
        }

        // Resets the per-session statics to their starting values; track choices go back to empty
        // strings so getDefaultAudioTrack and getDefaultSubtitle adopt the default track again.
        checkoutData = null;
        playerType = -2;
        isScreencasting = false;
        vodStartPlayTime = 0;
        vodPlayerEpisodeCount = 0;
        currentClassification = null;
        currentSkipStatus = 30;
        currentSubtitle = "";
        currentAudio = "";
        isKolHandleCode = null;

        // Removes the preference stored under the current NowID, the key
        // startPlayerFragmentConfirmed passes to putPassword; skipped when the root activity or
        // its pref is missing.
        if (NavigationHelper.getRootActivity() != null && NavigationHelper.getRootActivity().pref != null) {
            NavigationHelper.getRootActivity().pref.remove(NowIDClient.getInstance().getNowId());
        }

    }

    /**
     * Never returns null: an empty Bundle is created and kept on first use.
     */
    public static Bundle getPlayingData() {
        if (playingData == null) {
            playingData = new Bundle();
        }
        return playingData;
    }

    public static void setPlayingData(Bundle playingData) {
        MediaPlayerHelper.playingData = playingData;
    }

    public void setCheckoutData(NMAFBasicCheckout.NMAFCheckoutData checkoutData) {
        MediaPlayerHelper.checkoutData = checkoutData;
    }

    /**
     * Returns the raw checkout response, or null when no checkout is stored or it is another
     * implementation.
     */
    public BasicCheckoutModels.GetVideoURLBaseOutputModel getResponseData() {
        if (checkoutData instanceof BasicCheckoutModels.NMAFCheckoutDataImpl) {
            return ((BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData).checkoutResponse;
        }
        return null;
    }

    /**
     * Detaches the controller from its layout and, only when an activity is given, reports the
     * activity as destroyed; unlike stopPlayer it saves no bookmark and leaves the container, ITG
     * objects and timers as they are.
     */
    public void clearPlayer(Activity activity) {

        if (getPlayer() == null) return;

        getPlayer().detechFromParentLayout();

        if (activity != null) {
            getPlayer().onActivityDestroyed(activity);
        }

        mediaPlayer = null;
    }

    public static NMAFMediaPlayerAnalytics getMediaPlayerAnalytics() {
        if (mediaPlayerAnalytics == null) {
            mediaPlayerAnalytics = new NMAFMediaPlayerAnalytics();
        }
        return mediaPlayerAnalytics;
    }

    /**
     * True only when productID is non-empty, checkout_vod is in the playing data and its episodeId
     * equals productID; every other case, including no playing data, gives false.
     */
    public static boolean isCurrentPlayingVOD(String productID) {
        if (!TextUtils.isEmpty(productID) && playingData != null && playingData.containsKey("checkout_vod")) {
            DataModels.NPXGetVodMoreOptionVodModel vod_data = AppUtil.getBundleViaJson(getPlayingData(), "checkout_vod", DataModels.NPXGetVodMoreOptionVodModel.class);
            if (vod_data != null && productID.equals(vod_data.episodeId)) return true;
        }
        return false;
    }

    /**
     * Goes through getInstance, so the singleton is created if needed; the result is null while
     * nothing plays.
     */
    public static NMAFMediaPlayerControllerBaseClass getPlayer() {

        return getInstance().mediaPlayer;
    }

    public void setPlayerListener(NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener listener) {

        this.listener = listener;
    }

    public NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener getPlayerListener() {

        return this.listener;
    }

    /**
     * move player container to player tab (or media player page) when it is playing content
     *
     * @param parent parent layout
     */
    public void showPlayerAt(final FrameLayout parent) {
        // A resumable checkout has its response's vast cleared before the container moves, the
        // same step startPlayer takes.
        if (checkoutData != null && checkoutData.canResume()) {
            ((BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData).checkoutResponse.vast = null;
        }
        // The container is moved only when a player exists; removing it from its current parent
        // first is needed because addView rejects a view that already has a parent.
        if (getPlayer() != null && parent != null && playerContainer != null) {
            removePlayerContainerFromParent();
            parent.addView(playerContainer);
        }
    }

    public void removePlayerContainerFromParent() {
        Log.d("removePlayerContainerFromParent", "removePlayerContainerFromParent");

        // Only a FrameLayout parent is handled; a container inside another kind of parent stays
        // attached.
        if (playerContainer != null && playerContainer.getParent() instanceof FrameLayout) {

            ((FrameLayout) playerContainer.getParent()).removeView(playerContainer);

        }
    }

    /**
     * Saves the bookmark for every player type except 3.
     */
    public void stopPlayer(Activity activity, boolean isEnded) {
        stopPlayer(playerType != 3, activity, isEnded);
    }

    /**
     * this will actually stop the media player, please call this when leave player page
     */
    public void stopPlayer(boolean updateBookmark, Activity activity, boolean isEnded) {
        Log.d("MediaHelper", "stopPlayer");
        // Reset first, so the next content starts with the next-episode prompt allowed again.
        isNextEpisodeDismissed = false;
        BasicCheckoutModels.NMAFCheckoutDataImpl checkout = (checkoutData instanceof BasicCheckoutModels.NMAFCheckoutDataImpl) ?
                (BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData : null;

        // Position and duration are read here, before onActivityDestroyed and the null assignment,
        // the last point where this controller can supply them.
        if (mediaPlayer != null) {
            if (checkout != null && isBitrateChanged && updateBookmark) {
                updateBookmark(checkout, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(), isEnded);
            }
            // release is true, so the player view is not moved back out of the ITG overlay; the
            // container is emptied right after in any case.
            detachITG(true);
            mediaPlayer.onActivityDestroyed(activity);
            mediaPlayer = null;
            if (playerContainer != null) {
                removePlayerContainerFromParent();
                playerContainer.removeAllViews();
                playerContainer = null;
            }
            // The scheduler exists only after startSessionExpiryCount; setting it to null here
            // makes the next count create a fresh one.
            if (scheduledExecutorService != null) {
                stopForegroundCount();
                stopBackgroundCount();
                // Both counters are reset to -1 before shutdown, and pending delayed tasks are
                // cancelled.
                scheduledExecutorService.shutdownNow();
                scheduledExecutorService = null;
            }
        } else if (ChromecastHelper.getInstance().isCastConnected()) {
            if (checkout != null && isBitrateChanged && updateBookmark) {
                updateBookmark(checkout,
                        ChromecastHelper.getInstance().getRemoteMediaClient().getApproximateStreamPosition(),
                        ChromecastHelper.getInstance().getRemoteMediaClient().getStreamDuration(),
                        isEnded);
            }
        }
    }

    public void startPlayer(
            Activity activity,
            NMAFBasicCheckout.NMAFCheckoutData data,
            boolean showPlaDialog,
            FrameLayout parent) throws IllegalStateException {
        // Logging data.toJSON() needs data to be non-null; it must also be an NMAFCheckoutDataImpl
        // for the cast below.
        Log.d("startPlayer", data.toJSON());
        // Tears down any previous player without saving its bookmark, which also empties and drops
        // the old container and shuts down the session scheduler.
        stopPlayer(false, activity, false);
        setPlayerListener(listener);
        System.gc();
        // A new transparent container for each start, built from the parent's context.
        playerContainer = new FrameLayout(parent.getContext());
        playerContainer.setBackgroundColor(0x00000000);

        BasicCheckoutModels.NMAFCheckoutDataImpl dataImpl = (BasicCheckoutModels.NMAFCheckoutDataImpl) data;

        // Example: tempGWBookmark 1250 sets the bookmark to 1250 and the field back to -1, so the
        // override applies to this start only.
        if (tempGWBookmark > 0) {
            dataImpl.setBookmark((int) tempGWBookmark);
            tempGWBookmark = -1;
        }

        // A finished item starts again from 0 instead of at its end.
        if (dataImpl.checkoutResponse.bookmark == BOOKMARK_END) {
            dataImpl.setBookmark(0);
        }
        // Resumable playback clears vast, the same step showPlayerAt takes.
        if (dataImpl.canResume()) {
            dataImpl.checkoutResponse.vast = null;
        }

        // A controller is built only in offline mode or when the first adaptive URL has no
        // ".json". stopPlayer above has already set mediaPlayer to null; without a controller the
        // start fails, and the caller shows that the player could not start.
        if (NMAFFramework.getSharedInstance().isOfflineMode() || !dataImpl.checkoutResponse.asset.hls.adaptive[0].contains(".json")) {
            mediaPlayer = new NMAFMediaPlayerController(activity, playerContainer, dataImpl, showPlaDialog, getPlayerStatusListener());
        }

        // The container is added to parent before the null check, so it remains in parent when the
        // exception is thrown.
        parent.addView(playerContainer);
        if (mediaPlayer == null) throw new IllegalStateException("No player for this stream");

        // The ITG overlay takes the player view's place in the container, with the view inside it.
        itgBitmovinPlayerAdapter = new ITGBitmovinPlayerAdapter((PlayerView) findPlayerView(playerContainer));
        itgBitmovinPlayerAdapter.onPlayerReady((Player) mediaPlayer.getMediaPlayer());
        // The component is inserted at index 0, so it comes before the controller's views in
        // drawing order.
        mITGComponent = new ITGPlaybackComponent(activity);
        playerContainer.addView(mITGComponent, 0);
        // The environment comes from the [itg] networking pattern, and the component is started
        // with the product id and the NowID.
        mITGComponent.start(new ITGEnvironment(NMAFNetworking.getSharedInstance().translatePattern("[itg]", null)),
                dataImpl.productId, NowIDClient.getInstance().getNowId(), itgBitmovinPlayerAdapter);

        // Settings applied after ITG is wired: autoplay on, external playback off, and a maximum
        // bitrate from getBandwidthLimit, which needs activity to be a BaseActivity.
        mediaPlayer.setShouldAutoPlay(true);

        mediaPlayer.setAllowExternalPlayback(false);

        mediaPlayer.setMaximumBitrate(getBandwidthLimit((BaseActivity) activity));
    }

    /**
     * The adapter is told the player was released before any views change. With release false, the
     * ITG component is removed from its ViewGroup parent and the player view found in the
     * overlay's videoContainer is moved into that parent; with release true no view is moved. Both
     * references end null.
     */
    public void detachITG(boolean release) {
        if (itgBitmovinPlayerAdapter != null) {
            itgBitmovinPlayerAdapter.onPlayerReleased();
            itgBitmovinPlayerAdapter = null;
        }

        if (mITGComponent != null) {
            //Absolutely break the parent-child relationship
            if (!release) {
                ViewParent viewParent = mITGComponent.getParent();
                if (viewParent instanceof  ViewGroup) {
                    ViewGroup parent = ((ViewGroup) viewParent);
                    if (mITGComponent.getItgOverlayView() != null) {
                        parent.removeView(mITGComponent);
                        View overlayViewContainer = mITGComponent.getItgOverlayView().findViewById(R.id.videoContainer);
                        if (overlayViewContainer instanceof FrameLayout) {
                            View videoView =  findPlayerView((FrameLayout) overlayViewContainer);
                            if (videoView != null) {
                                ((ViewGroup) videoView.getParent()).removeView(videoView);
                                parent.addView(videoView);
                            }
                        }
                    }
                }
            }
            // Emptied in both modes; after the move above the player view is no longer among its
            // descendants.
            mITGComponent.removeAllViews();
        }
        mITGComponent = null;
    }

    /**
     * Each callback forwards to whatever listener is set at that moment and is dropped while it is
     * null; the controller receives this wrapper once, at construction.
     */
    private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener getPlayerStatusListener() {
        return new NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener() {
            @Override
            public void onItemPlaybackFinished(NMAFMediaPlayerControllerBaseClass.PlaylistItem item, NMAFMediaPlayerControllerBaseClass.FinishType finishReason, Throwable error) {
                if (listener != null) {
                    listener.onItemPlaybackFinished(item, finishReason, error);
                }
            }

            @Override
            public void onPlaybackSwitchToNext(NMAFMediaPlayerControllerBaseClass.PlaylistItem nextItem) {
                if (listener != null) {
                    listener.onPlaybackSwitchToNext(nextItem);
                }
            }

            @Override
            public void onPlaybackReady(NMAFMediaPlayerControllerBaseClass.PlaylistItem item) {
                if (listener != null) {
                    listener.onPlaybackReady(item);
                }
            }

            @Override
            public void onPlaybackFinished(NMAFMediaPlayerControllerBaseClass.FinishType finishReason, Throwable error) {
                if (listener != null) {
                    listener.onPlaybackFinished(finishReason, error);
                }
            }

            @Override
            public void onPlaybackStreamingStatusChanged(int currentBufferedPercentage) {
                if (listener != null) {
                    listener.onPlaybackStreamingStatusChanged(currentBufferedPercentage);
                }
            }

            @Override
            public void onPlaybackInformation(NMAFMediaPlayerControllerBaseClass.InfoType infoType, int info) {
                if (listener != null) {
                    listener.onPlaybackInformation(infoType, info);
                }
            }

            @Override
            public void onPlaybackStreamDimensionChanged(int width, int height) {
                if (listener != null) {
                    listener.onPlaybackStreamDimensionChanged(width, height);
                }
            }

            @Override
            public void onPlaybackStatusChanged(NMAFMediaPlayerControllerBaseClass.StatusType fromStatus, NMAFMediaPlayerControllerBaseClass.StatusType toStatus, NMAFMediaPlayerControllerBaseClass.PlaylistItem currentItem) {
                if (listener != null) {
                    listener.onPlaybackStatusChanged(fromStatus, toStatus, currentItem);
                }
            }

            @Override
            public void onExternalDisplayDetected() {
                if (listener != null) {
                    listener.onExternalDisplayDetected();
                }
            }

            @Override
            public void onBeforePrepare(NMAFMediaPlayerControllerBaseClass controller) {
                if (listener != null) {
                    listener.onBeforePrepare(controller);
                }
            }
        };
    }

    /**
     * normal start player fragment, activity as parent
     */
    public static void startPlayerFragment(final Activity parentActivity,
                                           Bundle extras,
                                           Pref pref,
                                           final Object productId,
                                           final Object itemData,
                                           final NMAFBasicCheckout.ItemType sdkItemType,
                                           final String ageRatingPassword,
                                           final boolean isDownloadable,
                                           final boolean sdkOverrideItemType,
                                           final int type,
                                           final M_APICallback<Object> completion) {
        // Defaults isCastingOnly to false.
        startPlayerFragment(parentActivity, extras, pref, productId, itemData, sdkItemType, ageRatingPassword, isDownloadable, sdkOverrideItemType, type, false, completion);
    }

    /**
     * normal start player fragment, activity as parent
     */
    public static void startPlayerFragment(final Activity parentActivity,
                                           final Bundle extras,
                                           final Pref pref,
                                           final Object productId,
                                           final Object itemData,
                                           final NMAFBasicCheckout.ItemType sdkItemType,
                                           final String ageRatingPassword,
                                           final boolean isDownloadable,
                                           final boolean sdkOverrideItemType,
                                           final int type,
                                           final boolean isCastingOnly,
                                           final M_APICallback<Object> completion) {
        // Defaults isSkipConfirm to false.
        startPlayerFragment(parentActivity, extras, pref, productId, itemData, sdkItemType, ageRatingPassword, isDownloadable, sdkOverrideItemType, type, isCastingOnly, false, completion);
    }

    /**
     * normal start player fragment, activity as parent
     */
    public static void startPlayerFragment(final Activity parentActivity,
                                           final Bundle extras,
                                           final Pref pref,
                                           final Object productId,
                                           final Object itemData,
                                           final NMAFBasicCheckout.ItemType sdkItemType,
                                           final String ageRatingPassword,
                                           final boolean isDownloadable,
                                           final boolean sdkOverrideItemType,
                                           final int type,
                                           final boolean isCastingOnly,
                                           final boolean isSkipConfirm,
                                           final M_APICallback<Object> completion) {
        // Cast-only requests ask first unless isSkipConfirm is set. An offline result clears
        // isCheckoutProcessing and stops; a success continues, and a true answer also turns off
        // isShowCastConfirmDialog; on a failure result neither branch runs and completion is not
        // called.
        if (isCastingOnly && !isSkipConfirm) {
            STBRemoteUtil.getSharedInstance().showCastDialog(parentActivity, false, false, new M_APICallback<Boolean>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Boolean response) {
                    if (is_offline) {
                        isCheckoutProcessing = false;
                    } else if (!is_offline && !is_fail) {
                        if (response) {
                            getInstance().isShowCastConfirmDialog = false;
                        }

                        startPlayerFragmentConfirmed(parentActivity, extras, pref, productId, itemData, sdkItemType, ageRatingPassword, isDownloadable, sdkOverrideItemType, type, isCastingOnly, completion);
                    }
                }
            });
        } else {
            startPlayerFragmentConfirmed(parentActivity, extras, pref, productId, itemData, sdkItemType, ageRatingPassword, isDownloadable, sdkOverrideItemType, type, isCastingOnly, completion);
        }
    }

    private static void startPlayerFragmentConfirmed(final Activity parentActivity,
                                                     final Bundle extras,
                                                     final Pref pref,
                                                     final Object productId,
                                                     final Object itemData,
                                                     final NMAFBasicCheckout.ItemType sdkItemType,
                                                     final String ageRatingPassword,
                                                     final boolean isDownloadable,
                                                     final boolean sdkOverrideItemType,
                                                     final int type,
                                                     boolean isCastingOnly,
                                                     final M_APICallback<Object> completion) {
        //resuming a chromecast session, only cast
        if (playingData != null && playingData.containsKey("checkout_resume")) {
            // A stored resume type of 23 or 24 forces cast-only, whatever the caller asked for.
            int retType = AppUtil.getBundleViaJson(playingData, "checkout_resume", Integer.class);
            if (retType == 23 ||
                    retType == 24) {
                isCastingOnly = true;
            }
        }
        // The root activity must be non-null from here on; it is used again for the password and
        // the UI-thread post.
        NavigationHelper.getRootActivity().checkAndCloseSwipePanel();

        //stop control proxy and retry once it is no longer alive
        if (!MediaPlayerHelper.backToPlayer && ChromecastHelper.getInstance().controlProxyManager != null) {
            ChromecastHelper.getInstance().stopControlProxy();
            if (ChromecastHelper.getInstance().controlProxyManager.isProxyAlive()) {
                boolean finalIsCastingOnly = isCastingOnly;
                new Handler().postDelayed(() -> {
                    if (NavigationHelper.getRootActivity() != null) {
                        startPlayerFragmentConfirmed(parentActivity, extras, pref, productId, itemData, sdkItemType, ageRatingPassword, isDownloadable, sdkOverrideItemType, type, finalIsCastingOnly, completion);
                    }
                }, 1000);
                return;
            }
        }

        // A fresh start clears the previous session's statics before storing the age-rating
        // password for the checkout; returning to the player keeps both.
        if (!backToPlayer) {
            clearPlayingData();

            //store password for checkout
            if (NowIDClient.getInstance().isLoggedIn()
                    && !TextUtils.isEmpty(ageRatingPassword)) {
                NavigationHelper.getRootActivity().pref.putPassword(NowIDClient.getInstance().getNowId(), ageRatingPassword);
            }
        }

        // Cast-only skips the checkout: the playing data gets checkout_resume 24 and the type,
        // completion receives is_fail true with no response, and the player activity opens.
        if (isCastingOnly) {
            // A copy of extras, so later writes to the playing data leave the caller's Bundle
            // unchanged.
            playingData = extras == null ? new Bundle() : new Bundle(extras);
            AppUtil.setBundleViaJson(playingData, "checkout_resume", 24);
            AppUtil.setBundleViaJson(playingData, "checkout_type", type);
            completion.completion(false, true, null);
            NavigationHelper.startActivityForResult(parentActivity, A_MediaPlayer.class, "F_MediaPlayer", 300, null);
            isCheckoutProcessing = false;
            return;
        }

        // String product ids are first matched against completed, unexpired downloads.
        if (productId instanceof String) {
            DownloadUtil.DownloadItem item = instance.findDownloadedItem((String) productId);
            if (item != null) {
                // The download plays at once when the current time plus the content's duration is
                // not past its expiry; otherwise the user is warned and asked whether to continue.
                if (DateUtil.getHKCurrentTime().getTimeInMillis() + item.vodDetails.duration <= item.expiry) {
                    // Plays the local copy: checkoutData comes from DownloadUtil instead of a
                    // network checkout.
                    final Runnable finalRunnable = () -> {
                        playingData = extras == null ? new Bundle() : new Bundle(extras);
                        checkoutData = DownloadUtil.getSharedInstance().checkoutDownload((String) productId);
                        completion.completion(false, true, null);
                        AppUtil.setBundleViaJson(playingData, "checkout_type", type);
                        NavigationHelper.startActivityForResult(parentActivity, A_MediaPlayer.class, "F_MediaPlayer", 300, null);
                        isCheckoutProcessing = false;
                    };
                    // The runnable runs through show4KHintDialog, with the 4K flag taken from the
                    // downloaded details.
                    AppUtil.show4KHintDialog(parentActivity, OnDemandUtil.is4KContent(item.vodDetails), finalRunnable);
                    return;
                } else {
                    DialogHelper.showAlert(parentActivity, "",
                            parentActivity.getString(R.string.err_download_will_expire_msg),
                            new String[]{parentActivity.getString(R.string.ok), parentActivity.getString(R.string.cancel)},
                            (dialog, which) -> {
                                // Only btn_1 proceeds; this path also stores checkout_vod, and a
                                // non-master video uses type 3 instead of the requested type.
                                if (which == R.id.btn_1) {
                                    Runnable finalRunnable = () -> {
                                        playingData = extras == null ? new Bundle() : new Bundle(extras);
                                        checkoutData = DownloadUtil.getSharedInstance().checkoutDownload((String) productId);
                                        AppUtil.setBundleViaJson(playingData, "checkout_type", OnDemandUtil.isMasterVideo(item.vodDetails) ? type : 3);
                                        AppUtil.setBundleViaJson(playingData, "checkout_vod", item.vodDetails);
                                        completion.completion(false, true, null);
                                        NavigationHelper.startActivityForResult(parentActivity, A_MediaPlayer.class, "F_MediaPlayer", 300, null);
                                        isCheckoutProcessing = false;
                                    };
                                    AppUtil.show4KHintDialog(parentActivity, OnDemandUtil.is4KContent(item.vodDetails), finalRunnable);

                                }
                            }).show();
                    // completion is called as soon as the alert is shown, before the user answers.
                    completion.completion(false, true, null);
                }
            } else if (AppUtil.isMobileNetwork(parentActivity)) {
                QualityProfile profile = getInstance().getQualityProfile(pref);
                if (profile.getWifiOnly()) {
                    completion.completion(false, true, new NMAFBaseModule.NMAFException(400360, "ERROR_CODE_CANNOT_GO_ONLINE"));
                    return;
                }
            }
        }
        // Both are read from extras as JSON. When a series is given, its content-wise tracking
        // entry is copied to the episode id, so checkout_vod must then be present too.
        final DataModels.NPXGetVodSeriesDetailDataModel series_data = AppUtil.getBundleViaJson(extras, "checkout_vod_series", DataModels.NPXGetVodSeriesDetailDataModel.class);
        final DataModels.NPXGetVodMoreOptionVodModel vod_data = AppUtil.getBundleViaJson(extras, "checkout_vod", DataModels.NPXGetVodMoreOptionVodModel.class);
        if (series_data != null) {
            NPXContentWiseTrackIdManager cwTrackIdManager = NPXContentWiseTrackIdManager.getSharedInstance();
            NPXContentWiseTrackIdManager.NPXContentWiseTrackItem item = cwTrackIdManager.getTrackingItem(series_data.seriesId, "generic");
            if (item != null) {
                Log.i("MediaPlayerHelper", "Patch CW Series to Product");
                cwTrackIdManager.addTrackingItem(vod_data.episodeId, "generic",
                        item.sessionId, item.trackingId);
            }
        }

        boolean finalIsCastingOnly = isCastingOnly;
        NMAFBasicCheckout.getSharedInstance()
                .checkout(
                        productId,
                        sdkItemType,
                        ageRatingPassword,
                        false,
                        sdkOverrideItemType,
                        new NMAFBasicCheckout.CheckoutCallback() {
                            @Override
                            public void onCheckoutComplete(final NMAFBasicCheckout.NMAFCheckoutData data) {
                                // completion hears of success first; the 4K hint and the activity
                                // start are then posted to the UI thread.
                                if (completion != null) {
                                    completion.completion(false, false, false);
                                }
                                BasicCheckoutModels.NMAFCheckoutDataImpl dataImpl = (BasicCheckoutModels.NMAFCheckoutDataImpl) data;
                                NavigationHelper.getRootActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Runnable finalRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs after the optional 4K hint: stores a copy of
                                                // extras, gives itemData to the analytics as the
                                                // next item, saves the checkout result, records the
                                                // type and opens the player.
                                                playingData = extras == null ? new Bundle() : new Bundle(extras);
                                                NMAFMediaPlayerAnalytics nmafMediaPlayerAnalytics = NMAFMediaPlayerAnalytics.getSharedInstance();
                                                if (nmafMediaPlayerAnalytics != null && itemData != null) {
                                                    nmafMediaPlayerAnalytics.setNextPlayItem(itemData);
                                                }

                                                MediaPlayerHelper.checkoutData = data;
                                                AppUtil.setBundleViaJson(playingData, "checkout_type", type);
                                                NavigationHelper.startActivityForResult(parentActivity, A_MediaPlayer.class, "F_MediaPlayer", 300, null);
                                                isCheckoutProcessing = false;
                                            }
                                        };
                                        boolean show4KHintDialog = false;
                                        // Types above 10 are folded down for the hint check, so 12
                                        // becomes 2 and 11 becomes 1. Types 2 to 4 use the VOD's
                                        // 4K flag, type 1 uses the channel's is4K, and any other
                                        // type shows no hint.
                                        int temp_type = type > 10 ? type - 10 : type;
                                        switch (temp_type) {
                                            case 2:
                                            case 3:
                                            case 4:
                                                show4KHintDialog = vod_data != null && OnDemandUtil.is4KContent(vod_data);
                                                break;
                                            case 1:
                                                DataModels.NPXEpgChannelListChannelModel channel;
                                                // For types above 10 the extra holds only a channel
                                                // id, resolved through UserHelper; otherwise it
                                                // holds the whole channel model.
                                                if (type > 10) {
                                                    String channelId = AppUtil.getBundleViaJson(extras, "checkout_channel", String.class);
                                                    channel = UserHelper.getInstance().getSimpleChannelData(channelId);
                                                } else {
                                                    channel = AppUtil.getBundleViaJson(extras, "checkout_channel", DataModels.NPXEpgChannelListChannelModel.class);
                                                }
                                                show4KHintDialog = channel != null && channel.is4K;
                                                break;
                                        }


                                        AppUtil.show4KHintDialog(parentActivity, show4KHintDialog, finalRunnable);
                                    }
                                });
                            }

                            @Override
                            public void onCheckoutFailed(final Throwable t) {
                                // Codes are grouped by handling: the first group passes the
                                // exception to completion for the caller to handle, the second
                                // shows the device control dialog, the third a mapped error
                                // message, and each reports is_fail true.
                                if (t instanceof NMAFBaseModule.NMAFException) {

                                    NMAFBaseModule.NMAFException nmafException = (NMAFBaseModule.NMAFException) t;
                                    switch (nmafException.getErrorNumber()) {
                                        case 5:
                                        case 20005:
                                        case 20008:
                                        case 20009:
                                        case 20014:
                                        case 20015:
                                        case 20018:
                                        case 20054:
                                            if (completion != null) completion.completion(false, true, nmafException);
                                            break;
                                        case 20012:
                                        case 20019:
                                        case 20048:
                                            DialogHelperKt.Companion.showDeviceControlDialog(parentActivity, nmafException.getErrorNumber());
                                            if (completion != null) completion.completion(false, true, null);
                                            break;
                                        case 20007:
                                        case 20034:
                                        case 20045:
                                        case 20051:
                                        case 20055:
                                            NPXUtil.showErrorMsg(parentActivity, nmafException.getErrorNumber());
                                            if (completion != null) completion.completion(false, true, null);
                                            break;
                                        case 20031:
                                            // This branch reads "checkout_ve" from extras. A
                                            // missing product detail gives an empty name in the
                                            // message.
                                            WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel productDetail = AppUtil.getBundleViaJson(extras, "checkout_ve", WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel.class);
                                            String priorityName = productDetail == null ? "" : OnDemandUtil.getPriorityString(productDetail.machineNameHD, productDetail.machineNameSD);
                                            DialogHelper.showAlert_error(parentActivity, String.format(parentActivity.getString(R.string.ve_checkout_on_non_reg_device),
                                                    priorityName));
                                            if (completion != null) completion.completion(false, true, nmafException);
                                            break;
                                        default:
                                            // Any other code offers a retry with the number in
                                            // brackets, for example "[20099]"; btn_1 starts over
                                            // through the public overload with isSkipConfirm
                                            // false, so a cast-only request asks again, while the
                                            // other button reports is_fail true.
                                            DialogHelper.showRetryAlert(parentActivity,
                                                    parentActivity.getString(R.string.alert_sorry_2),
                                                    String.format("%s [%d]", parentActivity.getString(R.string.alert_sys_busy_c), nmafException.getErrorNumber()),
                                                    (dialog, which) -> {
                                                        if (which == R.id.btn_1) {
                                                            startPlayerFragment(parentActivity, extras, pref, productId, itemData, sdkItemType, ageRatingPassword, isDownloadable, sdkOverrideItemType, type, finalIsCastingOnly, false, completion);
                                                        } else {
                                                            if (completion != null) {
                                                                completion.completion(false, true, null);
                                                            }
                                                        }
                                                    });
                                            break;
                                    }
                                } else {
                                    // Errors that are not NMAFException are shown with code 1.
                                    NPXUtil.showErrorMsg(parentActivity, 1);
                                    if (completion != null) {
                                        completion.completion(false, true, null);
                                    }
                                }
                            }
                        }
                );
    }

    public static void checkoutData(final BaseActivity activity,
                                    final BaseFragment fragment,
                                    final String productId,
                                    final DataModels.NPXGetVodMoreOptionVodModel seriesData,
                                    final int playerType,
                                    final String ageRatingPassword,
                                    final DataModels.NPXGetVodMoreOptionVodModel vod_data,
                                    final M_APICallback<Object> completion) {
        // Regular checkout, with castBackCheckout false.
        checkoutData(activity, fragment, productId, seriesData, playerType, ageRatingPassword, vod_data, false, completion);
    }

    public static void castBackCheckoutData(final BaseActivity activity,
                                            final BaseFragment fragment,
                                            final String productId,
                                            final DataModels.NPXGetVodMoreOptionVodModel seriesData,
                                            final int playerType,
                                            final String ageRatingPassword,
                                            final DataModels.NPXGetVodMoreOptionVodModel vod_data,
                                            final M_APICallback<Object> completion) {
        // Removing checkout_resume first means the playing data no longer marks a cast resume;
        // castBackCheckout true then skips the checkout for live types.
        MediaPlayerHelper.getPlayingData().remove("checkout_resume");
        checkoutData(activity, fragment, productId, seriesData, playerType, ageRatingPassword, vod_data, true, completion);
    }

    protected static void checkoutData(final BaseActivity activity,
                                       final BaseFragment fragment,
                                       final String productId,
                                       final DataModels.NPXGetVodMoreOptionVodModel seriesData,
                                       final int playerType,
                                       final String ageRatingPassword,
                                       final DataModels.NPXGetVodMoreOptionVodModel vod_data,
                                       final boolean castBackCheckout,
                                       final M_APICallback<Object> completion) {
        // An apiManager is required, the fragment's taking priority over the activity's; with
        // none, completion reports is_fail true at once.
        if ((fragment != null ? fragment.apiManager : activity != null ? activity.apiManager : null) == null) {
            completion.completion(false, true, null);
            return;
        }

        // Built from the series when one is given, else from vod_data; it is used only by the
        // login and binding prompts below.
        String content = SubUtil.initSubQuery(seriesData == null ? vod_data : seriesData);

        switch (playerType) {
            case 1:
            case 7:
            case 8:
            case 9:
                // Live types checkout here, type 7 as VrLive and the others as Live. On success
                // the static checkoutData and playerType are set, checkout_type is stored, and
                // playingData is passed to completion.
                if (!castBackCheckout) {
                    NMAFBasicCheckout.CheckoutCallback callback = new NMAFBasicCheckout.CheckoutCallback() {

                        @Override
                        public void onCheckoutComplete(final NMAFBasicCheckout.NMAFCheckoutData data) {
                            // This test reads the player type of this checkout. For 8 and 9,
                            // vast is set to "" and targetVideo is cleared.
                            if (playerType == 8 ||
                                    playerType == 9) {
                                BasicCheckoutModels.NMAFCheckoutDataImpl dataImpl = (BasicCheckoutModels.NMAFCheckoutDataImpl) data;
                                dataImpl.checkoutResponse.vast = "";
                                dataImpl.checkoutResponse.targetVideo = null;
                            }
                            checkoutData = data;
                            MediaPlayerHelper.playerType = playerType;

                            if (playingData == null) playingData = new Bundle();
                            AppUtil.setBundleViaJson(playingData, "checkout_type", playerType);

                            if (completion != null) {
                                completion.completion(false, false, playingData);
                            }
                        }

                        @Override
                        public void onCheckoutFailed(final Throwable e) {
                            if (e instanceof NMAFBaseModule.NMAFException) {

                                // Each handled code opens its prompt on fragment. Where this
                                // method shows an error itself outside F_MediaPlayer it clears
                                // nmafEx so completion gets null, while inside F_MediaPlayer the
                                // exception is passed back unchanged.
                                NMAFBaseModule.NMAFException nmafEx = (NMAFBaseModule.NMAFException) e;
                                switch (nmafEx.getErrorNumber()) {
                                    case 20005:
                                        fragment.requiredLogin(playerType == 10 ? 1020 : 1011, content);
                                        break;
                                    case 20014:
                                    case 20015:
                                    case 20045:
                                        OnDemandUtil.startParentalControl(activity, fragment, 1201, productId, "");
                                        break;
                                    case 20008:
                                        DataModels.NPXEpgChannelListChannelModel channel = UserHelper.getInstance().getSimpleChannelData(productId);
                                        fragment.requiredBinding(playerType == 10 ? 1119 : 1104, content,
                                                DialogHelperKt.Companion.initSubDialogUIItem(channel), false);
                                        break;
                                    case 20009:
                                        if (!(fragment instanceof F_MediaPlayer)) {
                                            NPXUtil.showErrorMsg(activity, 20009,
                                                    () -> LocalBroadcastManager.getInstance(NPXApplication.getInstance())
                                                            .sendBroadcast(new Intent("LOCALBROADCAST_ACTION_CANCEL_DIALOG")));
                                            nmafEx = null;
                                        }
                                        break;
                                    default:
                                        if (!(fragment instanceof F_MediaPlayer)) {
                                            NPXUtil.showErrorMsg(activity, nmafEx.getErrorNumber());
                                            nmafEx = null;
                                        }
                                        break;
                                }
                                if (completion != null) completion.completion(false, true, nmafEx);
                            } else {
                                if (completion != null) completion.completion(false, true, e);
                            }
                        }

                    };
                    NMAFBasicCheckout.getSharedInstance().checkout(
                            productId,
                            playerType == 7 ? NMAFBasicCheckout.ItemType.VrLive : NMAFBasicCheckout.ItemType.Live,
                            ageRatingPassword,
                            false,
                            false,
                            callback);
                    return;
                } else if (completion != null) {
                    completion.completion(false, false, null);
                }
                return;
            case 2:
            case 3: {
                // VOD types go through the fragment's checkoutLiveData, which receives completion
                // inside the bundle; without a fragment nothing starts and completion is not
                // called.
                M_CheckoutBundle bundle = new M_CheckoutBundle();
                bundle.setProductId(productId);
                bundle.setCallback(completion);
                bundle.setPw(ageRatingPassword);
                // the current static player type, replaced below when the vod is known
                bundle.setPlayerType(MediaPlayerHelper.playerType);
                if (vod_data != null) {
                    // A known VOD decides the type: 2 for a master video and 3 otherwise; the VOD
                    // itself is attached only for type 3.
                    bundle.setPlayerType(OnDemandUtil.isMasterVideo(vod_data) ? 2 : 3);
                    if (!TextUtils.isEmpty(vod_data.parentSeriesId)) {
                        bundle.setSeriesId(vod_data.parentSeriesId);
                        // Series detail is attached only when it is the VOD's own parent series.
                        if (seriesData != null && vod_data.parentSeriesId.equals(seriesData.seriesId)) {
                            bundle.setVodSeries((DataModels.NPXGetVodSeriesDetailDataModel) seriesData);
                        }
                    } else {
                        bundle.setSeriesId(null);
                        bundle.setVodSeries(null);
                    }
                }
                if (bundle.getPlayerType() == 3) {
                    bundle.setVod(vod_data);
                }

                // Copies the series' content-wise tracking entry to the product id, as
                // startPlayerFragmentConfirmed does for episodes.
                String series_id = seriesData == null ? "" : seriesData.seriesId;
                if (!TextUtils.isEmpty(series_id)) {
                    NPXContentWiseTrackIdManager cwTrackIdManager = NPXContentWiseTrackIdManager.getSharedInstance();
                    NPXContentWiseTrackIdManager.NPXContentWiseTrackItem item = cwTrackIdManager.getTrackingItem(series_id, "generic");
                    if (item != null) {
                        Log.i("MediaPlayerHelper", "Patch CW Series to Product");
                        cwTrackIdManager.addTrackingItem(productId, "generic",
                                item.sessionId, item.trackingId);
                    }
                }

                if (fragment != null) {
                    // The previous result is cleared before the new checkout starts.
                    fragment.checkoutLiveData.clearCheckoutResult();
                    fragment.checkoutLiveData.checkout(bundle);
                }
                break;
            }
            // Type 4 keeps the given player type and needs vod_data to be non-null.
            case 4: {
                M_CheckoutBundle bundle = new M_CheckoutBundle();

                bundle.setPlayerType(playerType);
                bundle.setProductId(productId);
                bundle.setCallback(completion);
                bundle.setPw(ageRatingPassword);
                if (!TextUtils.isEmpty(vod_data.parentSeriesId)) {
                    bundle.setSeriesId(vod_data.parentSeriesId);
                    if (seriesData != null && vod_data.parentSeriesId.equals(seriesData.seriesId)) {
                        bundle.setVodSeries((DataModels.NPXGetVodSeriesDetailDataModel) seriesData);
                    }
                } else {
                    bundle.setSeriesId(null);
                    bundle.setVodSeries(null);
                }
                if (fragment != null) {
                    fragment.checkoutLiveData.clearCheckoutResult();
                    fragment.checkoutLiveData.checkout(bundle);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs the parental lock check and reports a Boolean: no activity or apiManager gives (false,
     * true, false); offline gives (true, true, true); codes 20014 and 20015 give (false, true,
     * true) with no dialog; other codes show an alert and give (false, true, false); success gives
     * (false, false, false). A failure without an NMAFException reports nothing. Offline and
     * failure clear isCheckoutProcessing.
     */
    private static void checkParentalLock(final BaseActivity activity,
                                          String productId,
                                          String seriesId,
                                          String ageRatingPassword,
                                          final M_APICallback<Boolean> completion) {
        if (activity == null || activity.apiManager == null) {
            completion.completion(false, true, false);
            return;
        }
        activity.apiManager.parentLockCheck(productId, seriesId, ageRatingPassword, new M_APICallback<Throwable>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Throwable response) {
                if (is_offline) {
                    isCheckoutProcessing = false;
                    if (completion != null) completion.completion(true, true, true);
                } else if (is_fail) {
                    isCheckoutProcessing = false;
                    if (response instanceof NMAFBaseModule.NMAFException) {
                        NMAFBaseModule.NMAFException e = (NMAFBaseModule.NMAFException) response;
                        switch (e.getErrorNumber()) {
                            case 20014:
                            case 20015:
                                if (completion != null) completion.completion(false, true, true);
                                break;
                            default:
                                DialogHelper.showAlert_errorWithCode(activity, e.getErrorNumber());
                                if (completion != null) completion.completion(false, true, false);
                                break;
                        }
                    }
                } else {
                    if (completion != null) completion.completion(false, false, false);
                }
            }
        });
    }

    /**
     * check whether this TV can use casting, then report the set-top box status through the callback
     */
    public static void chkAndRunCasting(final M_ChkAndRunCastingCallback mCallback) {
        // Outcomes reach mCallback as (first flag, is_fail, model): an isU3 failure or no current
        // device give (false, true, null), a false answer gives (false, false, null), and a status
        // reply gives (true, false, model).
        UserHelper.isU3(new M_APICallback<Boolean>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Boolean response) {
                if (is_fail) {
                    mCallback.completion(false, true, null);
                } else if (!response) {
                    mCallback.completion(false, false, null);
                } else {
                    if (STBRemoteUtil.getSharedInstance().getCurrentDevice() == null) {
                        mCallback.completion(false, true, null);
                        return;
                    }

                    NMAFSTBCompanion.getSharedInstance().getCurrentStatus(STBRemoteUtil.getSharedInstance().getCurrentDevice(), new NMAFNetworking.NetworkCallback<NMAFSTBCompanion.ProxyActionOutputModel>() {
                        @Override
                        public void restOperationCompleted(final NMAFSTBCompanion.ProxyActionOutputModel responseObject) {
                            // The spinner is hidden in both outcomes before the callback runs.
                            NavigationHelper.hideSpinner();
                            AppUtil.parseInt(responseObject.stbMode);
                            mCallback.completion(true, false, responseObject);
                        }

                        @Override
                        public void operationFailed(Throwable error) {
                            // A failed status call still returns a model, with stbMode "-1" when
                            // the error code is STB_NOT_FOUND and "0" otherwise, and is_fail true;
                            // the cast expects every error to be an NMAFException.
                            String errorCode = ((NMAFBaseModule.NMAFException) error).getErrorCode();
                            NavigationHelper.hideSpinner();
                            NMAFSTBCompanion.ProxyActionOutputModel proxyActionOutputModel = new NMAFSTBCompanion.ProxyActionOutputModel();
                            if ("STB_NOT_FOUND".equals(errorCode)) {
                                proxyActionOutputModel.stbMode = "-1";
                            } else {
                                proxyActionOutputModel.stbMode = "0";
                            }
                            mCallback.completion(false, true, proxyActionOutputModel);
                        }
                    });
                }
            }
        });
    }

    /**
     * Created on the first startSessionExpiryCount and shut down by stopPlayer.
     */
    private static ScheduledExecutorService scheduledExecutorService = null;
    /**
     * Deadlines in elapsedRealtime milliseconds; -1 means that count is not running. A scheduled
     * task acts only while its deadline is still set and passed, so resetting to -1 silences a
     * pending task.
     */
    private static long foregroundSessionExpiry = -1;
    private static long backgroundSessionExpiry = -1;

    /**
     * Arms each mode once: a call while that mode's deadline is set does nothing. Foreground uses
     * 4 × 60 × 60 × 1000 = 14,400,000 ms and background 20 × 60 × 1000 = 1,200,000 ms, the same
     * length for the deadline and the delayed task.
     */
    public void startSessionExpiryCount(boolean isForeground) {
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }

        if (isForeground) {
            if (foregroundSessionExpiry == -1) {
                foregroundSessionExpiry = SystemClock.elapsedRealtime() + 4 * 60 * 60 * 1000; //4hrs

                scheduledExecutorService.schedule(foregroundExpiryRunnable, 4 * 60 * 60 * 1000, TimeUnit.MILLISECONDS);
            }
        } else {
            if (backgroundSessionExpiry == -1) {
                backgroundSessionExpiry = SystemClock.elapsedRealtime() + 20 * 60 * 1000; //20mins
                scheduledExecutorService.schedule(backgroundExpiryRunnable, 20 * 60 * 1000, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Only the deadline is cleared; a pending task still runs but finds -1 and does nothing, and a
     * new count can start at once with its own task.
     */
    public void stopBackgroundCount() {
        backgroundSessionExpiry = -1;
    }

    public void stopForegroundCount() {
        foregroundSessionExpiry = -1;
    }

    /**
     * Notifies only when the deadline is set and passed; setChanged must come first, or
     * Observable.notifyObservers does nothing.
     */
    private Runnable foregroundExpiryRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("foregroundExpiryRunnable", SystemClock.elapsedRealtime() + "," + foregroundSessionExpiry);
            if (foregroundSessionExpiry != -1 &&
                    SystemClock.elapsedRealtime() >= foregroundSessionExpiry) {
                setChanged();
                notifyObservers("PLAYER_EXPIRY_FOREGROUND");
            }
        }
    };

    /**
     * Same check as the foreground runnable, for the background deadline and message.
     */
    private Runnable backgroundExpiryRunnable = new Runnable() {
        @Override
        public void run() {

            Log.d("backgroundExpiryRunnable", SystemClock.elapsedRealtime() + "," + backgroundSessionExpiry);
            if (backgroundSessionExpiry != -1 &&
                    SystemClock.elapsedRealtime() >= backgroundSessionExpiry) {
                setChanged();
                notifyObservers("PLAYER_EXPIRY_BACKGROUND");
            }
        }
    };

    /**
     * Runs both checks on the calling thread, background first; each notifies only if its own
     * deadline has already passed.
     */
    public void forceTriggerExpiryRunnables() {
        if (backgroundExpiryRunnable != null) backgroundExpiryRunnable.run();
        if (foregroundExpiryRunnable != null) foregroundExpiryRunnable.run();
    }

    /**
     * Without a fragment or apiManager, completion reports is_fail true. Otherwise the response,
     * null on failure too, is handed to the analytics as the immediate item before the result is
     * relayed unchanged.
     */
    public void updateEpgDetail(BaseFragment fragment, String programId, final M_APICallback<DataModels.NPXEpgProgramDetailDataModel> completion) {
        if (fragment == null || fragment.apiManager == null) {
            completion.completion(false, true, null);
            return;
        }
        fragment.apiManager.epgProgramGetDetail(programId, new M_APICallback<DataModels.NPXEpgProgramDetailDataModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXEpgProgramDetailDataModel response) {
                NMAFMediaPlayerAnalytics nmafMediaPlayerAnalytics = NMAFMediaPlayerAnalytics.getSharedInstance();
                if (nmafMediaPlayerAnalytics != null) {
                    nmafMediaPlayerAnalytics.setImmediatePlayItem(response);
                }
                if (completion != null) {
                    completion.completion(is_offline, is_fail, response);
                }
            }
        });
    }

    /**
     * Returns -1 for a finishing or destroyed activity, picture-in-picture, offline mode, resume
     * modes other than 20, 21 and 25, or times out of range; otherwise a state number. Times are
     * in seconds. With a next episode the credits window is checked first, then the intro range,
     * and 30 is the fallback.
     */
    public int getShowSkipIntroState(Activity activity,
                                     int resumeMode,
                                     DataModels.NPXGetVodMoreOptionVodModel vod_data,
                                     DataModels.NPXGetVodMoreOptionVodModel nextEpData,
                                     int skipIntroState,
                                     long currentTime, long duration
    ) {
        if (activity == null ||
                activity.isFinishing() ||
                activity.isDestroyed()) {
            return -1;
        }

        if (activity.isInPictureInPictureMode()) {
            return -1;
        }

        if (NMAFFramework.getSharedInstance().isOfflineMode()) {
            return -1;
        }
        if (resumeMode != 20 &&
                resumeMode != 21 &&
                resumeMode != 25) {
            return -1;
        }

        if (vod_data == null
                || duration <= 0
                || currentTime < 0
                || currentTime > duration) {
            return -1;
        }

        long skipCreditStartTimeInSec = -1;
        long skipCreditEndTimeInSec = -1;
        // Stored credit times are trusted when start ≥ 0, start ≤ end ≤ duration and the length
        // lies between SKIP_CREDIT_LENGTH and duration; 0 and 0 turns the window off; anything
        // else falls back to the last 31 seconds. Example: duration 2700 with times 2600 and 2605
        // gives length 5, so the window is 2669 to 2700 and isValid is false.
        if (nextEpData != null) {
            boolean isValid;
            if (vod_data.skipCreditStartTime != null &&
                    vod_data.skipCreditEndTime != null) {

                long length = vod_data.skipCreditEndTime - vod_data.skipCreditStartTime;
                isValid = vod_data.skipCreditStartTime >= 0 &&
                        vod_data.skipCreditStartTime <= vod_data.skipCreditEndTime &&
                        vod_data.skipCreditEndTime <= duration &&
                        length >= SKIP_CREDIT_LENGTH &&
                        length <= duration;
                if (vod_data.skipCreditStartTime == 0 &&
                        vod_data.skipCreditEndTime == 0) {
                    skipCreditStartTimeInSec = 0;
                    skipCreditEndTimeInSec = 0;
                } else if (isValid) {
                    skipCreditStartTimeInSec = vod_data.skipCreditStartTime;
                    skipCreditEndTimeInSec = vod_data.skipCreditEndTime;
                } else {
                    skipCreditStartTimeInSec = Math.max(0, duration - (AUTO_NEXT_LENGTH + 1));
                    skipCreditEndTimeInSec = duration;
                }
            } else {
                // Without stored credit times the fallback window is used, valid only for content
                // longer than 30 seconds.
                isValid = duration > AUTO_NEXT_LENGTH;
                skipCreditStartTimeInSec = Math.max(0, duration - (AUTO_NEXT_LENGTH + 1));
                skipCreditEndTimeInSec = duration;
            }
            // Inside the credits window the result is decided here and the intro is never checked.
            if ((skipCreditStartTimeInSec != 0 ||
                    skipCreditEndTimeInSec != 0) &&
                    currentTime >= skipCreditStartTimeInSec &&
                    currentTime <= skipCreditEndTimeInSec) {

                // Auto-next stops only when both limits are passed: more than three hours since
                // vodStartPlayTime and at least three episodes.
                if (DateUtil.getNow() - vodStartPlayTime > AUTO_NEXT_LIMIT_TIME
                        && vodPlayerEpisodeCount >= AUTO_NEXT_LIMIT_COUNT) {
                    return -1;
                }

                if (isNextEpisodeDismissed) {
                    return 37;
                }

                // States 35, 36, 37 and 39 are kept; otherwise 30 within the last 10 seconds of
                // the window and 32 before. Example: a window ending at 2700 gives 30 at 2692 and
                // 32 at 2680.
                if (isValid) {
                    if (skipIntroState == 35
                            || skipIntroState == 36
                            || skipIntroState == 37
                            || skipIntroState == 39) {
                        return skipIntroState;
                    }

                    if ((skipCreditEndTimeInSec - currentTime) <= 10) {
                        return 30;
                    } else {
                        return 32;
                    }
                } else {
                    return 37;
                }
            }
        }

        // Intro times must lie in [0, duration) and span at least SKIP_INTRO_LENGTH and less than
        // the duration; for example 60 to 65 spans 5 seconds and returns -1.
        if (vod_data.skipIntroStartTime != null &&
                vod_data.skipIntroEndTime != null) {

            long length = vod_data.skipIntroEndTime - vod_data.skipIntroStartTime;
            if (vod_data.skipIntroStartTime < 0
                    || vod_data.skipIntroEndTime < 0
                    || vod_data.skipIntroStartTime >= duration
                    || vod_data.skipIntroEndTime >= duration
                    || length >= duration
                    || length < SKIP_INTRO_LENGTH) {
                return -1;
            }

            // An intro range that AppUtil.isIntercept finds overlapping an active credits window
            // returns -1.
            if (nextEpData != null) {
                if ((skipCreditStartTimeInSec != 0 ||
                        skipCreditEndTimeInSec != 0) &&
                        AppUtil.isIntercept(skipCreditStartTimeInSec,
                                skipCreditEndTimeInSec,
                                vod_data.skipIntroStartTime,
                                vod_data.skipIntroEndTime)) {
                    return -1;
                }
            }

            // 38 and 39 are kept whenever the intro range is valid, even outside it.
            if (skipIntroState == 38 ||
                    skipIntroState == 39) {
                return skipIntroState;
            }

            // 31 only while currentTime is inside the intro range, both ends included.
            if (currentTime >= vod_data.skipIntroStartTime &&
                    currentTime <= vod_data.skipIntroEndTime) {
                return 31;
            }
        }

        return 30;
    }

    /**
     * Credits-only variant used by isShowingSkipEnd; activity must be non-null. Unlike
     * getShowSkipIntroState, any positive credits length is valid, so 0 and 0 falls back to the
     * last 31 seconds; no stored times with next episode disabled gives 30; no auto-next limit
     * applies; and only 35, 36 and 39 are kept.
     */
    private int isWithinEndPeriod(Activity activity,
                                  int resumeMode,
                                  DataModels.NPXGetVodMoreOptionVodModel vod_data,
                                  boolean isEnableNext,
                                  int skipCreditState,
                                  long currentTime,
                                  long duration) {
        if (activity.isInPictureInPictureMode()) {
            return -1;
        }

        if (NMAFFramework.getSharedInstance().isOfflineMode()) {
            return -1;
        }
        if (resumeMode != 20 &&
                resumeMode != 21 &&
                resumeMode != 25) {
            return -1;
        }

        if (vod_data == null
                || duration <= 0
                || currentTime < 0
                || currentTime > duration) {
            return -1;
        }

        boolean isValid;
        long startTime = -1;
        long endTime = -1;
        if (vod_data.skipCreditStartTime != null &&
                vod_data.skipCreditEndTime != null) {

            long length = vod_data.skipCreditEndTime - vod_data.skipCreditStartTime;
            isValid = vod_data.skipCreditStartTime >= 0 &&
                    vod_data.skipCreditStartTime <= vod_data.skipCreditEndTime &&
                    vod_data.skipCreditEndTime <= duration &&
                    length > 0 &&
                    length <= duration;

            if (isValid) {
                startTime = vod_data.skipCreditStartTime;
                endTime = vod_data.skipCreditEndTime;
            } else {
                startTime = Math.max(0, duration - (AUTO_NEXT_LENGTH + 1));
                endTime = duration;
            }
        } else if (!isEnableNext) {
            return 30;
        } else {
            isValid = duration > AUTO_NEXT_LENGTH;

            startTime = Math.max(0, duration - (AUTO_NEXT_LENGTH + 1));
            endTime = duration;
        }

        // Outside the window the result is 30.
        if ((startTime != 0 || endTime != 0) &&
                currentTime >= startTime &&
                currentTime <= endTime) {
        } else {
            return 30;
        }

        if (isNextEpisodeDismissed) {
            return 37;
        }

        // A valid window keeps 35, 36 and 39 and otherwise gives 32; an invalid one gives 37.
        if (isValid) {
            if (skipCreditState == 35 ||
                    skipCreditState == 36 ||
                    skipCreditState == 39) {
                return skipCreditState;
            }

            return 32;

        } else {
            return 37;
        }
    }

    /**
     * While no classification is stored, it is recorded only when playback starts from the
     * beginning (bookmark ≤ 0 or BOOKMARK_END); once stored, it is replaced on every call.
     */
    private void updateClassification(DataModels.NPXGetVodMoreOptionVodModel vod_data) {
        BasicCheckoutModels.GetVideoURLBaseOutputModel checkoutData = getResponseData();
        if (checkoutData != null && vod_data != null) {
            if (currentClassification == null) {
                if (checkoutData.bookmark <= 0 || checkoutData.bookmark == BOOKMARK_END) {
                    currentClassification = vod_data.webClassification;
                }
            } else {
                currentClassification = vod_data.webClassification;
            }
        }
    }

    /**
     * Acts only when playback starts from the beginning, and needs an NMAFCheckoutDataImpl.
     * Kids-genre content clears the stored classification and stops. Otherwise, when the stored
     * classification is the one getEpisodeClassification picks from this VOD's and the stored one,
     * the adaptive URL list is cut to its first entry, for example [a, b] to [a], and the checkout
     * is saved.
     */
    public void removeSlate(DataModels.NPXGetVodMoreOptionVodModel vod_data, NMAFBasicCheckout.NMAFCheckoutData checkoutData) {
        if (checkoutData != null && vod_data != null) {
            BasicCheckoutModels.GetVideoURLBaseOutputModel data = ((BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData).checkoutResponse;
            if (data != null) {
                if (data.bookmark <= 0 || data.bookmark == BOOKMARK_END) {
                    if (NPXUtil.isTrueStr(vod_data.isInKidsGenre)
                    ) {
                        currentClassification = null;
                        return;

                    } else if (currentClassification != null) {
                        String valid = OnDemandUtil.getEpisodeClassification(Arrays.asList(new String[]{vod_data.webClassification,
                                currentClassification}));

                        // The comparison uses the classification stored before this call, because
                        // updateClassification runs only afterwards.
                        if (currentClassification.equals(valid) && !AppUtil.isEmptyArray(data.asset.hls.adaptive)) {
                            data.asset.hls.adaptive = new String[]{data.asset.hls.adaptive[0]};
                            MediaPlayerHelper.checkoutData = checkoutData;
                        }
                    }
                    updateClassification(vod_data);
                }
            }
        }
    }

    /**
     * Depth-first search in child order returning the first SurfaceView, or null; the starting
     * view must be a ViewGroup, and nested children are searched only when they are ViewGroups.
     */
    private View findSurfaceView(View view) {

        for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof SurfaceView) {
                return child;
            } else if (child instanceof ViewGroup) {
                child = findSurfaceView(child);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first search for the player library's PlayerView.
     */
    private View findPlayerView(View view) {

        for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof PlayerView) {
                return child;
            } else if (child instanceof ViewGroup) {
                child = findPlayerView(child);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Asks originView to treat the player's SurfaceView as a transparent region; nothing happens
     * without a container or SurfaceView.
     */
    public void requestTransparentRegion(ViewGroup originView) {
        if (originView != null && getInstance().playerContainer != null) {
            View child = getInstance().findSurfaceView(getInstance().playerContainer);
            if (child != null) originView.requestTransparentRegion(child);
        }
    }

    /**
     * find downloaded item, make sure content is not expired
     *
     * @param productId specific product id
     * @return DownloadItem
     */
    public DownloadUtil.DownloadItem findDownloadedItem(String productId) {
        // Returns the download only when it is Completed and not marked expired; every other case
        // gives null.
        if (TextUtils.isEmpty(productId)) return null;

        DownloadUtil.DownloadItem item = DownloadUtil.getSharedInstance().findDownloadItem(productId);
        if (item != null) {
            if (item.status == DownloadUtil.DownloadStatus.Completed) {
                if (!item.expired) return item;
            }
        }

        return null;
    }

    /**
     * Returns the index of the remembered audio name, adopting and keeping defaultTrack when none
     * is remembered; no match gives 0 and an empty list -1. Example: tracks [A, B] with nothing
     * remembered and default B give 1, and B stays remembered.
     */
    public int getDefaultAudioTrack(List<NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo> list, String defaultTrack) {
        if (AppUtil.isEmptyArray(list)) return -1;
        int index = -1;
        if (TextUtils.isEmpty(currentAudio)) {
            currentAudio = defaultTrack;
        }

        if (!TextUtils.isEmpty(currentAudio)) {
            for (int i = 0; i < list.size(); i++) {
                if (currentAudio.equals(list.get(i).displayName)) {
                    index = i;
                    return index;
                }
            }
        }
        return index = 0;
    }

    /**
     * Example: codes [en, zh], currentSubtitle "" and default zh give 1. After setSubtitle(null),
     * or with a null default, it gives -2 until clearPlayingData resets the value to "". An
     * unmatched code gives 0 and an empty list -1.
     */
    public int getDefaultSubtitle(List<NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem> list, String defaultTrack) {
        if (AppUtil.isEmptyArray(list)) return -1;

        if (TextUtils.equals("", currentSubtitle)) currentSubtitle = defaultTrack;

        if (currentSubtitle == null) return -2;

        for (int i = 0; i < list.size(); i++) {
            if (currentSubtitle.equals(list.get(i).code)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * set subtitle
     */
    public void setSubtitle(NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem subtitleConfigItem) {
        // The choice is remembered first, even with no player, so getDefaultSubtitle can reapply
        // it; the player is told only when it has subtitles.
        currentSubtitle = subtitleConfigItem == null ? null : subtitleConfigItem.code;

        if (getPlayer() != null && !AppUtil.isEmptyArray(getPlayer().getSubtitleList())) {
            getPlayer().setSubtitle(subtitleConfigItem);
        }
    }

    /**
     * set audio track
     */
    public void setAudio(NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo audio) {
        // A null track is ignored. Otherwise the name is always remembered, but the player
        // switches only when it has at least two tracks.
        if (audio != null) {
            currentAudio = audio.displayName;
            if (getPlayer() != null) {
                NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo[] audioTracks = getPlayer().getAudioTracks();
                if (audioTracks != null && audioTracks.length >= 2)
                    getPlayer().setAudioTrack(audio);
            }
        }
    }

    /**
     * The profile's bandwidth limit applies on mobile data, or on Wi-Fi when best quality is off;
     * only Wi-Fi with best quality on gives 0.
     */
    public int getBandwidthLimit(BaseActivity activity) {
        boolean isMobile = AppUtil.isMobileNetwork(activity);
        QualityProfile qp = getQualityProfile(activity.pref);
        return isMobile || !qp.getBestQualityWifi() ? qp.getBandWidthLimit() : 0;
    }

    public QualityProfile getQualityProfile(Pref p) {
        return getQualityProfile(p, false);
    }

    /**
     * A stored JSON profile is returned as parsed, without the mobile-data preference applied;
     * only the default profile gets wifiOnly from is_mobile_data_allowed, whose default is
     * allowMobile.
     */
    public QualityProfile getQualityProfile(Pref p, boolean allowMobile) {
        String str_profile = p.getString("playback_quality_profile", "");
        boolean mobileDataAllowed = p.getBool("is_mobile_data_allowed", allowMobile);
        QualityProfile profile = new QualityProfile();
        profile.setWifiOnly(!mobileDataAllowed);

        if (TextUtils.isEmpty(str_profile)) {
            return profile;
        } else {
            return new Gson().fromJson(str_profile, QualityProfile.class);
        }
    }

    /**
     * VISIBLE only when video mode is shown and the current quality height is at least 2160;
     * otherwise GONE.
     */
    public static int show4kLogo(boolean isShowVideoMode) {
        if (getPlayer() != null && isShowVideoMode) {
            NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality quality = MediaPlayerHelper.getPlayer().getQuality();
            if (quality != null && quality.height >= HIGH_4k) {
                return View.VISIBLE;
            }
        }
        return View.GONE;
    }

    /**
     * Reads position and duration in milliseconds from the cast session (only in resume mode 25)
     * or from the local player, converts them to whole seconds and asks isWithinEndPeriod. A
     * missing series enables the next episode. With neither source, both stay 0 and
     * isWithinEndPeriod returns -1.
     */
    public boolean isShowingSkipEnd(Activity activity,
                                    int resumeMode,
                                    DataModels.NPXGetVodMoreOptionVodModel vod_data,
                                    DataModels.NPXGetVodSeriesDetailDataModel series_data) {
        long currentSecond = 0;
        long duration = 0;
        boolean isEnableNext = series_data == null ? true : NPXUtil.isTrueStr(series_data.enableNextEpisode);
        boolean isPause = false;
        boolean isEnd = false;

        if (ChromecastHelper.getInstance().isCastConnected()
                && resumeMode == 25) {
            currentSecond = ChromecastHelper.getInstance().getRemoteMediaClient().getApproximateStreamPosition();
            duration = ChromecastHelper.getInstance().getRemoteMediaClient().getStreamDuration();
            isPause = ChromecastHelper.getInstance().getRemoteMediaClient().isPaused();
            // For casting, ended means position and duration fall in the same whole second; for
            // example 2,700,400 and 2,700,900 ms both give 2700.
            isEnd = (int) Math.floor(TimeUnit.MILLISECONDS.toSeconds(currentSecond)) == (int) Math.floor(TimeUnit.MILLISECONDS.toSeconds(duration));

        } else if (getPlayer() != null && getPlayer().getMediaPlayer() != null) {
            currentSecond = getPlayer().getCurrentPosition();
            duration = getPlayer().getDuration();
            isPause = getPlayer().getStatusType() == NMAFMediaPlayerControllerBaseClass.StatusType.Paused;
            isEnd = getPlayer().isPlaybackEnded();
        }

        int currentSkipStatus = MediaPlayerHelper.currentSkipStatus;
        // A paused player in state 39 or 37 is checked as 30; only the local copy changes, not the
        // static field.
        if (isPause && (currentSkipStatus == 39 || currentSkipStatus == 37)) {
            currentSkipStatus = 30;
        }

        int result = isWithinEndPeriod(activity, resumeMode, vod_data, isEnableNext, currentSkipStatus,
                TimeUnit.MILLISECONDS.toSeconds(currentSecond),
                TimeUnit.MILLISECONDS.toSeconds(duration));

        if (result == 32
                || result == 33
                || result == 34
                || result == 35
                || result == 36
                || isEnd) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Saves without a completion callback.
     */
    public void updateBookmark(BasicCheckoutModels.NMAFCheckoutDataImpl checkoutCheckoutData, long currentPosition, long duration, boolean isEnded) {
        updateBookmark(checkoutCheckoutData, currentPosition, duration, isEnded, null);
    }

    /**
     * Only Vod, SVod and VE checkouts get a remote bookmark, through getModuleInstance(8); a
     * matching download is updated for any checkout and its observers are told. completion reports
     * is_fail true whenever nothing is sent.
     */
    public void updateBookmark(BasicCheckoutModels.NMAFCheckoutDataImpl checkoutCheckoutData, long currentPosition, long duration, boolean isEnded, M_APICallback<Throwable> completion) {
        boolean isNative = false;
        NMAFBaseModule.CheckoutDownloadInterface pmi = null;
        if (checkoutCheckoutData == null) {
            isNative = false;
        } else {
            if (checkoutCheckoutData.checkoutType == NMAFBasicCheckout.ItemType.Vod
                    || checkoutCheckoutData.checkoutType == NMAFBasicCheckout.ItemType.SVod
                    || checkoutCheckoutData.checkoutType == NMAFBasicCheckout.ItemType.VE) {
                pmi = (NMAFBaseModule.CheckoutDownloadInterface)
                        NMAFFramework.getModuleInstance(8);
            }
            isNative = pmi != null;
        }

        int newBookmark;
        // Example: 125,400 ms of 3,600,000 gives 125; 3,599,200 of 3,600,000 leaves 800 ms, so the
        // bookmark is BOOKMARK_END.
        if (isEnded || (duration - currentPosition) < 1000) {
            newBookmark = BOOKMARK_END;
        } else {
            newBookmark = (int) Math.floor(currentPosition / (float) 1000);
        }

        if (checkoutCheckoutData != null) {
            DownloadUtil.DownloadItem item = DownloadUtil.getSharedInstance().findDownloadItem(checkoutCheckoutData.productId);
            if (item != null) {
                item.bookmark = newBookmark;
                // The bookmark is also kept in the profile preferences under the product id.
                if (NowIDClient.getInstance().getProfilePref() != null) {
                    NowIDClient.getInstance().getProfilePref().putLong(checkoutCheckoutData.productId, item.bookmark);
                }
                DownloadUtil.getSharedInstance().setChanged(true);
                DownloadUtil.getSharedInstance().notifyObservers(item);
            }
        }

        if (!isNative) {
            if (completion != null) completion.completion(false, true, null);
            return;
        }

        // deepCopy leaves the shared logBundle unchanged when the bookmark entry is added.
        Bundle myBundle = logBundle == null ? null : logBundle.deepCopy();

        if (newBookmark == BOOKMARK_END) {
            Log.i(
                    NMAFBasicCheckout.LOGTAG,
                    "updateBookmark(): Clear bookmark");
            pmi.setBookmark(
                    checkoutCheckoutData.productId,
                    newBookmark,
                    "", "", false,
                    new NMAFBaseModule.ErrorCallback() {
                        @Override
                        public void operationComplete(Throwable throwable) {
                            if (completion != null)
                                completion.completion(false, throwable != null, throwable);
                        }
                    });
            if (myBundle != null) {
                myBundle.putString("bookmark", "complete");
            }

        } else {
            // A bookmark of 0 is not sent. An exception from setBookmark is reported as a failure
            // with no error and does not stop the analytics event.
            try {
                if (newBookmark > 0) {
                    Log.i(
                            NMAFBasicCheckout.LOGTAG,
                            "updateBookmark():bookmark = " + newBookmark);
                    pmi.setBookmark(
                            checkoutCheckoutData.productId,
                            newBookmark,
                            "", "", false,
                            new NMAFBaseModule.ErrorCallback() {
                                @Override
                                public void operationComplete(Throwable throwable) {
                                    if (completion != null) {
                                        completion.completion(false, throwable != null, throwable);
                                    }
                                }
                            });
                } else {
                    if (completion != null) completion.completion(false, true, null);
                }
            } catch (Exception e) {
                if (completion != null) completion.completion(false, true, null);
            }
            if (myBundle != null) {
                myBundle.putString("bookmark", "partial");
            }
        }

        // Logged whether or not the remote save succeeds, since setBookmark reports through its
        // own callback.
        if (myBundle != null) {
            LoggingHelper.INSTANCE.gtmLogEvent("player_end", myBundle);
        }
    }
}
