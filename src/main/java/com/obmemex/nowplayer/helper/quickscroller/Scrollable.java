package com.obmemex.nowplayer.helper.quickscroller;

/**
 * An adapter that QuickScroll can jump through: the text shown for a row and the row to jump to.
 */
public interface Scrollable {
    String getIndicatorForPosition(final int childposition, final int groupposition);

    int getScrollPosition(final int childposition, final int groupposition);
}
