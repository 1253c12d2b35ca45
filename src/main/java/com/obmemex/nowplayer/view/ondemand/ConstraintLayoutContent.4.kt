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
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import kotlinx.coroutines.channels.Channel

internal class ConstraintLayoutContent(
	private val contentTracker:MutableState<Unit>, private val compositionSource:Ref<CompositionSource>,
	private val scope:ConstraintLayoutScope, private val channel:Channel<Any>, private val start:MutableState<Any?>,
	private val end:MutableState<Any?>, private val detail:VODDetail2) {
	@Composable
	operator fun invoke() {
		// Writing the tracker lets the measure policy know the content changed
		contentTracker.value = Unit
		// Only the first composition claims the source as content; a source already set is left
		// alone.
		if (compositionSource.value == CompositionSource.Unknown) {
			compositionSource.value = CompositionSource.Content
		}
		// Refs and constraints from the previous composition are cleared here, so createRefs hands
		// out a fresh set each time.
		scope.reset()
		with(scope) {
			val (component1, component2, component3) = createRefs()
			IconButton(
				onClick = { detail.BackButtonClick() },
				modifier = Modifier.size(40.dp).constrainAs(component1, BackButtonConstraints)
			) {
				BackButtonIcon()
			}
			IconButton(
				onClick = { detail.CloseButtonClick() },
				modifier = Modifier.size(40.dp).constrainAs(component2, CloseButtonConstraints)
			) {
				CloseButtonIcon()
			}
			val vodData = detail.vodViewModel.uiState.collectAsState().value.vodData
			// The details button is only shown once the VOD data has been loaded
			if (vodData != null) {
				// The constraints are remembered per close-button ref and rebuilt only when that
				// ref changes.
				IconButton(
					onClick = { detail.DetailsClick(vodData) },
					modifier = Modifier.size(40.dp)
						.constrainAs(component3, remember(component2) { DetailsConstraints(component2) })
						.focusable(false)
				) {
					DetailsButtonIcon()
				}
			}
		}
		// Remembered per scope and channel, so one side-effect object is reused while both stay
		// the same; it runs after every successful composition.
		SideEffect(remember(scope, channel) { ConstraintLayoutSideEffect(scope, start, end, channel) })
	}
}
