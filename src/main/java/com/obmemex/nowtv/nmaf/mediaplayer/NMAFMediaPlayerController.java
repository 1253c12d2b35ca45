/*
 * Drives one Bitmovin Player session for a checkout result. The constructor stacks the player view
 * and a subtitle view in the given container, registers player event handlers, fills the base
 * class's playlist, chooses the local playlist server or the control proxy, and loads the first
 * item. From then on the player's events run the flow: Ready seeks and reports the item,
 * PlaybackFinished advances through the playlist, and Error or a concurrency failure goes to
 * finish, which unloads the source and releases the proxy and the server. Every status change goes
 * through the base class's changeStatus, and onActivityDestroyed releases everything, leaving the
 * player and view null.
 */
package com.obmemex.nowtv.nmaf.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bitmovin.player.PlayerView;
import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.advertising.AdSource;
import com.bitmovin.player.api.advertising.AdSourceType;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.media.AudioTrack;
import com.bitmovin.player.api.media.SubtitleTrack;
import com.bitmovin.player.api.media.VideoQuality;
import com.bitmovin.player.api.source.SourceConfig;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloader.NMAFStreamDownloadItemImpl;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Plays a checkout result with the Bitmovin player: the checkout's VAST pre-roll ad and the
 * target video first when it names them, then the main stream from the bookmark on. A downloaded item is played from its
 * files through NMAFMediaPlayerPlaylistServer. An online item holds a concurrency token through
 * the bootstrapper's control proxy while it plays; losing it ends playback with
 * ConcurrentControlError.
 */
public class NMAFMediaPlayerController extends NMAFMediaPlayerControllerBaseClass {
    private static final String LOGTAG = NMAFMediaPlayerController.class.getSimpleName();

    /**
     * The checkout result, read by the constructor and by onReady for the bookmark; an
     * NMAFCheckoutLocalDataImpl marks a downloaded item.
     */
    private final BasicCheckoutModels.NMAFCheckoutDataImpl checkoutData;
    /**
     * Defaults to true, so no external-display check runs unless setAllowExternalPlayback(false)
     * is called before an item is ready.
     */
    private boolean allowExternalPlayback = true;
    /**
     * Null after onActivityDestroyed; the playback methods check for that, while the track,
     * subtitle and quality methods use it directly.
     */
    private Player player;
    private PlayerView playerView;
    private final TextView subtitleTextView;
    private TextView debugOverlay;
    /**
     * Set only for downloaded items and nulled once stopped; while it is set, loadItem rewrites
     * URLs to it, and the constructor then schedules no VAST ad.
     */
    private NMAFMediaPlayerPlaylistServer playlistServer;
    /**
     * Set only when the reflective instantiation in startControlProxy succeeds; while null, play,
     * pause and stop skip all token handling.
     */
    private NMAFBaseModule.ControlProxyInterface controlProxy;
    /**
     * Read in onReady: true starts playback as soon as an item is ready, false leaves it Paused.
     */
    private boolean shouldAutoPlay;
    /**
     * Remembers across an activity pause whether playback was running, so onActivityResumed
     * restarts only what it paused itself.
     */
    private boolean resumeOnActivityResume;
    /**
     * Kept only for the debug overlay; the player holds the limit that is actually applied.
     */
    private int maximumBitrate;

