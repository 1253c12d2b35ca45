/*
 * Tablet help screen with the same page-tag dispatch as the phone version, using the tablet
 * settings layout and a toolbar that holds both Done and Back. initView caches the toolbar views
 * and wires both buttons. setTitle then toggles the buttons by title, so the landing page
 * (drawer_help) shows Done and every other page shows Back, and it stores the title for refreshUI
 * to apply again.
 */
package com.obmemex.nowplayer.view.help;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.view.share.A_Tutorial;
import com.obmemex.nowplayer.view.share.BaseOnlineActivity;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;

public class A_Help_Tab extends BaseOnlineActivity implements View.OnClickListener {

    private TextView btnDone;
    private View btnBack;
    private TextView tvTitle;
    private int titleID;

    private String pageTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_settings_tab);
        findViewById(R.id.container).setBackgroundColor(getResources().getColor(R.color.bg_gray));
        if(getIntent() != null) {
            pageTag = getIntent().getStringExtra("page_tag");
        }
		initView();
        if (savedInstanceState == null) {
            showFragment("HelpLanding");
        }
	}

    private void initView() {
        // initView must run after setContentView, because every lookup here reads the inflated
        // layout.
        btnDone = findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.toolbar).findViewById(R.id.tv_title);
        // Unless setTitle ran earlier, titleID is still 0 here, so Back is shown until the landing
        // fragment sets its title.
        if (this.titleID == R.string.drawer_help) {
            btnDone.setVisibility(View.VISIBLE);
            btnBack.setVisibility(View.GONE);
        } else {
            btnDone.setVisibility(View.GONE);
            btnBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(int rid) {
        // The null guards let setTitle run before initView has cached the views; the title is
        // still stored, and a later call or refreshUI applies it.
        if (this.btnBack != null && this.btnDone != null) {
            if (rid == R.string.drawer_help) {
                btnDone.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.GONE);
            } else {
                btnDone.setVisibility(View.GONE);
                btnBack.setVisibility(View.VISIBLE);
            }
        }
        this.titleID = rid;
        if (this.tvTitle != null)
            this.tvTitle.setText(this.getString(this.titleID));
        if (this.btnDone != null)
            this.btnDone.setText(this.getString(R.string.done));
    }

    public void showFragment(String pageTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(pageTag);
        // Empty for English and "_tc" otherwise, which picks terms_and_conditions.html or
        // terms_and_conditions_tc.html, for example.
        String lang = LanguageUtil.isEnglish() ? "" : "_tc";
        switch (pageTag) {
            case "QuickTour":
                Bundle bundle = new Bundle();
                bundle.putBoolean("settings_tut", true);
                // Launches the tutorial activity with settings_tut true, and this screen's
                // fragments stay as they are.
                NavigationHelper.startActivity(this, A_Tutorial.class, false, bundle );

                break;
            case "HelpLanding":
                // Reuses a fragment already registered under the tag; the landing page is added
                // without a back-stack entry.
                if (fragment == null)
                    fragment = F_Help.newInstance();
                fragmentManager.beginTransaction().add(R.id.container, fragment, pageTag).commit();
                break;
            case "UserGuide":
                NavigationHelper.startInfoWebView(this, "UserGuide", getString(R.string.setting_user_guide), NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().getUserGuideURL(), false);
                break;
            case "HelpFAQ":
                NavigationHelper.startInfoWebView(this, pageTag, getString(R.string.faq), String.format("http://help.example/static/15/app-help-html/faq%s.html", lang), false);
                break;
            case "HelpClassification":
                NavigationHelper.startInfoWebView(this, "ServiceNotice", getString(R.string.classification), String.format("http://help.example/static/15/app-help-html/program_classification%s.html", lang), false);
                break;
            case "HelpTNC":
                NavigationHelper.startInfoWebView(this, "ServiceNotice", getString(R.string.ve_conditions), String.format("http://help.example/static/15/app-help-html/terms_and_conditions%s.html", lang), false);
                break;
            case "HelpTermOfUse":
                if (fragment == null)
                    fragment = F_Help_TOU.newInstance();
                // The terms-of-use list replaces the container content with a slide and a
                // back-stack entry, so Back returns to the landing list.
                changeFragment(fragmentManager.beginTransaction(), fragment, pageTag, true, true);
                break;
        }
    }

    private void changeFragment(FragmentTransaction ft, Fragment fragment, String tag, boolean addToBackStack, boolean withAnim) {
        if (withAnim) {
            // Set before replace so that the enter, exit, pop-enter and pop-exit animations apply
            // to it.
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        }
        ft.replace(R.id.container, fragment, tag);
        if (addToBackStack)
            ft.addToBackStack(tag);
        ft.commit();
    }

	@Override
    protected void refreshUI(boolean isConfigChanged) {
        // Runs setTitle again, which reads both strings once more and reapplies the Done/Back
        // choice.
        setTitle(titleID);
    }

    @Override
    public void onClick(View v) {
        if(NavigationHelper.chkAndShowOfflinePopup()) {
            return ;
        }
        switch (v.getId()) {
            // Done and Back both just go back; the offline check above runs first and can drop
            // either click.
            case R.id.btn_done:
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

}
