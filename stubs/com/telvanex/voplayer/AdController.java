// Stand-in for the engine's ad and scrubbing-thumbnail controller (no ad server, no thumbnails decoded).
package com.telvanex.voplayer;

import android.graphics.Bitmap;

public class AdController {
    public enum AdState {
        NONE,
        AVAILABLE,
        PLAYING,
        COMPLETE
    }

    private final VOPlayer player;
    private final VOPlayer.ScrubbingConfiguration configuration;
    private final boolean started;
    private AdState state = AdState.NONE;
    private int timePosition = 0;
    private String thumbnailUrl;
    private VOPlayer.ScrubbingSpriteInfo spriteInfo;
    private boolean closeAdsPending = false;

    public AdController(VOPlayer player, VOPlayer.ScrubbingConfiguration configuration, boolean started) {
        this.player = player;
        this.configuration = configuration;
        this.started = started;
    }

    public AdState getState() {
        return state;
    }

    public int getTimePosition() {
        return timePosition;
    }

    public void setThumbnailUrl(String url, VOPlayer.ScrubbingSpriteInfo spriteInfo) {
        this.thumbnailUrl = url;
        this.spriteInfo = spriteInfo;
    }

    /** No thumbnails are decoded: there is no frame for any position. */
    public Bitmap getFrameAt(int pts) {
        return null;
    }

    public void setCloseAdsPending(boolean pending) {
        closeAdsPending = pending;
    }

    public void reset() {
        state = AdState.NONE;
        timePosition = 0;
        closeAdsPending = false;
    }

    public void dispose() {
        reset();
        thumbnailUrl = null;
        spriteInfo = null;
    }
}
