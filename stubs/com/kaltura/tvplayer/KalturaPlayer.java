// Stand-in for Kaltura's KalturaPlayer (com.kaltura.player:tvplayer, not served): a player without media that keeps its play state and position and sends the events.
package com.kaltura.tvplayer;

import android.os.SystemClock;
import android.view.View;

import com.kaltura.playkit.PKEvent;
import com.kaltura.playkit.PlayerEvent;
import com.kaltura.playkit.PlayerState;
import com.kaltura.playkit.player.PKAspectRatioResizeMode;

import java.util.ArrayList;
import java.util.List;

public class KalturaPlayer {
    private static class Registration {
        final Object groupId;
        final Class<?> type;
        final PKEvent.Listener<PKEvent> listener;

        Registration(Object groupId, Class<?> type, PKEvent.Listener<PKEvent> listener) {
            this.groupId = groupId;
            this.type = type;
            this.listener = listener;
        }
    }

    private final View playerView;
    private final long duration;
    private final List<Registration> registrations = new ArrayList<>();
    private PlayerState state = PlayerState.IDLE;
    private boolean playing;
    private long position;
    private long playingSince;
    private float volume = 1f;
    private PKAspectRatioResizeMode resizeMode = PKAspectRatioResizeMode.fit;

    public KalturaPlayer(View playerView, long duration) {
        this.playerView = playerView;
        this.duration = duration;
    }

    public View getPlayerView() {
        return playerView;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Playing past the duration only clamps the position: playing stays true and no end event is
     * sent, where PlayKit sends ended.
     */
    public long getCurrentPosition() {
        long now = playing ? position + SystemClock.uptimeMillis() - playingSince : position;
        return Math.min(now, duration);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Events go out at once on the caller's thread, with no loading or buffering step as in
     * PlayKit.
     */
    public void play() {
        if (playing) return;
        send(new PlayerEvent.Play());
        if (state != PlayerState.READY) {
            PlayerState old = state;
            state = PlayerState.READY;
            send(new PlayerEvent.StateChanged(state, old));
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        send(new PlayerEvent.Playing());
    }

    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        send(new PlayerEvent.Pause());
    }

    /**
     * Only Seeked is sent, at once; PlayKit sends a seeking event first.
     */
    public void seekTo(long position) {
        this.position = Math.max(0, Math.min(position, duration));
        playingSince = SystemClock.uptimeMillis();
        send(new PlayerEvent.Seeked());
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void updateSurfaceAspectRatioResizeMode(PKAspectRatioResizeMode resizeMode) {
        this.resizeMode = resizeMode;
    }

    @SuppressWarnings("unchecked")
    public <E extends PKEvent> void addListener(Object groupId, Class<E> type, PKEvent.Listener<E> listener) {
        registrations.add(new Registration(groupId, type, (PKEvent.Listener<PKEvent>) (PKEvent.Listener<?>) listener));
    }

    public void removeListeners(Object groupId) {
        registrations.removeIf(r -> r.groupId == groupId);
    }

    private void send(PKEvent event) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.type.isInstance(event)) r.listener.onEvent(event);
        }
    }
}
