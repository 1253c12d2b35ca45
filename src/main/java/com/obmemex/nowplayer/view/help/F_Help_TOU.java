/*
 * Terms-of-use submenu with two rows, classification and terms and conditions. Each click passes
 * an offline check and then sends a page tag to the host activity's showFragment, which opens the
 * matching web view. The fragment resets the activity title to term_of_use on every resume, and in
 * A_Help_Tab this also switches the toolbar to Back.
 */
package com.obmemex.nowplayer.view.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.view.share.BaseFragment;

public class F_Help_TOU extends BaseFragment implements View.OnClickListener {

    /**
     * Parallel to titles by index, so the two arrays must stay the same length.
     */
    private int[] ids = new int[]{R.id.btn_help_classification, R.id.btn_help_tnc};

    private int[] titles = new int[]{R.string.classification, R.string.help_conditions};

    public static F_Help_TOU newInstance() {
        return new F_Help_TOU();
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        View v = inf.inflate(R.layout.f_help_tou, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is restored when this page comes back to the front
        // after a web view closes.
        fillLayout();
    }

    private void initView(View v) {
        for (int i = 0; i < ids.length; i++) {
            View item = v.findViewById(ids[i]);
            TextView tv = item.findViewById(R.id.tv_title);
            tv.setText(titles[i]);
            item.setOnClickListener(this);
        }
    }

    private void fillLayout() {
        getLifecycleActivity().setTitle(R.string.term_of_use);
    }

    @Override
    public void onClick(View v) {
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_help_classification:
                showPage("HelpClassification");
                break;
            case R.id.btn_help_tnc:
                showPage("HelpTNC");
                break;
            case R.id.btn_back:
                getLifecycleActivity().onBackPressed();
                break;
        }
    }

    private void showPage(String pageTag) {
        // Same host rule as F_Help: A_Help_Tab on a tablet and A_Help otherwise; a mismatched host
        // ignores the tag.
        if (AppUtil.isTablet()) {
            if (this.getLifecycleActivity() instanceof A_Help_Tab) {
                ((A_Help_Tab) this.getLifecycleActivity()).showFragment(pageTag);
            }
        } else {
            if (this.getLifecycleActivity() instanceof A_Help) {
                ((A_Help) this.getLifecycleActivity()).showFragment(pageTag);
            }
        }
    }
}
