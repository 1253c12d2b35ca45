/*
 * Extends the base checkout data with catalog and product models used during a checkout, along
 * with a callback and a group watch session. Fields marked Expose(serialize = false) are left out
 * when Gson serializes with Expose filtering. clearCacheData drops the cached models.
 */
package com.obmemex.nowplayer.model

import com.google.gson.annotations.Expose
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

class M_CheckoutBundle() : BaseCheckoutData() {

    @Expose(serialize = false) var channelModel: DataModels.NPXEpgChannelListChannelModel? = null
    @Expose(serialize = false) var vodSeries: DataModels.NPXGetVodSeriesDetailDataModel? = null
    @Expose(serialize = false) var vod: DataModels.NPXGetVodMoreOptionVodModel? = null
    @Expose(serialize = false) var veProduct : WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel? = null
    @Expose(serialize = false) var nextSeason: DataModels.NPXGetVodSeriesDetailDataModel? = null
    var callback: M_APICallback<Any>? = null
    @Expose(serialize = false) var groupWatchSession : Any? = null

    /**
     * Copies the base fields one by one; isSingleVOD is not among them, so it keeps its default of
     * false.
     */
    constructor(baseData: BaseCheckoutData): this() {
        playerType     = baseData.playerType
        channelId      = baseData.channelId
        productId      = baseData.productId
        seriesId       = baseData.seriesId
        nodeId         = baseData.nodeId
        parentNodeId   = baseData.parentNodeId
        groupWatchId   = baseData.groupWatchId
        machineName    = baseData.machineName
        pw             = baseData.pw
        isVR           = baseData.isVR
        isDownload     = baseData.isDownload
    }

    /**
     * Leaves callback, groupWatchSession and every identifier untouched, so only the fetched
     * models are reset.
     */
    fun clearCacheData() {
        channelModel    = null
        vod             = null
        vodSeries       = null
        veProduct       = null
        nextSeason      = null
    }
}
