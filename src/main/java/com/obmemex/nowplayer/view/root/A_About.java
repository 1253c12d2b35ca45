/*
 * Shows the app's name, version name and version code in a single centred text view, hosted by a
 * fragment inside the shared container layout.
 */
package com.obmemex.nowplayer.view.root;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmemex.nowplayer.BuildConfig;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.BaseActivity;
import com.obmemex.nowplayer.view.share.BaseFragment;

/**
 * About page: the app's name and version.
 */
public class A_About extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_container);
        // Skipped on recreation because the fragment manager restores F_About itself; it is also
        // skipped when dontLoad is set.
        if (savedInstanceState == null && !dontLoad) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new F_About(), "F_About").commit();
        }
    }

    @Override
    protected void refreshUI(boolean isLanguageChange) {
    }

    /**
     * Also the drawer's tag for its redeem-code entry.
     */
    public static class F_About extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView tv = new TextView(inflater.getContext());
            tv.setGravity(Gravity.CENTER);
            // The name is on the first line and "VERSION_NAME (VERSION_CODE)" on the second, both
            // taken from BuildConfig.
            tv.setText(tryGetString(R.string.app_name) + "\n" + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
            return tv;
        }
    }
}
