/*
 * Adapts VODDetail2.gotoSearchPage into a plain (String) -> Unit function value.
 */
package com.obmemex.nowplayer.view.ondemand

internal class GotoSearchPageReference(val detail: VODDetail2) : (String) -> Unit {
    override fun invoke(searchTerm: String) = detail.gotoSearchPage(searchTerm)
}
