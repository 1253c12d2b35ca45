// Stand-in for Bitmovin's PlayerView (com.bitmovin.player:player, not served): a view holding the player, its scaling mode and UI visibility.
package com.bitmovin.player

import android.content.Context
import android.widget.FrameLayout
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.ui.ScalingMode

open class PlayerView(context: Context, var player: Player?) : FrameLayout(context) {
    var scalingMode: ScalingMode = ScalingMode.Fit

    var isUiVisible: Boolean = false
}
