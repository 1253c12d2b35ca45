/*
 * Lays out the VOD screen's header buttons inside a ConstraintLayoutScope: back, close-in-tablet
 * and, when VOD data is present, share. Each composition resets the scope and creates three
 * references, then places each button with shared constraint objects. Afterwards it compares the
 * scope's helper hash with the value taken before the reset and calls onHelpersChanged after
 * composition when they differ.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.obmemex.nowplayer.model.viewModel.VODViewModel

// region VodScreen Constraint Section

internal class VodScreenConstraintContent(
        private val contentTracker: MutableState<Unit>,
        private val scope: ConstraintLayoutScope,
        private val onHelpersChanged: () -> Unit,
        private val detail: VODDetail2
    ): @Composable () -> Unit {
    //---------------------------------------------------------------------
    @Composable
    override fun invoke() {
        contentTracker.value = Unit
        // Captured before reset, so the check at the end can tell whether this pass changed the
        // helpers.
        val helpersHashCode = scope.helpersHashCode
        scope.reset()
        // Taken in order, these refs hold the back, close and share buttons as their names stand.
        val (likeBtn, dislikeBtn, listBtn) = scope.createRefs()
        with(scope) {
            IconButton(
                onClick = VODDetailBackAction(detail),
                modifier = Modifier
                    .size(40.dp)
                    .constrainAs(likeBtn, VODDetailTopConstraints),
                content = ComposableSingletonsVODDetail2.backIcon
            )
            IconButton(
                onClick = VODDetailCloseInTabletAction(detail),
                modifier = Modifier
                    .size(40.dp)
                    .constrainAs(dislikeBtn, VODDetailEndConstraints),
                content = ComposableSingletonsVODDetail2.closeIcon
            )
            // collectAsState recomposes this content on each new uiState. The share button appears
            // only when vodData is non-null, and it is constrained against dislikeBtn, the close
            // button's ref.
            val vodData = ((detail.vodViewModel.uiState.collectAsState().value as VODViewModel.DataLoadState).vodData)
            vodData?.let { data ->
                IconButton(
                    onClick = VODDetailShareAction(detail, data),
                    modifier = Modifier
                        .size(40.dp)
                        .constrainAs(listBtn, VODDetailCloseButtonConstraints(dislikeBtn))
                        .focusable(false),
                    content = ComposableSingletonsVODDetail2.shareIcon
                )
            }
        }
        if (scope.helpersHashCode != helpersHashCode) {
            // SideEffect runs the callback once the composition is applied, not in the middle of
            // composing.
            SideEffect(onHelpersChanged)
        }
    }
}
