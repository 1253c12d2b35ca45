/*
 * Gathers classification labels as companion string constants, each marked with Rank, whose source
 * retention means the mark is gone at runtime.
 */
package com.obmemex.nowplayer.controller

class Classification {

    companion object {

        @Retention(AnnotationRetention.SOURCE)
        annotation class Rank

        @Rank const val CL_R    = "R"
        @Rank const val CL_S    = "S"
        @Rank const val CL_A    = "A"
        /**
         * R/18 and R18 are kept as two constants, so an equality check against one will not match
         * the other.
         */
        @Rank const val CL_r18a = "R/18"
        @Rank const val CL_r18b = "R18"

        @Rank const val CL_1  = "I"
        @Rank const val CL_2A = "IIA"
        @Rank const val CL_2B = "IIB"
        @Rank const val CL_3  = "III"

        @Rank const val CL_M  = "M"
        @Rank const val CL_MP = "M+"
        @Rank const val CL_G  = "G"
        @Rank const val CL_15 = "15"
        @Rank const val CL_18 = "18"
        @Rank const val CL_PG = "PG"
        @Rank const val CL_C  = "C"
        @Rank const val CL_16 = "16"
        @Rank const val CL_12 = "12"
    }
}
