// Stand-in for Handmark PullToRefresh PullToRefreshBase (not served): wraps the refreshable view; refresh() stands for the pull gesture.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView label;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private final LoadingLabels labels = new LoadingLabels();

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        label.setVisibility(GONE);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return labels;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Does what a completed pull gesture does: shows the refreshing label and calls the listener. */
    public final void setRefreshing() {
        refreshing = true;
        label.setText(labels.refreshing);
        label.setVisibility(VISIBLE);
        if (onRefreshListener != null) onRefreshListener.onRefresh(this);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        label.setText(labels.pull);
        label.setVisibility(GONE);
    }

    private static class LoadingLabels implements ILoadingLayout {
        CharSequence pull, refreshing, release;

        public void setPullLabel(CharSequence pullLabel) { pull = pullLabel; }

        public void setRefreshingLabel(CharSequence refreshingLabel) { refreshing = refreshingLabel; }

        /**
         * The release label is stored but never shown, because no pull gesture ever passes the
         * release point here; the library shows it at that point.
         */
        public void setReleaseLabel(CharSequence releaseLabel) { release = releaseLabel; }
    }
}
