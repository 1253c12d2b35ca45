/*
 * Holds a quality level and two Wi-Fi flags, and maps the level to a bandwidth cap.
 */
package com.obmemex.nowplayer.model

data class QualityProfile
    (var wifiOnly : Boolean = true, var bestQualityWifi : Boolean = true)
{
    // Negative stored values read back as 0, which is QUALITY_BEST.
    var qualityLevel : Int = 0
    get() { return if (field < 0) 0 else field }

    val bandWidthLimit : Int get() {
        return when (qualityLevel) {
            QUALITY_BEST -> return BANDWIDTH_UNLIMITED
            QUALITY_HIGH -> BANDWIDTH_HIGH
            // BANDWIDTH_LOW is a Float (1500000.0), so it is truncated to the Int 1500000.
            QUALITY_LOW -> BANDWIDTH_LOW.toInt()
            else -> BANDWIDTH_UNLIMITED
        }

    }

    companion object {
        const val QUALITY_BEST = 0
        const val QUALITY_HIGH = 1
        const val QUALITY_LOW = 2
        const val BANDWIDTH_UNLIMITED = 0
        const val BANDWIDTH_LOW = 1.5f * 1_000_000
        const val BANDWIDTH_HIGH = 10 * 1_000_000
    }
}
