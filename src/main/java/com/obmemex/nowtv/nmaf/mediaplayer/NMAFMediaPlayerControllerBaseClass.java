/*
 * Holds the state every player controller shares and turns its changes into framework events. A
 * subclass fills the playlist, moves currentItemIndex and calls changeStatus for each transition;
 * changeStatus alone decides which session event to publish and then tells the listener, while
 * reportError publishes failures. The accessors answer from that state, and getMovieLength, getPTS
 * and isPrimaryContentPlaying build on the subclass's engine methods.
 */
package com.obmemex.nowtv.nmaf.mediaplayer;

import android.app.Activity;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.widget.TextView;

import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The player controller's control surface and state: the playlist (target video, then the main
 * item), the playback status, and the listener that hears about both. The engine behind it is the
 * subclass's. Session changes are published through NMAFFramework as the NMAFMPC_EVENT_* events,
 * which the analytics module handles. Positions and durations are in milliseconds.
 */
public abstract class NMAFMediaPlayerControllerBaseClass {
    private static final String LOGTAG = NMAFMediaPlayerControllerBaseClass.class.getSimpleName();

    /**
     * Idle is only the starting value; every later status is set by a subclass through
     * changeStatus.
     */
    public enum StatusType { Idle, Preparing, Playing, Paused, Stopped, Ended }

    public enum InfoType { DurationChanged, SubtitleRetrieved, BitrateChanged, VastBegin, VastEnd, VastSkippableInSec }

    public enum FinishType { PlaybackEnded, PlaybackError, ConcurrentControlError, HackingDetected, UserStopped }

    public enum ScalingMode { Fit, Crop, Stretch }

    public static class NMAFMediaPlayerAudioTrackInfo {
        public String code;
        public String displayName;
    }

    public static class NMAFMediaPlayerQuality {
        /**
         * Bits per second, as the player reports it.
         */
        public double bitrate;
        public int width;
        public int height;
    }

    /** The subtitle languages offered (the JSON of NMAFMPCPARAM_SUBTITLE_CONFIG, see NMAFStreamDownloader). */
    public static class SubtitleConfig {
        public List<SubtitleConfigItem> subtitle;

        public static class SubtitleConfigItem {
            public String code;
            public String displayName;
        }
    }

    public static class PlaylistItem {
        public enum ItemType { Main, Slate, TargetVideo }

        private final ItemType type;
        private final String name;
        private final String url;
        private final int targetVideoSkipTime;

        public PlaylistItem(ItemType type, String name, String url, int targetVideoSkipTime) {
            this.type = type;
            this.name = name;
            this.url = url;
            this.targetVideoSkipTime = targetVideoSkipTime;
        }

        public ItemType getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        /** The target video's own URL; null for other items. */
        public String getTargetVideoUrl() {
            return type == ItemType.TargetVideo ? url : null;
        }

        /** Seconds after which a target video may be skipped; 0 when it may not. */
        public int getTargetVideoSkipTime() {
            return targetVideoSkipTime;
        }
    }

    /**
     * The listener may be null, and each call to it in these classes checks for that first.
     */
    public interface NMAFMediaPlayerStatusListener {
        void onBeforePrepare(NMAFMediaPlayerControllerBaseClass controller);
        void onPlaybackReady(PlaylistItem item);
        void onPlaybackStatusChanged(StatusType fromStatus, StatusType toStatus, PlaylistItem currentItem);
        void onPlaybackInformation(InfoType infoType, int info);
        void onPlaybackStreamingStatusChanged(int currentBufferedPercentage);
        void onPlaybackStreamDimensionChanged(int width, int height);
        void onPlaybackSwitchToNext(PlaylistItem nextItem);
        void onItemPlaybackFinished(PlaylistItem item, FinishType finishReason, Throwable error);
        void onPlaybackFinished(FinishType finishReason, Throwable error);
        void onExternalDisplayDetected();
    }

    protected final NMAFMediaPlayerStatusListener listener;
    protected final List<PlaylistItem> playlist = new ArrayList<>();
    /**
     * -1 until the first item loads, and getCurrentItem returns null until then.
     */
    protected int currentItemIndex = -1;
    protected StatusType statusType = StatusType.Idle;
    /**
     * Set by the subclass only when the last item finishes, and cleared again on each load.
     */
    protected boolean playbackEnded;
    /**
     * True from the first Playing until Stopped or Ended; it gates the pause and end events and
     * lets a later Playing start a new session.
     */
    protected boolean sessionStarted;

