/*
 * Builds property animators that slide a view vertically or fade it in or out, without starting
 * them. The caller starts the returned Animator. Each animator disables the view while it runs and
 * forwards start and end events to an optional listener, after its own handling.
 */
package com.obmemex.nowplayer.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class ViewAnimationHelper {

    /**
     * Animates translationY from from to to. The view is made visible and disabled at start, then
     * re-enabled and laid out again at end.
     */
    public static Animator move(final View v, long duration, float from, float to, final Animator.AnimatorListener listener){
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(v, "translationY", from, to);
        moveAnimator.setDuration(duration);
        moveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    v.setVisibility(View.VISIBLE);
                    v.setEnabled(false);

                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    v.setEnabled(true);
                    v.requestLayout();

                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }

        });

        return moveAnimator;
    }

    public static Animator fadeIn(final View v, long duration, final Animator.AnimatorListener listener){

        // Animates alpha from 0 to 1. A view that is hidden or gone is made visible at start so
        // the fade can be seen.
        ValueAnimator fadeIn = ObjectAnimator.ofFloat(v, "alpha",  0f, 1f);
        fadeIn.setDuration(duration);
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (v.getVisibility() != View.VISIBLE) {
                    v.setVisibility(View.VISIBLE);
                }

                v.setEnabled(false);

                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                v.setEnabled(true);
                v.requestLayout();

                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        return fadeIn;
    }

    /**
     * Animates alpha from 1 to 0. The view is disabled at start.
     */
    public static Animator fadeOut(final View v, long duration, final Animator.AnimatorListener listener){

        ValueAnimator fadeOut = ObjectAnimator.ofFloat(v, "alpha",  1f, 0f);
        fadeOut.setDuration(duration);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                v.setEnabled(false);

                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // At end the view is set to GONE and is not re-enabled. It stays disabled with
                // alpha 0 until a later fadeIn or move runs on it.
                v.setVisibility(View.GONE);

                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        return fadeOut;
    }

}
