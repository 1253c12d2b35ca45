package com.obmemex.nowplayer.view.ondemand

// Episode label types
object EpisodeTag {
    const val NONE: Int = -1 // To indicate that label is not needed

    /**
     * Label values run from 0 to 2. NONE is -1, so it never matches a label.
     */
    const val NEW: Int = 0
    const val FREE: Int = 1

    const val COMING_UP: Int = 2
}