    public NMAFMediaPlayerController(Activity activity, FrameLayout container, BasicCheckoutModels.NMAFCheckoutDataImpl checkoutData, boolean showPlaDialog, NMAFMediaPlayerStatusListener listener) {
        super(listener);
        this.checkoutData = checkoutData;

        // The player view fills the container; the subtitle view is added after it, so FrameLayout
        // draws it on top, centred at the bottom.
        player = Player.create(activity);
        playerView = new PlayerView(activity, player);
        container.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        subtitleTextView = new TextView(activity);
        subtitleTextView.setTextColor(Color.WHITE);
        container.addView(subtitleTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        // Playing and Paused map straight to base statuses; the remaining statuses are set by this
        // class's own methods.
        player.on(PlayerEvent.Ready.class, event -> onReady());
        player.on(PlayerEvent.Playing.class, event -> changeStatus(StatusType.Playing));
        player.on(PlayerEvent.Paused.class, event -> changeStatus(StatusType.Paused));
        player.on(PlayerEvent.TimeChanged.class, event -> updateDebugOverlay());
        // The new bitrate goes to the listener as an int, together with the new frame size.
        player.on(PlayerEvent.VideoPlaybackQualityChanged.class, event -> {
            if (listener != null) {
                listener.onPlaybackInformation(InfoType.BitrateChanged, event.getBitrate());
                listener.onPlaybackStreamDimensionChanged(event.getWidth(), event.getHeight());
            }
        });
        player.on(PlayerEvent.PlaybackFinished.class, event -> onItemFinished());
        // Ad duration and skip offset are cast to int, dropping any fraction before the listener
        // sees them.
        player.on(PlayerEvent.AdStarted.class, event -> {
            if (listener != null) {
                listener.onPlaybackInformation(InfoType.VastBegin, (int) event.getDuration());
                listener.onPlaybackInformation(InfoType.VastSkippableInSec, (int) event.getSkipOffset());
            }
        });
        // Both the natural end of the ad and a skip report VastEnd.
        player.on(PlayerEvent.AdFinished.class, event -> vastEnded());
        player.on(PlayerEvent.AdSkipped.class, event -> vastEnded());
        // An ad failure is only logged; the status stays as it is and no finish or error event
        // follows.
        player.on(PlayerEvent.AdError.class, event -> Log.w(LOGTAG, "VAST not played: " + event.getMessage()));
        // Any player error ends the session: the player's code becomes the NMAFException code, and
        // its message is wrapped in an IOException as the cause.
        player.on(PlayerEvent.Error.class, event -> finish(FinishType.PlaybackError,
                new NMAFBaseModule.NMAFException(event.getCode(), "PLAYBACK_ERROR", new IOException(event.getMessage()))));

        BasicCheckoutModels.GetVideoURLBaseOutputModel response = checkoutData.checkoutResponse;
        // A target video, when named, goes first with skip time 0, so index 0 is then the target
        // video and index 1 the main item.
        if (!TextUtils.isEmpty(response.targetVideo)) {
            playlist.add(new PlaylistItem(PlaylistItem.ItemType.TargetVideo, "targetVideo", response.targetVideo, 0));
        }
        // The main item always follows, named by the product id and using only the first adaptive
        // HLS URL.
        playlist.add(new PlaylistItem(PlaylistItem.ItemType.Main, checkoutData.productId, response.asset.hls.adaptive[0], 0));

        // A downloaded item is served by a local playlist server rooted at its base path. An
        // online item gets a control proxy only when the response carries a token and module 1 is
        // a bootstrapper; otherwise it plays with neither.
        if (checkoutData instanceof BasicCheckoutModels.NMAFCheckoutLocalDataImpl) {
            NMAFStreamDownloadItemImpl item = (NMAFStreamDownloadItemImpl) ((BasicCheckoutModels.NMAFCheckoutLocalDataImpl) checkoutData).downloadItem;
            playlistServer = new NMAFMediaPlayerPlaylistServer(new File(item.basePath));
        } else if (!TextUtils.isEmpty(response.token) && NMAFFramework.getModuleInstance(1) instanceof NMAFBaseModule.BootstrapperInterface) {
            startControlProxy((NMAFBaseModule.BootstrapperInterface) NMAFFramework.getModuleInstance(1));
        }

        // The listener is called before the first load, so settings it applies, such as auto-play
        // or a bitrate limit, are in place by the first Ready.
        if (listener != null) {
            listener.onBeforePrepare(this);
        }
        loadItem(0);
        // The pre-roll is scheduled only for online playback, after the first source load, and its
        // URL is resolved with serverUrl like the playlist URLs.
        if (playlistServer == null && !TextUtils.isEmpty(response.vast)) {
            player.scheduleAd(new AdItem("pre", new AdSource(AdSourceType.Bitmovin, NMAFNetworking.serverUrl(response.vast))));
        }
    }

    /**
     * Shared by AdFinished and AdSkipped; a target video reports its own VastEnd in onItemFinished
     * and skipVAST.
     */
    private void vastEnded() {
        if (listener != null) {
            listener.onPlaybackInformation(InfoType.VastEnd, 0);
        }
    }

    /**
     * Builds the proxy from the class the bootstrapper suggests, gives it the checkout data and
     * the callbacks, and only then calls acquire. If instantiation fails, the error is logged and
     * playback goes on with no proxy.
     */
    private void startControlProxy(NMAFBaseModule.BootstrapperInterface bootstrapper) {
        try {
            controlProxy = (NMAFBaseModule.ControlProxyInterface) bootstrapper.suggestClass(4).newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            Log.e(LOGTAG, "No control proxy", ex);
            return;
        }
        controlProxy.initialize(checkoutData, new NMAFBaseModule.ControlProxyCallback() {
            @Override
            public void terminated() {
                Log.i(LOGTAG, "Control proxy terminated");
            }

            @Override
            public void concurrentTokenAcquired() {
                Log.i(LOGTAG, "Concurrent token acquired");
            }

            @Override
            public void concurrentError(String errorCode) {
                // Losing the token ends playback through finish, which also terminates this proxy
                // and nulls the field.
                finish(FinishType.ConcurrentControlError, new NMAFBaseModule.NMAFException(3, errorCode));
            }
        });
        controlProxy.acquire();
    }

    private void loadItem(int index) {
        // The index is set before Preparing is reported, so the listener receives the new item
        // with the status change. The stored URL is rewritten to the local server for downloads,
        // or resolved with serverUrl otherwise.
        currentItemIndex = index;
        playbackEnded = false;
        changeStatus(StatusType.Preparing);
        String url = getCurrentItem().getUrl();
        url = playlistServer != null ? playlistServer.localUrl(url) : NMAFNetworking.serverUrl(url);
        Log.i(LOGTAG, "Loading " + url);
        player.load(SourceConfig.fromUrl(url));
    }

    private void onReady() {
        PlaylistItem item = getCurrentItem();
        // The bookmark applies only to the main item and only when positive; it goes to
        // player.seek unconverted, whereas seek(int) first divides milliseconds by 1000.
        if (item.getType() == PlaylistItem.ItemType.Main && checkoutData.checkoutResponse.bookmark > 0) {
            player.seek(checkoutData.checkoutResponse.bookmark);
        }
        if (listener != null) {
            listener.onPlaybackReady(item);
            // Duration is reported in milliseconds through getDuration; the subtitle figure is the
            // number of available tracks.
            listener.onPlaybackInformation(InfoType.DurationChanged, (int) getDuration());
            listener.onPlaybackInformation(InfoType.SubtitleRetrieved, player.getAvailableSubtitles().size());
            // A target video is announced like a VAST ad, with its skip time taken from the
            // playlist item.
            if (item.getType() == PlaylistItem.ItemType.TargetVideo) {
                listener.onPlaybackInformation(InfoType.VastBegin, 0);
                listener.onPlaybackInformation(InfoType.VastSkippableInSec, item.getTargetVideoSkipTime());
            }
        }
        DisplayManager displays = (DisplayManager) playerView.getContext().getSystemService(Context.DISPLAY_SERVICE);
        // The presentation-display check runs only when external playback is disallowed; the
        // listener is told, but nothing here stops playback.
        if (!allowExternalPlayback && listener != null && displays != null
                && displays.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0) {
            listener.onExternalDisplayDetected();
        }
        // Without auto-play the item waits as Paused, so a later play() also resumes the control
        // proxy, since play() does that whenever the status is Paused.
        if (shouldAutoPlay) {
            player.play();
        } else {
            changeStatus(StatusType.Paused);
        }
    }

    /**
     * Reports the end of the item, then either ends the session or loads the next item. With a
     * target video and the main item, finishing index 0 loads index 1; finishing index 1 sets
     * playbackEnded and Ended, and Ended publishes the end of the session.
     */
    private void onItemFinished() {
        PlaylistItem item = getCurrentItem();
        if (listener != null) {
            listener.onItemPlaybackFinished(item, FinishType.PlaybackEnded, null);
            if (item.getType() == PlaylistItem.ItemType.TargetVideo) {
                listener.onPlaybackInformation(InfoType.VastEnd, 0);
            }
        }
        if (isLastItem()) {
            playbackEnded = true;
            changeStatus(StatusType.Ended);
            if (listener != null) {
                listener.onPlaybackFinished(FinishType.PlaybackEnded, null);
            }
        } else {
            playNextItem();
        }
    }

    /** Ends playback for a reason other than the end of the last item. */
    private void finish(FinishType reason, NMAFBaseModule.NMAFException error) {
        // The error is published before any teardown; the proxy and server fields are then nulled,
        // so a later finish or stop skips them.
        Log.e(LOGTAG, "Playback finished: " + reason, error);
        reportError(error);
        if (player != null) {
            player.unload();
        }
        if (controlProxy != null) {
            controlProxy.terminate();
            controlProxy = null;
        }
        if (playlistServer != null) {
            playlistServer.stop();
            playlistServer = null;
        }
        // Stopped is set before the listener calls, so they see the stopped status, and the base
        // class has already ended any started session.
        changeStatus(StatusType.Stopped);
        if (listener != null) {
            listener.onItemPlaybackFinished(getCurrentItem(), reason, error);
            listener.onPlaybackFinished(reason, error);
        }
    }

    /** Skips the VAST ad playing (once its skip offset has passed) or the target video. */
    public void skipVAST() {
        // A scheduled ad that is playing takes priority, and its AdSkipped event reports VastEnd.
        // A target video reports VastEnd here and then moves on to the main item.
        PlaylistItem item = getCurrentItem();
        if (player != null && player.isAd()) {
            player.skipAd();
        } else if (item != null && item.getType() == PlaylistItem.ItemType.TargetVideo) {
            if (listener != null) {
                listener.onPlaybackInformation(InfoType.VastEnd, 0);
            }
            playNextItem();
        }
    }

    @Override
    public void playNextItem() {
        // Does nothing on the last item; otherwise the listener hears of the next item before it
        // is loaded.
        if (currentItemIndex + 1 < playlist.size()) {
            if (listener != null) {
                listener.onPlaybackSwitchToNext(playlist.get(currentItemIndex + 1));
            }
            loadItem(currentItemIndex + 1);
        }
    }

    @Override
    public void play() {
        if (player != null) {
            // The proxy resumes only when leaving Paused, so a play() during Preparing or Playing
            // does not touch it.
            if (controlProxy != null && statusType == StatusType.Paused) {
                controlProxy.resumeForPlaying();
            }
            player.play();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
            // The proxy is told of every pause, even when playback is already paused.
            if (controlProxy != null) {
                controlProxy.pauseForPlaying();
            }
        }
    }

    @Override
    public void stop() {
        // Unlike finish, stop reports no error and calls neither finish callback; the status
        // becomes Stopped only while a player exists.
        if (player != null) {
            player.unload();
            changeStatus(StatusType.Stopped);
        }
        if (controlProxy != null) {
            controlProxy.terminate();
            controlProxy = null;
        }
        if (playlistServer != null) {
            playlistServer.stop();
            playlistServer = null;
        }
    }

    @Override
    public void seek(int positionMs) {
        if (player != null) {
            // Converts milliseconds to the player's seconds, so 90500 becomes 90.5.
            player.seek(positionMs / 1000.0);
        }
    }

    @Override
    public long getDuration() {
        // Converts seconds to milliseconds and truncates, so 12.3456 s gives 12345; returns 0 once
        // released.
        return player == null ? 0 : (long) (player.getDuration() * 1000);
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : (long) (player.getCurrentTime() * 1000);
    }

    @Override
    public double getRate() {
        // Reports 1, normal speed, once the player is released.
        return player == null ? 1 : player.getPlaybackSpeed();
    }

    @Override
    public void setRate(double rate) {
        if (player != null) {
            player.setPlaybackSpeed((float) rate);
        }
    }

    /**
     * The player's track id becomes the code and its label the displayName; a null track maps to
     * null.
     */
    private static NMAFMediaPlayerAudioTrackInfo audioTrackInfo(AudioTrack track) {
        if (track == null) {
            return null;
        }
        NMAFMediaPlayerAudioTrackInfo info = new NMAFMediaPlayerAudioTrackInfo();
        info.code = track.getId();
        info.displayName = track.getLabel();
        return info;
    }

    @Override
    public NMAFMediaPlayerAudioTrackInfo[] getAudioTracks() {
        // Reads the player directly, so this must not be called after onActivityDestroyed.
        List<AudioTrack> tracks = player.getAvailableAudio();
        NMAFMediaPlayerAudioTrackInfo[] infos = new NMAFMediaPlayerAudioTrackInfo[tracks.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = audioTrackInfo(tracks.get(i));
        }
        return infos;
    }

    @Override
    public NMAFMediaPlayerAudioTrackInfo getAudioTrack() {
        return audioTrackInfo(player.getAudio());
    }

    @Override
    public void setAudioTrack(NMAFMediaPlayerAudioTrackInfo track) {
        // The track is selected by its code, the player id that getAudioTracks stored there.
        player.setAudio(track.code);
    }

    private static SubtitleConfig.SubtitleConfigItem subtitleItem(SubtitleTrack track) {
        if (track == null) {
            return null;
        }
        SubtitleConfig.SubtitleConfigItem item = new SubtitleConfig.SubtitleConfigItem();
        item.code = track.getId();
        item.displayName = track.getLabel();
        return item;
    }

    @Override
    public SubtitleConfig.SubtitleConfigItem[] getSubtitleList() {
        List<SubtitleTrack> tracks = player.getAvailableSubtitles();
        SubtitleConfig.SubtitleConfigItem[] items = new SubtitleConfig.SubtitleConfigItem[tracks.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = subtitleItem(tracks.get(i));
        }
        return items;
    }

    @Override
    public SubtitleConfig.SubtitleConfigItem getSubtitle() {
        return subtitleItem(player.getSubtitle());
    }

    /** null turns subtitles off. */
    @Override
    public void setSubtitle(SubtitleConfig.SubtitleConfigItem item) {
        // The text view is hidden along with the track and shown again for any non-null item.
        player.setSubtitle(item == null ? null : item.code);
        subtitleTextView.setVisibility(item == null ? View.GONE : View.VISIBLE);
    }

    private static NMAFMediaPlayerQuality quality(VideoQuality videoQuality) {
        if (videoQuality == null) {
            return null;
        }
        NMAFMediaPlayerQuality quality = new NMAFMediaPlayerQuality();
        quality.bitrate = videoQuality.getBitrate();
        quality.width = videoQuality.getWidth();
        quality.height = videoQuality.getHeight();
        return quality;
    }

    @Override
    public NMAFMediaPlayerQuality[] getQualities() {
        List<VideoQuality> qualities = player.getAvailableVideoQualities();
        NMAFMediaPlayerQuality[] result = new NMAFMediaPlayerQuality[qualities.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = quality(qualities.get(i));
        }
        return result;
    }

    @Override
    public NMAFMediaPlayerQuality getQuality() {
        return quality(player.getVideoQuality());
    }

    /**
     * True until setQuality finds a matching quality, and true again after any call that matches
     * none.
     */
    private boolean abr = true;

    @Override
    public void setQuality(NMAFMediaPlayerQuality quality) {
        String id = null;
        if (quality != null) {
            // Matches on bitrate, cast to int, and on height; width is ignored, and with several
            // matches the last one wins. For example, 3000000.0 bps at height 720 selects the
            // quality with bitrate 3000000 and height 720.
            for (VideoQuality q : player.getAvailableVideoQualities()) {
                if (q.getBitrate() == (int) quality.bitrate && q.getHeight() == quality.height) {
                    id = q.getId();
                }
            }
        }
        // A null or unmatched request passes null to the player and counts as automatic selection.
        abr = id == null;
        player.setVideoQuality(id);
    }

    @Override
    public boolean isABR() {
        return abr;
    }

    /** 0 lifts the limit. */
    @Override
    public void setMaximumBitrate(int bitrate) {
        // Stored even without a player, so the debug overlay can still show it.
        maximumBitrate = bitrate;
        if (player != null) {
            player.setMaxSelectableVideoBitrate(bitrate);
        }
    }

    @Override
    public void setShouldAutoPlay(boolean autoPlay) {
        shouldAutoPlay = autoPlay;
    }

    /** When not allowed, the listener hears of an external display as soon as an item is ready. */
    @Override
    public void setAllowExternalPlayback(boolean allow) {
        allowExternalPlayback = allow;
    }

    @Override
    public ScalingMode getScalingMode() {
        if (playerView == null) {
            return ScalingMode.Fit;
        }
        // Bitmovin's Zoom is reported as Crop; the default branch reports Fit for any other mode.
        switch (playerView.getScalingMode()) {
            case Zoom:
                return ScalingMode.Crop;
            case Stretch:
                return ScalingMode.Stretch;
            default:
                return ScalingMode.Fit;
        }
    }

    @Override
    public void enableDebugOverlay() {
        // The overlay is created only once and added to the player view's parent at the top left,
        // so the view must still be attached.
        if (debugOverlay == null && playerView != null) {
            debugOverlay = new TextView(playerView.getContext());
            debugOverlay.setTextColor(Color.YELLOW);
            ((ViewGroup) playerView.getParent()).addView(debugOverlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        // Refreshes at once; after that, each TimeChanged event refreshes it.
        updateDebugOverlay();
    }

    private void updateDebugOverlay() {
        if (debugOverlay != null && player != null) {
            NMAFMediaPlayerQuality quality = getQuality();
            // Shows the item URL, the status and position over duration in ms, then bitrate and
            // size when a quality is known; the limit is appended only when it is above 0.
            debugOverlay.setText(getCurrentItem().getUrl() + "\n" + statusType + " " + getCurrentPosition() + "/" + getDuration() + " ms"
                    + (quality == null ? "" : "\n" + (int) quality.bitrate + " bps " + quality.width + "x" + quality.height)
                    + (maximumBitrate > 0 ? " (max " + maximumBitrate + ")" : ""));
        }
    }

    @Override
    public TextView getSubtitleTextView() {
        // The controller only shows or hides this view in setSubtitle; it never sets its text.
        return subtitleTextView;
    }

    @Override
    public Object getMediaPlayer() {
        return player;
    }

    @Override
    public void detechFromParentLayout() {
        // Removes each view from whatever parent it has; the overlay is skipped when it was never
        // created.
        for (View view : new View[] { playerView, subtitleTextView, debugOverlay }) {
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only Playing counts; a Paused or Preparing item stays as it is when the activity
        // returns.
        resumeOnActivityResume = statusType == StatusType.Playing;
        if (resumeOnActivityResume) {
            pause();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The flag is cleared first, so one pause is undone by exactly one resume.
        if (resumeOnActivityResume) {
            resumeOnActivityResume = false;
            play();
        }
    }

    /** Ends the session and releases the player. */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // stop runs first, so the proxy and server are released while the player still exists;
        // nulling playerView afterwards makes getScalingMode return Fit and enableDebugOverlay do
        // nothing.
        stop();
        if (player != null) {
            player.destroy();
            player = null;
        }
        detechFromParentLayout();
        playerView = null;
    }
}
