package com.obmemex.nowtv.nmaf.mediaplayer.analytics;

import com.bitmovin.analytics.api.CustomData;

/**
 * What the player analytics report of one item: its id (channel or episode), its title and the
 * custom data slots.
 */
public class NMAFMPAPlayerItem {
    public final String videoId;
    public final String title;
    public final CustomData customData;

    public NMAFMPAPlayerItem(String videoId, String title, CustomData customData) {
        this.videoId = videoId;
        this.title = title;
        this.customData = customData;
    }
}
