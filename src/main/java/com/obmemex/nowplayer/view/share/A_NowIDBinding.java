/*
 * Shows one NowID web page in an F_SimpleWebPage whose URL comes from NowIDClient for the page
 * tag. The tag is "TVBinding", which is also the default when the extra is missing or empty, or
 * "TvBox". Back and any activity result report RESULT_OK only while isFSABound is true. On destroy
 * it may call NowIDClient.tealiumUpdate, depending on the tag and the bound state.
 */
package com.obmemex.nowplayer.view.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;

public class A_NowIDBinding extends BaseOnlineActivity {

    String pageTag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window is built. Phones
        // get AppTheme, and tablets keep their declared theme.
        if(!AppUtil.isTablet())
            this.setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_container);
        if (getIntent() != null) {
            pageTag = getIntent().getStringExtra("page_tag");
        }
        if (TextUtils.isEmpty(pageTag)) {
            pageTag = "TVBinding";
        }

        if (savedInstanceState == null)
            showFragment(pageTag);
    }


    public void showFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);

        // Any other tag adds nothing, so the container stays empty.
        switch (tag) {
            case "TVBinding": {
                if (fragment == null)
                    fragment = F_SimpleWebPage.newInstance(NowIDClient.getInstance().getBindingUrl(),false);
                fm.beginTransaction().add(R.id.container, fragment, tag).commit();
                break;
            }
            case "TvBox": {
                if (fragment == null)
                    fragment = F_SimpleWebPage.newInstance(NowIDClient.getInstance().getTvBoxUrl(),false);
                fm.beginTransaction().add(R.id.container, fragment, tag).commit();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // tealiumUpdate runs for TvBox only when the account is not bound, and for TVBinding only
        // when it is bound.
        if ("TvBox".equals(pageTag) && !NowIDClient.getInstance().isFSABound()) {
            NowIDClient.tealiumUpdate();
        } else if ("TVBinding".equals(pageTag) && NowIDClient.getInstance().isFSABound()) {
            NowIDClient.tealiumUpdate();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    setResult(NowIDClient.getInstance().isFSABound() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    super.onBackPressed();
}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result ends this activity. The reported code depends only on the bound
        // state, not on resultCode.
        setResult(NowIDClient.getInstance().isFSABound() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        finish();
    }
}
