/*
 * Fragment that fetches the list of sports schedules, builds one tab per schedule, and on each tab
 * selection fetches that schedule's events. The events are sorted and flattened into displayArr, a
 * mixed list of day-header strings and event items; that one list drives the tablet grid's span
 * sizes, the divider skip positions and the adapter. Clicking an event opens a detail page for
 * ordinary channels, or plays a virtual channel while the event is live. If login is needed first,
 * the channel is kept in virtualChannelId and playback resumes in onLoginResult.
 */
package com.obmemex.nowplayer.view.sport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.databinding.FSportSchuduleBinding
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.rv_adapter.SportScheduleAdapter
import com.obmemex.nowplayer.helper.rv_adapter.SportScheduleDividerItemDecoration
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowplayer.view.share.BaseCheckoutFragment
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgChannelListChannelModel
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXContentWiseHomeMenuItemModel
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXContentWiseHomeMenuRailModel
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXSportScheduleDetailOutputModel
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXSportScheduleListModel
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXSportScheduleListOutputModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Locale
import java.util.TreeSet

/**
 * Sports schedule screen: one tab per schedule, each listing its events grouped by day.
 */
class F_SportSchedule : BaseCheckoutFragment(), View.OnClickListener {
  private lateinit var binding: FSportSchuduleBinding
  private var adapter: SportScheduleAdapter? = null
  /**
   * Each day-header String is followed by that day's events in sorted order. The list is created
   * once and then cleared and refilled on every schedule load, so the grid span lookup and the
   * adapter keep reading the current contents.
   */
  private var displayArr //sorted 
      : ArrayList<Any>? = null
  /**
   * Set in setCurrent before any events are loaded, so item clicks, which need loaded events,
   * always find it set.
   */
  private lateinit var screen //for pixel log
      : String
  /**
   * Read once in onViewCreated and removed from the arguments, so a later onViewCreated on the
   * same bundle does not reapply it. initTab sets it back to null after use.
   */
  private var destScheduleId //tab id which is from the arguments, not selected now
      : String? = null
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The same event is logged again in onHiddenChanged whenever the fragment is shown after being
    // hidden.
    LoggingHelper.gtmMupLogEvent(FA_SCHEDULE)
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (this.isVisible) {
      LoggingHelper.gtmMupLogEvent(FA_SCHEDULE)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    binding = FSportSchuduleBinding.inflate(inflater, container, false) //bind
    val msView: View = binding.root
    initView(msView) //build it
    return msView
  }

