/*
 * Hosts the My Now screen as a ViewPager of child fragments with a TabLayout, and chooses the tab
 * set at resume time from the account type and the TV casting state. onCreateView inflates the
 * root view, and onViewCreated reads a page_tag argument that is used only once. onResume then
 * either sends a logged-out or unbound user to F_Landing through the parent F_Root, or, when
 * isAccountUpdated() is true, runs updateChannelList, initLayout and updateSession in turn before
 * it builds the pager. The fragments array is shared state: it drives the adapter, the page-jump
 * match by class simpleName, and the analytics in pixelLog.
 */
package com.obmemex.nowplayer.view.root

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.LocalValueHelper
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.others.QuickFragmentPagerAdapter
import com.obmemex.nowplayer.helper.util.AccessibilityUtil
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.STBRemoteUtil
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowplayer.view.mynow.F_MyNow_MyChannel
import com.obmemex.nowplayer.view.mynow.F_MyNow_MyOnDemand
import com.obmemex.nowplayer.view.mynow.F_SP_MyNow_History2
import com.obmemex.nowplayer.view.mynow.F_SP_MyNow_Recordings
import com.obmemex.nowplayer.view.mynow.F_SP_MyNow_Rented
import com.obmemex.nowplayer.view.mynow.F_SP_MyNow_Saved
import com.obmemex.nowplayer.view.mynow.F_SP_MyNow_Watchlist2
import com.obmemex.nowplayer.view.share.BaseFragment
import com.obmemex.nowplayer.view.share.F_Download
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

class F_MyNow : BaseFragment() {
    /**
     * viewPager and tabLayout are assigned in initLayout from rootView and are null before that,
     * which is why the calls that can run earlier use ?. on them.
     */
    @JvmField
    var viewPager: ViewPager? = null
    @JvmField
    var tabLayout: TabLayout? = null

    // fragment classes shown as tabs, in tab order
    @JvmField
    var fragments: Array<Class<*>>? = null
    @JvmField
    var tab_recommend: Int = 0
    var tab_watchlist: Int = 0
    /**
     * Tab titles, index for index with fragments; onResume replaces both arrays together and hands
     * them to the adapter as a pair, so their orders must match.
     */
    @JvmField
    var tabTitle: Array<String?>? = null
    /**
     * Simple class name of the tab to open, taken from the page_tag argument; it is cleared once
     * the jump is made or once no tab in the current set matches it.
     */
    var tabToGo: String? = null
    /**
     * Set in onCreateView; initLayout and the U3 notice dereference it with !!, so they must run
     * after onCreateView.
     */
    private var rootView: ViewGroup? = null
    /**
     * Kept so that the listener added on an earlier resume can be removed before a new one is
     * added, which leaves one analytics listener on the pager.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If fragments is still null here, pixelLog matches no class and logs nothing.
        pixelLog(0)
    }

    /**
     * Showing the fragment again changes no page, so onPageSelected does not fire; the current tab
     * is logged here instead.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isVisible) {
            // Logs only once initLayout has set viewPager.
            viewPager?.let { pixelLog(it.currentItem) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Tablets get f_mynow_root_tab; both layouts must contain the viewpager, tabs and
        // rl_u3_notice ids that initLayout looks up.
        val layoutResId = if (AppUtil.isTablet()) R.layout.f_mynow_root_tab else R.layout.f_mynow_root
        rootView = inflater.inflate(layoutResId, container, false) as ViewGroup
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // page_tag is read once and the bundle is cleared, so a later view recreation with the
        // same arguments does not jump to that tab again.
        val arguments = arguments
        if (arguments != null && arguments.containsKey("page_tag")) {
            tabToGo = arguments.getString("page_tag")
            arguments.clear()
        }
    }

    /**
     * Binds viewPager and tabLayout, then for non-OTT users asks UserHelper.isU3 whether to show
     * the U3 notice. It runs inside the channel-list callback and before the session update that
     * builds the tabs, so the pager is bound by the time the adapter is attached. OTT users return
     * right after binding and never see the notice.
     */
    internal fun initLayout() {
        viewPager = rootView!!.findViewById(R.id.viewpager)
        tabLayout = rootView!!.findViewById(R.id.tabs)

        // U3
        if (NowIDClient.getInstance().isOTTUser) {
            return
        }
        val self = this
        // The notice stays hidden if the third flag is true or if a close was stored earlier; it
        // is made visible only when both checks pass. The first two flags are ignored.
        UserHelper.isU3 { _: Boolean, _: Boolean, is_advanced_function_enabled: Boolean ->
            if (is_advanced_function_enabled)
                return@isU3
            if (LocalValueHelper.getClosedMyNowU3(rootView!!.context))
                return@isU3

            val vgU3Notice = rootView!!.findViewById<RelativeLayout>(R.id.rl_u3_notice)
            vgU3Notice.visibility = View.VISIBLE
            (vgU3Notice.findViewById<View>(R.id.tv_u3_notice) as TextView).text = tryGetString(R.string.mynow_u3_msg)
            (vgU3Notice.findViewById<View>(R.id.tv_u3_chat) as TextView).setText(R.string.mynow_u3_chat)
            vgU3Notice.findViewById<View>(R.id.btn_chat).setOnClickListener {
                LoggingHelper.gtmLogEvent("live_chat_open")
                NavigationHelper.showLiveChat(self.activity, "Nowtv_nowplayer_app_uptoUX3")
            }
            // Closing hides the notice and stores the flag, so getClosedMyNowU3 keeps the notice
            // hidden on later calls to initLayout.
            vgU3Notice.findViewById<View>(R.id.btn_close).setOnClickListener {
                vgU3Notice.visibility = View.GONE
                LocalValueHelper.setClosedMyNowU3(self.context, true)
            }
        }
    }

