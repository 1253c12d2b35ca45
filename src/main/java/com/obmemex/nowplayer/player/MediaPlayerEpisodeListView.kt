/*
 * Drives the episode picker panel shown inside the media player. `setup` stores the series,
 * binding and a weak callback, then fills the title and a grid of episode cells through
 * `EpisodeAdapter`. It also asks the catalog for the brand's seasons and builds a tappable season
 * list. Tapping a season fetches that season's detail and swaps in a new adapter. Episode taps and
 * the close button report back through the weak callback, and the companion helpers find an
 * episode's array neighbours by id.
 */
package com.obmemex.nowplayer.player

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.databinding.VMediaplayerEpisodeListBinding
import com.obmemex.nowplayer.helper.util.GridSpacingItemDecoration
import com.obmemex.nowplayer.player.MediaPlayerChannelListView.MediaPlayerChannelListViewCallback
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetBrandIdSeriesItemModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetBrandIdSeriesOutputModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3DataModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog.NPXCatalogCallback
import java.lang.ref.WeakReference

class MediaPlayerEpisodeListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    /**
     * Set by `setup` and replaced whenever a season is picked, so it holds the season whose
     * episodes are currently shown.
     */
    lateinit var series: NPXGetVodSeriesDetailDataModel
    lateinit var binding: VMediaplayerEpisodeListBinding
    /**
     * Held weakly, so `get()` can return null and then episode and close taps do nothing.
     */
    lateinit var callback: WeakReference<MediaPlayerChannelListViewCallback>

    /**
     * Must run before any lateinit field is read; the season list and the click listeners exist
     * only after this call.
     */
    fun setup(pid: String, series: NPXGetVodSeriesDetailDataModel, binding: VMediaplayerEpisodeListBinding, callback: MediaPlayerChannelListViewCallback) {
        Log.i(javaClass.simpleName, "Setup")
        this.series = series
        this.binding = binding
        this.callback = WeakReference(callback)
        val density = binding.root.context.resources.displayMetrics

        // For example, brandName "Foo" with seasonNum 2 gives "Foo S2", while seasonNum 0 gives
        // just "Foo".
        binding.tvMediaplayerChannelsGenre.text = "${series.brandName}${if (series.seasonNum == 0) "" else " S${series.seasonNum}"}"
        // `pid` is passed through so the adapter can highlight the episode whose id matches it.
        binding.rvMediaplayerChannels.adapter = EpisodeAdapter(pid, series, series.episode, this.callback)
        // The 15 is scaled by screen density, so a density of 2.0 gives 30 pixels.
        binding.rvMediaplayerChannels.addItemDecoration(GridSpacingItemDecoration(3, (15*density.density).toInt(), false))

        // Seasons are only requested when the series has a non-empty `brandId`; otherwise the
        // season list is left as inflated.
        if (!TextUtils.isEmpty(series.brandId)) {
            val callback = object : NPXCatalogCallback<NPXGetBrandIdSeriesOutputModel> {
                override fun onRequestSuccessful(dataModel: NPXGetBrandIdSeriesOutputModel?) {
                    // Clears earlier entries so a repeated response does not stack duplicate
                    // season rows.
                    binding.llMediaplayerChannelGenres.removeAllViews()
                    dataModel?.data?.items?.forEach { item ->
                        val tv = TextView(binding.llMediaplayerChannelGenres.context)
                        // For example, season 2 named "Winter" is labelled "S2 Winter".
                        tv.text = "S${item.seasonNum} ${item.seasonName}"
                        // The click handler reads the `seriesId` back from this tag rather than
                        // capturing the loop variable.
                        tv.tag = item
                        tv.gravity = Gravity.CENTER
                        tv.isClickable = true
                        tv.setOnClickListener { view ->
                            NPXCatalog.getSharedInstance().getVodSeriesDetailU3((view.tag as NPXGetBrandIdSeriesItemModel).seriesId, null, object : NPXCatalogCallback<NPXGetVodSeriesDetailDataModel> {
                                override fun onRequestSuccessful(dataModel: NPXGetVodSeriesDetailDataModel?) {
                                    // A null response leaves the current series and adapter
                                    // unchanged.
                                    dataModel?.let { series ->
                                        this@MediaPlayerEpisodeListView.series = series
                                        binding.tvMediaplayerChannelsGenre.text = "${dataModel.brandName}${if (dataModel.seasonNum == 0) "" else " S${dataModel.seasonNum}"}"
                                        // A fresh adapter is built with the same `pid`, so the
                                        // highlight appears only if the playing episode belongs to
                                        // the chosen season.
                                        binding.rvMediaplayerChannels.adapter = EpisodeAdapter(pid, series, series.episode, this@MediaPlayerEpisodeListView.callback)
                                    }
                                }

                                override fun onRequestFailed(errorNumber: Int, dataModel: NPXGetVodSeriesDetailDataModel?) {
                                    // The season list is shown again so another season can be picked.
                                    binding.llMediaplayerChannelGenres.visibility = View.VISIBLE
                                }
                            })
                            // Hides the season list once the detail request has been issued.
                            binding.llMediaplayerChannelGenres.visibility = View.GONE
                        }
                        binding.llMediaplayerChannelGenres.addView(tv, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (27*density.density).toInt()))
                    }
                }

                override fun onRequestFailed(errorNumber: Int, dataModel: NPXGetBrandIdSeriesOutputModel?) {
                    // With no seasons available, the top-bar button that toggles the season list
                    // is removed.
                    binding.ivMediaplayerChannelsTopBarGenre.visibility = View.GONE
                }
            }
            NPXCatalog.getSharedInstance().getBrandIdSeries(null, series.brandId, callback)
        }

        // UI listeners
        binding.ivMediaplayerChannelsTopBarGenre.setOnClickListener {
            // Toggles the season list between shown and hidden.
            binding.llMediaplayerChannelGenres.visibility = if (binding.llMediaplayerChannelGenres.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        binding.ivMediaplayerChannelsTopBarClose.setOnClickListener {
            this.callback.get()?.mediaPlayerChannelListCloseButtonClick()
        }
    }

    class EpisodeAdapter(private val pid: String, private val series: NPXGetVodSeriesDetailDataModel, private val episodes: Array<NPXGetVodProductDetailU3DataModel>, private val callback: WeakReference<MediaPlayerChannelListViewCallback>) : RecyclerView.Adapter<ViewHolder>() {

        /**
         * Created lazily from the first bound cell's context and reused for every later bind.
         */
        private var glide: RequestManager? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return object : ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_mediaplayer_episode, parent, false)) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (glide == null)
                glide = Glide.with(holder.itemView.context)
            val episode = episodes[position]
            Log.i(episode.javaClass.simpleName, "landscapeImage=${episode.landscapeImage} parent=${series.landscapeImage}")
            // Image choice falls back in this order: the episode's `landscapeImage2`, the
            // episode's `landscapeImage`, the series' `landscapeImage2`, then the series'
            // `landscapeImage`.
            glide!!.load(if (episode.landscapeImage2 != null) episode.landscapeImage2 else if (episode.landscapeImage != null) episode.landscapeImage else if (series.landscapeImage2 != null) series.landscapeImage2 else series.landscapeImage).into(holder.itemView.findViewById<ImageView>(android.R.id.icon))
            // For example, episodeNum 3 with name "Pilot" gives "EP3 Pilot", and episodeNum 0 with
            // a null name gives an empty label.
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = "${if (episode.episodeNum == 0) "" else "EP${episode.episodeNum} "}${episode.episodeName ?: ""}"
            holder.itemView.tag = episode
            // Recycled holders keep their old background, so the else branch must clear the border
            // for non-playing episodes.
            if (episode.episodeId == pid) {
                holder.itemView.setBackgroundResource(R.drawable.bg_player_channel_list_orange_border)
            } else {
                holder.itemView.background = null
            }
            holder.itemView.setOnClickListener {
                // The episode is read from the cell's tag, which is rebound on every
                // `onBindViewHolder`.
                callback.get()?.mediaPlayerChannelListSwitchToVodProduct(holder.itemView.tag as NPXGetVodProductDetailU3DataModel, series)
            }
        }

        override fun getItemCount(): Int {
            return episodes.size
        }
    }

    companion object {
        /**
         * Returns the element one position after the matching episode. For example, a match at
         * index 2 of 5 returns index 3. A match at the last index, or no match, returns null.
         */
        fun getLastEpisode(series: NPXGetVodSeriesDetailDataModel, episode: NPXGetVodMoreOptionVodModel): NPXGetVodProductDetailU3DataModel? {
            var index = -1
            series.episode.forEachIndexed { i, e ->
                if (index == -1 && e.episodeId == episode.episodeId) {
                    index = i
                    return@forEachIndexed
                }
            }
            if (index == -1) return null
            if (index < series.episode.size - 1) {
                return series.episode[index + 1]
            }
            return null
        }

        /**
         * Returns the element one position before the matching episode. For example, a match at
         * index 2 returns index 1. A match at index 0, or no match, returns null.
         */
        fun getNextEpisode(series: NPXGetVodSeriesDetailDataModel, episode: NPXGetVodMoreOptionVodModel): NPXGetVodProductDetailU3DataModel? {
            var index = -1
            series.episode.forEachIndexed { i, e ->
                if (index == -1 && e.episodeId == episode.episodeId) {
                    index = i
                    return@forEachIndexed
                }
            }
            if (index <= 0) return null
            return series.episode[index - 1]
        }
    }
}
