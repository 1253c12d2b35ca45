package com.obmemex.nowplayer.view.ondemand

import android.text.TextUtils
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeCallback
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.model.M_VODSeries
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import dagger.hilt.android.AndroidEntryPoint
import java.util.Date
import java.util.Observer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

@AndroidEntryPoint
class VODDetail2 : VODFragment(), Observer, ActivityTaskChangeCallback {
    private val selectedDownloadState = MutableStateFlow(DownloadItemState("", "", 0.0f))

    // Draws one episode card with its play, cast, download and pin actions.
    @Composable
    fun EpisodeItem(
        series: M_VODSeries,
        episode: DataModels.NPXGetVodProductDetailU3DataModel?,
        assetDetail: WebTVAPIModels.GetProductDetailOutputModel? = null,
        bookmark: BasicCheckoutModels.NMAFGetBookmarkOutputModel?,
        bookmarkedItems: MutableStateFlow<List<String>>,
        downloadItem: DownloadItemState? = null,
        setBookmark: () -> Unit,
    ) {
        // A null episode draws nothing.
        if (episode == null) return
        val pinnedItems by bookmarkedItems.collectAsState()


        val twvSub = assetDetail?.seriesDetail
        var availableDate: Long
        // -1: none, 0: aired within the last 3 days, 1: free and ready, 2: not playable and not castable
        var labelType: Int
        // With series detail, only a paid HD or SD flag counts; without it, a subscription, a free
        // episode or a guest user is enough.
        if (!TextUtils.isEmpty(episode.onAirDate) && (if (twvSub != null) twvSub.isPaidHD || twvSub.isPaidSD else (!OnDemandUtil.isNotSubscribed(
                series.isSubscribed
            ) || OnDemandUtil.isFree(episode) || NowIDClient.getInstance().isGuestUser)))
        {
            // for subbed/guest user
            availableDate = OnDemandUtil.getOnOffAirDate(episode.onAirDate)
            val calendarOnAirDate = DateUtil.getHKCurrentTime()
            // Marks "new" only if the on-air time is between now and 3 days ago (3 days =
            // 259,200,000 ms), so future dates and older episodes get -1.
            labelType = if ((calendarOnAirDate.timeInMillis - availableDate) >= 0L && (calendarOnAirDate.timeInMillis - availableDate) <= TimeUnit.MILLISECONDS.convert(
                    3,
                    TimeUnit.DAYS
                ) && OnDemandUtil.isAnyAssetReady(episode)
            ) 0 else -1
        } else {
            availableDate = -1L
            labelType = -1
        }

        // An empty off-air date becomes 0, which the expiry check reads as never expiring.
        val offAirDate: Long = if (TextUtils.isEmpty(episode.offAirDate)) 0 else OnDemandUtil.getOnOffAirDate(
            episode.offAirDate
        )

        if (!NPXUtil.isTrueStr(episode.displayWhenAssetReady) && (!OnDemandUtil.isAppPlayable(
                episode
            ) && !OnDemandUtil.isCastAvailable(
                episode
            ))
        ) {
            // Overrides the on-air label: unless displayWhenAssetReady is true, an episode that
            // can neither play nor cast always shows 2.
            labelType = 2
        }

        if (OnDemandUtil.isNotSubscribed(series.isSubscribed) && OnDemandUtil.isFree(episode) && assetDetail == null && OnDemandUtil.isAssetReady(
                episode
            )
        ) {
            // Set last so that free, ready episodes for unsubscribed users show 1 even if the
            // check above gave 2.
            labelType = 1
        }
        var expiredTime = offAirDate
        // For Pkg
        if (twvSub != null) {
            // Package purchases skip on-air gating: 0 is not -1, so the play button is never held
            // back by the on-air date.
            availableDate = 0L
            if ((twvSub).isPaidHD) {
                expiredTime = (twvSub).expiryTimeHD
            } else if ((twvSub).isPaidSD) {
                expiredTime = (twvSub).expiryTimeSD
            }
        }

        var product: WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel? = null
        // remember has no keys, so this is worked out on first composition only and is not redone
        // when the episode, asset detail or expiry change.
        val playBtnType = remember {
            when {
                // An expiry of 0 or less counts as no expiry, so only a positive time in the past
                // blocks playback.
                availableDate != -1L && !(expiredTime > 0 && DateUtil.getHKCurrentTime().time.after(
                    Date(expiredTime)
                )) -> {
                    when {
                        twvSub != null -> {
                            product = twvSub
                            getPlayBtnType(episode, series, twvSub)
                        }
                        assetDetail?.ProductDetail != null -> {
                            val productList = assetDetail.ProductDetail
                            if (productList.isNotEmpty()) {
                                val pList = productList.firstOrNull { it.productId.equals(episode.episodeId) }
                                // Falls back to the last product when none matches the episode
                                product = pList ?: productList[productList.size -1]
                                getPlayBtnType(episode, series, pList)
                            } else {
                                // An empty product list leaves the button in state 2.
                                2
                            }
                        }
                        else -> {
                            getPlayBtnType(episode, series, null)
                        }
                    }
                }
                // Not available yet or expired
                else -> {
                    2
                }
            }
        }

        var objBookmark: BasicCheckoutModels.NMAFGetBookmarkDataModel? = null
        val bookmarkProgress: Float = when {
            bookmark?.response != null -> {
                run {
                    // Every response is scanned, so if several match the episode, the last one
                    // wins.
                    bookmark.response.forEach { response ->
                        if (episode.episodeId == response.pid) objBookmark = response
                    }
                }
                // No matching bookmark means 0 progress.
                if (objBookmark != null) OnDemandUtil.getBookmarkProgress(
                    objBookmark!!.time, episode.duration
                )
                else 0f
            }
            else -> 0f
        }

        EpisodeCard(
            episode = episode,
            series = series,
            renewDate = null,
            availableDate = offAirDate,
            bookmarkProgress = bookmarkProgress,
            downloadItem = downloadItem,
            subscriptionPeriodEnd = labelType,
            playBtnType = playBtnType,
            onPlayClicked = {
                pixelLogVOD("ProductDetailPlayButtonClick")
                playVOD(episode, series, twvSub = product, bookmark = "", showId = parentNodeId)
                true // onPlayClicked return boolean
            },
            onCastClicked = remember(this, episode, series) {
                {
                    pixelLogVOD("ProductDetailPlayButtonClick")

                    castVOD(episode, series)
                }
            },
            onDownloadClicked = remember(
                this,
                downloadItem,
                episode,
                series,
                setBookmark
            ) {
                {
                    pixelLogVOD("ProductDetailDownloadButtonClick")
                    if (downloadItem != null) {
                        // No download exists yet, so this starts one; otherwise the existing
                        // download is selected.
                        if (downloadItem.downloadItem == null) {
                            toggleDownload(
                                episode,
                                series,
                                bookmark = ""
                            )
                        } else {
                            // Updated before setBookmark() so the selected download is in place
                            // when the callback runs.
                            selectedDownloadState.update {
                                it.copy(
                                    vodId = downloadItem.vodId,
                                    downloadState = downloadItem.downloadState,
                                    progress = downloadItem.progress,
                                    downloadItem = downloadItem.downloadItem
                                )
                            }
                            setBookmark()
                        }
                    }
                }
            },
            onPinClicked =
                remember(pinnedItems, episode, bookmarkedItems) {
                { // onPinClicked
                    // Keyed on pinnedItems, so the lambda is rebuilt with the current pins and
                    // each tap toggles this episode.
                    if (pinnedItems.contains(episode.episodeId)) {
                        bookmarkedItems.value -= episode.episodeId
                    } else {
                        bookmarkedItems.value += episode.episodeId
                    }
                }
            },
            isPinned = pinnedItems.contains(episode.episodeId)
        )
    }

}
