/*
 * Shows a sports landing screen: it fetches a list of sport tabs, builds a TabLayout from them and
 * loads landing rails for the chosen tab. onViewCreated reads the deeplink arguments, requests the
 * tabs and then selects the target tab after a short delay. Every tab event goes through
 * handleTabChange, which either opens the schedule screen or records the tab's index and screen
 * and calls initData. initLogParameter must fill the lookup maps before any tab is handled, and
 * the analytics prefixes that a tab change sets are reused by onClick to name item-click events.
 */
package com.obmemex.nowplayer.view.root

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obmemex.nowplayer.controller.LandingConstants
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.databinding.FSportBinding
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.util.AccessibilityUtil
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowplayer.model.OnActivityResultListener
import com.obmemex.nowplayer.model.npx_extend.NPXContentWiseHomeMenuItemModelExtended
import com.obmemex.nowplayer.view.share.V_BoldTabLayout
import com.obmemex.nowplayer.view.sport.F_SportSchedule
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels

class F_Sport : F_Landing(), OnActivityResultListener, View.OnClickListener {
    companion object {
        /**
         * Tab tag that opens a separate schedule fragment instead of loading rails here.
         */
        const val SCREEN_SCHEDULE = "schedule"
        private const val LOG_SOCCER = "soccer"
        /**
         * Lowercased to "soccerhome2", it is the soccer key in plogMap and faMap; it has no
         * deeplinkMap entry.
         */
        const val SCREEN_SOCCER = "soccerHome2"
        private const val SCREEN_HORSE_RACING = "HorseRacing"
        private const val SCREEN_OTHER_SPORT = "otherSports"
        private const val PLOG_PREFIX = "SportsGuide"
    }

    // Data
    private var tabArray: Array<DataModels.NPXSportsTabListModel>? = null
    /**
     * Set on each content-tab change; an empty or null value makes handleTabChange and onClick
     * skip the matching events.
     */
    private var firebasePrefix: String? = ""
    private var pixelLogPrefix: String? = ""
    /**
     * Deeplink page key and schedule id, read once from the arguments and consumed.
     */
    private var fromDeeplink: String? = null
    private var destScheduleId: String? = null
    /**
     * Tab id of the last content tab, which onResume reselects; schedule taps leave it unchanged.
     */
    private var index = 0
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    //View
    private lateinit var binding: FSportBinding

