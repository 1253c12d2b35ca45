/*
 * Reserves a strip after each item in getItemOffsets and paints the divider drawable into that
 * same strip in onDraw, below the item when orientation is VERTICAL and to its right otherwise.
 * dividerSize sets the strip's thickness for both methods, and skip lets a subclass drop the strip
 * and the line for chosen adapter positions.
 */
package com.obmemex.nowplayer.helper.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line after every item: under it for VERTICAL (1) lists, right of it for HORIZONTAL (0). The
 * line is the theme's list divider, or of the given thickness (px) and colour.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    protected Drawable mDivider;
    protected int orientation;
    /**
     * A negative value means the thickness comes from the drawable in dividerSize; only the sized
     * constructors set zero or more.
     */
    private int size = -1;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        // When the theme has no listDivider, a plain ColorDrawable is used, so mDivider is never
        // null after this constructor.
        if (mDivider == null) mDivider = new ColorDrawable(0x1F000000);
        this.orientation = orientation;
    }

    public DividerItemDecoration(Context context, int orientation, int size) {
        // Chaining keeps the theme divider and overrides only its thickness.
        this(context, orientation);
        this.size = size;
    }

    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        // This constructor does not read the theme; size may still be negative, in which case
        // dividerSize falls back to the ColorDrawable's intrinsic size.
        this.orientation = orientation;
        this.size = size;
        mDivider = new ColorDrawable(color);
    }

    protected int dividerSize() {
        if (size >= 0) return size;
        // The floor of 1 matters for a ColorDrawable, whose intrinsic width and height are -1:
        // with size -1 the line is 1 px thick, not absent.
        return orientation == VERTICAL ? Math.max(mDivider.getIntrinsicHeight(), 1) : Math.max(mDivider.getIntrinsicWidth(), 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Uses the same skip test as getItemOffsets, so no line is drawn where no space was
            // reserved.
            if (skip(parent.getChildAdapterPosition(child), parent)) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                // The line starts below the bottom margin, at the top of the gap getItemOffsets
                // added, and spans only the child's own width.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(child.getLeft(), top, child.getRight(), top + dividerSize());
            } else {
                // Same as the vertical case on the other axis: the line starts right of the right
                // margin and spans the child's height.
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, child.getTop(), left + dividerSize(), child.getBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (skip(parent.getChildAdapterPosition(view), parent)) {
            // outRect may carry earlier values, so a skipped item is reset to zero explicitly.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, dividerSize());
        } else {
            outRect.set(0, 0, dividerSize(), 0);
        }
    }

    /**
     * Whether the item at this adapter position gets no line; none is skipped here.
     */
    protected boolean skip(int position, RecyclerView parent) {
        return false;
    }
}
