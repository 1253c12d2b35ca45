/*
 * Small shared helpers for views and resources: converting dp to pixels, parsing URIs and hex
 * colors without throwing, scaling a color's alpha, detecting portrait mode and reporting a
 * touch-driven pressed state.
 */
package com.valnolio.inthegametv.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

fun String?.asUri(): Uri? {
    return try {
        Uri.parse(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * Multiplies by the display density and rounds, e.g. 10 dp at density 1.5 gives 15 px; with no
 * context the value is returned unchanged.
 */
fun Int.dpToPixel(context: Context?): Int {
    if (context == null) {
        return this
    }
    val metrics = context.applicationContext.resources.displayMetrics
    return (this * metrics.density).roundToInt()
}

fun Double.dpToPixel(context: Context?): Int {
    if (context == null) return this.roundToInt()
    val metrics = context.applicationContext.resources.displayMetrics
    return (this.toFloat() * metrics.density).roundToInt()
}

fun Context.isPortrait(): Boolean {
    // Reports false on a TV even when the configuration says portrait.
    return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && !DeviceUtils.isTV(this)
}

fun adjustAlpha(color: Int, factor: Float): Int {
    // Only the alpha channel is scaled; e.g. alpha 255 with factor 0.5 gives 127.5, rounded to
    // 128.
    val alpha = (Color.alpha(color) * factor).roundToInt()
    val red: Int = Color.red(color)
    val green: Int = Color.green(color)
    val blue: Int = Color.blue(color)
    return Color.argb(alpha, red, green, blue)
}

fun String?.parseHexColorSafely(): Int? {
    return try {
        if (this == null) return null
        Color.parseColor(this.trim())
    } catch (e: Exception) {
        null
    }
}

fun View.setupPressedListener(onPressedChanged: (View, Boolean) -> Unit) {
    setOnTouchListener { v, event ->
        if (v.isFocusable) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    onPressedChanged(v, true)
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    onPressedChanged(v, false)
                }

                MotionEvent.ACTION_MOVE -> {
                    val x = event.rawX.roundToInt()
                    val y = event.rawY.roundToInt()
                    // Raw screen coordinates are compared with the view's on-screen bounds, so the
                    // pressed state turns off when the finger slides outside the view.
                    onPressedChanged(v, isViewContains(x, y))
                }
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return@setOnTouchListener false
    }
}

fun View.isViewContains(rx: Int, ry: Int): Boolean {
    val location = IntArray(2)
    getLocationOnScreen(location)
    val x = location[0]
    val y = location[1]
    val w = width
    val h = height
    return !(rx < x || rx > x + w || ry < y || ry > y + h)
}
