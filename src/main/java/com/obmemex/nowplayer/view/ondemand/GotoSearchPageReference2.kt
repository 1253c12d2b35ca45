/*
 * Wraps VODDetail2.gotoSearchPage as a (String) -> Unit, keeping the target detail private.
 */
package com.obmemex.nowplayer.view.ondemand

internal class GotoSearchPageReference2(private val detail: VODDetail2) : (String) -> Unit {
    override fun invoke(value: String) = detail.gotoSearchPage(value)
}
