/*
 * Reads the active network from ConnectivityManager on each broadcast and hands the result, with
 * the received intent, to the callback given at construction.
 */
package com.obmemex.nowplayer.controller.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Passes each connectivity change to its callback: whether a network is connected and its type
 * (ConnectivityManager.TYPE_*, -1 without one).
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final NetworkChangeCallback callback;

    public NetworkChangeReceiver(NetworkChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as not connected, giving type -1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean isConnected = info != null && info.isConnected();
        // info.getType() runs only when connected, so info is non-null there.
        callback.onConnectionChanged(isConnected, isConnected ? info.getType() : -1, intent);
    }
}
