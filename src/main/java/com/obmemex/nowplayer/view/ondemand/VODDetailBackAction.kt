package com.obmemex.nowplayer.view.ondemand

/*
 * OnBackClick event handle
 * Forwards the click to the activity's back press
 */
class VODDetailBackAction(private val detail: VODDetail2) : () -> Unit {
    override fun invoke() {
        // Goes through the host activity, so its back handling decides what closes.
        detail.requireActivity().onBackPressed()
    }
}
