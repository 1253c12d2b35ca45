/*
 * Lets the user pick which schedule a home-screen widget shows, acting as the widget's
 * configuration activity. onCreate reads the widget id and builds a single-choice list whose
 * selection tracker saves each pick through WidgetPrefUtils. It also loads the schedule id saved
 * earlier. onStart then fetches the schedule list over REST, puts a default entry first and
 * preselects the saved entry. A row's list position is also its selection key, so options, the
 * adapter and the tracker must stay in step, and pressing OK returns RESULT_OK with the widget id.
 */
package com.obmemex.nowplayer.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.databinding.AWidgetConfigBinding
import com.obmemex.nowplayer.helper.rv_adapter.OptionSelectAdapter
import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowplayer.helper.util.Pref
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXSportScheduleListInputModel
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXSportScheduleListModel
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXSportScheduleListOutputModel
import com.obmemex.nowtv.nmaf.utilities.NMAFWidgetHelper
import java.util.Locale

class A_WidgetConfig : AppCompatActivity() {
    /**
     * Stays invalid until it is read from the launching intent; onCreate finishes the activity if
     * the intent carries no id.
     */
    var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID

    lateinit var binding: AWidgetConfigBinding
    lateinit var pref: Pref
    private var tracker: SelectionTracker<Long>? = null
    /**
     * Set from saved preferences in onCreate, before onStart compares entries against it, and
     * replaced whenever the user selects another option.
     */
    lateinit var currentScheduleId: String

    /**
     * Rebuilt on each successful fetch with the default entry at index 0; an item's index in this
     * list is its selection key.
     */
    private val options = mutableListOf<NPXSportScheduleListModel>()

    companion object {
        const val BTN_CLICK_ACTION = "com.obmemex.nowplayer.widget.BTN_CLICK"
        const val PLAY_CLICK_ACTION = "com.obmemex.nowplayer.widget.PLAY_CLICK"
        const val ITEM_CLICK_ACTION = "com.obmemex.nowplayer.widget.ITEM_CLICK"
        const val CONFIG_ACTION = "com.obmemex.nowplayer.widget.CONFIG_ACTION"
        const val REFRESH_ACTION = "com.obmemex.nowplayer.widget.REFRESH"
        const val REFRESH_DATA = "com.obmemex.nowplayer.widget.REFRESH_DATA"
        const val API_CALL = "com.obmemex.nowplayer.widget.API_CALL"
        const val START_APP = "com.obmemex.nowplayer.widget.START_APP"
        const val MAX_ITEM_IN_WIDGET = 10
        const val DATE_ITEM_ID = "date_title"
        const val EMPTY_ITEM_ID = "empty"
        // The dataId given to the built-in first option, which onStart selects when no fetched
        // item matches the saved id.
        const val DEFAULT_OPTION_ID = "default"
        const val APPWIDGET_CONFIGURE = "android.appwidget.action.APPWIDGET_CONFIGURE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays the result unless OK is pressed, so any other exit, including the early finish
        // below, reports the configuration as cancelled.
        setResult(RESULT_CANCELED)

        appWidgetId = intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            ?: AppWidgetManager.INVALID_APPWIDGET_ID
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        NMAFWidgetHelper.setLanguage(LanguageUtil.getContextLanguage(this))

        binding = AWidgetConfigBinding.inflate(layoutInflater)


        binding.btnOk.setOnClickListener {
            val resultValue = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            val opt = Bundle()

            val appWidgetManager = AppWidgetManager.getInstance(this)

            // Passes an empty bundle, because any chosen option was already saved by the selection
            // observer when it was picked.
            appWidgetManager.updateAppWidgetOptions(appWidgetId, opt)
            setResult(RESULT_OK, resultValue)

            finish()
        }

        binding.rvOptions.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        binding.rvOptions.adapter = object : OptionSelectAdapter<NPXSportScheduleListModel>(this, options, R.layout.cell_widget_option){
            override fun onBindViewHolder(holder: OptionSelectAdapter.VH_Option, position: Int) {


                // Sets only the title, then lets the base adapter do its own binding.
                holder.tvTitle.text = getItem(position).title


                super.onBindViewHolder(holder, position)
            }
        }

        tracker = SelectionTracker.Builder(
            "selected_widget_option",
            binding.rvOptions,
            OptionSelectAdapter.KeyProvider(binding.rvOptions),
            OptionSelectAdapter.OptionsLookup(binding.rvOptions),
            StorageStrategy.createLongStorage(),
        ).withSelectionPredicate(object : SelectionTracker.SelectionPredicate<Long>() {

            // Single choice: at most one key is ever in the selection.
            override fun canSelectMultiple(): Boolean {
                return false
            }

            // When something is selected, every position except the selected one may change, so
            // tapping the selected row cannot clear it. When nothing is selected, only selecting
            // is allowed, and position 10000 is refused.
            override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
                return if(tracker!!.selection.size() > 0) position != tracker!!.selection.first().toInt() else nextState && position != 10000
            }

            // The same rule applied by key: the selected key cannot be toggled off, and key 10000
            // is never accepted.
            override fun canSetStateForKey(key: Long, nextState: Boolean): Boolean {
                return if (tracker!!.selection.size() > 0) key != 10000.toLong() && key != tracker!!.selection.first() else nextState && key != 10000.toLong()
            }
        }).build()


