package com.valnolio.inthegametv.utils

import android.content.Context
import com.bumptech.glide.Glide

object ImageUtils {

    /**
     * Loads the image into the image cache, so it shows without delay later.
     */
    fun Context.loadImage(url: String) {
        Glide.with(this).load(url).preload()
    }
}
