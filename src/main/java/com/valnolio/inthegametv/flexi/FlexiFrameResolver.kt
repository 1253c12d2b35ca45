package com.valnolio.inthegametv.flexi

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Picks the frame of a frame-animated element for a playback time.
 */
class FlexiFrameResolver {

    /**
     * frameCount frames, each shown for frameDurationMs.
     */
    @Parcelize
    data class Manifest(
        val frameCount: Int,
        val frameDurationMs: Long
    ) : Parcelable

    /**
     * The frame index at timeMs, looping.
     */
    fun frameAt(manifest: Manifest, timeMs: Long): Int =
        if (manifest.frameCount <= 0 || manifest.frameDurationMs <= 0) 0
        else ((timeMs / manifest.frameDurationMs) % manifest.frameCount).toInt()
}
