package com.telvanex.voplayer;

/**
 * A subtitle track of the stream, as the engine lists them.
 */
public class VOSubtitleTrack {
}