    /**
     * Looks up the class at tab_id in fragments and logs its pixel name and mynow_menu item, so
     * the result depends on the current tab set and not on the position alone: position 6 is
     * Recordings for a casting user but Saved for a non-casting TV user. A null fragments array
     * matches nothing, and an index past the array end throws.
     */
    fun pixelLog(tab_id: Int) {
        val fragment = (fragments?.get(tab_id))
        if (F_MyNow_MyOnDemand::class.java == fragment) {
            LoggingHelper.pixelLog("MyOnDemand")
            logMenuItem("my_ondemand")
            return
        }
        if (F_MyNow_MyChannel::class.java == fragment) {
            LoggingHelper.pixelLog("MyChannels")
            logMenuItem("my_channels")
            return
        }
        if (F_SP_MyNow_History2::class.java == fragment) {
            LoggingHelper.pixelLog("History")
            logMenuItem("last_watched")
            return
        }
        if (F_SP_MyNow_Watchlist2::class.java == fragment) {
            LoggingHelper.pixelLog("Watchlist")
            logMenuItem("watchlist")
            return
        }
        if (F_Download::class.java == fragment) {
            LoggingHelper.pixelLog("Downloads")
            logMenuItem("downloads")
            return
        }
        if (F_SP_MyNow_Rented::class.java == fragment) {
            LoggingHelper.pixelLog("Rented")
            logMenuItem("rented")
            return
        }
        if (F_SP_MyNow_Recordings::class.java == fragment) {
            LoggingHelper.pixelLog("Scheduled")
            logMenuItem("tv_recordings")
            return
        }
        if (F_SP_MyNow_Saved::class.java == fragment) {
            LoggingHelper.pixelLog("Saved")
            logMenuItem("saved")
        }
    }

    /**
     * Sends the mynow_menu GTM event with the given menu_item; pixelLog calls it alongside each
     * pixel log.
     */
    private fun logMenuItem(menu_item: String) {
        val params = Bundle()
        params.putString("menu_item", menu_item)
        LoggingHelper.gtmLogEvent("mynow_menu", params)
    }

