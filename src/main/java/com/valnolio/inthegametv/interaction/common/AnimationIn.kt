package com.valnolio.inthegametv.interaction.common

enum class AnimationIn {
    NONE, FADE, SLIDE_LEFT, SLIDE_RIGHT, SLIDE_TOP, SLIDE_BOTTOM;

    companion object {
        val defaultAnimation: AnimationIn = FADE

        /**
         * Names are matched ignoring case; null or an unknown name gives null.
         */
        fun asAnimationIn(name: String?): AnimationIn? =
            values().firstOrNull { it.name.equals(name, true) }
    }
}
