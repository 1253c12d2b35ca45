/*
 * Inflates the f_test layout in a fragment that wires up no further behaviour: initView and
 * onClick do nothing.
 */
package com.obmemex.nowplayer.view.share;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.obmemex.nowplayer.R;

public class F_TestPage extends BaseFragment implements View.OnClickListener {

    /**
     * Kept so that startNextBgAnimation can find the progress bar after inflation.
     */
    private View rootView;

    public static F_TestPage newInstance() {
        F_TestPage f = new F_TestPage();
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.f_test,
                container,
                false
        );

        initView(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }
    /**
     * Animates progress_bar from 0 to 100 at a constant rate; the duration is fixed at 6000 ms
     * whatever showTimeMs is passed.
     */
    private void startNextBgAnimation(int showTimeMs) {

        int fromValue = 0;
        int toValue = 100;

        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        // ObjectAnimator finds the setter by property name, so "progress" drives
        // ProgressBar.setProgress on each frame.
        ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", fromValue, toValue);
        anim.setDuration(6000);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }


    private void initView(View view) {

    }

}
