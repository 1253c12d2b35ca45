/*
 * Feeds a RecyclerView with landing-page cells built from an array of catalogue items, choosing a
 * layout from the rank type and rail template and filling it according to the rail type.
 * getItemViewType picks a view type from rankType, railType, position and railTemplate.
 * onCreateViewHolder turns that type into a phone or tablet layout, and onBindViewHolder fills the
 * holder for that position, branching first on holder class, then on model class, then on
 * railType. Channel cells go through setChannelCellUI, which prefers the programme airing now in
 * epgData over the item's own text. The rank badge array, rankType, both rail strings and the
 * public fields are read on every bind, so they need to be set before the list is laid out or the
 * list rebound afterwards.
 */
package com.obmemex.nowplayer.helper.rv_adapter

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.Constants
import com.obmemex.nowplayer.helper.ImageLoadUtils
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AccessibilityUtil
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.model.npx_extend.NPXContentWiseHomeMenuItemModelExtended
import com.obmemex.nowplayer.view.cell.VH_Empty
import com.obmemex.nowplayer.view.cell.VH_OnDemandImageWithDesc
import com.obmemex.nowplayer.view.cell.VH_ThematicListButton
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXMoreLikeThisRecommendationModel

import java.util.Date

/**
 * Takes a context, the initial data, the rail template and rail type, and a flag for the home
 * landing screen; the two rail strings are stored through setRailTemplate in init. ary_data may
 * hold NPXContentWiseHomeMenuItemModelExtended or NPXMoreLikeThisRecommendationModel items, and
 * onBindViewHolder leaves any other element unbound.
 */
