/*
 * Extension helpers that parse hex colour strings onto TextView and TickerView text or hint
 * colours, doing nothing when the view or colour is null and printing the stack trace when parsing
 * fails. The auto max-lines listener recomputes maxLines on every global layout pass as the view
 * height divided by one line's height. Register returns the listener instance, and that same
 * instance must be passed to unregister to detach it.
 */
package com.valnolio.inthegametv.utils

import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.TextView
import com.valnolio.inthegametv.utils.ticker.TickerView

object TextViewUtils {
    fun TextView?.setTextHexColor(color: String?) {
        if (color != null && this != null) {
            try {
                // Color.parseColor throws for strings it cannot read; the catch leaves the current
                // colour unchanged.
                setTextColor(Color.parseColor(color))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun TickerView?.setTextHexColor(color: String?) {
        if (color != null && this != null) {
            try {
                setTextColor(Color.parseColor(color))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun TextView?.setTextHintHexColor(color: String?) {
        if (color != null && this != null) {
            try {
                this.setHintTextColor(Color.parseColor(color))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Register the listener and get the reference for cleanup
    fun TextView.registerAutoMaxLinesListener(): OnGlobalLayoutListener {
        val listener = this.globalTextViewLayoutListener()
        this.viewTreeObserver?.addOnGlobalLayoutListener(listener)
        return listener
    }

    // Remove the listener when not needed
    fun TextView.unregisterAutoMaxLinesListener(listener: OnGlobalLayoutListener) {
            viewTreeObserver?.removeOnGlobalLayoutListener(listener)
    }

    private fun TextView.globalTextViewLayoutListener(): OnGlobalLayoutListener {
        return OnGlobalLayoutListener {
            val height = this?.let {
                // From API 28 the height comes from the bounds of the first line, otherwise from
                // lineHeight.
                val lineHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val bounds = Rect()
                    it.getLineBounds(0, bounds)
                    bounds.bottom - bounds.top
                } else {
                    it.lineHeight
                }
                // Integer division with zero guarded as 1, e.g. height 200 and line height 48 give
                // 4 lines.
                it.height / if (lineHeight == 0) 1 else lineHeight
            }
            if (height != null) {
                this?.maxLines = height
            }
        }
    }
}
