/*
 * Implements the app's side menu as a RelativeLayout. It inflates rl_drawer, fills its header with
 * either a login/subscribe block or the current profile, and lists menu entries in a vertical
 * RecyclerView fed by DrawerAdapter. The callback handed to DrawerAdapter receives a View whose
 * tag is a Class; it picks an analytics label, may close the mini player, and forwards the view to
 * the shared onClickListener only when navigation should go on. The close, login, subscribe and
 * profile-header taps use the same listener, so the host tells them apart by the view it gets.
 */
package com.obmemex.nowplayer.view.root

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.rv_adapter.DrawerAdapter
import com.obmemex.nowplayer.helper.util.AccessibilityUtil
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.view.chat.A_LiveChat
import com.obmemex.nowplayer.view.chat.A_LiveChat_Tab
import com.obmemex.nowplayer.view.help.Help2
import com.obmemex.nowplayer.view.landing.F_LandingSearch
import com.obmemex.nowplayer.view.more.More2
import com.obmemex.nowplayer.view.remote.F_Remote
import com.obmemex.nowplayer.view.settings.Setting2
import com.obmemex.nowplayer.view.settings.V_Profile_Icon
import com.obmemex.nowplayer.view.share.F_AIAssistant

class RL_Drawer(
    activity: Activity, private val onClickListener: View.OnClickListener,
)
    : RelativeLayout(activity) {

    /**
     * Close button; its clicks go straight to onClickListener with no analytics.
     */
    private val btnClose: View
    /**
     * Assigned in init, so resetDrawer and reloadDrawer can rely on it once construction has
     * finished.
     */
    lateinit var adapter: DrawerAdapter
    lateinit var rvMenu: RecyclerView

    init {
        val context: Context = activity
        // The layout must be loaded first, or every findViewById below, including those in
        // updateUserName, finds nothing.
        AppUtil.loadViewFromXML(this, context, R.layout.rl_drawer)
        // Runs before the adapter exists, which works because updateUserName only touches header
        // views.
        updateUserName()

        btnClose = findViewById(R.id.btn_close)
        btnClose.setOnClickListener(onClickListener)
        // The spoken label joins the two strings directly, with nothing between them.
        AccessibilityUtil.setAccessibilityNature(
            btnClose,
            true,
            context.getString(R.string.close) + context.getString(R.string.menu)
        )
        rvMenu = findViewById(R.id.rv_menu)
        rvMenu.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = DrawerAdapter(context) { view: View ->
            if (view.tag is Class<*>) {
                var label = ""
                val cls: Class<*> = view.tag as Class<*>
                // Starts true. For the activities routed through
                // closeMiniPlayerBeforeStartActivity, that call's result decides whether
                // onClickListener later receives the view.
                var startActivity = true
                // When offline, More2 logs "more_apps", shows the offline popup and returns early,
                // so the More2 branch further down is only reached while connected.
                if (!AppUtil.isNetworkConnected(context) &&
                    cls == More2::class.java) {
                    val analyticsBundle = Bundle()
                    analyticsBundle.putString(
                        "menu_item",
                        "more_apps"
                    )
                    LoggingHelper.gtmLogEvent(
                        "main_menu",
                        analyticsBundle
                    )
                    NavigationHelper.getFrontActivity().showOfflinePopup()
                    return@DrawerAdapter
                }
                // The search screen opens here directly, yet label stays empty and startActivity
                // stays true. It logs no main_menu event, and the listener is still called.
                if (cls == F_LandingSearch::class.java) {
                    NavigationHelper.startRepeatableFragment(
                        F_LandingSearch::class.java,
                        null,
                        false
                    )
                } else if (cls == Setting2::class.java) {
                    startActivity =
                        NavigationHelper.closeMiniPlayerBeforeStartActivity(Setting2::class.java)
                    label = "settings"
                } else if (cls == Help2::class.java) {
                    startActivity =
                        NavigationHelper.closeMiniPlayerBeforeStartActivity(Help2::class.java)
                    label = "help"
                } else if (cls == A_LiveChat::class.java ||
                    cls == A_LiveChat_Tab::class.java
                ) {
                    // Both chat classes launch A_LiveChat.
                    startActivity =
                        NavigationHelper.closeMiniPlayerBeforeStartActivity(A_LiveChat::class.java)
                    label = "lets_chat"
                } else if (cls == F_Landing::class.java) {
                    label = "home"
                } else if (cls == F_OnDemand::class.java) {
                    label = "on_demand"
                } else if (cls == F_MyNow::class.java) {
                    label = "my_now"
                } else if (cls == F_TVGuide_Tab::class.java ||
                    cls == F_TVGuide::class.java
                ) {
                    label = "tv_guide"
                } else if (cls == F_Discover::class.java) {
                    LoggingHelper.pixelLog("DiscoverClick")
                    label = "discover"
                } else if (cls == F_AIAssistant::class.java) {
                    LoggingHelper.pixelLog("MenuAIButtonClick")
                    label = "aibutton"
                } else if (cls == F_Remote::class.java) {
                    label = "tv_remote"
                } else if (cls == More2::class.java) {
                    startActivity = NavigationHelper
                        .closeMiniPlayerBeforeStartActivity(More2::class.java)
                    label = "more_apps"
                } else if (cls == F_Sport::class.java) {
                    // Sport sends only a pixel event. With no label, no main_menu event is logged.
                    LoggingHelper.pixelLog("MenuSportsClick")
                } else if (cls == A_About.F_About::class.java) {
                    // Redeem opens the binding page and logs its own events; it sets no label, and
                    // the listener still gets the view afterwards.
                    NowIDClient.getInstance().goToR2BindingPage(
                        "https://www.tvservice.example/redeem-code/"
                    )
                    LoggingHelper.pixelLog("SettingsRedeemCodeButtonClick")
                    LoggingHelper.gtmLogEvent("redeem")
                }
                view.tag = cls
                // An empty label means no event. For example, a Setting2 tap logs "main_menu" with
                // menu_item = "settings".
                if (label.isNotEmpty()) {
                    val analyticsBundle = Bundle()
                    analyticsBundle.putString("menu_item", label)
                    LoggingHelper.gtmLogEvent("main_menu", analyticsBundle)
                }
                // False only when closeMiniPlayerBeforeStartActivity returned false for Setting2,
                // Help2, chat or More2.
                if (startActivity) {
                    onClickListener.onClick(view)
                }
            }
        }
        rvMenu.adapter = adapter
    }

    /**
     * Rebuilds the item list before a full rebind, then reapplies the chat row. Use this when the
     * set of entries may have changed.
     */
    fun resetDrawer() {
        adapter.initDrawerItem()
        adapter.notifyDataSetChanged()
        initLiveChatBtn()
    }

    /**
     * Refreshes the header and rebinds the existing items without rebuilding them. Use this when
     * only account or profile state changed.
     */
    fun reloadDrawer() {
        updateUserName()
        adapter.notifyDataSetChanged()
        initLiveChatBtn()
    }

    /**
     * Binds the fixed rl_livechat row, which init never calls, so until this runs the row keeps
     * only what the layout gives it. Each call replaces the previous click listener.
     */
    fun initLiveChatBtn() {
        val rl = findViewById<View>(R.id.rl_livechat)
        val desc = rl.findViewById<TextView>(R.id.cell_drawer_btn_title)
        val icon = rl.findViewById<ImageView>(R.id.cell_drawer_btn_icon)
        val more = rl.findViewById<TextView>(R.id.cell_drawer_btn_desc)
        icon.setImageResource(R.drawable.menu_chat)
        more.setTextColor(more.context.resources.getColor(R.color.text_orange))
        more.text = more.context.getString(R.string.drawer_chat_desc)
        desc.setTextColor(desc.context.resources.getColor(R.color.text_orange))
        desc.text = desc.context.getString(R.string.drawer_chat)
        // This tap skips onClickListener and ignores the close-mini-player result: it logs
        // "lets_chat" and leaves the rest to NavigationHelper.
        rl.setOnClickListener {
            val analyticsBundle = Bundle()
            analyticsBundle.putString("menu_item", "lets_chat")
            LoggingHelper.gtmLogEvent("main_menu", analyticsBundle)
            NavigationHelper.closeMiniPlayerBeforeStartActivity(A_LiveChat::class.java)
        }
        AccessibilityUtil.setAccessibilityNature(rl, false, null)
    }

    /**
     * Chooses between the login block and the profile header. When logged in, the header has three
     * states: not FSA-bound, profile ready, or profile not yet ready.
     */
    fun updateUserName() {
        val profileHeader = findViewById<View>(R.id.v_profile)
        if (NowIDClient.getInstance()!!.isLoggedIn()) {
            findViewById<View>(R.id.ll_login).visibility = GONE
            profileHeader.visibility = VISIBLE
            val profileImage =
                profileHeader.findViewById<V_Profile_Icon>(R.id.view_profile_icon)
            val profileDesc: TextView = profileHeader.findViewById(R.id.tv_profile_desc)
            // Nullable, unlike profileDesc, because the layout might not contain this view; every
            // write to it is guarded.
            val profileName: TextView? = profileHeader.findViewById(R.id.tv_profile_name)
            // Not FSA-bound: shows the orange "new" prompt, the add-user text and an empty profile
            // icon.
            if (!NowIDClient.getInstance()!!.isFSABound) {
                if (profileName != null) {
                    profileName.text = profileName.context.getString(R.string.multiuser_new)
                    profileName.setTextColor(
                        profileName.resources
                            .getColor(R.color.text_orange)
                    )
                }
                profileDesc.text = profileDesc.context.getString(R.string.multiuser_add_user)
                profileDesc.visibility = VISIBLE
                profileDesc.setTextColor(
                    profileDesc.resources
                        .getColor(R.color.text_white)
                )
                profileImage.setData(null)
            } else if (NowIDClient.getInstance()!!.currentProfile != null &&
                NowIDClient.getInstance()!!.isProfileInitialized
            ) {
                // An empty profile list hides the header and clears its click handler.
                if (AppUtil.isEmptyArray(NowIDClient.getInstance()!!.profileList)) {
                    profileHeader.visibility = GONE
                    profileHeader.setOnClickListener(null)
                } else {
                    if (profileName != null) {
                        profileName.text = NowIDClient.getInstance()!!.currentProfile!!.name
                        profileName.setTextColor(
                            profileName.resources
                                .getColor(R.color.text_white)
                        )
                    }
                    profileDesc.text = profileDesc.context.getString(R.string.multiuser_switch_user)
                    profileDesc.visibility = VISIBLE
                    profileDesc.setTextColor(profileDesc.resources.getColor(R.color.text_gray))
                    // Relies on the constructor's Activity being the view's context; the icon is
                    // set only while that activity isn't destroyed.
                    if (!(context as Activity).isDestroyed) {
                        profileImage.setData(NowIDClient.getInstance()!!.currentProfile)
                    }
                }
            } else {
                if (profileName != null) {
                    profileName.text = profileName.context.getString(R.string.multiuser_new)
                    profileName.setTextColor(
                        profileName.resources
                            .getColor(R.color.text_orange)
                    )
                }
                profileDesc.text = profileDesc.context.getString(R.string.multiuser_add_user)
                profileDesc.visibility = VISIBLE
                profileDesc.setTextColor(
                    profileDesc.resources
                        .getColor(R.color.text_white)
                )
                profileImage.setData(null)
            }
            // Runs in every logged-in case, so it sets the listener again on a header that was
            // just hidden for an empty profile list.
            profileHeader.setOnClickListener(onClickListener)
            AccessibilityUtil.setAccessibilityNature(profileHeader, false, null)
        } else {
            // Logged out: the login and subscribe buttons send their taps to the shared listener,
            // and the profile header is hidden and made inert.
            findViewById<View>(R.id.ll_login).visibility = VISIBLE
            val btn_login =
                findViewById<View>(R.id.ll_login).findViewById<View>(R.id.btn_login) as TextView
            val btn_subscribe =
                findViewById<View>(R.id.ll_login).findViewById<View>(R.id.btn_subscribe) as TextView
            btn_login.setOnClickListener(onClickListener)
            btn_login.text = btn_login.context.getString(R.string.menu_login)
            AccessibilityUtil.setAccessibilityNature(btn_login, false, null)
            btn_subscribe.setOnClickListener(onClickListener)
            btn_subscribe.text = btn_subscribe.context.getString(R.string.subscribe)
            AccessibilityUtil.setAccessibilityNature(btn_subscribe, false, null)
            profileHeader.visibility = GONE
            profileHeader.setOnClickListener(null)
        }
    }
}
