/*
 * Builds a VOD series detail model from a more-options VOD model plus optional paid-product
 * detail, all in the init block. It first fills per-episode on-air and off-air maps, then derives
 * the series off-air date and playable end date and raises every episode's off-air time to that
 * end date. Next it copies matching public fields by reflection, and only after that assigns the
 * filtered episode array, so the filtered list replaces any copied value. The flags are computed
 * from the unfiltered episodes.
 */
package com.obmemex.nowplayer.model

import com.obmemex.nowplayer.helper.util.NPXUtil.isTrueStr
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension.Companion.isValidVodMoreOptionsItem
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import java.util.Collections

/**
 * M_VODSeries - data holder for VOD Season Info
 */

data class M_VODSeries(
    val data: DataModels.NPXGetVodMoreOptionVodModel,
    val veDetail: WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel? = null,
    @JvmField
    val parentNodeId: String = ""
) : DataModels.NPXGetVodSeriesDetailDataModel() {

    /**
     * Without product detail the VE end date is 0, so playableEndDate ends up equal to offairDate.
     */
    constructor(data: DataModels.NPXGetVodMoreOptionVodModel, parentNodeId: String) : this(data, null, parentNodeId)

    /**
     * Keyed by episode id in episode order; when two episodes share an id, the later one's dates
     * overwrite the earlier.
     */
    var epOnAirDates: LinkedHashMap<String?, Long?> = linkedMapOf()
    var epOffAirDates: LinkedHashMap<String?, Long?> = linkedMapOf()

    var offairDate = 0L
    var playableEndDate = 0L
    var isVE = false
    var isAppContent = false

    init {
        val episodes = data.episode
        if (episodes != null) {
            for (menu in episodes) {
                epOnAirDates[menu.episodeId] = OnDemandUtil.getOnOffAirDate(menu.onAirDate)
                epOffAirDates[menu.episodeId] = OnDemandUtil.getOnOffAirDate(menu.offAirDate)
            }
        }
        // Takes the latest non-null off-air time, e.g. episodes ending at 100 and 250 give 250; no
        // episodes gives 0.
        offairDate =
            if (!episodes.isNullOrEmpty() && epOffAirDates.isNotEmpty()) Collections.max(epOffAirDates.values.filterNotNull()) else 0

        // HD expiry wins over SD when both are paid.
        val veEpEndDate = when {
            veDetail?.isPaidHD == true -> veDetail.expiryTimeHD
            veDetail?.isPaidSD == true -> veDetail.expiryTimeSD
            else -> 0L
        }

        // Example: VE expiry 300 and series off-air 250 give 300.
        playableEndDate = maxOf(veEpEndDate, offairDate)

        // Every episode stays playable at least until the series' playable end date
        epOffAirDates.replaceAll { _, v -> playableEndDate.coerceAtLeast(v ?: 0) }

        // Copy the public fields that this model shares with the source model
        for (field in javaClass.fields) {
            try {
                // getField sees only public fields; a name missing from the source throws
                // NoSuchFieldException, and that field is skipped without copying.
                val f = DataModels.NPXGetVodMoreOptionVodModel::class.java.getField(field.name)
                if (f.type == field.type) {
                    field.set(this, f[data])
                }
            } catch (e: NoSuchFieldException) {
            } catch (e: IllegalAccessException) {
            }
        }

        // Checks all episodes before filtering; a null episode list gives false.
        isVE = data.episode?.any { it.paymentType == "PPV" } == true

        val isRented = OnDemandUtil.isVERented(veDetail)

        // Null when the source has no episode list; otherwise only items that pass the
        // more-options check are kept, taking the node id and rental state into account.
        episode = data.episode?.filter {
            isValidVodMoreOptionsItem(it, parentNodeId = parentNodeId, isRentedVE = isRented)
        }?.toTypedArray()

        // With no episodes the web flag decides; otherwise any unfiltered episode with an app
        // asset makes this true.
        isAppContent = if (episodes.isNullOrEmpty()) {
            isTrueStr(data.isWeb)
        } else {
            episodes.any { it.hasAppAsset() }
        }
    }
}
