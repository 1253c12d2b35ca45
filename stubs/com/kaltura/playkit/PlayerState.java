// Stand-in for Kaltura PlayKit's PlayerState (com.kaltura.playkit:playkit, not served).
package com.kaltura.playkit;

public enum PlayerState {
    IDLE, LOADING, READY, BUFFERING, ERROR
}
