package com.obmemex.nowplayer.view.share;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.AppUtil;

/**
 * Page of A_Offline when there is no network and nothing downloaded: the offline message and a
 * retry that goes online again, as the download page's Go online does.
 */
public class F_Offline extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView tvMsg = new TextView(inflater.getContext());
        tvMsg.setGravity(Gravity.CENTER);
        tvMsg.setText(tryGetString(R.string.alert_offline_msg));
        root.addView(tvMsg);
        Button btnRetry = new Button(inflater.getContext());
        btnRetry.setText(tryGetString(R.string.alert_retry));
        btnRetry.setOnClickListener(v -> {
            if (!AppUtil.isNetworkConnected(requireContext())) return;
            ((BaseActivity) requireActivity()).switchToOfflineMode(false);
        });
        root.addView(btnRetry);
        return root;
    }
}
