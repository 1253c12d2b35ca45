/*
 * Renders one cell of a "you may also like" grid. Indices inside the item list show a VODCard
 * built from that item's fields. Indices past the end show an empty placeholder box sized to the
 * cell, so callers can request more cells than there are items. Clicking a card works in order: it
 * optionally sends a click event, logs a pixel event named for series or product, and then opens
 * the matching detail page through the shared apiManager.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels

/**
 * cellWidth and cellHeight are read as dp and only size the placeholder cell.
 */
internal class YouMayAlsoLikeItemContent(
    private val items: List<DataModels.NPXYouMayAlsoLikeItemModel>,
    private val detail: ThirdPartyDetail,
    private val cellWidth: Int,
    private val cellHeight: Float
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        if (index < items.size) {
            val item = items[index]

            val backgroundColor = npxColor.primary
            // The subscription badge appears only when a user is logged in and the item's
            // isSubscribed flag passes OnDemandUtil.isTrue.
            val showBadge = NowIDClient.getInstance().isLoggedIn() && OnDemandUtil.isTrue(item.isSubscribed)
            val imageUrl = item.portraitImage
            val topRightLabel = item.libraryLogo
            val bottomLabel = item.title
            val bottomRightLabel = item.libraryDisplayName
            // The handler is remembered per item and detail, so recomposition keeps the same
            // lambda instance until either changes.
            val onClick = remember(item, detail) {
                {
                    // TextUtils.isEmpty treats both null and "" as empty, so only items carrying a
                    // trackId send the click event.
                    if (!TextUtils.isEmpty(item.trackId))
                        detail.apiManager.contentwiseItemClickEvent(item.id, item.type)
                    // The comparison is called on the literal, so a null type returns false and
                    // takes the product branch.
                    if ("series".equals(item.type)) {
                        detail.pixelLogForYouMayAlsoLikeItem(
                            item,
                            "3rdSeriesDetailRecommendedClickRecommendedItem"
                        )
                        // The series id goes in the last argument slot, while the product branch
                        // at 114 uses the middle slot. The unused slots get empty strings.
                        NPXUtil.defineAndOpenDetailPage(detail.apiManager, "", "", item.id)
                    } else {
                        detail.pixelLogForYouMayAlsoLikeItem(
                            item,
                            "3rdProductDetailRecommendedClickRecommendedItem"
                        )
                        NPXUtil.defineAndOpenDetailPage(detail.apiManager, "", item.id, "")
                    }
                }
            }

            VODCard(
                backgroundColor = backgroundColor,
                isSub = showBadge,
                imageUrl = imageUrl,
                libraryLogo = topRightLabel,
                title = bottomLabel,
                subtitle = bottomRightLabel,
                onClick = onClick
            )
        } else {
            // The placeholder uses the same background color as real cards, so unfilled grid
            // positions blend in and are hidden from accessibility.
            Box(
                modifier = Modifier
                    .clearAndSetSemantics { }
                    .width(cellWidth.dp)
                    .height(cellHeight.dp)
                    .background(npxColor.primary)
                    .padding(horizontal = 4.dp, vertical = 8.dp)
            )
        }
    }
}
