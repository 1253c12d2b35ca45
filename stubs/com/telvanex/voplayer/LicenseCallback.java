// Stand-in for the vendor SDK's Cast sender state callback (no Cast device).
package com.telvanex.voplayer;

public class LicenseCallback {
    private int position = 0;
    private int seekableDuration = 0;
    private String[] customHeaders;
    private boolean live = false;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSeekableDuration(int duration) {
        seekableDuration = duration;
    }

    public void setCustomHeaders(String[] headers) {
        customHeaders = headers;
    }

    /** Takes the local player's state to hand over to the receiver. */
    public void updateState(double position, VOAudioTrack[] audioTracks, String audioLanguage,
            VOSubtitleTrack[] subtitleTracks, String licenseUrl, boolean live) {
        this.position = (int) position;
        this.live = live;
    }
}
