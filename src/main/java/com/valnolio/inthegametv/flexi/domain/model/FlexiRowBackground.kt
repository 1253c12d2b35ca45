/*
 * A row's background, turned into a colour drawable; its image and frames are not used for that.
 */
package com.valnolio.inthegametv.flexi.domain.model

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.valnolio.inthegametv.utils.adjustAlpha
import com.valnolio.inthegametv.utils.parseHexColorSafely

data class FlexiRowBackground(
    val classId: String?,
    val image: String?,
    val color: String?,
    val opacity: String?,
    val frames: FlexiVideoMetadata?
) {
    /**
     * The colour with the opacity (0..1) applied; transparent without a colour.
     */
    fun toBackground(): Drawable? {
        val color = color.parseHexColorSafely() ?: Color.TRANSPARENT
        // A missing or non-numeric opacity counts as 1f: "abc" gives 1f, while "0.5" gives 0.5f.
        return ColorDrawable(adjustAlpha(color, opacity?.toFloatOrNull() ?: 1f))
    }
}
