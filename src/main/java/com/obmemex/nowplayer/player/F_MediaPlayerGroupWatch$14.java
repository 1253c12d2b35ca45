/*
 * Listener for a view animation on the next-episode layout: when the animation ends, the layout is
 * set to GONE so it stops taking space; start and repeat events are ignored.
 */
package com.obmemex.nowplayer.player;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

class F_MediaPlayerGroupWatch$14 implements Animation.AnimationListener {
    final  F_MediaPlayerGroupWatch outer;
    final  RelativeLayout rl_next_episode;

    F_MediaPlayerGroupWatch$14(final F_MediaPlayerGroupWatch outer, final RelativeLayout rl_next_episode) {
        this.outer = outer;
        this.rl_next_episode = rl_next_episode;
    }

    public void onAnimationEnd(Animation animation) {
        this.rl_next_episode.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
