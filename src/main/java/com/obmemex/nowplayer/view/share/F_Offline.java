package com.obmemex.nowplayer.view.share;

import android.content.Intent;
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
import com.obmemex.nowplayer.view.A_SplashPage;

/**
 * Page of A_Offline when there is no network and nothing downloaded: the offline message and a
 * retry that starts the app again from the splash page.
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
            startActivity(new Intent(requireContext(), A_SplashPage.class));
            requireActivity().finish();
        });
        root.addView(btnRetry);
        return root;
    }
}
