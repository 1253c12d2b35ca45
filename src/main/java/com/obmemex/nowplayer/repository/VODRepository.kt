/*
 * Turns APIManager's callback-style requests for on-demand content into Kotlin Flows, one function
 * per kind of request. Each function builds a callbackFlow that checks its inputs, may start a
 * request, and sends its result or null from inside the callback. awaitClose then keeps the
 * producer suspended until the channel closes or the collector cancels. Only getVEDetail closes
 * the channel from within its callbacks. The other flows send one value and stay open until the
 * collector stops. getVODData and getVeMoreOption chain a second request inside the first callback
 * before they emit.
 */
package com.obmemex.nowplayer.repository

import android.text.TextUtils
import com.obmemex.nowplayer.controller.APIManager
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFGetBookmarkOutputModel
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.GetProductDetailOutputModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetBrandIdSeriesDataModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionDataModel
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXMoreLikeThisRecommendationModel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Holds no state besides apiManager, so each function can be collected on its own and in any
 * order.
 */
class VODRepository(
    private val apiManager: APIManager
) {

    /**
     * A single product resolves to the first entry of its product detail list. A series resolves
     * to its series detail model, and failure or missing data in the series path emits null.
     */
    fun getVODData(
        isSingleProduct: Boolean,
        nodeId: String,
        parentNodeId: String? = null,
        backupEpArray: Array<String>? = null
    ): Flow<NPXGetVodMoreOptionVodModel?> = callbackFlow {
        if (isSingleProduct) {
            apiManager.getProductDetail(nodeId){ success, fail, data ->
                val innerData: NPXGetVodMoreOptionVodModel? = data?.productDetailList?.firstOrNull()
                trySendBlocking(innerData)
            }
        }else{
            apiManager.getVodSeriesDetailU3(nodeId, parentNodeId){success, fail, data->
                if (fail || data == null) trySendBlocking(null)
                else {
                    // The series model is sent unchanged when it already has episodes or no backup
                    // ids were given. For example, an empty episode list with backup ids ["a","b"]
                    // triggers a second lookup for those two ids.
                    if (!data.episode.isNullOrEmpty() || backupEpArray.isNullOrEmpty()) {
                        trySendBlocking(data)
                    } else {
                        // Series has no episodes: fill them from the backup episode ids
                        apiManager.getProductDetails(backupEpArray.asList()) { success2, fail2, ep ->
                            data.episode = ep.productDetailList
                            // Emits the same series object with its episode list replaced by
                            // whatever the product lookup returned.
                            trySendBlocking(data)
                        }
                    }
                }
            }
        }
        // callbackFlow requires the block to suspend here. Without it, returning while the channel
        // is still open throws IllegalStateException and the callbacks would have nowhere to send.
        awaitClose { close() }
    }

    fun getVEDetail(
        isSingleProduct: Boolean,
        vod:NPXGetVodMoreOptionVodModel,
        backupEpArray: Array<String>? = null
    ):Flow<GetProductDetailOutputModel?> = callbackFlow {
        // For a series the caller must pass an NPXGetVodSeriesDetailDataModel, otherwise the cast
        // throws. A non-empty backup array alone is enough to request episode details.
        var needGetEpProd = if (isSingleProduct) OnDemandUtil.isVE(vod) else {
            val seriesVod = vod as NPXGetVodSeriesDetailDataModel
            (!AppUtil.isEmptyArray(backupEpArray) || (!AppUtil.isEmptyArray(seriesVod.episode) && OnDemandUtil.isVE(seriesVod)))
        }

        // Nothing to fetch, so null is emitted and the flow stays open until the collector
        // cancels.
        if (!needGetEpProd) trySend(null)
        else{
            if (isSingleProduct) {
                // A single product is looked up by its episodeId. The series branch below passes
                // an empty id and the whole model instead.
                OnDemandUtil.getVEDetail(apiManager, vod.episodeId, null) { success, fail, data ->
                    if (data == null) close(IllegalStateException("ve api error"))
                    else trySend(data)
                    // Closing after the send completes the flow, so a collector sees exactly one
                    // value or the error above.
                    close()
                }
            } else {
                // An empty episode list fails the flow with this exception, even when
                // needGetEpProd was true only because of backup ids.
                if (vod.episode.isNullOrEmpty()) throw IllegalStateException("ve api error")
                OnDemandUtil.getVEDetail(apiManager, "", vod) { success, fail, data ->
                    if (data == null) close(IllegalStateException("ve api error"))
                    else trySend(data)
                    close()
                }
            }
        }
        awaitClose{close()}
    }

    fun getVeMoreOption(isSingleProduct: Boolean, nodeId: String): Flow<HashMap<String, NPXMyNowGetU3ItemCaptionDataModel>?> =callbackFlow{
        // Logged-out users and an empty nodeId get null without any request.
        if (NowIDClient.getInstance().isLoggedIn && !TextUtils.isEmpty(nodeId)) {
            val nodeType = if (isSingleProduct) "product" else "series"
            apiManager.getVodMoreOptions(nodeId, nodeType) { success, fail, model ->
                if (model == null) trySend(null)
                else {
                    if (model.vod.isNullOrEmpty()) trySend(null)
                    else{
                        val ids = HashMap<String, NPXMyNowGetU3ItemCaptionDataModel>()
                        model.vod.forEach {
                            // The key is whatever getPriorityString picks from id and episodeId.
                            // Entries whose key equals nodeId are skipped, so the requested node
                            // never lists itself.
                            val priority = OnDemandUtil.getPriorityString(*arrayOf(it.id, it.episodeId))
                            if (!TextUtils.equals(nodeId, priority)) {
                                val nprItem = NPXMyNowGetU3ItemCaptionDataModel(
                                    priority,
                                    if (isSingleProduct) "vod" else "vodSeries"
                                )
                                // Entries sharing a key overwrite each other, so each key is sent
                                // for captions once.
                                ids[priority] = nprItem
                            }
                        }
                        if (ids.isEmpty()) trySend(null)
                        else{
                            // Failure, cancellation or an empty response clears the map. In those
                            // cases the collector receives an empty map rather than null.
                            apiManager.mynowGetCaption(ids.values.toList()){ fail2, cancel, responses ->
                                if (fail2 || cancel || responses == null || responses.isEmpty()) ids.clear()
                                else {
                                    // Keep only the items the user is subscribed to
                                    for (resp in responses) {
                                        if (resp != null && !TextUtils.isEmpty(resp.id)) {
                                            val isPurchased = NPXUtil.isTrueStr(resp.subscribed)
                                            if (!isPurchased) {
                                                // Only responses marked not subscribed remove a key.
                                                // Items with no matching response, or with a
                                                // response lacking an id, stay in the map.
                                                ids.remove(resp.id)
                                            }
                                        }
                                    }
                                }
                                trySend(ids)
                            }
                        }
                    }
                }
            }
        } else {
            trySend(null)
        }
        awaitClose { close() }
    }
    fun getRecommendedList(
        isSingleProduct: Boolean,
        nodeId: String,
        vod: NPXGetVodMoreOptionVodModel
    ): Flow<List<NPXMoreLikeThisRecommendationModel>?> = callbackFlow{
        val nodeType = if (isSingleProduct) "product" else "series"
        // Items in the sports or Moov categories get no recommendations and emit null without a
        // request.
        if (NPXUtil.isTrueStr(vod.isInSportsCat) || NPXUtil.isTrueStr(vod.isInMoovCat)) {
            trySend(null)
        }else {
            val isAdultContent = NPXUtil.isTrueStr(vod.isAdultContent)
            apiManager.getMoreLikeThis(nodeId, nodeType, isAdultContent) { success, fail, model ->
                if (model == null || model.data == null || model.data!!.moreLikeThisRecommendation == null) trySend(
                    null
                )
                else {
                    // At most 24 recommendations
                    val moreLikeThisRecommendation = model.data!!.moreLikeThisRecommendation
                    // The list is cut to its first 24 entries: 30 results give 24, and 10 results
                    // give all 10.
                    trySend(
                        moreLikeThisRecommendation!!.toList()
                            .subList(0, Math.min(moreLikeThisRecommendation.size, 24))
                    )
                }
            }
        }
        awaitClose{close()}
    }

    fun getBrandIdSeries(brandId: String?):Flow<NPXGetBrandIdSeriesDataModel?> = callbackFlow {
        // A null or empty brandId emits null without calling the API.
        if (TextUtils.isEmpty(brandId)) trySend(null)
        else{
            apiManager.getBrandIdSeries(brandId){success, fail, model->
                trySend(model)
            }
        }
        awaitClose{close()}
    }

    /**
     * Logged-out users get null without a request.
     */
    fun getBookmarks(episodes: List<String>): Flow<NMAFGetBookmarkOutputModel?> = callbackFlow {
        if (!NowIDClient.getInstance().isLoggedIn) trySend(null)
        else {
            // Any response that is not an NMAFGetBookmarkOutputModel, null included, is emitted as
            // null.
            apiManager.getVodBookmarks(episodes, false){fail, cancel, response ->
                if (response !is NMAFGetBookmarkOutputModel) trySend(null)
                else trySend(response)
            }
        }
        awaitClose{close()}
    }
}
