/*
 * A button with an icon, a title and a sub-state text, whose State dims or restores the icon and
 * the title block; setText and setStateText show their text views for a non-empty string and clear
 * and hide them for an empty or null one.
 */
package com.obmemex.nowplayer.view.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obmemex.nowplayer.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class View_Epg_State_Button extends RelativeLayout {
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvState;
    private View vText;
    @State
    private int state;

    public View_Epg_State_Button(@NonNull Context context) {
        super(context);
        init(context);
    }

    public View_Epg_State_Button(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public View_Epg_State_Button(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View v = inflate(context, R.layout.v_epg_program_buttons, this);
        ivIcon = v.findViewById(R.id.iv_icon);
        tvTitle = v.findViewById(R.id.tv_title);
        tvState = v.findViewById(R.id.tv_sub_state);
        vText = v.findViewById(R.id.v_text);
        // Only the field is set here, not updateUI, so the first look comes from the layout until
        // setState is called.
        state = READY;
    }

    public void setIcon(int resID) {
        if (ivIcon != null) {
            ivIcon.setImageResource(resID);
        }
    }

    public void setState(@State int newState) {
        state = newState;
        updateUI(newState);
    }

    public int getState() {
        return state;
    }

    /**
     * Toggling vText here does not reapply the state's alpha, so calling setText after setState
     * can show the title block at whatever alpha it last had.
     */
    public void setText(String text) {
        if (tvTitle != null) {
            if (!TextUtils.isEmpty(text)) {
                tvTitle.setText(text);
                vText.setVisibility(VISIBLE);
            } else {
                tvTitle.setText("");
                vText.setVisibility(GONE);
            }
        }
    }

    public void setStateText(String text) {
        if (tvState != null) {
            if (!TextUtils.isEmpty(text)) {
                tvState.setText(text);
                tvState.setVisibility(VISIBLE);
            } else {
                tvState.setText("");
                tvState.setVisibility(GONE);
            }
        }
    }

    /**
     * DISABLE and PENDING look the same: icon alpha 128 of 255 and the text block at half opacity;
     * READY restores full values. The text block is only changed while it is not GONE.
     */
    private void updateUI(@State int state) {
        switch (state) {
            case DISABLE:
            case PENDING:
                if (ivIcon != null) {
                    ivIcon.setImageAlpha(128);
                }
                if (vText != null && vText.getVisibility() != GONE) {
                    vText.setAlpha(0.5f);
                }
                break;
            case READY:
                if (ivIcon != null) {
                    ivIcon.setImageAlpha(255);
                }
                if (vText != null && vText.getVisibility() != GONE) {
                    vText.setAlpha(1.0f);
                }
                break;
        }
    }

    @IntDef(value = {READY, PENDING, DISABLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }
    /**
     * These values differ from View_Play's constants of the same names (READY is 0 here and 1
     * there), so the two sets cannot be mixed.
     */
    public static final int READY = 0;
    public static final int PENDING = 1;
    public static final int DISABLE = 2;
}
