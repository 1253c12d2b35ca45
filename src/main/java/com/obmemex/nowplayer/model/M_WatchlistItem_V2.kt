/*
 * Pairs inherited caption data with a watchlist response model and derives display flags from
 * them. The no-argument constructor leaves watchlistData null. The menu-item constructor mutates
 * that item's caption data in place and builds a watchlist model with fixed availability flags.
 * Each getter re-reads watchlistData or captionData on every call, so later assignments to either
 * are reflected.
 */
package com.obmemex.nowplayer.model

import com.obmemex.nowplayer.helper.util.NPXUtil.isTrueStr
import com.obmemex.nowplayer.model.npx_extend.NPXContentWiseHomeMenuItemModelExtended
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels

class M_WatchlistItem_V2 : M_MyNowCaptionData {
    @JvmField
    var watchlistData: DataModels.NPXMyNowGetU3WatchlistResponseModel? = null

    constructor() : super()

    enum class NotAvailableType {
        NONE,
        ALTERNATIVE,
        CONSOLIDATE
    }

    /**
     * A null item leaves watchlistData null.
     */
    constructor(landingDataData: NPXContentWiseHomeMenuItemModelExtended?) : super() {

        if (landingDataData != null) {
            // The caption object is shared with the menu item, so these writes also change the
            // item's own caption data; captionData becomes null when the item has none.
            captionData = landingDataData.myCaptionData.captionData?.let { captionData ->
                captionData.episodeNum = "" + landingDataData.episodeNum
                captionData.type = landingDataData.type
                captionData.channelSubscribed = landingDataData.subscribed
                captionData.portraitImage = landingDataData.image

                captionData.channelId = landingDataData.channelId
                captionData.id = landingDataData.id

                // itemType is overwritten only for alternatives; other items keep their existing
                // value.
                if (landingDataData.otherInfo != null && isTrueStr(landingDataData.otherInfo?.isAlternatives)) {
                    captionData.itemType = landingDataData.type
                }
                captionData
            }

            // cid and sid come from the caption data assigned just above, so both are null when
            // the item had no caption data.
            watchlistData = DataModels.NPXMyNowGetU3WatchlistResponseModel().apply model@{
                cid = captionData?.ori_cid
                sid = captionData?.ori_sid
                id = landingDataData.id
                image = landingDataData.image
                portraitImage = landingDataData.image
                otherInfo = landingDataData.otherInfo
                title = landingDataData.title
                // With downloadable fixed to "N", isDownloadable is false for items built from a
                // menu item.
                downloadable = "N"
                productHLSOnAirHLS = "Y"
                productWEBOnAirPlayReady = "Y"
                productMBTSOnAirMBTS = "Y"
            }
        }
    }

    /**
     * Group takes priority: an item flagged both group and alternative gives CONSOLIDATE.
     */
    val notAvailableType: NotAvailableType
        get() = if (watchlistData != null && watchlistData?.otherInfo != null) {
            if (isGroup) {
                NotAvailableType.CONSOLIDATE
            } else if (isAlternative) {
                NotAvailableType.ALTERNATIVE
            } else {
                NotAvailableType.NONE
            }
        } else {
            NotAvailableType.NONE
        }

    /**
     * Throws when watchlistData is null, e.g. after the no-argument constructor.
     */
    val isAppPlayable: Boolean
        get() = watchlistData!!.hasAppAsset()

    val isAlternative: Boolean
        get() {
            val isAlt = watchlistData?.otherInfo?.isAlternatives
            return isTrueStr(isAlt)
        }

    val isGroup: Boolean
        get() {
            val isGroup = watchlistData?.otherInfo?.isGroup
            return isTrueStr(isGroup)
        }

    /**
     * Requires a true downloadable string and also that isVE() reports false.
     */
    val isDownloadable: Boolean
        get() = isTrueStr(watchlistData?.downloadable) && !isVE()

    val isVod: Boolean
        get() = watchlistData?.type == "vod" || watchlistData?.type == "vodSeries"
    val isEpg: Boolean
        get() = watchlistData?.type == "epg" || watchlistData?.type == "epgSeries"
    val isNpvr: Boolean
        get() = watchlistData?.type == "npvr" || watchlistData?.type == "npvrSeries"
    /**
     * Unlike the three checks above, this reads the caption type rather than the watchlist type.
     */
    val isSeries: Boolean
        get() = captionData?.type == "epgSeries" || captionData?.type == "vodSeries" || captionData?.type == "npvrSeries"

    /**
     * Alternatives always give an empty status; a null status from getItemStatus also becomes
     * empty.
     */
    val itemStatus: String
        get() = if (isAlternative) "" else getItemStatus(watchlistData?.type) ?: ""
}
