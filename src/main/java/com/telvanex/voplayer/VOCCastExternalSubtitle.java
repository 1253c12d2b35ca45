package com.telvanex.voplayer;

/**
 * An external subtitle handed to the Cast receiver.
 */
public class VOCCastExternalSubtitle {
}