    override fun onResume() {
        super.onResume()

        // A user who is not logged in or not FSA bound is sent to F_Landing through the parent
        // F_Root after a 100 ms delay, and no tab setup runs.
        if (!NowIDClient.getInstance().isLoggedIn() || !NowIDClient.getInstance().isFSABound()) {
            // noinspection ConstantConditions
            rootView?.postDelayed(Runnable {
                            (this@F_MyNow.getParentFragment() as F_Root?)?.showFragment(F_Landing::class.java, null)
                        }, 100)
            return
        }

        // The tabs are rebuilt only when isAccountUpdated() is true; updateAccountChecker is
        // called once the pager has been set up.
        if (isAccountUpdated()) {
            showProgress()

            UserHelper.getInstance().updateChannelList(apiManager, object : M_APICallback<Array<DataModels.NPXEpgChannelListChannelModel>>{
                override fun completion(is_offline: Boolean, is_fail: Boolean, response: Array<DataModels.NPXEpgChannelListChannelModel>?) {
                    // When offline, the progress indicator is hidden and nothing is rebuilt, so
                    // any earlier tabs stay in place.
                    if (is_offline) {
                        hideProgress()
                        return
                    }

                    if (!isAdded) {
                        return
                    }

                    // initLayout must run first so that viewPager and tabLayout are bound before
                    // the session callback uses them.
                    initLayout()

                    NowIDClient.getInstance().updateSession(object : M_APICallback<Any> {
                        // is_offline and is_fail are not checked, so the tabs are built whatever
                        // the session update returned; only isOTTUser and the TV casting flag
                        // choose the set.
                        override fun completion(is_offline: Boolean, is_fail: Boolean,response: Any?) {
                            hideProgress()
                            if (!isAdded) {
                                return
                            }

                            // initViewPager
                            if (viewPager != null) viewPager!!.offscreenPageLimit = 1
                            // The three tab sets share the same first six tabs: OTT users get
                            // those six, non-casting users also get Saved for seven, and casting
                            // users get Recordings and then Saved for eight.
                            if (NowIDClient.getInstance().isOTTUser) {
                                // OTT
                                fragments = arrayOf(
                                    F_MyNow_MyOnDemand::class.java,
                                    F_MyNow_MyChannel::class.java,
                                    F_SP_MyNow_History2::class.java,
                                    F_SP_MyNow_Watchlist2::class.java,
                                    F_Download::class.java,
                                    F_SP_MyNow_Rented::class.java
                                )
                                tabTitle = arrayOf(
                                    tryGetString(R.string.mynow_myondemand),
                                    tryGetString(R.string.mynow_mychannels),
                                    tryGetString(R.string.history),
                                    tryGetString(R.string.watch_list),
                                    tryGetString(R.string.downloads),
                                    tryGetString(R.string.mynow_rented)
                                )
                            } else if (!STBRemoteUtil.sharedInstance.isTVCastingEnabled) {
                                // TV
                                fragments = arrayOf(
                                    F_MyNow_MyOnDemand::class.java,
                                    F_MyNow_MyChannel::class.java,
                                    F_SP_MyNow_History2::class.java,
                                    F_SP_MyNow_Watchlist2::class.java,
                                    F_Download::class.java,
                                    F_SP_MyNow_Rented::class.java,
                                    F_SP_MyNow_Saved::class.java
                                )
                                tabTitle = arrayOf(
                                    tryGetString(R.string.mynow_myondemand),
                                    tryGetString(R.string.mynow_mychannels),
                                    tryGetString(R.string.history),
                                    tryGetString(R.string.watch_list),
                                    tryGetString(R.string.downloads),
                                    tryGetString(R.string.mynow_rented),
                                    tryGetString(R.string.saved)
                                )
                            } else {
                                // TV CASTED
                                fragments = arrayOf(
                                    F_MyNow_MyOnDemand::class.java,
                                    F_MyNow_MyChannel::class.java,
                                    F_SP_MyNow_History2::class.java,
                                    F_SP_MyNow_Watchlist2::class.java,
                                    F_Download::class.java,
                                    F_SP_MyNow_Rented::class.java,
                                    F_SP_MyNow_Recordings::class.java,
                                    F_SP_MyNow_Saved::class.java
                                )
                                tabTitle = arrayOf(
                                    tryGetString(R.string.mynow_myondemand),
                                    tryGetString(R.string.mynow_mychannels),
                                    tryGetString(R.string.history),
                                    tryGetString(R.string.watch_list),
                                    tryGetString(R.string.downloads),
                                    tryGetString(R.string.mynow_rented),
                                    tryGetString(R.string.tv_recordings),
                                    tryGetString(R.string.saved)
                                )
                            }

                            // The first build creates the adapter; later builds swap the new
                            // arrays into the existing QuickFragmentPagerAdapter and notify it, so
                            // the tab count can change between resumes.
                            if (viewPager?.adapter == null) {
                                viewPager?.adapter = QuickFragmentPagerAdapter(childFragmentManager, requireContext(),
                                    fragments, tabTitle)
                            } else if (viewPager?.adapter is QuickFragmentPagerAdapter) {
                                val adapter = viewPager?.adapter as QuickFragmentPagerAdapter
                                adapter.setData(fragments, tabTitle)
                                adapter.notifyDataSetChanged()
                            }

                            // The old listener is removed first so that repeated resumes do not
                            // stack listeners and log each page change more than once.
                            // TabLayoutOnPageChangeListener keeps the tab indicator in step with
                            // swipes, and the override adds pixelLog.
                            pageChangeListener?.let { viewPager?.removeOnPageChangeListener(it) }
                            pageChangeListener = object : TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
                                override fun onPageSelected(position: Int) {
                                    super.onPageSelected(position)
                                    pixelLog(position)
                                }
                            }
                            pageChangeListener?.let { viewPager?.addOnPageChangeListener(it) }
                            // setupWithViewPager fills the tabs from the adapter's page titles, so
                            // the tab count follows the arrays set above.
                            tabLayout!!.setupWithViewPager(viewPager)
                            AccessibilityUtil.disableTabLayoutAccessibility(tabLayout)
                            updateAccountChecker()

                            // page jump
                            if (tabToGo != null && TextUtils.isEmpty(tabToGo) == false) {
                                for (i in fragments!!.indices) {
                                    if (tabToGo.equals(fragments!![i].simpleName, ignoreCase = true) == false) { continue }
                                    // noinspection ConstantConditions
                                    val vto = tabLayout!!.viewTreeObserver
                                    // A dead observer ends the setup here and leaves tabToGo set.
                                    if (!vto.isAlive) {
                                        return
                                    }
                                    // The listener is added after this dispatch, so it fires on
                                    // the next layout pass, when the tabs from setupWithViewPager
                                    // exist. It removes itself so the jump happens only once, and
                                    // it checks the index against tabCount before selecting the
                                    // tab.
                                    vto.dispatchOnGlobalLayout()
                                    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                                        override fun onGlobalLayout() {
                                            vto.removeOnGlobalLayoutListener(this)
                                            if (i < tabLayout!!.tabCount) {
                                                tabLayout?.getTabAt(i)?.select()
                                            }
                                            tabToGo = null
                                        }
                                    })
                                    return
                                }
                                tabToGo = null
                            }
                        }
                    })
                }
            })
        }
    }

    /**
     * Forwards the result to the fragment at the current pager position, which is obtained through
     * the adapter's instantiateItem; when the adapter is not a QuickFragmentPagerAdapter, the
     * result is not forwarded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (viewPager != null && viewPager?.adapter is QuickFragmentPagerAdapter) {
            val fragment: Any? = viewPager?.adapter?.instantiateItem(viewPager!!, viewPager!!.getCurrentItem())
            if (null != fragment)
                (fragment as? Fragment)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override
    /**
     * Adds nothing to the behaviour of the superclass.
     */
    fun onDetach() {
        super.onDetach()
    }
}
