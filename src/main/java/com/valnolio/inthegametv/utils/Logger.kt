package com.valnolio.inthegametv.utils

import android.util.Log

object Logger {
    var enabled = true

    fun d(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }

    /**
     * Error records (AutoVastErrorLog, SystemErrorLog) are written to the log at once.
     */
    fun quickLog(log: Any) {
        Log.e("ITG", log.toString())
    }
}
