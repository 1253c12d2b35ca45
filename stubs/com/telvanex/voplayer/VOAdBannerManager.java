// Stand-in for the vendor SDK's ad banner overlay (no ad server, shows nothing).
package com.telvanex.voplayer;

public class VOAdBannerManager {
    private final VOPlayer.AdBannerParameters parameters;
    private VOSurfaceView videoView;

    public VOAdBannerManager(VOPlayer.AdBannerParameters parameters) {
        this.parameters = parameters;
    }

    public void setVideoView(VOSurfaceView videoView) {
        this.videoView = videoView;
    }

    public void reset() {
        videoView = null;
    }
}
