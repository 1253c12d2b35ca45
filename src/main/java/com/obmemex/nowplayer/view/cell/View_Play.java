/*
 * A play button with a progress bar whose State picks the look: PENDING and DISABLE show the
 * disabled icon, READY the plain icon, and BOOKMARKED a second icon with the progress bar visible.
 * setProgress and setEnabled both move the state, so whichever of them runs last decides what is
 * shown.
 */
package com.obmemex.nowplayer.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import com.obmemex.nowplayer.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class View_Play extends FrameLayout {
    private ImageView iconPlay;
    private ContentLoadingProgressBar progressBar;
    private float progress;
    @State
    private int state;

    public View_Play(@NonNull Context context) {
        super(context);
        init(context);
    }

    public View_Play(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public View_Play(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View v = inflate(context, R.layout.v_btn_progress, this);
        iconPlay = v.findViewById(R.id.iv_icon);
        progressBar = v.findViewById(R.id.progress_bar);
        progress = 0;
        setState(READY);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Rounds to the nearest int for the bar, so 42.6 becomes 43, and always switches to
     * BOOKMARKED, even for 0.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        progressBar.setProgress(Math.round(progress));
        setState(BOOKMARKED);
    }

    public void setState(@State int state) {
        this.state = state;
        setIcon(state);
    }

    public int getState() {
        return state;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setState(progress > 0 ? BOOKMARKED : READY);
        } else {
            setState(DISABLE);
        }
    }

    private void setIcon(@State int state) {
        switch (state) {
            case PENDING:
            case DISABLE:
                if (iconPlay != null) {
                    iconPlay.setImageResource(R.drawable.ic_play_disable);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(GONE);
                }
                break;
            case READY:
                if (iconPlay != null) {
                    iconPlay.setImageResource(R.drawable.ic_play);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(GONE);
                }
                break;
            case BOOKMARKED:
                if (iconPlay != null) {
                    iconPlay.setImageResource(R.drawable.ic_play_2);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(VISIBLE);
                }
                break;
        }
    }

    /**
     * setIcon has no branch for a value outside these four, so such a state changes the field but
     * leaves the icon and bar as they were.
     */
    public static final int PENDING = 0;
    public static final int READY = 1;
    public static final int DISABLE = 2;
    public static final int BOOKMARKED = 3;

    @IntDef(value = {PENDING, READY, DISABLE, BOOKMARKED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }
}
