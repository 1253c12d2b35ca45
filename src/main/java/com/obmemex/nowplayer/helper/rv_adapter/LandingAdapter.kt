/*
 * Feeds a vertical RecyclerView of landing-page rails, choosing one view type per rail from its
 * type and template strings and binding hero banners, ad banners, thematic rails and standard
 * content rails. Null rails show a spinning loading row. Thematic and standard rails hold a nested
 * horizontal list whose LandingItemAdapter is created on first bind and refreshed in place after
 * that. Each nested list's LinearLayoutManager is recorded per adapter position, so that
 * saveRailPosition can snapshot scroll state and a later bind can restore it. On tablets, thematic
 * rails also fade their background poster as the inner list scrolls, caching the alpha per
 * position so that rebinding keeps it.
 */
package com.obmemex.nowplayer.helper.rv_adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.LandingConstants
import com.obmemex.nowplayer.helper.ImageLoadUtils
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AccessibilityUtil
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.model.npx_extend.NPXContentWiseHomeMenuItemModelExtended
import com.obmemex.nowplayer.view.cell.VH_LandingHeroBanner
import com.obmemex.nowplayer.view.cell.VH_ThematicList
import com.obmemex.nowplayer.view.cell.VH_VODList
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXContentWiseHomeMenuItemModel
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXContentWiseHomeMenuRailModel
import java.util.WeakHashMap

/**
 * Outer adapter for the landing rails. Passing isHomeLanding as true enables the kid-profile icon
 * on the hero banner, and the flag is also handed to every LandingItemAdapter this class creates.
 */
