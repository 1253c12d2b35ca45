/*
 * Keeps the player screen's title, seekbar and UI state as three StateFlows and runs a polling
 * loop that reads a media player controller every 500 ms while the lifecycle owner is resumed,
 * copying its status into those flows. startTrackPlayer cancels any earlier loop before launching
 * a new one, and stopTrackPlayer ends it. Every update replaces a whole state value, so writers
 * build the new value from the current one with copy to keep fields they do not set.
 */
package com.obmemex.nowplayer.repository

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PlayerViewModel : ViewModel() {
    private val _titleState = MutableStateFlow(TitleState())
    val titleState: StateFlow<TitleState> = _titleState.asStateFlow()
    private val _seekbarState = MutableStateFlow(SeekbarState())
    val seekbarState: StateFlow<SeekbarState> = _seekbarState.asStateFlow()
    private val _uiState = MutableStateFlow(PlayerUIState())
    val uiState: StateFlow<PlayerUIState> = _uiState.asStateFlow()
    /**
     * Handle of the current polling coroutine; null when no loop has been started or after
     * stopTrackPlayer.
     */
    var job: Job? = null

    /**
     * Of these codes, the shown code uses HIDDEN as the default for controlPanelState and
     * seekBarAvailability, and SLATE, VAST and MAIN as values of currentPlayingItemType.
     */
    companion object {
        const val FORCE_HIDE: Int = 0
        const val CAN_STARTOVER: Int = 1
        const val CAN_GO_LIVE: Int = 2
        const val SHOWING: Int = 3
        const val HIDDEN: Int = 4
        const val ANIMATING: Int = 5
        const val INVALID: Int = -1
        const val SLATE: Int = 10
        const val PRE_ROLL: Int = 11
        const val VAST: Int = 12
        const val TRAILER: Int = 13
        const val MAIN: Int = 14
        const val DRAGGABLE: Int = 21
        const val DISABLE: Int = 22
        const val ENABLE: Int = 23
    }

    data class TitleState(
        var channelLogoUrl: String? = null,
        var title: String = "",
        var forceHide: Boolean = false
    )

    /**
     * The poll keeps duration at least 1 and progress at least 0, and writes -1 to seekProgress.
     */
    data class SeekbarState(
        var duration: Long = 1,
        var progress: Long = 0,
        var seekProgress: Long = -1,
        var fromUser: Boolean = false,
        var forceChange: Boolean = false,
    ) {

    }

    /**
     * playerType starts at -2; the poll only checks whether it equals 1.
     */
    data class PlayerUIState(
        var controlPanelState: Int = HIDDEN,
        var channelSwitchingAvailable: Boolean = false,
        var seekBarAvailability: Int = HIDDEN,
        var isPlaying: Boolean = false,
        var isInPipMode: Boolean = false,
        var isMultiviewConnected: Boolean = false,
        var isDialogShowing: Boolean = false,
        var isTVCasting: Boolean = false,
        var isChromecasting: Boolean = false,
        var playerType: Int = -2,
        var channelId: Int = -1,
        var vodlibId: String? = null,
        var currentPlayingItemType: Int = -1,

        var isPlaybackEnded: Boolean = false
    )

    fun startTrackPlayer(
        lifecycleOwner: LifecycleOwner,
        player: NMAFMediaPlayerControllerBaseClass?,
    ) {
        /**
         * Cancelling first leaves only one loop writing to the flows.
         */
        stopTrackPlayer()
        job = lifecycleOwner.lifecycleScope.launch {
            // The block is cancelled when the owner drops below RESUMED and restarted on the next
            // resume; the outer job ends only when the owner is destroyed or stopTrackPlayer runs.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                while (true) {
                    Log.d("startTrackPlayer","time:"+System.currentTimeMillis())
                    // With no controller or no media player, playback flags reset to not playing,
                    // item type -1 and not ended, and the seekbar keeps its last values.
                    if (player?.mediaPlayer == null) {
                        updateUIState(
                            uiState.value.copy(
                                isPlaying = false,
                                currentPlayingItemType = -1,
                                isPlaybackEnded = false
                            )
                        )
                    }
                    else {
                        // Item types without a case here, such as Trailer, map to -1.
                        var itemType = -1
                        if (player.currentItem != null) {
                            when (player.currentItem!!.type) {
                                NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Slate -> itemType = SLATE
                                NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.TargetVideo -> itemType = VAST
                                NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main -> itemType = MAIN
                                else -> itemType = -1
                            }
                        }
                        else {
                            // With no current item, MAIN is reported only when primary content is
                            // playing and it is the last item; an IllegalStateException from these
                            // reads falls back to -1.
                            try {
                                if (player.isPrimaryContentPlaying) {
                                    if (player.isLastItem) {
                                        itemType = MAIN
                                    }
                                }
                            } catch (e: IllegalStateException) {
                                itemType = -1
                            }
                        }

                        updateUIState(
                            uiState.value.copy(
                                isPlaying = player.statusType == NMAFMediaPlayerControllerBaseClass.StatusType.Playing,
                                currentPlayingItemType = itemType,
                                isPlaybackEnded = player.isPlaybackEnded
                            )
                        )
                        // While fromUser is true the poll leaves the seekbar alone so a drag is
                        // not overwritten; someone else must clear fromUser. Example: duration 0
                        // becomes 1 and position -5 becomes 0.
                        if(!seekbarState.value.fromUser) {
                            // Player type 1 tracks the wall clock instead of the media position
                            updateSeekbarState(duration = if (uiState.value.playerType == 1) System.currentTimeMillis()
                            else player.duration.coerceAtLeast(1),
                                progress = if (uiState.value.playerType == 1) System.currentTimeMillis()
                                else player.currentPosition.coerceAtLeast(0),
                                seekProgress = -1)
                        }
                    }
                    // Poll interval; delay is also where cancellation takes effect.
                    delay(500)
                }
            }
        }
    }

    fun stopTrackPlayer() {
        // Does nothing when no loop is running.
        job?.cancel()
        job = null
    }

    fun updateUIState(
        playerUIState: PlayerUIState,
    ) {
        _uiState.update { playerUIState }
    }

    fun updateTitle(
        title: String = "",
        channelLogoUrl: String? = null,
        forceHide: Boolean = false
    ) {
        // Omitted arguments fall back to defaults, so updateTitle("X") also clears the logo and
        // sets forceHide false.
        _titleState.update { it.copy( channelLogoUrl = channelLogoUrl, title = title, forceHide = forceHide) }
    }

    fun hideTitle(
        forceHide: Boolean = false
    ) {
        // Only forceHide changes; hideTitle() with no argument sets it false.
        _titleState.update { it.copy( forceHide = forceHide ) }
    }

    fun updateSeekbarState(
        duration: Long,
        progress: Long,
        seekProgress: Long = duration,
        fromUser: Boolean = false,
        forceChange: Boolean = false,
    ) {
        // Unless passed, seekProgress becomes duration and fromUser and forceChange become false
        // on each call.
        _seekbarState.update { it.copy( duration = duration, progress = progress, seekProgress = seekProgress, fromUser = fromUser, forceChange = forceChange) }
    }

    fun updateSeekbarState(
        seekbarState: SeekbarState
    ) {
        _seekbarState.update { seekbarState }
    }
}
