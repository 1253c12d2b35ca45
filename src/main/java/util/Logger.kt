/*
 * Writes error and info messages to Android's log under one fixed tag.
 */
package util

import android.util.Log

object Logger {
    private const val TAG = "SyncSdk"

    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    fun info(msg: String) {
        Log.i(TAG, msg)
    }
}
