/*
 * Draws one cell of a recommendation grid from a list of recommended items. Indexes inside the
 * list show a VODCard, and indexes past the end show a blank box of the configured cell size.
 * Tapping a card tracks the item, may send a click event, logs a pixel event through detail, then
 * opens a detail page.
 */
package com.obmemex.nowplayer.view.ondemand

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels

internal class VodMoreLikeThisItem(
    private val items: List<DataModels.NPXMoreLikeThisRecommendationModel>,
    private val detail: VODDetail2,
    private val cellWidth: Int,
    private val cellHeight: Float,
) {

    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        // An index at or past items.size draws the placeholder, so the grid can ask for more cells
        // than there are items. With 3 items, indexes 0 to 2 draw cards and index 3 draws the
        // blank box.
        if (index < items.size) {
            val item = items[index]
            // The second argument is true only when the user is logged in and OnDemandUtil.isTrue
            // accepts item.isSubscribed.
            VODCard(
                npxColor.primary,
                NowIDClient.getInstance().isLoggedIn && OnDemandUtil.isTrue(item.isSubscribed),
                item.portraitImage,
                item.libraryLogo,
                item.title,
                item.libraryDisplayName,
            ) {
                items[index].trackItem()
                // TextUtils.isEmpty treats both null and "" as empty, so the click event is sent
                // only for items with a non-empty trackId.
                if (!TextUtils.isEmpty(item.trackId)) {
                    detail.apiManager.contentwiseItemClickEvent(item.id, item.type)
                }
                // Only the exact type "series" passes item.id in the fourth argument. Every other
                // type, including null, passes it in the third.
                if ("series" == item.type) {
                    detail.pixelLogForClickItem(
                        item,
                        "OnDemandSeriesDetailRecommendedClickRecommendedItem"
                    )
                    NPXUtil.defineAndOpenDetailPage(
                        detail.apiManager,
                        "",
                        "",
                        item.id
                    )
                } else {
                    detail.pixelLogForClickItem(
                        item,
                        "OnDemandProductDetailRecommendedClickRecommendedItem"
                    )
                    NPXUtil.defineAndOpenDetailPage(
                        detail.apiManager,
                        "",
                        item.id,
                        ""
                    )
                }
            }
        } else {
            // Empty placeholder cell, hidden from accessibility
            Box(
                Modifier
                    .clearAndSetSemantics {}
                    .width(cellWidth.dp)
                    .height(cellHeight.dp)
                    .background(color = npxColor.primary)
                    .padding(horizontal = 4.dp, vertical = 8.dp)
            )
        }
    }
}
