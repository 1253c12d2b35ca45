/*
 * Plays content through the shared MediaPlayerHelper player in a full-screen group-watch view,
 * runs a video and voice call with other viewers (Session) shown as tiles in a side list, and
 * keeps playback in step with them through a SyncSdk session. Startup runs onActivityCreated
 * (listeners, bundle data, base UI) and then onResume, which loads program data through initData,
 * builds the UI and creates or re-attaches the player. Once the player reports the main item
 * ready, the status listener posts creation of the call and sync sessions, after a camera and
 * microphone permission check. The Runnables built in initializeListener and fields such as
 * resumeMode, toSeek and the static MediaPlayerHelper flags are shared by the player, sync and
 * call callbacks. onPause drops the call and stops sync for a while, tempResume rebuilds them on
 * return, and onDetach stops everything and restores the window.
 */
package com.obmemex.nowplayer.player;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.settings.V_Profile_Icon;
import com.obmemex.nowplayer.view.share.BaseActivity;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerController;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.FinishType;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.InfoType;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.PlaylistItem;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.StatusType;
import com.obmemex.nowtv.nmaf.mediaplayer.analytics.NMAFMediaPlayerAnalytics;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.npx.contentwise.NPXContentWiseTrackIdManager;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.telvanex.voplayer.VOPlayer;
import com.wt.sdk.Session;
import com.wt.sdk.SessionConnectionListener;
import com.wt.sdk.SessionError;
import com.wt.sdk.SessionListener;
import com.wt.sdk.SessionReconnectListener;
import com.wt.sdk.VideoRenderer;
import com.wt.sdk.data.participant.Participant;
import com.wt.sdk.data.participant.ParticipantType;
import com.wt.sdk.params.MediaConfiguration;
import com.norvofen.sdk.SyncListener;
import com.norvofen.sdk.SyncSdk;
import com.norvofen.sdk.data.SyncClient;
import com.norvofen.sdk.data.SyncInfo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Besides being the screen, the fragment is the listener for permission results, MediaPlayerHelper
 * Observable events, clicks (forwarded to playerOnclickListener), Session call events, SyncSdk
 * events and hardware key events. Every one of these callbacks reads or changes the same fields,
 * so a change to a field's meaning has to be checked against all of them.
 */
public class F_MediaPlayerGroupWatch extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback, Observer, View.OnClickListener, SessionListener, SessionConnectionListener, SessionReconnectListener, SyncListener, KeyHandlerInterface {
    private final static String LOGTAG = "F_MediaPlayerGroupWatch";

    /**
     * Inflated in onCreateView. Most delayed work is posted through this view, so removeCallbacks
     * on it cancels that work. A null value when the view is created means the first creation,
     * which sets resumeMode to 20.
     */
    ViewGroup rootView;
    /**
     * Created by createGroupWatchSession once the main item is ready. onPlaybackReady only creates
     * one when this is null, and onDisconnected sets it back to null so a later ready main item
     * can build a new call.
     */
    private Session groupWatchSession;
    /**
     * Built right after the call session and started at the end of createGroupWatchSession. It is
     * stopped by tempDisconnect, the disconnect button and onDetach. Callers copy it to a local
     * before use because onDisconnected can null it.
     */
    private SyncSdk syncSession;
    /**
     * Future returned by scheduleExpiredDialog. onPause cancels it without interrupting, so a
     * dialog task that has already begun still posts its dialog.
     */
    private Future<?> expiryBlock;
    /**
     * Fallback quality labels, looked up by position in qualityTracks when a track reports no
     * height. Entry 0 matches the Auto slot, so the track at position 2 gets the medium label.
     */
    private final int[] quality_arr = new int[]{
            R.string.auto,
            R.string.high,
            R.string.medium,
            R.string.low
    };

    @Inject
    Gson gson;

    /**
     * Built in initializeListener and handed to the player in createPlayer through
     * setPlayerListener. onResume also calls its onPlaybackInformation directly to force a UI
     * refresh.
     */
    private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener nmafMediaPlayerStatusListener;


    /**
     * Start mode. 20 starts a new player, 21 re-attaches an existing one and marks content ready,
     * and 22 to 24 only show the control panel in createPlayer. 25 only changes where the
     * next-episode bar is placed. initFinish returns every value other than 22 to 24 to 20.
     */
    private int resumeMode;
    private WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel ve_data;
    private DataModels.NPXGetVodMoreOptionVodModel vod_data;
    private DataModels.NPXEpgProgramDetailDataModel npvr_data;
    private DataModels.NPXGetLiveProgramsProgramModel playing_program_data;
    private DataModels.NPXEpgProgramDetailDataModel playing_program_data_detail;
    private DataModels.NPXGetVodSeriesDetailDataModel vod_series_data;
    private Dialog long_play_dialog;
    /**
     * Channel program list from guideGetChannelProgram. initData and updateLiveDetail pick from it
     * the program playing at the current time.
     */
    private DataModels.NPXGetLiveProgramsProgramModel[] ary_program_list;
    /**
     * Runs parallel to the quality picker labels. Index 0 holds null for the Auto entry, and the
     * picker callback passes qualityTracks.get(pickerValue) to the player. It is cleared and
     * refilled by each createQualityOptions call.
     */
    private List<NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality> qualityTracks;

    private ParticipantsAdapter participantsAdapter;

    /**
     * Used only by the alert for checkout error 20031. It clears the screencasting flag and puts
     * the window back into fullscreen, since showing the alert may have changed the window state.
     */
    private final DialogInterface.OnClickListener fullscreenCloseDialogListener = (dialog, which) -> {
        MediaPlayerHelper.isScreencasting = false;
        if (getLifecycleActivity() != null)
            getLifecycleActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    };

    private GestureDetector mGestureDetector;

    /**
     * The NPID overlay stays visible for 5 s per cycle in showNpidRunnable.
     */
    private final long NpidShowDuration = 5000L;

    /**
     * Gap of 300,000 ms (5 minutes) between two NPID showings.
     */
    private final long NpidShowInterval = 300000L;
    private View tv_npid;

    /**
     * Position in ms of a pending seek from the progress bar, or -1 when none is pending. While it
     * is set, BitrateChanged stops redrawing progress, and showControlPanel does not re-arm the
     * hide timer in its third branch. seekToRunnable resets it.
     */
    int toSeek = -1;
    /**
     * Bitrate bands for createQualityOptions in bits per second. SD starts at 1,200,000, HD at
     * 2,400,000 and 4K at 2.5 times HD, which is 6,000,000.
     */
    private final static double BITRATE_HD = 2400000;

    private final static double BITRATE_4K = BITRATE_HD * 2.5;
    private final static double BITRATE_SD = 1200000;
    /**
     * Replaced on each BitrateChanged by an hh:mm:ss or mm:ss format in UTC. This lets a
     * millisecond position format as elapsed time instead of a clock time in the local zone.
     */
    SimpleDateFormat df_time_vod = DateUtil.getSimpleDateFormat("hh:mm:ss", Locale.getDefault());
    /**
     * Set when playback ends with a concurrency or hacking error before the screen is left. It
     * stops pending initData callbacks from building UI afterwards.
     */
    private boolean isConcurrentError = false;
    /**
     * Fires the long-play prompt. setupLongPlayTimer cancels and replaces it, and onDetach cancels
     * it.
     */
    private Timer long_play_timer = new Timer();
    /**
     * Leaves the player if the long-play prompt gets no answer. Any answer to the prompt cancels
     * and nulls it.
     */
    private Timer long_play_close_timer = new Timer();
    /**
     * 60,000 ms, so one minute passes between the long-play prompt and the automatic exit.
     */
    private final int LONG_PLAY_CLOSE_DELAY = 1000 * 60;
    /**
     * The control panel hides itself 5 s after the last call to showControlPanel.
     */
    private final long CTL_PANEL_DELAY = 5000;
    private Timer set_history_timer = new Timer();
    private final long SET_HISTORY_DELAY = 480000;
    /**
     * Set in onActivityCreated. PlaybackEnded only autoplays while less than AUTOPLAY_STOP_TIME (3
     * hours, 10,800,000 ms) has passed since then.
     */
    private long autoplay_startPlayingTime = 0;
    /**
     * Starts at 1 and is raised by each autoplay and each play-now tap. Autoplay stops once it
     * reaches 4, so at most three automatic advances follow the first episode.
     */
    private long autoplay_playedEp = 1;
    private final long AUTOPLAY_STOP_TIME = 3 * 3600 * 1000;
    /**
     * Length of the next-episode window before the end. showPlayNextBar uses 30 s, or the 10 s
     * short value when the video is under 15 minutes.
     */
    private final long AUTOPLAY_LENGTH = 30000L;
    private final long AUTOPLAY_LENGTH_SHORT = 10000L;
    /**
     * The following episode found by showPlayNextBar. PlaybackEnded autoplays it and the play-now
     * button checks it out. updateInterfaceMain, updateInterfaceSlate and playNextEpisode clear
     * it.
     */
    private DataModels.NPXGetVodMoreOptionVodModel nextEpisode = null;
    /**
     * Set when a session-expiry event arrives while the fragment is not resumed. onResume then
     * shows the dialog and returns early.
     */
    private boolean isWillShowExpiryDialog = false;

    /**
     * debugMessageRunnable resets debugSequence after 1 s without a tap, so the hidden tap
     * sequence has to be entered without pauses.
     */
    private Runnable debugMessageRunnable;
    private int debugSequence = 0;
    /**
     * Set when the PIN screen returns without a PIN. The next onResume then leaves the player
     * instead of playing.
     */
    private boolean resumeCloseMe = false;
    /**
     * Once the user closes the next-episode bar, it stays hidden until the next main or slate UI
     * reset.
     */
    private boolean isNextEpisodeDismissed = false;


    /**
     * These Runnables are created in initializeListener and nulled in deallocateListener, so
     * nothing may post them after onDetach.
     */
    private Runnable showNpidRunnable = null;
    private Runnable showExpiredDialog = null;
    private Runnable seekToRunnable = null;
    private Runnable hideControlPanelRunnable = null;

    private Runnable epgUpdateRunnable;
    private View.OnClickListener playerOnclickListener = null;
    private String productId = "";
    private String title = "";
    /**
     * Last picker value acted on, for the subtitle, audio and quality pickers. The value-changed
     * and scroll events both reach the same listener, so the same value is only applied once.
     */
    private int previousSubtitleIndex =-1;
    private int previousAudioIndex =-1;
    private int previousQualityIndex=-1;
    /**
     * True between the VastBegin and VastEnd information events. While true, the target-video
     * overlay is used for VAST ads and the BitrateChanged handler treats the item as an ad.
     */
    private boolean isVast=false;
    /**
     * Assigned once the hidden debug tap sequence is completed. onSyncInfo then writes the sync
     * delta and accuracy into it.
     */
    private TextView debugTextView = null;

    /**
     * True from startSync until the disconnect button or onDetach. tempResume only rebuilds the
     * sessions while it is true.
     */
    private boolean gwSyncEnabled = false;
    private boolean gwVideoWasEnabled = false;
    private boolean gwAudioWasEnabled = false;
    /**
     * Set by tempDisconnect when sync was running at pause time. tempResume needs both this flag
     * and gwSyncEnabled, and clears this flag before it rebuilds.
     */
    private boolean gwEnableStatusSaved = false;
    /**
     * Distance in ms behind the end of the seekable range, taken in onPause. tempResume seeks back
     * to the same distance from the end.
     */
    private int gwPlayerEdge = 0;
    /**
     * True after the top panel slide-in ends and false after the hide animation ends. A single tap
     * on the video uses it to choose between showing and hiding.
     */
    boolean isControlShown;


    /**
     * Builds every listener and Runnable that the rest of the class posts or installs.
     * onActivityCreated calls it first, because initBaseUI and getDataFromBundle need these
     * objects. deallocateListener undoes it in onDetach.
     */
    private void initializeListener() {

        nmafMediaPlayerStatusListener = new NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener() {
            private final String LOGTAG = NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener.class.getSimpleName();

            @Override
            public void onPlaybackReady(PlaylistItem currentItem) {
                NavigationHelper.hideSpinner();
                Log.i(LOGTAG, "About to stream " + currentItem);
                if (currentItem.getType() == PlaylistItem.ItemType.Slate) {
                    rootView.findViewById(R.id.rl_control_panel_top).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.rl_control_panel_bottom).setVisibility(View.INVISIBLE);
                } else if (currentItem.getType() == PlaylistItem.ItemType.TargetVideo) {
                    rootView.findViewById(R.id.rl_control_panel_top).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.rl_control_panel_bottom).setVisibility(View.INVISIBLE);
                } else if (currentItem.getType() == PlaylistItem.ItemType.Main) {
                    // isContentReady gates seeking, the play button, the settings panel and the
                    // BitrateChanged refresh of main items.
                    MediaPlayerHelper.isContentReady = true;
                    MediaPlayerHelper.getInstance().startSessionExpiryCount(true);
                    // Channel playback (type 1) shows the watermark. Other types size the progress
                    // bar to the movie length, so its progress value is the position in ms.
                    if (MediaPlayerHelper.playerType == 1) {
                        showControlPanel(false);
                        showWatermark();
                        rootView.post(showNpidRunnable);
                    } else {
                        showControlPanel(false);
                        ((SeekBar) rootView.findViewById(R.id.sb_progress)).setMax(MediaPlayerHelper.getPlayer().getMovieLength());
                        rootView.post(showNpidRunnable);
                    }
                    // Posted so the session and its permission request start after this callback
                    // returns. A later ready Main item (the next episode) keeps the running session.
                    if (groupWatchSession == null) rootView.post(()->createGroupWatchSession());
                }
            }

            @Override
            public void onPlaybackSwitchToNext(PlaylistItem nextItem) {
                Log.i(LOGTAG, "Switching to " + nextItem);
                if (nextItem == null) return;
                switch (nextItem.getType()) {
                    case Main:
                        F_MediaPlayerGroupWatch.this.initData(() -> updateInterfaceMain());
                        break;
                    case TargetVideo:
                        updateInterfaceTargetVideo();
                        break;
                    case Slate:
                        updateInterfaceSlate();
                        break;
                }
            }

            @Override
            public void onPlaybackStatusChanged(StatusType fromStatus, StatusType toStatus, PlaylistItem currentItem) {
                Log.i(LOGTAG, "Status Changed... " + fromStatus.name() + " -> " + toStatus.name());
                if (toStatus.equals(StatusType.Playing)) {
                    setSettingOptionEnable(true);
                } else if (toStatus.equals(StatusType.Paused)) {
                    rootView.post(() -> MediaPlayerHelper.getPlayer().play());
                }
            }

