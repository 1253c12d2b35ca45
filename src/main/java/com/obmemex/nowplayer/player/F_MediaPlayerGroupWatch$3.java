/*
 * Animator listener that finishes hiding the player's control panel once its animation ends.
 */
package com.obmemex.nowplayer.player;

import android.animation.Animator;
import android.view.View;

import com.obmemex.nowplayer.R;

class F_MediaPlayerGroupWatch$3 implements Animator.AnimatorListener {
    final F_MediaPlayerGroupWatch outer;
    final View rl_control_panel;
    F_MediaPlayerGroupWatch$3(final F_MediaPlayerGroupWatch outer, final View rl_control_panel) {
        this.outer = outer ;
        this.rl_control_panel = rl_control_panel;
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        // The panel becomes INVISIBLE and keeps its layout space, while its top and bottom parts
        // become GONE; the transparent region is then recomputed for the outer root view, and
        // outer's isControlShown flag is cleared so the player treats the controls as hidden.
        this.rl_control_panel.setVisibility(View.INVISIBLE);
        this.rl_control_panel.findViewById(R.id.rl_control_panel_top).setVisibility(View.GONE);
        this.rl_control_panel.findViewById(R.id.rl_control_panel_bottom).setVisibility(View.GONE);
        MediaPlayerHelper.getInstance().requestTransparentRegion(outer.rootView);
        outer.isControlShown = false;
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
    }
}
