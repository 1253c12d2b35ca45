/*
 * Builds the entries of a navigation drawer and shows them in a RecyclerView, with a divider bar
 * between groups of pages. initDrawerItem fills the pages list with icon, title and target-class
 * entries, and a null entry marks the divider. getItemViewType turns null into the divider type
 * and anything else into the page type, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder puts the target class in each row's view tag and attaches one shared click
 * listener, so that listener can tell which page was tapped from the clicked view's tag. The list
 * is built once in init, and initDrawerItem sends no change notification when it rebuilds the
 * list.
 */
package com.obmemex.nowplayer.helper.rv_adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.GoogleApiAvailability
import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AccessibilityUtil
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.view.cell.VH_Dummy
import com.obmemex.nowplayer.view.help.Help2
import com.obmemex.nowplayer.view.more.More2
import com.obmemex.nowplayer.view.remote.F_Remote
import com.obmemex.nowplayer.view.root.A_About
import com.obmemex.nowplayer.view.root.F_Discover
import com.obmemex.nowplayer.view.root.F_Landing
import com.obmemex.nowplayer.view.root.F_MyNow
import com.obmemex.nowplayer.view.root.F_OnDemand
import com.obmemex.nowplayer.view.root.F_Sport
import com.obmemex.nowplayer.view.root.F_TVGuide
import com.obmemex.nowplayer.view.root.F_TVGuide_Tab
import com.obmemex.nowplayer.view.settings.Setting2
import com.obmemex.nowplayer.view.share.F_AIAssistant

/**
 * Takes the click listener from its caller and shares that one instance across every page row.
 */
