/*
 * Settings page with two radio buttons that switch the app language between en and zh. initView
 * preselects the button for LanguageUtil's current language before it attaches the change
 * listener. A checked change stores the new code, notifies NowIDClient, and broadcasts an update
 * to both home-screen widget providers so they redraw.
 */
package com.obmemex.nowplayer.view.settings;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowplayer.widget.large.NPXAppWidgetLarge;
import com.obmemex.nowplayer.widget.small.NPXAppWidgetSmall;

public class F_Language extends BaseFragment implements View.OnClickListener {

    private RadioGroup rgLang;

    private RadioButton btnEn;
    private RadioButton btnZh;

    public static F_Language newInstance() {
        return new F_Language();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle extras) {
        View root = inflater.inflate(R.layout.f_lang_selector, parent, false);

        initView(root);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.setting_language);
    }

    private void initView(View v) {
        btnEn = (RadioButton) v.findViewById(R.id.btn_en);
        btnZh = (RadioButton) v.findViewById(R.id.btn_zh);

        rgLang = (RadioGroup) v.findViewById(R.id.rg_lang);

        // Runs before the listener is set; otherwise setChecked would fire onCheckedChanged and
        // re-save the current language.
        fillLayout();

        rgLang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.btn_en) {
                    setLanguage("en");
                } else if (id == R.id.btn_zh) {
                    setLanguage("zh");
                }
            }
        });
    }

    private void fillLayout() {
        // Any language other than English selects the zh button.
        if (LanguageUtil.isEnglish()) {
            btnEn.setChecked(true);
        } else {
            btnZh.setChecked(true);
        }
    }

    private void setLanguage(String lang_code) {
        LanguageUtil.setCurrentLanguage(lang_code);
        NowIDClient.tealiumUpdate();

        // refresh the home screen widgets so they pick up the new language
        Context context = getContext();
        if (context != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            Class[] widgetProviders = {NPXAppWidgetLarge.class, NPXAppWidgetSmall.class};

            for (Class clazz : widgetProviders) {
                // One explicit intent per provider, carrying all of that provider's placed widget
                // ids; with no widgets placed, the id array is empty.
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, clazz);
                int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, clazz));
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            return;
        }

        int id = view.getId();
        // Back and done both just go back, since the language is already applied when it is
        // selected.
        if (id == R.id.btn_back || id == R.id.btn_done) {
            getActivity().onBackPressed();
        }
    }
}
