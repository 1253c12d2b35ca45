package com.telvanex.voplayer;

/**
 * An audio track of the stream, as the engine lists them.
 */
public class VOAudioTrack {
}
