/*
 * Builds the help screen shown inside a parent fragment: a toolbar with a close button and three
 * tappable rows for quick tour, user guide and service notice. initView labels each row from two
 * parallel arrays and sends every row tap to onClick, which opens the tutorial activity or an
 * in-app web view. The web view URLs come from the shared app version data at the moment of the
 * tap. Close dismisses the parent only when that parent is a DialogFragment.
 */
package com.obmemex.nowplayer.view.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.view.share.A_Tutorial;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.utilities.Log;

public class F_Help_Tab extends BaseFragment implements View.OnClickListener{

    /**
     * ids and titles are parallel: titles[i] labels the row found by ids[i], so both arrays must
     * keep the same length and order.
     */
    private int[] ids = { R.id.btn_help_quick_tour, R.id.btn_help_user_guide,  R.id.btn_help_service_notice};
    private int[] titles = { R.string.setting_quick_tour, R.string.setting_user_guide,  R.string.setting_service_notice};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate","initViewinitViewinitView");
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        boolean visible = this.isVisible();
    }
    @Override
    public void onResume() {

        super.onResume();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // The layout is inflated with attachToRoot false because the fragment framework adds the
        // returned view to the container itself.
        rootView = inflater.from(getLifecycleActivity()).inflate(
                R.layout.f_help_tab,
                container,
                false);

        initView(rootView);

        return rootView;
    }
    private void initView(View rootView){
        rootView.findViewById(R.id.toolbar).setBackground(null) ;
        TextView tvDone = (TextView)rootView.findViewById(R.id.btn_done);
        tvDone.setVisibility(View.VISIBLE);
        tvDone. setText(R.string.close);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the parent is not a DialogFragment, the close tap does nothing.
                if(getParentFragment() instanceof DialogFragment){
                    ((DialogFragment)getParentFragment()).dismiss();
                }
            }
        });
        // Each row layout has its own tv_title child, so the label is looked up inside that row
        // rather than in rootView.
        for(int i=0; i<ids.length;i++){
            View view = rootView.findViewById(ids[i]);
            TextView tv_title_txt =  (TextView)view.findViewById(R.id.tv_title);
            tv_title_txt.setText(titles[i]);
            view. setOnClickListener(this);
        }
        rootView.findViewById(R.id.btn_back).setVisibility(View.GONE);
        ((TextView)rootView.findViewById(R.id.tv_title)).setText(R.string.drawer_help);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_help_quick_tour:
                Bundle mBundle = new Bundle();
                // The tutorial activity receives the "settings_tut" flag set to true.
                mBundle.putBoolean("settings_tut", true);
                NavigationHelper.startActivity(getLifecycleActivity(), A_Tutorial.class, false, mBundle) ;
                break;
            case R.id.btn_help_user_guide:
                // The URL is read from the shared app info on every tap, and "UserGuide" is the
                // tag passed with the page title.
                NavigationHelper.startInfoWebView(getLifecycleActivity(), "UserGuide", getString(R.string.setting_user_guide), NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().getUserGuideURL(), false);
                break;
            case R.id.btn_help_service_notice:
                NavigationHelper.startInfoWebView(getLifecycleActivity(), "ServiceNotice", getString(R.string.setting_service_notice), NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().getServiceNoticeURL(), false);
                break;
            default:
                break;
        }
    }
}
