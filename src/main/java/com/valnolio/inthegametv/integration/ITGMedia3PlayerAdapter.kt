/*
 * Wires an androidx.media3 PlayerView into the adapter layer on top of ITGBaseMedia3PlayerAdapter.
 * On devices DeviceUtils.isMobile treats as mobile, a controller-visibility listener forwards
 * shown or hidden controls to the delegate, and release later replaces it with a no-op listener.
 * setVideoFitMode remembers the prior resize mode so restoreVideoFitMode can reapply it. Because
 * the view is weakly held, a collected view makes these members fall back to null, false or no
 * action.
 */
package com.valnolio.inthegametv.integration

import android.view.View
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.valnolio.inthegametv.utils.DeviceUtils
import java.lang.ref.WeakReference

class ITGMedia3PlayerAdapter(playerView: PlayerView?, delegate: WeakReference<ITGBasePlayerAdapter.ITGBasePlayerAdapterDelegate?> = WeakReference(null)) : ITGBaseMedia3PlayerAdapter(delegate), Player.Listener {
    private val playerView: WeakReference<PlayerView?>
    private var prevResizeMode: Int? = null
    /**
     * Left null unless a view was supplied on a mobile device.
     */
    private var visibilityListener: PlayerView.ControllerVisibilityListener? = null

    init {
        this.playerView = WeakReference<PlayerView?>(playerView)
        playerView?.let { playerView ->
            if (DeviceUtils.isMobile(playerView.context)) {
                visibilityListener = PlayerView.ControllerVisibilityListener {
                    // Only View.VISIBLE counts as visible.
                    getDelegate().get()?.onControlsVisibilityChanged(it == View.VISIBLE)
                }.also {
                    playerView.setControllerVisibilityListener(it)
                }
            }
        }
    }

    override fun release() {
        // Runs the base release before detaching the view listener.
        super.release()
        playerView.get()?.let { playerView ->
            if (DeviceUtils.isMobile(playerView.context)) {
                // After this, visibility changes stop reaching the delegate.
                playerView.setControllerVisibilityListener(PlayerView.ControllerVisibilityListener { })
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
        // Does nothing if no fit mode was ever set or the view has been collected.
        prevResizeMode?.let { playerView.get()?.resizeMode = it }
    }

    override fun setVideoFitMode(fit: Boolean) {
        val playerView = this.playerView.get() ?: return
        // Saved on every call, so two calls in a row leave the first call's mode as the one to
        // restore.
        prevResizeMode = playerView.resizeMode
        playerView.resizeMode = if (fit) AspectRatioFrameLayout.RESIZE_MODE_FIT else AspectRatioFrameLayout.RESIZE_MODE_FILL
    }
}
