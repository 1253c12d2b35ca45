package com.obmemex.nowplayer.player;

import android.view.KeyEvent;

/**
 * Handle view controller's key event
 */

public interface KeyHandlerInterface {

    /**
     * Same contract as the platform dispatchKeyEvent: return true when the event is consumed.
     */
    boolean dispatchKeyEvent(KeyEvent event);

}
