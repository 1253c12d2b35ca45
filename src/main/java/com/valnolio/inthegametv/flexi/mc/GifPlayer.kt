/*
 * Glide loads the URL as an animated GIF straight into the view.
 */
package com.valnolio.inthegametv.flexi.mc

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Plays animated GIF elements.
 */
class GifPlayer {
    fun play(view: ImageView, url: String) {
        Glide.with(view).asGif().load(url).into(view)
    }
}
