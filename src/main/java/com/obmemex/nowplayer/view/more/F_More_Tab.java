/*
 * Builds the same "more" menu as a child of a dialog: a close button, the settings row and the
 * other-apps row. Close dismisses the parent only when it is a DialogFragment. The settings row is
 * hidden unless the current set-top box device has isU3Stb set. When tapped while online, it asks
 * a DF_More_Tab parent to show "PL_Setting". The other-apps row opens a web view at the
 * related-app URL, and the header's back button is hidden.
 */
package com.obmemex.nowplayer.view.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion;
import com.obmemex.nowtv.nmaf.utilities.Log;

@Deprecated
public class F_More_Tab extends BaseFragment {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate","initViewinitViewinitView");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(isVisible()){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is inflated with the activity's inflater rather than the one passed in, and
        // with attachToRoot false because the fragment framework attaches the view.
        final View v = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.f_more_tab, container,false);

        initView(v);
        return v;
    }

    private void initView(View root) {
        // The toolbar background is cleared so that the surface behind it shows through.
        root.findViewById(R.id.toolbar).setBackground(null);

        TextView btn_done = (TextView) root.findViewById(R.id.btn_done);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setText(R.string.close);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the parent is anything other than a DialogFragment, or there is no parent,
                // the tap does nothing.
                if(getParentFragment() instanceof DialogFragment){
                    ((DialogFragment)getParentFragment()).dismiss();
                }
            }
        });
        //pl settings
        View btn_pl = root.findViewById(R.id.btn_more_pl);

        // The device is read once, when the view is built. Without a device, or without the flag,
        // the row is hidden but still wired.
        NMAFSTBCompanion.Device currentSlave = STBRemoteUtil.getSharedInstance().getCurrentDevice();
        if(currentSlave==null || !currentSlave.isU3Stb){
            btn_pl.setVisibility(View.GONE);
        }

        ((TextView) btn_pl.findViewById(R.id.tv_title)).setText(R.string.more_pl_settings);
        btn_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the popup is shown and nothing is navigated. The switch to the
                // settings page happens only when the parent is a DF_More_Tab.
                if(NavigationHelper.chkAndShowOfflinePopup()) return;
                if(getParentFragment() instanceof DF_More_Tab){
                    ((DF_More_Tab)getParentFragment()).showFragment("PL_Setting");
                }
            }
        });

        //Other Apps
        View other_apps = root.findViewById(R.id.btn_more_more);

        ((TextView) other_apps.findViewById(R.id.tv_title)).setText(R.string.more_apps);
        other_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the shared app version data at the moment of the tap.
                NavigationHelper.startInfoWebView(getLifecycleActivity(),"More_App",getString(R.string.more_apps),NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().getRelatedAppURL(),true);
            }
        });

        //head
        root.findViewById(R.id.btn_back).setVisibility(View.GONE);
        ((TextView) root.findViewById(R.id.tv_title)).setText(R.string.drawer_more);
    }



}
