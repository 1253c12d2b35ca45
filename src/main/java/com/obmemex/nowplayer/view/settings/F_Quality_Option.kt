/*
 * Settings screen where the user picks one of three playback quality levels and toggles best
 * quality on Wi-Fi, storing both in a quality profile kept as JSON in preferences. onCreateView
 * builds the views and a single-choice SelectionTracker over the list. onResume then loads the
 * profile and pushes it into the tracker and the switch. Selection changes and user toggles write
 * the profile back under "playback_quality_profile". The profile is lateinit and assigned only in
 * fillLayout, so every write relies on onResume having run first.
 */
package com.obmemex.nowplayer.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.rv_adapter.OptionSelectAdapter
import com.obmemex.nowplayer.helper.util.DividerItemDecoration
import com.obmemex.nowplayer.model.QualityProfile
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.share.BaseFragment
import com.obmemex.nowplayer.view.share.NPXSwitch

class F_Quality_Option : BaseFragment(), View.OnClickListener {

    private lateinit var rvQuality: RecyclerView
    private lateinit var tracker: SelectionTracker<Long>
    private lateinit var swWifiBest: NPXSwitch
    private var vGetMoreInfo: View? = null

    private lateinit var adapter: OptionSelectAdapter<QualityOption>

    /**
     * List order matters: the observer stores the selected key directly as qualityLevel and checks
     * it against this list's size, so index 0 is best, 1 high and 2 low.
     */
    private val OPTION_LIST = listOf(
        QualityOption(R.string.qo_playback_title_best, R.string.qo_playback_desc_best, 0),
        QualityOption(R.string.qo_playback_title_high, R.string.qo_playback_desc_high, 1),
        QualityOption(R.string.qo_playback_title_Low, R.string.qo_playback_desc_Low, 2),
    )

    private lateinit var playbackQualityProfile: QualityProfile

    private var isWifiOnly: Boolean = false
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.f_quality_option, container, false)
        initView(v)
        return v
    }

    override fun onResume() {
        super.onResume()
        fillLayout()
    }

    private fun initView(v: View) {
        v.findViewById<ConstraintLayout>(R.id.content_container).apply {
            (v.findViewById<Flow>(R.id.flow)).apply {
                // The ConstraintLayout Flow helper lays out only the views whose IDs are listed
                // here, in this order.
                referencedIds =
                    intArrayOf(R.id.rv_quality, R.id.v_best_on_wifi, R.id.v_4k_more_info, R.id.tv_4k_hint)
            }
        }
        rvQuality = v.findViewById<RecyclerView>(R.id.rv_quality).apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    1,
                )
            )
        }
        adapter = object : OptionSelectAdapter<QualityOption>(
            requireContext(),
            OPTION_LIST,
            R.layout.cell_quality_option,
        ) {
            override fun onBindViewHolder(holder: VH_Option, position: Int) {
                // Title and description text are filled from resource IDs before the base binding
                // runs.
                holder.tvTitle.text = tryGetString(getItem(position).titleID)
                holder.itemView.findViewById<TextView>(R.id.tv_desc).text =
                    tryGetString(getItem(position).descID)
                super.onBindViewHolder(holder, position)
            }
        }
        rvQuality.adapter = adapter

        val keyProvider = OptionSelectAdapter.KeyProvider(rvQuality)
        val optionsLookup = OptionSelectAdapter.OptionsLookup(rvQuality)

        tracker = SelectionTracker.Builder(
            "selected_quality",
            rvQuality,
            keyProvider,
            optionsLookup,
            StorageStrategy.createLongStorage(),
        ).withSelectionPredicate(object : SelectionTracker.SelectionPredicate<Long>() {
            // While an option is selected, every position except the selected one may change, so
            // tapping the current row cannot clear it. With selection {1}, tapping row 1 is
            // refused and tapping row 2 is allowed. With nothing selected, only selecting is
            // allowed, and never for 10000.
            override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
                // The tracker is captured here before build() assigns it; this works only because
                // the predicate is called after initView finishes.
                return if (tracker.selection.size() > 0) {
                    position != tracker.selection.first().toInt()
                } else {
                    nextState && position != 10000
                }
            }

            override fun canSetStateForKey(key: Long, nextState: Boolean): Boolean {
                return if (tracker.selection.size() > 0) {
                    key != tracker.selection.first()
                } else {
                    nextState && key != 10000L
                }
            }

            override fun canSelectMultiple(): Boolean = false

        }).build()

        tracker.addObserver(object : SelectionTracker.SelectionObserver<Long>() {
            override fun onSelectionChanged() {
                super.onSelectionChanged()
                if (!tracker.selection.isEmpty) {
                    val selected = tracker.selection.first()
                    // Keys outside the option range are ignored, so no out-of-range quality level
                    // is saved.
                    if (selected < OPTION_LIST.size) {
                        playbackQualityProfile.qualityLevel = selected.toInt()
                        saveProfile()
                    }
                }
            }

        })

        adapter.selectionTracker = tracker

        swWifiBest = v.findViewById<NPXSwitch>(R.id.sw_wifi_best).apply {
            setUserCheckListener { _, isChecked, isFromUser ->
                if (isFromUser) {
                    // Saves directly under the same key as saveProfile, without copying
                    // isWifiOnly. Changes made by code rather than the user are skipped, so
                    // fillLayout setting isChecked does not save anything.
                    playbackQualityProfile.bestQualityWifi = swWifiBest.isChecked
                    pref.putString("playback_quality_profile", gson.toJson(playbackQualityProfile))
                }
            }
        }
        v.findViewById<TextView>(R.id.tv_wifi_best).apply {
            text = tryGetString(R.string.qo_wifi_option)
        }
        v.findViewById<TextView>(R.id.tv_4k_hint).apply {
            text = tryGetString(R.string.qo_disclaimer)
        }
    }

    private fun fillLayout() {
        // The profile is reloaded on every resume, so changes made elsewhere show up when the
        // screen returns.
        playbackQualityProfile = MediaPlayerHelper.getInstance().getQualityProfile(pref)
        isWifiOnly = playbackQualityProfile.wifiOnly
        // The stored quality level is used as the selection key, matching the list index.
        tracker.select(playbackQualityProfile.qualityLevel.toLong())
        swWifiBest.isChecked = playbackQualityProfile.bestQualityWifi
    }

    private fun saveProfile() {
        // wifiOnly is written back from the value read in fillLayout, because this screen has no
        // control for it; this keeps it from being lost on save.
        playbackQualityProfile.wifiOnly = isWifiOnly
        pref.putString("playback_quality_profile", gson.toJson(playbackQualityProfile))
    }

    override fun onClick(v: View) {
        // While the offline popup check returns true, the click is ignored.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
        } else {
            when (v.id) {
                R.id.btn_back, R.id.btn_done -> requireActivity().onBackPressed()
            }
        }
    }

    /**
     * Holds string resource IDs for the row's title and description, plus a level number equal to
     * the row's index in OPTION_LIST.
     */
    data class QualityOption(var titleID: Int, var descID: Int, var maxQualityLimit: Int)
}