  private fun initView(msView: View) {
    msView.findViewById<View>(R.id.btn_back).setOnClickListener(this)
    var tv: TextView = msView.findViewById<View>(R.id.tv_title) as TextView
    tv.setText(tryGetString(R.string.sport_euro_schedule))


    binding.vEmpty.setText(tryGetString(R.string.sport_schedule_empty))
    // Tabs are tagged only after addTab, so only selections made after tagging get here. The
    // delayed select() in initTab also arrives here and is logged as a user click.
    binding.tabs.addOnTabSelectedListener(object : OnTabSelectedListener {
      override fun onTabSelected(tab: TabLayout.Tab) {
        if (tab.tag is NPXSportScheduleListModel) {
          setCurrent(tab.tag as NPXSportScheduleListModel, true)
        }
      }

      override fun onTabUnselected(tab: TabLayout.Tab) {
      }

      override fun onTabReselected(tab: TabLayout.Tab) {
      }
    })

    binding.rvSchedule
      .addItemDecoration(SportScheduleDividerItemDecoration(this.requireActivity()))

    if (!AppUtil.isTablet()) {
      binding.rvSchedule.setLayoutManager(
        LinearLayoutManager(
          this.activity,
          RecyclerView.VERTICAL,
          false
        )
      )
    } else {
      var gridLayoutManager: GridLayoutManager =
        GridLayoutManager(this.activity, 2, RecyclerView.VERTICAL, false)
      // On tablets, day headers span both columns and events take one, so each day's events start
      // in the left column. displayArr is set by updateScheduleDetail before the adapter has any
      // items to lay out.
      gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
          if (position < displayArr!!.size) {
            return if (displayArr!![position!!] is String) {
              2
            } else 1
          } else return 0
        }
      })
      binding.rvSchedule.setLayoutManager(gridLayoutManager)
    }

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val bundle: Bundle? = arguments
    if (bundle != null) {
      destScheduleId = bundle.getString("sportsScheduleId", "")
      bundle.remove("sportsScheduleId")
    }
    getScheduleList() //server
  }

  /**
   * Handles only request code 1011 (login requested by onClick for a virtual channel) or a pending
   * group watch. Without a pending virtual channel, the base class handles the result.
   */
  override fun onLoginResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (TextUtils.isEmpty(groupWatchId) && requestCode != 1011
    ) return
    if (TextUtils.isEmpty(virtualChannelId)) {
      super.onLoginResult(requestCode, resultCode, data)
      return
    }
    if (resultCode == Activity.RESULT_OK) {
      // If a profile must be picked first, virtualChannelId stays set so a later result can still
      // play it.
      if (!requiredSelectProfile(requestCode)) {
        showProgress()
        playEpg(NPXEpgChannelListChannelModel().also {
          it.id = virtualChannelId
          it.isApp = true
          it.isSubscribed = true
        })
        virtualChannelId = ""
      }
    }
  }

  /**
   * Pending virtual channel that needs login. Set by onClick before requiredLogin(1011), then
   * played and reset in onLoginResult.
   */
  var virtualChannelId: String = ""

  /**
   * <ul>
   *   <li>general:
   *     <ui>get the lastest schedule list</ui>
   *   </li>
   *   <li>function description:
   *     <ui>to server for list</ui>
   *     <ui>to server for details of the list</ui>
   *   </li>
   * </ul>
   */
  private fun getScheduleList() { // get list from server
    apiManager.getSportScheduleList(object :
      M_APICallback<NPXSportScheduleListOutputModel?> {
      override fun completion(
        is_offline: Boolean,
        is_fail: Boolean,
        response: NPXSportScheduleListOutputModel?
      ) {
        // Any failure hides both the tabs and the list; vEmpty is left unchanged here.
        if (is_offline
          || is_fail
          || response == null
          || AppUtil.isEmptyArray(response.data)
        ) {
          binding.tabs.setVisibility(View.GONE)
          binding.rvSchedule.setVisibility(View.GONE)
          return
        }
        initTab(response.data)
      }
    })
  }

  /**
   * tabs is non-empty here because getScheduleList returns early on an empty array, so tabs[0]
   * exists.
   */
  private fun initTab(tabs: Array<NPXSportScheduleListModel>) {
    var selectTab: TabLayout.Tab? = null
    for (model: NPXSportScheduleListModel in tabs) {
      var tab: TabLayout.Tab = binding.tabs.newTab().setText(model.title)
      // The tag is set after adding, so the automatic selection of the first tab is ignored by
      // the tab listener.
      binding.tabs.addTab(tab)
      tab.tag = model
      // Remembers the tab whose dataId equals the requested schedule; if several match, the last
      // one wins.
      if (destScheduleId != null) {
        Log.d("initTab", "${destScheduleId} , ${model.dataId}")
        if (TextUtils.equals(destScheduleId, model.dataId)) {
          selectTab = tab
        }
      }
    }
    binding.tabs.setVisibility(View.VISIBLE)
    // With no requested tab, the automatic first-tab selection was skipped by the listener, so the
    // first schedule is loaded directly and not logged as a click.
    if (selectTab == null) { // Select First Tab
      setCurrent(tabs[0], false)
    } else if (selectTab?.isSelected == true) {
      // The first tab is already selected, so select() would not reach onTabSelected.
      setCurrent(tabs[0], true)
    } else {
      // The requested tab is selected after a 200 ms delay, which goes through the tab listener
      // and loads that schedule.
      binding.tabs.postDelayed(Runnable { selectTab?.select() }, 200)
    }
    destScheduleId = null
  }

  private fun setCurrent(
    tab: NPXSportScheduleListModel,
    isFromUser: Boolean
  ) {
    // For example, titleEn "Euro Final" gives screen "SportsGuideScheduleEuroFinal" and the event
    // "eurofinal_schedule".
    screen = PLOG_SCHEDULE + tab.titleEn.replace(" ", "")
    LoggingHelper.pixelLog(screen)
    LoggingHelper.gtmLogEvent(
      tab.titleEn.replace(" ", "").lowercase(Locale.getDefault()) + "_schedule"
    )
    if (isFromUser) {
      LoggingHelper.pixelLog("${screen}Click")
    }
    // Requires the schedule's dataId to be non-null.
    getScheduleDetail(tab.dataId!!)
  }

  private var currentScheduleId: String? = null

  private fun getScheduleDetail(dataId: String) {
    // Records the latest request, so a slow reply for a previously selected tab is dropped by the
    // check in completion.
    currentScheduleId = dataId
    apiManager.getSportScheduleDetail(dataId,
      object : M_APICallback<NPXSportScheduleDetailOutputModel> {
      override fun completion( // decide to set events list to the rvSchedule
        is_offline: Boolean,
        is_fail: Boolean,
        response: NPXSportScheduleDetailOutputModel?
      ) {
        // Only the reply for the latest requested schedule is used.
        if (!TextUtils.equals(dataId, currentScheduleId)) return
        if (is_offline
          || is_fail
          || response == null
          || response.data == null
        ) {
          binding.rvSchedule.setVisibility(View.GONE)
          binding.vEmpty.setVisibility(View.VISIBLE)
          return
        }
        updateScheduleDetail(response.data)
      }
    })
  }

  private fun updateScheduleDetail(
    details: NPXContentWiseHomeMenuRailModel
  ) {
    // The reply can arrive after the fragment is detached; requireActivity and the bindings would
    // then fail.
    if (!isAdded) {
      return
    }
    if (AppUtil.isEmptyArray(details.list)) {
      binding.rvSchedule.setVisibility(View.GONE)
      binding.vEmpty.setVisibility(View.VISIBLE)
      return
    }
    val sortList: Array<NPXContentWiseHomeMenuItemModel>? = details.list
    // Arrays.sort reorders details.list itself (sortList is the same array), and the loop below
    // walks details.list in that order. Start times and channel ids that are not positive count
    // as zero, so such events sort first.
    Arrays.sort(sortList, Comparator { o1, o2 ->
      var result = maxOf(o1.actualStartTime, 0L).compareTo(maxOf(o2.actualStartTime, 0L))
      if (result == 0) {
        result = maxOf(o1.channelId, 0).compareTo(maxOf(o2.channelId, 0))
      }
      result
    })
    if (displayArr == null) {
      displayArr = ArrayList()
    } else {
      displayArr!!.clear()
    }
    var startTime: Long = 0
    for (item: NPXContentWiseHomeMenuItemModel in details.list!!) {
      // A header is added before the first item and whenever an item falls on a different day than
      // the last header. For example, events at 10:00 and 20:00 on day A and 09:00 on day B give
      // [A-header, e1, e2, B-header, e3].
      if (startTime == 0L || !DateUtil.isSameDay(item.actualStartTime, startTime)) {
        startTime = item.actualStartTime
        // The calendar comes from DateUtil.getHKCurrentTime and is moved to the event time. The
        // header is the weekday, a space, then the date in the localized sport_schedule_date
        // pattern.
        var c: Calendar = DateUtil.getHKCurrentTime()
        c.setTimeInMillis(item.actualStartTime)
        val sdf: SimpleDateFormat = DateUtil.getSimpleDateFormat(
          tryGetString(R.string.sport_schedule_date), LanguageUtil.getCurrentLocale()
        )
        displayArr!!.add(
          NPXUtil.getCustomizedWeekday(c, false) //day
            + " "
            + sdf.format(c.time)
        ) //date
      }
      displayArr!!.add(item)
    }

    // Positions of all headers plus displayArr.size as an end marker, so day i covers positions
    // dateHeaderPosList[i] up to, but not including, dateHeaderPosList[i+1].
    var dateHeaderPosList: ArrayList<Int> = ArrayList()
    for (i in 0 until displayArr!!.size) {
      if (displayArr!![i] is String) dateHeaderPosList.add(i)
    }
    dateHeaderPosList.add(displayArr!!.size)

    // Index 0 is the divider decoration added in initView.
    if (binding.rvSchedule.getItemDecorationAt(0) is SportScheduleDividerItemDecoration) {
      var d_holder:
          SportScheduleDividerItemDecoration =
        binding.rvSchedule.getItemDecorationAt(0) as SportScheduleDividerItemDecoration
      // headers and the last row of each day get no divider
      var skipPos: TreeSet<Int> = TreeSet(dateHeaderPosList)
      var size: Int=0
      // size counts the header plus the day's events. For [H,e,e,H,e], the positions are [0,3,5].
      // Day 1 has size 3, which is odd, so on tablet both 1 and 2 form the last grid row and are
      // skipped. Day 2 skips 4, giving {0,1,2,3,4}.
      for (i in 0 until dateHeaderPosList.size-1){
      size= dateHeaderPosList[i+1]-dateHeaderPosList[i]
        if (size>0){
          if (AppUtil.isTablet() && (size)%2==1) skipPos.add(dateHeaderPosList[i+1] - 2)
          skipPos.add(dateHeaderPosList[i+1] - 1)
        }
      }
      d_holder.setSkipPosition(skipPos)
    }

    // The adapter is created once and later only given the refilled list. It is re-set on the
    // RecyclerView and refreshed each time.
    if (null == adapter) {
      adapter = SportScheduleAdapter(requireActivity(), displayArr)
    } else {
      adapter?.setDisplayArray(displayArr)
    }
    // Item clicks come back to onClick with the event model as the view tag.
    adapter?.setOnClickListener(this@F_SportSchedule)
    binding.rvSchedule.setAdapter(adapter)
    adapter?.notifyDataSetChanged()
    binding.vEmpty.setVisibility(View.GONE)
    binding.rvSchedule.setVisibility(View.VISIBLE)
  }

  override fun onClick(v: View) {
    if (v.id == R.id.btn_back) {
      requireActivity().onBackPressed()
      return
    }
    if (v.tag !is NPXContentWiseHomeMenuItemModel) return
    var model: NPXContentWiseHomeMenuItemModel = v.tag as NPXContentWiseHomeMenuItemModel
    // Ordinary channels open a detail page; virtual channels can only be played directly.
    if (!NPXUtil.isVirtualChannel(model!!.channelId)) {
      LoggingHelper.pixelLog("${screen}ProgramDetail")
      if (TextUtils.isEmpty(model.id)) return
      model.trackItem()
      // The click event is sent only when trackItem left a non-empty trackId.
      if (!TextUtils.isEmpty(model.trackId)) {
        apiManager.contentwiseItemClickEvent(
          model.id,
          model.type
        )
      }
      NPXUtil.defineAndOpenDetailPage(
        apiManager, model.channelId.toString() + "",
        model.id, ""
      )
    } else {
      logForOttEpg("${screen}ProgramDetail", model)
      val currentTime = System.currentTimeMillis()
      val start = model.actualStartTime
      val end = model.endTime
      // A virtual channel plays only while its event is live. For example, with start 1000 and end
      // 2000, a click at now = 1500 plays, while a click at 2500 does nothing.
      if (start > currentTime || currentTime > end) return
      if (!NowIDClient.getInstance().isLoggedIn()) {
        virtualChannelId = model.channelId.toString()
        // Playback resumes in onLoginResult under request code 1011, using the stored channel id.
        requiredLogin(1011)
      } else {playEpg(NPXEpgChannelListChannelModel().also {
        it.id = model.channelId.toString()
        it.isApp = true
        it.isSubscribed = true
      })
      }
    }
  }

  /**
   * Pixel-logs a virtual-channel event click, adding its channel id, the "ottEpg" product type and
   * the item id.
   */
  private fun logForOttEpg(
    eventName: String,
    item: NPXContentWiseHomeMenuItemModel
  ) {
    val bundle: Bundle = Bundle()
    bundle.putString("chid", item.channelId.toString())
    bundle.putString("productType", "ottEpg")
    bundle.putString("productID", item.id)

    LoggingHelper.pixelLog(eventName, bundle)
  }

  companion object {
    /**
     * PLOG_SCHEDULE prefixes the pixel screen names built in setCurrent; FA_SCHEDULE is the screen
     * event logged on create and show.
     */
    private val PLOG_SCHEDULE: String = "SportsGuideSchedule"
    private val FA_SCHEDULE: String = "sports_schedule"
  }
}
