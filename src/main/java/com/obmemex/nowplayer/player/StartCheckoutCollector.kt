/*
 * Runs the start-checkout pipeline for each emitted true and reports error -12 for false.
 * Group-watch info feeds the prepare step. When the requested vod is the last episode of a
 * numbered season, the next season is looked up and attached to the bundle. The bundle then goes
 * through preCheckout and either ends as READY or goes to checkout. Each stage runs in order
 * through flatMapConcat, and every stage shares checkoutManager and its input.
 */
package com.obmemex.nowplayer.player

import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.model.CheckoutResult
import com.obmemex.nowplayer.repository.VODRepository
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow

internal class StartCheckoutCollector(
    private val checkoutManager: CheckoutManager
) : FlowCollector<Boolean>  {
    /**
     * Collection suspends until the whole pipeline finishes, so a later emitted value waits for
     * the earlier one.
     */
    override suspend fun emit(value: Boolean) {
        if (!value) {
            // The error carries code -12 with an empty message, and no checkout is started.
            checkoutManager.onError(checkoutManager.input, NMAFBaseModule.NMAFException(-12, ""))
        } else {
            // start checkout
            checkoutManager.prepareGroupWatchInfo(checkoutManager.input.groupWatchId)
                .flatMapConcat { bundle ->
                    StartCheckoutPrepareStep(checkoutManager)(bundle)
                }
                .flatMapConcat { bundle ->
                    val brandId = bundle.vodSeries?.brandId ?:  bundle.vod?.brandId
                    // A null or zero seasonNum skips the lookup. For example, seasonNum 2 with
                    // isLastEpisode true triggers it, while seasonNum 0 passes the bundle through
                    // unchanged.
                    val seasonOrder = bundle.vodSeries?.seasonNum ?: 0
                    // Read from the manager's input rather than the bundle, so it reflects the
                    // originally requested vod.
                    val isLastEpisode = checkoutManager.input.vod?.isLastEpisode
                    if (seasonOrder > 0 && NPXUtil.isTrueStr(isLastEpisode)) {
                        // A new repository is built for each lookup and shares the manager's
                        // apiManager.
                        val vodRepo = VODRepository(checkoutManager.apiManager)
                        // The series brand id is preferred and the vod brand id is the fallback.
                        vodRepo.getBrandIdSeries(brandId)
                            .flatMapConcat { seasonBrand ->
                                SeasonSeriesFlowStep(vodRepo, seasonOrder)(seasonBrand)
                            }
                            .flatMapConcat { lastEpisode ->
                                SetNextSeasonStep(bundle)(lastEpisode)
                            }
                    } else {
                        // Wraps the bundle unchanged so both branches yield a flow of bundles.
                        flow { emit(bundle) }
                    }
                }
                .collect { bundle ->
                    checkoutManager.preCheckout(bundle).collect { preCheckoutCode ->
                        // 24 ends the checkout with a result instead of calling checkout
                        if (preCheckoutCode == 24) {
                            // Only READY is sent here; checkout is not called for this bundle.
                            checkoutManager.onNext(CheckoutResult(state = CheckoutResult.READY))
                        } else {
                            // Each result from checkout is forwarded, so onNext can fire several
                            // times for one bundle.
                            checkoutManager.checkout(bundle).collect { checkoutResult ->
                                checkoutManager.onNext(checkoutResult)
                            }
                        }
                    }
                }
        }
    }
}
