/*
 * Phone help screen: it fills the settings layout with a gray container, shows only a Back button,
 * and on a fresh start adds the help landing fragment. showFragment turns a page tag from the help
 * fragments into an action: it launches the tutorial, opens an info web view, adds the landing
 * fragment, or swaps in the terms-of-use list with a back-stack entry. setTitle stores the title
 * resource so that refreshUI can apply it again.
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

public class A_Help extends BaseOnlineActivity implements View.OnClickListener {

    /**
     * Last title resource given to setTitle; it is 0 until the first call, and refreshUI applies
     * it again.
     */
    private int titleID;

    private String pageTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_settings);
        findViewById(R.id.container).setBackgroundColor(getResources().getColor(R.color.bg_gray));
        // The "page_tag" extra is read and kept in pageTag.
        if(getIntent() != null) {
            pageTag = getIntent().getStringExtra("page_tag");
        }
        // Done stays hidden in this variant, so Back, handled in onClick, is the only toolbar
        // exit.
        findViewById(R.id.btn_done).setVisibility(View.GONE);
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // A fresh start always adds the landing page. A restore relies on the FragmentManager to
        // bring back its fragments.
        if (savedInstanceState == null) {
            showFragment("HelpLanding");
        }
    }

    @Override
    public void setTitle(int rid) {
        // Any failure is swallowed and the title is left as it was; for example, when titleID is
        // still 0, getString cannot resolve it.
        try {
            this.titleID = rid;
            final TextView tvTitle = (TextView) findViewById(R.id.toolbar).findViewById(R.id.tv_title);
            tvTitle.setText(getString(titleID));
        } catch (Exception e) {
        }
    }

    public void showFragment(String pageTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(pageTag);
        // Suffix for the localized pages: empty for English and "_tc" otherwise, so the pattern
        // faq%s.html becomes faq.html or faq_tc.html.
        String lang = LanguageUtil.isEnglish() ? "" : "_tc";
        switch (pageTag) {
            case "QuickTour":
                Bundle bundle = new Bundle();
                bundle.putBoolean("settings_tut", true);
                // The tutorial opens as its own activity with settings_tut set, and this screen's
                // fragments are left untouched.
                NavigationHelper.startActivity(this, A_Tutorial.class, false, bundle );

                break;
            case "HelpLanding":
                // A fragment already registered under the tag is reused; it is added rather than
                // replaced, and it gets no back-stack entry.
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
                // The classification and terms pages share the "ServiceNotice" web view tag and
                // differ only in their title and page.
                NavigationHelper.startInfoWebView(this, "ServiceNotice", getString(R.string.classification), String.format("http://help.example/static/15/app-help-html/program_classification%s.html", lang), false);
                break;
            case "HelpTNC":
                NavigationHelper.startInfoWebView(this, "ServiceNotice", getString(R.string.ve_conditions), String.format("http://help.example/static/15/app-help-html/terms_and_conditions%s.html", lang), false);
                break;
            case "HelpTermOfUse":
                if (fragment == null)
                    fragment = F_Help_TOU.newInstance();
                // The content is replaced with an animation and a back-stack entry, so Back pops
                // to the landing page.
                changeFragment(fragmentManager.beginTransaction(), fragment, pageTag, true, true);
                break;
        }
    }

    private void changeFragment(FragmentTransaction ft, Fragment fragment, String tag, boolean addToBackStack, boolean withAnim) {
        if (withAnim) {
            // The animations must be set before replace, because a transaction applies them only
            // to operations added after the call.
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        }
        ft.replace(R.id.container, fragment, tag);
        if (addToBackStack)
            ft.addToBackStack(tag);
        ft.commit();
    }

    @Override
    protected void refreshUI(boolean isConfigChanged) {
        setTitle(titleID);
    }

    @Override
    public void onClick(View v) {
        // When the offline check returns true, the click is dropped, and that includes Back.
        if(NavigationHelper.chkAndShowOfflinePopup()) {
            return ;
        }
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }
}
