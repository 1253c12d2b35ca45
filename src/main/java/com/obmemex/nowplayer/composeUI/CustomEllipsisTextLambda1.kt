/*
 * Runs the measuring pass of the ellipsizing text: a Text is laid out with TextOverflow.Ellipsis
 * and the given maxLines, and its TextLayoutResult is written into the caller's MutableState.
 * CustomEllipsisTextMeasure builds CustomEllipsisTextLambda1 and invokes it at once. The state is
 * filled only after layout, so a later pass can read the result.
 */
package com.obmemex.nowplayer.composeUI

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

internal class CustomEllipsisTextLambda1(private val layoutText: String,
    private val color: Color,
    private val textAlign: TextAlign?,
    private val lineHeight: TextUnit,
    private val maxLines: Int,
    private val style: TextStyle,
    private val textLayoutResultState: MutableState<TextLayoutResult?>
 ) {

    @Composable
    operator fun invoke() {
        // Remembered with no keys, so the lambda built in the first composition, and the state
        // object it captured then, is kept across recompositions; each layout overwrites the state
        // value.
        val onTextLayout = remember { { it: TextLayoutResult -> textLayoutResultState.value = it } }
        Text(
            text = layoutText,
            modifier = Modifier,
            color = color,
            textAlign = textAlign,
            lineHeight = lineHeight,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style
        )
    }
}

/**
 * The measuring pass of CustomEllipsisText.
 */
@Composable
internal fun CustomEllipsisTextMeasure(layoutText: String, color: Color, textAlign: TextAlign?, lineHeight: TextUnit,
    maxLines: Int, style: TextStyle, textLayoutResultState: MutableState<TextLayoutResult?>) =
    CustomEllipsisTextLambda1(layoutText, color, textAlign, lineHeight, maxLines, style, textLayoutResultState)()
