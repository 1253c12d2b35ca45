/*
 * Hosts one F_BackWebPage on a gray container. The fragment takes every intent extra as its
 * arguments and is tagged with the "page_tag" extra. Back finishes the activity directly.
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
public class A_InfoWeb extends BaseOnlineActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_container);
        findViewById(R.id.container).setBackgroundColor(getResources().getColor(R.color.bg_gray));


        if (getIntent() != null && getIntent().getExtras() != null) {
            String pageTag = getIntent().getExtras().getString("page_tag", "");

            // The extras are read again below, after this put, so the live-chat flag reaches the
            // fragment's arguments.
            if ("AdBanner".equals(pageTag))
                getIntent().putExtra("key_is_livechat", true);
            // Only on first creation; after a recreation the fragment manager restores the
            // existing fragment.
            if (savedInstanceState == null)
                showFragment(pageTag, getIntent().getExtras());
        }
    }

    public void showFragment(String tag, Bundle b) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        // An existing fragment with this tag keeps its current arguments; b applies only to a new
        // one.
        if (fragment == null) {
            fragment = new F_BackWebPage();
            fragment.setArguments(b);
        }
        fm.beginTransaction().add(R.id.container, fragment, tag).commit();
    }

    @Override
    public void onBackPressed() {
        // Closes the activity without popping any fragments first.
        finish();
    }
}
