package com.obmemex.nowplayer.view.ondemand

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.composeUI.getMontserratTypography
import com.obmemex.nowplayer.composeUI.npxColor

/**
 * Pill-shaped header button filled with the secondary colour.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun HeaderOrangeButton(
    modifier: Modifier = Modifier,
    height: Dp = 40.dp,
    text: String,
    @DrawableRes iconId: Int? = null,
    onClick: () -> Unit
) {
    // Plain text is wrapped so both overloads render through one layout.
    HeaderOrangeButton(modifier, height, AnnotatedString(text), iconId, onClick)
}

/**
 * Pill-shaped header button filled with the secondary colour.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun HeaderOrangeButton(
    modifier: Modifier = Modifier,
    height: Dp = 40.dp,
    text: AnnotatedString,
    @DrawableRes iconId: Int? = null,
    onClick: () -> Unit
) {
    // Corner radius is half the height, so the ends are fully round. The default 40.dp height
    // gives a 20.dp radius.
    Button(
        onClick = onClick,
        modifier = modifier.height(height),
        colors = ButtonDefaults.buttonColors(
            containerColor = npxColor.secondary,
            contentColor = npxColor.primary
        ),
        shape = RoundedCornerShape(height * 0.5f)
    ) {
        // The icon scales with the button at half its height, 20.dp for the default 40.dp. A null
        // iconId draws no icon.
        iconId?.let {
            Icon(
                modifier = Modifier.size(height * 0.5f),
                painter = painterResource(it),
                tint = npxColor.primary,
                contentDescription = ""
            )
        }
        // The spacer sits outside the null check, so the text keeps a 6.dp leading gap even when
        // no icon is shown.
        Spacer(modifier = Modifier.size(6.dp))
        Text(
            text = text,
            color = npxColor.primary,
            style = getMontserratTypography().h5
        )
    }
}

/**
 * Pill-shaped transparent header button with an outline.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun HeaderOutlinedButton(
    modifier: Modifier = Modifier,
    height: Dp = 40.dp,
    text: String,
    @DrawableRes iconId: Int? = null,
    onClick: () -> Unit
) {
    // Plain text is wrapped so both overloads render through one layout.
    HeaderOutlinedButton(modifier, height, AnnotatedString(text), iconId, onClick)
}

/**
 * Pill-shaped transparent header button with an outline.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun HeaderOutlinedButton(
    modifier: Modifier = Modifier,
    height: Dp = 40.dp,
    text: AnnotatedString,
    @DrawableRes iconId: Int? = null,
    onClick: () -> Unit
) {
    // Same pill geometry as the filled button. Only the colours and the 1.dp onSurface border
    // differ.
    Button(
        onClick = onClick,
        modifier = modifier.height(height),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = Color.Transparent, contentColor = npxColor.onSurface
        ),
        shape = RoundedCornerShape(height * 0.5f),
        border = BorderStroke(1.dp, npxColor.onSurface)
    ) {
        iconId?.let {
            Icon(
                modifier = Modifier.size(height * 0.5f),
                painter = painterResource(it),
                tint = npxColor.primary,
                contentDescription = ""
            )
        }
        // Also placed unconditionally, so the text starts 6.dp in with or without an icon.
        Spacer(modifier = Modifier.size(6.dp))
        Text(
            text = text,
            color = npxColor.onSurface,
            style = getMontserratTypography().h5
        )
    }
}
