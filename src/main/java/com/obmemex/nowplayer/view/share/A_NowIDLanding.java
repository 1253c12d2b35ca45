/*
 * Routes NowID account screens by tag. Login, NowIDProfile, forgetPassword and unlockAccount
 * become fragments in one container, while subscription and registration open their URLs in
 * another app through ACTION_VIEW. Without a page_tag it picks Login or NowIDProfile from
 * NowIDClient.isLoggedIn. Back always reports RESULT_CANCELED, and any activity result reports OK
 * only when logged in, then finishes.
 */
package com.obmemex.nowplayer.view.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.view.settings.F_NowProfile;

public class A_NowIDLanding extends BaseOnlineActivity {

    private String pageTag;
    private String subQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place when the window is created; tablets
        // skip it.
        if(!AppUtil.isTablet())
            this.setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_container);
        if(getIntent().hasExtra("page_tag")) {
            pageTag = getIntent().getStringExtra("page_tag");
        }
        if(getIntent().getExtras()!=null) {
            subQuery = getIntent().getExtras().getString("login_sub_query");
        }


        // An explicit tag is shown on every creation, including after recreation. The fallback
        // tags below are added only when savedInstanceState is null.
        if (pageTag != null&&!TextUtils.isEmpty(pageTag)) {
            showFragment(pageTag);
        } else {
            if (!NowIDClient.getInstance().isLoggedIn()) {
                if (savedInstanceState == null)
                    showFragment("Login");
            } else {
                if (savedInstanceState == null)
                    showFragment("NowIDProfile");
            }

        }
    }


    public void showFragment(String tag) {
        showFragment(tag, false);
    }

    /**
     * The transaction begun here is used only by forgetPassword and unlockAccount. Login and
     * NowIDProfile commit their own transactions and never join the back stack, whatever
     * addToBackStack says.
     */
    public void showFragment(String tag, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        switch (tag) {
            case "Login": {
                // Adds Login only when no fragment with that tag exists, so repeated calls do not
                // stack login screens.
                if (fragment == null) {
                    fragment = new F_NowNativeLogin();
                    fm.beginTransaction().add(R.id.container, fragment, tag).commit();
                }
                break;
            }
            case "loginSubscription": {
                // Both browser cases leave the current fragments as they are and add nothing to
                // the container.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(NowIDClient.getInstance().getOttRegisterUrl()));
                startActivity(i);
                break;
            }
            case "nowidRegister": {

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(NowIDClient.getInstance().getRegisterUrl()));
                startActivity(i);

                break;
            }
            case "forgetPassword": {

                if (fragment == null)
                    fragment = F_SimpleWebPage.newInstance(NowIDClient.getInstance().getForgetPwUrl(),false);
                if (addToBackStack) fragmentTransaction.addToBackStack(null);
                fragmentTransaction.add(R.id.container, fragment, tag).commit();

                break;
            }
            case "unlockAccount": {
                if (fragment == null)
                    fragment = new F_UnlockAccount();

                // When a login fragment is present, it becomes the unlock screen's target fragment
                // with request code 1016; otherwise no target is set.
                Fragment loginFrag = fm.findFragmentByTag("Login");
                if (loginFrag != null) {
                    fragment.setTargetFragment(loginFrag, 1016);
                }

                if (addToBackStack) fragmentTransaction.addToBackStack(null);
                fragmentTransaction.add(R.id.container, fragment, tag).commit();

                break;
            }

            case "NowIDProfile": {
                if (fragment == null)
                    fragment = F_NowProfile.newInstance(NowIDClient.getInstance().getProfileUrl());
                fm.beginTransaction().add(R.id.container, fragment, tag).commit();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always reports cancel, whatever the login state.
        setResult(Activity.RESULT_CANCELED, null);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result depends only on isLoggedIn, not on the incoming resultCode, and the activity
        // then closes.
        setResult(NowIDClient.getInstance().isLoggedIn() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        finish();
    }
}
