package com.wt.sdk

import android.util.Log

/**
 * Writes the text to the SDK's log tag.
 */
fun String.log() {
    Log.d("WtSdk", this)
}
