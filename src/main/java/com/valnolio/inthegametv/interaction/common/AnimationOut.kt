package com.valnolio.inthegametv.interaction.common

enum class AnimationOut {
    NONE, FADE, SLIDE_LEFT, SLIDE_RIGHT, SLIDE_TOP, SLIDE_BOTTOM;

    companion object {
        val defaultAnimation: AnimationOut = FADE

        /**
         * Names are matched ignoring case; null or an unknown name gives null.
         */
        fun asAnimationOut(name: String?): AnimationOut? =
            values().firstOrNull { it.name.equals(name, true) }
    }
}
