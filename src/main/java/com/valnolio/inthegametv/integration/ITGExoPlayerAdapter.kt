/*
 * Connects an ExoPlayer StyledPlayerView to the adapter layer, adding view handling on top of
 * ITGBaseExoPlayerAdapter. When DeviceUtils.isMobile reports a mobile device, construction
 * installs a controller-visibility listener that tells the delegate whether the controls are
 * shown. release swaps it for an empty listener on the same kind of device. setVideoFitMode
 * records the prior resize mode for restoreVideoFitMode, and the view is only weakly referenced.
 */
package com.valnolio.inthegametv.integration

import android.view.View
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.valnolio.inthegametv.utils.DeviceUtils
import java.lang.ref.WeakReference

class ITGExoPlayerAdapter(playerView: StyledPlayerView?, delegate: WeakReference<ITGBasePlayerAdapter.ITGBasePlayerAdapterDelegate?> = WeakReference(null)) : ITGBaseExoPlayerAdapter(delegate), Player.Listener {
    private val playerView: WeakReference<StyledPlayerView?>
    private var prevResizeMode: Int? = null
    /**
     * Assigned only on mobile and only when a view was given; otherwise it stays null.
     */
    private var visibilityListener: StyledPlayerView.ControllerVisibilityListener? = null

    init {
        this.playerView = WeakReference<StyledPlayerView?>(playerView)
        playerView?.let { playerView ->
            if (DeviceUtils.isMobile(playerView.context)) {
                visibilityListener = StyledPlayerView.ControllerVisibilityListener {
                    // VISIBLE maps to true, and every other visibility value maps to false.
                    getDelegate().get()?.onControlsVisibilityChanged(it == View.VISIBLE)
                }.also {
                    playerView.setControllerVisibilityListener(it)
                }
            }
        }
    }

    override fun release() {
        super.release()
        playerView.get()?.let { playerView ->
            if (DeviceUtils.isMobile(playerView.context)) {
                // Replaces the adapter's listener, so later visibility changes no longer reach the
                // delegate.
                playerView.setControllerVisibilityListener(StyledPlayerView.ControllerVisibilityListener { })
            }
        }
    }

    override val isControllerFullyVisible: Boolean
        get() {
            return playerView.get()?.isControllerFullyVisible ?: false
        }

    override val videoView: View?
        get() = playerView.get()

    override fun restoreVideoFitMode() {
        prevResizeMode?.let { playerView.get()?.resizeMode = it }
    }

    override fun setVideoFitMode(fit: Boolean) {
        // If the view is gone, it returns before touching prevResizeMode, so an earlier saved mode
        // survives.
        val playerView = this.playerView.get() ?: return
        prevResizeMode = playerView.resizeMode
        // FILL stretches the video to the view's bounds, ignoring its aspect ratio.
        playerView.resizeMode = if (fit) AspectRatioFrameLayout.RESIZE_MODE_FIT else AspectRatioFrameLayout.RESIZE_MODE_FILL
    }
}
