/*
 * Builds a full-screen, non-cancelable dialog for choosing an audio track and a subtitle track,
 * and hides a tap gesture that turns on a debug overlay. The constructor creates the dialog,
 * inflates its layout and sets up its window. initAudioSelector and initSubtitleSelector each fill
 * one RecyclerView, attach a single-choice SelectionTracker, preselect a default picked through
 * MediaPlayerHelper, and report later picks through the given callback. Each selection change
 * briefly disables the picker through delayClick. show() installs the debug gesture before showing
 * the dialog, and dismiss() cancels the delayed runnables posted on the root view.
 */
package com.obmemex.nowplayer.player

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.NSLog
import com.obmemex.nowplayer.helper.rv_adapter.OptionSelectAdapter
import com.obmemex.nowplayer.helper.rv_adapter.OptionSelectAdapter.KeyProvider
import com.obmemex.nowplayer.helper.rv_adapter.OptionSelectAdapter.OptionsLookup
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem
import com.obmemex.nowtv.nmaf.utilities.Log
import java.lang.ref.WeakReference

/**
 * context is the activity whose window gets its fullscreen flags back when the dialog is
 * dismissed; _debugView is made visible when the debug gesture completes.
 */
class V_PlayerOption(context: Activity, _debugView: View) {

    /**
     * The dialog is reachable only through this weak reference: the ?. calls do nothing once it is
     * cleared, while the !! calls in the selector setup require it to still be present.
     */
    private lateinit var weakDialog: WeakReference<Dialog>
    private lateinit var view: View
    private lateinit var vPicker: View
    private lateinit var debugView: View
    private var subtitleTracker: SelectionTracker<Long>? = null
    private var audioTracker: SelectionTracker<Long>? = null
    /**
     * Index into "LLRRRL" of the next expected edge tap, kept between 0 and 5, because reaching 6
     * resets it to 0 at once.
     */
    private var debugSequence = 0
    private var debugMessageRunnable: Runnable? = null
    private var enableSelectRunnable: Runnable? = null