        tracker!!.addObserver(object : SelectionTracker.SelectionObserver<Long>() {
            override fun onSelectionChanged() {
                super.onSelectionChanged()

                tracker?.also {
                    // Keys are list positions, so the key indexes options directly; the size check
                    // skips a key that has no matching entry.
                    if(!it.selection.isEmpty){
                        it.selection.first().also { id ->
                            if(id < options.size) {
                                options[id.toInt()].also { opt ->
                                    currentScheduleId = opt.dataId

                                    // Persists the option at once on every change, including the
                                    // preselection that onStart makes.
                                    WidgetPrefUtils.saveWidgetOption(this@A_WidgetConfig, appWidgetId, opt)
                                }
                            }
                        }
                    }
                }

            }
        })

        setContentView(binding.root)

        pref = Pref(this)


        // Loaded here so that the list fetched in onStart can preselect the saved entry.
        currentScheduleId = WidgetPrefUtils.loadWidgetOptionId(this, appWidgetId)
    }

    override fun onStart() {
        super.onStart()
        // Set again on each start, before the request is sent.
        NMAFWidgetHelper.setLanguage(LanguageUtil.getContextLanguage(this))

        // Runs on every start; only the success path is handled, so a failed request leaves
        // options as they were.
        NMAFWidgetHelper.postRest(this@A_WidgetConfig, NPXSportScheduleListInputModel()).addOnSuccessListener { rv ->
            val response = NMAFWidgetHelper.getGson().fromJson(rv, NPXSportScheduleListOutputModel::class.java)
            response?.also {
                options.clear()
                // The default entry always sits at index 0, so fetched items start at index 1.
                options.add(NPXSportScheduleListModel().apply {
                    dataId = DEFAULT_OPTION_ID
                    title = getString(R.string.appwidget_default_option_title)
                    titleEn = with(WidgetPrefUtils) { applicationContext.getLocaleStringResource(Locale.US, R.string.appwidget_default_option_title) }
                })
                if(!it.data.isNullOrEmpty()) options.addAll(it.data)

                // indexOfFirst gives -1 when no entry has the saved id. Example: if the saved id
                // matches the second fetched item, that item sits at index 2 behind the default,
                // so key 2 is selected; an unknown id gives -1, so key 0, the default entry, is
                // selected.
                val defaultIdx = options.indexOfFirst { op ->
                    op.dataId == currentScheduleId
                }

                if(defaultIdx in 0..options.size) tracker?.select(defaultIdx.toLong()) else tracker?.select(0.toLong())

                (binding.rvOptions.adapter as OptionSelectAdapter<*>).selectionTracker = tracker
                binding.rvOptions.adapter?.notifyDataSetChanged()

            }
        }
    }
}
