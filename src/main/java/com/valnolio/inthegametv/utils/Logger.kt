package com.valnolio.inthegametv.utils

import android.util.Log

object Logger {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /**
     * Error records (AutoVastErrorLog, SystemErrorLog) are written to the log at once.
     */
    fun quickLog(log: Any) {
        Log.e("ITG", log.toString())
    }
}
