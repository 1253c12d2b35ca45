package com.obmemex.nowplayer.player

import com.obmemex.nowplayer.model.M_CheckoutBundle
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Puts the next-season VOD model on the bundle and re-emits the bundle. */
internal class SetNextSeasonStep(
    private val bundle: M_CheckoutBundle,
) {
    operator fun invoke(model: DataModels.NPXGetVodMoreOptionVodModel?): Flow<M_CheckoutBundle> {
        if (model != null) {
            // The cast throws ClassCastException unless model is an
            // NPXGetVodSeriesDetailDataModel; null leaves nextSeason unchanged.
            bundle.nextSeason = model as DataModels.NPXGetVodSeriesDetailDataModel
        }
        return flow { emit(bundle) }
    }
}
