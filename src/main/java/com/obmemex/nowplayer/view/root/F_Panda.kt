/*
 * Shows a vertical list of landing content with a header image painted above the first item, calls
 * loadMore when the list is scrolled to its last item, and logs item clicks. onCreateView sets the
 * log prefix, inflates the binding and calls initView. initView wires the layout manager, an item
 * decoration that reserves and paints the header, and the scroll listener. onViewCreated takes the
 * "page_tag" argument and sets screen. onClick runs the base handler, then sends click events
 * named by the item's template.
 */
package com.obmemex.nowplayer.view.root

import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.LandingConstants
import com.obmemex.nowplayer.databinding.FPandaBinding
import com.obmemex.nowplayer.helper.ImageLoadUtils
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.model.OnActivityResultListener
import com.obmemex.nowplayer.model.npx_extend.NPXContentWiseHomeMenuItemModelExtended

class F_Panda : F_Landing(), OnActivityResultListener, View.OnClickListener {

    companion object {
        const val SCREEN_PANDA = "panda"
    }

    /**
     * Assigned in onCreateView, so initView and onResume rely on it being inflated first.
     */
    private lateinit var binding: FPandaBinding

    private var fromDeeplink: String? = null
    /**
     * An empty prefix turns off the matching logging branch in onClick.
     */
    private var firebasePrefix: String = SCREEN_PANDA
    private var pixelLogPrefix: String = SCREEN_PANDA

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        initLogParameter()
        binding = FPandaBinding.inflate(inflater, container, false)
        // Must follow inflation because initView reads binding.rvLanding.
        initView(binding.root)
        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { bundle ->
            fromDeeplink = bundle.getString("page_tag", "")
            // Removing the key means a later call on the same arguments reads the default "".
            bundle.remove("page_tag")
        }
        screen = SCREEN_PANDA
    }

    override fun initView(v: View) {
        isHomeLanding = false
        landingRecyclerView = binding.rvLanding
        linearLayoutManager = object : LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false) {
            override fun isAutoMeasureEnabled(): Boolean {
                return true
            }
        }
        landingRecyclerView?.run {
            layoutManager = linearLayoutManager
            // Reserves space above the first item and draws the header image there
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                // Header height in pixels: 350dp on tablets, 188dp otherwise. For example, 188dp
                // at density 2 gives 376px.
                private val imageHeight =
                    AppUtil.dpToPx(
                        this@F_Panda.context,
                        if (AppUtil.isTablet())
                            350
                        else
                            188
                    )
                // Null when the fragment has no context, in which case onDraw paints nothing.
                private var headerImage: ImageView? = this@F_Panda.context?.let { ctx ->
                    ImageView(ctx).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, imageHeight
                        )
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    }
                }

                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Only adapter position 0 gets a top gap of imageHeight, and every other item
                    // gets none, so the gap appears once.
                    if (parent.getChildAdapterPosition(view) == 0)
                        outRect[0, imageHeight, 0] = 0
                    else
                        outRect[0, 0, 0] = 0
                }

                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    super.onDraw(c, parent, state)
                    if (headerImage == null) return
                    // The image is not attached to any layout, so it is given bounds by hand
                    // before it can draw.
                    headerImage!!.layout(
                        parent.left,
                        0,
                        parent.right,
                        imageHeight
                    )
                    // The load is requested on every draw pass of the list.
                    ImageLoadUtils.loadImage(
                        headerImage!!.context,
                        headerImage,
                        "https://images.example/panda/background_npx.png",
                        ""
                    )

                    // The header is drawn only while item 0 is among the laid-out children, so it
                    // disappears once that item scrolls away.
                    for (i in 0 until parent.childCount) {
                        val child = parent.getChildAt(i)
                        if (parent.getChildAdapterPosition(child) == 0) {
                            c.save()
                            // Places the image's bottom edge at the first child's top, so it moves
                            // with the list. With imageHeight 376, child.top 376 draws it at y 0,
                            // and child.top 276 after scrolling draws it at -100.
                            c.translate(0f, (child.top - imageHeight).toFloat())
                            headerImage!!.draw(c)
                            c.restore()
                            break
                        }
                    }
                    headerImage!!.invalidate()
                }
            })
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Loading is skipped while an update is in progress, which keeps repeated
                    // scroll events from stacking loads.
                    if (!isDataUpdating) {
                        if (linearLayoutManager?.canScrollVertically() == true) {
                            linearLayoutManager?.run {
                                // Fires when the last visible position is the final index of
                                // displayData. With 20 items, that is position 19. displayData
                                // must be non-null here.
                                if (findLastVisibleItemPosition() ==
                                    displayData!!.size - 1
                                )
                                    loadMore(account)
                            }
                        }
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title is set again each time the screen returns.
        binding.tvTitle.text = tryGetString(R.string.panda)
    }

    private inline fun initLogParameter() {
        pixelLogPrefix = SCREEN_PANDA
    }

    override fun onClick(v: View) {
        super.onClick(v)
        val item = v.tag as? NPXContentWiseHomeMenuItemModelExtended
        // The exact-class check keeps subclasses from logging under these Panda names.
        if (item != null && F_Panda::class.java == this::class.java) {
            if (firebasePrefix.isNotEmpty()) {
                // Banner templates get "panda_hero_banner" and all others get "panda_rail".
                if (LandingConstants.BANNER_GROUP.contains(item.template))
                    firebaseLogForClickItem(item, "${firebasePrefix}_hero_banner")
                else
                    firebaseLogForClickItem(item, "${firebasePrefix}_rail")
            }

            if (pixelLogPrefix.isNotEmpty()) {
                // The template picks the pixel event name, and any template not listed is logged
                // as "PandaVODView".
                when (item.template) {
                    "channel" ->
                        pixelLogForClickItem(item, "PandaChannelView")

                    "one_click_sports" ->
                        pixelLogForClickItem(item, "PandaClipsView")

                    "inline_banner_npx" ->
                        pixelLogForClickItem(item, "PandaInlineBannerClick")

                    else ->
                        pixelLogForClickItem(item, "PandaVODView")
                }
            }
        }
    }
}
