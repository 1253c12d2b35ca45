/*
 * Forwards broadcasts to an ActivityTaskChangeCallback: each intent that has extras has its action
 * code read, and the code is passed on with the whole extras bundle.
 */
package com.obmemex.nowplayer.controller.BroadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class ActivityTaskChangeReceiver() : BroadcastReceiver() {
    lateinit var callback: ActivityTaskChangeCallback

    constructor(_callback: ActivityTaskChangeCallback) : this() {
        this.callback = _callback
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("ActivityTaskChange", "onReceive()")

        intent?.extras?.let {
            // Bundle.getInt returns 0 when the key is missing, and 0 matches no action constant.
            val action: Int = it.getInt(ActivityTaskChangeCallback.PIP_ACTION)

            callback.onActivityTaskChanged(context, action, it)
        }
    }

}
