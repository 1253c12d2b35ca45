package com.obmemex.nowplayer.view.ondemand

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import com.google.common.collect.Iterables
import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeCallback
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.DialogHelperKt
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.DownloadUtil.DownloadItem
import com.obmemex.nowplayer.helper.util.DownloadUtil.DownloadUpdateModel
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension
import com.obmemex.nowplayer.model.M_VODSeries
import com.obmemex.nowplayer.model.viewModel.VODViewModel
import com.obmemex.nowplayer.view.epg.F_MyNow_Watchlist_CidLinkagePage
import com.obmemex.nowplayer.view.landing.F_LandingSearch
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.share.BaseActivity
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionDataModel
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXMoreLikeThisRecommendationModel
import dagger.hilt.android.AndroidEntryPoint
import java.util.HashMap
import java.util.Observable
import java.util.Observer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

@AndroidEntryPoint
class VODDetail2 : VODFragment(), Observer, ActivityTaskChangeCallback {

    private lateinit var vodViewModel: VODViewModel
    private val vodSingleDownloadState = MutableStateFlow(DownloadItemState())
    /**
     * Keyed by episodeId, and holds one entry per listed episode.
     */
    private val vodEpDownloadState = mutableStateMapOf<String, DownloadItemState>()
    private val watchListState: MutableState<Boolean> = mutableStateOf(false)
    private var backupEpArray: Array<String?>? = null
    private val selectedDownloadState: MutableStateFlow<DownloadItemState> = MutableStateFlow(DownloadItemState())
    private val shouldScrollToTop: MutableState<Boolean> = mutableStateOf(false)
    private var trailerPlayedVE: String? = null

    private companion object

    // Rent action for a VE under the given series
    private fun initCtaButtonSeriesRentA(
        mSingleVE: NPXGetVodMoreOptionVodModel?,
        mBundle: M_VODSeries,
        userStatusSE: ProductDetailModel?
    ) {
        // mBundle must be an NPXGetVodSeriesDetailDataModel, otherwise the cast throws.
        rentVE(mSingleVE, mBundle as NPXGetVodSeriesDetailDataModel, userStatusSE, "", parentNodeId)
    }

    // Rent action for a VE under the given series
    private fun initCtaButtonSeriesRentB(
        mSingleVE: NPXGetVodMoreOptionVodModel?,
        mBundle: M_VODSeries,
        userStatusSE: ProductDetailModel?
    ) {
        // mBundle must be an NPXGetVodSeriesDetailDataModel, otherwise the cast throws.
        rentVE(mSingleVE, mBundle as NPXGetVodSeriesDetailDataModel, userStatusSE, "", parentNodeId)
    }

    @Composable
    private fun getEpPlayBtnString(contentIdByPx: Int, contentIdByVr: Int, freeCount: Int): String {
        // A positive free count selects the format string that takes the count as its argument.
        return if (freeCount > 0) {
            stringResource(id = contentIdByPx, freeCount)
        } else {
            stringResource(id = contentIdByVr)
        }
    }

    // For a series, the first episode stands for the VE
    private fun getSelectedVODForVE(vod: NPXGetVodMoreOptionVodModel): NPXGetVodMoreOptionVodModel? {
        var vod: NPXGetVodMoreOptionVodModel? = vod
        // A non-empty seriesId gives the first episode. The result is null if the model is not an
        // M_VODSeries or has no episodes.
        if (!TextUtils.isEmpty(vod?.seriesId)) {
            val series = vod as? M_VODSeries
            vod = series?.episode?.firstOrNull()
        }
        return vod
    }

    fun getTabTitle(pos: Int): String {
        val res: Int
        // Positions beyond 2 give an empty title.
        return when (pos) {
            0 -> {
                res = if (isVE) {
                    R.string.vod2_includes
                } else {
                    R.string.episodes
                }
                tryGetString(res)
            }
            1 -> tryGetString(R.string.vod2_extras)
            2 -> tryGetString(R.string.recommended)
            else -> ""
        }
    }

    private fun getPlayBtnType(
        selectedMO: NPXGetVodMoreOptionVodModel,
        baseMO: NPXGetVodMoreOptionVodModel,
        ve: ProductDetailModel?
    ): Int {
        // Free content skips the subscription checks and never passes a VE.
        if (OnDemandUtil.isFree(selectedMO)) {
            return OnDemandUtilExtension.getPlayButtonType(true, selectedMO, null, parentNodeId)
        }
        return if (ve != null) {
            // When the VE reports neither HD nor SD playable, type 2 is returned whatever the
            // subscription state.
            if (!ve.isPlayableHD && !ve.isPlayableSD) {
                2
            } else {
                OnDemandUtilExtension.getPlayButtonType(
                    !OnDemandUtil.isNotSubscribed(baseMO), selectedMO, ve, parentNodeId
                )
            }
        } else {
            // Without a VE, guest users are treated like subscribed users for the button type.
            OnDemandUtilExtension.getPlayButtonType(
                !OnDemandUtil.isNotSubscribed(baseMO)
                        || NowIDClient.getInstance().isGuestUser,
                selectedMO, null, parentNodeId
            )
        }
    }

