/*
 * Seek bar that emulates a disabled state itself instead of passing it to the base view. Disabling
 * saves and hides the thumb, swallows every touch with a listener and removes the view from
 * accessibility, and enabling reverses those steps. isEnabled reports the tracked flag. Stored
 * text becomes the state description whenever the view gains accessibility focus.
 */
package com.obmemex.nowplayer.view.share

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.view.ViewCompat

class CustomSeekBar : AppCompatSeekBar {

    /**
     * Tracked enabled flag; it starts true, so a first setEnabled(true) changes nothing.
     */
    var mEnabled = true
    // Thumb saved while disabled, restored when enabled again
    var mDisabledThumb: Drawable? = null
    var seekBarThumb: Drawable? = null
    var storedAccessibilityValue: String? = null


    /**
     * A null context throws at the !! before the base constructor runs.
     */
    constructor(context: Context?): super(context!!)

    constructor(context: Context?, attrs: AttributeSet?): super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int): super(context!!, attrs, defStyle)

    override fun setThumb(thumb: Drawable?) {
        super.setThumb(thumb)
        seekBarThumb = thumb
    }

    override fun setEnabled(enabled: Boolean) {
        // Only a real change swaps the thumb, so disabling twice cannot overwrite the saved thumb
        // with null.
        if (enabled != mEnabled) {
            if (enabled) {
                super.setThumb(mDisabledThumb)
                setOnTouchListener(null)
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            } else {
                mDisabledThumb = thumb
                super.setThumb(null)
                setOnTouchListener { _, _ -> true }
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
        }
        mEnabled = enabled
    }

    override fun isEnabled(): Boolean {
        return mEnabled
    }

    /**
     * Set Accessibility Value
     * @param accessibilityValue: String text for accessibility
     */
    fun setAccessibilityValue(accessibilityValue: String?) {
        storedAccessibilityValue = accessibilityValue
    }

    override fun onPopulateAccessibilityEvent(event: AccessibilityEvent) {
        super.onPopulateAccessibilityEvent(event)
        when (event.eventType) {
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED -> {
                // A null stored value leaves any earlier state description in place.
                storedAccessibilityValue?.let { ViewCompat.setStateDescription(this, it) }
            }
        }
    }
}
