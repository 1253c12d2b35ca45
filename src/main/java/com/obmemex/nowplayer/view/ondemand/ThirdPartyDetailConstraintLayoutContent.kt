/*
 * Builds the top bar of a detail screen inside a ConstraintLayout scope. It places a back button
 * at the top-left and a close button at the top-right. A share button appears just left of the
 * close button once the view model's UI state holds vodData. Each composition writes the tracker
 * state, records the scope's helper hash, resets the scope, and then creates fresh refs before
 * declaring children.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.obmemex.nowplayer.helper.util.NPXUtil

class ThirdPartyDetailConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val detail: ThirdPartyDetail,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // Writing the shared state on every run lets any reader of contentTracker observe that
        // this content was re-executed.
        contentTracker.run { value = Unit }
        // Captured before reset so the comparison at the end can tell whether this composition
        // changed the helpers.
        val scopeHelpersHashCode = scope.helpersHashCode
        scope.reset()
        // Refs are created only after reset. ref2 also anchors the share button's end edge.
        val (ref1, ref2, ref3) = scope.createRefs()
        val modifier: Modifier = with(scope) {
            Modifier
                .size(40.dp)
                .constrainAs(ref1) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
        }

        IconButton(
            onClick = remember(detail) { { detail.requireActivity().onBackPressed() } },
            modifier = modifier,
            content = ComposableSingletonsThirdPartyDetail.backIcon,
        )
        val modifier2: Modifier = with(scope) {
            Modifier
                .size(40.dp)
                .constrainAs(ref2) {
                    end.linkTo(parent.end, margin = 20.dp)
                    top.linkTo(parent.top, margin = 20.dp)
                }
        }
        IconButton(
            onClick = remember(detail) { { detail.closeInTablet() } },
            content = ComposableSingletonsThirdPartyDetail.closeIcon,
            modifier = modifier2
        )

        val collectAsState = detail.vodViewModel.uiState.collectAsState()
        val value = collectAsState.value
        val vodData = value.vodData
        // While vodData is null, no share button is composed and ref3 receives no constraints.
        vodData?.let {
            val modifier3 = with(scope) {
                (Modifier
                    .size(40.dp)
                    .constrainAs(ref3) {
                        // Sits 20dp left of the close button, so moving ref2 moves this button as
                        // well.
                        end.linkTo(ref2.start, margin = 20.dp)
                        top.linkTo(parent.top, margin = 20.dp)
                    }
                    .focusable(false))
            }
            IconButton(
                onClick = remember(detail, vodData) { { NPXUtil.shareToOtherApp(detail.activity, vodData, true) } },
                modifier = modifier3,
                content = ComposableSingletonsThirdPartyDetail.shareIcon
            )
        }
        // Notify the layout when helpers were added or removed during this composition
        val scopeHelpersHashCode2 = scope.helpersHashCode
        if (scopeHelpersHashCode != scopeHelpersHashCode2) {
            SideEffect(onHelpersChanged)
        }
    }
}