open class LandingAdapter(
    private val context: Context,
    private var ary_data: List<NPXContentWiseHomeMenuRailModel?>,
    private var isHomeLanding: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // click listener shared by the rails and their items
    private var onClickListener: View.OnClickListener? = null
    /**
     * EPG details copied into each rail's item adapter during bind, so a new value only reaches
     * rails bound after it is set.
     */
    open var epgData: Array<DataModels.NPXGetEpgDetailsDetailModel>? = null
    /**
     * Maps an adapter position to the layout manager of the rail shown there. Hero banners are
     * recorded with a null value, and saveRailPosition skips those.
     */
    private var layoutManagerSparseArray = SparseArray<LinearLayoutManager?>()
    /**
     * Snapshots taken from layoutManagerSparseArray by saveRailPosition, keyed by the same adapter
     * positions, and restored into the inner list when that position is bound again.
     */
    private var railStateSparseArray = SparseArray<Parcelable?>()
    /**
     * Last poster alpha, from 0 to 255, per adapter position of a tablet thematic rail, so a
     * rebound row starts at the fade it had rather than fully opaque.
     */
    private val opacitySparseArray = SparseArray<Int>()
    /**
     * Scroll listener currently attached to each thematic rail list.
     */
    private val scrollListeners = WeakHashMap<RecyclerView, RecyclerView.OnScrollListener>()

    /**
     * View-type ids returned by getItemViewType. Only their distinctness matters, and TYPE_LOAD is
     * negative to mark placeholder rows.
     */
    companion object {
        private const val TYPE_LOAD = -1
        private const val TYPE_BANNER = 0
        private const val TYPE_EPG = 1
        private const val TYPE_VOD = 2
        private const val TYPE_LANDSCAPE = 3
        private const val TYPE_CAT = 4
        private const val TYPE_ADHOC_BANNER = 5
        //Club Shopping
        private const val TYPE_CLUB_SHOPPING = 9
        private const val TYPE_ONE_CLICK = 10
        private const val TYPE_THEMATIC_RAIL = 11
    }

    /**
     * Changes only future binds and future LandingItemAdapter instances, because no notify call is
     * made here.
     */
    fun setHomeLanding(homeLanding: Boolean) {
        isHomeLanding = homeLanding
    }

    /**
     * The same listener is put on rail buttons, see-all buttons, ad views and every nested item
     * adapter created after this call. Views receive their payload through their tag.
     */
    fun setOnClickListener(onClickListener: View.OnClickListener?) {
        this.onClickListener = onClickListener
    }

    /**
     * Swaps the backing list without notifying RecyclerView, so the caller must issue the matching
     * notify call. Saved scroll states stay keyed by position and are not cleared.
     */
    fun setData(ary_data: List<NPXContentWiseHomeMenuRailModel?>) {
        this.ary_data = ary_data
    }

    /**
     * Phones and tablets get different layouts for banners and thematic rails. Loading rows and
     * ad-hoc banners need no custom holder, so they use an anonymous one. Every remaining type
     * (EPG, catalog, VOD, landscape, club shopping, one click) shares VH_VODList and
     * cell_row_list.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_LOAD -> {
                object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.v_custom_loading, parent, false)) {}
            }
            TYPE_BANNER -> {
                val layout = if (AppUtil.isTablet()) R.layout.cell_landing_banner_tab_v2 else R.layout.cell_landing_banner
                VH_LandingHeroBanner(
                    context,
                    LayoutInflater.from(context).inflate(layout,parent,false)
                )
            }
            TYPE_ADHOC_BANNER -> {
                object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.cell_landing_ad, parent, false)) {}
            }
            TYPE_THEMATIC_RAIL -> {
                val layout = if (AppUtil.isTablet()) R.layout.content_thematic_list_tab else R.layout.content_thematic_list
                VH_ThematicList(
                    context,
                    LayoutInflater.from(context).inflate(layout, parent, false)
                )
            }
            else -> {
                VH_VODList(
                    context,
                    LayoutInflater.from(context).inflate(R.layout.cell_row_list,parent,false)
                )
            }
        }
    }

    /**
     * Binding relies on getItemViewType, so the holder cast in each branch matches the holder that
     * onCreateViewHolder built for that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rail = getItem(position)
        val type = getItemViewType(position)

        // A null rail was given TYPE_LOAD, so the holder was inflated from v_custom_loading, and
        // the rotation is restarted on every bind of that row.
        if (rail == null) {
            val loadingIV = holder.itemView.findViewById<View>(R.id.iv_loading) as ImageView
            val anim = AnimationUtils.loadAnimation(context, R.anim.loading_rotate)
            loadingIV.startAnimation(anim)
            return
        }
        when (type) {
            TYPE_BANNER -> {
                val vhh = holder as VH_LandingHeroBanner
                AccessibilityUtil.setAccessibilityNature(vhh.itemView, false, null)
                //for save banner row position
                layoutManagerSparseArray.put(position, null)
                vhh.initViewWithData(rail.list,onClickListener)
                // Hidden first because holders are recycled, and only the kid-profile case below
                // shows it again.
                val vKidProfile = vhh.itemView.findViewById<View>(R.id.iv_kid_bottom)
                vKidProfile.visibility = View.GONE
                if (isHomeLanding && NowIDClient.getInstance().isKidProfile) {
                    val ivKidProfile = vKidProfile.findViewById<View>(R.id.iv_kid_icon) as ImageView
                    val iconId = NowIDClient.getInstance().currentProfile.iconId
                    // The asset name is iconId plus either "_" and iconId2 or the "_shape01"
                    // default. For example, iconId "k1" with an empty iconId2 loads
                    // profile_icon/k1_shape01.png from assets.
                    val iconPath = StringBuilder(iconId)
                    if (!TextUtils.isEmpty(NowIDClient.getInstance().currentProfile.iconId2)) {
                        iconPath.append("_").append(NowIDClient.getInstance().currentProfile.iconId2)
                    } else {
                        iconPath.append("_shape01")
                    }
                    Glide.with(context)
                        .load(Uri.parse("file:///android_asset/profile_icon/$iconPath.png"))
                        .into(ivKidProfile)
                    vKidProfile.visibility = View.VISIBLE
                } else {
                    vKidProfile.visibility = View.GONE
                }
            }
            TYPE_THEMATIC_RAIL -> {
                val vh = holder as VH_ThematicList
                // Must run before the inner list is touched, so that this position maps to the
                // manager now attached to the recycled holder.
                putLayoutManager(position, vh.itemList.layoutManager as LinearLayoutManager?)
                vh.tvTitle.text = rail.title
                // Reset before the check because recycled rows may still show the previous rail's
                // badge.
                vh.vSubscribed.visibility = View.GONE
                if (NowIDClient.getInstance().isLoggedIn && NPXUtil.isTrueStr(rail.subscribed))
                    vh.vSubscribed.visibility = View.VISIBLE
                // Only layouts that have a background view are coloured. Empty colour strings fall
                // back to transparent, and any other string goes to Color.parseColor, which throws
                // on a string it cannot parse.
                vh.background?.let {
                    var backgroundColor = Color.TRANSPARENT
                    if (!TextUtils.isEmpty(rail.backgroundColor))
                        backgroundColor = Color.parseColor(rail.backgroundColor)
                    it.setBackgroundColor(backgroundColor)
                }

                // When the chosen image is empty, the poster is cleared so that a recycled row
                // does not keep the previous rail's artwork.
                val imageType = if (AppUtil.isTablet()) rail.backgroundTabletImage else rail.backgroundMobileImage
                if (!TextUtils.isEmpty(imageType))
                    ImageLoadUtils.loadThematicRailBackground(context, vh.ivPoster, imageType)
                else
                    vh.ivPoster.setImageDrawable(null)

                // user type 3 gets the IPTV destination
                val destination = if (NowIDClient.getInstance().userType == 3) rail.iptvUrl else rail.nonIptvUrl

                // Synthetic item of type "url" whose id is the chosen destination. This lets the
                // shared click listener handle the rail button like any URL item.
                val detailBt = NPXContentWiseHomeMenuItemModel().apply {
                    id = destination
                    this.type = "url"
                }
                // The "thematic_button" template marks this wrapper as the rail's own button. It
                // is tested below to avoid inserting the button twice, and it carries rail id,
                // English name and button type for the click handler.
                val btExt = NPXContentWiseHomeMenuItemModelExtended(detailBt).apply {
                    template = "thematic_button"
                    railId = rail.dataId
                    railName = rail.titleEn
                    buttonType = rail.buttonType
                }

                // Phones show the rail button as a separate view. Tablets instead put it as the
                // first card of the inner list.
                if (!AppUtil.isTablet()) {
                    if (rail.buttonType == "disabled") {
                        vh.btn?.visibility = View.GONE
                    } else {
                        vh.btn?.run {
                            visibility = View.VISIBLE
                            tag = btExt
                            setOnClickListener(onClickListener)
                        }
                        // A phone rail with an enabled button but no items gets a fixed 486 dp
                        // container, so the button and background still have room. Nothing here
                        // restores the height when a later rail has items.
                        when (rail.list == null || rail.list.isEmpty()) {
                            true -> {
                                val params = vh.container?.layoutParams
                                params?.height = AppUtil.dp(486)
                                vh.container?.layoutParams = params
                            }
                            else -> {}
                        }
                    }
                } else {
                    // On tablets a disabled button still becomes a card, but with an empty
                    // destination id.
                    btExt.id = if (rail.buttonType == "disabled") "" else btExt.id
                    if (rail.list != null) {
                        if (rail.list.isNotEmpty()) {
                            // rail.list is replaced in place, so a second bind of the same rail
                            // sees the button card already at index 0 and skips insertion. For
                            // example, [A, B] becomes [btn, A, B] once. The cast assumes every
                            // list entry is an Extended model.
                            if ((rail.list[0] as NPXContentWiseHomeMenuItemModelExtended).template != "thematic_button") {
                                // the button card goes first, followed by the rail items
                                val newList = Array(rail.list.size + 1) { btExt }
                                for (i in rail.list.indices)
                                    newList[i + 1] = rail.list[i] as NPXContentWiseHomeMenuItemModelExtended

                                rail.list = newList
                            }
                        } else
                            rail.list = arrayOf(btExt)
                    } else
                        rail.list = arrayOf(btExt)
                }

                // On tablets this is always true here, because the button card was added. On
                // phones an empty rail leaves whatever inner adapter the recycled holder already
                // had.
                if (!AppUtil.isEmptyArray(rail.list)) {
                    // Reusing the existing adapter keeps the inner RecyclerView attached. Its
                    // fields are overwritten for this rail, then it is notified.
                    if (vh.itemList.adapter is LandingItemAdapter<*>) {
                        val itemAdapter = vh.itemList.adapter as LandingItemAdapter<*>
                        itemAdapter.ary_data = rail.list
                        itemAdapter.epgData = epgData
                        itemAdapter.setRailTemplate(rail.template, rail.type)
                        itemAdapter.isParentSub = OnDemandUtil.isTrue(rail.subscribed)
                        if (rail.cwHighlighters != null) {
                            var rankType = ""
                            // Rank text is only set for ranked rails, and an empty string clears
                            // any earlier rank from a recycled adapter.
                            if (NPXUtil.isTrueStr(rail.isRanked)) //only rail Ranked is true show text
                                rankType = OnDemandUtil.getPriorityString(rail.cwHighlighters.RankStyle, "0")
                            itemAdapter.setRankType(rankType)
                            // A highlighter template overrides rail.template, because this second
                            // setRailTemplate call is the last one.
                            if (rail.cwHighlighters.RailTemplate != null)
                                itemAdapter.setRailTemplate(rail.cwHighlighters.RailTemplate, rail.type)
                        } else
                            itemAdapter.setRankType("")
                        val layoutManager = vh.itemList.layoutManager
                        // Restores the snapshot saved for this adapter position, or passes null
                        // when none exists.
                        layoutManager?.onRestoreInstanceState(getSavedRailPosition(position))
                        if (vh.itemList.adapter != null)
                            vh.itemList.adapter!!.notifyDataSetChanged()
                    } else {
                        // First bind for this holder, so a fresh item adapter is built from the
                        // rail. It is configured the same way as in the reuse branch, with the
                        // click listener added.
                        val itemAdapter = LandingItemAdapter<Any>(context, rail.list, rail.template, rail.type, isHomeLanding)
                        itemAdapter.epgData = epgData

                        itemAdapter.isParentSub = OnDemandUtil.isTrue(rail.subscribed)
                        if (rail.cwHighlighters != null) {
                            var rankType = ""
                            if (NPXUtil.isTrueStr(rail.isRanked)) //only rail Ranked is true show text
                                rankType = OnDemandUtil.getPriorityString(rail.cwHighlighters.RankStyle, "0")
                            itemAdapter.setRankType(rankType)
                            if (rail.cwHighlighters.RailTemplate != null)
                                itemAdapter.setRailTemplate(rail.cwHighlighters.RailTemplate, rail.type)
                        } else
                            itemAdapter.setRankType("")
                        itemAdapter.onClickListener = onClickListener
                        // Restored before the adapter is attached, so the manager can apply the
                        // pending position once items arrive.
                        vh.itemList.layoutManager?.onRestoreInstanceState(getSavedRailPosition(position))
                        vh.itemList.adapter = itemAdapter
                    }

                    // The fade is tablet-only, because only tablets have the button card in front
                    // whose neighbour at index 1 drives setBackgroundOpacity.
                    if (AppUtil.isTablet()) {
                        val listener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
                            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                super.onScrolled(recyclerView, dx, dy)
                                setBackgroundOpacity(vh, rail.list.size)
                            }
                        }
                        // put returns the listener previously stored for this list, which is
                        // removed so that rebinds do not stack listeners on the same RecyclerView.
                        scrollListeners.put(vh.itemList, listener)?.let { vh.itemList.removeOnScrollListener(it) }
                        vh.itemList.addOnScrollListener(listener)

                        // Starts at the cached alpha for this row, or at 255 when it was never
                        // scrolled.
                        vh.ivPoster.imageAlpha = opacitySparseArray[vh.bindingAdapterPosition] ?: 255
                    }
                }
            }
            // Ad-hoc and inline banners show only the first list item. The row is hidden when
            // there is no item or when the image is not a network URL.
            TYPE_ADHOC_BANNER -> {
                AccessibilityUtil.setAccessibilityNature(holder.itemView, false, null)
                if (AppUtil.isEmptyArray(rail.list)) {
                    holder.itemView.visibility = View.GONE
                } else {
                    // Returns early without touching visibility, so a recycled row keeps whatever
                    // state it had.
                    if(rail.list[0]==null) return
                    val image = if (AppUtil.isTablet()) rail.list[0].tabletImage else rail.list[0].image
                    if (!TextUtils.isEmpty(image) && URLUtil.isNetworkUrl(image)) {
                        holder.itemView.visibility = View.VISIBLE
                        val container = holder.itemView.findViewById<View>(R.id.fl_ad_banner) as FrameLayout
                        // The ImageView is created once per container and given the iv_banner id,
                        // so later binds find and reuse it instead of adding another view.
                        var adView = container.findViewById<ImageView?>(R.id.iv_banner)
                        if (adView == null) {
                            adView = ImageView(container.context).apply {
                                layoutParams = FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                scaleType = ImageView.ScaleType.FIT_CENTER
                                id = R.id.iv_banner
                            }
                            container.addView(adView)
                        }
                        ImageLoadUtils.loadImage(context, adView, image, "")
                        container.setOnClickListener(onClickListener)
                        // The first item rides on the container's tag so that the shared click
                        // listener knows which ad was tapped.
                        container.tag = rail.list[0]
                    } else {
                        holder.itemView.visibility = View.GONE
                    }
                }
            }

            // All content rails share VH_VODList. The inner when below changes only the ad,
            // sponsor, badge and accessibility setup.
            TYPE_EPG, TYPE_CAT, TYPE_VOD, TYPE_LANDSCAPE, TYPE_CLUB_SHOPPING, TYPE_ONE_CLICK -> {
                val vh = holder as VH_VODList
                putLayoutManager(position, vh.itemList.layoutManager as LinearLayoutManager?)
                vh.tvTitle.text = rail.title
                // The see-all button appears only for destinations listed in
                // LandingConstants.SEE_ALL_GROUP or starting with "nodeId=", and the tag carries
                // the destination to the click listener.
                if (!TextUtils.isEmpty(rail.seeAllDestination) &&
                    (LandingConstants.SEE_ALL_GROUP.contains(rail.seeAllDestination)
                            || rail.seeAllDestination.startsWith("nodeId="))
                ) {
                    vh.btnShowAll.visibility = View.VISIBLE
                    vh.btnShowAll.tag = rail.seeAllDestination
                    vh.btnShowAll.setOnClickListener(onClickListener)

                    // Only the "MyChannels" destination gets the spoken "see all" label. Other
                    // destinations are marked non-accessible.
                    if (("MyChannels" == rail.seeAllDestination)) {
                        AccessibilityUtil.setAccessibilityNature(
                            vh.btnShowAll,
                            true,
                            context.getString(R.string.landing_see_all)
                        )
                    } else {
                        AccessibilityUtil.setAccessibilityNature(vh.btnShowAll, false, null)
                    }
                } else {
                    // Tag and listener are cleared so a recycled row cannot open the previous
                    // rail's destination.
                    vh.btnShowAll.visibility = View.GONE
                    vh.btnShowAll.tag = null
                    vh.btnShowAll.setOnClickListener(null)
                }

                //Landing Ad
                val vAd = vh.itemView.findViewById<View?>(R.id.v_ad)
                // Both views may be missing from the inflated layout, so every use below is
                // null-checked.
                val ivSponsor = vh.itemView.findViewById<ImageView?>(R.id.iv_sponsor)
                when (type) {
                    // Club shopping shows the ad view with its icon and text and makes it
                    // clickable. The row itself is not made an accessibility node.
                    TYPE_CLUB_SHOPPING -> {
                        vh.vSubscribed.visibility = View.GONE
                        if (vAd != null) {
                            AppUtil.toggleView(vAd.findViewById(R.id.iv_ad), true)
                            AppUtil.toggleView(vAd.findViewById(R.id.tv_ad), true)
                            AppUtil.toggleView(vAd, true)
                            vAd.setOnClickListener(onClickListener)
                        }
                        if (ivSponsor != null) {
                            ivSponsor.visibility = View.GONE
                        }
                        AccessibilityUtil.setAccessibilityNature(vh.itemView, false, null)
                    }
                    // One-click rails hide the ad icon and text and use vAd as a frame for the
                    // sponsor title art. That frame is shown only when titleArtImage is present,
                    // and only when ivSponsor exists in the layout.
                    TYPE_ONE_CLICK -> {
                        vh.vSubscribed.visibility = View.GONE
                        if (vAd != null) {
                            AppUtil.toggleView(vAd.findViewById(R.id.iv_ad), false)
                            AppUtil.toggleView(vAd.findViewById(R.id.tv_ad), false)
                            if (ivSponsor != null) {
                                if (!TextUtils.isEmpty(rail.titleArtImage)) {
                                    ImageLoadUtils.loadImage(context, ivSponsor, rail.titleArtImage)
                                    AppUtil.toggleView(vAd, true)
                                    ivSponsor.visibility = View.VISIBLE
                                } else {
                                    AppUtil.toggleView(vAd, false)
                                    ivSponsor.visibility = View.GONE
                                }
                            }
                        }
                        AccessibilityUtil.setAccessibilityNature(vh.itemView, true, null)
                    }
                    else -> {
                        vh.vSubscribed.visibility = View.GONE
                        if (NowIDClient.getInstance().isLoggedIn && NPXUtil.isTrueStr(rail.subscribed))
                            vh.vSubscribed.visibility = View.VISIBLE
                        if (vAd != null) {
                            AppUtil.toggleView(vAd, false)
                            vAd.setOnClickListener(null)
                        }
                        if (ivSponsor != null) {
                            ivSponsor.visibility = View.GONE
                        }
                        // Spoken description is the title, plus the subscribed string on a new
                        // line whenever the rail is subscribed, whether or not the user is logged
                        // in.
                        val accessibilityDescription = StringBuilder(rail.title)
                        if (NPXUtil.isTrueStr(rail.subscribed)) {
                            accessibilityDescription.append("\n").append(context.getString(R.string.landing_all_sub))
                        }
                        AccessibilityUtil.setAccessibilityNature(vh.itemView, true, accessibilityDescription)
                    }
                }
                // Same reuse-or-create logic as the thematic branch. Rails with an empty list
                // leave the holder's previous inner adapter untouched.
                if (!AppUtil.isEmptyArray(rail.list)) {
                    if (vh.itemList.adapter is LandingItemAdapter<*>) {
                        val itemAdapter = vh.itemList.adapter as LandingItemAdapter<*>
                        itemAdapter.ary_data = rail.list
                        itemAdapter.epgData = epgData
                        itemAdapter.setRailTemplate(rail.template, rail.type)
                        itemAdapter.isParentSub = OnDemandUtil.isTrue(rail.subscribed)
                        if (rail.cwHighlighters != null) {
                            var rankType = ""
                            if (NPXUtil.isTrueStr(rail.isRanked)) //only rail Ranked is true show text
                                rankType = OnDemandUtil.getPriorityString(rail.cwHighlighters.RankStyle, "0")
                            itemAdapter.setRankType(rankType)
                            if (rail.cwHighlighters.RailTemplate != null)
                                itemAdapter.setRailTemplate(rail.cwHighlighters.RailTemplate, rail.type)
                        } else
                            itemAdapter.setRankType("")
                        val layoutManager = vh.itemList.layoutManager
                        layoutManager?.onRestoreInstanceState(getSavedRailPosition(position))
                        if (vh.itemList.adapter != null)
                            vh.itemList.adapter!!.notifyDataSetChanged()
                    } else {
                        val itemAdapter = LandingItemAdapter<Any>(context, rail.list, rail.template, rail.type, isHomeLanding)
                        itemAdapter.epgData = epgData

                        itemAdapter.isParentSub = OnDemandUtil.isTrue(rail.subscribed)
                        if (rail.cwHighlighters != null) {
                            var rankType = ""
                            if (NPXUtil.isTrueStr(rail.isRanked)) //only rail Ranked is true show text
                                rankType = OnDemandUtil.getPriorityString(rail.cwHighlighters.RankStyle, "0")
                            itemAdapter.setRankType(rankType)
                            if (rail.cwHighlighters.RailTemplate != null)
                                itemAdapter.setRailTemplate(rail.cwHighlighters.RailTemplate, rail.type)
                        } else
                            itemAdapter.setRankType("")
                        itemAdapter.onClickListener = onClickListener
                        vh.itemList.layoutManager?.onRestoreInstanceState(getSavedRailPosition(position))
                        vh.itemList.adapter = itemAdapter
                    }
                }
            }
        }
    }

    /**
     * Delegating to super routes to the two-argument onBindViewHolder, so payloads are ignored and
     * every partial update becomes a full rebind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Zero rows when AppUtil.isEmptyArray reports the data empty, so no loading placeholder shows
     * in that case.
     */
    override fun getItemCount(): Int {
        return if (AppUtil.isEmptyArray(ary_data)) {
            0
        } else ary_data.size
    }

    /**
     * Checks run in order: null rows load, then type "thematic_rail" wins over any template, then
     * templates map to types. For example, type "thematic_rail" with template "catalog" gives
     * TYPE_THEMATIC_RAIL, and an unknown template gives TYPE_VOD.
     */
    override fun getItemViewType(position: Int): Int {
        if (AppUtil.isEmptyArray(ary_data)) return TYPE_LOAD
        if (ary_data[position] == null) return TYPE_LOAD
        val model = ary_data[position]!!
        val template = model.template
        if (model.type == "thematic_rail")
            return TYPE_THEMATIC_RAIL
        return when {
            ("hero_banner_npx" == template) -> TYPE_BANNER
            ("catalog" == template) -> TYPE_CAT
            ("channel" == template) -> TYPE_EPG
            ("ad_hoc_banner_npx" == template || "inline_banner_npx" == template) -> TYPE_ADHOC_BANNER
            ("landscape" == template) -> TYPE_LANDSCAPE
            ("club_shopping" == template) -> TYPE_CLUB_SHOPPING
            ("one_click_sports" == template) -> TYPE_ONE_CLICK
            else -> TYPE_VOD
        }
    }

    /**
     * Returns null when no snapshot was saved for that position.
     */
    fun getSavedRailPosition(key: Int): Parcelable? = railStateSparseArray[key]

    /**
     * Must be called while the recorded managers are still attached, for example before data is
     * reloaded. States stay keyed by position, so if rails reorder, a snapshot restores into
     * whichever rail then sits at that position.
     */
    fun saveRailPosition() {
        if (layoutManagerSparseArray.size() != 0) {
            val size = layoutManagerSparseArray.size()
            for (i in 0 until size) {
                val position = layoutManagerSparseArray.keyAt(i)
                layoutManagerSparseArray[position]?.let {
                    railStateSparseArray.put(position, it.onSaveInstanceState())
                }
            }
        }
    }

    /**
     * Only the empty-list case is guarded, so the position must be within ary_data.
     */
    private fun getItem(position: Int): NPXContentWiseHomeMenuRailModel? {
        return if (AppUtil.isEmptyArray(ary_data)) {
            null
        } else ary_data[position]
    }

    /**
     * A recycled holder carries its manager to a new position. Entries holding the same instance,
     * compared by identity, are removed first so that its state is saved under one position only.
     */
    private fun putLayoutManager(position: Int, layoutManager: LinearLayoutManager?) {
        if (layoutManager != null) {
            // Walks backwards so that removeAt does not shift indices that are still to be
            // checked.
            for (i in layoutManagerSparseArray.size() - 1 downTo 0) {
                if (layoutManagerSparseArray.valueAt(i) === layoutManager) layoutManagerSparseArray.removeAt(i)
            }
        }
        layoutManagerSparseArray.put(position, layoutManager)
    }

    /**
     * Alpha follows the screen x of the inner item at index 1, which is the first content card
     * after the tablet button card. A card at x below 0 gives 38, and otherwise alpha = (0.15 +
     * 0.85 × min(x / w, 1)) × 255. For example, with w = 1304 px and x = 652, this gives 0.575 ×
     * 255 = 146. At x ≥ w the alpha is 255.
     */
    private fun setBackgroundOpacity(vh: VH_ThematicList, listSize: Int) {
        // Track the horizontal scroll position to calculate the opacity of the background image
        val card1Layout = vh.itemList.layoutManager?.findViewByPosition(1)
        val opacity = if (card1Layout != null) {
            val location = IntArray(2)
            card1Layout.getLocationOnScreen(location)
            val c1XRaw = location[0]
            val c1X = c1XRaw.toFloat()
            // Reference width w is 652 dp converted to pixels, so the fade completes once the card
            // is a full w from the left screen edge.
            val c1Width = AppUtil.dpToPx(context, 652).toFloat()
            when {
                c1X < 0 -> 38 // opacity = 15%
                else -> ((0.15f + (0.85f * (c1X.toFloat() / c1Width).coerceAtMost(1f))) * 255).toInt()
            }
        } else {
            // When index 1 is not laid out, for example after scrolling past it, the cached alpha
            // is kept, or 255 when none is cached.
            opacitySparseArray[vh.bindingAdapterPosition] ?: 255
        }
        // Cached under the holder's current binding position, which onBindViewHolder reads back
        // when the row is rebound.
        opacitySparseArray.put(vh.bindingAdapterPosition, opacity)
        vh.ivPoster.imageAlpha = opacity
    }
}
