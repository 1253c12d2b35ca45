package com.valnolio.inthegametv.flexi.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Frame playback of an animated image (GIF): enabled, and at how many frames per second.
 */
@Parcelize
data class FlexiVideoMetadata(
    val enabled: Boolean?,
    val fps: Int?
) : Parcelable {
    companion object {
        val DEFAULT = FlexiVideoMetadata(false, null)
    }
}
