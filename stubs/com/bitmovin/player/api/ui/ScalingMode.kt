// Stand-in for Bitmovin's ScalingMode (com.bitmovin.player:player, not served).
package com.bitmovin.player.api.ui

enum class ScalingMode {
    Fit, Stretch, Zoom
}
