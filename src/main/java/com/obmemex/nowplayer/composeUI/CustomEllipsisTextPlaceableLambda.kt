/*
 * Draws the visible text from the TextLayoutResult recorded by the measuring pass. When that
 * layout used exactly maxLines lines and ellipsized the last one, the shown string is a cut of
 * text followed by ellipsisText and append; otherwise layoutText is shown unchanged.
 * CustomEllipsisTextVisible builds CustomEllipsisTextPlaceableLambda and invokes it once, so
 * callers need a layout result first.
 */
package com.obmemex.nowplayer.composeUI

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit

internal class CustomEllipsisTextPlaceableLambda(
    private val constraints: Constraints,
    private val layoutText: String,
    private val textLayoutResult: TextLayoutResult,
    private val color: Color,
    private val textAlign: TextAlign?,
    private val lineHeight: TextUnit,
    private val maxLines: Int,
    private val style: TextStyle,
    private val append: String,
    private val text: String
 ) {

    @Composable
    operator fun invoke() {
        // maxWidth serves only as a remember key, so a change in the width constraint recomputes
        // the shown text.
        val maxWidth = constraints.maxWidth

        // When the last line is cut off, shorten the visible text so the ellipsis and the appended text fit
        val displayText = remember(layoutText, textLayoutResult, maxWidth) {
            var shownText = layoutText
            // Both checks are needed: a lineCount below maxLines means all text fit, and
            // isLineEllipsized on index maxLines - 1 tells whether the final allowed line lost
            // text.
            if (maxLines == textLayoutResult.lineCount
                && textLayoutResult.isLineEllipsized(maxLines - 1)
            ) {
                // The cut point is the visible end of the last line minus 4 and minus
                // append.length, floored at 0; for example, a visible end of 40 with a 6-character
                // append keeps text[0, 30).
                val s = text.substring(
                    0,
                    (textLayoutResult.getLineEnd(textLayoutResult.lineCount - 1, true) - 4 - append.length).coerceAtLeast(0)
                )
                shownText = s + ellipsisText + append
            }
            shownText
        }
        Text(
            text = displayText,
            color = color, textAlign = textAlign, lineHeight = lineHeight,
            maxLines = maxLines, style = style,
        )
    }
}

/**
 * The visible pass of CustomEllipsisText.
 */
@Composable
internal fun CustomEllipsisTextVisible(constraints: Constraints, layoutText: String, textLayoutResult: TextLayoutResult,
    color: Color, textAlign: TextAlign?, lineHeight: TextUnit, maxLines: Int, style: TextStyle, append: String, text: String) =
    CustomEllipsisTextPlaceableLambda(constraints, layoutText, textLayoutResult, color, textAlign, lineHeight, maxLines, style, append, text)()
