/*
 * Composable content lambda for the top bar of the VOD detail screen inside a constraint layout.
 * Each composition marks the content tracker and sets the composition source if it is still
 * unknown. It then resets the scope and lays out back and close buttons, plus a share button
 * placed relative to the close button once VOD data exists. Afterwards it registers a side effect
 * built from the scope, the start and end states and the channel.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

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
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal class VODDetail2TopBarContent(
	private val contentTracker:MutableState<Unit>, private val compositionSource:Ref<CompositionSource>,
	private val scope:ConstraintLayoutScope, private val channel:Channel<RawConstraintSet>, private val start:MutableState<RawConstraintSet?>,
	private val end:MutableState<RawConstraintSet?>, private val detail:VODDetail2) {
	@Composable
	operator fun invoke() {
		// Writing the tracker lets the measure policy know the content changed
		contentTracker.value = Unit
		// Content is recorded as the source only while it is still Unknown, so a source that is
		// already set stays unchanged.
		if (compositionSource.value == CompositionSource.Unknown) {
			compositionSource.value = CompositionSource.Content
		}
		// Resetting drops the previous pass's references and constraints, so createRefs and
		// constrainAs start fresh each composition.
		scope.reset()
		with(scope) {
			// Three references are created on every pass, even when the third button is skipped.
			val (component1, component2, component3) = createRefs()
			IconButton(
				onClick = VODDetailBackAction(detail),
				modifier = Modifier.size(40.dp).constrainAs(component1, VODDetailTopConstraints)
			) {
				ComposableSingletonsVODDetail2.backIcon()
			}
			IconButton(
				onClick = VODDetailCloseInTabletAction(detail),
				modifier = Modifier.size(40.dp).constrainAs(component2, VODDetailEndConstraints)
			) {
				ComposableSingletonsVODDetail2.closeIcon()
			}
			// Collecting the view-model state makes this content recompose whenever the UI state
			// changes.
			val vodData = detail.vodViewModel.uiState.collectAsState().value.vodData
			// The details button is only shown once the VOD data has been loaded
			if (vodData != null) {
				// Its constraints are remembered per close-button reference, so they are rebuilt
				// only when component2 changes.
				IconButton(
					onClick = VODDetailShareAction(detail, vodData),
					modifier = Modifier.size(40.dp)
						.constrainAs(component3, remember(component2) { VODDetailCloseButtonConstraints(component2) })
						.focusable(false)
				) {
					ComposableSingletonsVODDetail2.shareIcon()
				}
			}
		}
		// The updater is remembered per scope and channel and runs after every successful
		// composition. The start and end states are captured only when it is first created.
		SideEffect(remember(scope, channel) { ConstraintSetUpdater(scope, start, end, channel) })
	}
}
