/*
 * Accessibility delegate for a SeekBar that moves its progress by one twentieth of the max on
 * scroll-forward and scroll-backward actions. Every action, including these two, is still passed
 * to the default handler.
 */
package com.obmemex.nowplayer.player

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.SeekBar

/**
 * Moves a seek bar by a twentieth of its range on accessibility scroll actions.
 */
class SeekBarAccessibilityDelegate : View.AccessibilityDelegate() {
    override fun performAccessibilityAction(
        host: View,
        action: Int,
        args: Bundle?
    ): Boolean {
        if (host is SeekBar) {
            if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD.id) {
                // Integer division sets the step: a max of 100 moves by 5, while a max below 20
                // gives a step of 0 and no movement.
                host.setProgress(host.progress + host.max / 20, false)
            } else if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD.id) {
                host.setProgress(host.progress - host.max / 20, false)
            }
        }
        // The base handler runs for every action, and its result is returned.
        return super.performAccessibilityAction(host, action, args)
    }
}
