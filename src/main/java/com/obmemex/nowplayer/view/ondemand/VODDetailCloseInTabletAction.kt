package com.obmemex.nowplayer.view.ondemand

/*
 * OnCloseClick event handle
 * Closes the detail in tablet layout
 */
class VODDetailCloseInTabletAction(private val detail: VODDetail2) : () -> Unit {
    override fun invoke() {
        // All closing logic lives in the detail; this only forwards the click.
        detail.closeInTablet()
    }
}
