/*
 * Holds shared Compose styling values: a dark Material palette built from the theme grey and the
 * orange highlight, standalone colours and sizes, a transition duration, and two fixed colours
 * exposed as extension properties on Colors.
 */
package com.obmemex.nowplayer.composeUI

import androidx.compose.material.Colors
import androidx.compose.material.darkColors
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

const val EXPANSION_TRANSITION_DURATION = 500

val theme_color = Color(0xFF212121)
/**
 * Alpha 0xCC is 204 of 255, which is about 80% opacity over the same grey as theme_color.
 */
val theme_color_80 = Color(0xCC212121)
val bottomSheetShapeBackgroundColor = Color(0xEE252525)
val highlight_color = Color(0xFFF38E26)
val divider_color = Color.LightGray
val white = Color.White
val switch_track_unselected = Color(0xFFA0A0A0)

val topBarHeight = 40.dp
val text_gray = Color(0xFF909090)
val vod_label_light_gray = Color(0xFFE0E0E0)
val vod_meta_gray = Color(0xFFBDBDBD)
val vod_meta_light_gray = Color(0xFFEEEEEE)
val kid_gray = Color(0xFF9E9E9E)
val dimmed_gray = Color(0xFF757575)
val black_85 = Color.Black.copy(alpha = 0.85f)


/**
 * darkColors fills every slot not listed here with its own defaults.
 */
val npxColor = darkColors(
    primary = theme_color,
    secondary = highlight_color,
    background = theme_color,
    surface = theme_color,
    onPrimary = white,
    onSecondary = highlight_color,
    onSurface = white
)

/** Navigation bar background, the app's dark grey (colorPrimary). */
val Colors.navBarcolor: Color get() = Color(0xFF1A1A1A)

/** An unselected cell or chip (tag_gray_2). */
val Colors.cell_active: Color get() = Color(0xFF5A5A5A)
