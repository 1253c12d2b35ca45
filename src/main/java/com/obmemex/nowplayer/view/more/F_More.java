/*
 * Builds the "more" menu screen from its layout and wires its rows. The settings row is hidden
 * unless a current set-top box device exists with isU3Stb set, and tapping it opens
 * F_More_PLSettings through NavigationHelper. The other-apps row opens an in-app web view at the
 * related-app URL. The header's back button is hidden and its title is set to the drawer label.
 */
package com.obmemex.nowplayer.view.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion;

@Deprecated
public class F_More extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(isVisible()){

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.f_more, container, false);

        View btn_pl = root.findViewById(R.id.btn_more_pl);
        // The device is read once, when the view is built, so the row's visibility does not follow
        // later device changes until the view is recreated.
        NMAFSTBCompanion.Device currentSlave = STBRemoteUtil.getSharedInstance().getCurrentDevice();
        // With no current device, or one without the flag, the row is only hidden: its title and
        // listener are still set below.
        if(currentSlave==null || !currentSlave.isU3Stb){
            btn_pl.setVisibility(View.GONE);
        }


        ((TextView) btn_pl.findViewById(R.id.tv_title)).setText(R.string.more_pl_settings);
        btn_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.startFragment(F_More_PLSettings.class);

            }
        });
        //Other Apps
        View other_apps = root.findViewById(R.id.btn_more_more);

        ((TextView) other_apps.findViewById(R.id.tv_title)).setText(R.string.more_apps);
        other_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the shared app version data at click time, not when the
                // view is built, so it reflects whatever data has loaded by the time of the tap.
                NavigationHelper.startInfoWebView(getLifecycleActivity(),"More_App",getString(R.string.more_apps),NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().getRelatedAppURL(),true);
            }
        });

        //head
        root.findViewById(R.id.btn_back).setVisibility(View.GONE);
        ((TextView) root.findViewById(R.id.tv_title)).setText(R.string.drawer_more);
        return root;
    }




}
