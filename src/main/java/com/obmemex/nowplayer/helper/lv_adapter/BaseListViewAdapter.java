package com.obmemex.nowplayer.helper.lv_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Base of the ListView adapters: every row is a FrameLayout root that the subclass fills once
 * (getRootView) and rebinds through the row's tag.
 */
public abstract class BaseListViewAdapter extends BaseAdapter {
    protected Context context;

    public BaseListViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns convertView when given, else a new empty row root.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) return convertView;
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    protected ViewGroup getRootView(View convertView) {
        return (ViewGroup) convertView;
    }

    public abstract int getViewItemHeight(int position);

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
