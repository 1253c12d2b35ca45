/*
 * Hosts the settings pages in one container and picks the page from a string tag. onCreate reads
 * "page_tag" from the intent, falling back to the landing page, and keeps the intent extras so
 * showFragment can hand them to each fragment as arguments. showFragment either swaps a fragment
 * into R.id.container, reusing one already found under the same tag, or starts another activity.
 * NowDollar and PL_Setting first need a logged-in, FSA-bound account. Otherwise A_NowIDLanding is
 * started for a result, the back-stack flag is parked in tempAddToBackStack, and onActivityResult
 * retries the page or falls back. setTitle swaps the Done and Back buttons depending on whether
 * the landing title is shown.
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

public class A_Settings extends BaseOnlineActivity implements View.OnClickListener {
    // Variable
    private static final int REQ_NOW_DOLLAR = 833;
    /**
     * Last title resource passed to setTitle; refreshUI applies it again.
     */
    private int titleID;
    /**
     * Holds the addToBackStack argument while A_NowIDLanding is open, because the result comes
     * back through onActivityResult without the original call's parameters.
     */
    private boolean tempAddToBackStack;

    // Component
    private TextView btnDone;
    private View btnBack;
    private TextView tvTitle;

    /**
     * The whole intent extras bundle, including page_tag; every fragment page shown here receives
     * it as arguments.
     */
    private Bundle args;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleID = R.string.setting;
        LoggingHelper.pixelLog("Settings");
        setContentView(R.layout.a_settings);

        // Runs after setContentView, because findViewById needs the inflated layout.
        initView();

        Intent intent = getIntent();
        // The savedInstanceState check only covers the branch with no intent. With an intent the
        // page is shown on every create, and the tag lookup in showFragment reuses a fragment
        // restored by the FragmentManager.
        if (intent != null) {
            String tag = getIntent().getStringExtra("page_tag");
            // A missing or empty page_tag opens the landing page.
            if (TextUtils.isEmpty(tag)) tag = "SettingLanding";
            args = getIntent().getExtras();
            // The first page is not put on the back stack, so there is no earlier page for back to
            // return to.
            showFragment(tag, false);
        } else if (savedInstanceState == null)
            showFragment("SettingLanding", false);
    }

    private void initView() {
        btnDone = (TextView) findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        View view = findViewById(R.id.toolbar);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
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
        if (btnDone != null) {
            // The Done label is read from resources on each call, so refreshUI picks up a changed
            // language.
            btnDone.setText(getString(R.string.done));
        }
    }

    /**
     * Pages opened with this overload are added to the back stack, so back returns to the previous
     * page.
     */
    public void showFragment(String pageTag) {
        showFragment(pageTag, true);
    }

    public void showFragment(String pageTag, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Finds a fragment already registered under this tag, e.g. one restored after recreation,
        // before creating a new one.
        Fragment fragment = fragmentManager.findFragmentByTag(pageTag);

        switch (pageTag) {
            case "SettingLanding":
                if (fragment == null)
                    fragment = F_Setting.newInstance();
                if (args != null)
                    fragment.setArguments(args);

                // The landing page uses a plain replace with no animation and never enters the
                // back stack, whatever addToBackStack says.
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragment, pageTag)
                        .commit();
                break;
            case "SettingStorage":
                if (fragment == null)
                    fragment = F_Storage.newInstance();
                if (args != null)
                    fragment.setArguments(args);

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

                if (args != null)
                    fragment.setArguments(args);

                changeFragment(
                        fragmentManager.beginTransaction(),
                        fragment,
                        pageTag,
                        addToBackStack,
                        true
                );
                break;
            case "NowDollar":
                // Login is checked before FSA binding, and each missing step has its own request
                // code (1018 login, 1117 binding). On success onActivityResult calls showFragment
                // again, which checks both conditions once more.
                if (!NowIDClient.getInstance().isLoggedIn()) {
                    // Saved so the page is added to the back stack the same way once the login
                    // result comes back.
                    tempAddToBackStack = addToBackStack;
                    NavigationHelper.startActivityForResult(this, A_NowIDLanding.class, 1018);
                } else if (!NowIDClient.getInstance().isFSABound()) {
                    tempAddToBackStack = addToBackStack;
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
                // Same two-step gate as NowDollar, with request codes 1019 for login and 1118 for
                // binding.
                if (!NowIDClient.getInstance().isLoggedIn()) {
                    tempAddToBackStack = addToBackStack;
                    NavigationHelper.startActivityForResult(this, A_NowIDLanding.class, 1019);
                } else if (!NowIDClient.getInstance().isFSABound()) {
                    tempAddToBackStack = addToBackStack;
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
                // The flag is read and cleared before showFragment runs, because showFragment may
                // set it again. For example, after login succeeds with the flag true,
                // showFragment("NowDollar", true) finds the account unbound, stores true again and
                // starts request 1117. Clearing after the call would wipe that value.
                boolean nowDollarAddToBackStack = tempAddToBackStack;
                tempAddToBackStack = false;
                if (resultCode == Activity.RESULT_OK) {
                    showFragment("NowDollar", nowDollarAddToBackStack);
                } else {
                    // If NowDollar login or binding fails or is cancelled, the landing page is
                    // shown instead, outside the back stack.
                    showFragment("SettingLanding", false);
                }
                break;
            // Parental lock login / binding
            case 1019:
            case 1118:
                boolean plAddToBackStack = tempAddToBackStack;
                tempAddToBackStack = false;
                // If parental-lock login or binding fails, this goes back instead of opening the
                // landing page.
                if (resultCode != Activity.RESULT_OK) {
                    onBackPressed();
                } else {
                    showFragment("PL_Setting", plAddToBackStack);
                }
                break;

            default:
                // Results for any other request code still drop the parked flag.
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