    private fun pixelLogForClickItem(
        item: NPXMoreLikeThisRecommendationModel,
        type: String?
    ) {
        val vodBundle = Bundle()
        vodBundle.putString("productType", item.type)
        vodBundle.putString("productID", item.id)
        LoggingHelper.pixelLog(type, vodBundle)
    }

    private fun subscribeClick(isVE: Boolean = false) {
        val vod = displayData
        var libId = vod?.libId
        LoggingHelper.pixelLog("ProductDetailSubscribeButtonClick",
            Bundle().apply { vod?.libId?.let { putString("LibID", it) } })
        LoggingHelper.gtmLogEvent(
            "ondemand_subscribe", Bundle().apply {
                putString("item_id", nodeId)
                putString("item_type", if (isSingleProduct) "product" else "series")
                vod?.libId?.let { putString("item_type_id", it) }
            })

        // Nothing is opened when displayData is null, though both log events are still sent.
        vod?.let {
            if (NPXUtil.shouldDirectPay()) {
                NavigationHelper.openSubscriptionLink(
                    activity,
                    subQuery,
                    OnDemandUtilExtension.getVODTitle(activity, it),
                    NowIDClient.getInstance().userType,
                    NPXApplication.getInstance().isInstallFromSamsung
                )
            } else {
                DialogHelperKt.showNeedSubDialog(
                    activity, this, 1105, 0,
                    subQuery, DialogHelperKt.initSubDialogUIItem(it), isVE && isAddedToWatchlist
                ) { _, _, viewId ->
                    if (viewId == R.id.ib_watchlist) {
                        this.addToWatchList()
                    }
                }
            }
        }
    }

    fun gotoSearchPage(searchString: String?) {
        if (requireActivity() is A_Root2) {
            val b = Bundle()
            b.putString("landing_search", searchString)
            NavigationHelper.startRepeatableFragment(F_LandingSearch::class.java, b, false)
        }
    }

    private fun gotoAlts(
        alts: HashMap<String, NPXMyNowGetU3ItemCaptionDataModel>,
        vod: NPXGetVodMoreOptionVodModel
    ) {
        // Exactly one alternative opens its detail page directly. itemType decides which argument
        // slot receives the id. An empty map does nothing.
        if (alts.size == 1) {
            // open the detail page of the only alternative
            val caption = Iterables.get(alts.values, 0)
            if (caption.itemType == "vod") {
                NPXUtil.defineAndOpenDetailPage(apiManager, "", caption.itemId, "")
            } else if (caption.itemType == "vodSeries") {
                NPXUtil.defineAndOpenDetailPage(apiManager, "", "", caption.itemId)
            } else {
                NPXUtil.defineAndOpenDetailPage(apiManager, caption.itemId, "", "")
            }
        } else if (alts.size > 1) {
            // open the page listing the alternatives
            val bundle = Bundle()
            AppUtil.setBundleViaJson(bundle, "vod_alternative", vod)
            NavigationHelper.startDetailPageFragment(
                F_MyNow_Watchlist_CidLinkagePage::class.java,
                vod.id, bundle
            )
        }
    }

    private fun gotoMyNowDownload() {
        (requireActivity() as? A_Root2)?.apply {
            // The back stack is cleared before the deep link is routed, so the download page is
            // not stacked on this detail page.
            clearBackStack()
            intent.putExtra("key_url", "nowplayerapp://download")
            updateFragments(false)
        }
    }

    private fun closeInTablet(isFullFragment: Boolean = false) {
        // Activities other than BaseActivity have no half fragments to close, so this does nothing
        // there.
        if (requireActivity() !is BaseActivity) return
        (requireActivity() as BaseActivity).closeHalfFragments(isFullFragment)
    }

    override fun updateWatchListUI(isAdded: Boolean) {
        // The field and the Compose state are kept equal, so code and UI see the same value.
        isAddedToWatchlist = isAdded
        watchListState.value = isAdded
    }

