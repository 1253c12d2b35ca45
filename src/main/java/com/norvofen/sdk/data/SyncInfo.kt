/*
 * Immutable pair of a Long delta and a Float accuracy, both zero by default.
 */
package com.norvofen.sdk.data

data class SyncInfo(val delta: Long = 0, val accuracy: Float = 0f)
