/*
 * Shows a dialog-based tooltip over an anchor after a long press, holding an optional action
 * composable and a close button. RatingTooltipBox marks the state persistent when an action is
 * given and delegates to TooltipBox. TooltipBox hands its content a scope whose tooltipAnchor
 * modifier calls show() on a long press or an accessibility long-click. It records its own size
 * and root position and composes TooltipPopup while the visibility transition is shown or heading
 * there. TooltipPopup opens a full-size dialog, centres the close button on the anchor, and sends
 * every tap, back press or outside click to one dismiss callback.
 */
package com.obmemex.nowplayer.composeUI

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventTimeoutCancellationException
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.launch

const val TooltipDuration: Long = 1500
const val TooltipFadeInDuration: Int = 150
private const val TooltipFadeOutDuration: Int = 75
/**
 * Gap used by TooltipPopup below the anchor's top edge, and again between the button and the
 * tooltip.
 */
private val TooltipAnchorPadding: Dp = 4.dp
private val ActionLabelMinHeight: Dp = 36.dp
private val ActionLabelBottomPadding: Dp = 8.dp

@Composable
fun RatingTooltipBox(
    modifier: Modifier = Modifier,
    state: RatingTooltipState = remember { RatingTooltipState() },
    action: (@Composable () -> Unit)? = null,
    content: @Composable TooltipBoxScope.() -> Unit
) {
    val tooltipAnchorPadding = with(LocalDensity.current) { TooltipAnchorPadding.roundToPx() }
    // Runs after each successful composition, so isPersistent follows whether an action was passed
    // on the latest recomposition.
    SideEffect {
        state.isPersistent = action != null
    }
    Box(modifier = modifier) {
        TooltipBox(
            tooltip = { RichTooltipImpl(action) },
            tooltipState = state,
            content = content
        )
    }
}

@Composable
private fun TooltipBox(
    tooltip: @Composable () -> Unit,
    tooltipState: TooltipState,
    content: @Composable TooltipBoxScope.() -> Unit
) {
    val tooltipAnchorScope = rememberCoroutineScope()
    val tooltipBoxScope = remember {
        object : TooltipBoxScope {
            override fun Modifier.tooltipAnchor(): Modifier {
                // Mark as tooltip's anchor
                val showAction = {
                    tooltipAnchorScope.launch {
                        tooltipState.show()
                    }
                }
                // Keyed on tooltipState, so gesture detection restarts if a different state object
                // reaches this modifier.
                return this.pointerInput(tooltipState) {
                    // Long press detection should not consume the
                    // down event to allow for drag gestures to receive it.
                    awaitEachGesture {
                        val longPressTimeout = viewConfiguration.longPressTimeoutMillis
                        // This is the initial down
                        awaitFirstDown(pass = PointerEventPass.Initial)
                        // If the pointer lifts or is cancelled before the long-press timeout, the
                        // block just ends and nothing is shown.
                        try {
                            // Wait for the child of this `Box` to consume the down or
                            // a long press to occur.
                            withTimeout(longPressTimeout) {
                                waitForUpOrCancellation(pass = PointerEventPass.Initial)
                            }
                        } catch (_: PointerEventTimeoutCancellationException) {
                            // Consume the children inputs if we handled this via long press
                            showAction()
                            // After the tooltip is triggered, the next event's changes are
                            // consumed so children do not also react to the rest of the press,
                            // such as its release.
                            val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                            event.changes.forEach { it.consume() }
                        }
                    }
                }.semantics(mergeDescendants = true) {
                    // Lets accessibility services open the tooltip through a long-click action;
                    // returning true reports it as handled.
                    onLongClick(label = "") {
                        showAction()
                        true
                    }
                }
            }
        }
    }

    // Drives popup presence from isVisible; currentState lags targetState until the transition
    // settles.
    val transition = updateTransition(tooltipState.isVisible, label = "")

    var boxSize by remember { mutableStateOf(IntSize.Zero) }
    var boxPosition by remember { mutableStateOf(Offset.Zero) }
    Box(
        modifier = Modifier.onGloballyPositioned { coordinates ->
            boxSize = coordinates.size
            // Root coordinates are stored so TooltipPopup can position against this box from
            // inside its own dialog layout.
            boxPosition = coordinates.positionInRoot()
        },
        contentAlignment = Alignment.TopStart
    ) {
        // Keeps the popup composed while hiding, until currentState also becomes false, not just
        // when targetState is true.
        if (transition.currentState || transition.targetState) {
            TooltipPopup(
                layoutSize = boxSize,
                layoutOffset = boxPosition,
                onDismissRequest = {
                    if (tooltipState.isVisible) {
                        tooltipAnchorScope.launch {
                            tooltipState.dismiss()
                        }
                    }
                },
                content = tooltip
            )
        }
        // Content is composed after the popup slot, with the scope that provides tooltipAnchor().
        tooltipBoxScope.content()
    }
}

