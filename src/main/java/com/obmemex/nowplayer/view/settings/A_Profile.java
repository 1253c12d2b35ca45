/*
 * Hosts the profile management flow: one container whose content showFragment swaps by tag between
 * the intro, landing, add/copy/edit, delete and colour-pick fragments. On a fresh start it opens
 * the intro when the user has no initialised profile and the landing page otherwise. Editor
 * fragments get the fragment that opened them as their target, found by the tag passed in extras
 * under target_fragment. Back and close select the default profile, then leave with RESULT_OK, and
 * onResume finishes the activity once the user is no longer logged in.
 */
package com.obmemex.nowplayer.view.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.share.BaseOnlineActivity;

public class A_Profile extends BaseOnlineActivity implements View.OnClickListener {

    boolean isResumed = false;

    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_profile);
        if (getIntent() != null && getIntent().hasExtra("request_code"))
            requestCode = getIntent().getIntExtra("request_code", 1601);

        initView();

        // show f_profile_intro if user has not set up profile
        // when the user change orientation, the fragment is retained
        // so the onCreate is called and the app doesn't automatically redirect to the page
        // which has been open before orientation changed
        if (savedInstanceState == null && !isResumed) {
            NowIDClient client = NowIDClient.getInstance();
            if (!client.isProfileInitialized()) {
                showFragment("profileIntro");
            } else {
                showFragment("profileLanding");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;

        // shown after logout?
        NowIDClient client = NowIDClient.getInstance();
        // Checked on every resume, so returning to this screen after a logout closes it.
        if (!client.isLoggedIn()) {
            finish();
        }
    }

    private void initView() {
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        getIntent().getBooleanExtra("profile_from_user", false);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden button takes no layout space.
     */
    public void toggleBackButton(boolean shouldShow) {
        View btn_back = findViewById(R.id.btn_back);
        if (btn_back != null)
            btn_back.setVisibility((shouldShow) ? View.VISIBLE : View.GONE);
    }

    public void showFragment(String target_tag) {
        showFragment(target_tag, null);
    }

    /**
     * Reuses a fragment already registered under the tag before creating a new one; each branch
     * replaces the container's content, and an unknown tag does nothing.
     */
    public void showFragment(String target_tag, Bundle extras) {

        FragmentManager fm = getSupportFragmentManager();
        Fragment target_fragment = fm.findFragmentByTag(target_tag);

        Fragment new_fragment;
        switch (target_tag) {
            case "profileIntro":
                if (target_fragment == null) {
                    target_fragment = F_ProfileWelcome.newInstance();
                }

                // With extras, the intro becomes a back-stack entry; without them, as when
                // onCreate opens it on first launch, it replaces the content with no back step.
                if (extras != null) {
                    target_fragment.setArguments(extras);
                    fm.beginTransaction()
                            .addToBackStack(target_tag)
                            .replace(R.id.container, target_fragment, target_tag)
                            .commit();
                } else {
                    fm.beginTransaction()
                            .replace(R.id.container, target_fragment, target_tag)
                            .commit();
                }
                break;

            case "profileAdd":
            case "profileCopy":
            case "profileEdit":
                // Lookup uses the tag plus multi_profile_id, so profileEdit with id 7 looks for
                // profileEdit7, while the replace below registers the fragment under the bare tag.
                String fragment_tag_suffix = "";
                Fragment parent_fragment = null;
                if (extras != null) {
                    fragment_tag_suffix = extras.getString("multi_profile_id", "");
                    parent_fragment = fm.findFragmentByTag(extras.getString("target_fragment"));
                }
                target_fragment = fm.findFragmentByTag(target_tag + fragment_tag_suffix);

                if (target_fragment == null) {
                    new_fragment = F_ProfileEdit.newInstance();
                } else {
                    new_fragment = target_fragment;
                }

                FragmentTransaction trans = fm.beginTransaction();

                // Both the back button and the back-stack entry depend on whether a profile is
                // initialised: during first setup the editor replaces the current screen with no
                // back step.
                toggleBackButton(NowIDClient.getInstance().isProfileInitialized());
                new_fragment.setArguments(extras);
                if (parent_fragment != null) {
                    // Each editor kind is linked to its parent with its own request code: 1602 for
                    // colour pick, 1603 for add/copy/edit and 1604 for delete.
                    new_fragment.setTargetFragment(parent_fragment, 1603);
                }

                if (NowIDClient.getInstance().isProfileInitialized())
                    trans.addToBackStack(target_tag);
                trans.replace(R.id.container, new_fragment, target_tag)
                        .commit();
                break;

            case "profileDelete":
                // Unlike add/copy/edit, this branch reads extras without a null check, so callers
                // must pass extras carrying target_fragment.
                parent_fragment = fm.findFragmentByTag(extras.getString("target_fragment"));
                if (target_fragment == null) {
                    new_fragment = F_ProfileDelete.newInstance();
                } else {
                    new_fragment = target_fragment;
                }

                new_fragment.setTargetFragment(parent_fragment, 1604);
                new_fragment.setArguments(extras);

                fm.beginTransaction()
                        .addToBackStack(target_tag)
                        .replace(R.id.container, new_fragment, target_tag)
                        .commit();
                break;

            case "profileLanding":
                if (target_fragment == null) {
                    target_fragment = F_ProfileLanding.newInstance();
                }

                fm.beginTransaction()
                        .replace(R.id.container, target_fragment, target_tag)
                        .commit();

                // Landing is shown with no back-stack entry and with the back button hidden.
                toggleBackButton(false);
                break;

            case "profileColorPick":
                if (target_fragment == null) {
                    target_fragment = F_ProfileColorPick.newInstance();
                }

                // Like delete, this branch needs non-null extras carrying target_fragment.
                target_fragment.setTargetFragment(
                        fm.findFragmentByTag(extras.getString("target_fragment")),
                        1602);
                target_fragment.setArguments(extras);
                fm.beginTransaction()
                        .addToBackStack(target_tag)
                        .replace(R.id.container, target_fragment, target_tag)
                        .commit();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Auto select default profile
        NowIDClient client = NowIDClient.getInstance();
        // Every back press, including the one onClick triggers for btn_back, selects the default
        // profile before setting RESULT_OK and popping or finishing.
        client.setDefaultProfile();
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isResumed = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        // Both buttons are ignored while offline; the helper shows the popup and returns true.
        if (NavigationHelper.chkAndShowOfflinePopup())
            return;

        int id = v.getId();
        if (id == R.id.btn_back) {
            setResult(RESULT_OK);
            onBackPressed();
        } else if (id == R.id.btn_close) {
            NowIDClient client = NowIDClient.getInstance();
            // Close finishes directly, skipping the back stack, but first selects the default
            // profile, as back does.
            client.setDefaultProfile();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void setTitle(int res_id) {
        // disable default title management
        // Fragment should set title
    }

    /**
     * With executeProfileListCall set, the profile list is fetched first and the alert appears in
     * the callback whatever the outcome. Dismissing it resets to the default profile only if
     * accessedProfileId is the active profile, then finishes with RESULT_OK. Otherwise a plain
     * alert is shown and the activity stays open.
     */
    public void showErrorBeforeEnd(final String title, final String body, final String accessedProfileId, boolean executeProfileListCall) {
        if (executeProfileListCall) {
            apiManager.getMupList(new M_APICallback<Object>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Object response) {
                    DialogHelper.showAlert(
                            A_Profile.this, title, body,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface whichNull, int whichDef) {
                                    if (!TextUtils.isEmpty(accessedProfileId) && accessedProfileId.equals(
                                            NowIDClient.getInstance().getProfileId()))
                                        NowIDClient.getInstance().setDefaultProfile();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                    ).show();
                }
            });
        } else {
            DialogHelper.showAlert(this, title, body).show();
        }
    }
}
