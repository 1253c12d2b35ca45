/*
 * A shared base for on-demand detail screens, holding the shown VOD or series in displayData and
 * saving it to the instance-state bundle as JSON. It drives watchlist lookup, add and remove, with
 * isWatchListProcessing set before each request and cleared in its callback so only one request
 * runs at a time. Login, TV binding, parental-control and purchase results come back through the
 * on*Result overrides, keyed by request code, and resume the action they interrupted. For checkout
 * steps the pending action comes from the input stored in checkoutLiveData, so that input must be
 * set before a flow starts and is reset when one is cancelled.
 */
package com.obmemex.nowplayer.view.ondemand

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.compose.runtime.mutableStateOf
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.DialogHelperKt.Companion.initSubDialogUIItem
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.DownloadUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension
import com.obmemex.nowplayer.helper.util.SubUtil
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowplayer.model.M_VODSeries
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.share.BaseCheckoutFragment
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionEpgModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckVodInWatchlistOutputModel
import com.obmemex.nowtv.nmaf.utilities.NMAFLogging
import java.util.Date

open class VODFragment: BaseCheckoutFragment() {

    companion object {
        /**
         * Lives on the companion, so it is shared by every instance: set after a successful 1103
         * bind result and cleared on resume and in showErrBack.
         */
        var isDataUpdating = false
    }

    /**
     * Product or series node id, used for pixel logs, as the checkout product id on resume and as
     * the fallback watchlist id when displayData is null.
     */
    var nodeId: String? = null
    protected var genreId: String? = null
    protected var subId: String? = null
    protected var ref: String? = null
    /**
     * When false, displayData is treated as an M_VODSeries, which decides the bundle key, the
     * restore class and the watchlist lookup type.
     */
    var isSingleProduct = false

    var isVE = false
    /**
     * Overwritten with nodeId on every resume.
     */
    protected var checkoutProductId: String? = ""

    var displayData: NPXGetVodMoreOptionVodModel? = null
    /**
     * Holds the last watchlist response passed to updateWatchList.
     */
    protected var watchListCache: NPXMyNowCheckVodInWatchlistOutputModel? = null

    /**
     * Compose state, so any composition reading it is redrawn when the value changes.
     */
    protected val isAllowDCB = mutableStateOf(false)