            @Override
            public void onPlaybackInformation(InfoType infoType, int extra) {
                if (infoType == InfoType.DurationChanged) {
                    Log.i(LOGTAG, "Duration Changed... " + extra);
                } else if (infoType == InfoType.SubtitleRetrieved) {
                    Log.i(LOGTAG, "Subtitle Retrieved... " + extra);
                } else if (infoType == InfoType.BitrateChanged) {
                    NMAFMediaPlayerController player = (NMAFMediaPlayerController) MediaPlayerHelper.getPlayer();
                    PlaylistItem currentItem = player.getCurrentItem();
                   if (currentItem == null) return;
                    // A Main item is not drawn until onPlaybackReady has set isContentReady, so
                    // the progress bar is not sized from an unready player.
                    if (!MediaPlayerHelper.isContentReady && currentItem.getType() == PlaylistItem.ItemType.Main)
                        return;
                    rootView.findViewById(R.id.ib_settings).setEnabled(true);
                    if (rootView.findViewById(R.id.ib_minimize) != null)
                        rootView.findViewById(R.id.ib_minimize).setEnabled(true);
                    // Skipped while a user seek is pending, so the bar does not jump back under
                    // the user's finger before seekToRunnable runs.
                    if (toSeek == -1) {
                        if (currentItem.getType() == PlaylistItem.ItemType.Main && !isVast) {
                            RelativeLayout rl_control_panel_top = rootView.findViewById(R.id.rl_control_panel_top);
                            rl_control_panel_top.findViewById(R.id.ib_settings).setVisibility(View.VISIBLE);
                            rl_control_panel_top.findViewById(R.id.ib_settings).setVisibility(View.VISIBLE);
                            if (MediaPlayerHelper.playerType == 1) {
                                if (playing_program_data != null) {
                                    SeekBar sb_progress = rootView.findViewById(R.id.sb_progress);
                                    // Channel progress is the time since the program started, in
                                    // ms, and its maximum is end minus start (set in
                                    // updateInterfaceMain). For a one-hour program started 15
                                    // minutes ago this gives 900,000 of 3,600,000.
                                    sb_progress.setProgress((int) (DateUtil.getNow() - playing_program_data.start));

                                    // Returning true consumes every touch, so the live bar cannot
                                    // be dragged.
                                    sb_progress.setOnTouchListener((v, event) -> true);
                                }
                            } else {
                                long duration = MediaPlayerHelper.getPlayer().getDuration();
                                int currentPosition =  (int) MediaPlayerHelper.getPlayer().getCurrentPosition();
                                ((SeekBar) rootView.findViewById(R.id.sb_progress)).setProgress(currentPosition);
                                // Positions of 60 minutes or more use hh:mm:ss. For example,
                                // 3,725,000 ms is 62 minutes and shows 01:02:05, while 125,000 ms
                                // shows 02:05. Hours are always at least 1 here, so the 12-hour hh
                                // pattern does not print 12.
                                df_time_vod = DateUtil.getSimpleDateFormat((int) (currentPosition / 60000f) >= 60 ? "hh:mm:ss" : "mm:ss", Locale.getDefault());
                                df_time_vod.setTimeZone(TimeZone.getTimeZone("UTC"));
                                ((TextView) rootView.findViewById(R.id.tv_time_r)).setText(df_time_vod.format(new Date(currentPosition)));
                                // The callback runs when play-now is tapped on the bar. It checks
                                // out the next episode with the current series data and an empty
                                // password.
                                showPlayNextBar(duration, currentPosition,
                                        (is_offline, is_fail, response) -> {
                                            checkoutData(F_MediaPlayerGroupWatch.this.nextEpisode.episodeId, vod_series_data, MediaPlayerHelper.playerType, "", F_MediaPlayerGroupWatch.this.nextEpisode);
                                        });
                            }
                        } else if (currentItem.getType() == PlaylistItem.ItemType.TargetVideo || isVast == true) {
                            RelativeLayout rl_target_video = rootView.findViewById(R.id.rl_target_video);
                            TextView tv_target_video_skip = rl_target_video.findViewById(R.id.tv_target_video_skip);
                            TextView tv_target_video_time = rl_target_video.findViewById(R.id.tv_target_video_time);
                            // Remaining ad time in whole seconds. With a duration of 30,000 ms and
                            // a position of 12,500 ms it is 17, shown as 0 minutes and 17 seconds.
                            int remaining_time = (int) (player.getDuration() - player.getCurrentPosition()) / 1000;
                            tv_target_video_time.setText(getString(R.string.player_ad_remaining, remaining_time / 60, remaining_time % 60));
                            if (currentItem.getTargetVideoSkipTime() > 0 && isVast == false) {
                                // Seconds left before skipping is allowed. A skip time of 5 at
                                // position 3,200 ms gives 5 - 3 = 2. At 0 or below, the label
                                // changes to skip, and tapping it moves the playlist to its next
                                // item.
                                int waitSecond = currentItem.getTargetVideoSkipTime() - (int) (player.getCurrentPosition() / 1000);
                                Log.i(LOGTAG, "position = " + player.getCurrentPosition() / 1000 + ", skiptime = " + currentItem.getTargetVideoSkipTime());
                                if (waitSecond <= 0) {
                                    tv_target_video_skip.setText(R.string.player_ad_skip);
                                    tv_target_video_skip.setOnClickListener((v) -> {
                                        MediaPlayerHelper.getPlayer().playNextItem();
                                    });
                                } else {
                                    tv_target_video_skip.setText(getString(R.string.player_ad_skip_wait, waitSecond));
                                }
                            }
                        }
                    }

                } else if (infoType == InfoType.VastBegin) {
                    // VastBegin reuses the target-video overlay in its VAST form. VastEnd clears
                    // the flag and replays the switch handling with the current item to restore
                    // the main UI.
                    isVast=true;
                    updateInterfaceTargetVideo();
                } else if (infoType == InfoType.VastEnd) {
                    isVast=false;
                    onPlaybackSwitchToNext(MediaPlayerHelper.getPlayer().getCurrentItem());
                } else if (infoType == InfoType.VastSkippableInSec) {
                    RelativeLayout rl_target_video = rootView.findViewById(R.id.rl_target_video);
                    TextView tv_target_video_skip = rl_target_video.findViewById(R.id.tv_target_video_skip);
                    // extra is the number of seconds until the VAST ad can be skipped. At 0 the
                    // label becomes a skip button that calls skipVAST. Other values show a
                    // countdown.
                    if (extra == 0) {
                        tv_target_video_skip.setText(R.string.player_ad_skip);
                        tv_target_video_skip.setOnClickListener((v) -> {
                            ((NMAFMediaPlayerController) MediaPlayerHelper.getPlayer()).skipVAST();
                        });
                    } else {
                        rl_target_video.findViewById(R.id.tv_target_video_skip).setVisibility(View.VISIBLE);
                        tv_target_video_skip.setText(getString(R.string.player_ad_skip_wait, extra));
                    }
                }
            }

            @Override
            public void onPlaybackFinished(FinishType finishType, Throwable details) {
                switch (finishType) {
                    case PlaybackEnded:
                        Log.i(LOGTAG, "Playback completed");
                        getLifecycleActivity().runOnUiThread(() -> {
                            // Autoplay needs series data and a next episode found by
                            // showPlayNextBar, and the series must be subscribed or the next
                            // episode free.
                            boolean play_subscribed_series = vod_series_data != null
                                    && nextEpisode != null
                                    && (!OnDemandUtil.isNotSubscribed(vod_series_data) || OnDemandUtil.isFree(nextEpisode));
                            if (!play_subscribed_series) {
                                showControlPanel(true);
                                setPlayButton(false);
                                if (rootView != null)
                                    rootView.findViewById(R.id.ib_minimize).setEnabled(false);
                                return;
                            }
                            // Example: 2 hours after start with autoplay_playedEp at 3, the next
                            // episode plays and the count becomes 4. At the following end, 4 < 4
                            // fails and the controls are shown instead.
                            if (DateUtil.getNow() - autoplay_startPlayingTime < AUTOPLAY_STOP_TIME && autoplay_playedEp < 4) {
                                autoplay_playedEp++;
                                MediaPlayerHelper.getInstance().stopPlayer(getActivity(), false);
                                checkoutData(nextEpisode.episodeId, vod_series_data, MediaPlayerHelper.playerType, "", nextEpisode);
                            } else {
                                showControlPanel(true);
                                setPlayButton(false);
                                if (rootView != null)
                                    rootView.findViewById(R.id.ib_minimize).setEnabled(false);
                            }
                        });
                        break;
                    case ConcurrentControlError:
                        NavigationHelper.hideSpinner();
                        NavigationHelper.getRootActivity().runOnUiThread(() -> {
                            DialogHelper.showAlert(rootView.getContext(), tryGetString(R.string.alert_err_concurrent_dl_t), tryGetString(R.string.alert_err_concurrent_dl_c));
                            // Set so that initData callbacks still in flight skip the UI work
                            // after the screen is left.
                            isConcurrentError = true;
                            NavigationHelper.backToPreviousFragment();
                        });
                        break;
                    case HackingDetected:
                        NavigationHelper.hideSpinner();
                        NavigationHelper.getRootActivity().runOnUiThread(() -> {
                            DialogHelper.showAlert(rootView.getContext(), tryGetString(R.string.sorry), tryGetString(R.string.alert_err_root));
                            isConcurrentError = true;
                            NavigationHelper.backToPreviousFragment();
                        });
                        break;
                    default:
                        NavigationHelper.hideSpinner();
                        Log.i(LOGTAG, "Playback error: " + finishType.name());
                        NavigationHelper.getRootActivity().runOnUiThread(() -> {
                            // When vod_data is pay-per-view ("PPV") a separate error text is
                            // shown, otherwise the generic one.
                            DialogHelper.showAlert(rootView.getContext(), tryGetString(R.string.sorry), tryGetString(vod_data != null && "PPV".equals(vod_data.paymentType) ? R.string.mediaplayer_error_ve : R.string.mediaplayer_error_generic));
                            NavigationHelper.backToPreviousFragment();
                        });
                }
                // Runs after every finish type and stops the NPID overlay cycle.
                rootView.removeCallbacks(showNpidRunnable);
            }

            @Override
            public void onBeforePrepare(NMAFMediaPlayerControllerBaseClass nmafMediaPlayerControllerBaseClass) {

            }

            @Override
            public void onItemPlaybackFinished(PlaylistItem item, FinishType finishType, Throwable details) {

            }

            @Override
            public void onPlaybackStreamingStatusChanged(int progress) {
                Log.i(LOGTAG, "Streaming... " + progress + "," + MediaPlayerHelper.isBitrateChanged + MediaPlayerHelper.getPlayer().getCurrentPosition());
                if (progress == 100)
                    MediaPlayerHelper.isBitrateChanged = true;
                Log.i(LOGTAG, "Streaming2... " + progress + "," + MediaPlayerHelper.isBitrateChanged + MediaPlayerHelper.getPlayer().getCurrentPosition());
            }

            @Override
            public void onPlaybackStreamDimensionChanged(int width, int height) {
                Log.i(LOGTAG, "Stream Dimension: " + width + "x" + height);
            }

