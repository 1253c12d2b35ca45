/*
 * Shows timed interactive activities over a video player. The player adapter reports playback
 * through the delegate methods. While the video plays, a ticker on the main looper also polls the
 * adapter every 500 ms. Each time update first closes the shown activity once the time leaves its
 * clock's window. It then picks the first not-yet-shown clock of the current channel whose window
 * holds the time, and resolves that clock's activity in a coroutine before drawing it in the flexi
 * layer. shownClock, shownActivity and shownClocks are shared by these paths, and release stops
 * all of them.
 */
package com.valnolio.inthegametv

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.valnolio.inthegametv.di.UseCaseModule
import com.valnolio.inthegametv.domain.model.ActivityType
import com.valnolio.inthegametv.domain.model.Clock
import com.valnolio.inthegametv.domain.model.Sequence
import com.valnolio.inthegametv.domain.useCase.activity.FindActivity
import com.valnolio.inthegametv.domain.useCase.injectionValidation.ValidateActivityIsEnabled
import com.valnolio.inthegametv.domain.useCase.injectionValidation.ValidateOncePerUser
import com.valnolio.inthegametv.flexi.FlexiController
import com.valnolio.inthegametv.flexi.FlexiMainComponent
import com.valnolio.inthegametv.flexi.domain.FlexiMappingResolver
import com.valnolio.inthegametv.domain.useCase.session.SavePollAnswer
import com.valnolio.inthegametv.flexi.domain.model.FlexiAction
import com.valnolio.inthegametv.flexi.domain.model.FlexiModel
import com.valnolio.inthegametv.integration.ITGBasePlayerAdapter
import com.valnolio.inthegametv.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * The overlay over the video: holds the player's view (videoContainer) and, above it, the
 * activity being shown. It follows the player through its adapter and shows each of the
 * channel's clocks while the playback time is inside it.
 */
class ITGOverlayView(context: Context) : FrameLayout(context), ITGBasePlayerAdapter.ITGBasePlayerAdapterDelegate {

