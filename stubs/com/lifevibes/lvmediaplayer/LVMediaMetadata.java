// Stand-in for the LifeVibes LVMediaMetadata (proprietary player engine): metadata of one media file.
package com.lifevibes.lvmediaplayer;

public class LVMediaMetadata {
    private final String mediaTitle;

    public LVMediaMetadata(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }
}