    override fun onResume() {
        super.onResume()
        // Clearing these flags on resume means a request whose callback never ran cannot keep
        // later watchlist, checkout or download actions blocked.
        checkoutProductId = nodeId
        VODFragment.isDataUpdating = false
        isWatchListProcessing = false
        MediaPlayerHelper.isCheckoutProcessing = false
        isDownloadProcessing = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written even when displayData is null, so restore always knows which key and class to
        // use.
        outState.putBoolean("vod_is_series", isSingleProduct)
        if (displayData != null) {
            if (isSingleProduct) {
                AppUtil.setBundleViaJson(outState, "checkout_vod", displayData!!)
            } else {
                // Series data is written as M_VODSeries so onViewStateRestored can read it back
                // with that same class.
                AppUtil.setBundleViaJson(outState, "checkout_vod_series", displayData!! as M_VODSeries)
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            // A missing key defaults to true, so the product key and class are tried first.
            isSingleProduct = savedInstanceState.getBoolean("vod_is_series", true)
            // Data already set before restore is kept and the bundle copy is not read.
            if (displayData == null) {
                displayData = if (isSingleProduct) {
                    AppUtil.getBundleViaJson(savedInstanceState, "checkout_vod", NPXGetVodMoreOptionVodModel::class.java)
                } else {
                    AppUtil.getBundleViaJson(savedInstanceState, "checkout_vod_series", M_VODSeries::class.java)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    fun pixelLogVOD(eventName: String?) {
        val extra = Bundle()
        extra.putString("productID", nodeId)
        extra.putString("productType", if (isSingleProduct) "product" else "series")
        // ref is added only when it is non-empty, so logs without a referrer carry no ref key.
        if (!TextUtils.isEmpty(ref)) {
            extra.putString("ref", ref)
        }
        LoggingHelper.pixelLog(eventName, extra)
    }

    protected fun initView(v: View) {
    }

    override fun initSubQuery() {
        super.initSubQuery()
        if (displayData != null) {
            // The subQuery built here is what the login and binding checks in the watchlist
            // methods receive.
            subQuery = SubUtil.initSubQuery(displayData!!)
        }
    }

    protected fun updateWatchList(watchList: NPXMyNowCheckVodInWatchlistOutputModel?) {
        watchListCache = watchList
        // With displayData present, the id is what OnDemandUtil.getPriorityString returns for
        // parentSeriesId and nodeId, the same id checkWatchlist queries, so the cached response
        // and the UI state match.
        updateWatchListUI(UserHelper.isVODWatchListAdded(watchList, if (displayData == null) nodeId else OnDemandUtil.getPriorityString(displayData!!.parentSeriesId, nodeId)))
    }

    override fun showLiveChat() {
        super.showLiveChat()
        // Falls back to an empty library id when no data is loaded yet.
        showLiveChat(if (displayData == null) "" else displayData!!.libId!!)
    }

    protected fun showLiveChat(libId: String) {
        NavigationHelper.showLiveChat(activity as Activity?, "Nowtv_nowplayer_app_library_" + libId)
    }

    protected fun checkWatchlist() {
        // Runs only when data is loaded, the user is logged in and FSA-bound, and no other
        // watchlist request is in flight.
        if (displayData != null && NowIDClient.getInstance().isLoggedIn && NowIDClient.getInstance().isFSABound && !isWatchListProcessing) {
            isWatchListProcessing = true
            // a single product without a parent series is looked up as a product, anything else as a series
            val isProduct = isSingleProduct && TextUtils.isEmpty(displayData!!.parentSeriesId)
            val id = if (displayData == null) nodeId else OnDemandUtil.getPriorityString(displayData!!.parentSeriesId, nodeId)
            apiManager.checkVodInWatchlist(false, id!!, if (isProduct) "product" else "series", object : M_APICallback<Any?> {
                override fun completion(is_offline: Boolean, is_fail: Boolean, response: Any?) {
                    isWatchListProcessing = false
                    // A failed call with an Int code changes nothing, and only a typed success
                    // response reaches updateWatchList.
                    if (is_fail && response is Int) {
                    } else if (!is_fail && response != null && response is NPXMyNowCheckVodInWatchlistOutputModel) {
                        updateWatchList(response)
                    }
                }
            })
        }
    }

    override fun addToWatchList() {
        // The guards run in order: login (1002), binding (1108), then the OTT content rule. The
        // request codes match onLoginResult and onTVBindResult, which call addToWatchList again on
        // RESULT_OK, so for example a login finished with 1002 retries the add from the top.
        if (requiredLogin(1002, subQuery)) {
            return
        }
        OnDemandUtil.isVE(displayData)
        if (requiredBinding(1108, subQuery, initSubDialogUIItem(displayData), isAddedToWatchlist)) {
            return
        }
        // OTT users can add only app content, and any other content returns without a request or a
        // message.
        if (NowIDClient.getInstance().isOTTUser && !OnDemandUtilExtension.isAppContent(displayData)) {
            return
        }
        if (!isWatchListProcessing) {
            isWatchListProcessing = true
            // A series passes displayData again as the series argument, and a single product
            // passes null.
            OnDemandUtil.toggleWatchlist(true, this, displayData, if (isSingleProduct) null else displayData, object : M_APICallback<Any?> {
                override fun completion(is_offline: Boolean, is_fail: Boolean, response: Any?) {
                    isWatchListProcessing = false
                    if (is_fail && response is Int) {
                        // Only code -20053 is handled, by handleProfileNotFound, and any other
                        // failure code is dropped.
                        when (response) {
                            -20053 -> handleProfileNotFound()
                        }
                    } else if (!is_fail) {
                        // The UI is set to added only on success, and the flag above is cleared
                        // whatever the result.
                        updateWatchListUI(true)
                    }
                }
            })
        }
    }

    override fun removeFromWatchList() {
        // Mirrors addToWatchList with codes 1003 and 1109 but has no OTT content check.
        if (requiredLogin(1003, subQuery)) {
            return
        }
        OnDemandUtil.isVE(displayData)
        if (requiredBinding(1109, subQuery, initSubDialogUIItem(displayData), isAddedToWatchlist)) {
            return
        }
        if (!isWatchListProcessing) {
            isWatchListProcessing = true
            OnDemandUtil.toggleWatchlist(false, this, displayData, if (isSingleProduct) null else displayData, object : M_APICallback<Any?> {
                override fun completion(is_offline: Boolean, is_fail: Boolean, response: Any?) {
                    isWatchListProcessing = false
                    if (is_fail && response is Int) {
                        when (response) {
                            -20053 -> handleProfileNotFound()
                        }
                    } else if (!is_fail) {
                        updateWatchListUI(false)
                    }
                }
            })
        }
    }

    /**
     * Picks the EPG entry with the nearest future actualStartTime. With the clock at 1000 and
     * entries starting at 800, 1500 and 1200, 800 is skipped as started and 1200 wins, since 200
     * is less than 500. The callback always gets success flags, with null when nothing qualifies.
     */
    @Deprecated("")
    protected fun getComingUpData(seriesData: NPXGetVodSeriesDetailDataModel, callback: M_APICallback<NPXGetVodMoreOptionEpgModel>?) {
        apiManager.getVodMoreOptions(seriesData.seriesId) { is_offline, is_fail, response ->
            var comingUp: NPXGetVodMoreOptionEpgModel? = null
            if (!is_fail && response != null && !AppUtil.isEmptyArray(response.epg)) {
                val epgList = response.epg.toMutableList()
                epgList.sortWith { o1: NPXGetVodMoreOptionEpgModel, o2: NPXGetVodMoreOptionEpgModel -> (o1.episodeNum - o2.episodeNum).compareTo(0) }
                // With no episodes in the series data, every future entry qualifies.
                if (seriesData.episode == null || seriesData.episode.size == 0) {
                    // get product that not start
                    for (item in response.epg) {
                        val currTime = Date().time
                        if (item.actualStartTime > currTime) {
                            if(comingUp == null){
                                comingUp = item
                            } else if((comingUp.actualStartTime - currTime) > (item.actualStartTime - currTime)){
                                comingUp = item
                            }
                        }

                    }
                } else {
                    // get product that episode number is bigger than seriesData.episode and not start
                    for (item in response.epg) {
                        // Only entries numbered above the first listed episode are considered.
                        if (item.episodeNum > seriesData.episode[0].episodeNum) {
                            val currTime = Date().time
                            if (item.actualStartTime > currTime) {
                                if(comingUp == null){
                                    comingUp = item
                                } else if((comingUp.actualStartTime - currTime) > (item.actualStartTime - currTime)){
                                    comingUp = item
                                }
                            }
                        }
                    }
                }
            }
            if (callback != null) {
                callback.completion(false, false, comingUp)
            }
        }
    }

    protected fun showErrBack() {
        // Clearing isDataUpdating here keeps a failed load from leaving the shared flag set.
        VODFragment.isDataUpdating = false
        hideProgress()
        if (activity != null) {
            NMAFLogging.logException(Exception(DialogHelper.getAdditionalErrorInfo()))
            // Dismissing the alert goes back on the fragment's activity, or on the front activity
            // if the fragment has been detached by then.
            DialogHelper.showAlert(activity, requireActivity().getString(R.string.sorry), requireActivity().getString(R.string.alert_sys_busy_c)) { dialog, which ->
                (if (activity == null) NavigationHelper.getFrontActivity() else activity)?.onBackPressed()
            }.show()
        }
    }

    override fun onDemandFilterResult(data: Intent?) {}

    override fun onLoginResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // On RESULT_OK, 1002 and 1003 retry the watchlist action, 1008 retries a download, 1001
        // and 1005 do nothing, and any other code goes to the superclass.
        when (requestCode) {
            1002 -> if (resultCode == Activity.RESULT_OK) {
                addToWatchList()
                return
            }
            1003 -> if (resultCode == Activity.RESULT_OK) {
                removeFromWatchList()
                return
            }
            1001, 1005 -> {
            }
            1008 -> if (resultCode == Activity.RESULT_OK) {
                try {
                    // A failure while rechecking downloads is swallowed so the download retry
                    // still runs.
                    DownloadUtil.getSharedInstance().checkDownloads()
                } catch (ignored: Exception) {
                }
                if (checkoutLiveData.value?.input != null) {
                    val checkoutInput = checkoutLiveData.value!!.input!!
                    // Uses the checkout input saved before the login prompt, so the retry targets
                    // the same VOD and series.
                    toggleDownload(checkoutInput.vod!!, checkoutInput.vodSeries, "")
                }
                return
            } else {
                hideProgress()
                // A cancelled 1008 login hides progress and drops the pending checkout input.
                checkoutLiveData.reset()
                return
            }
            else -> {
                super.onLoginResult(requestCode, resultCode, data)
                return
            }
        }
    }

    override fun onProfileResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    override fun onParentalControlResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1202 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The PIN from the parental-control screen's "pin" extra is passed to playVOD.
                    val pin = data?.getStringExtra("pin")
                    val checkoutInput = checkoutLiveData.value?.input
                    if (checkoutInput != null) {
                        // reset the checkout processing flag before playing
                        MediaPlayerHelper.isCheckoutProcessing = false
                        playVOD(checkoutInput.vod, checkoutInput.vodSeries, checkoutInput.veProduct, pin, checkoutInput.parentNodeId)
                    }
                }
            }
            else -> {
                super.onParentalControlResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onScribeResult() {
        getData()
    }

    override fun onPurchaseResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // The checkout flag stays set while the parental lock is checked and is cleared at the
            // end of that callback in every branch.
            showProgress()
            MediaPlayerHelper.isCheckoutProcessing = true
            val checkoutInput = checkoutLiveData.value?.input
            if (checkoutInput != null) {
                checkParentalLock(checkoutInput.productId, checkoutInput.seriesId?: "", checkoutInput.pw) { is_offline, is_fail, is_pin_required ->
                    if (is_fail && is_pin_required == true) {
                        OnDemandUtil.startParentalControl(activity, this, 1202, checkoutInput.productId, checkoutInput.seriesId?: "")
                        hideProgress()
                    } else if (!is_fail && is_pin_required != true) {
                        hideProgress()
                        var checkoutDataJson: String? = null
                        // JSON checkout data in the "checkout_data" extra, when present, chooses
                        // the player path below.
                        if (data?.extras != null && data.extras!!.containsKey("checkout_data")) {
                            checkoutDataJson = data.extras!!.getString("checkout_data")
                        }
                        if (data != null && data.extras != null) {
                            // Replaces the inherited veProduct with the purchase result's
                            // "ve_data" when the result has extras, and the checkout input then
                            // takes that value.
                            veProduct = AppUtil.getBundleViaJson(data.extras!!, "ve_data", WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel::class.java)
                        }
                        checkoutInput.veProduct = veProduct
                        if (TextUtils.isEmpty(checkoutDataJson)) {
                            // Without checkout data, playback goes through playVOD with the final
                            // flag set to true.
                            playVOD(checkoutInput.vod, checkoutInput.vodSeries, checkoutInput.veProduct, "", checkoutInput.parentNodeId, true)
                        } else {
                            val nmafData = NMAFCheckoutData.fromJSON(checkoutDataJson!!)
                            // If the checkout JSON cannot be parsed into data, nothing is played.
                            if (nmafData != null) {
                                OnDemandUtil.startPlayerByCheckoutData(nmafData, checkoutInput.vod, checkoutInput.vodSeries as NPXGetVodMoreOptionVodModel, checkoutInput.veProduct, null)
                            }
                        }
                    } else {
                        hideProgress()
                    }
                    MediaPlayerHelper.isCheckoutProcessing = false
                }
            }
        } else {
            checkoutLiveData.reset()
        }
    }

    override fun onTVBindResult(requestCode: Int, resultCode: Int) {
        when (requestCode) {
            1103 -> {
                // Inside A_Rent the 1103 result is ignored here and the checkout input is not
                // reset.
                if (activity is A_Rent) {
                    return
                }
                if (resultCode == Activity.RESULT_OK) {
                    // Sets the shared update flag before the rental starts, and onResume or
                    // showErrBack clear it.
                    VODFragment.isDataUpdating = true
                    val checkoutInput = checkoutLiveData.value?.input
                    if (checkoutInput != null) {
                        rentVE(checkoutInput.vod, checkoutInput.vodSeries, checkoutInput.veProduct, "", checkoutInput.parentNodeId)
                    }
                } else {
                    checkoutLiveData.reset()
                }
                return
            }
            // 1108 and 1109 retry the watchlist add or remove that required binding, and a
            // cancelled bind does nothing.
            1108 -> if (resultCode == Activity.RESULT_OK) {
                addToWatchList()
            }
            1109 -> if (resultCode == Activity.RESULT_OK) {
                removeFromWatchList()
            }
            1107 -> if (resultCode == Activity.RESULT_OK) {
                val checkoutInput = checkoutLiveData.value?.input
                if (checkoutInput != null) {
                    // After a 1107 bind, playback resumes with the stored checkout input and the
                    // final flag set to true.
                    playVOD(checkoutInput.vod, checkoutInput.vodSeries, checkoutInput.veProduct, "", checkoutInput.parentNodeId, true)
                }
            }
            else -> {
                super.onTVBindResult(requestCode, resultCode)
            }
        }
    }
}
