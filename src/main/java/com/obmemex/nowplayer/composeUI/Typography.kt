/*
 * Defines the app's fonts and text styles: two font families built from bundled font resources, a
 * header style, and two Material Typography sets whose sizes are given in dp through textDp. The
 * styles are @Composable getters because textDp reads LocalDensity.current, so each read builds
 * new TextStyle or Typography objects for the current density and font scale. npxTypography fills
 * every Material slot, while montserratTypography fills only some.
 */
package com.obmemex.nowplayer.composeUI

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

import com.obmemex.nowplayer.R

/**
 * Each Font pairs a resource with a weight, and FontFamily chooses among its fonts by the
 * fontWeight that a TextStyle requests.
 */
private val regular = Font(R.font.roboto_regular, FontWeight.Normal)
private val bold = Font(R.font.roboto_bold, FontWeight.Bold)


val npxFontFamily = FontFamily(regular, bold)
/**
 * Treats an Int as a dp size and returns the sp value that renders at that many dp, so these sizes
 * do not follow the user's font scale; reading LocalDensity limits it to composition.
 */
val Int.textDp: TextUnit
    @Composable get() = textDp(LocalDensity.current)

/**
 * Density.toSp divides by fontScale: with a fontScale of 1.5, 16 becomes about 10.67 sp, which is
 * drawn at 16 dp on screen.
 */
private fun Int.textDp(density: Density): TextUnit =
    with(density) { Dp(this@textDp.toFloat()).toSp() }

val headerTextStyle: TextStyle
    /**
     * Opaque white in ARGB, at 16 dp with weight W400, the same weight as Normal.
     */
    @Composable get() = TextStyle(
        color = Color(0xFFFFFFFF),
        fontSize = 16.textDp,
        fontWeight = FontWeight.W400,
        fontFamily = npxFontFamily
    )

/**
 * W500 and W600 match neither declared weight of npxFontFamily exactly, so the platform's font
 * matching decides which file draws them; only caption sets lineHeight, at 1.25 times its size,
 * which is 15 dp for 12 dp text.
 */
val npxTypography: Typography
    @Composable get() = Typography(
        defaultFontFamily = npxFontFamily,
        h1 = TextStyle(
            fontSize = 13.textDp,
            fontWeight = FontWeight.Normal,
            fontFamily = npxFontFamily
        ),
        h2 = TextStyle(
            fontSize = 60.textDp,
            fontWeight = FontWeight.W400,
            fontFamily = npxFontFamily
        ),
        h3 = TextStyle(
            fontSize = 48.textDp,
            fontWeight = FontWeight.W600,
            fontFamily = npxFontFamily
        ),
        h4 = TextStyle(
            fontSize = 34.textDp,
            fontWeight = FontWeight.W600,
            fontFamily = npxFontFamily
        ),
        h5 = TextStyle(
            fontSize = 24.textDp,
            fontWeight = FontWeight.W600,
            fontFamily = npxFontFamily
        ),
        h6 = TextStyle(
            fontSize = 20.textDp,
            fontWeight = FontWeight.W400,
            fontFamily = npxFontFamily
        ),
        subtitle1 = TextStyle(
            fontSize = 16.textDp,
            fontWeight = FontWeight.W500,
            fontFamily = npxFontFamily
        ),
        subtitle2 = TextStyle(
            fontSize = 14.textDp,
            fontWeight = FontWeight.W600,
            fontFamily = npxFontFamily
        ),
        body1 = TextStyle(
            fontSize = 16.textDp,
            fontWeight = FontWeight.W600,
            fontFamily = npxFontFamily
        ),
        body2 = TextStyle(
            fontSize = 14.textDp,
            fontWeight = FontWeight.W400,
            fontFamily = npxFontFamily
        ),
        button = TextStyle(
            fontSize = 14.textDp,
            fontWeight = FontWeight.W600,
            fontFamily = npxFontFamily
        ),
        caption = TextStyle(
            fontSize = 12.textDp,
            fontWeight = FontWeight.W500,
            fontFamily = npxFontFamily,
            lineHeight = 12.textDp * 1.25f
        ),
        overline = TextStyle(
            fontSize = 12.textDp,
            fontWeight = FontWeight.W400,
            fontFamily = npxFontFamily
        ),
    )

/**
 * The entries register Normal, Medium, SemiBold and Bold, the weights that montserratTypography
 * requests; W500 is the same weight as Medium.
 */
private val montserrat_regular = Font(R.font.montserrat_regular, FontWeight.Normal)
private val montserrat_medium = Font(R.font.montserrat_regular, FontWeight.Medium)
private val montserrat_semi_bold = Font(R.font.montserrat_semi_bold, FontWeight.SemiBold)
private val montserrat_bold = Font(R.font.montserrat_bold, FontWeight.Bold)
val montserratFontFamily = FontFamily(montserrat_regular, montserrat_medium, montserrat_semi_bold, montserrat_bold)

val montserratTypography: Typography
    /**
     * Only h2 to h6, subtitle1, subtitle2 and caption are set here. h1, body1, body2, button and
     * overline keep the Material default sizes and weights, and defaultFontFamily gives them
     * montserratFontFamily.
     */
    @Composable get() = Typography(
        defaultFontFamily = montserratFontFamily,
        h2 = TextStyle(
            fontSize = 24.textDp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = montserratFontFamily
        ),
        h3 = TextStyle(
            fontSize = 20.textDp,
            fontWeight = FontWeight.W500,
            fontFamily = montserratFontFamily
        ),
        h4 = TextStyle(
            fontSize = 17.textDp,
            fontWeight = FontWeight.Medium,
            fontFamily = montserratFontFamily
        ),
        h5 = TextStyle(
            fontSize = 16.textDp,
            fontWeight = FontWeight.Medium,
            fontFamily = montserratFontFamily
        ),
        h6 = TextStyle(
            fontSize = 14.textDp,
            fontWeight = FontWeight.W500,
            fontFamily = montserratFontFamily
        ),
        subtitle1 = TextStyle(
            fontSize = 14.textDp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = montserratFontFamily
        ),
        subtitle2 = TextStyle(
            fontSize = 14.textDp,
            fontWeight = FontWeight.W400,
            fontFamily = montserratFontFamily
        ),
        caption = TextStyle(
            fontSize = 12.textDp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = montserratFontFamily
        )
    )
