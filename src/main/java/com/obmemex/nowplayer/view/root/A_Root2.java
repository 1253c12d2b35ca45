/*
 * Runs the app's main screen: it shows the root fragment, refreshes the visible fragment on resume
 * and on configuration change, and gives back presses and key events to the current fragment
 * first. During playback, a Snackbar mini-player bar shows the title and target device. Its stop
 * control either asks to send a stop key through STBRemoteUtil (resume modes 23 and 24) or opens
 * the cast route dialog (mode 25), and its expand button reopens A_MediaPlayer. Cast session
 * callbacks, a RemoteMediaClient status listener and task-change actions all close the bar through
 * checkAndCloseSwipePanel or onSessionEnded, which reset player state held in MediaPlayerHelper
 * and ChromecastHelper. Back handling runs 100 ms after the press on the UI thread and retries one
 * second later when an IllegalStateException is thrown.
 */
package com.obmemex.nowplayer.view.root;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.WindowInfoTracker;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.controller.PICSHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.NSLog;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.player.A_MediaPlayer;
import com.obmemex.nowplayer.player.ChromecastHelper;
import com.obmemex.nowplayer.player.KeyHandlerInterface;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowplayer.view.remote.F_Remote;
import com.obmemex.nowplayer.view.share.BaseCheckoutFragment;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowplayer.view.share.BaseOnlineActivity;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanionLegacy;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.util.Observable;
import java.util.Observer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Implements Observer so that MediaPlayerHelper can deliver player expiry events through update;
 * checkAndCloseSwipePanel and onDestroy detach it with deleteObserver.
 */
public class A_Root2 extends BaseOnlineActivity implements Observer
{
    /**
     * Set in onCreate unless dontLoad is true; besides holding the layout it serves as the
     * UI-thread scheduler for the delayed back-press tasks through postDelayed.
     */
    private FrameLayout fl_container;
    /**
     * Lets updateFragments skip one Root refresh; the first-load branch there clears it.
     */
    private boolean     firstLoading   = true;
    /**
     * Static, so every instance shares the exit toast and the pending double-press flag, and both
     * outlive a recreated activity.
     */
    private static Toast exitToast;
    private static boolean doubleBackToExitPressedOnce = false;

    /**
     * Retry budget for back presses that fail with IllegalStateException; onBackPressed's failure
     * task sets it to 4 and retryOnBackPressed's failure task counts it down.
     */
    private int backRetryCount = 0;
    /**
     * Set only by retryOnBackPressed's failure task just before it calls onBackPressed, so that
     * call keeps the current budget instead of resetting it; onBackPressed reads and clears it on
     * entry.
     */
    private boolean backRetryPending = false;
    /**
     * Kept so the previous listener can be removed from the RemoteMediaClient before a new one is
     * added, and again in onDestroy.
     */
    private RemoteMediaClient.Listener castStatusListener;

    /**
     * Passed to ChromecastHelper when a mode 25 bar is built, and removed when the panel closes,
     * when the expand button is pressed or when the session ends; only the started, ending and
     * ended callbacks do any work.
     */
    SessionManagerListener sessionManagerListener = new SessionManagerListener()
    {
        @Override
        public void onSessionStarting(Session session)
        {
        }

        @Override
        public void onSessionStarted(Session session, String sessionId)
        {
            // Stores the new session id in the shared ChromecastHelper; onSessionEnded sets it
            // back to null.
            ChromecastHelper.getInstance().setSessionId(sessionId);
        }

        @Override
        public void onSessionStartFailed(Session session, int i)
        {
        }

        @Override
        public void onSessionEnding(Session session)
        {
            // Saves the cast bookmark and closes the bar while playing data is still set, because
            // the onSessionEnded call below clears it.
            checkAndCloseSwipePanel();
            // Closing the bar can remove this listener, so the ended cleanup runs here as well.
            onSessionEnded(session, 0);
        }

        @Override
        public void onSessionEnded(Session session, int i)
        {
            // Can run twice for one session, once from onSessionEnding and again from the
            // framework if this listener was still registered; the bar and checkout data are
            // null-checked for that reason.
            ChromecastHelper.getInstance().setSessionId(null);
            ChromecastHelper.getInstance().stopControlProxy();
            ChromecastHelper.getInstance().removeSessionManagerListener(this);
            // Dismissing here fires the bar's onDismissed with a non-swipe event, so only the
            // container is hidden and the stored NowID preference is removed; no stop or
            // navigation runs.
            if(miniPlayerBar != null)
                miniPlayerBar.dismiss();
            if(checkoutLiveData != null)
                checkoutLiveData.reset();
            MediaPlayerHelper.clearPlayingData();
        }

        @Override
        public void onSessionResuming(Session session, String s)
        {

        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended)
        {

        }

        @Override
        public void onSessionResumeFailed(Session session, int i)
        {

        }

        @Override
        public void onSessionSuspended(Session session, int i)
        {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Read before the dontLoad check, so the flag is set even when the layout is never loaded.
        isProfileSelected = getIntent().getBooleanExtra("key_profile_selected", false);

        // With dontLoad the layout is not set and fl_container stays null; onStart, onPause,
        // onResume and updateFragments check dontLoad for the same reason.
        if (this.dontLoad)
        {
            return;
        }

        setContentView(R.layout.a_container2);

        fl_container = findViewById(R.id.container);

        // Built after setContentView and kept in a field of the superclass.
        windowInfoTracker = new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(this));
    }