    fun updateDownloadUI(
        item: DownloadItem?,
        action: String = "updateState"
    ) {
        // The base update runs before the null check, even for items without vodDetails.
        super.updateDownloadUI(item)
        if (item?.vodDetails == null) return
        val vod = displayData ?: return
        if (!TextUtils.isEmpty(item.seriesId) && TextUtils.equals(
                item.seriesId,
                vod.seriesId
            )
        ) {
            // update ep list
            val downloadState =
                vodEpDownloadState[item.vodDetails.episodeId]
            // Only episodes already present in the map are updated. Downloads for unlisted
            // episodes are ignored here.
            if (downloadState != null) {
                if (action == "updateDelete") {
                    // A copy is updated and written back instead of changing the stored instance
                    // in place.
                    vodEpDownloadState[item.vodDetails.episodeId] =
                        downloadState.copy().updateWithDownloadItem(null)
                } else {
                    // Progress is divided by 100 to get a fraction, so 45 becomes 0.45. A new
                    // state is stored only when status or fraction differs, which avoids needless
                    // recomposition on repeated progress callbacks.
                    if (!downloadState.isStateEqual(item.status, item.progress / 100f))
                        vodEpDownloadState[item.vodDetails.episodeId] =
                            downloadState.copy()
                                .updateWithDownloadItem(item)
                }
            }
        } else if (!TextUtils.isEmpty(item.vodDetails.episodeId) && TextUtils.equals(
                item.vodDetails.episodeId,
                vod.episodeId
            )
        ) {
            if (action == "updateDelete") {
                vodSingleDownloadState.update {
                    it.copy().updateWithDownloadItem(null)
                }
            } else {
                if (!vodSingleDownloadState.value.isStateEqual(
                        item.status,
                        item.progress / 100f
                    )
                ) {
                    vodSingleDownloadState.update {
                        it.copy().updateWithDownloadItem(item)
                    }
                }
            }
        }

        // update selectedItem state
        if (!TextUtils.isEmpty(item.vodDetails.episodeId) && TextUtils.equals(
                item.vodDetails.episodeId,
                selectedDownloadState.value.vodId
            )
        ) {
            if (action == "updateDelete") {
                selectedDownloadState.update {
                    it.copy().updateWithDownloadItem(null)
                }
            } else {
                if (!selectedDownloadState.value.isStateEqual(
                        item.status,
                        item.progress / 100f
                    )
                ) {
                    selectedDownloadState.update {
                        it.copy().updateWithDownloadItem(item)
                    }
                }
            }
        }
    }

    override fun update(o: Observable?, data: Any?) {
        if (data is DownloadUpdateModel) {
            val item = data.downloadItem
            // A DownloadUpdateModel with no item is dropped.
            if (item != null) updateDownloadUI(item, data.action)
        } else if (data is DownloadItem) {
            updateDownloadUI(data, "updateState")
        }
    }

    override fun onActivityTaskChanged(context: Context?, actionType: Int, innerData: Bundle?) {
        when (actionType) {
            // back from the player
            8 -> {
                // Both actions ignore bundles without "Action_Data".
                if (innerData?.containsKey("Action_Data") == true) {
                    val needScrollToTopId = innerData.getString("Action_Data")
                    reloadUIWhenBackFromPlayer(needScrollToTopId)
                }
            }
            // trailer played
            7 -> {
                if (innerData?.containsKey("Action_Data") == true) {
                    val id = innerData.getString("Action_Data")
                    trailerPlayedVE = id
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    fun reloadUIWhenBackFromPlayer(needScrollToTopId: String?) {
        if (needScrollToTopId.isNullOrEmpty()) return
        // The prefix decides single vs series, and the id is whatever follows it. For example,
        // "Half_In_PadVODSingle123" sets isSingleProduct to true and yields id "123". An id
        // without either prefix is used whole and counts as a series.
        isSingleProduct = needScrollToTopId.startsWith("Half_In_PadVODSingle")
        val args = requireArguments()
        // The series array and parent node are cleared so the forced reload treats the new id on
        // its own, not as part of the series it came from.
        if (args.containsKey("ve_series_array"))
            args.remove("ve_series_array")
        backupEpArray = null
        parentNodeId = ""
        val id = needScrollToTopId
            .removePrefix("Half_In_PadVODSingle")
            .removePrefix("Half_In_PadVODSeries")
        // The resets above (isSingleProduct, the removed "ve_series_array" argument,
        // backupEpArray, parentNodeId) stay in effect even when this returns early for the same
        // node.
        if (id == nodeId) return
        nodeId = id
        vodViewModel.forceReload(
            isSingleProduct,
            nodeId!!,
            parentNodeId,
            backupEpArray,
        )
        // This is set only after a reload was requested, so returning to the same node does not
        // scroll.
        shouldScrollToTop.value = true
    }
}
