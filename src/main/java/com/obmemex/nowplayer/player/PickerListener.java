package com.obmemex.nowplayer.player;

import android.widget.NumberPicker;

/**
 * A handler to avoid new value is changed but the state is not stopped <br />
 * In the situation, the value is changed but the final selected position is different from the changed value.
 */
public abstract class PickerListener implements NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener  {

    /**
     * Starts idle, so a value change that arrives without any scroll is reported at once.
     */
    private int scrollState = NumberPicker.OnScrollListener.SCROLL_STATE_IDLE;

    @Override
    public void onScrollStateChange(NumberPicker picker, int scrollState) {
        this.scrollState = scrollState;
        if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
            update(picker);
        }
    }

    /**
     * Changes during touch scroll or fling are ignored. The final value is reported when scrolling
     * returns to idle.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
            update(picker);
        }
    }

    /**
     * Read the settled value from picker; it may be called twice for one settle.
     */
    public abstract void update(NumberPicker picker);

}
