/*
 * A parcelable element background: image, colour, opacity as text, and optional frame playback for
 * animated images.
 */
package com.valnolio.inthegametv.flexi.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FlexiBackground(
    val classId: String?,
    val image: String?,
    val color: String?,
    val opacity: String?,
    val frames: FlexiVideoMetadata?
) : Parcelable
