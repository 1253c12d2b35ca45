package com.obmemex.nowplayer.view.ondemand

/**
 * Function object that forwards a search term to detail.gotoSearchPage.
 */
internal class GotoSearchPageReference(val detail: VODDetail2) : (String) -> Unit {
    override fun invoke(p1: String) = detail.gotoSearchPage(p1)
}