class LandingItemAdapter<T>(
    private val context: Context,
    var ary_data: Array<out Any?>?, railTemplate: String, railType: String?,
    private val isHomeLanding: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Picks the cell layout in getItemViewType; onBindViewHolder reads it only through
     * shouldShowCaption and the view type.
     */
    private var railTemplate = ""
    /**
     * Chooses the bind branch in onBindViewHolder, and a null or unlisted value takes the default
     * branch. It also turns on the live tag for "sport_live" and the tablet button cell for
     * "thematic_rail".
     */
    private var railType: String? = null
    /**
     * When true, the subscribed icon stays hidden on menu items even for logged-in users;
     * recommendation items do not read it.
     */
    var isParentSub: Boolean = false
    /**
     * One of the RANK_TYPE_* codes. The four colour codes force TYPE_RANKED at every position, and
     * an empty value keeps the badge hidden.
     */
    private var rankType: String = RANK_TYPE_NONE
    /**
     * Drawable ids indexed by item position, held as a TypedArray from obtainTypedArray, which is
     * why setRankType recycles the old one before replacing it.
     */
    private var rankingBadges: TypedArray? = null
    /**
     * Programme schedules read only by setChannelCellUI to show what is airing now on a channel
     * cell.
     */
    var epgData: Array<DataModels.NPXGetEpgDetailsDetailModel>? = null
    /**
     * Text shown by the VH_Empty cell.
     */
    var emptyCaption: String? = null
    /**
     * Attached to every bound cell and thematic button; each view's tag holds its model, so the
     * listener can tell which item was tapped.
     */
    var onClickListener: View.OnClickListener? = null

    /**
     * Property initialisers run in declaration order before this block, so the constructor's rail
     * values set here replace the defaults above and are the ones kept.
     */
    init {
        setRailTemplate(railTemplate, railType)
    }

    /**
     * Stores the rank code and swaps the badge array. The old array is recycled first. Then ""
     * clears it, "1" loads top_rental, the four colour codes share topRanked, and any other code,
     * RANK_TYPE_DEFAULT included, loads top20. Example: setRankType("4") loads topRanked, and
     * later binds tint each badge with the blue rank colour.
     */
    fun setRankType(rankType: String) {
        this.rankType = rankType
        rankingBadges?.recycle()
        when (rankType) {
            RANK_TYPE_NONE -> rankingBadges = null
            RANK_TYPE_RENTAL -> rankingBadges = context.getResources().obtainTypedArray(R.array.top_rental)
            RANK_TYPE_YELLOW, RANK_TYPE_BLUE, RANK_TYPE_ORANGE, RANK_TYPE_GREEN -> rankingBadges = context.getResources().obtainTypedArray(R.array.topRanked)
            else -> rankingBadges = context.getResources().obtainTypedArray(R.array.top20)
        }
    }

    /**
     * Replaces both rail values without rebinding; view types and bind branches pick up the new
     * values only when items are next laid out or bound.
     */
    fun setRailTemplate(railTemplate: String, railType: String?) {
        this.railTemplate = railTemplate
        this.railType = railType
    }

    /**
     * Maps a view type to a layout. The empty and thematic-button types get their own holders.
     * Every other type inflates a phone or tablet variant, chosen by AppUtil.isTablet, into
     * VH_OnDemandImageWithDesc. TYPE_CLUB_SHOPPING and TYPE_ONE_CLICK share the club layout, and
     * TYPE_PRODUCT uses the same layout as the fallback case.
     */
    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_EMPTY) {
            val view: View = LayoutInflater.from(context).inflate(R.layout.v_empty_result, parent, false)
            return VH_Empty(view)
        } else if (viewType == TYPE_THEMATIC_BUTTON) {
            val view: View = LayoutInflater.from(context).inflate(R.layout.cell_thematic_list_button, parent, false)
            return VH_ThematicListButton(view)
        }
        // Each case below assigns id exactly once, so the val is definitely set before inflation.
        val id: Int
        when (viewType) {
            TYPE_CAT -> if (AppUtil.isTablet()) {
                id = R.layout.cell_landing_cat_item_tab
            } else {
                id = R.layout.cell_landing_cat_item
            }

            TYPE_LAND -> if (AppUtil.isTablet()) {
                id = R.layout.cell_landing_landscape_item_tab
            } else {
                id = R.layout.cell_landing_landscape_item
            }

            TYPE_PRODUCT -> if (AppUtil.isTablet()) {
                id = R.layout.cell_landing_product_item_tab
            } else {
                id = R.layout.cell_landing_product_item
            }

            TYPE_RECOMMEND -> if (AppUtil.isTablet()) {
                id = R.layout.cell_vod_grid_product_item_tab
            } else {
                id = R.layout.cell_vod_grid_product_item
            }

            TYPE_CLUB_SHOPPING, TYPE_ONE_CLICK -> if (AppUtil.isTablet()) {
                id = R.layout.cell_landing_club_item_tab
            } else {
                id = R.layout.cell_landing_club_item
            }

            TYPE_RANKED -> if (AppUtil.isTablet()) {
                id = R.layout.cell_landing_product_item_ranked_tab
            } else {
                id = R.layout.cell_landing_product_item_ranked
            }

            TYPE_6_UP -> if (AppUtil.isTablet()) {
                id = R.layout.cell_landing_product_item_6_up_tab
            } else {
                id = R.layout.cell_landing_product_item_6_up
            }

            else -> if (AppUtil.isTablet()) {
                id = R.layout.cell_landing_product_item_tab
            } else {
                id = R.layout.cell_landing_product_item
            }
        }
        val view: View = LayoutInflater.from(context).inflate(id, parent, false)
        return VH_OnDemandImageWithDesc(view)
    }

    /**
     * Fills one cell. Holder class is checked first, so empty and thematic-button cells return
     * before the generic path. Then the model class decides: menu items are reset to defaults
     * before the railType branch fills title, description, caption, poster and badge.
     * Recommendation items get a fixed, simpler fill, and any other element type leaves the reused
     * view as it was last bound.
     */
    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VH_Empty) {
            // Returns before ary_data is read, so this cell binds even without data.
            holder.tvEmpty.setText(emptyCaption)
            holder.tvEmpty.setVisibility(View.VISIBLE)
            return
        } else if (holder is VH_ThematicListButton) {
            val model: NPXContentWiseHomeMenuItemModelExtended = ary_data!![position] as NPXContentWiseHomeMenuItemModelExtended
            // Only a buttonType of exactly "disabled" removes the button from layout; any other
            // value, null included, shows it.
            holder.btn.setVisibility(if ((model.buttonType == "disabled")) View.GONE else View.VISIBLE)
            holder.btn.setTag(model)
            holder.btn.setOnClickListener(onClickListener)
            return
        }
        // Recomputed here so the tablet container sizing below can tell landscape cells apart.
        val viewType: Int = getItemViewType(position)
        val obj: Any? = ary_data!![position]

        if (obj is NPXContentWiseHomeMenuItemModelExtended) {
            val vh: VH_OnDemandImageWithDesc = holder as VH_OnDemandImageWithDesc
            vh.itemView.setOnClickListener(onClickListener)
            vh.itemView.setTag(obj)

            // The subscribed icon needs all three conditions: isParentSub false, a logged-in
            // account and a true subscribed flag.
            vh.ivSub.setVisibility(
                if ((!isParentSub && NowIDClient.getInstance().isLoggedIn()) && OnDemandUtil.isTrue(
                        obj.subscribed
                    )
                )
                    View.VISIBLE
                else
                    View.GONE
            )
            // The favourite icon follows isFavoriteChannel here, but channel branches below may
            // set it again.
            vh.ivFavourite.visibility = if (NPXUtil.isTrueStr(obj.isFavoriteChannel))
                View.VISIBLE
            else
                View.GONE
            vh.tvDesc.setMaxLines(1)
            // Orange is the default caption colour; sport_live, sport_comingup and EPG-matched
            // channel cells switch it to gray, so it must be restored on every bind.
            vh.tvCaption.setTextColor(context.getColor(R.color.text_orange))
            // start initialize the default setting
            vh.tvTitle.setText("")
            vh.tvDesc.setText("")
            vh.tvCaption.setText("")
            vh.tvTitle.setVisibility(View.VISIBLE)

            // The badge is hidden by default, and only the sport_catchup and default branches can
            // show it again; ivRanking is null-checked because a layout may lack it.
            if (vh.ivRanking != null) {
                vh.ivRanking.setVisibility(View.GONE)
            }
            // Clears the 12 dp padding that setChannelCellUI adds, since holders are reused across
            // item kinds.
            vh.ivPoster.setPadding(0, 0, 0, 0)
            // The live tag is shown only on sport_live rails; for channel items, setChannelCellUI
            // later sets it again from the Panda status.
            if ("sport_live" == railType) {
                val tvLiveTag: View? = vh.itemView.findViewById(R.id.tv_live_tag)
                if (tvLiveTag != null) {
                    tvLiveTag.setVisibility(View.VISIBLE)
                }
            } else {
                val tvLiveTag: View? = vh.itemView.findViewById(R.id.tv_live_tag)
                if (tvLiveTag != null) {
                    tvLiveTag.setVisibility(View.GONE)
                }
            }
            // On tablets the landscape container is resized in both branches on every bind, so a
            // reused cell never keeps another rail's height. Thematic rails get wrap-content and
            // centred; all others get 210 dp and top-aligned.
            if ("thematic_rail" == railType) {
                vh.tvCaption.setVisibility(View.GONE)
                if (AppUtil.isTablet()) {
                    val container: RelativeLayout? =
                        vh.itemView.findViewById(R.id.container)
                    if (container != null) {
                        val lp: FrameLayout.LayoutParams =
                            container.getLayoutParams() as FrameLayout.LayoutParams
                        if (viewType == TYPE_LAND) {
                            lp.height =
                                FrameLayout.LayoutParams.WRAP_CONTENT
                            lp.gravity = Gravity.CENTER_VERTICAL
                        }
                        container.setLayoutParams(lp)
                    }
                }
            } else {
                vh.tvCaption.setVisibility(View.VISIBLE)

                if (AppUtil.isTablet()) {
                    val container: RelativeLayout? =
                        vh.itemView.findViewById(R.id.container)
                    if (container != null) {
                        val lp: FrameLayout.LayoutParams =
                            container.getLayoutParams() as FrameLayout.LayoutParams
                        if (viewType == TYPE_LAND) {
                            lp.height = AppUtil.dp(210)
                            lp.gravity = Gravity.TOP
                        }
                        container.setLayoutParams(lp)
                    }
                }
            }

            // end initialize the default setting
            when (railType) {
                "sport_catchup" -> {
                    // sport_catchup first shows a position badge and then fills text by item type.
                    // It follows the default branch except that it always clears the poster
                    // background, hides the favourite icon on channel items and sets caption text
                    // without changing its visibility.
                    vh.ivPoster.setBackground(null)
                    if (vh.ivRanking != null) {
                        // The badge needs a non-empty rankType, a loaded array and a position
                        // inside it. Example: with a 10-entry array, position 3 shows entry 3 and
                        // position 12 clears the badge. Image, visibility and tint are reset in
                        // the other cases because the view is reused.
                        if (!TextUtils.isEmpty(rankType) && rankingBadges != null) {
                            if (position < rankingBadges!!.length()) {
                                vh.ivRanking.setImageResource(
                                    rankingBadges!!.getResourceId(
                                        position,
                                        0
                                    )
                                )
                                vh.ivRanking.setVisibility(View.VISIBLE)
                                // Only the four colour rank codes apply a tint, using
                                // getRankedColor.
                                if (isColorRanked()) {
                                    vh.ivRanking.setColorFilter(
                                        getRankedColor(),
                                        PorterDuff.Mode.SRC_ATOP
                                    )
                                }
                            } else {
                                vh.ivRanking.setImageDrawable(null)
                                vh.ivRanking.setVisibility(View.GONE)
                                vh.ivRanking.setColorFilter(null)
                            }
                        } else {
                            vh.ivRanking.setImageDrawable(null)
                            vh.ivRanking.setVisibility(View.GONE)
                            vh.ivRanking.setColorFilter(null)
                        }
                    }
                    vh.tvTitle.setText(obj.title)
                    vh.tvDesc.setText("")
                    // An empty image URL centres the poster instead of stretching it to fill.
                    if (TextUtils.isEmpty(obj.image)) {
                        vh.ivPoster.setScaleType(ImageView.ScaleType.FIT_CENTER)
                    } else {
                        vh.ivPoster.setScaleType(ImageView.ScaleType.FIT_XY)
                    }
                    // EPG and recording items load a channel-based poster and show the channel
                    // number. Channel items are filled by setChannelCellUI and return early with
                    // their own content description. Everything else loads the plain image and
                    // shows the library name.
                    if (("epg" == obj.type
                                ) || ("epgSeries" == obj.type
                                ) || ("npvr" == obj.type
                                ) || ("npvrSeries" == obj.type
                                )
                    ) {
                        ImageLoadUtils.loadEpgPoster(
                            context,
                            vh.ivPoster,
                            obj.image,
                            obj.channelId.toString() + "",
                            false
                        )

                        vh.tvDesc.setText("CH " + obj.channelId)
                    } else if ("channel" == obj.type) {
                        // setChannelCellUI may take title, description and caption from epgData,
                        // so the content description is built only after it.
                        setChannelCellUI(vh, obj)
                        vh.ivFavourite.visibility = View.GONE
                        if (NowIDClient.getInstance().isKidProfile() && isHomeLanding) {
                            vh.ivPoster.setBackgroundResource(R.drawable.kid_ch_bg_potrait)
                        }
                        vh.itemView.setContentDescription(
                            """
                            ${vh.tvTitle.getText()}
                            ${vh.tvDesc.getText()}
                            ${vh.tvCaption.getText()}
                            """.trimIndent()
                        )
                        // Returns so that the caption step and the shared content description at
                        // the end are skipped.
                        return
                    } else {
                        ImageLoadUtils.loadImage(
                            context, vh.ivPoster,
                            obj.image, ""
                        )

                        vh.tvDesc.setText(obj.libraryDisplayName)
                    }
                    // Sports rails replace the description with the event date. eventDate must
                    // parse as a Long, otherwise toLong throws NumberFormatException.
                    if (("sport_catchup" == railType) || ("one_click_sports".equals(
                            railType,
                            true
                        ))
                    ) {
                        if (!TextUtils.isEmpty(obj.eventDate)) {
                            vh.tvDesc.setText(
                                DateUtil.formatStandardDateMonth(
                                    obj.eventDate.toLong()
                                )
                            )
                        } else {
                            vh.tvDesc.setText("")
                        }
                    } else {
                        // Status captions appear only for the templates or type matched by
                        // shouldShowCaption. Product items look up the "vod" status, series items
                        // "vodSeries", and others their own type. A status equal, ignoring case,
                        // to the mynow_itemstatus_more string is shown blank.
                        if (shouldShowCaption(railTemplate, railType)) {
                            var statusText: String? = ""
                            if (obj.myCaptionData != null) {
                                statusText = if ("product"
                                        == obj.type
                                ) obj.myCaptionData
                                    .getItemStatus("vod") else if ("series"
                                        == obj.type
                                ) obj.myCaptionData
                                    .getItemStatus("vodSeries") else obj
                                    .myCaptionData.getItemStatus(obj.type)
                            }
                            // A null status becomes empty so the comparison and setText below work
                            // on a String.
                            if (statusText == null) {
                                statusText = ""
                            }
                            statusText =
                                if (statusText.equals(
                                        context.getString(R.string.mynow_itemstatus_more),
                                        true
                                    )
                                ) "" else statusText
                            vh.tvCaption.setText(statusText)
                        } else {
                            vh.tvCaption.setText("")
                        }
                    }
                }

                "sport_live", "sport_comingup" -> {
                    // Live and coming-up rails use channel-based EPG posters and time text. The
                    // home landing shows the item title, and other screens show the programme
                    // name.
                    vh.ivPoster.setScaleType(ImageView.ScaleType.FIT_XY)
                    ImageLoadUtils.loadEpgPoster(
                        context, vh.ivPoster,
                        obj.image, obj.channelId.toString() + "", false
                    )
                    DateUtil.getHKCurrentTime().setTimeInMillis(obj.actualStartTime)
                    if ("sport_live" == railType) {
                        vh.tvTitle.setText(if (isHomeLanding) obj.title else obj.progName)
                        // Shows start and end times, each formatted with the "h:mm a" pattern,
                        // joined by " - ".
                        vh.tvDesc.setText(
                            String.format(
                                "%s - %s",
                                DateUtil.formatCustomTime(obj.actualStartTime, "h:mm a"),
                                DateUtil.formatCustomTime(
                                    obj.endTime,
                                    "h:mm a"
                                )
                            )
                        )
                    } else if ("sport_comingup" == railType) {
                        vh.tvTitle.setText(if (isHomeLanding) obj.title else obj.progName)
                        // Coming-up cells pair DateUtil.getSportComingDate with the formatted
                        // start time.
                        vh.tvDesc.setText(
                            String.format(
                                "%s %s", DateUtil.getSportComingDate(
                                    context,
                                    obj.actualStartTime
                                ),
                                DateUtil.formatCustomTime(obj.actualStartTime, "h:mm a")
                            )
                        )
                    }
                    // The caption turns gray, and ottEpg items keep the blank caption from the
                    // reset.
                    vh.tvCaption.setTextColor(context.getColor(R.color.text_gray))
                    if (obj.type != "ottEpg") {
                        vh.tvCaption.setText("CH " + obj.channelId)
                    }
                }

                "catalog" -> {
                    // Catalogue cells pass libraryLogo as the last image argument and sit on the
                    // sport category background.
                    vh.ivPoster.setScaleType(ImageView.ScaleType.FIT_XY)
                    ImageLoadUtils.loadImage(
                        context,
                        vh.ivPoster,
                        obj.image,
                        obj.libraryLogo
                    )
                    vh.ivPoster.setBackgroundResource(R.drawable.bg_sport_cat)
                    vh.tvTitle.setText(obj.title)
                    vh.tvDesc.setText("")
                }

                "landscape" -> {
                    vh.ivPoster.setScaleType(ImageView.ScaleType.FIT_XY)
                    ImageLoadUtils.loadImage(context, vh.ivPoster, obj.image, "")

                    vh.tvTitle.setText(obj.title)
                    vh.tvDesc.setText(obj.libraryDisplayName)
                }

                "club_shopping" -> {
                    vh.ivPoster.setBackground(null)
                    vh.ivPoster.setScaleType(ImageView.ScaleType.FIT_XY)
                    ImageLoadUtils.loadImage(context, vh.ivPoster, obj.image, "")

                    var priceCP = 0.0
                    var priceCash = 0.0

                    if (!TextUtils.isEmpty(obj.priceCP)) {
                        priceCP = obj.priceCP.toDouble()
                    }
                    if (!TextUtils.isEmpty(obj.priceCash)) {
                        priceCash = obj.priceCash.toDouble()
                    }
                    val priceStr = StringBuilder()
                    // Only cash gives "HK$" plus the cash in #,###.##. Only points gives
                    // SIGN_CLUB_POINT plus the points in #,###. Both give the points, then "+HK$"
                    // and the cash. Neither gives an empty string. Example: priceCP "500" with
                    // priceCash "" gives the club sign followed by the formatted 500.
                    if (priceCP == 0.0 || priceCash == 0.0) {
                        if (priceCP == 0.0) {
                            if (priceCash != 0.0) {
                                priceStr.append("HK$")
                                    .append(
                                        AppUtil.getDecimalFormatString(
                                            "#,###.##",
                                            priceCash
                                        )
                                    )
                            }
                        } else {
                            priceStr.append(Constants.SIGN_CLUB_POINT)
                                .append(AppUtil.getDecimalFormatString("#,###", priceCP))
                        }
                    } else {
                        priceStr.append(Constants.SIGN_CLUB_POINT)
                            .append(AppUtil.getDecimalFormatString("#,###", priceCP))
                            .append("+HK$")
                            .append(AppUtil.getDecimalFormatString("#,###.##", priceCash))
                    }
                    val priceString = priceStr.toString()

                    // An empty price hides the title; the reset above makes it visible again on
                    // the next bind.
                    if (!TextUtils.isEmpty(priceString)) {
                        vh.tvTitle.setText(priceString)
                    } else {
                        vh.tvTitle.setVisibility(View.GONE)
                    }

                    // Promo text overwrites the description only when present; otherwise the
                    // description stays blank from the reset.
                    if (!TextUtils.isEmpty(obj.promoMessage)) {
                        vh.tvDesc.setText(obj.promoMessage)
                    }
                }

                "channel" -> {
                    // Plain channel rails rely wholly on setChannelCellUI and then reach the
                    // shared content description.
                    setChannelCellUI(vh, obj)
                }

                else -> {
                    // In the default branch, ranked cells get share_program_bg behind the poster
                    // and all others get no background.
                    if (viewType == TYPE_RANKED) {
                        vh.ivPoster.setBackgroundResource(R.drawable.share_program_bg)
                    } else {
                        vh.ivPoster.setBackground(null)
                    }
                    if (vh.ivRanking != null) {
                        // The badge array is loaded from rankType here only when setRankType has
                        // not stored one.
                        if (rankingBadges == null) {
                            // Mirrors setRankType's mapping except that an empty rankType also
                            // loads top20; the check below still keeps the badge hidden in that
                            // case.
                            rankingBadges = if ((RANK_TYPE_RENTAL == rankType)) {
                                context.getResources().obtainTypedArray(R.array.top_rental)
                            } else if ((isColorRanked())) {
                                context.getResources().obtainTypedArray(R.array.topRanked)
                            } else {
                                context.getResources().obtainTypedArray(R.array.top20)
                            }
                        }
                        if (!TextUtils.isEmpty(rankType) && rankingBadges != null) {
                            if (position < rankingBadges!!.length()) {
                                vh.ivRanking.setImageResource(
                                    rankingBadges!!.getResourceId(
                                        position,
                                        0
                                    )
                                )
                                vh.ivRanking.setVisibility(View.VISIBLE)
                                if (isColorRanked()) {
                                    vh.ivRanking.setColorFilter(
                                        getRankedColor(),
                                        PorterDuff.Mode.SRC_ATOP
                                    )
                                }
                            } else {
                                vh.ivRanking.setImageDrawable(null)
                                vh.ivRanking.setVisibility(View.GONE)
                                vh.ivRanking.setColorFilter(null)
                            }
                        } else {
                            vh.ivRanking.setImageDrawable(null)
                            vh.ivRanking.setVisibility(View.GONE)
                            vh.ivRanking.setColorFilter(null)
                        }
                    }
                    vh.tvTitle.setText(obj.title)
                    vh.tvDesc.setText("")
                    if (TextUtils.isEmpty(obj.image)) {
                        vh.ivPoster.setScaleType(ImageView.ScaleType.FIT_CENTER)
                    } else {
                        vh.ivPoster.setScaleType(ImageView.ScaleType.FIT_XY)
                    }
                    if (("epg" == obj.type
                                ) || ("epgSeries" == obj.type
                                ) || ("npvr" == obj.type
                                ) || ("npvrSeries" == obj.type
                                )
                    ) {
                        ImageLoadUtils.loadEpgPoster(
                            context, vh.ivPoster,
                            obj.image, obj.channelId.toString() + "",
                            false
                        )

                        vh.tvDesc.setText("CH " + obj.channelId)
                    } else if ("channel" == obj.type) {
                        setChannelCellUI(vh, obj)
                        // Here the favourite icon uses OnDemandUtil.isTrue, replacing the
                        // NPXUtil.isTrueStr result that setChannelCellUI applied.
                        vh.ivFavourite.visibility = if (OnDemandUtil.isTrue(obj.isFavoriteChannel)
                        )
                            View.VISIBLE
                        else
                            View.GONE
                        if (NowIDClient.getInstance().isKidProfile() && isHomeLanding) {
                            vh.ivPoster.setBackgroundResource(R.drawable.kid_ch_bg_potrait)
                        }
                        vh.itemView.setContentDescription(
                            """
                        ${vh.tvTitle.getText()}
                        ${vh.tvDesc.getText()}
                        ${vh.tvCaption.getText()}
                        """.trimIndent()
                        )
                        return
                    } else {
                        ImageLoadUtils.loadImage(
                            context, vh.ivPoster,
                            obj.image, ""
                        )

                        vh.tvDesc.setText(obj.libraryDisplayName)
                    }
                    if (("sport_catchup" == railType) || ("one_click_sports".equals(
                            railType,
                            true
                        ))
                    ) {
                        if (!TextUtils.isEmpty(obj.eventDate)) {
                            vh.tvDesc.setText(
                                DateUtil.formatStandardDateMonth(
                                    obj.eventDate.toLong()
                                )
                            )
                        } else {
                            vh.tvDesc.setText("")
                        }
                    } else {
                        if (shouldShowCaption(railTemplate, railType)) {
                            var statusText: String? = ""
                            if (obj.myCaptionData != null) {
                                statusText = if ("product"
                                        == obj.type
                                ) obj.myCaptionData
                                    .getItemStatus("vod") else if ("series"
                                        == obj.type
                                ) obj.myCaptionData
                                    .getItemStatus("vodSeries") else obj
                                    .myCaptionData.getItemStatus(obj.type)
                            }
                            if (statusText == null) {
                                statusText = ""
                            }
                            statusText =
                                if (statusText.equals(
                                        context.getString(R.string.mynow_itemstatus_more),
                                        true
                                    )
                                ) "" else statusText
                            // Unlike the sport_catchup branch, this branch also switches caption
                            // visibility, hiding the caption when none applies.
                            vh.tvCaption.setText(statusText)
                            vh.tvCaption.setVisibility(View.VISIBLE)
                        } else {
                            vh.tvCaption.setVisibility(View.GONE)
                            vh.tvCaption.setText("")
                        }
                    }
                }
            }
            // Joins title, description and caption on separate lines as the accessibility label;
            // the early channel returns build the same string themselves.
            vh.itemView.setContentDescription(
                """
            ${vh.tvTitle.getText()}
            ${vh.tvDesc.getText()}
            ${vh.tvCaption.getText()}
            """.trimIndent()
            )
            return
        }

        // Recommendation items get a fixed background, the portrait image, the title and the
        // library name. This path sets no rank badge, caption or content description.
        if (obj is NPXMoreLikeThisRecommendationModel) {
            val vh: VH_OnDemandImageWithDesc = holder as VH_OnDemandImageWithDesc
            AccessibilityUtil.setAccessibilityNature(vh.itemView, false, null)
            vh.itemView.setOnClickListener(onClickListener)
            vh.itemView.setTag(obj)
            // Unlike menu items, isParentSub is not consulted here.
            vh.ivSub.setVisibility(
                if (NowIDClient.getInstance().isLoggedIn() && OnDemandUtil.isTrue(obj.isSubscribed))
                    View.VISIBLE
                else
                    View.GONE
            )
            vh.ivFavourite.visibility = View.GONE
            vh.tvDesc.setMaxLines(1)
            vh.ivPoster.setBackgroundResource(R.drawable.share_program_bg)
            vh.tvTitle.setText(obj.title)
            vh.tvDesc.setText("")
            if (TextUtils.isEmpty(obj.portraitImage)) {
                vh.ivPoster.setScaleType(ImageView.ScaleType.FIT_CENTER)
            } else {
                vh.ivPoster.setScaleType(ImageView.ScaleType.FIT_XY)
            }
            ImageLoadUtils.loadImage(context, vh.ivPoster, obj.portraitImage, "")
            vh.tvDesc.setText(obj.libraryDisplayName)
        }
    }

    /**
     * Fills a channel cell: a centred logo with 12 dp padding, the favourite icon, a Panda live or
     * replay tag for virtual channels, a kid or normal background, then title and description. If
     * epgData holds a programme airing now on this channel, that programme's name and time span
     * plus the channel number are used and the method returns. Otherwise the item's title and the
     * channel number or Panda times are used, and the caption is cleared.
     */
    private fun setChannelCellUI(vh: VH_OnDemandImageWithDesc, item: NPXContentWiseHomeMenuItemModelExtended) {
        vh.ivPoster.setScaleType(ImageView.ScaleType.FIT_CENTER)
        val p: Int = AppUtil.dpToPx(context, 12)
        vh.ivPoster.setPadding(p, p, p, p)
        vh.ivFavourite.visibility = if (NPXUtil.isTrueStr(item.isFavoriteChannel))
            View.VISIBLE
        else
            View.GONE
        ImageLoadUtils.loadLiveChannelIcon(context, vh.ivPoster, item.id, false)

        // virtual (Panda) channels show a live / replay tag
        if (NPXUtil.isVirtualChannel(item.id.toInt())) {
            // With no Panda status the tag is hidden; otherwise it is shown, and its text and
            // background indicate live or replay.
            if (item.pandaStatusModel == null) {
                val tvLiveTag: View? = vh.itemView.findViewById(R.id.tv_live_tag)
                if (tvLiveTag != null) {
                    tvLiveTag.setVisibility(View.GONE)
                }
            } else {
                val tvLiveTag: View? = vh.itemView.findViewById(R.id.tv_live_tag)
                if (tvLiveTag != null) {
                    tvLiveTag.setVisibility(View.VISIBLE)
                }
                if (item.pandaStatusModel.isLive) {
                    val tvLive: TextView? = vh.itemView.findViewById(R.id.tv_live_tag)
                    if (tvLive != null) {
                        tvLive.setText(R.string.panda_live_tag)
                    }
                    val tvLiveTag1: TextView? = vh.itemView.findViewById(R.id.tv_live_tag)
                    if (tvLiveTag1 != null) {
                        tvLiveTag1.setBackgroundResource(R.drawable.bg_round_panda_live_tag)
                    }
                } else {
                    val tvReplay: TextView? = vh.itemView.findViewById(R.id.tv_live_tag)
                    if (tvReplay != null) {
                        tvReplay.setText(R.string.panda_replay_tag)
                    }
                    val tvLiveTag1: TextView? = vh.itemView.findViewById(R.id.tv_live_tag)
                    if (tvLiveTag1 != null) {
                        tvLiveTag1.setBackgroundResource(R.drawable.bg_round_panda_replay_tag)
                    }
                }
            }
        } else {
            val tvLiveTag: View? = vh.itemView.findViewById(R.id.tv_live_tag)
            if (tvLiveTag != null) {
                tvLiveTag.setVisibility(View.GONE)
            }
        }

        // The background is set on every call, so callers that want the portrait kid background
        // set it afterwards.
        if (NowIDClient.getInstance().isKidProfile() && isHomeLanding) {
            vh.ivPoster.setBackgroundResource(R.drawable.kid_ch_bg)
        } else {
            vh.ivPoster.setBackgroundResource(R.drawable.landing_live_bg)
        }
        // Scans epgData for the first entry whose channelId equals item.id, both compared as Int.
        // Start and end are inclusive: with start 1000 and end 2000, a current time of 2000 still
        // matches. The break stops the scan after the first matching channel even when none of its
        // programmes is on now.
        if (!AppUtil.isEmptyArray(epgData)) {
            for (model in epgData!!) {
                if (model.channelId.toInt() == item.id.toInt()) {
                    val currentTime: Long = DateUtil.getHKCurrentTime().getTimeInMillis()
                    for (p in model.programs) {
                        Log.d(
                            "channel",
                            "CH:" + model.channelId + ", currentTime:" + currentTime + ", start:" + p.start + ", end:" + p.end
                        )
                        if (p.start <= currentTime && p.end >= currentTime) {
                            vh.tvTitle.setText(p.name)
                            val start: Date = Date(p.start)
                            val end: Date = Date(p.end)
                            vh.tvDesc.setText(
                                DateUtil.formatCustomTime(start.getTime(), "h:mm a") + " - " + DateUtil.formatCustomTime(
                                    end.getTime(), "h:mm a"
                                )
                            )
                            vh.tvCaption.setTextColor(context.getColor(R.color.text_gray))
                            vh.tvCaption.setText("CH " + item.id)
                            // Returning keeps the EPG text from being overwritten by the item
                            // fields below.
                            return
                        }
                    }
                    break
                }
            }
        }

        val title: String? = item.title

        // Exclusive virtual channels prefix the title with the panda_exclusive_tag string and
        // colour only that prefix: the span covers index 0 up to exclusive.length of "$exclusive -
        // $title". A null title appears there as the text null.
        if (NPXUtil.isVirtualChannel(item.id.toInt())) {
            if ((item.pandaStatusModel != null) && (item.pandaStatusModel.Exclusive)) {
                val exclusive = AppUtil.getString(R.string.panda_exclusive_tag)
                val attrTitle = SpannableString("$exclusive - $title")
                attrTitle.setSpan(
                    ForegroundColorSpan(Color.parseColor("#F38E26")),
                    0,
                    exclusive.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                vh.tvTitle.setText(attrTitle)
            } else {
                vh.tvTitle.setText(title)
            }
        } else {
            vh.tvTitle.setText(title)
        }

        // Virtual channels show the opening time while live and the closing time otherwise, and
        // leave the description untouched without Panda status; other channels show "CH " followed
        // by the id.
        if (NPXUtil.isVirtualChannel(item.id.toInt())) {
            if (item.pandaStatusModel != null) {
                if (item.pandaStatusModel.isLive) {
                    vh.tvDesc.setText(item.pandaStatusModel.openingTime)
                } else {
                    vh.tvDesc.setText(item.pandaStatusModel.closingTime)
                }
            }
        } else {
            vh.tvDesc.setText("CH " + item.id)
        }

        vh.tvCaption.setText("")
    }

    /**
     * Order matters: empty data comes first, then colour rank codes override everything, then the
     * tablet thematic button at position 0, then railTemplate. Example: rankType "5" with template
     * "catalog" gives TYPE_RANKED. Template "sport_epg" with no colour rank gives TYPE_LAND, and
     * an unlisted template gives TYPE_PRODUCT.
     */
    public override fun getItemViewType(position: Int): Int {
        if (AppUtil.isEmptyArray(ary_data)) return TYPE_EMPTY

        if (isColorRanked()) {
            return TYPE_RANKED
        } else if ((("thematic_rail" == railType) && (position == 0)) && AppUtil.isTablet()) {
            return TYPE_THEMATIC_BUTTON
        }
        if (railTemplate != null) when (railTemplate) {
            "club_shopping" -> return TYPE_CLUB_SHOPPING
            "6-UP" -> return TYPE_6_UP
            "one_click_sports" -> return TYPE_ONE_CLICK
            "recommend" -> return TYPE_RECOMMEND
            "landscape", "sport_catchup", "sport_epg", "sport_comingup", "channel" -> return TYPE_LAND
            "catalog" -> return TYPE_CAT
        }
        return TYPE_PRODUCT
    }

    /**
     * A null array still reports one item, so a single cell is laid out.
     */
    public override fun getItemCount(): Int {
        if (ary_data == null) return 1
        return ary_data!!.size
    }

    /**
     * Matching ignores case. "coming_soon" may come from either the template or the type, and null
     * arguments never match.
     */
    private fun shouldShowCaption(template: String?, type: String?): Boolean {
        return ("continue_watching".equals(template, true) || "from_your_watchlist".equals(
            template,
            true
        ) || "coming_soon".equals(template, true) || "coming_soon".equals(
            type,
            true
        ))
    }

    /**
     * Any other code falls back to yellow, though callers use this only when isColorRanked is
     * true.
     */
    private fun getRankedColor(): Int {
        when (rankType) {
            RANK_TYPE_BLUE -> return context.getColor(R.color.ranaked_blue)
            RANK_TYPE_ORANGE -> return context.getColor(R.color.ranaked_orange)
            RANK_TYPE_GREEN -> return context.getColor(R.color.ranaked_green)
            RANK_TYPE_YELLOW -> return context.getColor(R.color.ranaked_yellow)
            else -> return context.getColor(R.color.ranaked_yellow)
        }
    }

    /**
     * True for exactly the four colour codes; it drives TYPE_RANKED, badge tinting and the
     * topRanked array.
     */
    private fun isColorRanked(): Boolean {
        return ((RANK_TYPE_YELLOW == rankType) || (RANK_TYPE_BLUE == rankType) || (RANK_TYPE_GREEN == rankType) || (RANK_TYPE_ORANGE == rankType))
    }

    /**
     * Rank codes are strings compared by equality, so "2" or any unlisted value takes the top20
     * path in setRankType.
     */
    companion object {
        const val RANK_TYPE_NONE: String = ""
        const val RANK_TYPE_DEFAULT: String = "0"
        const val RANK_TYPE_RENTAL: String = "1"
        const val RANK_TYPE_YELLOW: String = "3"
        const val RANK_TYPE_BLUE: String = "4"
        const val RANK_TYPE_ORANGE: String = "5"
        const val RANK_TYPE_GREEN: String = "6"
        private const val TYPE_CAT = 1
        private const val TYPE_LAND = 2
        private const val TYPE_PRODUCT = 3
        private const val TYPE_RECOMMEND = 4
        private const val TYPE_CLUB_SHOPPING = 5
        private const val TYPE_ONE_CLICK = 6
        private const val TYPE_RANKED = 7
        private const val TYPE_6_UP = 8
        private const val TYPE_THEMATIC_BUTTON = 9
        private const val TYPE_EMPTY = -1
    }
}