    protected NMAFMediaPlayerControllerBaseClass(NMAFMediaPlayerStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Scans every codec the device lists, skips encoders, and returns true at the first decoder
     * offering video/hevc, compared without case.
     */
    public static boolean isHEVCSupported() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                for (String type : info.getSupportedTypes()) {
                    if ("video/hevc".equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public abstract void play();
    public abstract void pause();
    public abstract void stop();
    public abstract void seek(int positionMs);
    public abstract long getDuration();
    public abstract long getCurrentPosition();
    public abstract double getRate();
    public abstract void setRate(double rate);
    public abstract NMAFMediaPlayerAudioTrackInfo[] getAudioTracks();
    public abstract NMAFMediaPlayerAudioTrackInfo getAudioTrack();
    public abstract void setAudioTrack(NMAFMediaPlayerAudioTrackInfo track);
    public abstract SubtitleConfig.SubtitleConfigItem[] getSubtitleList();
    public abstract SubtitleConfig.SubtitleConfigItem getSubtitle();
    public abstract void setSubtitle(SubtitleConfig.SubtitleConfigItem item);
    public abstract NMAFMediaPlayerQuality[] getQualities();
    public abstract NMAFMediaPlayerQuality getQuality();
    /** null returns to the automatic choice. */
    public abstract void setQuality(NMAFMediaPlayerQuality quality);
    public abstract boolean isABR();
    public abstract void setMaximumBitrate(int bitrate);
    public abstract void setShouldAutoPlay(boolean autoPlay);
    public abstract void setAllowExternalPlayback(boolean allow);
    public abstract ScalingMode getScalingMode();
    public abstract void enableDebugOverlay();
    public abstract TextView getSubtitleTextView();
    /** The engine's player object; null once released. */
    public abstract Object getMediaPlayer();
    public abstract void detechFromParentLayout();
    public abstract void playNextItem();
    public abstract void onActivityPaused(Activity activity);
    public abstract void onActivityResumed(Activity activity);
    public abstract void onActivityDestroyed(Activity activity);

    /** The length of the current item in milliseconds, as a seek bar takes it. */
    public int getMovieLength() {
        // The cast to int wraps for durations above Integer.MAX_VALUE ms, about 596 hours.
        return (int) getDuration();
    }

    /** The presentation time of the frame shown, in milliseconds. */
    public long getPTS() {
        return getCurrentPosition();
    }

    public StatusType getStatusType() {
        return statusType;
    }

    public PlaylistItem getCurrentItem() {
        return currentItemIndex >= 0 && currentItemIndex < playlist.size() ? playlist.get(currentItemIndex) : null;
    }

    public int getCurrentItemIndex() {
        return currentItemIndex;
    }

    public boolean isLastItem() {
        // With an empty playlist and index -1 this is also true, since size minus one is -1.
        return currentItemIndex == playlist.size() - 1;
    }

    public boolean isPrimaryContentPlaying() {
        // Throws once the subclass has released its player; an index with no item counts as
        // primary content.
        if (getMediaPlayer() == null) {
            throw new IllegalStateException("The player is released");
        }
        PlaylistItem item = getCurrentItem();
        return statusType == StatusType.Playing && (item == null || item.getType() == PlaylistItem.ItemType.Main);
    }

    public boolean isPlaybackEnded() {
        return playbackEnded;
    }

    protected void changeStatus(StatusType to) {
        StatusType from = statusType;
        // An unchanged status returns early, so neither events nor listener calls repeat.
        if (from == to) {
            return;
        }
        statusType = to;
        Log.i(LOGTAG, "Status " + from + " -> " + to);
        // The branches are checked in order: the first Playing publishes START_SESSION with this
        // controller in the bundle; a later Paused to Playing publishes RESUME; Paused publishes
        // PAUSE; Stopped or Ended publishes END and resets the flag. Preparing to Playing for a
        // second item publishes nothing, since the session is already started and it does not
        // leave Paused.
        if (to == StatusType.Playing && !sessionStarted) {
            sessionStarted = true;
            HashMap<String, Object> bundle = new HashMap<>();
            bundle.put("playerController", this);
            publish("NMAFMPC_EVENT_START_SESSION", bundle);
        } else if (to == StatusType.Playing && from == StatusType.Paused) {
            publish("NMAFMPC_EVENT_RESUME_SESSION", null);
        } else if (to == StatusType.Paused && sessionStarted) {
            publish("NMAFMPC_EVENT_PAUSE_SESSION", null);
        } else if ((to == StatusType.Stopped || to == StatusType.Ended) && sessionStarted) {
            sessionStarted = false;
            publish("NMAFMPC_EVENT_END_SESSION", null);
        }
        if (listener != null) {
            listener.onPlaybackStatusChanged(from, to, getCurrentItem());
        }
    }

    /**
     * Publishes the error under the key NMAF_Exception without changing the status.
     */
    protected void reportError(NMAFBaseModule.NMAFException error) {
        HashMap<String, Object> bundle = new HashMap<>();
        bundle.put("NMAF_Exception", error);
        publish("NMAFMPC_EVENT_REPORT_ERROR", bundle);
    }

    private static void publish(String event, HashMap<String, Object> bundle) {
        // Every event goes through the framework's shared instance, with a null bundle when there
        // is no payload.
        NMAFFramework.getSharedInstance().publishEvent(event, bundle);
    }
}
