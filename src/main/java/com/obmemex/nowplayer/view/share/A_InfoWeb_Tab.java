/*
 * Hosts one F_BackWebPage, which takes every intent extra as its arguments and is tagged with the
 * "page_tag" extra. Back finishes the activity directly. It uses the container's own background.
 */
package com.obmemex.nowplayer.view.share;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obmemex.nowplayer.R;

/**
 * A generic web viewer.
 * <p/>
 * This activity is used to load a page by name.
 * The web view itself lives in the fragment "F_BackWebPage".
 */
public class A_InfoWeb_Tab extends BaseOnlineActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_container);

        if (getIntent() != null && getIntent().getExtras() != null) {
            String pageTag = getIntent().getExtras().getString("page_tag", "");

            // Set before the extras are read again below, so the fragment's arguments include the
            // flag.
            if ("AdBanner".equals(pageTag))
                getIntent().putExtra("key_is_livechat", true);
            // Skipped after recreation, because the fragment manager restores the fragment it
            // already holds.
            if (savedInstanceState == null)
                showFragment(pageTag, getIntent().getExtras());
        }
    }

    public void showFragment(String tag, Bundle b) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        // A reused fragment keeps its earlier arguments; only a new one receives b.
        if (fragment == null) {
            fragment = new F_BackWebPage();
            fragment.setArguments(b);
        }
        fm.beginTransaction().add(R.id.container, fragment, tag).commit();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
