/*
 * A bar laid beside a ListView that jumps the list to the row matching the finger's height on the
 * bar and shows a text label for that row. init must run first. It records the list and the
 * Scrollable that maps a row to a label and to the position to select. It also builds an optional
 * handle strip and an invisible indicator. onTouchEvent drives scrollTo and moveTo during a drag.
 * The list's scroll callbacks, forwarded to onScroll and onScrollStateChanged, move the handle
 * when the list scrolls on its own and hide the label once scrolling stops. isScrolling keeps
 * these two sources from moving the handle at once.
 */
package com.obmemex.nowplayer.helper.quickscroller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.helper.util.AppUtil;

/**
 * Fast-scroll bar beside a ListView: dragging along the bar jumps the list, and an indicator
 * shows the adapter's label (Scrollable) for the row reached.
 */
public class QuickScroll extends RelativeLayout {
    /**
     * Popup types centre the indicator; indicator types put it beside the handle or at the right
     * edge and slide it with the finger; the _WITH_HANDLE types also add the handle strip.
     */
    public static final int TYPE_POPUP = 0;
    public static final int TYPE_INDICATOR = 1;
    public static final int TYPE_POPUP_WITH_HANDLE = 2;
    public static final int TYPE_INDICATOR_WITH_HANDLE = 3;
    /**
     * STYLE_HOLO fills the handle and indicator with blue; any other style value falls back to
     * grey.
     */
    public static final int STYLE_NONE = 0;
    public static final int STYLE_HOLO = 1;

    private ListView listView;
    private Scrollable scrollable;
    private int type;
    /**
     * True from a touch down until its up or cancel; while set, onScroll leaves the handle to the
     * finger.
     */
    private boolean isScrolling = false;
    private View handle;
    private TextView indicator;

    public QuickScroll(Context context) {
        super(context);
    }

    public QuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(int type, ListView list, Scrollable scrollable, int style) {
        this.type = type;
        this.listView = list;
        this.scrollable = scrollable;
        // Clears the views of an earlier call so that calling init again does not stack them.
        removeAllViews();
        if (type == TYPE_POPUP_WITH_HANDLE || type == TYPE_INDICATOR_WITH_HANDLE) {
            handle = new View(getContext());
            handle.setId(View.generateViewId());
            handle.setBackgroundColor(style == STYLE_HOLO ? Color.parseColor("#33B5E5") : Color.GRAY);
            // The handle is a 6 by 40 dp strip on the right edge.
            LayoutParams lp = new LayoutParams(AppUtil.dp(6), AppUtil.dp(40));
            lp.addRule(ALIGN_PARENT_RIGHT);
            addView(handle, lp);
        }
        indicator = new TextView(getContext());
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextColor(Color.WHITE);
        indicator.setBackgroundColor(style == STYLE_HOLO ? Color.parseColor("#AA33B5E5") : Color.DKGRAY);
        indicator.setVisibility(INVISIBLE);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Popup types centre the label; otherwise it sits left of the handle, or at the right edge
        // when there is no handle.
        if (type == TYPE_POPUP || type == TYPE_POPUP_WITH_HANDLE) lp.addRule(CENTER_IN_PARENT);
        else if (handle != null) lp.addRule(LEFT_OF, handle.getId());
        else lp.addRule(ALIGN_PARENT_RIGHT);
        addView(indicator, lp);
    }

    /**
     * The TV guide's look: a round orange label that follows the finger, beside the handle.
     */
    public void initTvGuidePopup() {
        // Does nothing before init, since init creates the indicator.
        if (indicator == null) return;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F5821F"));
        bg.setCornerRadius(AppUtil.dp(4));
        indicator.setBackground(bg);
        indicator.setPadding(AppUtil.dp(12), AppUtil.dp(6), AppUtil.dp(12), AppUtil.dp(6));
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        // Adds right alignment to the rules init set, so this must follow init; the margin keeps
        // the label off the edge.
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.rightMargin = AppUtil.dp(16);
        indicator.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no list, adapter or rows there is nothing to jump to, so the touch is not taken.
        if (listView == null || listView.getAdapter() == null || listView.getAdapter().getCount() == 0) return false;
        // a touch away from the handle's edge reaches the list below
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && handle != null && event.getX() < handle.getLeft() - AppUtil.dp(16)) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and each move both jump the list, so a plain tap on the bar also scrolls.
                isScrolling = true;
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isScrolling = false;
                // Lifting or cancelling hides the label at once; the handle stays where it was.
                indicator.setVisibility(INVISIBLE);
                return true;
        }
        // Other actions, such as a second pointer, are not consumed.
        return false;
    }

    private void scrollTo(float y) {
        int count = listView.getAdapter().getCount();
        // A height of at least 1 prevents division by zero before layout.
        int height = Math.max(getHeight(), 1);
        // Maps the touch height proportionally to a row and clamps it. Example: 300 rows, a 600 px
        // bar, and a touch at y=150 give 150/600*300 = row 75. A touch below the bar gives row
        // 299; one above it gives row 0.
        int row = Math.max(0, Math.min(count - 1, (int) (y / height * count)));
        // The Scrollable decides the list position actually selected for the row; the group
        // argument is always 0 here.
        listView.setSelection(scrollable.getScrollPosition(row, 0));
        indicator.setText(scrollable.getIndicatorForPosition(row, 0));
        indicator.setVisibility(VISIBLE);
        moveTo(y);
    }

    private void moveTo(float y) {
        // Centres the handle on y and keeps it inside the bar. Example: with a 600 px bar and a 40
        // px handle, y=10 gives -10, clamped to 0; y=590 gives 570, clamped to 560.
        if (handle != null) handle.setTranslationY(Math.max(0, Math.min(getHeight() - handle.getHeight(), y - handle.getHeight() / 2f)));
        // Only indicator types make the label follow the finger; popup types leave it centred.
        if (type == TYPE_INDICATOR || type == TYPE_INDICATOR_WITH_HANDLE)
            indicator.setTranslationY(Math.max(0, Math.min(getHeight() - indicator.getHeight(), y - indicator.getHeight() / 2f)));
    }

    /**
     * Called from the list's OnScrollListener: keeps the handle where the list is.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skipped during a drag, because the finger places the handle, and when every row fits on
        // screen; that check also keeps the divisor below above zero.
        if (isScrolling || totalItemCount <= visibleItemCount || totalItemCount == 0) return;
        // Maps the first visible row to a height on the bar. Example: 100 rows, 10 visible, first
        // row 45, and a 600 px bar give 600*45/90 = 300, the middle.
        moveTo((float) getHeight() * firstVisibleItem / (totalItemCount - visibleItemCount));
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Hides the label once the list settles, unless a drag is still holding it; the null check
        // covers calls before init.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isScrolling && indicator != null)
            indicator.setVisibility(INVISIBLE);
    }
}
