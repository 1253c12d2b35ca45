/*
 * Shows the discover screen as a vertical RecyclerView list inflated from FPandaBinding, and asks
 * for the next page through loadMore when the user scrolls to the last item. onCreateView must
 * inflate the binding before initView runs, because initView reads its RecyclerView. onViewCreated
 * reads a one-time "page_tag" argument and sets the screen label. onResume sets the title.
 */
package com.obmemex.nowplayer.view.root

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.databinding.FPandaBinding
import com.obmemex.nowplayer.model.OnActivityResultListener
import com.obmemex.nowplayer.model.npx_extend.NPXContentWiseHomeMenuItemModelExtended

class F_Discover : F_Landing() , OnActivityResultListener, View.OnClickListener {

    private lateinit var binding: FPandaBinding
    /**
     * Stays null when the fragment has no arguments. It is an empty string when the arguments lack
     * "page_tag".
     */
    private var fromDeeplink: String? = null

    private var firebasePrefix: String = "discover"
    private var pixelLogPrefix: String = "discover"

    @SuppressLint("UnsafeOptInUsageError")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        initLogParameter()
        // binding is lateinit, so it must be assigned here before initView reads
        // binding.rvLanding, or that access throws.
        binding = FPandaBinding.inflate(inflater, container, false)
        val root = binding.root
        initView(root)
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
            // Removing the key means a later onViewCreated with the same arguments bundle no
            // longer sees the tag.
            bundle.remove("page_tag")
        }
        screen = "discover"
    }

    override fun initView(v: View) {
        isHomeLanding = false

        landingRecyclerView = binding.rvLanding
        val linearLayoutManger =
            object : LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false) {
                // Auto-measure lets the RecyclerView size itself from its children when its parent
                // measures it with wrap_content.
                override fun isAutoMeasureEnabled(): Boolean {
                    return true
                }
            }
        linearLayoutManager = linearLayoutManger

        if (landingRecyclerView != null) {
            landingRecyclerView!!.layoutManager = linearLayoutManager
            // Loads the next page once the last item becomes visible
            landingRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // While isDataUpdating is true, scroll events skip the end-of-list check,
                        // so loadMore is not requested again during an update.
                        if (!isDataUpdating) {
                            if (linearLayoutManager != null && linearLayoutManager!!.canScrollVertically()) {
                                val lastVisibleItemPosition = linearLayoutManager!!.findLastVisibleItemPosition()
                                // With 20 items, loadMore fires once position 19 is the last
                                // visible one. An empty list gives -1 on both sides, which also
                                // triggers it.
                                if (lastVisibleItemPosition == displayData!!.size - 1) {
                                    loadMore(account)
                                }
                            }
                        }
                    }
                })
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first creation.
        binding.tvTitle.text = tryGetString(R.string.drawer_discover)
    }

    private fun initLogParameter() {

        pixelLogPrefix = "discover"
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Only clicks on views tagged with this model type reach the class check. Other clicks are
        // handled only by super.onClick.
        if (v.tag is NPXContentWiseHomeMenuItemModelExtended) {
            val type: Class<out Any?> = F_Discover::class.java
            if (type == this.javaClass) {
            }
        }
    }
}
