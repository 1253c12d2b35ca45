package com.obmemex.nowplayer.view.ondemand

import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeCallback
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowplayer.helper.util.DownloadUtil
import dagger.hilt.android.AndroidEntryPoint
import java.util.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

@AndroidEntryPoint
class VODDetail2 : VODFragment(), Observer, ActivityTaskChangeCallback {
    private companion object

    /**
     * Download specific
     */
    data class DownloadItemState(
        var vodId: String? = null,
        var downloadState: DownloadUtil.DownloadStatus = DownloadUtil.DownloadStatus.None,
        var progress: Float = 0f,
        var downloadItem: DownloadUtil.DownloadItem? = null
    ) {
        fun reset() {
            vodId = null
            downloadState = DownloadUtil.DownloadStatus.None
            progress = 0f
            downloadItem = null
        }

        /**
         * With no arguments, this checks for the idle state: None and progress 0.
         */
        fun isStateEqual(
            _downloadState: DownloadUtil.DownloadStatus = DownloadUtil.DownloadStatus.None,
            _progress: Float = 0f
        ) = _downloadState == downloadState && _progress == progress

        fun updateWithDownloadItem(_downloadItem: DownloadUtil.DownloadItem? = null): DownloadItemState {
            _downloadItem?.let {
                // An expiry of 0 means the item never expires. An expired item is flagged on the
                // passed object and then cleared, leaving the state as None with progress 0.
                if (it.expiry != 0L && it.expiry < DateUtil.getNow()) {
                    it.expired = true
                }

                downloadItem = it
                if (it.expired) {
                    // The call with no argument takes the null branch, so downloadItem is cleared
                    // right after being set.
                    return updateWithDownloadItem()
                } else {
                    // Converts a percentage to a fraction, so 50 becomes 0.5.
                    progress = it.progress.toFloat() / 100f
                    downloadState = it.status
                }
            } ?: run {
                downloadItem = null
                progress = 0f
                downloadState = DownloadUtil.DownloadStatus.None
                return this        }

            return this
        }
    }

    /**
     * Rating specific
     */
    data class RatingState(
        var state: Int = 0,
        var id: String? = null,
        var rating: Int = 0
    )

    internal val ratingState = MutableStateFlow(RatingState())

    /**
     * Launches a coroutine to retrieve the rating status of the current VOD title.
     *
     * @param scope The coroutine scope in which to launch the coroutine.
     */
    private fun getRating(scope: CoroutineScope) {
        scope.launch {
            ratingState.value.let { state ->
                callbackFlow<RatingState> {
                    trySend(state)
                    close()
                    // callbackFlow needs awaitClose before its block returns. After close() it
                    // returns at once, so exactly one value is emitted.
                    awaitClose()
                }.collect {
                    ratingState.value = it
                }
            }
        }
    }

    /**
     * Sets the rating value for the current VOD title.
     *
     * @param scope The coroutine scope in which to launch the coroutine.
     * @param newRating The new rating value to be set for the current VOD.
     * @param dismiss A lambda function to be invoked after the rating operation completes.
     */
    internal fun setRating(scope: CoroutineScope, newRating: Int, dismiss: () -> Unit) {

        // Dismisses without any update when the rating is unchanged, there is no display data, or
        // the user is not logged in and bound.
        if (newRating == ratingState.value.rating
            || this.getDisplayData() == null
            || !NowIDClient.getInstance().isLoggedIn
            || !NowIDClient.getInstance().isFSABound
        ) {
            dismiss()

        } else {
            scope.launch {
                ratingState.value.let { state ->
                    combine(
                        callbackFlow<Boolean> {
                            // Rechecked inside the coroutine against the state captured at launch.
                            // A false result keeps the old state but still dismisses.
                            trySend(this@VODDetail2.getDisplayData() != null && newRating != state.rating)
                            close()
                            awaitClose()
                        },
                        flow { emit(Unit) }
                    ) { success, _ ->
                        if (success) state.copy(rating = newRating) else state
                    }.collect {
                        // The state is set before dismiss, and both flows emit once, so dismiss
                        // runs once.
                        ratingState.value = it
                        dismiss()
                    }
                }
            }
        }
    }
}
