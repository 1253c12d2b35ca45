/*
 * Shows a vertical list of content rails for the home, discover, sport or panda screens, loads it
 * in pages and turns taps on its items into navigation, playback and analytics events. A load
 * starts in initData, which fetches the full rail list and keeps the first block of usable rails;
 * getEpgData then fetches EPG details for the channels in those rails and refreshes the VE
 * playlist, getPandaData adds channel status on the panda screen, and initListView hands the rails
 * to a LandingAdapter. Scrolling to the last row calls loadMore, which requests the next batch of
 * rails by id and sends them through the same chain. The isDataUpdating flag keeps more than one
 * load from running at once and is cleared by dataLoadFinished. Each step compares the account
 * captured at the start with the current one and drops results when they differ.
 */
package com.obmemex.nowplayer.view.root

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.LandingConstants
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.controller.PICSHelper
import com.obmemex.nowplayer.databinding.FLandingBinding
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.rv_adapter.LandingAdapter
import com.obmemex.nowplayer.helper.util.AccessibilityUtil
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowplayer.model.M_CheckoutBundle
import com.obmemex.nowplayer.model.M_WatchlistItem_V2
import com.obmemex.nowplayer.model.OnActivityResultListener
import com.obmemex.nowplayer.model.OttGame2024
import com.obmemex.nowplayer.model.npx_extend.NPXContentWiseHomeMenuItemModelExtended
import com.obmemex.nowplayer.player.F_VRLanding
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.epg.F_MyNow_Watchlist_CidLinkagePage
import com.obmemex.nowplayer.view.mynow.F_Detail_nPVRSingle
import com.obmemex.nowplayer.view.share.BaseCheckoutFragment
import com.obmemex.nowplayer.view.sport.F_SportSchedule
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgChannelListChannelModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetEpgDetailsDetailModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetEpgDetailsOutputModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetPandaChannelStatusOutputModel
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXContentWiseHomeMenuGetLandingOutputModel
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXContentWiseHomeMenuItemModel
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXContentWiseHomeMenuRailModel
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetVECurrentPlaylistOutputModel
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale
import kotlin.math.min

/**
 * Lifecycle callbacks decide when to reload or only reattach the cached list, onClick routes item
 * taps, and the result callbacks finish playback that waited for a login. Checks on the runtime
 * class let F_Discover and F_Sport instances change logging, reloading and click tracking.
 */
