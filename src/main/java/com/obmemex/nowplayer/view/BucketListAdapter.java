/*
 * Lays out a flat list as ListView rows that each hold bucketSize elements side by side. The row
 * count, the sublists returned by getItem and getView all derive from the same index ranges of
 * elements. Subclasses only supply the view for one element.
 */
package com.obmemex.nowplayer.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

/**
 * ListView adapter that shows its elements bucketSize to a row, each element's view made by
 * getBucketElement.
 */
public abstract class BucketListAdapter<T> extends BaseAdapter {
    protected final Activity ctx;
    protected final List<T> elements;
    protected final int bucketSize;

    /**
     * The Integer is unboxed here, so a null size throws. A size of zero makes getCount divide by
     * zero.
     */
    public BucketListAdapter(Activity ctx, List<T> elements, Integer bucketSize) {
        this.ctx = ctx;
        this.elements = elements;
        this.bucketSize = bucketSize;
    }

    protected abstract View getBucketElement(int position, T currentElement);

    @Override
    public int getCount() {
        // Rounds the row count up, e.g. 7 elements in rows of 3 give (7+2)/3 = 3 rows.
        return (elements.size() + bucketSize - 1) / bucketSize;
    }

    @Override
    public Object getItem(int position) {
        // Row 2 of that example is elements 6 up to 7, a sublist of just one element.
        return elements.subList(position * bucketSize, Math.min(elements.size(), (position + 1) * bucketSize));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are rebuilt on every call, each element weighted equally in its row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The last row is padded with blank views up to bucketSize, so its elements keep the same
        // width as those in full rows; in the example, row 2 holds element 6 and two blanks.
        for (int i = position * bucketSize; i < (position + 1) * bucketSize; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            if (i < elements.size()) {
                row.addView(getBucketElement(i, elements.get(i)), lp);
            } else {
                row.addView(new View(ctx), lp);
            }
        }
        return row;
    }
}
