package com.telvanex.voplayer;

/**
 * One alternate (rendition) of the stream, as the engine lists them.
 */
public class VOAlternateInfo {
    private final int bitrate;

    public VOAlternateInfo(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getBitrate() {
        return bitrate;
    }
}