@Suppress("ConstPropertyName")
class DrawerAdapter(
    private val context: Context,
    private val onClickListener: View.OnClickListener,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The type constants are returned by getItemViewType and checked again in onCreateViewHolder,
     * so the two must agree.
     */
    companion object {
        private const val TYPE_DIVIDER: Int = 0x00
        private const val TYPE_PAGE: Int = 0x01

        /**
         * Rows whose target is in this list are made accessible and labelled with their title; all
         * other rows have accessibility turned off in onBindViewHolder.
         */
        val ACCESSIBILITY_GROUP : List<Class<*>> = listOf(
            F_Landing::class.java,
            F_Sport::class.java,
            Setting2::class.java
        )
    }


    /**
     * The order of this list is the order in which the rows are shown, and each index equals the
     * adapter position. A null entry stands for a divider, not a page.
     */
    private val pages: MutableList<PageObject?> = mutableListOf()

    init {
        initDrawerItem()
    }


    /**
     * Clears the list and builds it again from the current mode, account, device and install
     * state. A caller that runs this after the adapter is attached must notify the adapter itself.
     */
    fun initDrawerItem() {
        pages.clear()
        // Oversea mode shows only three pages (home, on demand, settings) and returns early, so
        // that list has no divider.
        if (NPXUtil.isOverseaMode()) {
            pages.add(PageObject(R.drawable.menu_home, R.string.drawer_home, F_Landing::class.java))
            pages.add(
                PageObject(
                    R.drawable.menu_vod,
                    R.string.drawer_on_demand,
                    F_OnDemand::class.java
                )
            )
            pages.add(PageObject(R.drawable.menu_settings, R.string.setting, Setting2::class.java))
            return
        }
        pages.add(PageObject(R.drawable.menu_home, R.string.drawer_home, F_Landing::class.java))
        pages.add(PageObject(R.drawable.menu_my_now, R.string.drawer_my_now, F_MyNow::class.java))
        pages.add(PageObject(R.drawable.menu_vod, R.string.drawer_on_demand, F_OnDemand::class.java))
        pages.add(PageObject(R.drawable.menu_euro, R.string.sport_home, F_Sport::class.java))
        // Tablets open F_TVGuide_Tab for the guide and other devices open F_TVGuide.
        pages.add(PageObject(R.drawable.menu_epg, R.string.drawer_tv_guide, if (AppUtil.isTablet()) F_TVGuide_Tab::class.java else F_TVGuide::class.java))
        // For example, an adult profile that is not FSA bound, whose userType is not 3, with Play
        // services available and no Samsung install, gets 10 rows, and the divider sits at
        // position 5.
        if (NowIDClient.getInstance().isFSABound)
            pages.add(PageObject(R.drawable.menu_discover, R.string.drawer_discover, F_Discover::class.java))
        // A null entry is rendered as a divider bar
        pages.add(null)
        // The AI assistant entry is left out for kid profiles.
        if (!NowIDClient.getInstance().isKidProfile)
            pages.add(PageObject(R.drawable.menu_ai, R.string.drawer_ai_assistant, F_AIAssistant::class.java))
        // The remote entry is added only when userType equals 3.
        if (NowIDClient.getInstance().userType == 3)
            pages.add(PageObject(R.drawable.menu_rcu, R.string.drawer_remote, F_Remote::class.java))
        pages.add(PageObject(R.drawable.menu_settings, R.string.setting, Setting2::class.java))
        // Zero is ConnectionResult.SUCCESS, so the More entry appears only when Google Play
        // services are usable.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(NPXApplication.getInstance()) == 0)
            pages.add(PageObject(R.drawable.menu_more, R.string.drawer_more, More2::class.java))
        pages.add(PageObject(R.drawable.menu_help, R.string.drawer_help, Help2::class.java))
        // The coupon entry opens A_About.F_About and is added only for installs from Samsung.
        if (NPXApplication.getInstance().isInstallFromSamsung)
            pages.add(PageObject(R.drawable.menu_gift, R.string.drawer_coupon, A_About.F_About::class.java))
    }


    /**
     * The icon and title fields are resource ids, and page is the class that a click on the row
     * should open.
     */
    private class PageObject(var icon: Int, var title: Int, var page: Class<*>)

    /**
     * Any view type other than TYPE_PAGE gets the divider bar layout in a VH_Dummy holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_PAGE) {
            val view: View = LayoutInflater.from(context).inflate(R.layout.cell_drawer_btn, parent, false)
            holder = VH_Page(view)
        } else {
            val view: View = LayoutInflater.from(context).inflate(R.layout.cell_drawer_bar, parent, false)
            holder = VH_Dummy(view)
        }
        return holder
    }

    /**
     * Holders are reused, so each branch sets the tag, the click listener and the accessibility
     * state every time, and nothing from a row's earlier binding is left behind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data: PageObject? = pages[position]
        if (null != data && holder is VH_Page) {
            @Suppress("NAME_SHADOWING") val holder = holder as VH_Page?
            holder!!.ivIcon.setImageResource(data.icon)
            holder!!.tvTitle.text = context.getString(data.title)
            holder.itemView.tag = data.page
            holder.itemView.setOnClickListener(onClickListener)
            // The accessibility label uses the same localized title string that is shown in the
            // row.
            if (!ACCESSIBILITY_GROUP.contains(data.page)) {
                AccessibilityUtil.setAccessibilityNature(holder.itemView, false, null)
            } else {
                AccessibilityUtil.setAccessibilityNature(holder.itemView, true, context.getString(data.title))
            }
        } else {
            // Divider rows are given no tag and no listener, so a tap on a divider does nothing.
            holder.itemView.tag = null
            holder.itemView.setOnClickListener(null)
            AccessibilityUtil.setAccessibilityNature(holder.itemView, false, null)
        }
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun getItemViewType(position: Int): Int {
        val data: PageObject? = pages[position]
        return if (null != data) TYPE_PAGE else TYPE_DIVIDER
    }


    /**
     * Looks up the icon and title views once, when the holder is created, so binding a row needs
     * no further view lookups.
     */
    class VH_Page(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivIcon: ImageView = itemView.findViewById(R.id.cell_drawer_btn_icon)
        var tvTitle: TextView = itemView.findViewById(R.id.cell_drawer_btn_title)
    }

}