open class F_Landing : BaseCheckoutFragment(), OnActivityResultListener,
    F_Detail_nPVRSingle.OnRemoveForWatchListListener, View.OnClickListener {

    /**
     * Set in onCreateView; being lateinit, any use before the view is created throws.
     */
    private lateinit var binding: FLandingBinding
    /**
     * Null means no list has been built; initData sets it to null so the next initListView builds
     * a fresh adapter over displayData.
     */
    protected var adapter: LandingAdapter? = null
    /**
     * True only when the runtime class is exactly F_Landing, so subclasses never get the kid
     * background or the home landing logging.
     */
    protected var isHomeLanding = false
    protected var landingRecyclerView: RecyclerView? = null
    protected var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Scroll position saved by onPause and given back to the layout manager in onResume when the
     * cached list is reused.
     */
    protected var recyclerViewState: Parcelable? = null
    /**
     * Every rail returned by the landing call, in server order; loadMore replaces entries in place
     * with the fully fetched rails, and loadedPosition indexes into this array.
     */
    protected var rawData: Array<NPXContentWiseHomeMenuRailModel?>? = null
    @JvmField
    protected var rootView: ViewGroup? = null
    /**
     * Rows shown by the adapter; a null entry is the loading row appended by loadMore and removed
     * by hideListLoading. Null as a whole makes onResume start a full reload.
     */
    protected var displayData: MutableList<NPXContentWiseHomeMenuRailModel?>? = null
    /**
     * Most recent EPG details, replaced on each channel fetch and copied onto the adapter by
     * initListView.
     */
    protected var epgDetails: Array<NPXGetEpgDetailsDetailModel>? = null

    /**
     * Index in rawData of the last rail already requested; -1 means the first pass kept nothing,
     * and loadMore does nothing then.
     */
    protected var loadedPosition = -1

    // For receiving from onActivityResult
    var virtualChannelId = ""

    /** If = 'discover', it is as if F_Discover.  */
    @JvmField
    protected var screen: String? = null

    /**
     * True when NowIDClient reports isFSABound as false, when screen is "discover", or when the
     * runtime class is exactly F_Discover; this picks the log names in landingScreenLog and
     * onClick.
     */
    private fun isDiscover(): Boolean {
        return (!NowIDClient.getInstance().isFSABound || "discover" == screen
                || F_Discover::class.java == this.javaClass)
    }

    /**
     * According to "homeLanding", "F_Discover", "isDiscover()", log the landing screen name.
     */
    private fun landingScreenLog() {
        // Only the plain home landing and F_Discover log a screen view here; other subclasses log
        // nothing.
        if ((isHomeLanding
                    || F_Discover::class.java == this.javaClass)
        ) {
            if (isDiscover()) {
                LoggingHelper.pixelLog("Discover")
                LoggingHelper.gtmMupLogEvent("discover")
            } else {
                LoggingHelper.pixelLog("HomeMenu")
                LoggingHelper.gtmMupLogEvent("home_menu")
            }
        }
    }

    // Re-log the landing screen when this fragment becomes visible again.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            landingScreenLog()
        }
    }

    /**
     * Logs on every start; together with onHiddenChanged the screen is logged both on first show
     * and each time it is unhidden.
     */
    override fun onStart() {
        super.onStart()
        landingScreenLog()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FLandingBinding.inflate(inflater, container, false)
        rootView = binding.root
        // Reset before initView so a subclass can set its own screen there; the plain landing
        // keeps null and asks for the default rail list.
        screen = null
        initView(rootView!!)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers this fragment to receive the login, profile, parental control and TV bind
        // results handled below.
        onActivityResultListener = this

        // Open the scheme link passed in the arguments, if any.
        if (arguments != null && arguments!!.containsKey("key_url")) {
            val url = arguments!!.getString("key_url")
            // The stored string is parsed as-is and passed to handleSchemeLink, whose result is
            // ignored here.
            val schemeLinkData = Uri.parse(url)
            handleSchemeLink(schemeLinkData)
        }
    }

    protected open fun initView(v: View) {
        // Exact class comparison, so a subclass instance gets false even though it runs this same
        // method.
        isHomeLanding = F_Landing::class.java == this.javaClass
        landingRecyclerView = binding.rvLanding
        // Auto-measure is switched on so the list can size itself to its rows, whatever their
        // varying heights.
        linearLayoutManager = object : LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false) {
            override fun isAutoMeasureEnabled(): Boolean {
                return true
            }
        }
        landingRecyclerView?.apply {
            layoutManager = linearLayoutManager
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // block multiple actions if now is updating data
                    if (!isDataUpdating && linearLayoutManager!!.canScrollVertically() && linearLayoutManager != null && linearLayoutManager!!.findLastVisibleItemPosition() == displayData!!.size - 1) {
                        // The account is captured now so the asynchronous callbacks can tell
                        // whether the user switched accounts meanwhile.
                        val acc = getAccount()
                        loadMore(acc)
                    }
                }
            })
        }
    }

    /**
     * Init Data!
     *
     * @param screen If 'discover', can be DISCOVER screen.
     * @param loadingAcc account help you to identify the data is belong to which user, handling the case which user might logout or login while loading data
     */
    protected open fun initData(screen: String?, loadingAcc: String) {
        // A call made while a load is running or while the fragment is not resumed is dropped
        // without any signal to the caller.
        if (!isDataUpdating // block multiple actions if now is updating data
            && isResumed
        ) {
            if (isResumed) {
                showProgress()
            }
            // Cleared here because onResume skips reloading while this flag is set.
            MediaPlayerHelper.isCheckoutProcessing = false
            // Set before the request; dataLoadFinished, onPause, onDestroyView and the
            // account-change path of onResume clear it again.
            isDataUpdating = true
            // The shown rows are emptied and the adapter detached, so a reload always rebuilds the
            // list rather than appending to old rows.
            if (displayData == null) {
                displayData = ArrayList()
            } else {
                displayData!!.clear()
            }
            // Back to -1 so loadMore stays blocked until the first pass records which rails it
            // kept.
            loadedPosition = -1
            if (landingRecyclerView != null) {
                landingRecyclerView!!.adapter = null
            }
            adapter = null
            apiManager?.landingGetWiseContent(
                screen, object : M_APICallback<NPXContentWiseHomeMenuGetLandingOutputModel?> {
                    override fun completion(
                        isOffline: Boolean, isFail: Boolean,
                        response: NPXContentWiseHomeMenuGetLandingOutputModel?
                    ) {
                        // A reply for an account other than the current one is dropped, leaving
                        // the list empty.
                        if (loadingAcc != this@F_Landing.getAccount()) {
                            dataLoadFinished(false)
                            return
                        }
                        // Failure, offline, a null reply or an empty data array all end the load
                        // without rows.
                        if ((isFail || isOffline) || response == null || AppUtil.isEmptyArray(
                                response.data
                            )
                        ) {
                            dataLoadFinished(false)
                        } else {
                            rawData = response.data
                            if (isResumed) {
                                showProgress()
                            }
                            // Keep rails with a non-empty list, or enabled thematic rails
                            val firstLoadDatas: MutableList<NPXContentWiseHomeMenuRailModel?> =
                                ArrayList()
                            if (rawData != null) {
                                // Example: rails A with items, B an empty thematic rail whose
                                // button is not "disabled", C empty and not thematic, D with
                                // items. A and B are kept, C stops the loop, loadedPosition is 1,
                                // and C and D are later requested by loadMore. Empty rails before
                                // the first kept one are skipped without stopping the loop.
                                for (i in rawData!!.indices) {
                                    // Rails with items, and thematic rails whose button is not
                                    // "disabled", are kept until the first other rail after a kept
                                    // one. loadedPosition ends on the last kept rail, so the rail
                                    // that ends the loop and any after it are left for loadMore.
                                    if (!AppUtil.isEmptyArray(rawData!![i]!!.list)) {
                                        // Items are wrapped with their rail data before the rail
                                        // is shown, since click handling and logging read those
                                        // extra fields.
                                        reformRailList(i, rawData!![i])
                                        firstLoadDatas.add(rawData!![i])
                                        loadedPosition = i
                                    } else if (rawData!![i]!!.type == "thematic_rail"
                                        && rawData!![i]!!.buttonType != "disabled"
                                    ) {
                                        firstLoadDatas.add(rawData!![i])
                                        loadedPosition = i
                                    } else if (firstLoadDatas.isNotEmpty()) {
                                        break
                                    }
                                }
                            }
                            // The first pass goes through EPG loading with isLoadMore false, so
                            // initListView adds these rails only while displayData is empty.
                            getEpgData(loadingAcc, false, firstLoadDatas)
                        }
                    }
                })
        }
    }

    /**
     * Each non-null item of the rail is replaced in place by an
     * NPXContentWiseHomeMenuItemModelExtended carrying the rail id, English title, type, template,
     * autoGenType and both URLs, plus the rail position and the item index; pixelLogForClickItem
     * reports those two indexes as row and position. A null rail or a rail with no items is left
     * alone.
     */
    protected fun reformRailList(
        railPosition: Int, data: NPXContentWiseHomeMenuRailModel?
    ) {
        if (data == null || AppUtil.isEmptyArray(data.list)) {
            return
        }
        for (i in data.list.indices) {
            if (data.list[i] != null) {
                data.list[i] = NPXContentWiseHomeMenuItemModelExtended(
                    data.dataId,
                    data.titleEn,
                    data.type,
                    data.template,
                    railPosition,
                    i,
                    data.autoGenType,
                    data.iptvUrl,
                    data.nonIptvUrl,
                    data.list[i]
                )
            }
        }
    }

    /**
     * Requests the next batch of up to LOAD_MORE_COUNT rails after loadedPosition, shows a loading
     * row while waiting, and passes the rails that come back through getEpgData as a load-more
     * step.
     */
    protected fun loadMore(loadingAcc: String) {
        if (rawData == null) {
            return
        }
        if (loadedPosition == -1) {
            return
        }
        // Only runs when rails remain after loadedPosition and no load is in progress.
        if ((loadedPosition < rawData!!.size - 1 && !isDataUpdating
                    && // Block multiple actions if data being updated.
                    rawData != null)
        ) {
            // Example: 25 rails with loadedPosition 3 gives endPosition 14 and requests indexes 4
            // to 13, ten ids; with loadedPosition 20 it gives 25 and requests the last four.
            val endPosition = min(rawData!!.size, loadedPosition + 1 + LOAD_MORE_COUNT)
            if (endPosition > loadedPosition) {
                isDataUpdating = true
                // Get Rail Content
                val railIds: MutableList<String> = ArrayList()
                for (i in loadedPosition + 1 until endPosition) {
                    railIds.add(rawData!![i]!!.dataId)
                }
                // A null row stands for the loading indicator; the adapter is told of the new last
                // position so it appears at once.
                displayData!!.add(null)
                adapter!!.notifyItemInserted(displayData!!.size - 1)
                apiManager?.landingGetWiseContentRail(
                    railIds, M_APICallback { isOffline, isFail, output ->
                        if (loadingAcc != getAccount()) {
                            dataLoadFinished(false)
                            return@M_APICallback
                        }
                        // On failure loadedPosition is not advanced, so the next scroll to the end
                        // asks for the same batch again.
                        if (isFail || isOffline) {
                            hideListLoading()
                            isDataUpdating = false
                        } else {
                            // Advanced before the data is checked, so rails that come back empty
                            // are not requested again.
                            loadedPosition = endPosition - 1
                            if (output == null || AppUtil.isEmptyArray(output.data)) {
                                hideListLoading()
                                isDataUpdating = false
                            } else {
                                val newLoadData: MutableList<NPXContentWiseHomeMenuRailModel?> =
                                    ArrayList()
                                if (rawData != null) {
                                    // Returned rails are matched to rawData by dataId and replace
                                    // those entries; those with items are wrapped first, enabled
                                    // thematic rails are kept empty, and others are left out of
                                    // the rows. The new rows follow the order of the reply, and a
                                    // dataId found at several indexes is added once per index.
                                    for (data in output.data) {
                                        if (data != null) {
                                            for (i in rawData!!.indices) {
                                                if (data.dataId == rawData!![i]!!.dataId) {
                                                    if (data.list != null && data.list.size != 0) {
                                                        rawData!![i] = data
                                                        reformRailList(i, data)
                                                        newLoadData.add(rawData!![i])
                                                    } else if (data.type == "thematic_rail"
                                                        && data.buttonType != "disabled"
                                                    ) {
                                                        rawData!![i] = data
                                                        newLoadData.add(data)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Goes through the same EPG step with isLoadMore true, so
                                // initListView appends these rails.
                                getEpgData(loadingAcc, true, newLoadData)
                            }
                        }
                    })
            }
        }
    }

    /**
     * Removes every null loading row, walking from the end so a removal does not shift indexes
     * still to be checked, and tells the adapter about each removal; nothing happens while no
     * adapter exists.
     */
    open fun hideListLoading() {
        // Remove Loading
        if (!AppUtil.isEmptyArray(displayData)) {
            if (adapter != null) {
                for (i in displayData!!.indices.reversed()) {
                    if (displayData!![i] == null) {
                        displayData!!.removeAt(i)
                        adapter!!.notifyItemRemoved(i)
                    }
                }
            }
        }
    }

    /**
     * Collects the channel ids the given rails refer to, fetches their EPG details, refreshes the
     * VE playlist, and continues to getPandaData on the panda screen or to initListView otherwise.
     * Every early exit ends the load through dataLoadFinished with the same isLoadMore flag.
     */
    protected fun getEpgData(
        loadingAcc: String, isLoadMore: Boolean,
        list: List<NPXContentWiseHomeMenuRailModel?>
    ) {
        // A stale account or an empty rail list ends the load here without touching the rows.
        if (loadingAcc != getAccount()) {
            dataLoadFinished(isLoadMore)
            return
        }
        if (AppUtil.isEmptyArray(list)) {
            dataLoadFinished(isLoadMore)
            return
        }
        val channelIds: MutableList<String> = ArrayList()
        for (data in list) {
            // In a rail whose template is "channel" every item is treated as a channel; in other
            // rails only items whose type is "channel" are.
            if ("channel" == data?.template) {
                if (data != null && data.list != null) {
                    val temp: MutableList<NPXContentWiseHomeMenuItemModel> = ArrayList()
                    for (i in data.list.indices) {
                        val item = data.list[i]
                        // Virtual channels are left out of the EPG request; their ids must parse
                        // as integers, since parseInt throws otherwise.
                        if (!NPXUtil.isVirtualChannel(Integer.parseInt(item.id))) {
                            temp.add(item)
                        }
                    }
                    // Ids are zero-padded to three digits: "7" becomes "007", while "123" and
                    // "1234" stay as they are.
                    val arr = temp.toTypedArray()
                    channelIds.addAll(ArrayList<String>(arr.size).let { destination ->
                        for (item in arr) {
                            destination.add(
                                String.format("%03d", Integer.parseInt(item.id))
                            )
                        }
                        destination
                    })
                }
                continue
            }
            if (data != null && data.list != null) {
                val temp: MutableList<NPXContentWiseHomeMenuItemModel> = ArrayList()
                for (i in data.list.indices) {
                    val item = data.list[i]
                    if ("channel" == item.type) {
                        if (!NPXUtil.isVirtualChannel(Integer.parseInt(item.id))) {
                            temp.add(item)
                        }
                    }
                }
                channelIds.addAll(
                    ArrayList<String>(temp.size).let { destination ->
                        for (item in temp) {
                            destination.add(
                                String.format("%03d", Integer.parseInt(item.id))
                            )
                        }
                        destination
                    }
                )
            }
        }
        // With no channels the EPG, VE playlist and panda steps are all skipped and the rails are
        // shown directly.
        if (channelIds.isEmpty()) {
            initListView(loadingAcc, list, isLoadMore)
            return
        }
        // Duplicates across rails are removed, keeping the order of first appearance.
        val ids: List<String> = channelIds.distinct()
        // Captured here and passed on, so initListView compares it with the account current when
        // the replies arrive.
        val acc = getAccount()
        apiManager?.landingGetChannelData(
            ids,
            object : M_APICallback<NPXGetEpgDetailsOutputModel?> {
                override fun completion(
                    isOffline: Boolean,
                    isFail: Boolean,
                    epgOutput: NPXGetEpgDetailsOutputModel?
                ) {
                    // An EPG failure ends the load without showing these rails.
                    if (isOffline || isFail) {
                        dataLoadFinished(isLoadMore)
                    } else {
                        // The VE playlist is refreshed before the rails appear; only an offline
                        // reply aborts, so a failed refresh still goes on to show the list.
                        UserHelper.getInstance().updateVEPlaylist(
                            apiManager,
                            object : M_APICallback<NPXMyNowGetVECurrentPlaylistOutputModel?> {
                                override fun completion(
                                    isOffline: Boolean,
                                    isFail: Boolean,
                                    response: NPXMyNowGetVECurrentPlaylistOutputModel?
                                ) {
                                    if (isOffline) {
                                        dataLoadFinished(isLoadMore)
                                    } else {
                                        // May become null when the EPG reply had no body, and the
                                        // adapter then gets null EPG data.
                                        epgDetails = epgOutput?.epgDetail
                                        // Kotlin equals on a nullable string gives false for null,
                                        // so the default screen never takes the panda path.
                                        if (screen.equals("panda")) {
                                            getPandaData(acc, list, isLoadMore)
                                        } else {
                                            initListView(acc, list, isLoadMore)
                                        }
                                    }
                                }
                            })
                    }
                }
            })
    }

    /**
     * Fetches channel status and stores it on every wrapped item whose id equals a status
     * channelId, then shows the rails. Offline ends the load; a failed call still shows the rails,
     * only without status. When several statuses match one item, the last one in the reply wins.
     */
    fun getPandaData(
        loadingAcc: String, list: List<NPXContentWiseHomeMenuRailModel?>, isLoadMore: Boolean
    ) {
        apiManager?.getPandaChannelStatus(object : M_APICallback<NPXGetPandaChannelStatusOutputModel?> {
            override fun completion(
                isOffline: Boolean, isFail: Boolean, response: NPXGetPandaChannelStatusOutputModel?
            ) {
                if (isOffline) {
                    dataLoadFinished(isLoadMore)
                } else {
                    if (!isFail) {
                        // Attach the panda status to the items of the matching channel.
                        for (currentData in list) {
                            if ((currentData != null && !AppUtil.isEmptyArray(currentData.list))) {
                                for (listData in currentData.list) {
                                    if (response != null && listData is NPXContentWiseHomeMenuItemModelExtended) {
                                        for (i in response.status.indices) {
                                            val output = response.status[i]
                                            if (output.channelId == listData.id) {
                                                listData.pandaStatusModel = output
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    initListView(loadingAcc, list, isLoadMore)
                }
            }
        })
    }

    /**
     * Shows the given rails, but only while the fragment is resumed; otherwise the result is
     * dropped and nothing is appended.
     */
    fun initListView(
        loadingAcc: String, list: List<NPXContentWiseHomeMenuRailModel?>, isLoadMore: Boolean
    ) {
        if (isResumed) {
            // Called with true before appending, so the loading row is removed and the load flag
            // cleared first; the next scroll to the end can then page again.
            dataLoadFinished(true)
            if (loadingAcc != getAccount()) {
                return
            }
            // Only the plain home landing uses the kid background for a kid profile; every other
            // case gets the gray background.
            if (isHomeLanding
                && NowIDClient.getInstance().isKidProfile
            ) {
                landingRecyclerView?.setBackgroundColor(
                    ResourcesCompat.getColor(
                        resources, R.color.kid_bg, this.requireActivity().theme
                    )
                )
            } else {
                landingRecyclerView?.setBackgroundColor(
                    ResourcesCompat.getColor(
                        resources, R.color.bg_gray, this.requireActivity().theme
                    )
                )
            }
            // An empty rail list leaves the rows as they are, with loading already ended above.
            if (AppUtil.isEmptyArray(list)) {
                return
            }
            // First build: displayData was emptied by initData, so the rails are added and the
            // adapter is created over that same list with the EPG data, this fragment as click
            // listener and the home landing flag.
            if (adapter == null) {
                if ((isLoadMore || displayData?.size == 0)) {
                    displayData?.addAll(list)
                }
                adapter = LandingAdapter(requireActivity(), displayData!!, isHomeLanding)
                adapter!!.epgData = epgDetails
                adapter!!.setOnClickListener(this)
                adapter!!.setHomeLanding(isHomeLanding)
                adapter?.notifyDataSetChanged()
                landingRecyclerView?.adapter = adapter
            } else {
                // The current row count is where the new rows start: with 6 rows shown and 4 rails
                // loaded, the adapter is told of 4 rows inserted at 6. The loading row was already
                // removed, so it is not counted.
                val i = displayData?.size ?: 0
                if (adapter != null) {
                    adapter?.epgData = epgDetails
                    adapter!!.setOnClickListener(this)
                    adapter!!.setHomeLanding(isHomeLanding)
                }
                // Rails are appended only for a load-more step or while nothing is shown, so a
                // first-pass reply cannot duplicate rows already shown.
                if ((isLoadMore || displayData?.size == 0)) {
                    displayData?.addAll(list)
                }
                adapter?.notifyItemRangeInserted(i, list.size)
            }
        }
    }

    // Turns off spinner...
    fun dataLoadFinished(isLoadMore: Boolean) {
        hideProgress()
        if (isLoadMore) {
            if (!AppUtil.isEmptyArray(displayData) && adapter != null) {
                hideListLoading()
            }
        }
        isDataUpdating = false

        // PICS Prompt...
        PICSHelper.checkPICSPrompt(activity, apiManager, pref)
    }

    /**
     * Nothing reloads while a checkout is in progress, while the parent F_Root has a fragment
     * waiting to show, or for an F_Sport instance with no screen. An account change or a missing
     * list starts a full reload; otherwise the saved scroll state and the cached adapter are put
     * back.
     */
    override fun onResume() {
        super.onResume()
        val parentFrag = parentFragment is F_Root && (parentFragment as F_Root?)!!.willShowFrag != null
        val isSportWithoutScreen = this is F_Sport && TextUtils.isEmpty(screen)

        if (!MediaPlayerHelper.isCheckoutProcessing && !parentFrag && !isSportWithoutScreen) {
            if (isAccountUpdated) {
                // Cleared first because initData refuses to start while the flag is set.
                isDataUpdating = false
                updateAccountChecker()
                initData(screen, getAccount())
            } else {
                if (adapter == null || displayData == null) {
                    updateAccountChecker()
                    initData(screen, getAccount())
                } else {
                    // Any exception from restoring the scroll state is swallowed, so the adapter
                    // below is still reattached.
                    try {
                        if (linearLayoutManager != null) {
                            linearLayoutManager?.onRestoreInstanceState(recyclerViewState)
                        }
                        landingRecyclerView?.layoutManager = linearLayoutManager
                    } catch (e: Exception) {
                        // ignored
                    }
                    landingRecyclerView?.adapter = adapter
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Saves the scroll position and asks the adapter to save its rail positions, both only when a
     * layout manager exists.
     */
    override fun onPause() {
        // Save RecyclerView In Instance
        if (linearLayoutManager != null) {
            recyclerViewState = linearLayoutManager!!.onSaveInstanceState()
            if (adapter != null) {
                adapter!!.saveRailPosition()
            }
        }
        // Cleared so a load left running while paused cannot keep onResume from starting a new
        // one.
        isDataUpdating = false
        super.onPause()
    }

    /**
     * With displayData set to null, the next onResume takes the reload path instead of reusing the
     * adapter.
     */
    override fun onDestroyView() {
        isDataUpdating = false
        displayData?.clear()
        displayData = null
        super.onDestroyView()
    }

    // [START] Override methods from OnActivityResultListener...
    override fun onLoginResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!TextUtils.isEmpty(
                groupWatchId
            ) || requestCode == 1011
        ) {
            // Handle when epg channel click.
            if (TextUtils.isEmpty(virtualChannelId)) {
                // With no channel waiting to be played, the result goes to the base handling
                // instead.
                super.onLoginResult(requestCode, resultCode, data)
                return
            }
            // After a successful login that needs no profile selection, the waiting channel is
            // played and the stored id cleared; in any other case the id is kept.
            if (resultCode == Activity.RESULT_OK) {
                if (!requiredSelectProfile(requestCode)) {
                    showProgress()
                    playEpg(
                        NPXEpgChannelListChannelModel().apply {
                            id = virtualChannelId
                            isApp = true
                            isSubscribed = true
                        }
                    )
                    virtualChannelId = ""
                }
            }
        }
    }

    /**
     * Profile results are deliberately ignored by this screen.
     */
    override fun onProfileResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * With a group watch id the base class handles the result; otherwise it is passed on only when
     * the fragment is not resumed.
     */
    override fun onParentalControlResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(this.javaClass.simpleName, "onParentalControlResult, resultCode=$resultCode")
        if (!TextUtils.isEmpty(groupWatchId)) {
            super.onParentalControlResult(requestCode, resultCode, data)
            return
        }
        if (!isResumed) {
            super.onParentalControlResult(requestCode, resultCode, data)
        }
    }

    /**
     * Handle result from TV bind process.
     */
    override fun onTVBindResult(requestCode: Int, resultCode: Int) {
        when (requestCode) {
            1119 -> super.onTVBindResult(requestCode, resultCode)
        }
    }
    // [END] Override methods from OnActivityResultListener...

    // [START] Override methods from F_Detail_nPVRSingle.OnRemoveForWatchListListener...
    override fun onItemRemoved(programId: String, channelId: String) {
        initData(screen, getAccount())
    }

    /**
     * Builds the analytics bundle for a click: Profile_Type only when logged in with a current
     * profile, banner fields with an empty banner_id for banner templates, and rail name, item id
     * and type for everything else.
     */
    protected fun firebaseLogForClickItem(item: NPXContentWiseHomeMenuItemModelExtended, eventName: String) {
        val bundle = Bundle()
        if (NowIDClient.getInstance().isLoggedIn
            && NowIDClient.getInstance().currentProfile != null
        ) {
            bundle.putString(
                "Profile_Type", NowIDClient.getInstance().currentProfile.type
            )
        }
        if (LandingConstants.BANNER_GROUP.contains(item.template)) {
            bundle.putString("banner_id", "")
            bundle.putString("banner_name", item.bannerLabel)
            bundle.putString("reference_id", item.id)
            bundle.putString("reference_type", item.type)
        } else {
            bundle.putString("rail_name", item.railName)
            bundle.putString("click_item", item.id)
            bundle.putString("click_item_type", item.type)
        }
        LoggingHelper.gtmLogEvent(eventName, bundle)
    }

    /**
     * Builds the pixel bundle for a click: hero banners report their item index as display order,
     * ad hoc and inline banners always report "0", and rail items report row and position from
     * reformRailList with the rail id and name. The chid and productID fields then depend on the
     * item type.
     */
    protected fun pixelLogForClickItem(item: NPXContentWiseHomeMenuItemModelExtended, eventName: String) {
        val bundle = Bundle()
        if ("hero_banner_npx" == item.template) {
            bundle.putString("bannerLabel", item.bannerLabel)
            bundle.putString("bannerDisplayOrder", item.itemPosition.toString())
        } else if ("ad_hoc_banner_npx" == item.template || "inline_banner_npx" == item.template) {
            bundle.putString("bannerLabel", item.bannerLabel)
            bundle.putString("bannerDisplayOrder", "0")
        } else {
            bundle.putString("row", item.railPosition.toString())
            bundle.putString("position", item.itemPosition.toString())
            bundle.putString("railListID", item.railId)
            bundle.putString("railListTitle", item.railName)
        }
        bundle.putString("productType", item.type)
        when (item.type) {
            "channel" -> bundle.putString("chid", item.id)
            "epg", "epgSeries", "sport_comingup", "ottEpg" -> {
                bundle.putString("chid", item.channelId.toString())
                bundle.putString("productID", item.id)
            }
            "sport_live" -> bundle.putString("chid", item.channelId.toString())
            else -> bundle.putString("productID", item.id)
        }
        LoggingHelper.pixelLog(eventName, bundle)
    }

    /**
     * Handles taps on rows. The ad view shows the club terms, and any other view must hold
     * accessibility focus. A wrapped item with a non-empty id is tracked, routed by its type and
     * then logged. A string tag opens a node page, the sport schedule or a MyNow page.
     */
    override fun onClick(v: View) {
        if (activity == null) {
            return
        }
        if (v.id == R.id.v_ad) {
            DialogHelper.showAlert(requireActivity(), tryGetString(R.string.club_tnc))?.show()
            return
        }

        // Ignore clicks on views that do not hold the accessibility focus.
        if (!AccessibilityUtil.hasAccessibilityFocus(requireActivity(), v)) {
            return
        }

        if (v.tag is NPXContentWiseHomeMenuItemModelExtended) {
            // The item tracks itself first; the content-wise click event is sent only when it
            // carries a trackId.
            if (!TextUtils.isEmpty((v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id)) {
                (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.trackItem()

                // CW Tracking
                if (!TextUtils.isEmpty((v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.trackId)) {
                    apiManager?.contentwiseItemClickEvent(
                        (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id,
                        (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.type
                    )
                }

                // Grouped or alternative items open the CID linkage page.
                if (v.tag as NPXContentWiseHomeMenuItemModelExtended? != null
                    && (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.otherInfo != null
                    && (OnDemandUtil.isTrue(
                        (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.otherInfo.isGroup
                    ) || OnDemandUtil.isTrue((v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.otherInfo.isAlternatives))
                ) {
                    // The item is stored as JSON under the watchlist key, and the linkage page is
                    // opened under the item's original id.
                    val bundle = Bundle()
                    AppUtil.setBundleViaJson(
                        bundle,
                        "mynow_watchlist_epg_cid",
                        M_WatchlistItem_V2(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!
                        )
                    )
                    NavigationHelper.startDetailPageFragment(
                        F_MyNow_Watchlist_CidLinkagePage::class.java,
                        (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.otherInfo.oriItemId, bundle
                    )
                } else when ((v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.type) {
                    "ottEpg" -> if ("sport_live" == (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.railType) {
                        if (NowIDClient.getInstance().isLoggedIn) {
                            playEpg(
                                NPXEpgChannelListChannelModel().apply {
                                    id = (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.channelId.toString()
                                    isApp = true
                                    isSubscribed = true
                                }
                            )
                        } else {
                            // Play after login
                            virtualChannelId =
                                (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.channelId.toString()
                            requiredLogin(1011)
                        }
                    }

                    "series" -> if (LandingConstants.THIRD_PARTY_GROUP.contains(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.autoGenType
                        )
                    ) {
                        NPXUtil.toThirdPartyDetail(
                            apiManager, (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id, (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.seriesId, "HOME_" + (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.railName, (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.autoGenType, (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.iptvUrl, (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.nonIptvUrl
                        )
                    } else NPXUtil.defineAndOpenDetailPage(
                        apiManager,
                        "",
                        "",
                        (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id,
                        "HOME_" + (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.railName
                    )

                    "sport_catchup", "product" -> {
                        if ("one_click_sports" != (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.template
                            && "oneclick" != (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.autoGenType
                        ) {
                            if (LandingConstants.THIRD_PARTY_GROUP.contains(
                                    (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.autoGenType
                                )
                            ) {
                                NPXUtil.toThirdPartyDetail(
                                    apiManager, (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id, (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.seriesId, "HOME_" + (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.railName, (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.autoGenType, (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.iptvUrl, (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.nonIptvUrl
                                )
                            } else {
                                NPXUtil.defineAndOpenDetailPage(
                                    apiManager,
                                    "",
                                    (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id,
                                    (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.seriesId,
                                    "HOME_" + (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.railName
                                )
                            }
                        } else {
                            // One-click items start VOD playback directly
                            val checkoutBundle = M_CheckoutBundle()
                            // The one-click path fetches the VOD details and plays them directly;
                            // nothing happens when no details come back.
                            checkoutBundle.playerType = 2
                            checkoutBundle.initVODData(
                                (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id,
                                (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.seriesId,
                                ""
                            )
                            OnDemandUtil.getVODDetail(apiManager, checkoutBundle) { _, _, detail ->
                                if (detail != null) {
                                    playVOD(
                                        detail.vod, detail.vodSeries, detail.veProduct, "",
                                        detail.parentNodeId, false
                                    )
                                }
                            }
                        }
                    }

                    "node", "category" -> {
                        // Items marked as in the sport category open the sport channel list genre;
                        // all others open the general one.
                        val genre = if (OnDemandUtil.isTrue(
                                (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.isInSportCat
                            )
                        ) "OnDemandSportChannelList" else "OnDemandChannelList"
                        val excludes = Bundle()
                        // The item image is passed as library logo except for character templates
                        // and banner templates.
                        if (!("character" == (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.template || LandingConstants.BANNER_GROUP.contains(
                                (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.template
                            ))
                        ) {
                            excludes.putString(
                                "library_logo", (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.image
                            )
                        }
                        excludes.putBoolean(
                            "is_subscribed", OnDemandUtil.isTrue(
                                (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.subscribed
                            )
                        )

                        OnDemandUtil.toOnDemandPage(
                            activity as A_Root2?,
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.title,
                            genre,
                            "",
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id,
                            "",
                            "",
                            booleanArrayOf(true, true, true),
                            null,
                            excludes
                        )
                    }

                    "npvrSeries", "npvr" -> {
                        // The third argument is true only for "npvrSeries" items.
                        NPXUtil.toNPVRDetail(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id,
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.channelId,
                            "npvrSeries" == (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.type, null
                        )
                    }

                    "channel" -> {
                        // An empty id maps to channel 0; virtual channels are played directly and
                        // also stored in virtualChannelId, while other channels open their detail
                        // page.
                        val chId = if (TextUtils.isEmpty((v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id)) 0 else (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id.toInt()
                        if (NPXUtil.isVirtualChannel(chId)) {
                            // Virtual channels play directly
                            virtualChannelId = chId.toString()
                            playEpg(
                                NPXEpgChannelListChannelModel().apply {
                                    id = (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id
                                    isApp = true
                                    isSubscribed = true
                                }
                            )
                        } else NPXUtil.defineAndOpenDetailPage(
                            apiManager, (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id, "", ""
                        )
                    }

                    "sport_live" -> {
                        // Sport live items open the detail page of their channel only.
                        NPXUtil.defineAndOpenDetailPage(
                            apiManager, "" + (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.channelId, "", ""
                        )
                    }

                    "epg", "epgSeries", "sport_comingup" -> NPXUtil.defineAndOpenDetailPage(
                        apiManager,
                        "" + (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.channelId,
                        (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id,
                        ""
                    )

                    "shopItem" -> {
                        // The link is tried in order as an in-app scheme link, then a network URL,
                        // then a VR live link, and only then opened by an external viewer; an
                        // empty or non-network link does nothing. Each early return also skips the
                        // click logging below.
                        if (TextUtils.isEmpty((v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.url)) {
                            return
                        }
                        if (handleSchemeLink(Uri.parse((v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.url))) {
                            return
                        }
                        if (!URLUtil.isNetworkUrl((v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.url)) {
                            return
                        }

                        // Support link to VR Live
                        if (handleVRLinkBanner((v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.url)) {
                            return
                        }
                        val intent = Intent(
                            Intent.ACTION_VIEW, Uri.parse((v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.url)
                        )
                        NavigationHelper.getRootActivity().startActivity(intent)
                    }

                    "url" -> {
                        // An offline popup or an empty id ends the click before any logging.
                        if (NavigationHelper.chkAndShowOfflinePopup()
                            || TextUtils.isEmpty((v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id)
                        ) {
                            return
                        }
                        var schemeUri: Uri? = null
                        // Only network URLs are handled; for anything else schemeUri stays null
                        // and the click opens nothing.
                        if (URLUtil.isNetworkUrl(
                                (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id
                            )
                        ) {
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id = (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id.replace(
                                "now-tv.now.com", "nowplayer.now.com"
                            )
                            // After the older host is swapped for the player host, a leading "/r"
                            // path segment on the player host is dropped, so a link ending in
                            // "/r/x" ends up ending in "/x". These rewrites are written back to
                            // the item, so a second tap sees the rewritten id.
                            if ((v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id.substringAfter("://").startsWith("nowplayer.now.com/r/")) {
                                (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id = (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id.replace(
                                    "nowplayer.now.com/r", "nowplayer.now.com"
                                )
                            }
                            val token = OttGame2024.getToken(NowIDClient.getInstance().fsa)
                            // The "[token]" placeholder is replaced only when a token exists;
                            // otherwise it stays in the link as written.
                            if ((v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id.contains("[token]")) {
                                if (!token.isNullOrEmpty()) {
                                    (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id =
                                        (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id.replace("[token]", token)
                                }
                            }
                            val link = NPXUtil.translateSchemeLink(
                                Uri.parse((v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id), null
                            )
                            // The translated scheme link is used when translation gives one, and
                            // the rewritten URL otherwise.
                            schemeUri = Uri.parse(
                                if (TextUtils.isEmpty(link)) (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.id else link
                            )
                        }
                        if (schemeUri != null) {
                            // When no in-app handler takes the link, it is opened by an external
                            // viewer through the root activity.
                            if (!handleSchemeLink(schemeUri)) {
                                val intent = Intent(Intent.ACTION_VIEW, schemeUri)
                                NavigationHelper.getRootActivity().startActivity(intent)
                            }
                        }
                    }
                }

                // Track Discover or HomeMenu rail enter click event based on an entry point
                if (isDiscover()) {
                    // Builds the log prefix "Discover" by upper-casing the first letter of
                    // "discover".
                    val capitalizedDiscover = ("discover"[0].toString() + "").uppercase(Locale.ROOT)
                    val discoverLog = (capitalizedDiscover + "discover".substring(1)).toString()
                    // Template checks come first, so a banner or thematic button inside a thematic
                    // rail is logged as that template; only after those is the rail type checked.
                    if ("hero_banner_npx" == (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.template) {
                        firebaseLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "discover_banner"
                        )
                        pixelLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, discoverLog + "HeroBannerClick"
                        )
                    } else if ("ad_hoc_banner_npx" == (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.template) {
                        firebaseLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "discover_banner"
                        )
                        pixelLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, discoverLog + "AdhocBannerClick"
                        )
                    } else if ("inline_banner_npx" == (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.template) {
                        firebaseLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "discover_banner"
                        )
                        pixelLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, discoverLog + "InlineBannerClick"
                        )
                    } else if ("thematic_button" == (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.template) {
                        firebaseLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "discover_rail_learnmoreclick"
                        )
                        pixelLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, discoverLog + "LearnMoreClick"
                        )
                    } else if ("thematic_rail" == (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.railType) {
                        firebaseLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "discover_rail_3rdpartyposterclick"
                        )
                        pixelLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, discoverLog + "3rdPartyPosterClick"
                        )
                    } else {
                        firebaseLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "discover_rail"
                        )
                        pixelLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, discoverLog + "SelectRailItemClick"
                        )
                    }
                } else if (F_Landing::class.java == javaClass) {
                    if ("hero_banner_npx" == (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.template) {
                        firebaseLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "home_hero_banner"
                        )
                        pixelLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "HeroBannerClick"
                        )
                    } else if ("ad_hoc_banner_npx" == (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.template) {
                        firebaseLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "home_hero_banner"
                        )
                        pixelLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "AdhocBannerClick"
                        )
                    } else if ("inline_banner_npx" == (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.template) {
                        firebaseLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "home_hero_banner"
                        )
                        pixelLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "InlineBannerClick"
                        )
                    } else if ("thematic_button" == (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.template) {
                        firebaseLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "homescreen_rail_learnmoreclick"
                        )
                        pixelLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "LearnMoreClick"
                        )
                    } else if ("thematic_rail" == (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!.railType) {
                        firebaseLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "homescreen_rail_3rdpartyposterclick"
                        )
                        pixelLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "3rdPartyPosterClick"
                        )
                    } else {
                        firebaseLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "home_menu_rail"
                        )
                        pixelLogForClickItem(
                            (v.tag as NPXContentWiseHomeMenuItemModelExtended?)!!, "HomeMenuSelectRailItemClick"
                        )
                    }
                }
            }
        } else if (v.tag is String) {
            val tag = v.tag as String
            if (tag.startsWith("nodeId=")) {
                // Strips the prefix wherever it occurs, so "nodeId=123" becomes "123"; the node
                // page opens only when the host activity is an A_Root2.
                val nodeId = tag.replace("nodeId=", "")
                if (activity is A_Root2) {
                    OnDemandUtil.toNodePage(activity as A_Root2?, pref, nodeId)
                }
            } else if (("Sport-Schedule" == tag)) {
                NavigationHelper.startFragment(F_SportSchedule::class.java)
            } else {
                val bundle = Bundle()
                // Known tags choose the MyNow page; an unknown tag still opens F_MyNow with an
                // empty bundle, and only when the parent is an F_Root.
                when (tag) {
                    "MyOnDemand" -> bundle.putString("page_tag",
                        "F_MyNow_MyOnDemand"
                    )

                    "MyChannels" -> bundle.putString("page_tag",
                        "F_MyNow_MyChannel"
                    )

                    "history" -> bundle.putString("page_tag",
                        "F_SP_MyNow_History2"
                    )

                    "watchlist-all" -> bundle.putString("page_tag",
                        "F_SP_MyNow_Watchlist2"
                    )
                }
                if (parentFragment is F_Root) {
                    (parentFragment as F_Root?)!!.showFragment(F_MyNow::class.java, bundle)
                }
            }
        }
    }

    // Opens the VR landing page for "/vrlive/..." links on the player hosts.
    private fun handleVRLinkBanner(linkUrl: String): Boolean {
        if (!URLUtil.isNetworkUrl(linkUrl)) {
            return false
        }
        try {
            val url = URL(linkUrl)
            if ("nowplayer.now.com".equals(
                    url.host, ignoreCase = true
                ) || "now-tv.now.com".equals(url.host, ignoreCase = true)
            ) {
                if (!AppUtil.isEmptyArray(url.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray())) {
                    val path = url.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    if (path.size >= 2) {
                        if ("vrlive".equals(path[1], ignoreCase = true)) {
                            if (!TextUtils.isEmpty(path[path.size - 1])) {
                                val i = Bundle()
                                i.putString(
                                    "checkout_channel", path[path.size - 1]
                                )
                                NavigationHelper.startSubpageFragment(
                                    F_VRLanding::class.java, i
                                )
                                return true
                            }
                        }
                    }
                }
            }
        } catch (e: MalformedURLException) {
        }
        return false
    }

    companion object {
        /**
         * Largest number of rails one loadMore call requests.
         */
        protected const val LOAD_MORE_COUNT = 10 // for loading more...
    }
}
