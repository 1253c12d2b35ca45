@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import com.obmemex.nowplayer.helper.util.NPXUtil
import kotlinx.coroutines.channels.Channel

/**
 * Content block of the ConstraintLayout holding the top bar of [ThirdPartyDetail].
 *
 * On each composition it marks the content as changed, resets [scope] and lays out the
 * back, close and share buttons. Afterwards a side effect captures the resulting constraints:
 * the first set is stored in [start] and [end], later sets are sent through [channel].
 *
 * @param contentTracker State written on every composition of the content
 * @param compositionSource Reference to the current composition source
 * @param scope ConstraintLayoutScope instance for building constraints
 * @param channel Channel receiving constraint sets after the first one
 * @param start First captured constraint set
 * @param end Constraint set set alongside [start] on the first capture
 * @param detail Screen owning the buttons
 */
class ConstraintLayoutContent(
	private val contentTracker:   MutableState<Unit>,
	private val compositionSource: Ref<CompositionSource>,
	private val scope:            ConstraintLayoutScope,
	private val channel:          Channel<RawConstraintSet>,
	private val start:            MutableState<RawConstraintSet?>,
	private val end:              MutableState<RawConstraintSet?>,
	private val detail: ThirdPartyDetail,

	)   : Function2<Composer, Int, Unit> {

	private val topBar: @Composable () -> Unit = { ThirdPartyDetailTopBar(detail, scope) }

	@OptIn(InternalComposeApi::class, ComposeCompilerApi::class)
	override fun invoke(
		composer:   Composer,
		changed:    Int,
	) {
		sourceInformation(
			composer,
			"C381@17480L14,383@17562L681,383@17551L692:ConstraintLayout.kt#fysre8"
		)
		// When the caller's flags report no change and the composer may skip, the whole block is
		// skipped: no tracker write, no reset and no new constraint capture.
		if (((changed and 0b0011) == 0b0010)
			&& composer.skipping
		) {
			composer.skipToGroupEnd()
			return
		}
		if (isTraceInProgress()) {
			traceEventStart(
				-74958949, changed, -1, "androidx.constraintlayout.compose.ConstraintLayout.<anonymous> (ConstraintLayout.kt:371)"
			)
		}
		// ConstraintMeasurePolicy reads this state while measuring, so every recomposition of this
		// content also forces a new measurement.
		contentTracker.value = Unit

		// Only an unset source is claimed; a source already recorded by someone else is kept.
		if (compositionSource.value === CompositionSource.Unknown) {
			compositionSource.value = CompositionSource.Content
		}

		// Must run before the top bar creates its refs and constraints, so each composition builds
		// them from a fresh scope.
		scope.reset()

		composer.startReplaceGroup(  -1136315334)
		sourceInformation(
			composer,
			"C221@8719L206,226@8973L37,219@8594L614,232@9360L202,237@9607L19,230@9234L604,241@9897L16:ThirdPartyDetail.kt#jm1t42"
		)

		// A composable lambda is compiled to (Composer, Int) -> Unit, so it can run on this composer
		@Suppress("UNCHECKED_CAST")
		(topBar as (Composer, Int) -> Unit)(composer, 0)

		composer.endReplaceGroup()

		sourceInformationMarkerStart(composer, -1730039667, "CC(remember):ConstraintLayout.kt#9igjgp")
		// The effect lambda is rebuilt only when the scope or channel instance changes or nothing
		// is remembered yet; otherwise the remembered one is reused.
		val invalid = (composer.changedInstance(scope) or composer.changedInstance(channel))
		val cached = composer.rememberedValue()
		val effect = if (invalid || cached === Composer.Empty) {
			// Runs after the composition is applied, so it sees the constraints the top bar just
			// built.
			val newEffect: () -> Unit = { ->
				val rawConstraintSet = RawConstraintSet(scope.containerObject.clone())
				if (start.value == null || end.value == null) {
					// The first capture fills both states with the same set; every later capture
					// goes to the channel instead.
					start.value = rawConstraintSet
					end.value = start.value
				} else {
					// trySend never suspends; if the channel cannot take the set, it is not
					// delivered and the result is ignored.
					channel.trySend(rawConstraintSet)
				}
			}

			composer.updateRememberedValue(newEffect)
			newEffect
		} else {
			cached
		}
		sourceInformationMarkerEnd(composer)
		@Suppress("UNCHECKED_CAST")
		composer.recordSideEffect(effect as () -> Unit)

		if (isTraceInProgress()) {
			traceEventEnd()
		}
	}
}

/**
 * Back and close buttons on both sides, plus a share button left of the close button
 * once the VOD data is loaded.
 */
@Composable
private fun ThirdPartyDetailTopBar(detail: ThirdPartyDetail, scope: ConstraintLayoutScope) {
	with(scope) {
		// All three refs are created even when the share button is not shown.
		val (btnBackRef, btnCloseRef, btnShareRef) = createRefs()

		IconButton(
			onClick = { detail.requireActivity().onBackPressed() },
			modifier = Modifier.size(40.dp).constrainAs(btnBackRef) {
				top.linkTo(parent.top)
				bottom.linkTo(parent.bottom)
				start.linkTo(parent.start)
			},
		) {
			Icon(Icons.Filled.ArrowBack, contentDescription = null)
		}

		IconButton(
			onClick = { detail.closeInTablet() },
			modifier = Modifier.size(40.dp).constrainAs(btnCloseRef) {
				top.linkTo(parent.top)
				bottom.linkTo(parent.bottom)
				end.linkTo(parent.end)
			},
		) {
			Icon(Icons.Filled.Close, contentDescription = null)
		}

		// Collecting here recomposes the top bar when the VOD state changes, which adds the share
		// button once data arrives.
		val vod = detail.vodViewModel.uiState.collectAsState().value.vodData
		if (vod != null) {
			IconButton(
				onClick = { NPXUtil.shareToOtherApp(detail.activity, vod, true) },
				modifier = Modifier.size(40.dp).constrainAs(btnShareRef) {
					top.linkTo(parent.top)
					bottom.linkTo(parent.bottom)
					// Sits 8 dp left of the close button instead of against the parent edge.
					end.linkTo(btnCloseRef.start, 8.dp)
				}.focusable(false),
			) {
				Icon(Icons.Filled.Share, contentDescription = null)
			}
		}
	}
}
