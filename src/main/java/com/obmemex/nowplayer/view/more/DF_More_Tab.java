/*
 * Hosts the tablet "more" menu in a dialog whose root is a plain frame built in code. Before the
 * match alert settings open, showFragment routes through login and binding screens. When one of
 * those returns OK, onActivityResult calls showFragment again, so each check is repeated until
 * they all pass.
 */
package com.obmemex.nowplayer.view.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.view.share.A_NowIDLanding;
import com.obmemex.nowplayer.view.share.BaseDialogFragment;

/**
 * The tablet "more" menu as a dialog: F_More_Tab inside, and the pages it opens on top.
 */
public class DF_More_Tab extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The frame gets a generated id so the child transaction has a container to add into.
        root.setId(View.generateViewId());
        // After recreation the child fragment manager restores F_More_Tab itself, and adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(root.getId(), new F_More_Tab(), "F_More_Tab").commit();
        }
        return root;
    }

    /**
     * "PL_Setting" opens the match alert settings, after login (1019) and FSA binding (1118).
     */
    public void showFragment(String tag) {
        // Any tag other than "PL_Setting" is ignored.
        if (!"PL_Setting".equals(tag)) return;
        if (!NowIDClient.getInstance().isLoggedIn()) {
            NavigationHelper.startActivityForResult(getLifecycleActivity(), this, A_NowIDLanding.class, 1019);
        } else if (!NowIDClient.getInstance().isFSABound()) {
            NavigationHelper.startActivityForResult(getLifecycleActivity(), this, A_NowIDLanding.class, 1118);
        } else {
            new F_More_PLSettings_Tab().show(getChildFragmentManager(), tag);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-running showFragment rechecks both conditions, so a user who just logged in but is
        // not yet bound goes straight on to the 1118 request. A cancelled result does nothing.
        if ((requestCode == 1019 || requestCode == 1118) && resultCode == android.app.Activity.RESULT_OK) showFragment("PL_Setting");
    }
}