    @Override
    public void onStart()
    {
        super.onStart();

        final Bundle loggingBundle = new Bundle();
        // The value is "Y" or "N", taken from the application's install-source flag, and the same
        // bundle goes to the pixel log and the GTM event.
        loggingBundle.putString("direct_payment", NPXApplication.getInstance().isInstallFromSamsung ? "Y" : "N");
        LoggingHelper.INSTANCE.pixelLog("Open", loggingBundle);
        LoggingHelper.INSTANCE.gtmLogEvent("app_open", loggingBundle);

        // Starts the download check on each start, as BaseActivity.onStop cancels it, on the
        // activity's one executor: immediately, then 30 minutes after each run ends. Exceptions
        // are swallowed because a task that throws would suppress every later run of
        // scheduleWithFixedDelay.
        if (!dontLoad && (scheduledFuture == null)) {
            scheduledFuture = getScheduledExecutor().scheduleWithFixedDelay(() -> {
                try {
                    DownloadUtil.getSharedInstance().checkDownloads();
                } catch (Exception e) {}
            }, 0, 30, TimeUnit.MINUTES);
        }
    }

    /**
     * Builds the mini-player bar from a VOD or recording checkout bundle. The bundle key chosen
     * decides the icon, the title and whether the stop dialog treats the content as TV-only, and
     * resumeMode then decides the stop button's behaviour inside minicastUI.
     */
    @Override
    public void showMinimizeStandby(final Bundle bundle)
    {
        // Closes any bar already showing and saves its bookmark first, so only one bar exists and
        // its listeners are removed before new ones are added.
        checkAndCloseSwipePanel();

        // Inflated without a parent; the view takes its layout params when minicastUI adds it to
        // the Snackbar's layout.
        final int layoutID = AppUtil.isTablet() ? R.layout.v_minimize_standby_tab : R.layout.v_minimize_standby;
        final View content = getLayoutInflater().inflate(layoutID, null);

        boolean bccType = false;
        String programName = "";
        // The checks run in order, and the series check comes before the plain recording check
        // because the series branch also reads the checkout_pvr object. A bundle that has both
        // keys gets the series naming.
        if (bundle.containsKey("checkout_vod"))
        {
            final DataModels.NPXGetVodMoreOptionVodModel vod = AppUtil.getBundleViaJson(bundle,
                    "checkout_vod", DataModels.NPXGetVodMoreOptionVodModel.class);
            if (vod != null)
            {
                programName = vod.episodeTitle;
                ImageLoadUtils.loadImage(this, (ImageView) content.findViewById(R.id.iv_standby_icon), vod.portraitImage);
            }

            // For VOD the TV-only flag is true only when the title cannot play in the app but can
            // be cast; a playable title keeps it false.
            if (!OnDemandUtil.isAppPlayable(vod))
                bccType = OnDemandUtil.isCastAvailable(vod);
        }
        else if (bundle.containsKey("checkout_pvr_series_id"))
        {
            final DataModels.NPXEpgProgramDetailDataModel pvr = AppUtil.getBundleViaJson(bundle,
                    "checkout_pvr", DataModels.NPXEpgProgramDetailDataModel.class);
            if (pvr != null)
            {
                ImageLoadUtils.loadLiveChannelIcon(A_Root2.this, (ImageView) content.findViewById(R.id.iv_standby_icon), "" + pvr.channelId, false);
                final String progName = OnDemandUtil.getPriorityString(pvr.seriesName, pvr.progName);
                // With channelId 101 the title reads "CH 101 - " followed by the name that
                // getPriorityString picks from the series and program names.
                programName = "CH " + pvr.channelId + " - " + progName;
            }

            // Recordings always count as TV-only, even when the model failed to parse and the
            // title stays empty.
            bccType = true;
        }
        else if (bundle.containsKey("checkout_pvr"))
        {
            final DataModels.NPXEpgProgramDetailDataModel pvr = AppUtil.getBundleViaJson(bundle,
                    "checkout_pvr", DataModels.NPXEpgProgramDetailDataModel.class);
            if (pvr != null)
            {
                ImageLoadUtils.loadLiveChannelIcon(A_Root2.this, (ImageView) content.findViewById(R.id.iv_standby_icon), "" + pvr.channelId, false);

                programName = "CH " +  pvr.channelId + " - " + pvr.episodeName;
            }

            bccType = true;
        }

        final int resumeMode = AppUtil.getBundleViaJson(bundle, "checkout_resume", Integer.class);

        minicastUI(content, resumeMode, programName, bccType, bundle);

        // Stored before the bar is shown, because the bookmark update in checkAndCloseSwipePanel
        // and the expand button read the playing data back from MediaPlayerHelper.
        MediaPlayerHelper.setPlayingData(bundle);

        if (miniPlayerBar != null)
        {
            miniPlayerBar.show();
        }
        // Read by onResume, which turns off picture-in-picture while the bar is up, and by task
        // action 3, which asks before closing the bar.
        isShowingMiniPlayer = true;
    }

