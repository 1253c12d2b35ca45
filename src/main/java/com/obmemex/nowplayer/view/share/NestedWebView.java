/*
 * Feeds the WebView's vertical touch scrolling through the nested scrolling protocol, so a
 * scrolling parent can take part of each drag before and after the page scrolls. onTouchEvent
 * works on a copy of each event, shifted by how far the view has moved in the window during the
 * gesture, and hands that copy to the WebView. Every protocol call goes to one
 * NestedScrollingChildHelper.
 */
package com.obmemex.nowplayer.view.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild3;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * WebView that takes part in nested scrolling, so a CoordinatorLayout's app bar collapses and
 * expands as the page scrolls.
 */
public class NestedWebView extends WebView implements NestedScrollingChild3 {
    /**
     * Output arrays reused for the helper: the view's shift in the window and the distance the
     * parent consumed, with index 1 holding y.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    /**
     * Finger y of the previous event, kept in the view's current coordinates.
     */
    private int lastY;
    /**
     * Total shift of the view in the window since the last down, added back to each event so the
     * WebView sees a steady touch track.
     */
    private int nestedOffsetY;
    private final NestedScrollingChildHelper childHelper = new NestedScrollingChildHelper(this);

    public NestedWebView(Context context) {
        this(context, null);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MotionEvent event = MotionEvent.obtain(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) nestedOffsetY = 0;
        int eventY = (int) ev.getY();
        event.offsetLocation(0, nestedOffsetY);
        boolean handled;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, so the content should scroll down.
                int deltaY = lastY - eventY;
                // The parent may take part first. Of a 40 px drag it might take 30, leaving 10 for
                // the page, and the shift this causes in the window is applied to the event and
                // added to nestedOffsetY.
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    event.offsetLocation(0, -scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                // Stores the finger position in the view's coordinates after any move, so the next
                // delta does not count the move again.
                lastY = eventY - scrollOffset[1];
                int oldY = getScrollY();
                // Clamped only at the top. From scrollY 5, a delta of -20 gives 0, so dyConsumed
                // is -5 and the remaining -15 goes to the parent as unconsumed.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                handled = super.onTouchEvent(event);
                if (dispatchNestedScroll(0, dyConsumed, 0, deltaY - dyConsumed, scrollOffset)) {
                    event.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                    lastY -= scrollOffset[1];
                }
                break;
            case MotionEvent.ACTION_DOWN:
                handled = super.onTouchEvent(event);
                lastY = eventY;
                // Vertical axis only; the parent decides here whether to take part in this
                // gesture.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            // Up, cancel and every other action end the nested scroll.
            default:
                handled = super.onTouchEvent(event);
                stopNestedScroll();
                break;
        }
        // The copy from obtain goes back to the pool, while ev stays with the caller.
        event.recycle();
        return handled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Field initializers run after the superclass constructor, so a call made during that
        // constructor would find childHelper still null.
        if (childHelper != null) childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    /**
     * From here on, each protocol method only forwards to the helper.
     */
    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return childHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public void stopNestedScroll(int type) {
        childHelper.stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return childHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public void dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
