package com.obmemex.nowplayer.controller.BroadcastReceiver;

import android.content.Intent;

/**
 * Network Change Callback, Interface for Notifying Network Connection Change across the App
 *
 */
public interface NetworkChangeCallback {
    /**
     * Receives the new connection state, the booleanType value and the intent for each connection
     * change.
     */
    void onConnectionChanged(boolean isConnected, int booleanType, Intent intent);
}
