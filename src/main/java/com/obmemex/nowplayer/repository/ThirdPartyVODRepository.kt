/*
 * Wraps callback-based API and account calls in Kotlin flows that deliver VOD detail, library
 * entitlement, a subscription offer URL and recommendations. Each function builds a callbackFlow
 * that starts its request when collected, forwards the callback result into the channel, and stays
 * open in awaitClose until the collector cancels. Missing results arrive as null, false or an
 * empty string.
 */
package com.obmemex.nowplayer.repository

import com.obmemex.nowplayer.controller.APIManager
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.SubUtil
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXYouMayAlsoLikeItemModel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlin.math.min

class ThirdPartyVODRepository constructor(
    private val apiManager: APIManager,
) {
    /**
     * Chooses the product or series endpoint by isSingleProduct and emits the first list entry, or
     * null when the model or list is absent; the offline and failure flags are ignored.
     */
    fun getDisneyVODData(
        isSingleProduct: Boolean,
        nodeId: String,
    ): Flow<DataModels.NPXGetVodMoreOptionVodModel?> = callbackFlow {
        if (isSingleProduct) {
            apiManager.getDisneyProductDetail(nodeId) { is_offline, is_fail, model ->
                val data = model?.productDetailList?.firstOrNull()
                trySendBlocking(data)
            }
        } else {
            apiManager.getDisneySeriesDetail(nodeId) { is_offline, is_fail, model ->
                val data = model?.seriesDetailList?.firstOrNull()
                trySendBlocking(data)
            }
        }
        // Without awaitClose the builder block would return before the callback fires; the flow
        // completes only when the collector cancels.
        awaitClose { channel.close() }
    }

    fun checkLibraryEntitlement(libraryId: String): Flow<Boolean?> = callbackFlow {
        // Logged-out users get false at once with no API call; logged-in users get whatever
        // entitlement the callback reports, which may be null.
        if (NowIDClient.getInstance().isLoggedIn()) {

            apiManager.checkLibraryEntitlement(libraryId) { libraryId, nowTvSubInfo, entitlement ->
                trySendBlocking(entitlement)
            }
        } else {
            trySendBlocking(false)
        }
        awaitClose { channel.close() }
    }

    fun getFallbackUrl(): Flow<String> {
        return callbackFlow {
            val query = SubUtil.getQueryStringFromBundle(null)
            NowIDClient.getInstance().getSubscriptionOffersUrl(
                query,
                object : NMAFnowID.GetNowDollarTopUpUrlCallback() {
                    override fun onGetNowDollarTopUpUrlSuccess(url: String) {
                        trySendBlocking(url)
                    }

                    // The throwable is dropped and an emission is sent instead, so collectors see
                    // no exception from this flow.
                    override fun onGetNowDollarTopUpUrlFailed(throwable: Throwable) {
                        trySendBlocking("")
                    }
                })
            awaitClose { channel.close() }
        }
    }

    fun getYouMayAlsoLike(
        isSingleProduct: Boolean,
        nodeId: String,
        vod: DataModels.NPXGetVodMoreOptionVodModel,
    ): Flow<List<NPXYouMayAlsoLikeItemModel?>?> {
        return callbackFlow {
            val type = if (isSingleProduct) "product" else "series"
            // Titles in the Sports or Moov category skip the request and emit null, the same value
            // as a missing list.
            if (NPXUtil.isTrueStr(vod.isInSportsCat) || NPXUtil.isTrueStr(vod.isInMoovCat)) {
                trySend(null)
            } else {
                apiManager.getYouMayAlsoLike(
                    nodeId,
                    type,
                    NPXUtil.isTrueStr(vod.isAdultContent)
                ) { is_offline, is_fail, model ->
                    val recommendationList = model?.data?.youMayAlsoLike
                    // Example: 30 results are emitted as items 0 to 23, while 10 results are
                    // emitted unchanged.
                    if (recommendationList != null) {
                        // at most 24 recommendations
                        trySend(
                            recommendationList.toList().subList(
                                0,
                                min(recommendationList.size, 24)
                            )
                        )
                    } else {
                        trySend(null)
                    }
                }
            }

            awaitClose { channel.close() }
        }
    }
}