            @Override
            public void onExternalDisplayDetected() {
                Log.i(LOGTAG, "External Display Detected");
            }
        };


        // Runs 500 ms after the last drag of the progress bar, so a drag produces one seek.
        // Setting toSeek back to -1 lets BitrateChanged redraw the bar again.
        seekToRunnable = () -> {
            if (MediaPlayerHelper.getPlayer() != null) {
                MediaPlayerHelper.getPlayer().seek(toSeek);
            }
            toSeek = -1;
        };

        // Slides the top panel up and the bottom panel back to translationY 0 over 250 ms. It then
        // makes the panel invisible, hides both halves, asks for the transparent region and clears
        // isControlShown. The method returns at once when the panel is already hidden.
        hideControlPanelRunnable = () -> {
            final View rl_control_panel = rootView.findViewById(R.id.rl_control_panel);
            if (rl_control_panel.getVisibility() != View.VISIBLE) return;
            AnimationListener hider = new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_control_panel.setVisibility(View.INVISIBLE);
                    rl_control_panel.findViewById(R.id.rl_control_panel_top).setVisibility(View.GONE);
                    rl_control_panel.findViewById(R.id.rl_control_panel_bottom).setVisibility(View.GONE);

                    MediaPlayerHelper.getInstance().requestTransparentRegion(rootView);
                    isControlShown = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

            RelativeLayout rl_control_panel_top = rl_control_panel.findViewById(R.id.rl_control_panel_top);
            if (rl_control_panel_top.getVisibility() == View.VISIBLE) {
                TranslateAnimation slideUp = new TranslateAnimation(0, 0, 0, -1f * rl_control_panel_top.getHeight());
                slideUp.setDuration(250);
                slideUp.setAnimationListener(hider);
                // The finishing listener is moved to the top animation and cleared here. The
                // bottom animator only gets its own finishing listener when the top panel was not
                // visible, so the final state is set once.
                hider = null;
                rl_control_panel_top.startAnimation(slideUp);
            }
            RelativeLayout rl_control_panel_bottom = rl_control_panel.findViewById(R.id.rl_control_panel_bottom);
            RelativeLayout rl_next_episode = rootView.findViewById(R.id.rl_next_episode);
            if (rl_control_panel_bottom.getVisibility() == View.VISIBLE) {
                // The reverse of showControlPanel's move. translationY goes from -height back to
                // 0, and each value is copied onto rl_next_episode so the next-episode bar moves
                // with the panel.
                ObjectAnimator alpha = ObjectAnimator.ofFloat(rl_control_panel_bottom, "translationY", -1f * rl_control_panel_bottom.getHeight(), 0f);
                alpha.setDuration(250);
                alpha.addUpdateListener(animation -> {
                    rl_next_episode.setTranslationY((float) animation.getAnimatedValue());
                });
                if (hider != null) alpha.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rl_control_panel.setVisibility(View.INVISIBLE);
                        rl_control_panel.findViewById(R.id.rl_control_panel_top).setVisibility(View.GONE);
                        rl_control_panel.findViewById(R.id.rl_control_panel_bottom).setVisibility(View.GONE);

                        MediaPlayerHelper.getInstance().requestTransparentRegion(rootView);
                        isControlShown = false;
                    }
                });
                alpha.start();
            }

        };

        // Posted from the executor thread through rootView, so the pause and the alert run on the
        // UI thread. Confirming the alert triggers the activity's back press.
        showExpiredDialog = () -> {
            if (F_MediaPlayerGroupWatch.this.getLifecycleActivity() == null) return;
            MediaPlayerHelper.getPlayer().pause();
            DialogHelper.showAlert(F_MediaPlayerGroupWatch.this.getLifecycleActivity(),
                    F_MediaPlayerGroupWatch.this.tryGetString(R.string.err_download_expired_title),
                    F_MediaPlayerGroupWatch.this.tryGetString(R.string.err_download_expired_msg),
                    new String[]{F_MediaPlayerGroupWatch.this.tryGetString(R.string.confirm)},
                    (dialog, which) -> F_MediaPlayerGroupWatch.this.getLifecycleActivity().onBackPressed());
        };

        // Alternates the NPID label. When hidden, it is placed in a random corner and shown for 5
        // s. When shown, it is hidden for 5 minutes. The first removeCallbacks stops a second
        // chain from starting when the Runnable is posted again, for example by another
        // onPlaybackReady.
        showNpidRunnable = () -> {
            rootView.removeCallbacks(showNpidRunnable);
            if (tv_npid.getVisibility() == View.GONE) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tv_npid.getLayoutParams();
                // direction runs from 0 to 3. Values below 2 mean top, above 1 mean bottom, even
                // mean left and odd mean right, so 3 is bottom-right. While the control panel is
                // visible, the margin equals the height of that half of the panel, so the label is
                // not covered.
                int direction = new Random().nextInt(4);
                View rl_control_panel = rootView.findViewById(R.id.rl_control_panel);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, direction < 2 ? RelativeLayout.TRUE : 0);
                rlp.topMargin = rl_control_panel.getVisibility() == View.VISIBLE && direction < 2 ? rootView.findViewById(R.id.rl_control_panel_top).getHeight() : 0;
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, direction > 1 ? RelativeLayout.TRUE : 0);
                rlp.bottomMargin = rl_control_panel.getVisibility() == View.VISIBLE && direction > 1 ? rootView.findViewById(R.id.rl_control_panel_bottom).getHeight() : 0;
                rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, direction % 2 == 0 ? RelativeLayout.TRUE : 0);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, direction % 2 == 1 ? RelativeLayout.TRUE : 0);
                tv_npid.setLayoutParams(rlp);
                ((RelativeLayout) tv_npid.getParent()).updateViewLayout(tv_npid, rlp);
                tv_npid.setVisibility(View.VISIBLE);
                rootView.postDelayed(showNpidRunnable, NpidShowDuration);
            } else {
                tv_npid.setVisibility(View.GONE);
                rootView.postDelayed(showNpidRunnable, NpidShowInterval);
            }
        };

        // A confirmed single tap toggles the control panel, only while the current item is Main.
        // Taps during ads, slates or before the player exists are consumed with no effect.
        mGestureDetector = new GestureDetector(getLifecycleActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (MediaPlayerHelper.getPlayer() == null ||
                        MediaPlayerHelper.getPlayer().getCurrentItem() == null ||
                        MediaPlayerHelper.getPlayer().getCurrentItem().getType() != PlaylistItem.ItemType.Main) {
                    return true;
                }
                if (!isControlShown) {
                    showControlPanel(true);
                } else {
                    rootView.post(hideControlPanelRunnable);
                }
                return true;
            }
        });

        // Shared click handler. The fragment's onClick forwards to it only in modes 20 and 21. The
        // disconnect button also reaches the hide-chat case through that path.
        playerOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.id.ib_cancel:
                        NavigationHelper.backToPreviousFragment();
                        break;
                    case R.id.btn_settings_done:
                        rootView.findViewById(R.id.rl_settings_panel).setVisibility(View.INVISIBLE);
                        break;
                    case R.id.ib_vod_10s:
                        if (MediaPlayerHelper.isContentReady) {
                            // Back 10 s, clamped at 0. A position of 7,000 ms gives -3,000, which
                            // becomes 0.
                            int position = (int) MediaPlayerHelper.getPlayer().getCurrentPosition() - 10000;
                            position = position >= 0 ? position : 0;
                            MediaPlayerHelper.getPlayer().seek(position);
                        }
                        break;
                    case R.id.ib_play:
                        if (MediaPlayerHelper.isContentReady) {
                            // Passes false to setPlayButton while the player is Playing, which
                            // pauses it. From any other status it plays.
                            boolean isPlay = true;
                            if (StatusType.Playing == MediaPlayerHelper.getPlayer().getStatusType()) {
                                isPlay = false;
                            }
                            setPlayButton(isPlay);
                        }
                        break;
                    case R.id.ib_hide_chat: {
                        // Slides the side call panel out to the right by 99% of its width, or back
                        // in, through its rightMargin. For a width of 300 px, hiding moves the
                        // margin from 0 to -297 and showing moves it from -297 to 0. The direction
                        // is chosen from the panel's visibility at tap time.
                        ViewGroup linearLayout = rootView.findViewById(R.id.cl_groupwatch_right);
                        Animation a = new Animation() {

                            boolean isHiding;

                            @Override
                            protected void applyTransformation(float interpolatedTime, Transformation t) {
                                RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) linearLayout.getLayoutParams());
                                layoutParams.rightMargin = (int) (isHiding ? (-1.0f * linearLayout.getWidth() * 0.99f * interpolatedTime)
                                        : ((-1.0f * linearLayout.getWidth() * 0.99f) + linearLayout.getWidth() * 0.99f * interpolatedTime));
                                if (!isHiding && interpolatedTime == 0)
                                    linearLayout.setVisibility(View.VISIBLE);
                                else if (isHiding && interpolatedTime == 1) {
                                    linearLayout.setVisibility(View.INVISIBLE);
                                }
                                linearLayout.setLayoutParams(layoutParams);
                            }

                            public Animation setParameters(boolean isHiding) {
                                this.isHiding = isHiding;
                                return this;
                            }

                        }.setParameters(linearLayout.getVisibility() != View.INVISIBLE);
                        a.setDuration(500);
                        a.setAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The watermark is placed again once the side panel has moved,
                                // using the player container's size at that moment.
                                showWatermark();
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }
                        });
                        linearLayout.startAnimation(a);
                        // The toggle button turns 180 degrees per tap, so its arrow points the
                        // other way after each toggle.
                        rootView.findViewById(R.id.ib_hide_chat).animate().setDuration(500).rotationBy(180).start();
                        break;
                    }
                    case R.id.ib_settings: {
                        //for setting option.
                        createSettingsOptions();
                        if (MediaPlayerHelper.isContentReady) {
                            hideControlPanelRunnable.run();
                            rootView.findViewById(R.id.rl_settings_panel).setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }
        };

        // For channel type 1, checks every 5 s whether the current program's end time has passed
        // and, if so, switches to the next one. Removing pending copies first keeps a single chain
        // running. With no current program the chain stops.
        epgUpdateRunnable = () -> {
            if (MediaPlayerHelper.playerType != 1) return;
            if(rootView == null)
                return;
            rootView.removeCallbacks(epgUpdateRunnable);
            if (playing_program_data == null) return;
            if (DateUtil.getNow() > playing_program_data.end)
                updateLiveDetail();
            rootView.postDelayed(epgUpdateRunnable, 5000);
        };
    }


    @Override
    public boolean onBackPressed() {
        Log.d(getClass().getSimpleName(), "onBackPressed");
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isControlShown = false;
        if(rootView == null)
            resumeMode = 20;
        rootView = (ViewGroup) inflater.inflate(R.layout.f_mediaplayer_groupwatch, container, false);
        debugMessageRunnable = () -> debugSequence = 0;
        // Hidden debug gesture on the settings panel. Taps must follow L L R R R L, where L is a
        // tap in the left 20% of the longer screen side and R a tap in the right 20%. On a 2,400
        // px screen, x ≤ 480 counts as L and x ≥ 1,920 as R. A wrong tap or a 1 s pause resets the
        // count. Returning false lets the touch go on to other handlers.
        rootView.findViewById(R.id.rl_settings_panel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                String sequence = "LLRRRL";
                Log.i(getClass().getSimpleName(), "onTouch: " + event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    DisplayMetrics dm = getLifecycleActivity().getResources().getDisplayMetrics();
                    int maxWidth = Math.max(dm.widthPixels, dm.heightPixels);
                    rootView.removeCallbacks(debugMessageRunnable);
                    if ((event.getX() / maxWidth <= 0.2) && (sequence.charAt(debugSequence) == 'L')) {
                        debugSequence++;
                    } else if ((event.getX() / maxWidth >= 0.8) && (sequence.charAt(debugSequence) == 'R')) {
                        debugSequence++;
                    } else {
                        debugSequence = 0;
                    }
                    // When the sequence is complete, the player's debug overlay is turned on and
                    // tv_debug is shown, which onSyncInfo then fills with sync figures.
                    if (debugSequence == sequence.length()) {
                        debugSequence = 0;
                        MediaPlayerHelper.getPlayer().enableDebugOverlay();
                        debugTextView = rootView.findViewById(R.id.tv_debug);
                        debugTextView.setVisibility(View.VISIBLE);
                    } else {
                        rootView.postDelayed(debugMessageRunnable, 1000);
                    }
                }

                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initializeListener();
        getDataFromBundle(getArguments());
        checkAndShowQualityDialog();
        initBaseUI();
        MediaPlayerHelper.isContentReady = false;
        autoplay_startPlayingTime = DateUtil.getNow();
    }

    private void createGroupWatchSession()  {
        createGroupWatchSession(false, false);
    }
    /**
     * The first call, with both flags false, asks for camera and microphone when either is missing
     * and returns. onRequestPermissionsResult calls again with fromPermissionResult true. A resume
     * call skips the permission check, keeps the local audio and video state and does not register
     * the control listeners again.
     */
    private void createGroupWatchSession(boolean fromPermissionResult, boolean resume)  {
        if(!fromPermissionResult && !resume) {
            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Both branches send the same request with code 1700, the code
                // onRequestPermissionsResult matches.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getLifecycleActivity(), android.Manifest.permission.CAMERA) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(getLifecycleActivity(), android.Manifest.permission.RECORD_AUDIO)) {

                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1700);

                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1700);
                }
                return;
            }
        }
        // A missing permission marks the button selected and hides it. A hidden video button then
        // makes the user join as VIEWER instead of FULL_PARTICIPANT.
        if(ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            rootView.findViewById(R.id.ib_mute_video).setSelected(true);
            rootView.findViewById(R.id.ib_mute_video).setVisibility(View.INVISIBLE);
        }
        if(ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            rootView.findViewById(R.id.ib_mute_mic).setSelected(true);
            rootView.findViewById(R.id.ib_mute_mic).setVisibility(View.INVISIBLE);
        }
        participantsAdapter = new ParticipantsAdapter();
        ((RecyclerView)rootView.findViewById(R.id.rv_groupwatch_parties)).setAdapter(participantsAdapter);
        WebTVAPIModels.NPXMupProfileModel profile = NMAFnowID.getSharedInstance().getCurrentProfile();
        String display_name = profile == null ? null : profile.name;
        if (TextUtils.isEmpty(display_name))
            display_name = "-";
        // The call display name packs the profile as name|iconId|iconId2. iconId2 is only used for
        // KID profiles. "Viewer" with iconId c3 on an adult profile gives "Viewer|c3|", and no
        // profile gives "-||". The adapter splits this string again to draw name tiles.
        display_name += "|" +
                (profile == null ? "|" :
                        AppUtil.stringOrEmpty(profile.iconId)+ "|" +
                        ("KID".equals(profile.type) ? AppUtil.stringOrEmpty(profile.iconId2) : ""));

        // The fragment is the session, connection and reconnect listener. The local video is sent
        // at 320x240 and 15 frames per second.
        groupWatchSession = new Session.SessionBuilder(this).
                setConnectionListener(this).
                setReconnectListener(this).
                build(getContext());
        groupWatchSession.setDisplayName(display_name);
        groupWatchSession.setVideoResolution(320, 240);
        groupWatchSession.setVideoFrameRate(15);
        // Only a new session resets local audio and video, so the mute state chosen before a pause
        // is kept after tempResume.
        if(!resume) {
            groupWatchSession.resetLocalAudioVideoState();
        }
        // The token comes from the fragment arguments. The hidden video button decides the
        // participant type.
        groupWatchSession.connect(getArguments().getString("checkout_groupwatch_token"), rootView.findViewById(R.id.ib_mute_video).getVisibility()==View.VISIBLE? ParticipantType.FULL_PARTICIPANT : ParticipantType.VIEWER);

        getArguments().getString("checkout_groupwatch_token").split("\\.");
        // The sync name is the first field of the display name with spaces replaced by
        // underscores. "Big Viewer|c3|" gives "Big_Viewer".
        syncSession = new SyncSdk.SyncSdkBuilder().
                accessToken(getArguments().getString("checkout_groupwatch_token2")).
                name(groupWatchSession.getDisplayName().replace(' ', '_').split("\\|")[0]).
                syncListener(this).build(getContext());
        // The volume, mute and disconnect listeners are attached to views that remain while the
        // fragment's view exists, so the resume path does not attach them again.
        if(!resume) {

            // The stream volume runs from 0 to 100 and is set on the player as 0.0 to 1.0. The
            // speaker icon changes on reaching 0 and changes back when leaving 0, which is why
            // lastProgress is kept.
            SeekBar seekBar = rootView.findViewById(R.id.sb_volume_stream);
            seekBar.setMax(100);
            seekBar.setProgress(100);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                int lastProgress = -1;

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean isUserInput) {
                    ((VOPlayer) MediaPlayerHelper.getPlayer().getMediaPlayer()).setVolume((float) i / 100, VOPlayer.VOVolumeType.VOVolumeTypePlayer);
                    if (i == 0) {
                        ((ImageView) rootView.findViewById(R.id.iv_speaker_stream)).setImageResource(R.drawable.gw_stream_volume_2);
                    } else if (lastProgress == 0) {
                        ((ImageView) rootView.findViewById(R.id.iv_speaker_stream)).setImageResource(R.drawable.gw_stream_volume);
                    }
                    lastProgress = i;
                    showControlPanel(isUserInput);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    lastProgress = seekBar.getProgress();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Tapping the speaker mutes and remembers the level, and the next tap restores it. At
            // 70 it goes to 0 and then back to 70. If the bar is already at 0, nothing is
            // remembered.
            rootView.findViewById(R.id.iv_speaker_stream).setOnClickListener(new View.OnClickListener() {

                int savedLevel = -1;

                @Override
                public void onClick(View v) {
                    SeekBar seekBar = rootView.findViewById(R.id.sb_volume_stream);
                    if (savedLevel == -1) {
                        savedLevel = seekBar.getProgress();
                        if (savedLevel == 0) savedLevel = -1;
                        else seekBar.setProgress(0);
                    } else {
                        seekBar.setProgress(savedLevel);
                        savedLevel = -1;
                    }
                }
            });
            // Party volume runs from 0 to 10 and is set on every remote Participant. The loop
            // starts at 1 because position 0 is the local user. New remote participants get this
            // level in onRemoteParticipantJoined.
            seekBar = rootView.findViewById(R.id.sb_volume_parties);
            seekBar.setMax(10);
            seekBar.setProgress(10);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                int lastProgress = -1;
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean isUserInput) {
                    for(int j = 1; j < participantsAdapter.getItemCount(); j++) {
                        if(participantsAdapter.participants.get(j) instanceof Participant){
                            ((Participant)participantsAdapter.participants.get(j)).setVolumeLevel(i);
                        }
                    }
                    Log.i(getClass().getSimpleName(), "lastProgress=" + lastProgress + " i=" + i);
                    if(i==0) {
                        ((ImageView)rootView.findViewById(R.id.iv_speaker_parties)).setImageResource(R.drawable.gw_party_volume_2);
                    } else if(lastProgress==0) {
                        ((ImageView)rootView.findViewById(R.id.iv_speaker_parties)).setImageResource(R.drawable.gw_party_volume);
                    }
                    lastProgress = i;
                    showControlPanel(isUserInput);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    lastProgress = seekBar.getProgress();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            rootView.findViewById(R.id.iv_speaker_parties).setOnClickListener(new View.OnClickListener() {

                int savedLevel = -1;

                @Override
                public void onClick(View v) {
                    // Does nothing while no tiles exist, so the saved level cannot drift before
                    // the call has begun.
                    if (participantsAdapter.getItemCount()==0) return;
                    SeekBar seekBar = rootView.findViewById(R.id.sb_volume_parties);
                    if (savedLevel == -1) {
                        savedLevel = seekBar.getProgress();
                        if (savedLevel == 0) savedLevel = -1;
                        else seekBar.setProgress(0);
                    } else {
                        seekBar.setProgress(savedLevel);
                        savedLevel = -1;
                    }
                }
            });
            // The local participant sits at position 0. The button's selected state is set from
            // the audio state before the toggle, so selected means muted.
            rootView.findViewById(R.id.ib_mute_mic).setOnClickListener(v -> {
                if(participantsAdapter.getItemCount()<=0) return;
                Participant participant = (Participant)participantsAdapter.participants.get(0);
                v.setSelected(participant.isAudioEnabled());
                if (participant.isAudioEnabled()) {
                    participant.disableAudio();
                } else {
                    participant.enableAudio();
                }
                ((ImageButton) v).setImageResource(participant.isAudioEnabled() ? R.drawable.gw_mute_audio : R.drawable.gw_mute_audio_2);
                participantsAdapter.notifyItemChanged(0, participant);
            });
            rootView.findViewById(R.id.ib_mute_video).setOnClickListener(v -> {
                if(participantsAdapter.getItemCount()<=0) return;
                Participant participant = (Participant)participantsAdapter.participants.get(0);
                Log.i("WT", "isVideoEnabled=" + participant.isVideoEnabled());
                v.setSelected(participant.isVideoEnabled());
                if (participant.isVideoEnabled()) {
                    participant.disableVideo();
                } else {
                    participant.enableVideo();
                }
                ((ImageButton) v).setImageResource(participant.isVideoEnabled() ? R.drawable.gw_mute_video : R.drawable.gw_mute_video_2);
                participantsAdapter.notifyItemChanged(0, participant);
            });
            // Leaves the group without leaving playback. It clears the tiles, disconnects the
            // call, stops sync, clears gwSyncEnabled so tempResume will not rebuild, collapses the
            // side panel and hides the call controls. onError with code 206 runs the same steps
            // through performClick.
            rootView.findViewById(R.id.ib_groupwatch_disconnect).setOnClickListener(v -> {
                participantsAdapter.clearPublishers();
                if (groupWatchSession != null) groupWatchSession.disconnect();
                final SyncSdk sSession = syncSession;
                if (sSession != null) sSession.stopSync();
                gwSyncEnabled = false;
                if(rootView.findViewById(R.id.cl_groupwatch_right).getVisibility() == View.VISIBLE) {
                    // Goes through the fragment's onClick, which forwards to playerOnclickListener
                    // only in modes 20 and 21.
                    onClick(rootView.findViewById(R.id.ib_hide_chat));
                }
                rootView.findViewById(R.id.ib_hide_chat).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.ib_mute_video).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.ib_mute_mic).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.iv_speaker_parties).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.sb_volume_parties).setVisibility(View.INVISIBLE);
            });
        }
        Log.i(LOGTAG, "SS: Start Sync");
        // Runs on both the first and the resume path, so sync restarts after every tempResume.
        syncSession.startSync();
        gwSyncEnabled = true;
    }

    /**
     * Disposes every participant tile, if the adapter exists yet.
     */
    private void clearAdapters() {
        if(participantsAdapter != null)
            participantsAdapter.clearPublishers();
    }

    /**
     * Called from onPause. Sync is stopped only if it was on, and gwEnableStatusSaved records that
     * tempResume should rebuild. The call is dropped only while the hide-chat toggle is visible,
     * meaning the user has not left the group with the disconnect button.
     */
    private void tempDisconnect() {
        if(gwSyncEnabled) {
            if (syncSession != null) syncSession.stopSync();
            gwEnableStatusSaved = true;
        }
        if(rootView.findViewById(R.id.ib_hide_chat).getVisibility() == View.VISIBLE) {
            clearAdapters();
            if (groupWatchSession != null) groupWatchSession.disconnect();
        }
    }
    /**
     * Called from onResume. The player first returns to the distance from the seekable end saved
     * in onPause. With an end of 600,000 ms and an edge of 8,000 ms it seeks to 592,000. The
     * sessions are then rebuilt with resume true, which skips the permission prompt.
     */
    private void tempResume()  {
        if(gwSyncEnabled && gwEnableStatusSaved) {
            gwEnableStatusSaved = false;
            if(gwPlayerEdge > 0) {
                Log.i(LOGTAG, "onResume: seek player to " + gwPlayerEdge + " near edge");
                final VOPlayer player = ((VOPlayer) MediaPlayerHelper.getPlayer().getMediaPlayer());
                player.seekTo(player.getHttpStreamingSeekableRange()[1] - gwPlayerEdge);
            }
            Log.i(LOGTAG, "SS: Start Sync (onResume)");
            createGroupWatchSession(false, true);
        }
    }

    /**
     * Sends a player_open analytics event with the given id as item_id and the second id as
     * item_type_id.
     */
    private void logPlayItem(String channelId, String programId) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", channelId);
        bundle.putString("item_type_id", programId);
        LoggingHelper.gtmLogEvent("player_open", bundle);
    }

    /**
     * A one-thread executor runs the task once after expiry minus the current time, in ms. An
     * expiry 30 minutes away gives 1,800,000, and a time already past runs at once. shutdown still
     * lets the delayed task run, and the remove-on-cancel policy drops a cancelled task from the
     * queue.
     */
    private Future<?> scheduleExpiredDialog(long expiry) {
        final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.setRemoveOnCancelPolicy(true);
        final Future<?> future = executor.schedule(() -> {
            final View view = rootView;
            if (view != null) view.post(showExpiredDialog);
        }, expiry - DateUtil.getHKCurrentTime().getTime().getTime(), TimeUnit.MILLISECONDS);
        executor.shutdown();
        return future;
    }

    /**
     * Reads the checkout arguments and also the bundles returned by a later checkout. Type 4 reads
     * its extra data and then falls into the type 2 path. Type 3 reads the episode only, 5 reads
     * the recording, and 6 reads the recording and its product id.
     */
    private void getDataFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // The mode is only replaced when the bundle carries it, so a checkout bundle without it
        // keeps the current mode.
        if (bundle.containsKey("checkout_resume")) {
            resumeMode = AppUtil.getBundleViaJson(bundle, "checkout_resume", Integer.class);
        }
        MediaPlayerHelper.playerType = AppUtil.getBundleViaJson(bundle, "checkout_type", Integer.class);
        switch (MediaPlayerHelper.playerType) {
            case 1:
                productId = AppUtil.getBundleViaJson(bundle, "checkout_channel", String.class);
                logPlayItem(NPXUtil.getChannelIDforAPI(productId), productId);
                break;
            case 4:
                ve_data = AppUtil.getBundleViaJson(bundle, "checkout_ve", WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel.class);
            case 2:
                vod_data = AppUtil.getBundleViaJson(bundle, "checkout_vod", DataModels.NPXGetVodMoreOptionVodModel.class);
                vod_series_data = AppUtil.getBundleViaJson(bundle, "checkout_vod_series", DataModels.NPXGetVodSeriesDetailDataModel.class);
                productId = vod_data.episodeId;
                if (vod_series_data != null) {
                    logPlayItem(vod_series_data.seriesId, vod_series_data.libId);
                    NPXContentWiseTrackIdManager cwManager = NPXContentWiseTrackIdManager.getSharedInstance();
                    NPXContentWiseTrackIdManager.NPXContentWiseTrackItem item = cwManager.getTrackingItem(vod_series_data.seriesId, "generic");
                    // If there is tracking for the series, it is copied to the episode's product
                    // id, so plays of this episode use the series tracking ids.
                    if(item != null) {
                        Log.i(getClass().getSimpleName(), "Patch CW Series to Product");
                        cwManager.addTrackingItem(productId, "generic", item.sessionId, item.trackingId);
                    }
                } else {
                    logPlayItem(vod_data.episodeId, vod_data.libId);
                }
                DownloadUtil.DownloadItem dl = DownloadUtil.getSharedInstance().findDownloadItem(vod_data.episodeId);
                // A completed download that has not expired is played from the download. The
                // bookmark comes from the profile preferences, and the cast icon is hidden.
                if (dl != null && !dl.expired && dl.status == DownloadUtil.DownloadStatus.Completed) {
                    BasicCheckoutModels.NMAFCheckoutDataImpl data = (BasicCheckoutModels.NMAFCheckoutDataImpl) DownloadUtil.getSharedInstance().
                            checkoutDownload(vod_data.episodeId);
                    data.setBookmark((int) NowIDClient.getInstance().getProfilePref().getLong(data.productId));
                    MediaPlayerHelper.checkoutData = data;
                    // The expiry dialog is scheduled only if the download expires before now plus
                    // the episode's duration, that is, before the episode could finish from the
                    // current time.
                    if (dl.expiry < DateUtil.getHKCurrentTime().getTime().getTime() + vod_data.duration) {
                        expiryBlock = scheduleExpiredDialog(dl.expiry);
                    }
                    if (UserHelper.isFSALogin() && !NMAFFramework.getSharedInstance().isOfflineMode() && OnDemandUtil.isAppPlayable(dl.vodDetails)) {
                        apiManager.myNowAddHistory(false, NPXUtil.createWatchlistItem(dl.vodDetails, dl.seriesId), (is_offline, is_fail, response) -> {
                        });
                    }
                    rootView.findViewById(R.id.iv_cast).setVisibility(View.GONE);
                } else {
                    if (ve_data != null) {
                        // The HD expiry is used first, then the SD one. A dialog is scheduled only
                        // for a positive value.
                        long expiry = -1;
                        if (ve_data.expiryTimeHD > 0)
                            expiry = ve_data.expiryTimeHD;
                        else if (ve_data.expiryTimeSD > 0)
                            expiry = ve_data.expiryTimeSD;
                        if (expiry > 0) {
                            expiryBlock = scheduleExpiredDialog(expiry);
                        }
                    }
                    // Watch history is written only for a logged-in FSA user who is online and can
                    // play the item in the app. The reply is ignored.
                    if (UserHelper.isFSALogin() && !NMAFFramework.getSharedInstance().isOfflineMode() && OnDemandUtil.isAppPlayable(vod_data)) {
                        apiManager.myNowAddHistory(false, NPXUtil.createWatchlistItem(vod_data, vod_series_data), (is_offline, is_fail, response) -> {
                        });
                    }
                }
                break;
            case 3:
                vod_data = AppUtil.getBundleViaJson(bundle, "checkout_vod", DataModels.NPXGetVodMoreOptionVodModel.class);
                vod_series_data = AppUtil.getBundleViaJson(bundle, "checkout_vod_series", DataModels.NPXGetVodSeriesDetailDataModel.class);
                productId = vod_data.episodeId;
                break;
            case 5:
                npvr_data = AppUtil.getBundleViaJson(bundle, "checkout_pvr", DataModels.NPXEpgProgramDetailDataModel.class);
                break;
            case 6:
                npvr_data = AppUtil.getBundleViaJson(bundle, "checkout_pvr", DataModels.NPXEpgProgramDetailDataModel.class);
                productId = npvr_data.vodProductId;
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1011 ||
                requestCode == 1012 ||
                requestCode == 1020 ||
                requestCode == 1119 ||
                requestCode == 1104 ||
                requestCode == 1105) {
            if (resultCode == Activity.RESULT_OK) {
                checkoutData(vod_data.episodeId, vod_series_data, MediaPlayerHelper.playerType, "", vod_data);
            } else {
                MediaPlayerHelper.getPlayer().stop();
            }
        } else if (requestCode == 1201 || requestCode == 1202) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String password = data.getStringExtra("pin");
                setPassword(password);
                checkoutData(vod_data.episodeId, vod_series_data, MediaPlayerHelper.playerType, password, vod_data);
            } else {
                resumeCloseMe = true;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (expiryBlock != null)
            expiryBlock.cancel(false);
        rootView.removeCallbacks(epgUpdateRunnable);
        tempDisconnect();
        final NMAFMediaPlayerControllerBaseClass player = MediaPlayerHelper.getPlayer();
        if(player != null) {
            final VOPlayer voPlayer = (VOPlayer)player.getMediaPlayer();
            if(voPlayer != null) {
                gwPlayerEdge = voPlayer.getHttpStreamingSeekableRange()[1] - voPlayer.getCurrentPosition();
                Log.i(LOGTAG, "onPause: player edge=" + gwPlayerEdge);
            }
        }
        Log.i(LOGTAG, "SS: Stop Sync (onPause)");
    }

    /**
     * Stops the current player before any checkout. Error numbers 20005, 20008, 20045, 20048,
     * 20014 and 20015 are ignored, 20031 shows its own alert, and other NMAF errors offer a retry
     * with the same arguments. A Bundle reply starts the next episode. A null reply for channel
     * type 1 reloads program data and the main UI.
     */
    private void checkoutData(final String productId, final DataModels.NPXGetVodSeriesDetailDataModel seriesData, final int type, final String password, final DataModels.NPXGetVodMoreOptionVodModel vodData) {
        if (vodData != null)
            vod_data = vodData;

        MediaPlayerHelper.getInstance().stopPlayer(getActivity(), false);
        MediaPlayerHelper.checkoutData((BaseActivity) getLifecycleActivity(), this, productId, seriesData, type, password, vodData, (is_offline, is_fail, response) -> {
            if (is_offline) return;
            if (is_fail) {
                if (response instanceof NMAFBaseModule.NMAFException) {
                    NMAFBaseModule.NMAFException ex = (NMAFBaseModule.NMAFException) response;
                    switch (ex.getErrorNumber()) {
                        case 20005:
                        case 20008:
                        case 20045:
                        case 20048:
                        case 20014:
                        case 20015:
                            break;
                        case 20031:
                            DialogHelper.showAlert_error(getLifecycleActivity(), tryGetString(R.string.ve_checkout_on_non_reg_device), fullscreenCloseDialogListener);
                            break;
                        default:
                            NPXUtil.showApiRetryError(getLifecycleActivity(), ex.getErrorNumber(), () -> checkoutData(productId, seriesData, type, password, vodData), null);
                            break;
                    }
                } else  {
                    // A failure that is not an NMAF exception shows a retry dialog, and only its
                    // first button (btn_1) repeats the checkout.
                    DialogHelper.showRetryAlert(getContext(),((dialog, which) -> {
                        if (which == R.id.btn_1) {
                            checkoutData(productId, seriesData, type, password, vodData);
                        }
                    }));
                }
                return;
            }
            if (response instanceof Bundle) {
                getDataFromBundle((Bundle) response);
                playNextEpisode(vodData);
            } else if (response == null) {
                if (type == 1) {
                    initData(() -> updateInterfaceMain());
                }
            }
        });
    }

    /**
     * Mode 20 builds the panels and shows the slate layout until a player exists. Mode 21 builds
     * them around the existing player and marks content ready. initFinish then resets the mode for
     * later calls.
     */
    private void initUI() {
        switch (resumeMode) {
            case 20: {
                initFromGeneral();
                if(MediaPlayerHelper.getPlayer() == null) {
                    updateInterfaceSlate();
                }
                break;
            }
            case 21: {
                initFromResume_Player();
                MediaPlayerHelper.isContentReady = true;
                break;
            }
        }
        initFinish();
    }

    /**
     * The settings button goes through the fragment's onClick. Every touch on the player area goes
     * to the gesture detector and is consumed.
     */
    private void initBaseUI() {
        rootView.findViewById(R.id.ib_settings).setOnClickListener(this);
        rootView.findViewById(R.id.btn_settings_done).setOnClickListener(playerOnclickListener);
        rootView.findViewById(R.id.fl_player_container).setOnTouchListener((v, event) -> {
            mGestureDetector.onTouchEvent(event);
            return true;
        });
        tv_npid = rootView.findViewById(R.id.tv_npid);
        String npid = NMAFnowID.getSharedInstance().getNpid();
        if (npid != null) {
            ((TextView) tv_npid).setText(npid);
        }
    }

    /**
     * Pausing starts the session expiry count. Playing stops the background count.
     */
    private void setPlayButton(boolean isPlay) {
        if(!isPlay) {
            MediaPlayerHelper.getPlayer().pause();
            MediaPlayerHelper.getInstance().startSessionExpiryCount(false);
        }
        else {
            MediaPlayerHelper.getPlayer().play();
            MediaPlayerHelper.getInstance().stopBackgroundCount();
        }
    }

    /**
     * The bottom panel's content is replaced on each call, using the channel layout for type 1 and
     * the on-demand layout otherwise. The cast icon is dimmed when out of region, not logged in,
     * or without an FSA.
     */
    private void initFromGeneral() {
        RelativeLayout rl_control_panel_bottom = rootView.findViewById(R.id.rl_control_panel_bottom);
        rl_control_panel_bottom.removeAllViews();
        RelativeLayout rl_child = new RelativeLayout(rootView.getContext());
        AppUtil.loadViewFromXML(rl_child, rootView.getContext(),
                (MediaPlayerHelper.playerType == 1) ? R.layout.v_mediaplayer_btn_panel_groupwatch_epg : R.layout.v_mediaplayer_btn_panel_vod);
        rl_control_panel_bottom.addView(rl_child);
        rootView.findViewById(R.id.ib_cancel).setOnClickListener(this);
        if (NPXUtil.isOverseaMode() || !UserHelper.isFSALogin()) {
            ((ImageView) rootView.findViewById(R.id.iv_cast)).setImageResource(R.drawable.player_cast_dim);
        }
        rootView.findViewById(R.id.rl_control_panel).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.rl_next_episode).setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(NowIDClient.getInstance().getFsa())) {
            ((ImageView) rootView.findViewById(R.id.iv_cast)).setImageResource(R.drawable.player_cast_dim);
        }
        rootView.findViewById(R.id.ib_hide_chat).setOnClickListener(this);
    }


    /**
     * Builds the panels around an existing player, shows its subtitle view and sizes the progress
     * bar. A channel bar is set to the time since program start, and others to the movie length.
     */
    private void initFromResume_Player() {
        initFromGeneral();
        MediaPlayerHelper.getPlayer().getSubtitleTextView().setVisibility(View.VISIBLE);
        updateInterfaceMain();
        if (MediaPlayerHelper.playerType == 1) {
            if (playing_program_data != null) {
                ((SeekBar) rootView.findViewById(R.id.sb_progress)).setProgress((int) (DateUtil.getNow() - playing_program_data.start));
            }
        } else {
            ((SeekBar) rootView.findViewById(R.id.sb_progress)).setMax(MediaPlayerHelper.getPlayer().getMovieLength());
        }
    }

    /**
     * Modes 22 to 24 are kept. Every other mode goes back to 20, so later rebuilds start a new
     * player.
     */
    private void initFinish() {
        if (resumeMode != 24 && resumeMode != 23 && resumeMode != 22) {
            resumeMode = 20;
        }
    }

    /**
     * Non-channel types run the callback on the UI thread at once. Channel type 1 fetches the
     * channel's programs, then the detail of the program playing now, then watchlist data, and
     * runs the callback at the end. If the detail request fails, the spinner is hidden and the
     * callback is not run. When no program is playing now, the callback runs at once.
     */
    private void initData(final Runnable callback) {
        if (MediaPlayerHelper.playerType != 1) {
            getLifecycleActivity().runOnUiThread(callback);
        } else {


            NavigationHelper.showSpinner(rootView);
            apiManager.guideGetChannelProgram(productId, (is_offline, is_fail, response) -> {
                if (is_fail) {

                    updateWatchlistData((is_offline1, is_fail1, response1) -> {
                        NavigationHelper.hideSpinner();
                        if (isConcurrentError) return;
                        callback.run();
                    });
                    return;
                }

                ary_program_list = response;
                if (!AppUtil.isEmptyArray(response)) {
                    playing_program_data = NPXUtil.getPlayingProgramAt(ary_program_list, DateUtil.getNow());
                    if (playing_program_data != null) {
                        apiManager.epgProgramGetDetail(playing_program_data.vimProgramId,
                                (is_offline13, is_fail13, response13) -> {
                                    if (is_fail13 || response13 == null) {
                                        NavigationHelper.hideSpinner();
                                        return;
                                    }
                                    playing_program_data_detail = response13;

                                    NMAFMediaPlayerAnalytics analytics = NMAFMediaPlayerAnalytics.getSharedInstance();
                                    if (analytics != null) {
                                        analytics.setImmediatePlayItem(playing_program_data_detail);
                                    }

                                    updateWatchlistData((is_offline12, is_fail12, response12) -> {
                                        NavigationHelper.hideSpinner();
                                        if (isConcurrentError) return;
                                        callback.run();
                                    });
                                });
                    } else {
                        callback.run();
                    }
                } else {

                    updateWatchlistData((is_offline1, is_fail1, response1) -> {
                        NavigationHelper.hideSpinner();
                        if (isConcurrentError) return;
                        callback.run();
                    });
                }
            });

        }
    }

    private void updateInterfaceMain() {
        // Returns when the fragment is detached or the activity destroyed, since this can run from
        // late network callbacks.
        if (isDetached() || getLifecycleActivity().isDestroyed()) return;

        RelativeLayout rl_control_panel_top = rootView.findViewById(R.id.rl_control_panel_top);
        rl_control_panel_top.findViewById(R.id.iv_content_icon).setVisibility(View.VISIBLE);
        rl_control_panel_top.findViewById(R.id.tv_content_title).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.cl_groupwatch_right).setVisibility(View.VISIBLE);
        RelativeLayout rl_control_panel_bottom = rootView.findViewById(R.id.rl_control_panel_bottom);
        rl_control_panel_bottom.setVisibility(View.VISIBLE);
        // Moves the bottom panel up by its own height, the shown position that showControlPanel
        // also uses. The next-episode state is reset for the new item.
        rl_control_panel_bottom.setTranslationY(-1f * rl_control_panel_bottom.getHeight());
        rootView.findViewById(R.id.rl_target_video).setVisibility(View.INVISIBLE);
        nextEpisode = null;
        isNextEpisodeDismissed = false;

        switch (MediaPlayerHelper.playerType) {
            case 2:
            case 3:
            case 4:
                if (MediaPlayerHelper.playerType == 3) {
                    rootView.findViewById(R.id.ib_minimize).setVisibility(View.GONE);
                }
                rootView.findViewById(R.id.ib_vod_10s).setOnClickListener(playerOnclickListener);
                // The icon and title are only filled from vod_data when starting, resuming, or
                // when a player already exists.
                if (resumeMode == 21 || resumeMode == 20 || MediaPlayerHelper.getPlayer() != null) {
                    Glide.with(NavigationHelper.getRootActivity()).load(vod_data.logoImg1Path).into((ImageView) rootView.findViewById(R.id.iv_content_icon));
                    title = vod_data.episodeTitle;
                    ((TextView) rl_control_panel_top.findViewById(R.id.tv_content_title)).setText(title);
                }
                ((TextView) rootView.findViewById(R.id.tv_time_r)).setText("00:00");

                ((SeekBar) rootView.findViewById(R.id.sb_progress)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // Each user drag records the target in toSeek and re-posts seekToRunnable 500
                    // ms later, so only the final position is sought. The panel is kept open while
                    // dragging.
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (MediaPlayerHelper.isContentReady && fromUser) {
                            toSeek = progress;
                            seekBar.removeCallbacks(seekToRunnable);
                            seekBar.postDelayed(seekToRunnable, 500);
                            showControlPanel(fromUser);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                if (MediaPlayerHelper.getPlayer() != null) {
                    // At playlist index 0 the top panel is hidden and the controls are shown. At a
                    // later index the panel is hidden with its top half ready for the next tap.
                    if (MediaPlayerHelper.getPlayer().getCurrentItemIndex() == 0) {
                        rootView.findViewById(R.id.rl_control_panel).findViewById(R.id.rl_control_panel_top).setVisibility(View.INVISIBLE);
                        showControlPanel(false);
                    } else {
                        View rl_control_panel = rootView.findViewById(R.id.rl_control_panel);
                        rl_control_panel.setVisibility(View.INVISIBLE);
                        rl_control_panel.findViewById(R.id.rl_control_panel_top).setVisibility(View.VISIBLE);
                        MediaPlayerHelper.getInstance().requestTransparentRegion(rootView);
                    }
                }
                if (!NMAFFramework.getSharedInstance().isOfflineMode()) {
                    // Watchlist data is refreshed only when online, and a failure only hides the
                    // spinner.
                    updateWatchlistData((is_offline, is_fail, response) -> {
                        if (is_fail) {
                            NavigationHelper.hideSpinner();
                        }
                    });
                }
                break;
            case 1:
                // Channel playback shows a group-watch close text instead of a content icon. It
                // uses the program's start and end times, and the progress maximum is the program
                // length in ms.
                rl_control_panel_top.findViewById(R.id.iv_content_icon).setVisibility(View.GONE);
                ((TextView) rl_control_panel_top.findViewById(R.id.tv_content_title)).setText(tryGetString(R.string.groupwatch_close));

                if (playing_program_data != null) {
                    ((TextView) rl_control_panel_bottom.findViewById(R.id.tv_startTime)).setText(DateUtil.formatStandardTimeFullDigit(playing_program_data.start));
                    ((TextView) rl_control_panel_bottom.findViewById(R.id.tv_endTime)).setText(DateUtil.formatStandardTimeFullDigit(playing_program_data.end));
                    ((SeekBar) rootView.findViewById(R.id.sb_progress)).setMax((int) (playing_program_data.end - playing_program_data.start));
                }
                break;
            case 6:
                ImageLoadUtils.loadLiveChannelIcon(NavigationHelper.getRootActivity(),
                        ((ImageView) rl_control_panel_top.findViewById(R.id.iv_content_icon)),
                        "" + npvr_data.channelId, false);
                String priorityString = OnDemandUtil.getPriorityString(npvr_data.seriesName, npvr_data.progName);
                // Recordings are titled "CH " plus the channel id, such as "CH 5 - " followed by
                // the chosen series or program name.
                title = "CH " + npvr_data.channelId + " - " + priorityString;
                ((TextView) rl_control_panel_top.findViewById(R.id.tv_content_title)).setText(title);
                break;
            case 5:
                ImageLoadUtils.loadLiveChannelIcon(NavigationHelper.getRootActivity(),
                        ((ImageView) rl_control_panel_top.findViewById(R.id.iv_content_icon)),
                        "" + npvr_data.channelId, false);
                title = "CH " + npvr_data.channelId + " - " + npvr_data.episodeName;
                ((TextView) rl_control_panel_top.findViewById(R.id.tv_content_title)).setText(title);
                break;
        }
    }


    /**
     * Resets to the slate layout and then shows the ad overlay. For VAST the link comes from the
     * player. A link containing adurl= shows only the text after its last adurl=, while the
     * button's tag keeps the full link for the browser.
     */
    private void updateInterfaceTargetVideo() {
        updateInterfaceSlate();
        RelativeLayout rl_target_video = rootView.findViewById(R.id.rl_target_video);
        rl_target_video.setVisibility(View.VISIBLE);
        if (isVast) {
            rl_target_video.findViewById(R.id.tv_target_video_skip).setVisibility(View.GONE);
            rl_target_video.findViewById(R.id.tv_target_video_title).setVisibility(View.GONE);
            String clickThrough = ((VOPlayer) MediaPlayerHelper.getPlayer().getMediaPlayer()).vastClickThrough();
            View btnlink = rl_target_video.findViewById(R.id.btn_target_video_link);
            btnlink.setTag(clickThrough);
            if (TextUtils.isEmpty(clickThrough)) {
                ((TextView) rl_target_video.findViewById(R.id.tv_target_video_link)).setText("");
                btnlink.setOnClickListener(null);
            } else {
                String clickThroughDisplay = (clickThrough.contains("adurl=")) ? clickThrough.substring(clickThrough.lastIndexOf("adurl=") + "adurl=".length()) : clickThrough;
                ((TextView) rl_target_video.findViewById(R.id.tv_target_video_title)).setText(R.string.ad_info);
                rl_target_video.findViewById(R.id.tv_target_video_title).setVisibility(View.VISIBLE);
                ((TextView) rl_target_video.findViewById(R.id.tv_target_video_link)).setText(clickThroughDisplay);
                btnlink.setOnClickListener((v) -> {
                    AppUtil.openLinkInBrowser(this, (String) v.getTag());
                });
            }
        } else {
            PlaylistItem playlistItem = MediaPlayerHelper.getPlayer().getCurrentItem();
            ((TextView) rl_target_video.findViewById(R.id.tv_target_video_title)).setText(playlistItem.getName());
            String clickThrough = playlistItem.getTargetVideoUrl();
            View btnlink = rl_target_video.findViewById(R.id.btn_target_video_link);
            btnlink.setTag(clickThrough);
            if (TextUtils.isEmpty(clickThrough)) {
                ((TextView) rl_target_video.findViewById(R.id.tv_target_video_link)).setText("");
                btnlink.setOnClickListener(null);
            } else {
                ((TextView) rl_target_video.findViewById(R.id.tv_target_video_link)).setText(clickThrough);
                btnlink.setOnClickListener((v) -> {
                    AppUtil.openLinkInBrowser(this, (String) v.getTag());
                });
            }
            // A skip time of 0 hides the skip label. Otherwise the skip label and the time label
            // start blank until the next BitrateChanged fills them.
            if (playlistItem.getTargetVideoSkipTime() == 0) {
                rl_target_video.findViewById(R.id.tv_target_video_skip).setVisibility(View.GONE);
            } else {
                rl_target_video.findViewById(R.id.tv_target_video_skip).setVisibility(View.VISIBLE);
                ((TextView) rl_target_video.findViewById(R.id.tv_target_video_skip)).setText("");
            }
            ((TextView) rl_target_video.findViewById(R.id.tv_target_video_time)).setText("");
        }
    }

    /**
     * Hides the title, icon, settings button, ad overlay and bottom panel. showControlPanel is
     * posted so it runs after the next layout pass, and the next-episode state is reset.
     */
    private void updateInterfaceSlate() {
        RelativeLayout rl_control_panel_top = rootView.findViewById(R.id.rl_control_panel_top);
        rl_control_panel_top.findViewById(R.id.iv_content_icon).setVisibility(View.INVISIBLE);
        rl_control_panel_top.findViewById(R.id.tv_content_title).setVisibility(View.INVISIBLE);
        rl_control_panel_top.findViewById(R.id.ib_settings).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_target_video).setVisibility(View.GONE);
        ((RelativeLayout) rootView.findViewById(R.id.rl_control_panel_bottom)).setVisibility(View.INVISIBLE);
        rl_control_panel_top.post(() -> showControlPanel(false));
        nextEpisode = null;
        isNextEpisodeDismissed = false;
    }


    /**
     * Switches only when the program playing now is a different object from the stored one. After
     * its detail loads, the main UI is redrawn only if the fragment is resumed. A failed detail
     * leaves the new program stored.
     */
    private void updateLiveDetail() {
        Log.d("updateLiveDetail()", "" + System.currentTimeMillis());
        if (MediaPlayerHelper.playerType != 1) return;
        if (AppUtil.isEmptyArray(ary_program_list)) return;
        DataModels.NPXGetLiveProgramsProgramModel tmp_playing_program_data = NPXUtil.getPlayingProgramAt(ary_program_list, DateUtil.getNow());
        if (tmp_playing_program_data == null) return;
        if (tmp_playing_program_data == playing_program_data) return;

        playing_program_data = tmp_playing_program_data;
        MediaPlayerHelper.getInstance().updateEpgDetail(this, playing_program_data.vimProgramId,
                (is_offline, is_fail, response) -> {
                    if (is_fail || response == null) {
                        NavigationHelper.hideSpinner();
                        return;
                    }
                    playing_program_data_detail = response;
                    if (isResumed())
                        updateInterfaceMain();
                });
    }

    /**
     * A checkout that can resume drops its VAST ad, and the target video is always removed. Mode
     * 20 starts a new player, 21 moves the existing one into this container, and 22 to 24 show the
     * panel only. The listener is installed afterwards, and the configuration is applied again to
     * restore fullscreen.
     */
    private void createPlayer(boolean fromUrl) {
        if (MediaPlayerHelper.checkoutData.canResume()) {
            ((BasicCheckoutModels.NMAFCheckoutDataImpl) MediaPlayerHelper.checkoutData).checkoutResponse.vast = null;
        }
        try {
            ((BasicCheckoutModels.NMAFCheckoutDataImpl) MediaPlayerHelper.checkoutData).checkoutResponse.targetVideo = null;
            switch (resumeMode) {
                case 23:
                case 24:
                case 22:
                    rootView.findViewById(R.id.rl_control_panel).setVisibility(View.VISIBLE);
                    break;
                case 21:
                    MediaPlayerHelper.getInstance().showPlayerAt((FrameLayout) rootView.findViewById(R.id.fl_player_container));
                    if (MediaPlayerHelper.playerType == 1)
                        showWatermark();
                    setupLongPlayTimer();
                    break;
                case 20:
                    MediaPlayerHelper.getInstance().startPlayer(getActivity(), MediaPlayerHelper.checkoutData, fromUrl, (FrameLayout) rootView.findViewById(R.id.fl_player_container));
                    NavigationHelper.showSpinner(rootView);
                    setupLongPlayTimer();
                    break;
            }
            MediaPlayerHelper.getInstance().setPlayerListener(nmafMediaPlayerStatusListener);
            if (isAdded())
                onConfigurationChanged(getResources().getConfiguration());
        } catch (IllegalStateException e) {
            //handle root exception
            DialogHelper.showAlert(NavigationHelper.getRootActivity(),
                    NavigationHelper.getRootActivity().getString(R.string.sorry),
                    NavigationHelper.getRootActivity().getString(R.string.alert_err_root)
            );
            NavigationHelper.backToPreviousFragment();
        }
    }

    /**
     * Places a 94x44 mark at 74 px from the right and 89 px from the bottom of a 1920x1080 frame,
     * scaled to the container and moved in by any letterbox. A 2400x1080 container gives scale 1
     * with 240 px side padding: size 94x44, right margin 314, bottom margin 89. A portrait
     * container is treated as landscape.
     */
    private void showWatermark() {
        BasicCheckoutModels.NMAFCheckoutDataImpl mediaplayerCheckoutData;
        mediaplayerCheckoutData = (BasicCheckoutModels.NMAFCheckoutDataImpl) MediaPlayerHelper.checkoutData;

        ImageView _iv_wm2 = rootView.findViewById(R.id.iv_wm2);
        if (mediaplayerCheckoutData != null && mediaplayerCheckoutData.checkoutResponse.isWatermark) {
            _iv_wm2.setVisibility(View.VISIBLE);
            Point pDimension = new Point();
            final View fl_player_container = rootView.findViewById(R.id.fl_player_container);
            pDimension.x = fl_player_container.getWidth();
            pDimension.y = fl_player_container.getHeight();
            float deviceRatio, deviceH, deviceW, 
                    baseRatio = 1920f / 1080f, 
                    scale, 
                    pW=0, 
                    pH=0;
            if(pDimension.y > pDimension.x) {//set the portrait as landscape
                deviceW = pDimension.y;
                deviceH = pDimension.x;
            } else {
                deviceW = pDimension.x;
                deviceH = pDimension.y;
            }
            // In Crop mode the frame is treated as filling the container. For 2400x1080 the height
            // becomes 1350, so the ratio is 16:9, the scale is 1.25 with no padding, and the mark
            // is 117x55 with margins 92 and 111.
            if(MediaPlayerHelper.getPlayer().getScalingMode() == NMAFMediaPlayerControllerBaseClass.ScalingMode.Crop) {
                deviceRatio = deviceW / deviceH;
                if(deviceRatio > baseRatio) {
                    deviceH = deviceW / 1920f * 1080f;
                } else {
                    deviceW = deviceH / 1080f * 1920f;
                }
            }
            deviceRatio = deviceW / deviceH;
            if(baseRatio > deviceRatio) {
                scale = deviceW / 1920f;
                pH = (deviceH - 1080f * scale) / 2f;
            } else if(baseRatio < deviceRatio){
                scale = deviceH / 1080f;
                pW = (deviceW - 1920f * scale) / 2f;
                Log.i("showWatermark", "wm2 case 2: Content=" + (1920f * scale) + "x" + (1080f * scale));
            } else {
                scale = deviceW / 1920f;
            }
            Log.i("showWatermark", "wm2: Device=" + deviceW + "x" + deviceH + " scale=" + scale + " pW=" + pW + " pH=" + pH);
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _iv_wm2.getLayoutParams();
            lp.width = (int) (94f * scale);
            lp.height = (int) (44f * scale);
            lp.rightMargin = (int) (74f * scale + pW);
            lp.bottomMargin = (int) (89f * scale + pH);
            lp.topMargin=0;
            lp.leftMargin=0;
            _iv_wm2.setLayoutParams(lp);
            Log.i("showWatermark", "wm2: LP w=" + lp.width + " h=" + lp.height + " rm=" + lp.rightMargin + " bm=" + lp.bottomMargin);
        } else {
            _iv_wm2.setVisibility(View.GONE);
        }
    }

    /**
     * The prompt time comes from the app info in minutes. No app info or 0 turns it off, while 120
     * gives 7,200,000 ms. The TimerTask runs off the UI thread and posts the prompt. Any answer
     * cancels the close timer, and the second button (btn_2) leaves the player.
     */
    private void setupLongPlayTimer() {
        if (long_play_timer != null) {
            long_play_timer.cancel();
            long_play_timer = null;
        }
        if (NMAFAppVersionDataUtils.getSharedInstance().getAppInfo() == null) return;
        int length = AppUtil.parseInt(NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().longPlayPrompt);
        if (length == 0) return;
        long_play_timer = new Timer();
        long_play_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getLifecycleActivity() == null) return;
                getLifecycleActivity().runOnUiThread(() -> {
                    setupLongPlayCloseTimer();
                    long_play_dialog = DialogHelper.showAlert(getLifecycleActivity(),
                            null,
                            tryGetString(R.string.alert_player_longplay_t),
                            new String[]{tryGetString(R.string.alert_player_longplay_y), tryGetString(R.string.alert_player_longplay_n)},
                            (dialog, which) -> {
                                long_play_close_timer.cancel();
                                long_play_close_timer = null;
                                if (which == R.id.btn_2) {
                                    NavigationHelper.backToPreviousFragment();
                                }
                            });
                });
            }
        }, length * 60 * 1000);
    }

    /**
     * Leaves the player one minute after the prompt, dismissing it first, unless an answer has
     * cancelled this timer.
     */
    private void setupLongPlayCloseTimer() {
        if (long_play_close_timer != null) {
            long_play_close_timer.cancel();
            long_play_close_timer = null;
        }
        long_play_close_timer = new Timer();
        long_play_close_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getLifecycleActivity() == null) return;
                getLifecycleActivity().runOnUiThread(() -> {
                    if (long_play_dialog != null) {
                        long_play_dialog.dismiss();
                    }
                    NavigationHelper.backToPreviousFragment();
                });
            }
        }, LONG_PLAY_CLOSE_DELAY);
    }

    /**
     * Shows the next-episode bar near the end of a series episode. Example: a 42-minute episode
     * (2,520,000 ms) at 2,495,000 ms has 25,000 ms left, which is within the 30 s window. The next
     * episode is the entry just before the current one in the episode array, and it is accepted
     * only if its number is the current number plus 1.
     */
    private void showPlayNextBar(long video_length, long current_time, final M_APICallback<Boolean> callback) {
        final RelativeLayout rl_next_episode = rootView.findViewById(R.id.rl_next_episode);
        if (video_length == 0) return;
        if (vod_series_data == null || vod_data == null) {
            rl_next_episode.setVisibility(View.GONE);
            return;
        }
        long countLength = (int) (video_length / 60 / 1000) < 15 ? AUTOPLAY_LENGTH_SHORT : AUTOPLAY_LENGTH;
        if (NPXUtil.isTrueStr(vod_series_data.enableNextEpisode) &&
                !NPXUtil.isTrueStr(vod_series_data.isInSportsCat) &&
                vod_data.episodeNum > 0 &&
                nextEpisode == null &&
                video_length - current_time <= countLength) {
            for (int i = 0; i < vod_series_data.episode.length; i++) {
                if (vod_series_data.episode[i].episodeId.equals(vod_data.episodeId)) {
                    // If the current episode is first in the array, no next episode exists, and
                    // the bar is treated as dismissed.
                    if (i == 0) {
                        isNextEpisodeDismissed = true;
                        break;
                    }
                    nextEpisode = vod_series_data.episode[i - 1];
                    if (nextEpisode != null && nextEpisode.episodeNum != 0 && nextEpisode.episodeNum == vod_data.episodeNum + 1) {
                        break;
                    }
                    nextEpisode = null;
                }
            }
            if (isNextEpisodeDismissed || nextEpisode == null || nextEpisode.episodeNum - 1 != vod_data.episodeNum) {
                return;
            }
            // The bar is not shown for an unsubscribed series unless the next episode is free. The
            // same check is repeated on tap and in PlaybackEnded.
            if (OnDemandUtil.isNotSubscribed(vod_series_data) && !OnDemandUtil.isFree(nextEpisode)) {
                return;
            }
            // The bar sits above whichever bottom panel the mode uses: standby for 22 and 23, cast
            // for 25, and the normal one otherwise.
            switch (resumeMode) {
                case 22:
                case 23:
                    adjustNextBarPosition(rootView.findViewById(R.id.rl_control_panel_bottom_standby));
                    break;
                case 25:
                    adjustNextBarPosition(rootView.findViewById(R.id.rl_control_panel_bottom_cast));
                    break;
                default:
                    adjustNextBarPosition(rootView.findViewById(R.id.rl_control_panel_bottom));
                    break;
            }

            rl_next_episode.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(nextEpisode.episodeTitle)) {
                ((TextView) rl_next_episode.findViewById(R.id.tv_next_episode_name)).setText(nextEpisode.episodeTitle);
            }
            // Play-now counts as a played episode for the autoplay limit and then runs the
            // callback, which checks the next episode out.
            final View.OnClickListener pnOnClickLinstener = (View view) -> {
                if (vod_series_data == null) return;
                if (nextEpisode == null || isNextEpisodeDismissed) return;
                if (OnDemandUtil.isNotSubscribed(vod_series_data) && !OnDemandUtil.isFree(nextEpisode)) {
                    return;
                }
                autoplay_playedEp++;
                if (callback != null) {
                    callback.completion(false, false, true);
                }
            };
            rl_next_episode.findViewById(R.id.tv_next_episode_play_now).setOnClickListener(pnOnClickLinstener);
            // Closing slides the bar down by the screen height over 1 s and then hides it. The
            // dismissed flag keeps it hidden until the UI is reset.
            rl_next_episode.findViewById(R.id.iv_next_episode_close).setOnClickListener((View view) -> {
                isNextEpisodeDismissed = true;
                DisplayMetrics dm = tryGetResource().getDisplayMetrics();

                TranslateAnimation anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.ABSOLUTE, dm.heightPixels);
                anim.setDuration(1000);
                anim.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_next_episode.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                rl_next_episode.startAnimation(anim);
            });
            return;
        }
        // Outside the window, a visible bar is hidden when its episode no longer follows the
        // current one.
        if (rl_next_episode.getVisibility() == View.VISIBLE && nextEpisode != null && nextEpisode.episodeNum - 1 != vod_data.episodeNum) {
            rl_next_episode.setVisibility(View.GONE);
        }
    }


    /**
     * Places the bar above the bottom panel on the shorter screen side. With a short side of
     * 1,080, a bar of 150 and a panel of 200 (above the 60 dp floor of 180 px at 3x density), Y is
     * 730. With the panel hidden, Y is 930.
     */
    private void adjustNextBarPosition(View view) {
        final RelativeLayout rl_next_episode = rootView.findViewById(R.id.rl_next_episode);
        if (view.getVisibility() == View.VISIBLE) {
            int tmpY = Math.max(AppUtil.dpToPx(getContext(), 60), view.getHeight());
            int Y = Math.min(AppUtil.H_DEVICE, AppUtil.W_DEVICE) - rl_next_episode.getHeight() - tmpY;
            Log.d("adjustNextBarPosition", "Y1:" + Y + ",next_height:" + rl_next_episode.getHeight() + ",bottom_height:" + view.getHeight());
            rl_next_episode.setY(Y);
        } else {
            int Y = Math.min(AppUtil.H_DEVICE, AppUtil.W_DEVICE) - rl_next_episode.getHeight();
            Log.d("adjustNextBarPosition", "Y2:" + Y);
            rl_next_episode.setY(Y);
        }
    }

    /**
     * Closes the bar through its own close handler, resets the next-episode state, and restarts in
     * mode 20 with the new episode. The player is created on the UI thread from the checkout data
     * that checkoutData stored.
     */
    private void playNextEpisode(final DataModels.NPXGetVodMoreOptionVodModel vod_episode_data) {
        rootView.findViewById(R.id.iv_next_episode_close).performClick();
        isNextEpisodeDismissed = false;
        nextEpisode = null;
        vod_data = vod_episode_data;
        resumeMode = 20;
        MediaPlayerHelper.getInstance().stopPlayer(getActivity(), false);
        initBaseUI();
        initUI();
        getLifecycleActivity().runOnUiThread(() -> createPlayer(false));
    }

    /**
     * The audio callback maps the picker index into the track array. Subtitle index -1 turns
     * subtitles off. Quality uses qualityTracks, where index 0 passes null for Auto. The current
     * quality is passed as null while the player uses ABR, which preselects Auto.
     */
    private void createSettingsOptions() {
        final NMAFMediaPlayerControllerBaseClass player = MediaPlayerHelper.getPlayer();
        if (player == null) return;
        rootView.findViewById(R.id.setting_standby_btn_audio).setVisibility(View.GONE);
        rootView.findViewById(R.id.setting_standby_btn_subtitle).setVisibility(View.GONE);
            initAudioPicker(player.getAudioTracks(), player.getAudioTrack(), (is_offline, is_fail, response) -> {
                player.setAudioTrack(player.getAudioTracks()[response]);
            });

            initSubtitlePicker(player.getSubtitleList(), player.getSubtitle(), (is_offline, is_fail, response) -> {
                if(response==-1) {
                    player.setSubtitle(null);
                }
                else {
                    player.setSubtitle(player.getSubtitleList()[response]);
                }
            });

            initQualityPicker(player.getQualities(),player.isABR()?null:player.getQuality(), (is_offline, is_fail, response) -> {
                player.setQuality(qualityTracks.get(response));
            });
    }

    /**
     * Returns picker labels and refills qualityTracks in the same order, with Auto and null first.
     * With fewer than two tracks, or when the highest track is at most SD, only Auto is offered.
     * Tracks are sorted by bitrate, highest first, and at most one is kept per band in up to three
     * slots.
     */
    private List<String> createQualityOptions(List<NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality> tempQualityTracks) {
        List<String> qualityStringArray =   new ArrayList<>();
        boolean foundLow = false;
        double[] qualityStatus = new double[]{0, 0, 0};
        if(qualityTracks == null)
            qualityTracks = new ArrayList<>();
        else
            qualityTracks.clear();

        qualityStringArray.add(tryGetString(R.string.auto));
        qualityTracks.add(null);

        if (AppUtil.isEmptyArray(tempQualityTracks) || tempQualityTracks.size() <= 1) {
            return qualityStringArray;
        }

        Collections.sort(tempQualityTracks, (o1, o2) -> Double.compare(o2.bitrate, o1.bitrate));
        NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality item;
        final int displayCount = Math.min(tempQualityTracks.size(), 3);
        // Example with 8.0, 5.0, 3.0, 1.5 and 0.8 Mbps: 8.0 and 5.0 take two slots. 3.0 is dropped
        // because 5.0 already holds the 2.4 to 6 Mbps band. 1.5 fills the third slot, which ends
        // the loop.
        for (int i = 0; i < tempQualityTracks.size() && qualityTracks.size() <= displayCount + 1 &&
                !((i == 0) && (tempQualityTracks.get(i).bitrate <= BITRATE_SD)) && !(qualityStatus[2] > 0); i++) {
            item = tempQualityTracks.get(i);
            boolean ignore = false;
            int index = 0;
            for (index = 0; index < qualityStatus.length; index++) {
                if (qualityStatus[index] > 0) {
                    if (item.bitrate >= BITRATE_4K) {
                        if ((qualityStatus[index] >= BITRATE_4K)) {
                            ignore = true;
                            index = 0;
                            break;
                        } else {
                            continue;
                        }
                    }
                    if (item.bitrate >= BITRATE_HD) {
                        if (qualityStatus[index] < BITRATE_4K && qualityStatus[index] >= BITRATE_HD) {
                            ignore = true;
                            index = 0;
                            break;
                        } else {
                            continue;
                        }
                    }

                    if (item.bitrate >= BITRATE_SD) {
                        if (qualityStatus[index] < BITRATE_HD && qualityStatus[index] >= BITRATE_SD) {
                            ignore = true;
                            index = 0;
                            break;
                        } else {
                            continue;
                        }
                    }

                    if (item.bitrate < BITRATE_SD) {
                        if (qualityStatus[index] < BITRATE_SD) {
                            foundLow = true;
                            break;
                        } else {
                            continue;
                        }
                    }

                } else {
                    if (qualityStatus[index] == 0)
                        break;
                }
            }
            // a second low-bitrate track ends the selection without being added
            if (foundLow) break;
            if (index == qualityStatus.length) index = 0;
            if (!ignore) {
                qualityTracks.add(item);
                qualityStatus[index] = item.bitrate;
            }
        }
        // Labels start at 1 to skip Auto. A track with a height is labelled from it, such as 1080p
        // HD. Otherwise quality_arr is used by position, giving high, medium and low.
        for (int i = 1; i < qualityTracks.size(); i++) {
            item = qualityTracks.get(i);
            if (qualityTracks.get(i) != null) {
                Log.d("qualityTracks", " qualityTracks " + i + ":" + item.bitrate);
                if (item.height > 0) {
                    qualityStringArray.add(item.height + getQualityAppend(item.height));
                } else {
                    qualityStringArray.add(tryGetString(quality_arr[i]));
                }
            }
        }
        return qualityStringArray;
    }

    /**
     * Turned on when playback reaches Playing, so tracks are not changed before the player can
     * apply them.
     */
    private void setSettingOptionEnable(boolean isEnable) {
        rootView.findViewById(R.id.np_subtitle).setEnabled(isEnable);
        rootView.findViewById(R.id.np_audio).setEnabled(isEnable);
    }

    /**
     * 2160 and above is labelled 4K, 720 and above HD, and anything below gets only the p.
     */
    private String getQualityAppend(int height) {
        return height >= 2160 ? "p 4K" : (height >= 720 ? "p HD" : "p");
    }

    /**
     * A hidden panel is made visible, and with isAlwaysShow its top slides down and its bottom
     * moves to -height. A visible panel with a hidden top only slides the top in. The hide timer
     * is then re-armed for 5 s, except during ad or slate items, when the panel stays until
     * tapped.
     */
    private void showControlPanel(boolean isAlwaysShow) {
        if (MediaPlayerHelper.getPlayer() == null || MediaPlayerHelper.getPlayer().getCurrentItem() == null) {
            Log.i("F_MediaPlayer", "showControlPanel: current item not ready");
            return;
        }
        final View rl_control_panel = rootView.findViewById(R.id.rl_control_panel);
        AnimationListener slideUpListener;
        if (rl_control_panel.getVisibility() != View.VISIBLE) {
            rl_control_panel.setVisibility(View.VISIBLE);
            if (isAlwaysShow) {
                final RelativeLayout rl_control_panel_top = rl_control_panel.findViewById(R.id.rl_control_panel_top);

                TranslateAnimation slideUp = new TranslateAnimation(0, 0, -1f * rl_control_panel_top.getHeight(), 0);
                slideUpListener = new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        rl_control_panel_top.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isControlShown = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                };
                slideUp.setAnimationListener(slideUpListener);
                slideUp.setDuration(250);
                rl_control_panel_top.startAnimation(slideUp);

                RelativeLayout rl_control_panel_bottom = rl_control_panel.findViewById(R.id.rl_control_panel_bottom);
                rl_control_panel_bottom.setVisibility(View.VISIBLE);

                if (rl_control_panel_bottom.getVisibility() == View.VISIBLE) {

                    // Moves the bottom panel to -height and copies each value onto the
                    // next-episode bar so it stays above the panel.
                    ValueAnimator alpha = ObjectAnimator.ofFloat(rl_control_panel_bottom, "translationY", -1f * rl_control_panel_bottom.getHeight());
                    alpha.setDuration(250);
                    alpha.addUpdateListener(animation -> {
                        rootView.findViewById(R.id.rl_next_episode).setTranslationY((float) animation.getAnimatedValue());
                    });
                    alpha.start();
                }
            }
            MediaPlayerHelper.getInstance().requestTransparentRegion(rootView);
        } else if (rl_control_panel.findViewById(R.id.rl_control_panel_top).getVisibility() != View.VISIBLE) {
            final RelativeLayout rl_control_panel_top = rl_control_panel.findViewById(R.id.rl_control_panel_top);
            TranslateAnimation slideUp = new TranslateAnimation(0, 0, -1f * rl_control_panel_top.getHeight(), 0);
            slideUpListener = new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    rl_control_panel_top.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isControlShown = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            slideUp.setAnimationListener(slideUpListener);
            slideUp.setDuration(250);
            rl_control_panel_top.startAnimation(slideUp);
        } else if (toSeek == -1) {
            rootView.removeCallbacks(hideControlPanelRunnable);
            rootView.postDelayed(hideControlPanelRunnable, CTL_PANEL_DELAY);
        }
        rootView.removeCallbacks(hideControlPanelRunnable);
        PlaylistItem.ItemType itemType = MediaPlayerHelper.getPlayer().getCurrentItem().getType();
        if (itemType == PlaylistItem.ItemType.TargetVideo || itemType == PlaylistItem.ItemType.Slate) return;

        rootView.postDelayed(hideControlPanelRunnable, CTL_PANEL_DELAY);
    }

    /**
     * Stores the PIN in preferences under the current now ID.
     */
    private void setPassword(final String password) {
        pref.putPassword(NowIDClient.getInstance().getNowId(), password);
    }

    @Override
    public void onResume() {
        super.onResume();
        MediaPlayerHelper.backToPlayer = false;
        if (!AppUtil.isTablet()) {
            if (getLifecycleActivity() == null) return;
            getLifecycleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (isWillShowExpiryDialog) {
            sessionExpiredDialog();
            return;
        }

        isControlShown = (rootView.findViewById(R.id.rl_control_panel).getVisibility() == View.VISIBLE);
        MediaPlayerHelper.isBitrateChanged = false;
        if (!resumeCloseMe && MediaPlayerHelper.playerType == 1) {
            rootView.postDelayed(epgUpdateRunnable, 5000);
        }
        if (resumeCloseMe) {
            NavigationHelper.backToPreviousFragment();
            return;
        } else if (MediaPlayerHelper.isContentReady) {
            MediaPlayerHelper.getInstance().showPlayerAt((FrameLayout) rootView.findViewById(R.id.fl_player_container));
            if (MediaPlayerHelper.playerType == 1) showWatermark();
        } else if (MediaPlayerHelper.getPlayer() != null &&
                !MediaPlayerHelper.isContentReady &&
                MediaPlayerHelper.getPlayer().getCurrentItemIndex() == -1) {

            MediaPlayerHelper.getPlayer().play();
        } else {
            if (resumeMode == 21) {
                createPlayer(false);
                NavigationHelper.getRootActivity().cleanSwipeContainer();
            }

            initData(() -> {
                initUI();
                ImageButton ib_play = rootView.findViewById(R.id.ib_play);
                if (MediaPlayerHelper.getPlayer() == null) {
                    createPlayer(true);
                } else if (MediaPlayerHelper.getPlayer().getStatusType() == StatusType.Paused) {
                    if (ib_play != null) {
                        ib_play.setImageResource(R.drawable.player_play);
                    }

                    // Replaying BitrateChanged with extra 0 redraws progress and the time label
                    // for a player that already exists without waiting for the next event.
                    if (MediaPlayerHelper.getInstance().getPlayerListener() != null) {
                        MediaPlayerHelper.getInstance().getPlayerListener().
                                onPlaybackInformation(InfoType.BitrateChanged, 0);
                    }
                } else if (MediaPlayerHelper.getPlayer().getStatusType() == StatusType.Playing) {
                    if (ib_play != null) {
                        ib_play.setImageResource(R.drawable.player_pause);
                    }
                    if (MediaPlayerHelper.getInstance().getPlayerListener() != null) {
                        MediaPlayerHelper.getInstance().getPlayerListener().
                                onPlaybackInformation(InfoType.BitrateChanged, 0);
                    }
                }

                NavigationHelper.getRootActivity().cleanSwipeContainer();
            });
        }
        MediaPlayerHelper.getInstance().addObserver(this);
        MediaPlayerHelper.getInstance().stopBackgroundCount();
        tempResume();
        onConfigurationChanged(getContext().getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            getLifecycleActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getLifecycleActivity().getWindow().getDecorView().setSystemUiVisibility(
                    getLifecycleActivity().getWindow().getDecorView().getWindowSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );

        }
    }

    @Override
    public void onDetach() {
        rootView.removeCallbacks(hideControlPanelRunnable);
        if (set_history_timer != null) {
            set_history_timer.cancel();
        }
        if (long_play_timer != null) {
            long_play_timer.cancel();
        }
        if (long_play_close_timer != null) {
            long_play_close_timer.cancel();
        }
        isControlShown = false;
        final SyncSdk sSession = syncSession;
        if(sSession != null) {
            sSession.stopSync();
            gwSyncEnabled = false;
        }
        MediaPlayerHelper.getInstance().stopPlayer(getActivity(), false);
        if (groupWatchSession != null) {
            participantsAdapter.clearPublishers();
            groupWatchSession.disconnect();
        }
        MediaPlayerHelper.clearPlayingData();

        getLifecycleActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getLifecycleActivity().getWindow().getDecorView().setSystemUiVisibility(
                getLifecycleActivity().getWindow().getDecorView().getWindowSystemUiVisibility()
                        & ~View.SYSTEM_UI_FLAG_FULLSCREEN
                        & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        if (!AppUtil.isTablet())
            getLifecycleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        MediaPlayerHelper.getInstance().deleteObserver(this);
        deallocateListener();
        super.onDetach();
    }

    /**
     * Nulls the Runnables and the click handler, removing the EPG chain from the view first,
     * because posted copies could still run after detach.
     */
    private void deallocateListener() {
        hideControlPanelRunnable = null;
        seekToRunnable = null;
        showNpidRunnable = null;
        if(epgUpdateRunnable != null) {
            rootView.removeCallbacks(epgUpdateRunnable);
            epgUpdateRunnable = null;
        }
        playerOnclickListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1700: {
                for(int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (Manifest.permission.CAMERA.equals(permissions[i])) {

                        } else if(Manifest.permission.RECORD_AUDIO.equals(permissions[i])){

                        }
                    }
                }
                createGroupWatchSession(true, false);
                break;
            }
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (arg instanceof String) {
            String event = (String) arg;
            Log.d(getClass().getSimpleName(), event);
            if ("PLAYER_EXPIRY_FOREGROUND".equalsIgnoreCase(event) || "PLAYER_EXPIRY_BACKGROUND".equalsIgnoreCase(event)) {
                sessionExpiredDialog();
            }
        }
    }

    /**
     * Stops the player and shows a session-expired error. Confirming it goes back to the previous
     * fragment.
     */
    private final Runnable sessionExpiredRunnable = () -> {
        MediaPlayerHelper.getInstance().stopPlayer(getActivity(), false);
        DialogHelper.showAlert_error(F_MediaPlayerGroupWatch.this.getLifecycleActivity(),
                tryGetString(R.string.err_player_session_expired),
                (dialog, which) -> NavigationHelper.backToPreviousFragment());
    };

    /**
     * Not resumed or no activity sets isWillShowExpiryDialog so onResume shows the dialog later.
     * Any exception is printed rather than thrown.
     */
    private void sessionExpiredDialog() {
        try {
            if (getLifecycleActivity() == null || !isResumed()) {
                isWillShowExpiryDialog = true;
                return;
            }
            getLifecycleActivity().runOnUiThread(sessionExpiredRunnable);
            isWillShowExpiryDialog = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports failure (is_fail true) when out of region or offline. Every other case reports
     * success with true and sends no request.
     */
    private void updateWatchlistData(final M_APICallback<Boolean> callback) {
        if (NPXUtil.isOverseaMode() || NMAFFramework.getSharedInstance().isOfflineMode()) {
            callback.completion(false, true, false);
            return;
        }
        if (MediaPlayerHelper.playerType == 3) {
            callback.completion(false, false, true);
            return;
        }

        callback.completion(false, false, true);
    }

    /**
     * Tiles for the call. The list holds Participant objects plus the String "invite" as a
     * placeholder for the invite tile. The local user is at position 0, the invite tile is last,
     * and the list grows to four entries before the invite tile is replaced.
     */
    private class ParticipantsAdapter extends RecyclerView.Adapter<ParticipantsAdapter.ViewHolder> {

        private final ArrayList<Object> participants = new ArrayList<>();

        @NonNull
        @Override
        public ParticipantsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_groupwatch_party, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ParticipantsAdapter.ViewHolder holder, int position) {
            Object item = participants.get(position);
            View itemView = holder.itemView;
            if(item instanceof Participant) {
                Participant participant = ((Participant)item);
                // The renderer is attached each time the tile is bound. Video is shown for a
                // non-viewer with video on, and otherwise a name tile.
                participant.setRenderer((VideoRenderer) itemView.findViewById(R.id.video_renderer));
                if (participant.getParticipantType() != ParticipantType.VIEWER && participant.isVideoEnabled()) {
                    Log.i(getClass().getSimpleName(), "Participant(" + participant.getId() + "): isVideoEnabled = true");
                    itemView.findViewById(R.id.fl_party_video_container).setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.ll_party_name).setVisibility(View.GONE);
                } else {
                    Log.i(getClass().getSimpleName(), "Participant(" + participant.getId() + "): isVideoEnabled = disabled, show name=" + participant.getName());
                    itemView.findViewById(R.id.fl_party_video_container).setVisibility(View.GONE);
                    itemView.findViewById(R.id.ll_party_name).setVisibility(View.VISIBLE);
                    // The display name is split on |, and trailing empty fields are dropped.
                    // "Viewer|c3|p7" gives three fields with a picture, "Viewer|c3|" gives two,
                    // and "-||" gives just "-". The label keeps "-" as is, and only the icon gets
                    // an empty name for it.
                    String[] names = participant.getName().split("\\|");
                    ((TextView)itemView.findViewById(R.id.tv_party_name)).setText(names[0]);
                    if(names.length > 0 && names[0].equals("-")) names[0] = "";
                    if(names.length==1 ) {
                        ((V_Profile_Icon)itemView.findViewById(R.id.iv_party_icon)).setData(false, names[0], "color01", null);
                    } else {
                        boolean has_picture = names.length > 2 && !TextUtils.isEmpty(names[2]);
                        // An empty second field becomes color01 before it is passed to the profile
                        // icon.
                        if(TextUtils.isEmpty(names[1])) names[1] = "color01";
                        ((V_Profile_Icon)itemView.findViewById(R.id.iv_party_icon)).setData(has_picture,
                                names[0], names[1], has_picture ? names[2] : null);
                    }
                }
                itemView.findViewById(R.id.ll_party_invite).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_party_invite).setOnClickListener(null);
            } else {
                itemView.findViewById(R.id.fl_party_video_container).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_party_name).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_party_invite).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_party_invite).setOnClickListener(inviteOnClickListener);
            }
        }

        @Override
        public int getItemCount() {
            return participants.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        /**
         * Marks every matching participant as lost and redraws its tile. onRemoteConnectionLost
         * removes it later if it is still lost.
         */
        void remoteParticipantConnectionLost(String publisherId) {
            for(int i = 0; i < participants.size(); i++) {
                Object obj = participants.get(i);
                if(obj instanceof Participant) {
                    final Participant participant = (Participant) obj;
                    if (participant.getId().equals(publisherId)) {
                        final int index = participants.indexOf(obj);
                        participant.setConnectionLost(true);
                        notifyItemChanged(index, obj);
                    }
                }
            }
        }

        /**
         * Copies the new participant's data into the stored object, so tiles keep their object and
         * position.
         */
        void updateParticipant(String publisherId, Participant newParticipant) {
            for(int i = 0; i < participants.size(); i++) {
                Object obj = participants.get(i);
                if(obj instanceof Participant) {
                    final Participant participant = (Participant) obj;
                    if (participant.getId().equals(publisherId)) {
                        participant.update(newParticipant);
                        notifyItemChanged(i, obj);
                    }
                }
            }
        }


        /**
         * Clears the lost flag and sets the reconnecting flag. onParticipantReconnecting removes
         * the tile if the flag is still set 7 s later.
         */
        void progressConnection(String publisherId, boolean isProgress) {
            for(int i = 0; i < participants.size(); i++) {
                Object obj = participants.get(i);
                if(obj instanceof Participant) {
                    final Participant participant = (Participant) obj;
                    if (participant.getId().equals(publisherId)) {
                        participant.setConnectionLost(false);
                        participant.setProgressReconnection(isProgress);
                        notifyItemChanged(i, obj);
                    }
                }
            }
        }

        /**
         * A non-empty list updates the tile at position 0 in place. An empty list starts it with
         * the local tile and the invite tile.
         */
        void addLocalParticipant(final Participant participant) {
            if(participants.size() > 0) {
                ((Participant)participants.get(0)).update(participant);
                notifyItemChanged(0, participant);
            } else {
                addRemoteParticipant(participant);
            }
        }

        /**
         * Empty goes to [p, invite]. [local, invite] goes to [local, p, invite]. With four
         * entries, the invite tile at position 3 is replaced, so the fourth person fills the last
         * tile.
         */
        void addRemoteParticipant(final Participant participant) {
            if(participants.size() == 4) {
                final int index = 3;
                participants.remove("invite");
                notifyItemRemoved(index);
                participants.add(participant);
                notifyItemInserted(getItemCount() - 1);
            } else if(participants.size() == 0) {
                participants.add(participant);
                notifyItemInserted(0);
                participants.add("invite");
                notifyItemInserted(1);
            } else {
                participants.add(participants.size()-1, participant);
                notifyItemInserted(getItemCount() - 2);
            }
        }

        /**
         * Disposes and removes the first match, then adds the invite tile back if it is missing.
         * [local, p1, p2, p3] without p2 becomes [local, p1, p3, invite].
         */
        void removeParticipant(final String publisherId) {
            loop: for(int i = 0; i < participants.size(); i++) {
                Object obj = participants.get(i);
                if (obj instanceof Participant) {
                    Participant participant = (Participant) obj;
                    if(participant.getId().equals(publisherId)) {
                        participant.dispose();
                        participants.remove(obj);
                        notifyItemRemoved(i);
                        break loop;
                    }
                }
            }
            if(!participants.contains("invite")) {
                participants.add("invite");
                notifyItemInserted(getItemCount() - 1);
            }
        }

        /**
         * Disposes every Participant before the list is emptied.
         */
        void clearPublishers() {
            for(Object obj : participants) {
                if(obj instanceof Participant)
                    ((Participant)obj).dispose();
            }
            participants.clear();
            notifyDataSetChanged();
        }

        /**
         * Sets the audio or video flag on the first match and redraws it. Other media types only
         * redraw.
         */
        void updateParticipantMedia(final String publisherId, final MediaConfiguration.MediaType type, final MediaConfiguration.MediaState state) {
           if(participants.isEmpty()) return;
            for(int i = 0; i < participants.size(); i++) {
                Object object = participants.get(i);
                if(object instanceof Participant) {
                    Participant par = (Participant) object;
                    if(par.getId().equals(publisherId)) {
                        boolean enabled = MediaConfiguration.MediaState.ENABLED == state;
                        switch(type) {
                            case AUDIO:
                                par.setAudioEnabled(enabled);
                                break;
                            case VIDEO:
                                par.setVideoEnabled(enabled);
                                break;
                            default:
                                break;
                        }
                        notifyItemChanged(i, object);
                        return;
                    }
                }
            }
        }

        /**
         * Returns the first participant with this id, or null. The delayed removal checks use it.
         */
        public Participant getParticipant(String publisherId)  {
            for(int i = 0; i < participants.size(); i++) {
                if(participants.get(i) instanceof Participant) {
                    Participant participant = ((Participant) participants.get(i));
                    if(participant.getId().equals(publisherId))
                        return participant;
                }
            }
            return null;
        }
    }
    /**
     * Logs the tap and shares an invite link. Without a session id in the arguments, the link
     * carries the channel id and the call token. With one, it points at that session. The title
     * comes from the program detail, then the program, then the channel name, and falls back to
     * empty.
     */
    private final View.OnClickListener inviteOnClickListener = v -> {
        LoggingHelper.pixelLog("WatchPartyInvitetoWatchButtonClick");
        LoggingHelper.gtmLogEvent("invite_to_watch_button");

        String gwSession = getArguments().getString("checkout_groupwatch_session");
        Uri sharelink = Uri.parse(TextUtils.isEmpty(gwSession) ?
                "https://share.example/groupwatch/direct?ch=" + productId + "&token=" + getArguments().getString("checkout_groupwatch_token") + ":" + getArguments().getString("checkout_groupwatch_token"):
                "https://share.example/groupwatch/" + gwSession);
        String title = null;
        if(playing_program_data_detail != null) {
            title = playing_program_data_detail.progName;
        }
        if(TextUtils.isEmpty(title)) {
            if(playing_program_data != null) {
                title = playing_program_data.name;
            }
        }
        if(TextUtils.isEmpty(title)) {
            DataModels.NPXEpgChannelListChannelModel channelData = UserHelper.getInstance().getSimpleChannelData(productId);
            if(channelData != null) {
                title = channelData.name;
            }
        }
        if(TextUtils.isEmpty(title)) {
            title = "";
        }
        NPXUtil.shareToOtherApp(getContext().getString(R.string.groupwatch_invite_content, title), sharelink.toString());
    };

    /**
     * Uses reflection to make NumberPicker's private mSelectionDivider transparent. If the field
     * is missing, the error is printed and only wrap and text size are applied. The first child,
     * when it is an EditText, gets 16 dp text.
     */
    private void pickerDividerDisable(NumberPicker picker) {
        Field field = null;
        try {
            field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        picker.setWrapSelectorWheel(false);
        if(field != null) {
            try {
                field.set(picker, new ColorDrawable(Color.TRANSPARENT));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        View childView = picker.getChildAt(0);
        if (childView instanceof EditText) {
            ((EditText) childView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        }
    }


    /**
     * The default position is the first kept track whose bitrate equals the current one. A null
     * current track (ABR) keeps position 0, Auto.
     */
    private void initQualityPicker(
            @NonNull NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality[] oriQualityTracks,
            final NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality currentQualityTrack,final M_APICallback<Integer> callback) {
            rootView.findViewById(R.id.setting_panel_quality).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tv_quality)).setText(R.string.title_quality);

        List<String> qualityValues = createQualityOptions(Arrays.asList(oriQualityTracks));

        int defaultPos = 0;
        if (!AppUtil.isEmptyArray(qualityTracks) && qualityTracks.size() > 1) {
            for (int i = 0; i < qualityTracks.size(); i++) {
                NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality item = qualityTracks.get(i);
                if (qualityTracks.get(i) == null) {
                    continue;
                }
                if(currentQualityTrack == null) {
                    break;
                }
                if (item.bitrate == currentQualityTrack.bitrate) {
                    defaultPos = i;
                    break;
                }
            }
        }

        final NumberPicker np_quality = rootView.findViewById(R.id.np_quality);
        pickerDividerDisable(np_quality);
        np_quality.setDisplayedValues(qualityValues.toArray(new String[0]));
        np_quality.setMaxValue(qualityValues.size() - 1);
        np_quality.setValue(defaultPos);

        PickerListener pickerListener = new PickerListener() {
            @Override
            public void update(NumberPicker picker) {
                // Events are ignored while the settings button is hidden, so building the pickers
                // does not apply tracks. A single-option picker applies nothing.
                if(rootView.findViewById(R.id.ib_settings).getVisibility() != View.VISIBLE)
                    return;

                if(picker.getValue() == previousQualityIndex) return;
                previousQualityIndex = picker.getValue();
                if(picker.getMaxValue() > 0) {
                    View childView = picker.getChildAt(0);
                    if (childView instanceof EditText) {
                        childView.setVisibility(View.VISIBLE);
                        ((EditText) childView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                    }
                    if(callback != null) {
                        callback.completion(false, false, previousQualityIndex);
                    }
                }
            }
        };
        np_quality.setOnValueChangedListener(pickerListener);
        np_quality.setOnScrollListener(pickerListener);
        np_quality.setTag(pickerListener);

        // Set to the starting value so the first event for that value is not applied again.
        previousQualityIndex=np_quality.getValue();
    }
    /*
     * Fill Audio Picker
     */
    private void initAudioPicker(
            final NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo[] audioTracks,
            final NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo currentAudioTrack,
            final M_APICallback<Integer> callback) {
        // Hidden with fewer than two tracks. Labels are numbered from 1, and the default is the
        // track whose code equals the current one.
        if (AppUtil.isEmptyArray(audioTracks) || audioTracks.length < 2) {
            rootView.findViewById(R.id.setting_panel_audio).setVisibility(View.GONE);
            return;
        }
        rootView.findViewById(R.id.setting_panel_audio).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.tv_audio)).setText(R.string.player_setting_audio);

        NumberPicker np_audio = rootView.findViewById(R.id.np_audio);
        pickerDividerDisable(np_audio);
        String[] arr = new String[]{tryGetString(R.string.na)};
        int defaultPos = -1;
        if (!AppUtil.isEmptyArray(audioTracks)) {
            int i = 0;
            arr = new String[audioTracks.length];
            for (; i < audioTracks.length; i++) {
                arr[i] = tryGetString(R.string.audio) + " " + (i + 1);
                if(currentAudioTrack != null &&
                currentAudioTrack.code.equals(audioTracks[i].code)) {
                defaultPos = i;
            }
            }

        }

        np_audio.setDisplayedValues(arr);
        np_audio.setMaxValue(arr.length - 1);

        np_audio.setValue(defaultPos);


        PickerListener pickerListener = new PickerListener() {
            @Override
            public void update(NumberPicker picker) {
                if(rootView.findViewById(R.id.ib_settings).getVisibility() != View.VISIBLE)
                    return;

                if(picker.getValue() == previousAudioIndex) return;
                previousAudioIndex = picker.getValue();
                if(picker.getMaxValue() > 0) {
                    View childView = picker.getChildAt(0);
                    if (childView instanceof EditText) {
                        childView.setVisibility(View.VISIBLE);
                        ((EditText) childView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                    }
                    if(callback != null) {
                        callback.completion(false, false, previousAudioIndex);
                    }
                }
            }
        };
        np_audio.setOnValueChangedListener(pickerListener);
        np_audio.setOnScrollListener(pickerListener);
        np_audio.setTag(pickerListener);
        previousAudioIndex = np_audio.getValue();
    }

    /*
     * Fill Subtitle Picker
     */
    private void initSubtitlePicker(
            final NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem[] subTracks,
            final NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem currentSubtitle,
            final M_APICallback<Integer> callback) {
        if (AppUtil.isEmptyArray(subTracks)) {
            rootView.findViewById(R.id.setting_panel_subtitle).setVisibility(View.GONE);
            return;
        }
        rootView.findViewById(R.id.setting_panel_subtitle).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.tv_subtitle)).setText(R.string.player_setting_subtitle);

        NumberPicker np_subtitle = rootView.findViewById(R.id.np_subtitle);
        pickerDividerDisable(np_subtitle);


        // Adds an Off entry after the tracks and uses it as the default when nothing matches. With
        // two tracks the picker shows Subtitle 1, Subtitle 2 and Off, and choosing index 2 reports
        // -1.
        int defaultPos = -1;
        String[] arr = new String[subTracks.length + 1];
        for (int i = 0; i < arr.length - 1; i++) {
            arr[i] = tryGetString(R.string.subtitle) + " " + (i + 1);
            if(currentSubtitle != null &&
                    currentSubtitle.code.equalsIgnoreCase(subTracks[i].code)) {
                defaultPos = i;
            }
        }
        if(defaultPos == -1) defaultPos = arr.length-1;
        arr[arr.length - 1] = tryGetString(R.string.subtitle_off);

        np_subtitle.setDisplayedValues(arr);
        np_subtitle.setMaxValue(arr.length - 1);
        np_subtitle.setValue(defaultPos);

        PickerListener pickerListener = new PickerListener() {
            @Override
            public void update(NumberPicker picker) {
                if(rootView.findViewById(R.id.ib_settings).getVisibility() != View.VISIBLE)
                    return;

                if(picker.getValue() == previousSubtitleIndex) return;
                previousSubtitleIndex = picker.getValue();
                if(picker.getMaxValue() > 0) {
                    View childView = picker.getChildAt(0);
                    if (childView instanceof EditText) {
                        childView.setVisibility(View.VISIBLE);
                        ((EditText) childView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                    }
                    // when subtitle off
                    if (previousSubtitleIndex == picker.getMaxValue()) {
                        if(callback != null) {
                            callback.completion(false, false, -1);
                        }
                    } else {
                        if(callback != null) {
                            callback.completion(false, false, previousSubtitleIndex);
                        }
                    }
                }
            }
        };
        np_subtitle.setOnValueChangedListener(pickerListener);
        np_subtitle.setOnScrollListener(pickerListener);
        np_subtitle.setTag(pickerListener);
        previousSubtitleIndex = np_subtitle.getValue();
    }

    @Override
    public void onClick(final View v) {
        switch (resumeMode) {
            case 20:
            case 21: {
                playerOnclickListener.onClick(v);
                break;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onError(SessionError error) {
        Log.w(LOGTAG, "WT onError: " + error);
        if(error.getCode() == 206) {
            rootView.findViewById(R.id.ib_groupwatch_disconnect).performClick();
            rootView.findViewById(R.id.ib_hide_chat).setVisibility(View.INVISIBLE);
            DialogHelper.showAlert(getContext(), null, getContext().getString(R.string.alert_error_groupwatch_full_c), new String[] {getContext().getString(R.string.ok)}, (d,w)->{});
        }
    }

    @Override
    public void onConnected(List<? extends Participant> p) {
        Log.i(LOGTAG, "WT onConnected: " + p);
    }

    @Override
    public void onDisconnected() {
        Log.i(LOGTAG, "WT onDisconnected");
        groupWatchSession = null;
        syncSession = null;
    }

    @Override
    public void onRemoteParticipantJoined(Participant p) {
        Log.i(LOGTAG, "WT onRemoteParticipantJoined: " + p);
        participantsAdapter.addRemoteParticipant(p);
        rootView.post(()->p.setVolumeLevel(((SeekBar)rootView.findViewById(R.id.sb_volume_parties)).getProgress()));
    }

    @Override
    public void onRemoteParticipantLeft(String publisherId) {
        Log.i(LOGTAG, "WT onRemoteParticipantLeft: " + publisherId);
        participantsAdapter.removeParticipant(publisherId);
        final NMAFMediaPlayerControllerBaseClass player = MediaPlayerHelper.getPlayer();
        // When the adapter holds only the local tile and the invite tile and playback is running,
        // the rate returns to normal speed 1.0.
        if(participantsAdapter.getItemCount() == 2 && player != null && player.getStatusType() == StatusType.Playing) {
            player.setRate(1.0);
        }
    }

    @Override
    public void onLocalParticipantJoined(Participant p) {
        Log.i(LOGTAG, "WT onLocalParticipantJoined: " + p + " mic=" + (!rootView.findViewById(R.id.ib_mute_mic).isSelected()) + " video=" + (!rootView.findViewById(R.id.ib_mute_video).isSelected()));
        if(participantsAdapter.getItemCount() == 0)
            participantsAdapter.addLocalParticipant(p);
    }

    @Override
    public void onUpdateParticipant(String publisherId, Participant p) {
        Log.i(LOGTAG, "WT onUpdateParticipant: " + p);
        participantsAdapter.updateParticipant(publisherId, p);
    }

    @Override
    public void onLocalConnectionLost() {
        Log.i(LOGTAG, "WT onLocalConnectionLost");
    }

    @Override
    public void onLocalConnectionResumed() {
        Log.i(LOGTAG, "WT onLocalConnectionResumed");
    }

    @Override
    public void onRemoteConnectionLost(String publisherId) {
        Log.i(LOGTAG, "WT onRemoteConnectionLost");
        if(groupWatchSession != null) {
            participantsAdapter.remoteParticipantConnectionLost(publisherId);
            rootView.postDelayed(() -> {
                Participant p = participantsAdapter.getParticipant(publisherId);
                if (p != null && p.isConnectionLost())
                    participantsAdapter.removeParticipant(publisherId);
            }, 20000);
        }
    }

    @Override
    public void onParticipantReconnecting(String publisherId) {
        Log.i(LOGTAG, "WT onParticipantReconnecting: " + publisherId);
        participantsAdapter.progressConnection(publisherId, true);
        rootView.postDelayed(() -> {
            Participant p = participantsAdapter.getParticipant(publisherId);
            if(p == null) {
                Log.i(LOGTAG, "WT onParticipantReconnecting: Participant Not Found " + publisherId + " (7s)");
                return;
            }
            if (p.isProgressReconnection()) {
                Log.i(LOGTAG, "WT onParticipantReconnecting: Remove " + publisherId + " (7s)");
                participantsAdapter.removeParticipant(publisherId);
            }
        }, 7000);
    }

    @Override
    public void onParticipantReconnected(String session, String oldSession) {
        Log.i(LOGTAG, "WT onParticipantReconnected: new=" + session + ", old=" + oldSession);
        participantsAdapter.progressConnection(session, false);
    }

    @Override
    public void onParticipantMediaStateChanged(String publisherId, MediaConfiguration.MediaType mediaType, MediaConfiguration.MediaState state) {
        Log.i(LOGTAG, "WT onParticipantMediaStateChanged(" + publisherId + "): type=" + mediaType.name() + ", state=" + state.name());
        participantsAdapter.updateParticipantMedia(publisherId, mediaType, state);
    }

    @Override
    public void onSetPlaybackRate(float rate) {
        final NMAFMediaPlayerControllerBaseClass player = MediaPlayerHelper.getPlayer();
        if(player != null) {
            Log.i(LOGTAG, "SS: onSetPlaybackRate: " + rate);
            player.setRate((double) rate);
        } else {
            Log.i(LOGTAG, "SS: onSetPlaybackRate: " + rate + " (VOPlayer not ready)");
        }
    }

    @Override
    public void onPlaybackFromPosition(long position) {
        NMAFMediaPlayerControllerBaseClass player = MediaPlayerHelper.getPlayer();
        if(player != null) {
            VOPlayer mediaPlayer = ((VOPlayer)player.getMediaPlayer());
            if(mediaPlayer != null) {
                Log.i(LOGTAG, "SS: onPlaybackFromPosition: " + position);
                mediaPlayer.seekTo((int) position, 1);
                return;
            }
        }
        Log.i(LOGTAG, "SS: onPlaybackFromPosition: " + position + " (VOPlayer not ready)");
    }

    @Override
    public float onGetPlaybackRate() {
        NMAFMediaPlayerControllerBaseClass player = MediaPlayerHelper.getPlayer();
        if(player != null) {
            double rate = player.getRate();
            Log.i(LOGTAG, "SS: onGetPlaybackRate: " + rate);
            return (float)rate;
        } else {
            Log.i(LOGTAG, "SS: onGetPlaybackRate (VOPlayer not ready)");
        }
        return 0;
    }

    @Override
    public void onSyncInfo(SyncInfo info) {
        Log.i(LOGTAG, "SS: onSyncInfo: delta=" + info.getDelta() + " accuracy=" + info.getAccuracy());
        if(debugTextView != null) {
            debugTextView.setText(new StringBuilder().append("NorvoFen Delta: ").append(info.getDelta()).append(" Accuracy: ").append(info.getAccuracy()).toString());
        }
    }

    @Override
    public void onClientList(List<SyncClient> list) {
        Log.i(LOGTAG, "SS: onClientList: " + list.size());
    }

    @Override
    public void onMessageReceived(String sender, String message) {
        Log.i(LOGTAG, "SS: onMessageReceived(" + sender + "): " + message);

    }

    @Override
    public long onGetPlayerPosition() {
        final NMAFMediaPlayerControllerBaseClass player = MediaPlayerHelper.getPlayer();
        if(player != null) {
            long pts = player.getPTS();
            Log.i(LOGTAG, "SS: onGetPlayerPosition: " + pts);
            return pts;
        } else {
            Log.i(LOGTAG, "SS: onGetPlayerPosition (VOPlayer not ready)");
        }
        return 0;
    }

    @Override
    public void onSyncDisconnected() {
        Log.i(LOGTAG, "SS: onSyncDisconnected");

    }

    @Override
    public void onSyncGroupSeek(String sessionId, long seekTime) {
        Log.i(LOGTAG, "SS: onSyncGroupSeek(" + sessionId + "): " + seekTime);
        final NMAFMediaPlayerControllerBaseClass player = MediaPlayerHelper.getPlayer();
        if(sessionId != null) {
            if(player != null) {
                VOPlayer mediaPlayer = ((VOPlayer) player.getMediaPlayer());
                if(mediaPlayer != null) {
                    mediaPlayer.seekTo((int) seekTime, 1);
                }
            }
        }
        // The group seek is acknowledged whenever a sync session exists, even when no seek was made.
        final SyncSdk sSession = syncSession;
        if (sSession != null) sSession.groupSeekSuccess(seekTime);
    }

    @Override
    public void onSyncGroupPlay(String sessionId) {
        Log.i(LOGTAG, "SS: onSyncGroupPlay(" + sessionId + ")");

    }

    @Override
    public void onSyncGroupPause(String sessionId) {
        Log.i(LOGTAG, "SS: onSyncGroupPause(" + sessionId + ")");

    }

    /**
     * Called from onActivityCreated. The body is empty.
     */
    private void checkAndShowQualityDialog() {
    }

    /**
     * Output model with public channel and session string fields, filled when a response is parsed
     * into it.
     */
    public static class CreateSessionOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
        public String channel;
        public String gwSession;
        public String gwSession2;
        public String sessionId;
    }

    /**
     * Input model whose constructor keeps the session id. The client is set to the current NPID,
     * or to "NULL" when empty, and an empty inherited secureCookie is also set to "NULL".
     * getUntranslatedUrl gives the request address.
     */
    public static class GetSessionInputModel extends WebTVAPIModels.WebTVAPIInputModel
            implements WebTVAPIModels.InputModelWithUrlInterface {
        public String sessionId;
        public String client;

        public GetSessionInputModel(String sessionId) {
            this.sessionId = sessionId;
            if (TextUtils.isEmpty(client = NMAFnowID.getSharedInstance().getNpid())) {
                client = "NULL";
            }
            if (TextUtils.isEmpty(secureCookie)) {
                secureCookie = "NULL";
            }
        }

        @Override
        public String getUntranslatedUrl() {
            return "https://groupwatch-api.example/groupwatch/getsession";
        }
    }

    /**
     * Input model whose constructor sets the creator to the current NPID, or to "NULL" when empty,
     * sets an empty secureCookie to "NULL", and keeps the channel. getUntranslatedUrl gives the
     * request address.
     */
    public static class CreateSessionInputModel extends WebTVAPIModels.WebTVAPIInputModel
            implements WebTVAPIModels.InputModelWithUrlInterface {
        public String creator;
        public String channel;

        public CreateSessionInputModel(String channel) {
            if (TextUtils.isEmpty(creator = NMAFnowID.getSharedInstance().getNpid())) {
                creator = "NULL";
            }
            if (TextUtils.isEmpty(secureCookie)) {
                secureCookie = "NULL";
            }
            this.channel = channel;
        }

        @Override
        public String getUntranslatedUrl() {
            return "https://groupwatch-api.example/groupwatch/createsession";
        }
    }
}