    init {
        debugView = _debugView
        val _dialog = Dialog(context)
        weakDialog = WeakReference(_dialog)
        _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With cancelable off, the back key and outside touches do not close the dialog; only the
        // done button or dismiss() does.
        _dialog.setCancelable(false)
        view = LayoutInflater.from(_dialog.context)
            .inflate(R.layout.v_player_option, null)
        view.findViewById<View>(R.id.btn_settings_done)
            .setOnClickListener({ weakDialog.get()?.dismiss() })
        vPicker = view.findViewById(R.id.v_picker)
        _dialog.setContentView(view)
        try {
            val windows = _dialog.window
            windows!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The window is stretched to fill the screen, and the margins below are zeroed so the
            // layout reaches every edge.
            windows!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // This null drawable replaces the transparent one set above, so the window ends up
            // with no background drawable.
            windows!!.setBackgroundDrawable(null)
            var params = windows.attributes
            params.verticalMargin = 0f
            params.horizontalMargin = 0f
            windows!!.attributes = params
            windows.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // The immersive flags are OR'ed into the current visibility, so flags already set on
            // the decor view are kept.
            windows.getDecorView().setSystemUiVisibility(
                windows.getDecorView().getWindowSystemUiVisibility() or
                        (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            );
            // After the dialog closes, the same fullscreen and immersive flags are applied to the
            // activity's window, again OR'ed with its current flags.
            _dialog.setOnDismissListener(DialogInterface.OnDismissListener {
                context.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                context.window.getDecorView().setSystemUiVisibility(
                    context.window.getDecorView().getWindowSystemUiVisibility() or
                            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                );
            })
        } catch (e: WindowManager.BadTokenException) {
            // Only the warning is logged, and the window setup after the throwing call is skipped,
            // which includes the dismiss listener above.
            NSLog.w("Cannot show dialog, activity may not active");
        }
        // Posted one second after each incomplete debug tap, so a gap longer than that restarts
        // the sequence.
        debugMessageRunnable = Runnable { debugSequence = 0 }
        // Undoes delayClick by re-enabling the picker.
        enableSelectRunnable = Runnable { vPicker.isEnabled = true }
    }

    fun initAudioSelector(
        audiosTracks: List<NMAFMediaPlayerAudioTrackInfo>,
        currentAudioTrack: NMAFMediaPlayerAudioTrackInfo?,
        callback: M_APICallback<Int?>
    ) {
        val vAudio = view.findViewById<View>(R.id.v_audio)
        // With fewer than two tracks there is nothing to choose, so the whole audio section is
        // hidden and no tracker is created.
        if (audiosTracks.isEmpty() || audiosTracks.size < 2) {
            vAudio.visibility = View.GONE
            return
        }
        val rvAudio = vAudio.findViewById<RecyclerView>(R.id.rv_audio)
        rvAudio.layoutManager = LinearLayoutManager(weakDialog.get()!!.context)
        val optionSelectAdapter: OptionSelectAdapter<NMAFMediaPlayerAudioTrackInfo> =
            object : OptionSelectAdapter<NMAFMediaPlayerAudioTrackInfo>(
                weakDialog.get()!!.context,
                audiosTracks, R.layout.cell_player_option
            ) {
                override fun onBindViewHolder(holder: VH_Option, position: Int) {
                    if (audiosTracks != null &&
                        audiosTracks!![position] != null
                    ) {
                        // A track whose uppercased displayName equals the fixed code gets the
                        // surround-sound label. Other rows are numbered from 1 by position, so row
                        // 2 reads as the audio string followed by 3.
                        holder.tvTitle.text = if (TextUtils.equals(
                                "MIS",
                                audiosTracks!![position].displayName.uppercase()
                            )
                        ) context.getString(R.string.surround_sound) else (context.getString(R.string.audio) + " " + (position + 1))
                    }
                    super.onBindViewHolder(holder, position)
                }
            }
        rvAudio.adapter = optionSelectAdapter
        val keyProvider: ItemKeyProvider<Long> = KeyProvider(rvAudio)
        val itemDetailsLookup: ItemDetailsLookup<Long> = OptionsLookup(rvAudio)
        val storageStrategy = StorageStrategy.createLongStorage()
        // The predicate below makes a single-choice list that cannot be cleared. Key 10000 is
        // always refused. While something is selected, any key other than the selected one may
        // change state. With nothing selected, a key may only be turned on.
        audioTracker =
            SelectionTracker.Builder<Long>(
                "selected_audio", rvAudio, keyProvider,
                itemDetailsLookup, storageStrategy
            )
                .withSelectionPredicate(object :
                    SelectionTracker.SelectionPredicate<Long>() {
                    override fun canSetStateForKey(
                        key: Long,
                        nextState: Boolean
                    ): Boolean {
                        // Example: with {1} selected, tapping row 1 calls this with key 1 and
                        // nextState false; 1 != 1 gives false, so row 1 stays selected. Tapping
                        // row 2 gives true, and since canSelectMultiple is false the selection
                        // becomes {2}.
                        return if (key == 10000L) with(audioTracker) { false } else if (audioTracker!!.selection.size() > 0) {
                            key != audioTracker!!.selection.first()
                        } else with(
                            nextState && key != 10000L
                        ) { this }
                    }

                    override fun canSetStateAtPosition(
                        position: Int,
                        nextState: Boolean
                    ): Boolean {
                        // Applies the same rule by adapter position, comparing it with the
                        // selected key as an Int, so keys and positions are treated as the same
                        // numbers.
                        return if (position == 10000) with(audioTracker) { false } else if (audioTracker!!.selection.size() > 0) {
                            position != audioTracker!!.selection.first().toInt()
                        } else with(
                            nextState && position != 10000
                        ) { this }
                    }

                    override fun canSelectMultiple(): Boolean {
                        return false
                    }
                }).build()
        // A null current track leaves the previously stored currentAudio in place, which then
        // drives the default choice.
        if (currentAudioTrack != null) {
            MediaPlayerHelper.currentAudio = currentAudioTrack!!.displayName
        }
        val selectAudio: Int =
            MediaPlayerHelper.getInstance().getDefaultAudioTrack(audiosTracks, MediaPlayerHelper.currentAudio)
        // The default is selected before the observer is added, so this first selection does not
        // invoke the callback or delayClick.
        audioTracker!!.select(selectAudio.toLong())
        audioTracker!!.addObserver(object :
            SelectionTracker.SelectionObserver<Long>() {
            override fun onSelectionChanged() {
                super.onSelectionChanged()
                // The callback receives the selected key as the option index. A change that leaves
                // the selection empty sends nothing, but delayClick still runs.
                if (audioTracker != null && !audioTracker!!.selection.isEmpty) {
                    val optionId: Int = audioTracker!!.selection.first().toInt()
                    callback.completion(
                        false,
                        false,
                        optionId
                    )
                }
                delayClick()
            }
        })
        optionSelectAdapter.selectionTracker = audioTracker as SelectionTracker<Long>?
        vAudio.visibility = View.VISIBLE
    }

    fun initSubtitleSelector(
        subtitleTracks: List<SubtitleConfigItem>,
        currentSubtitleTrack: SubtitleConfigItem?,
        callback: M_APICallback<Int?>
    ) {
        val vSubtitle = view.findViewById<View>(R.id.v_subtitle)
        // Unlike the audio section, a single subtitle track is enough to show this section,
        // because the extra off row always gives at least two choices.
        if (subtitleTracks.isEmpty()) {
            vSubtitle.visibility = View.GONE
            return
        }
        val rvSubtitle =
            vSubtitle.findViewById<RecyclerView>(R.id.rv_subtitle)
        rvSubtitle.layoutManager = LinearLayoutManager(weakDialog.get()!!.context)
        // A trailing null entry stands for "subtitle off"
        val tracks = java.util.ArrayList<SubtitleConfigItem?>()
        tracks.addAll(subtitleTracks)
        tracks.add(null)
        val optionSelectAdapter: OptionSelectAdapter<SubtitleConfigItem?> =
            object : OptionSelectAdapter<SubtitleConfigItem?>(
                weakDialog.get()!!.context,
                tracks, R.layout.cell_player_option
            ) {
                override fun onBindViewHolder(holder: VH_Option, position: Int) {
                    // The trailing null item gets the off label. Other rows are numbered from 1,
                    // so with three tracks the rows read subtitle 1 to 3, then off.
                    holder.tvTitle.text =
                        if (getItem(position) == null) context.getString(R.string.subtitle_off) else context.getString(
                            R.string.subtitle
                        ) + " " + (position + 1)
                    super.onBindViewHolder(holder, position)
                }
            }
        rvSubtitle.adapter = optionSelectAdapter
        val keyProvider: ItemKeyProvider<Long> = KeyProvider(rvSubtitle)
        val itemDetailsLookup: ItemDetailsLookup<Long> = OptionsLookup(rvSubtitle)
        val storageStrategy = StorageStrategy.createLongStorage()
        subtitleTracker =
            SelectionTracker.Builder<Long>(
                "selected_subtitle", rvSubtitle,
                keyProvider, itemDetailsLookup, storageStrategy
            ).withSelectionPredicate(object :
                    SelectionTracker.SelectionPredicate<Long>() {
                    override fun canSetStateForKey(
                        key: Long,
                        nextState: Boolean
                    ): Boolean {
                        return if (key == 10000L) with(subtitleTracker) { false } else if (subtitleTracker!!.selection.size() > 0) {
                            key != subtitleTracker!!.selection.first()
                        } else with(
                            nextState && key != 10000L
                        ) { this }
                    }

                    override fun canSetStateAtPosition(
                        position: Int,
                        nextState: Boolean
                    ): Boolean {
                        return if (position == 10000) with(subtitleTracker) { false } else if (subtitleTracker!!.selection.size() > 0) {
                            position != subtitleTracker!!.selection.first().toInt()
                        } else with(
                            nextState && position != 10000
                        ) { this }
                    }

                    override fun canSelectMultiple(): Boolean {
                        return false
                    }
                }).build()
        // Unlike audio, this is always overwritten, so a null current track clears the stored
        // subtitle code.
        MediaPlayerHelper.currentSubtitle = if (currentSubtitleTrack == null) null
        else currentSubtitleTrack.code
        var selectSubtitle: Long =
            MediaPlayerHelper.getInstance().getDefaultSubtitle(subtitleTracks, MediaPlayerHelper.currentSubtitle).toLong()
        // A negative default is mapped to the index of the trailing off row. Example: with 3
        // tracks and a default of -1, key 3 is selected, which is the fourth row.
        if (selectSubtitle < 0) {
            selectSubtitle = subtitleTracks.size.toLong()
        }
        // As with audio, this preselection happens before the observer is attached, so it does not
        // call back.
        subtitleTracker!!.select(selectSubtitle)
        subtitleTracker!!.addObserver(object :
            SelectionTracker.SelectionObserver<Long>() {
            override fun onSelectionChanged() {
                super.onSelectionChanged()
                if (subtitleTracker != null && !subtitleTracker!!.selection.isEmpty) {
                    val optionId: Int = subtitleTracker!!.selection.first().toInt()
                    // A pick of the off row reports an index equal to subtitleTracks.size.
                    callback.completion(
                        false,
                        false,
                        optionId
                    )
                }
                delayClick()
            }
        })
        optionSelectAdapter.selectionTracker = subtitleTracker as SelectionTracker<Long>?
        vSubtitle.visibility = View.VISIBLE
    }

    /**
     * initDebug runs on every show; setting a new touch listener replaces the previous one instead
     * of stacking them.
     */
    fun show() {
        initDebug()
        weakDialog.get()?.show()
    }

    fun dismiss() {
        // Pending reset and re-enable callbacks are cancelled, and the picker is enabled as the
        // cancelled callback would have done. The fields are kept for the next show().
        if (debugMessageRunnable != null) {
            view.removeCallbacks(debugMessageRunnable)
        }
        if (enableSelectRunnable != null) {
            view.removeCallbacks(enableSelectRunnable)
            vPicker.isEnabled = true
        }
        weakDialog.get()?.dismiss()
    }

    // Tapping the left/right screen edges in the order "LLRRRL" turns on the debug overlay
    fun initDebug() {
        // Listens on the settings view and counts only ACTION_DOWN events.
        view.findViewById<View>(R.id.v_player_setting)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                    Log.i(javaClass.simpleName, "onTouch: " + motionEvent)
                    if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                        val displayMetrics = view.context.resources.displayMetrics
                        // Using the larger display side measures tap positions against the
                        // landscape width, whatever the orientation the metrics report.
                        val screenWidth = displayMetrics.widthPixels.coerceAtLeast(displayMetrics.heightPixels)
                        view.removeCallbacks(debugMessageRunnable)
                        // Tap zones are the outer fifth on each side. Example: on a 1920-pixel
                        // side, x=300 gives 0.156 (left), x=1600 gives 0.833 (right), and x=1000
                        // falls between the zones and resets.
                        if (motionEvent.x / screenWidth <= 0.2 && "LLRRRL"[debugSequence] == 'L') {
                            debugSequence++
                        } else if (motionEvent.x / screenWidth >= 0.8 &&
                            "LLRRRL"[debugSequence] == 'R'
                        ) {
                            debugSequence++
                        } else {
                            // A wrong tap resets to 0 instead of counting as a new first step.
                            // After "LL", a third left tap fails the expected 'R' and restarts
                            // from 0.
                            debugSequence = 0
                        }
                        // On completion, the overlay is requested from the cast receiver when a
                        // cast session is connected, or from the local player otherwise; debugView
                        // is shown in both cases.
                        if (debugSequence == "LLRRRL".length) {
                            debugSequence = 0
                            if (ChromecastHelper.getInstance().isCastConnected) {
                                ChromecastHelper.getInstance().sendMessage(
                                    ChromecastHelper.getInstance().sessionManager.currentCastSession,
                                    "show-debug-overlay"
                                )
                            } else {
                                // Requires MediaPlayerHelper to hold a player when no cast session
                                // is connected.
                                MediaPlayerHelper.getPlayer()!!.enableDebugOverlay()
                            }
                            debugView.visibility = View.VISIBLE
                        } else {
                            // The pending reset was removed at the start of this touch, so only
                            // the latest tap's one-second timer is active.
                            view.postDelayed(debugMessageRunnable, 1000)
                        }
                    }
                    // Returning false leaves the event unconsumed, so the view's normal touch
                    // handling still runs.
                    return false
                }
            })
    }

    /**
     * Marks the picker disabled for 500 ms after each selection change; dismiss() removes the
     * pending re-enable and enables the picker at once.
     */
    fun delayClick() {
        vPicker.isEnabled = false
        view.postDelayed(enableSelectRunnable, 500)
    }

    fun isShowing(): Boolean {
        // Reports false both when the dialog is not showing and when the weak reference has been
        // cleared.
        return weakDialog.get()?.isShowing ?: false
    }

}