    /**
     * Live channel version of the bar; the channel comes from checkout_channel in the bundle, and
     * an app channel is the only kind not treated as TV-only.
     */
    @Override
    public void showMinimizeStandby(final Bundle bundle, final DataModels.NPXEpgProgramDetailDataModel epg_data)
    {
        checkAndCloseSwipePanel();

        final int layoutID = AppUtil.isTablet() ? R.layout.v_minimize_standby_tab : R.layout.v_minimize_standby;
        final View content = getLayoutInflater().inflate(layoutID , null);

        final DataModels.NPXEpgChannelListChannelModel live = AppUtil.getBundleViaJson(bundle,
                "checkout_channel", DataModels.NPXEpgChannelListChannelModel.class);
        final int resumeMode = AppUtil.getBundleViaJson(bundle, "checkout_resume",
                Integer.class);

        // Without a channel there is nothing to show, so playback is stopped and the shared
        // playing data cleared instead of building a bar.
        if (live == null)
        {
            MediaPlayerHelper.getInstance().stopPlayer(this, false);
            MediaPlayerHelper.clearPlayingData();
            return;
        }

        // A virtual channel gets an empty title; channel id 5 named "News" gets "CH 5 - News".
        String programName = NPXUtil.isVirtualChannel(live) ? "" : "CH " + live.id + " - " + live.name;
        ImageLoadUtils.loadLiveChannelIcon(A_Root2.this, (ImageView) content.findViewById(R.id.iv_standby_icon), live.id, false);

        final boolean bccType = !live.isApp;

        minicastUI(content, resumeMode, programName, bccType, bundle);

        MediaPlayerHelper.setPlayingData(bundle);

        if (miniPlayerBar != null)
        {
            miniPlayerBar.show();
        }
        isShowingMiniPlayer = true;
    }

