/*
 * Composable play button for the VOD detail screen; a click logs a pixel event and then starts
 * playback through the detail object. The modifier, label and picked-up VOD sit in Ref.ObjectRef
 * boxes and are read through element whenever the lambda runs, so values put into the boxes after
 * construction are the ones used.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.model.M_VODSeries
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

import kotlin.jvm.internal.Ref

// region VodDetail Play VOD Button

private class VodDetailPlayButton(
    private val btnModifier: Ref.ObjectRef<Modifier>,
    private val btnPlayText: Ref.ObjectRef<String>,
    private val detail: VODDetail2,
    private val pickupVOD: Ref.ObjectRef<DataModels.NPXGetVodMoreOptionVodModel?>,
    private val series: M_VODSeries,
    private val selectedVE: WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel
) : @Composable () -> Unit {
    //---------------------------------------------------------------------
    @Composable
    override fun invoke() {
        // pickupVOD.element is read inside onClick, so playback gets whatever the box holds at tap
        // time, possibly null. The log call comes before playVOD, so the click is recorded
        // whatever playVOD then does.
        HeaderOrangeButton(
            modifier = btnModifier.element.padding(bottom = LayoutDimensions.smallPadding),
            text = btnPlayText.element,
            iconId = R.drawable.ic_play_2,
            onClick = {
                detail.pixelLogVOD("ProductDetailPlayButtonClick")
                detail.playVOD(
                    selectedVOD = pickupVOD.element,
                    vodSeries = series,
                    veProduct = selectedVE,
                    pw = "",
                    parentCatId = detail.parentNodeId
                )
            }
        )
    }
}
