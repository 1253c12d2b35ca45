package com.valnolio.inthegametv.flexi

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Frame-animated elements: the manifest says how their frames run.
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
}
