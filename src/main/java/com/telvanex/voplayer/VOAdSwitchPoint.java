package com.telvanex.voplayer;

/**
 * A point where the stream switches to or from an ad.
 */
public class VOAdSwitchPoint {
}
