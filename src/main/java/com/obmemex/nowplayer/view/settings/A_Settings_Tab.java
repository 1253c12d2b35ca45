/*
 * Hosts the settings pages in the a_settings_tab layout and picks the page from a string tag.
 * onCreate reads "page_tag" from the intent, falling back to the landing page, and keeps the
 * intent extras. Only the NowDollar and PL_Setting fragments receive those extras as arguments.
 * showFragment either swaps a fragment into R.id.container, reusing one found under the same tag,
 * or starts another activity. NowDollar and PL_Setting need a logged-in, FSA-bound account first,
 * otherwise A_NowIDLanding is started for a result and onActivityResult retries the page or falls
 * back. onDestroy clears every fragment through NavigationHelper.
 */
package com.obmemex.nowplayer.view.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.view.more.F_More_PLSettings;
import com.obmemex.nowplayer.view.share.A_NowIDLanding;
import com.obmemex.nowplayer.view.share.BaseOnlineActivity;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;

public class A_Settings_Tab extends BaseOnlineActivity implements View.OnClickListener {
    // Variable
    private int titleID;
    /**
     * Passed as addToBackStack when a login or binding result reopens a page, then reset to false.
     */
    private boolean tempAddToBackStack;

    // Component
    private TextView btnDone;
    private View btnBack;
    private TextView tvTitle;

    /**
     * Intent extras including page_tag; only applied to the NowDollar and PL_Setting fragments.
     */
    private Bundle args;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleID = R.string.setting;
        LoggingHelper.pixelLog("Settings");
        setContentView(R.layout.a_settings_tab);

        // Runs after setContentView, because findViewById needs the inflated layout.
        initView();

