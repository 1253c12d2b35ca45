/*
 * Help landing list: onCreateView labels each row and makes the fragment its click listener, a
 * click maps the row to a page tag, and showPage hands that tag to the host activity's
 * showFragment. The required host is A_Help_Tab on tablets and A_Help otherwise. Its observer
 * callback also logs progress for download items that come from DownloadUtil.
 */
package com.obmemex.nowplayer.view.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.util.Observable;
import java.util.Observer;

public class F_Help extends BaseFragment implements Observer, View.OnClickListener {

    /**
     * Parallel to titles: index i pairs a row id with its label, so both arrays must keep the same
     * length and order.
     */
    private int[] ids = new int[]{R.id.btn_help_faq, R.id.btn_help_quick_tour, R.id.btn_help_user_guide, R.id.btn_help_tou};

    private int[] titles = new int[]{R.string.faq, R.string.setting_quick_tour, R.string.setting_user_guide, R.string.term_of_use};

    public static F_Help newInstance() {
        return new F_Help();
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible();
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inf.inflate(R.layout.f_help, container, false);
        for (int i = 0; i < ids.length; i++) {
            View v = root.findViewById(ids[i]);
            TextView tv = v.findViewById(R.id.tv_title);
            tv.setText(titles[i]);
            v.setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.getLifecycleActivity() != null)
            this.getLifecycleActivity().setTitle(R.string.drawer_help);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof DownloadUtil) {
            // The data is cast without a check, so updates from DownloadUtil must carry a
            // DownloadItem.
            DownloadUtil.DownloadItem item = (DownloadUtil.DownloadItem) data;
            Log.i("F_More", "downloadItem update: " + item.vodDetails.episodeId + " status=" + item.status + " progress=" + item.progress);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_help_faq:
                showPage("HelpFAQ");
                break;
            case R.id.btn_help_quick_tour:
                showPage("QuickTour");
                break;
            case R.id.btn_help_tou:
                showPage("HelpTermOfUse");
                break;
            case R.id.btn_help_user_guide:
                showPage("UserGuide");
                break;
        }
    }

    private void showPage(String pageTag) {
        // The tablet flag and the host type must agree; for example, on a tablet hosted by A_Help,
        // the tag is dropped.
        if (AppUtil.isTablet()) {
            if (this.getLifecycleActivity() instanceof A_Help_Tab) {
                ((A_Help_Tab)this.getLifecycleActivity()).showFragment(pageTag);
            }
        } else {
            if (this.getLifecycleActivity() instanceof A_Help) {
                ((A_Help)this.getLifecycleActivity()).showFragment(pageTag);
            }
        }
    }
}
