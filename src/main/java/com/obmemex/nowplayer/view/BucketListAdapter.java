package com.obmemex.nowplayer.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A list adapter that shows its elements in rows of bucketSize: each row is a horizontal
 * LinearLayout of the views getBucketElement makes for the elements of that row.
 */
public abstract class BucketListAdapter<T> extends BaseAdapter {
	protected final Activity ctx;
	protected final List<T> elements;
	protected final int bucketSize;

	public BucketListAdapter(Activity ctx, List<T> elements, Integer bucketSize) {
		this.ctx = ctx;
		this.elements = elements;
		this.bucketSize = bucketSize;
	}

	protected abstract View getBucketElement(int position, T currentElement);

	@Override
	public int getCount() {
		return elements == null ? 0 : (elements.size() + bucketSize - 1) / bucketSize;
	}

	@Override
	public List<T> getItem(int position) {
		return elements.subList(position * bucketSize, Math.min(elements.size(), (position + 1) * bucketSize));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(ctx);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = position * bucketSize; i < Math.min(elements.size(), (position + 1) * bucketSize); i++) {
			row.addView(getBucketElement(i, elements.get(i)));
		}
		return row;
	}
}
