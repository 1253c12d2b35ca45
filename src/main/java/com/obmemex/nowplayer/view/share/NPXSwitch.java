/*
 * Reports, with each checked change, whether it happened inside a click or touch dispatch on the
 * switch or somewhere else, such as a setChecked call from code. A flag that is set for the length
 * of performClick and onTouchEvent is read by the wrapped change listener.
 */
package com.obmemex.nowplayer.view.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Switch whose listener is told whether a change came from the user (a tap or a drag of the
 * thumb) or from code (setChecked).
 */
public class NPXSwitch extends SwitchCompat {

    public interface OnUserCheckListener {
        void onUserCheckListener(CompoundButton buttonView, boolean isChecked, boolean isFromUser);
    }

    private OnUserCheckListener userCheckListener;
    /**
     * True only while performClick or onTouchEvent is running, so any change made outside them
     * reports false.
     */
    private boolean isFromUser = false;

    public NPXSwitch(Context context) {
        super(context);
    }

    public NPXSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NPXSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUserCheckListener(OnUserCheckListener listener) {
        userCheckListener = listener;
        // Replaces any plain change listener set before, and null removes it.
        setOnCheckedChangeListener(listener == null ? null
                : (buttonView, isChecked) -> listener.onUserCheckListener(buttonView, isChecked, isFromUser));
    }

    @Override
    public boolean performClick() {
        // The finally resets the flag even if the super call throws, so a later change from code
        // is not reported as from the user.
        isFromUser = true;
        try {
            return super.performClick();
        } finally {
            isFromUser = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        isFromUser = true;
        try {
            return super.onTouchEvent(ev);
        } finally {
            isFromUser = false;
        }
    }
}
