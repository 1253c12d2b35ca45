package com.obmemex.nowplayer.helper.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.tabs.TabLayout;

/**
 * Screen-reader helpers: what a view announces, announcements, and accessibility focus.
 */
public class AccessibilityUtil {

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    /**
     * A view with isAccessible reads description (when given); otherwise the screen reader skips it.
     */
    public static void setAccessibilityNature(View view, boolean isAccessible, CharSequence description) {
        if (view == null) return;
        if (isAccessible) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            if (description != null) view.setContentDescription(description);
        } else {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * Sends an event of eventType (e.g. an announcement of text) when a screen reader runs.
     */
    public static void setAccessibilityEvent(Context context, int eventType, CharSequence text) {
        if (!isAccessibilityEnabled(context)) return;
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        if (text != null) event.getText().add(text);
        am.sendAccessibilityEvent(event);
    }

    /**
     * True when no screen reader runs, else only for the view holding the accessibility focus, so
     * a click reached through the reader counts once.
     */
    public static boolean hasAccessibilityFocus(Context context, View view) {
        return !isAccessibilityEnabled(context) || view.isAccessibilityFocused();
    }

    /**
     * Moves the screen reader's focus to target once root is laid out.
     */
    public static void setAccessibilityFocus(View root, View target) {
        if (root == null || target == null) return;
        root.post(() -> {
            target.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            target.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        });
    }

    /**
     * The tab strip itself is skipped, so the reader goes from tab to tab.
     */
    public static void disableTabLayoutAccessibility(TabLayout tabLayout) {
        if (tabLayout == null) return;
        tabLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        if (tabLayout.getChildCount() > 0 && tabLayout.getChildAt(0) instanceof ViewGroup) {
            tabLayout.getChildAt(0).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }
}