    /**
     * deeplinkMap maps a deeplink key to a tab screenName, while plogMap and faMap map a
     * lowercased screenName to event prefixes.
     */
    private val deeplinkMap: HashMap<String, String> = HashMap()
    private val plogMap: HashMap<String, String> = HashMap()
    private val faMap: HashMap<String, String> = HashMap()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // set mapping
        initLogParameter()
        binding = FSportBinding.inflate(inflater, container, false)
        initView(binding.root)
        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            fromDeeplink = bundle.getString("page_tag", "")
            destScheduleId = bundle.getString("sportsScheduleId", "")
            // Removing the keys stops a recreated view from replaying the same deeplink, because
            // the arguments bundle outlives the view.
            bundle.remove("page_tag")
            bundle.remove("sportsScheduleId")
        }
        // If the call returns an empty array, no tabs are built and nothing is selected.
        apiManager.getSportsTabList { isSuccess, error, tabArray ->
            if (!AppUtil.isEmptyArray(tabArray)) {
                this@F_Sport.tabArray = tabArray;
                initTab()
                // This local index shadows the field, so the field that onResume uses is set only
                // later, by handleTabChange.
                var index = 0
                if (fromDeeplink is String && !TextUtils.isEmpty(fromDeeplink)) {
                    // try to find out the tab idx from fromDeeplink
                    val target = deeplinkMap[fromDeeplink]
                    if (!TextUtils.isEmpty(target)) {
                        for (i in tabArray.indices) {
                            if (tabArray[i].screenName == target) {
                                index = i
                                break
                            }
                        }
                    }
                }
                val tlSport = binding.tlSport
                tlSport.postDelayed({
                    // After the 200 ms delay the fragment may have left the foreground, so
                    // selection is skipped unless it is still resumed.
                    if (isResumed) {
                        val tab = tlSport.getTabAt(index)
                        if (index != 0) tlSport.selectTab(tab)
                        // if tab result is from index 0 , initTab onTabSelected will not get a callback
                        if (index == 0) {
                            tabSelectedListener?.onTabSelected(tlSport.getTabAt(0))
                        }
                    }
                }, 200L)
            }
        }
    }

    // reselect the last chosen tab when coming back
    override fun onResume() {
        super.onResume()
        val tlSport = binding.tlSport
        // only if the remembered index is still a valid tab
        if (index != -1 && tlSport.tabCount > index) {
            // Reselecting the already current tab fires onTabReselected, which only logs and does
            // not reload data; on first resume tabCount is 0, so nothing is posted.
            tlSport.postDelayed({
                if (isResumed) {
                    tlSport.selectTab(tlSport.getTabAt(index))
                }
            }, 100L)
        }
    }

    /**
     * Uses an auto-measuring vertical layout manager and asks for more data once the last row is
     * visible.
     */
    override fun initView(v: View) {
        super.isHomeLanding = false
        this.landingRecyclerView = binding.rvLanding
        linearLayoutManager = object : LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false) {
            override fun isAutoMeasureEnabled(): Boolean {
                return true
            }
        }
        this.landingRecyclerView?.let { landingRecyclerView ->
            landingRecyclerView.layoutManager = linearLayoutManager
            landingRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (!isDataUpdating && linearLayoutManager != null && linearLayoutManager!!.canScrollVertically()) {
                        linearLayoutManager?.let { linearLayoutManager ->
                            if (linearLayoutManager.findLastVisibleItemPosition() == displayData!!.size - 1) {
                                loadMore(account!!)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Sport logging mapping
     */
    private fun initLogParameter() {
        // Rebuilt on each onCreateView so that the maps match the fixed list below.
        deeplinkMap.clear()
        plogMap.clear()
        faMap.clear()

        val tabParamsList = listOf(
            "schedule",
            "nba",
            "snooker",
            "cricket",
            "tennis",
            "rugby",
            "golf",
            "badminton",
            "f1",
            "othersports",
            "horseracing"
        )
        for (s: String in tabParamsList) {
            // For example, "othersports" gives the deeplink target "otherSports", the pixel prefix
            // "SportsGuideOtherSports" and the Firebase prefix "othersports", while "f1" gives
            // "F1" and "SportsGuideF1".
            val name: String = when (s) {
                "othersports" -> SCREEN_OTHER_SPORT
                "horseracing" -> SCREEN_HORSE_RACING
                "f1" -> s.uppercase()
                else -> s
            }
            deeplinkMap[s] = name
            plogMap[s] = "${PLOG_PREFIX}${name.replaceFirstChar { it.uppercase() }}"
            faMap[s] = s
        }
        // Soccer only gets logging entries, so a deeplink cannot preselect it.
        plogMap[SCREEN_SOCCER.lowercase()] = "${PLOG_PREFIX}${LOG_SOCCER.replaceFirstChar { it.uppercase() }}"
        // Overrides the "SportsGuideNba" that the loop produced with "SportsGuideNBA".
        plogMap["nba"] = "${PLOG_PREFIX}${"nba".uppercase()}"
        faMap[SCREEN_SOCCER.lowercase()] = LOG_SOCCER
    }

    /**
     * tab init,
     */
    private fun initTab() {
        // Runs only once a non-empty tab list has been stored.
        if (AppUtil.isEmptyArray(tabArray)) {
            return
        }
        tabArray?.let { tabArray ->
            val tlSport = binding.tlSport
            for (i in tabArray.indices) {
                val model = tabArray[i]
                // The id is the array position, which later becomes the field index that onResume
                // reselects; the tag is the screenName that handleTabChange dispatches on.
                val tab = tlSport.newTab()
                    .setText(if (LanguageUtil.isEnglish()) model.nameEn else model.name)
                    .setTag(model.screenName)
                    .setId(i)
                tlSport.addTab(tab)
            }
            val listener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Only a fresh selection loads data; reselect logs again and, for the schedule
                    // tab, reopens the schedule screen.
                    handleTabChange(tab) { screen, account -> initData(screen, account) }
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                    handleTabChange(tab)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }
            }
            // Kept so that onViewCreated can invoke it for tab 0, which is already selected when
            // added.
            tabSelectedListener = listener
            tlSport.addOnTabSelectedListener(listener)
            AccessibilityUtil.disableTabLayoutAccessibility(tlSport)
            // mup click
            LoggingHelper.gtmMupLogEvent(firebasePrefix)
        }
        // plog for guide
        LoggingHelper.pixelLog(pixelLogPrefix)
    }

    internal fun handleTabChange(
        tab: TabLayout.Tab,
        callback: (screen: String?, account: String) -> Unit = { _, _ -> }
    ) {
        // A tab without a String tag is ignored.
        val tabTag = tab.tag as? String ?: return
        if (tabTag == SCREEN_SCHEDULE) {
            val bundle = Bundle()
            // The deeplinked schedule id is forwarded only if it is non-blank and not "default",
            // and then cleared, so it is used at most once.
            destScheduleId?.let {
                if (!it.isBlank() && it != "default") {
                    bundle.putString("sportsScheduleId", it)
                }
                destScheduleId = null
            }
            NavigationHelper.startFragment(F_SportSchedule::class.java, bundle)
            pixelLogPrefix = plogMap[tabTag]
            if (!TextUtils.isEmpty(pixelLogPrefix)) {
                LoggingHelper.pixelLog(pixelLogPrefix)
                LoggingHelper.pixelLog(pixelLogPrefix + "Click")
            }
        } else {
            // Screen values are matched in lowercase, so "HorseRacing" finds the "horseracing"
            // entries.
            index = tab.id
            screen = tab.tag as String
            screen?.let {
                firebasePrefix = faMap[it.lowercase()]
                pixelLogPrefix = plogMap[it.lowercase()]
                if (!TextUtils.isEmpty(firebasePrefix)) {
                    LoggingHelper.gtmMupLogEvent(firebasePrefix)
                }
                if (!TextUtils.isEmpty(pixelLogPrefix)) {
                    LoggingHelper.pixelLog(pixelLogPrefix)
                    LoggingHelper.pixelLog(pixelLogPrefix + "Click")
                }
                // account must be non-null here, or this throws.
                callback(it, account!!)
            }
        }
    }

    override fun initData(screen: String?, loadingAcc: String) {
        // Base-class calls made before getSportsTabList succeeds are ignored.
        if (tabArray == null) {
            Log.i(this.javaClass.simpleName, "Skipping initData until tab loaded")
            return
        }
        super.initData(screen, loadingAcc)
    }

    /**
     * Click Event Handler
     */
    override fun onClick(v: View) {
        super.onClick(v)
        (v.tag as? NPXContentWiseHomeMenuItemModelExtended)?.let { item ->
            if (this.javaClass == F_Sport::class.java) {
                //Firebase Event Logging for item click
                if (!TextUtils.isEmpty(firebasePrefix)) {
                    // For example, firebasePrefix "tennis" logs "tennis_hero_banner" for templates
                    // in BANNER_GROUP and "tennis_rail" for other templates.
                    if (LandingConstants.BANNER_GROUP.contains(item.template)) {
                        firebaseLogForClickItem(item, "${firebasePrefix}_hero_banner")
                    } else {
                        firebaseLogForClickItem(item, "${firebasePrefix}_rail")
                    }
                }

                //Pixel Event Logging for item click
                if (!TextUtils.isEmpty(pixelLogPrefix)) {
                    // Each banner template has its own pixel event suffix, and every other
                    // template counts as a rail item click.
                    when (item.template) {
                        "hero_banner_npx" -> pixelLogForClickItem(item, "${pixelLogPrefix}HeroBannerClick")
                        "ad_hoc_banner_npx" -> pixelLogForClickItem(item, "${pixelLogPrefix}AdhocBannerClick")
                        "inline_banner_npx" -> pixelLogForClickItem(item, "${pixelLogPrefix}InlineBannerClick")
                        else -> pixelLogForClickItem(item, "${pixelLogPrefix}SelectRailItemClick")
                    }
                }
            }
        }
    }
}
