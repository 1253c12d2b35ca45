// Stand-in for Kaltura PlayKit's Player interface (com.kaltura.playkit:playkit, not served): the members the ITG adapter calls.
package com.kaltura.playkit;

import android.view.View;

import com.kaltura.playkit.player.PKAspectRatioResizeMode;

public interface Player {
    View getView();

    long getCurrentPosition();

    long getDuration();

    void play();

    void pause();

    boolean isPlaying();

    void seekTo(long position);

    void setVolume(float volume);

    void updateSurfaceAspectRatioResizeMode(PKAspectRatioResizeMode resizeMode);

    <E extends PKEvent> void addListener(Object groupId, Class<E> type, PKEvent.Listener<E> listener);

    void removeListeners(Object groupId);
}