        Intent intent = getIntent();
        // The savedInstanceState check only covers the branch with no intent. With an intent the
        // page is shown on every create, and showFragment reuses a restored fragment found by tag.
        if (intent != null) {
            String tag = getIntent().getStringExtra("page_tag");
            // A missing or empty page_tag opens the landing page.
            if (TextUtils.isEmpty(tag)) tag = "SettingLanding";
            args = getIntent().getExtras();
            // The first page is not put on the back stack.
            showFragment(tag, false);
        } else if (savedInstanceState == null)
            showFragment("SettingLanding", false);
    }

    @Override
    public void setTitle(int rid) {
        // The landing title shows only Done and any other title shows only Back. The null checks
        // cover calls made before initView has bound the views.
        if (btnBack != null && btnDone != null) {
            if (rid == R.string.setting) {
                btnDone.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.GONE);
            } else {
                btnDone.setVisibility(View.GONE);
                btnBack.setVisibility(View.VISIBLE);
            }
        }
        titleID = rid;
        if (tvTitle != null)
            tvTitle.setText(getString(rid));
        // The Done label is read from resources on each call, so refreshUI picks up a changed
        // language.
        if (btnDone != null) {
            btnDone.setText(getString(R.string.done));
        }
    }

    private void initView() {
        btnDone = (TextView) findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        View view = findViewById(R.id.toolbar);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
    }

    /**
     * Pages opened with this overload are added to the back stack.
     */
    public void showFragment(String pageTag) {
        showFragment(pageTag, true);
    }

    public void showFragment(String pageTag, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment already registered under this tag before creating a new one.
        Fragment fragment = fragmentManager.findFragmentByTag(pageTag);

        switch (pageTag) {
            case "SettingLanding":
                if (fragment == null)
                    fragment = F_Setting.newInstance();

                // The landing page uses a plain replace with no animation and never enters the
                // back stack, whatever addToBackStack says.
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragment, pageTag)
                        .commit();
                break;
            case "SettingStorage":
                if (fragment == null)
                    fragment = F_Storage.newInstance();

                changeFragment(
                        fragmentManager.beginTransaction(),
                        fragment,
                        pageTag,
                        addToBackStack,
                        true
                );
                break;
            case "SettingLanguage":
                if (fragment == null) {
                    fragment = F_Language.newInstance();
                }

                changeFragment(
                        fragmentManager.beginTransaction(),
                        fragment,
                        pageTag,
                        addToBackStack,
                        true
                );
                break;
            case "NowDollar":
                // Login is checked before FSA binding, with request codes 1018 and 1117. On
                // success onActivityResult calls showFragment again, which checks both conditions
                // once more.
                if (!NowIDClient.getInstance().isLoggedIn()) {
                    NavigationHelper.startActivityForResult(this, A_NowIDLanding.class, 1018);
                } else if (!NowIDClient.getInstance().isFSABound()) {
                    NavigationHelper.startActivityForResult(this, A_NowIDLanding.class, 1117);
                } else {
                    if (fragment == null) {
                        fragment = F_NowDollar.newInstance();
                    }

                    if (args != null)
                        fragment.setArguments(args);

                    changeFragment(
                            fragmentManager.beginTransaction(),
                            fragment,
                            pageTag,
                            addToBackStack,
                            true
                    );
                }
                break;
            case "PL_Setting":
                // Same two-step gate, with request codes 1019 for login and 1118 for binding.
                if (!NowIDClient.getInstance().isLoggedIn()) {
                    NavigationHelper.startActivityForResult(this, A_NowIDLanding.class, 1019);
                } else if (!NowIDClient.getInstance().isFSABound()) {
                    NavigationHelper.startActivityForResult(this, A_NowIDLanding.class, 1118);
                } else {
                    if (fragment == null)
                        fragment = new F_More_PLSettings();
                    if (args != null)
                        fragment.setArguments(args);
                    changeFragment(
                            fragmentManager.beginTransaction(),
                            fragment,
                            pageTag,
                            addToBackStack,
                            true
                    );
                }
                break;
            case "NowIDLanding":
                // Starts the activity without asking for a result; the container is left
                // unchanged.
                NavigationHelper.startActivity(this, A_NowIDLanding.class, false);
                break;
            case "UserGuide":
                // Opens a web view with the URL from the shared app info; the container is left
                // unchanged.
                NavigationHelper.startInfoWebView(
                        this,
                        "UserGuide",
                        getString(R.string.setting_user_guide),
                        NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().getUserGuideURL(),
                        false
                );
                break;
            case "ServiceNotice":
                NavigationHelper.startInfoWebView(
                        this,
                        "ServiceNotice",
                        getString(R.string.setting_service_notice),
                        NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().getServiceNoticeURL(),
                        false
                );
                break;
        }
    }

    private void changeFragment(FragmentTransaction transaction, Fragment fragment, String pageTag,
                                boolean addToBackStack, boolean withAnim) {
        if (withAnim) {
            // In order these are the enter and exit animations for moving forward, then the
            // pop-enter and pop-exit animations used when back reverses the transaction.
            transaction.setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
            );
        }
        transaction.replace(R.id.container, fragment, pageTag);
        // Without a back-stack entry, pressing back does not bring the replaced page back.
        if (addToBackStack) {
            transaction.addToBackStack(pageTag);
        }
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, this removes every fragment held by this activity's
        // FragmentManager.
        NavigationHelper.removeAllFragment(getSupportFragmentManager());
    }

    @Override
    protected void refreshUI(boolean isConfigChanged) {
        // Applies the stored title again, which also refreshes the button visibility and the Done
        // label.
        setTitle(titleID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Now Dollar login / binding
            case 1018:
            case 1117:
                // If NowDollar login or binding fails or is cancelled, the landing page is shown
                // outside the back stack. The flag is reset only after showFragment returns.
                if (resultCode == Activity.RESULT_OK) {
                    showFragment("NowDollar", tempAddToBackStack);
                } else {
                    showFragment("SettingLanding", false);
                }
                tempAddToBackStack = false;
                break;
            // Parental lock login / binding
            case 1019:
            case 1118:
                // If parental-lock login or binding fails, this goes back instead of opening the
                // landing page.
                if (resultCode != Activity.RESULT_OK) {
                    onBackPressed();
                } else {
                    showFragment("PL_Setting", tempAddToBackStack);
                }
                tempAddToBackStack = false;
                break;

            default:
                // Results for any other request code also reset the flag.
                tempAddToBackStack = false;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // When chkAndShowOfflinePopup returns true the click is dropped.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            return;
        }

        int id = v.getId();
        // Done and Back both act as a back press; setTitle makes only one of them visible at a
        // time.
        if (id == R.id.btn_back || id == R.id.btn_done) {
            onBackPressed();
        }
    }
}