    /**
     * Reuses the id named videoContainer from the app's resources when it exists, so code that
     * looks the view up by that id finds it; otherwise a fresh id is generated. It is added first,
     * so it draws below the flexi layer.
     */
    val videoContainer: FrameLayout = FrameLayout(context).also {
        val id = resources.getIdentifier("videoContainer", "id", context.packageName)
        it.id = if (id != 0) id else View.generateViewId()
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Added after videoContainer, so activities draw above the video.
     */
    private val flexiLayer = FlexiMainComponent(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others, and the Main dispatcher
     * lets showClock touch views directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Ids of clocks already started; the set is never cleared, so a clock starts at most once per
     * view, even after a seek back into its window.
     */
    private val shownClocks = mutableSetOf<String>()
    private var adapter: ITGBasePlayerAdapter<*>? = null
    private var shownClock: Clock? = null

    var isBlocked = false
        private set
    var isVideoPlaying = false
        private set
    var currentTimeMs = 0L
        private set
    var shownActivity: FlexiModel? = null
        private set

    var flexiController = FlexiController { onAction(it) }

    /**
     * Follows this adapter's player from now on.
     */
    fun attach(adapter: ITGBasePlayerAdapter<*>) {
        this.adapter = adapter
        // The adapter gets only a weak reference, so it does not keep this view alive.
        adapter.delegate = WeakReference(this)
    }

    /**
     * block: nothing is shown until unblocked, and what is shown closes; animate: the overlay fades
     * instead of vanishing at once.
     */
    fun blockAll(block: Boolean, animate: Boolean) {
        isBlocked = block
        // Closing happens before the fade, so a blocked overlay never keeps an activity open
        // underneath.
        if (block) closeActivity()
        val alpha = if (block) 0f else 1f
        if (animate) flexiLayer.animate().alpha(alpha).setDuration(FADE_MS).start() else flexiLayer.alpha = alpha
    }

    override fun videoPlaying(timeMs: Long, isAd: Boolean) {
        // Ads count as not playing, so the ticker stops during ads, while onTime still runs once
        // with the ad's time.
        isVideoPlaying = !isAd
        onTime(timeMs)
        // Removing first keeps at most one ticker pending, however often playing is reported.
        handler.removeCallbacks(ticker)
        if (isVideoPlaying) handler.postDelayed(ticker, TICK_MS)
    }

    override fun videoPaused(timeMs: Long, isAd: Boolean, playWhenReady: Boolean) {
        isVideoPlaying = false
        handler.removeCallbacks(ticker)
        // Only records the time, without onTime, so a shown activity stays open while paused.
        currentTimeMs = timeMs
    }

    override fun videoSought(timeMs: Long, isAd: Boolean) {
        onTime(timeMs)
    }

    override fun onControlsVisibilityChanged(visible: Boolean) {
        // INVISIBLE hides the activities while the player's controls show but keeps their layout.
        flexiLayer.visibility = if (visible) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Reposts itself only while playing; playing from 10,000 ms gives checks at about 10,500, then
     * 11,000, and so on.
     */
    private val ticker = object : Runnable {
        override fun run() {
            adapter?.let { onTime(it.currentTime) }
            if (isVideoPlaying) handler.postDelayed(this, TICK_MS)
        }
    }

    /**
     * Closes the shown activity once its time is over and starts the clock the time is in.
     */
    private fun onTime(timeMs: Long) {
        currentTimeMs = timeMs
        // The window is effectiveTime up to but not including effectiveTime + timeToStay. With
        // 60,000 and 15,000 the activity closes at 75,000, or on a seek to before 60,000.
        shownClock?.let { if (timeMs < it.effectiveTime || timeMs >= it.effectiveTime + it.timeToStay) closeActivity() }
        // While the view is blocked, or while a clock is still showing or still loading, no other
        // clock starts.
        if (isBlocked || shownClock != null) return
        // The repository is null before init, and getCurrentChannel throws IllegalStateException
        // when no channel is loaded; both count as nothing to show.
        val channel = try {
            UseCaseModule.channelRepository?.getCurrentChannel()
        } catch (e: IllegalStateException) {
            null
        } ?: return
        val clock = channel.clocks.firstOrNull {
            it.id !in shownClocks && timeMs >= it.effectiveTime && timeMs < it.effectiveTime + it.timeToStay
        } ?: return
        // The clock is marked and set before the asynchronous lookup, so ticks during loading do
        // not start it again.
        shownClocks.add(clock.id)
        shownClock = clock
        scope.launch { showClock(clock) }
    }

    /**
     * The activity must pass the enabled and once-per-user checks. A flexi is then used as it is,
     * and a sequence gives its next item. The mapping is resolved on Dispatchers.Default. Any
     * exception counts as nothing to show.
     */
    private suspend fun showClock(clock: Clock) {
        val type = ActivityType.asActivityType(clock.module)
        val flexi = try {
            if (UseCaseModule.validateActivityIsEnabled(ValidateActivityIsEnabled.Param(type)) != true ||
                UseCaseModule.validateOncePerUser(ValidateOncePerUser.Param(clock.id, clock.module, clock.oncePerUser, true)) != true
            ) null
            else when (val activity = UseCaseModule.findActivity(FindActivity.Param(clock.id, type, true))) {
                is FlexiModel -> activity
                is Sequence -> nextOfSequence(activity)
                else -> null
            }?.let { withContext(Dispatchers.Default) { FlexiMappingResolver().resolveMapping(it, UseCaseModule.flexiVariables()) }?.model }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        Logger.d(javaClass.simpleName, "clock ${clock.id} shows ${flexi?.id}")
        // While loading, the clock may have closed, another clock may have taken over, or the view
        // may have been blocked. shownClock is cleared only when it still holds this clock, so the
        // next tick can start another one.
        if (flexi == null || isBlocked || shownClock != clock) {
            if (shownClock == clock) shownClock = null
            return
        }
        shownActivity = flexi
        flexiLayer.show(flexi, FlexiMainComponent.FlexiPresentation.OVERLAY, flexiController)
    }

    private suspend fun nextOfSequence(sequence: Sequence): FlexiModel? {
        // A new manager is built on every call, so its index starts at 0; viewed items are
        // recorded through addViewedSequenceItem.
        val manager = SequenceManager(
            UseCaseModule.validateSequenceItems, UseCaseModule.chooseNextSequenceItem, UseCaseModule.addViewedSequenceItem
        )
        manager.start(sequence)
        val item = manager.next() ?: return null
        return UseCaseModule.findActivity(FindActivity.Param(item.id, ActivityType.asActivityType(item.module))) as? FlexiModel
    }

    /**
     * "answer": the shown activity is answered with the action's value (and closes when its clock
     * says so); "close": it closes.
     */
    private fun onAction(action: FlexiAction) {
        // clock is captured here so that, after the save, the code can tell whether the same clock
        // is still showing.
        val activity = shownActivity ?: return
        val clock = shownClock
        when (action.type) {
            "answer" -> (action.value as? FlexiAction.FlexiActionValue.StringValue)?.value?.let { answer ->
                scope.launch {
                    try {
                        UseCaseModule.savePollAnswer(
                            SavePollAnswer.SavePollAnswerParam(activity.id, answer, 0.0, 0.0, System.currentTimeMillis())
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // A failed save still reaches this point. The activity closes only if the
                    // clock asks for it and no other clock has taken over meanwhile.
                    if (clock?.closePostInteraction == true && shownClock == clock) closeActivity()
                }
            }
            "close" -> closeActivity()
        }
    }

    private fun closeActivity() {
        // Clearing shownClock lets the next onTime start another clock; the id stays in
        // shownClocks.
        shownClock = null
        shownActivity = null
        flexiLayer.close()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the ticker stops here; the scope and the adapter link last until release.
        handler.removeCallbacks(ticker)
    }

    fun release() {
        handler.removeCallbacks(ticker)
        // Once the scope is cancelled, a pending showClock stops and later launches do not run.
        scope.cancel()
        closeActivity()
        // Points the adapter's delegate at nothing, so it no longer refers to this view.
        adapter?.delegate = WeakReference(null)
        adapter = null
    }

    companion object {
        /**
         * While playing, a clock starts at most about half a second after its window opens.
         */
        private const val TICK_MS = 500L
        private const val FADE_MS = 300L
    }
}
