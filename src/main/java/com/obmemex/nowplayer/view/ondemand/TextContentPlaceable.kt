/*
 * Draws a caption in one of three forms: not ellipsized, a plain text cut to maxLines; ellipsized
 * and collapsed, the same cut text inside a clickable box; ellipsized and expanded, the full text
 * with a collapse icon. Both flags come from the caller and are only read here, so any change of
 * form comes from outside through them.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.obmemex.nowplayer.composeUI.kid_gray
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.npxTypography
import com.obmemex.nowplayer.composeUI.vod_meta_light_gray

// Caption text that only becomes clickable once it is ellipsized; the expanded form shows a collapse icon.
class TextContentPlaceable(
    private val onContentClick: () -> Unit,
    private val modifier: Modifier,
    private val isEllipsized: MutableState<Boolean>,
    private val expanded: Boolean,
    private val text: String,
    private val maxLines: Int
) {
    /**
     * Declared as an operator so an instance is called like a composable function, for example
     * placeable().
     */
    @Composable
    operator fun invoke() {
        // Reading the MutableState value inside composition makes this recompose whenever the
        // holder flips it, which is what switches between the forms.
        if (isEllipsized.value) {
            // Only this branch wraps the text in a clickable box, so taps reach onContentClick
            // only once ellipsized; clearing semantics hides the whole subtree from accessibility.
            Box(
                modifier = Modifier
                    .clearAndSetSemantics { }
                    .wrapContentSize()
                    .clickable(onClick = onContentClick)
            ) {
                // A true expanded shows every line, and false keeps the maxLines cut.
                if (expanded) {
                    Box(modifier = modifier.clearAndSetSemantics { }) {
                        // With an unbounded maxLines the Ellipsis overflow has nothing to cut; the
                        // end padding keeps the text away from the icon aligned at the bottom end.
                        Text(
                            text = text,
                            modifier = Modifier.padding(end = 12.dp),
                            color = vod_meta_light_gray,
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = Integer.MAX_VALUE,
                            style = npxTypography.caption
                        )
                        // The icon overlays the Box's bottom end rather than following the text,
                        // so it sits beside the last line.
                        Icon(
                            modifier = Modifier
                                .size(14.dp)
                                .align(Alignment.BottomEnd),
                            imageVector = Icons.Filled.ExpandLess,
                            contentDescription = "",
                            tint = npxColor.onPrimary
                        )
                    }
                } else {
                    // Collapsed: maxLines, for example 2, cuts the text and ends it with an
                    // ellipsis.
                    Box(modifier = modifier.clearAndSetSemantics { }) {
                        Text(
                            text = text,
                            color = kid_gray,
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = maxLines,
                            style = npxTypography.caption
                        )
                    }
                }
            }
        } else {
            // Looks the same as the collapsed form, but it has no clickable wrapper, so
            // onContentClick is never called.
            Box(modifier = modifier.clearAndSetSemantics { }) {
                Text(
                    text = text,
                    color = kid_gray,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxLines,
                    style = npxTypography.caption
                )
            }
        }
    }
}