    /**
     * Turns the Snackbar into the mini-player. For modes 23 and 24 the stop button asks for
     * confirmation and sends a stop key; for mode 25 it opens the cast route dialog and a status
     * listener watches for the end of the cast stream. A swipe runs the same end-of-playback steps
     * as pressing stop, and the expand button reopens the full player.
     */
    private void minicastUI(final View content, final int resumeMode, final String castTitle, final boolean isTVOnly, final Bundle bundle)
    {
        findViewById(R.id.standby_container).setVisibility(View.VISIBLE);
        final BaseTransientBottomBar.Behavior behavior = new BaseTransientBottomBar.Behavior();
        behavior.setSwipeDirection(BaseTransientBottomBar.Behavior.SWIPE_DIRECTION_END_TO_START);
        // LENGTH_INDEFINITE keeps the bar up until it is swiped away end-to-start or dismissed in
        // code, so every close path must call dismiss.
        miniPlayerBar = Snackbar.make(findViewById(R.id.standby_container), "", Snackbar.LENGTH_INDEFINITE).setBehavior(behavior);


        miniPlayerBar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(final Snackbar transientBottomBar, final int event) {
                super.onDismissed(transientBottomBar, event);

                // Runs for every dismissal, whether by swipe, in code or on session end, so hiding
                // the container and removing the NowID-keyed preference always happen; the stop
                // logic below runs only on a swipe.
                findViewById(R.id.standby_container).setVisibility(View.GONE);
                pref.getEditor().remove(NowIDClient.getInstance().getNowId()).apply();
                if(event == Snackbar.Callback.DISMISS_EVENT_SWIPE)
                {
                    // Modes 23 and 24 go to the else branch, which reuses the stop button's
                    // confirm dialog. Mode 25 stops casting here, and any other mode only hides
                    // the bar.
                    if(resumeMode != 23 && resumeMode != 24)
                    {
                        if(resumeMode == 25)
                        {
                            final DataModels.NPXGetVodMoreOptionVodModel vod = AppUtil
                                    .getBundleViaJson(bundle, "checkout_vod",
                                            DataModels.NPXGetVodMoreOptionVodModel.class);

                            final DataModels.NPXGetVodSeriesDetailDataModel vodSeries = AppUtil
                                    .getBundleViaJson(bundle, "checkout_vod_series",
                                            DataModels.NPXGetVodSeriesDetailDataModel.class);

                            // Computed before stopPlayer, while the playback state it checks is
                            // still in place.
                            final boolean showRating = MediaPlayerHelper.getInstance().isShowingSkipEnd(A_Root2.this, resumeMode, vod, vodSeries);
                            MediaPlayerHelper.getInstance().stopPlayer(OnDemandUtil.isMasterVideo(vod) && ChromecastHelper.getInstance().isPrimaryContentPlaying(), A_Root2.this, showRating);
                            ChromecastHelper.getInstance().stopCasting();

                            // After stopping, playerType 3 with a checkout_ve key sends player
                            // action 7 with the VOD id as Action_Data, and playerType 2 or 4
                            // reports the end of VOD playback with the next season when checkout
                            // data has one. An empty VOD id sends nothing.
                            if(MediaPlayerHelper.playerType == 3 && bundle.containsKey("checkout_ve"))
                            {
                                final String veContentId = bundle.getString("checkout_vod_id", "");
                                if(!TextUtils.isEmpty(veContentId))
                                {
                                    bundle.putString("Action_Data", veContentId);
                                    NavigationHelper.sendActionForPlayer(7, bundle);
                                }
                            }
                            else if(MediaPlayerHelper.playerType == 2 || MediaPlayerHelper.playerType == 4)
                            {
                                DataModels.NPXGetVodSeriesDetailDataModel nextVodSeries = null;
                                if(checkoutLiveData.getValue() != null && checkoutLiveData.getValue().getInput() != null)
                                    nextVodSeries = checkoutLiveData.getValue().getInput().getNextSeason();
                                NavigationHelper.sendVODPlaybackEnd(A_Root2.this, resumeMode, vod, vodSeries, nextVodSeries);
                            }
                        }
                    }
                    else
                    {
                        // The bar is already gone at this point; the set-top box is stopped only
                        // if the user confirms the dialog that this click opens.
                        content.findViewById(R.id.btn_stop_cast).performClick();
                    }
                }
            }
        });

        content.findViewById(R.id.btn_stop_cast).setVisibility(View.VISIBLE);
        // The branch taken depends on resumeMode; any mode other than 23, 24 or 25 leaves the stop
        // button visible with its layout defaults and no click listener.
        if(resumeMode == 23 || resumeMode == 24)
        {
            ((ImageView) content.findViewById(R.id.btn_stop_cast)).setImageResource(R.drawable.ic_tv_box_connected);
            ((TextView) content.findViewById(R.id.tv_device)).setText(getString(R.string.cast_tv_casting));
            content.findViewById(R.id.btn_stop_cast).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    DialogHelper.showStopCastConfirmDialog(
                            A_Root2.this,
                            castTitle,
                            isTVOnly, new M_APICallback<Boolean>() {
                                @Override
                                public void completion(final boolean is_offline, final boolean is_fail, final Boolean response)
                                {
                                    // The stop key is sent only on confirmation; cancelling leaves
                                    // the bar open when it was opened from the button, since the
                                    // panel is not closed.
                                    if(response)
                                    {
                                        // The result of the key send is ignored, and the panel
                                        // closes and the playing data is cleared at once without
                                        // waiting for it.
                                        STBRemoteUtil.getSharedInstance().sendKey(NMAFSTBCompanionLegacy.Keycode.RCSTOP.getValue(), new M_APICallback<Object>() {
                                            @Override
                                            public void completion(boolean is_offline, boolean is_fail, Object response) {

                                            }
                                        });
                                        checkAndCloseSwipePanel();
                                        MediaPlayerHelper.clearPlayingData();
                                    }
                                }
                            }).show();
                }
            });
        }
        else if(resumeMode == 25)
        {
            // Registers the session listener again, because the checkAndCloseSwipePanel call at
            // the start of showMinimizeStandby removed it while the cast was connected.
            ChromecastHelper.getInstance().initSessionManager(this, sessionManagerListener);
            // If no remote media client exists yet, no end-of-stream watcher is added for this
            // bar, and only the swipe path reports the end of playback.
            if(ChromecastHelper.getInstance().getRemoteMediaClient() != null)
            {
                // A new status listener replaces the previous one each time a mode 25 bar is built,
                // as long as a remote media client exists at that moment.
                if(castStatusListener != null)
                    ChromecastHelper.getInstance().getRemoteMediaClient().removeListener(castStatusListener);
                castStatusListener = new RemoteMediaClient.Listener() {
                    @Override
                    public void onStatusUpdated() {

                        final RemoteMediaClient remoteMediaClient = ChromecastHelper.getInstance().getRemoteMediaClient();
                        if(ChromecastHelper.getInstance().isCastConnected() && remoteMediaClient != null)
                        {

                            if(remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED)
                            {
                                // Both values are truncated to whole seconds before they are
                                // compared; for example, a position of 3,599,400 ms and a duration
                                // of 3,599,900 ms both give 3599 and count as the end, while
                                // 3,598,999 ms gives 3598 and does not.
                                final int second = (int) Math.floor(TimeUnit.MILLISECONDS.toSeconds(remoteMediaClient.getApproximateStreamPosition()));
                                final int totalSecond = (int) Math.floor(TimeUnit.MILLISECONDS.toSeconds(remoteMediaClient.getStreamDuration()));

                                Log.d("onStatusUpdated",   second+"/"+totalSecond);

                                // The cast stream has reached its end
                                if(second == totalSecond)
                                {
                                    if(MediaPlayerHelper.playerType == 3 && bundle.containsKey("checkout_ve"))
                                    {
                                        final String veContentId = bundle.getString("checkout_vod_id", "");
                                        if(!TextUtils.isEmpty(veContentId))
                                        {
                                            bundle.putString("Action_Data", veContentId);
                                            NavigationHelper.sendActionForPlayer(7, bundle);
                                        }
                                    }
                                    else if(MediaPlayerHelper.playerType == 2 || MediaPlayerHelper.playerType == 4)
                                    {
                                        // Unlike the swipe path, the VOD and series here come from
                                        // checkoutLiveData rather than from the bundle, and
                                        // nothing is sent when that data is missing.
                                        if(checkoutLiveData.getValue() != null && checkoutLiveData.getValue().getInput() != null)
                                            NavigationHelper.sendVODPlaybackEnd(A_Root2.this, resumeMode, checkoutLiveData.getValue().getInput().getVod(), checkoutLiveData.getValue().getInput().getVodSeries(), checkoutLiveData.getValue().getInput().getNextSeason());
                                    }

                                }
                            }

                        }
                    }

                    @Override
                    public void onMetadataUpdated() {

                    }

                    @Override
                    public void onQueueStatusUpdated() {

                    }

                    @Override
                    public void onPreloadStatusUpdated() {

                    }

                    @Override
                    public void onSendingRemoteMediaRequest() {

                    }

                    @Override
                    public void onAdBreakStatusUpdated() {

                    }
                };
                ChromecastHelper.getInstance().getRemoteMediaClient().addListener(castStatusListener);
            }
            ((MediaRouteButton)findViewById(R.id.real_mediabtn)).setRouteSelector(ChromecastHelper.getInstance().getMediaRouteSelector());
            ((ImageView) content.findViewById(R.id.btn_stop_cast)).setImageResource(R.drawable.ic_chromecast_connected);
            ((TextView) content.findViewById(R.id.tv_device)).setText(String.format(getString(R.string.cast_chromecasting), ChromecastHelper.getInstance().getConnectedDeviceName()));
            // Opens the cast route dialog through the hidden MediaRouteButton, whose route
            // selector is set just above.
            content.findViewById(R.id.btn_stop_cast).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mediaRouterBtnClick();
                }
            });
        }

        // The Snackbar's own layout is reused: it is widened to full width and given zero padding
        // so the inflated content fills it edge to edge.
        final Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) miniPlayerBar.getView();
        snackBarView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackBarView.setPadding(0, 0, 0, 0);
        // Index 0 places the content before the Snackbar's built-in text and action views.
        snackBarView.addView(content, 0);

        ((TextView) content.findViewById(R.id.tv_prog_name)).setText(castTitle);

        // Expands back to the full player instead of closing playback.
        final View closeBtn = content.findViewById(R.id.btn_minimise_standby);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The flag, bookmark and playing data are set before the player activity starts so
                // it can read them. The session listener is removed first, so later session events
                // no longer reach this activity's bar cleanup.
                MediaPlayerHelper.backToPlayer = true;
                minimizeUpdateBookmark(bundle);
                ChromecastHelper.getInstance().removeSessionManagerListener(sessionManagerListener);
                MediaPlayerHelper.setPlayingData(bundle);
                NavigationHelper.startActivityForResult(A_Root2.this, A_MediaPlayer.class, "F_MediaPlayer", 300, null);

                isShowingMiniPlayer = false;
                // Dismissing here is not a swipe, so onDismissed only hides the container, and
                // nulling the field stops later code from reusing the old bar.
                miniPlayerBar.dismiss();
                miniPlayerBar = null;
            }
        });

    }

    /**
     * Pushes the current cast position as a bookmark, but only while primary content is casting
     * and the bundle has both a resume mode and a VOD. Any exception is swallowed, so a failed
     * bookmark never stops the bar from closing.
     */
    private void minimizeUpdateBookmark(final Bundle bundle) {
        try {
            if(bundle != null)
            {
                if(ChromecastHelper.getInstance().isPrimaryContentPlaying())
                {
                    if(bundle.containsKey("checkout_resume") && bundle.containsKey("checkout_vod")) {


                        // The resume mode comes from the bundle passed in, but the VOD and series
                        // are read from MediaPlayerHelper's current playing data.
                        final int resumeMode = AppUtil.getBundleViaJson(bundle, "checkout_resume", Integer.class);
                        final DataModels.NPXGetVodMoreOptionVodModel vod = AppUtil
                                .getBundleViaJson(MediaPlayerHelper.getPlayingData(), "checkout_vod",
                                        DataModels.NPXGetVodMoreOptionVodModel.class);
                        final DataModels.NPXGetVodSeriesDetailDataModel vodSeries = AppUtil
                                .getBundleViaJson(MediaPlayerHelper.getPlayingData(), "checkout_vod_series",
                                        DataModels.NPXGetVodSeriesDetailDataModel.class);

                        final boolean showRating = MediaPlayerHelper.getInstance().isShowingSkipEnd(this, resumeMode, vod, vodSeries);
                        ChromecastHelper.getInstance().updateBookmark_Casting(showRating, null);
                    }
                }
            }
        }catch (Exception e)
        {

        }

    }

    /**
     * Single teardown path for the mini-player: it saves the bookmark, detaches the cast session
     * listener and player observer, resets the shared flags, reloads bookmarks on a checkout
     * fragment, and dismisses the bar. It is safe to call when no bar is showing.
     */
    @Override
    public void checkAndCloseSwipePanel()
    {
        // Runs first, while the playing data that it reads is still set.
        minimizeUpdateBookmark(MediaPlayerHelper.getPlayingData());
        // The session listener is removed only while a cast is connected; otherwise it stays
        // registered.
        if (ChromecastHelper.getInstance().isCastConnected()) {
            ChromecastHelper.getInstance().removeSessionManagerListener(sessionManagerListener);
        }
        MediaPlayerHelper.getInstance().deleteObserver(this);
        MediaPlayerHelper.backToPlayer = false;
        isShowingMiniPlayer = false;

        // Reloads the visible checkout fragment's bookmarks so the new position from the update
        // above shows up.
        if (!TextUtils.isEmpty(currentFrag))
        {
            final FragmentManager fm = getSupportFragmentManager();
            final Fragment frag = fm.findFragmentByTag(currentFrag);
            if (frag instanceof BaseCheckoutFragment)
                ((BaseCheckoutFragment) frag).reloadBookmarks(true);
        }
        // dismiss runs only for a bar that is on screen, but the reference is cleared either way.
        if (miniPlayerBar != null)
        {
            if (miniPlayerBar.isShown())
                miniPlayerBar.dismiss();
            miniPlayerBar = null;
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Clears player state only when getPlayerKey returns -1; any other value leaves the
        // observer and playing data alone.
        if (NavigationHelper.getPlayerKey() == -1)
        {
            MediaPlayerHelper.getInstance().deleteObserver(this);
            MediaPlayerHelper.clearPlayingData();
        }
        // Resets the three catalog filter flags to false and removes the session-scoped keys,
        // including the one keyed by the current NowID.
        if (pref != null) {
            pref.putBool("downloadable_only", false);
            pref.putBool("subscribed_only", false);
            pref.putBool("app_playable_only", false);
            pref.remove(NowIDClient.getInstance().getNowId());
            pref.remove("result_code");
            pref.remove("request_code");
            pref.remove("result_data");
            pref.remove("login_profile");
        }
        UserHelper.getInstance().clear();
        final RemoteMediaClient remoteMediaClient = ChromecastHelper.getInstance().getRemoteMediaClient();
        // Removes the status listener so the RemoteMediaClient, which lives in ChromecastHelper
        // beyond this activity, stops calling into it.
        if (castStatusListener != null && remoteMediaClient != null)
            remoteMediaClient.removeListener(castStatusListener);
    }

    @Override
    public void onBackPressed()
    {
        // The retry marker is read and cleared before the offline check, so a press swallowed by
        // the offline popup also ends any retry in progress.
        final boolean isRetry = backRetryPending;
        backRetryPending = false;
        if (NavigationHelper.chkAndShowOfflinePopup())
            return;

        // TimerTask is a Runnable, and View.postDelayed runs it on the UI thread 100 ms later;
        // fragment work and the Handler created inside therefore use the main looper.
        TimerTask checkBackTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    final FragmentManager fm = getSupportFragmentManager();
                    final Fragment frag = fm.findFragmentByTag(currentFrag);
                    if (frag instanceof BaseFragment) {
                        // The fragment gets first say; a true result means it handled the press
                        // and nothing else happens.
                        if (!((BaseFragment) frag).onBackPressed()) {
                            // With earlier fragments saved, the last one is shown again and
                            // popped, and the superclass back handling runs even when that
                            // fragment's tag is empty or not found.
                            if (oldFrags.size() > 0) {
                                String fragName = oldFrags.get(oldFrags.size() - 1);
                                if (!TextUtils.isEmpty(fragName)) {
                                    Fragment f = fm.findFragmentByTag(fragName);
                                    if (f != null) {
                                        fm.beginTransaction().show(f).commit();
                                        currentFrag = fragName;
                                        oldFrags.remove(oldFrags.size() - 1);
                                    }
                                }

                                A_Root2.super.onBackPressed();
                            } else {
                                // A second press within 2 seconds of the first exits; the first
                                // press only shows the quit toast and arms the flag.
                                if (doubleBackToExitPressedOnce) {
                                    if (exitToast != null)
                                        exitToast.cancel();

                                    // The application-ready and NMAF flags are cleared before
                                    // finish, so the next launch initializes again.
                                    NPXApplication.s_ready = false;
                                    isNMAFInitialized = false;

                                    finish();
                                    PICSHelper.shouldCheckPICSPrompt = false;
                                } else {
                                    doubleBackToExitPressedOnce = true;
                                    exitToast = Toast.makeText(A_Root2.this, A_Root2.this.getString(R.string.quit_msg), Toast.LENGTH_SHORT);
                                    exitToast.show();

                                    // Disarms the exit flag 2000 ms after the first press, closing
                                    // the double-press window.
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            doubleBackToExitPressedOnce = false;
                                        }
                                    }, 2000);
                                }
                            }
                        }
                    }
                }catch (IllegalStateException e)
                {
                    // An IllegalStateException from the fragment work schedules retryOnBackPressed
                    // one second later. Trace with the budget of 4: each failed retry spends one
                    // count and calls onBackPressed again, so at most five onBackPressed and five
                    // retryOnBackPressed attempts run before the chain stops.
                    TimerTask checkRetryBackTask = new TimerTask() {
                        @Override
                        public void run() {
                            NSLog.w("retry onBackPressed");
                            // Sets the retry budget, on a new back press only, that
                            // retryOnBackPressed's own failure path counts down before it calls
                            // onBackPressed again.
                            if (!isRetry)
                                backRetryCount = 4;
                            retryOnBackPressed();
                        }
                    };
                    fl_container.postDelayed(checkRetryBackTask, 1000);
                }

            }
        };
        fl_container.postDelayed(checkBackTask, 100);

    }

    /**
     * Repeats the back handling of onBackPressed without the double-press exit. Its own
     * IllegalStateException path feeds back into onBackPressed while backRetryCount stays above
     * zero.
     */
    private void retryOnBackPressed()
    {
        // While the offline popup is shown, the retry does nothing and the chain ends.
        boolean showingAppOnly = NavigationHelper.chkAndShowOfflinePopup();
        if (showingAppOnly)
        {}
        else {
            try {
                final FragmentManager fm = getSupportFragmentManager();
                final Fragment frag = fm.findFragmentByTag(currentFrag);
                if (frag instanceof BaseFragment) {
                    if (!((BaseFragment) frag).onBackPressed()) {

                        // Unlike onBackPressed, an empty oldFrags list here goes straight to the
                        // superclass back handling instead of the double-press exit.
                        if (oldFrags.size() > 0) {
                            String fragName = oldFrags.get(oldFrags.size() - 1);
                            if (!TextUtils.isEmpty(fragName)) {
                                Fragment f = fm.findFragmentByTag(fragName);
                                if (f != null) {
                                    fm.beginTransaction().show(f).commit();
                                    currentFrag = fragName;
                                    oldFrags.remove(oldFrags.size() - 1);
                                }
                            }
                        }

                        A_Root2.super.onBackPressed();
                    }
                }
            } catch (IllegalStateException e) {
                TimerTask checkRetryBackTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The budget reaching zero ends the retry chain silently.
                        if (backRetryCount <= 0)
                            return;
                        backRetryCount--;
                        NSLog.w("retry onBackPressed");
                        backRetryPending = true;
                        // Sets backRetryPending first, so onBackPressed treats the call as a retry
                        // and does not reset backRetryCount to 4.
                        onBackPressed();
                    }
                };
                fl_container.postDelayed(checkRetryBackTask, 1000);
            }
        }
    }

    /**
     * Skips work while paused. When online it fetches channel options before refreshing fragments;
     * when offline it refreshes them at once.
     */
    @Override
    protected void refreshUI(final boolean isConfigChanged) {

        if (isPaused)
            return;
        if (AppUtil.isNetworkConnected(this)) {
            // Genres are replaced only on a successful, non-null response, but fragments are
            // refreshed in every case so a failed call does not leave the screen stale.
            apiManager.guideGetChannelOptions((is_offline, is_fail, response) -> {
                if (!is_offline && !is_fail && response != null)
                    UserHelper.getInstance().setGenreGroup(response.genres);

                updateFragments(isConfigChanged);
            });
        } else {
            updateFragments(isConfigChanged);
        }
    }

    /**
     * Shows F_Root on the first load; after that it refreshes whichever fragment is current. It
     * does nothing when dontLoad is set or getPlayerKey returns a value other than -1.
     */
    public void updateFragments(final boolean isConfigChanged) {

        if (dontLoad || NavigationHelper.getPlayerKey() != -1)
            return;

        // A null currentFrag marks the first load; a key_url extra, if present, is passed to
        // F_Root in its bundle.
        if (currentFrag == null) {
            Bundle bundle = null;

            if (getIntent() != null) {
                String stringExtra = getIntent().getStringExtra("key_url");
                if (!TextUtils.isEmpty(stringExtra)) {
                    bundle = new Bundle();
                    bundle.putString("key_url", stringExtra);
                }

                // The extra is removed, even when empty, so later loads do not open the same link
                // again and onResume can re-enable picture-in-picture.
                this.getIntent().removeExtra("key_url");
            }

            showFragment(F_Root.class, bundle, "Root", false);

            firstLoading = false;
        } else {
            // The Root refresh is skipped while activityResultRequestCode is 1010 or 1001, and the
            // other branch refreshes the current fragment directly. The code is reset to -1 at the
            // end, so the skip applies to one call only.
            if ("Root".equals(currentFrag) && (activityResultRequestCode != 1010 && activityResultRequestCode != 1001)) {
                // firstLoading is still true here only if the first-load branch has not run in
                // this instance, and then one call without a configuration change is skipped.
                if (firstLoading && !isConfigChanged) {
                    firstLoading = false;
                    return;
                } else
                    firstLoading = false;

                final F_Root frag = ((F_Root) getSupportFragmentManager().findFragmentByTag("Root"));
                if (frag != null) {
                    frag.updateProfileIcon();
                    if (frag.willShowFrag != null) {
                        // A fragment queued on F_Root is shown now, and the queue is cleared so it
                        // shows once.
                        frag.showFragment(frag.willShowFrag, frag.willShowFragBundle);

                        frag.willShowFrag = null;
                        frag.willShowFragBundle = null;
                    } else {
                        // F_Remote, F_MyNow and F_Discover need a logged-in, FSA-bound user;
                        // otherwise the landing fragment replaces them.
                        if ((F_Remote.class.equals(frag.getCurrent()) || F_MyNow.class.equals(frag.getCurrent()) || F_Discover.class.equals(frag.getCurrent())) && (!NowIDClient.getInstance().isLoggedIn() || !NowIDClient.getInstance().isFSABound()))
                            frag.showFragment(F_Landing.class, null);
                        else {
                            final Fragment f = getSupportFragmentManager().findFragmentByTag(currentFrag);
                            if (f != null) {
                                if (isConfigChanged) {
                                    // On a configuration change, detaching and then reattaching in
                                    // two commits rebuilds the fragment's view for the new
                                    // configuration. commitAllowingStateLoss keeps the calls from
                                    // throwing after the state has been saved.
                                    FragmentTransaction detachTransaction = getSupportFragmentManager().beginTransaction().detach(f);
                                    FragmentTransaction attechTransaction = getSupportFragmentManager().beginTransaction().attach(f);
                                    detachTransaction.commitAllowingStateLoss();
                                    attechTransaction.commitAllowingStateLoss();
                                } else {
                                    // Without a configuration change, onResume is called directly
                                    // so the fragment reloads its data without recreating its
                                    // view.
                                    f.onResume();
                                }
                            }
                        }
                    }
                }
            } else {
                final Fragment f = getSupportFragmentManager().findFragmentByTag(currentFrag);
                if (f != null) {
                    if (isConfigChanged) {
                        FragmentTransaction detachTransaction = getSupportFragmentManager().beginTransaction().detach(f);
                        FragmentTransaction attechTransaction = getSupportFragmentManager().beginTransaction().attach(f);
                        detachTransaction.commitAllowingStateLoss();
                        attechTransaction.commitAllowingStateLoss();
                    } else {
                        f.onResume();
                    }
                }
            }
        }

        activityResultRequestCode = -1;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dontLoad) {
            return;
        }

        // Unregistered only when onResume registered it, since both return early on dontLoad.
        LocalBroadcastManager.getInstance(NPXApplication.getInstance()).unregisterReceiver(taskChangeReceiver);
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (dontLoad) {
            return;
        }

        // The receiver delivers picture-in-picture actions through onActivityTaskChanged.
        LocalBroadcastManager.getInstance(NPXApplication.getInstance()).registerReceiver((taskChangeReceiver),
                new IntentFilter("com.obmemex.nowplayer.PIP_ACTION_FILTER"));

        // Picture-in-picture stays off while a deep link is pending or the mini-player bar is up.
        boolean enablePIP = TextUtils.isEmpty(this.getIntent().getStringExtra("key_url")) && !isShowingMiniPlayer;
        bringPlayerToFront(enablePIP);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


    }

    public boolean isDontLoad() {
        return dontLoad;
    }

    /**
     * Shows the session-expired dialog when the observed player reports an expiry in either the
     * foreground or the background; the names are matched ignoring case, and any argument that is
     * not a String is ignored.
     */
    @Override
    public void update(final Observable o, final Object arg) {
        if (arg instanceof String) {
            String actionName = (String) arg;
            if ("PLAYER_EXPIRY_FOREGROUND".equalsIgnoreCase(actionName) || "PLAYER_EXPIRY_BACKGROUND".equalsIgnoreCase(actionName)) {
                sessionExpiredDialog();
            }
        }
    }

    public MediaRouteButton getMediaRouterBtn()
    {
        return findViewById(R.id.real_mediabtn);
    }

    /**
     * Logs the device-page event only when a cast is already connected; the click opens the
     * MediaRouteButton's dialog, which lists devices or controls the current route.
     */
    public void mediaRouterBtnClick()
    {
        final MediaRouteButton mediaRouteButton = getMediaRouterBtn();
        if (mediaRouteButton != null)
        {
            if(ChromecastHelper.getInstance().isCastConnected())
                LoggingHelper.INSTANCE.gtmLogEvent("casting_select_cast_device_page");

            mediaRouteButton.performClick();
        }
    }

    /**
     * The current fragment sees each key event first when it implements KeyHandlerInterface; the
     * event goes on to the activity only when the fragment returns false.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (currentFrag != null)
        {
            final FragmentManager fm = getSupportFragmentManager();
            final Fragment frag = fm.findFragmentByTag(currentFrag);
            if(frag instanceof KeyHandlerInterface)
            {
                if(!((KeyHandlerInterface) frag).dispatchKeyEvent(event))
                    return super.dispatchKeyEvent(event);
                else
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Handles actions from the task-change broadcast: 2 closes the mini-player, 1 brings the
     * player activity forward, 12 clears the back stack and reloads fragments with a fixed
     * key_url, and 3 opens the activity named in Action_Data. Any other action goes to the
     * superclass.
     */
    @Override
    public void onActivityTaskChanged(Context context, int action, Bundle bundle)
    {
        switch (action)
        {
            case 2:
                checkAndCloseSwipePanel();
                break;
            case 1:
                // REORDER_TO_FRONT brings an existing A_MediaPlayer forward when one is in the
                // task.
                startActivity(new Intent(A_Root2.this, A_MediaPlayer.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case 12:
                // The back stack is cleared before the key_url extra is set, and
                // updateFragments(false) then acts on the current fragment state.
                clearBackStack();
                getIntent().putExtra("key_url", "nowplayerapp://panda");
                updateFragments(false);
                break;
            case 3:
                if(bundle != null)
                {
                    final String action_data = bundle.getString("Action_Data");
                    if(!TextUtils.isEmpty(action_data))
                    {
                        final F_Root frag = ((F_Root) getSupportFragmentManager().findFragmentByTag("Root"));
                        if(frag != null)
                        {
                            // Opening another activity while the bar is up first asks the user;
                            // gotoActivity runs only when they confirm.
                            if(isShowingMiniPlayer)
                            {
                                DialogHelper.showAlert(A_Root2.this, "", getString(R.string.alert_close_mini_player), new String[]{getString(R.string.ok), getString(R.string.cancel)}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        // btn_1 is the first button, labelled OK; on it the bar
                                        // closes with its bookmark saved before navigation.
                                        if(which == R.id.btn_1)
                                        {
                                            checkAndCloseSwipePanel();
                                            gotoActivity(action_data);
                                            frag.closeDrawer();
                                        }

                                    }
                                });
                            }
                            else
                            {
                                gotoActivity(action_data);
                                frag.closeDrawer();
                            }
                        }
                    }
                }
                break;
            default:
                super.onActivityTaskChanged(context, action, bundle);
                break;
        }
    }
}