@Composable
private fun RichTooltipImpl(action: (@Composable () -> Unit)?) {
    // With no action nothing is emitted, so TooltipPopup measures no tooltip child and places only
    // the close button.
    if (action != null) {
        Box(
            modifier = Modifier
                .requiredHeightIn(min = ActionLabelMinHeight)
                .padding(bottom = ActionLabelBottomPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // Forces white as the content colour for the action, matching the close icon's tint.
            CompositionLocalProvider(LocalContentColor provides Color.White, content = action)
        }
    }
}

private fun Modifier.animateTooltip(transition: Transition<Boolean>): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "animateTooltip"
        properties["transition"] = transition
    }
) {
    val scale by transition.animateFloat(
        transitionSpec = {
            if (false isTransitioningTo true) {
                tween(durationMillis = TooltipFadeInDuration, easing = LinearOutSlowInEasing)
            } else {
                tween(durationMillis = TooltipFadeOutDuration, easing = LinearOutSlowInEasing)
            }
        },
        label = "tooltip transition: scaling"
    ) { state ->
        if (state) {
            1f
        } else {
            0.8f
        }
    }
    val alpha by transition.animateFloat(
        transitionSpec = {
            if (false isTransitioningTo true) {
                tween(durationMillis = TooltipFadeInDuration, easing = LinearEasing)
            } else {
                tween(durationMillis = TooltipFadeOutDuration, easing = LinearEasing)
            }
        },
        label = "tooltip transition: alpha"
    ) { state ->
        if (state) {
            1f
        } else {
            0f
        }
    }
    this.graphicsLayer(
        scaleX = scale,
        scaleY = scale,
        alpha = alpha
    )
}

@Composable
fun TooltipPopup(
    layoutSize: IntSize = IntSize.Zero,
    layoutOffset: Offset = Offset.Zero,
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit
) {
    // usePlatformDefaultWidth = false lets the layout below fill the whole window, so
    // root-relative offsets can be applied directly.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        val interactionSource = remember { MutableInteractionSource() }
        // Two slots are subcomposed so the button and the tooltip are measured separately before
        // either is placed.
        SubcomposeLayout(
            modifier =
            Modifier
                .fillMaxSize()
                .semantics(mergeDescendants = true) {  }
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onDismissRequest
                )
        ) { constraints ->
            val button = subcompose(slotId = 0) {
                IconButton(
                    onClick = onDismissRequest,
                    modifier = Modifier.size(30.dp)
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = null,
                        tint = Color.White
                    )
                }
            }.map { it.measure(Constraints()) }
            // Only the first measurable of this slot is placed; RichTooltipImpl emits at most one
            // root Box.
            val placeables = subcompose(slotId = 1, content).map { it.measure(Constraints()) }
            // Takes all available space so children can be placed anywhere using root offsets.
            layout(width = constraints.maxWidth, height = constraints.maxHeight) {
                // x is the anchor's horizontal centre, y is 4dp below its top. At density 1, an
                // anchor at (100, 200) that is 80 wide gives x = 140 and y = 204.
                val x = layoutOffset.x + layoutSize.width / 2
                val y = layoutOffset.y + TooltipAnchorPadding.toPx()
                // Close button sits just below the anchor's top edge, centred horizontally
                button[0].place(
                    x = (x - button[0].width / 2).toInt(),
                    y = y.toInt(),
                    zIndex = 1f
                )
                // Empty when no action was given, since the tooltip slot then emits nothing.
                if (placeables.isNotEmpty()) {
                    // Tooltip goes above the button, or below it when too close to the top
                    var tooltipY = y - placeables[0].height - TooltipAnchorPadding.toPx()
                    // 48dp is the limit near the top. Example at density 1: with y = 204 and a
                    // tooltip 50 high, tooltipY = 150 and it stays above. With y = 24, tooltipY =
                    // -30, so it moves to 24 + 30 + 4 = 58 for a 30-high button.
                    if (tooltipY < 48.dp.toPx()) {
                        tooltipY =
                            y + button[0].height + TooltipAnchorPadding.toPx()
                    }
                    // zIndex 2 draws the tooltip over the button, which has zIndex 1, wherever the
                    // two overlap.
                    placeables[0].place(
                        x = (x - placeables[0].width / 2).toInt(),
                        y = tooltipY.toInt(),
                        zIndex = 2f
                    )
                }
            }
        }
    }
}
