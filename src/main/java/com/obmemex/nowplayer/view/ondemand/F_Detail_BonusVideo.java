/*
 * Shows the bonus videos of an on-demand title as a vertical list inside a player-capable
 * fragment. The caller's bundle carries the list as a JSON string under "vod_bonus_video". The
 * list is parsed in onActivityCreated, after onCreateView has built the RecyclerView, and then
 * handed to a DetailVEBonusAdapter. Row buttons report back to a shared click listener that plays
 * or casts the tapped entry unless the offline popup is shown.
 */
package com.obmemex.nowplayer.view.ondemand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.rv_adapter.DetailVEBonusAdapter;
import com.obmemex.nowplayer.helper.rv_adapter.DividerItemDecoration;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.view.share.F_Base_Player;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.List;

public class F_Detail_BonusVideo extends F_Base_Player {
    private RecyclerView recyclerView;
    private List<DataModels.NPXGetVodMoreOptionVodModel> bonusVideos;
    protected boolean isCheckoutProcessing = false;

    /**
     * The bundle is used as given, and the fragment reads only its "vod_bonus_video" string.
     */
    public static F_Detail_BonusVideo newInstance(Bundle bundle) {
        F_Detail_BonusVideo fragment = new F_Detail_BonusVideo();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the f_recommended layout, whose rv_on_demand view holds the list.
        View view = inflater.inflate(R.layout.f_recommended, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing key leaves bonusVideos null, and updateAdapter then sets no adapter.
        if (getArguments() != null && getArguments().containsKey("vod_bonus_video")){
            bonusVideos = new Gson().fromJson(getArguments().getString("vod_bonus_video"),
                    new TypeToken<List<DataModels.NPXGetVodMoreOptionVodModel>>(){}.getType());
        }
        updateAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void initView(View v) {
        recyclerView = v.findViewById(R.id.rv_on_demand);
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getLifecycleActivity()));
    }

    private void updateAdapter() {
        // A null or empty list leaves the RecyclerView without an adapter, so the screen shows no
        // rows.
        if (AppUtil.isEmptyArray(bonusVideos)){
            return;
        }
        recyclerView.setAdapter(new DetailVEBonusAdapter(getLifecycleActivity(), bonusVideos, onClickListener));
        System.gc();
    }

    /**
     * Shared by every row the adapter creates. Only views whose tag is a
     * NPXGetVodMoreOptionVodModel trigger an action, and any other tag or view id is ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (NavigationHelper.chkAndShowOfflinePopup()) {
                return;
            }
            Object tag = view.getTag();
            switch (view.getId()) {
                case R.id.btn_play:
                    if (tag instanceof DataModels.NPXGetVodMoreOptionVodModel) {
                        // The btn_play tap hands the tagged model to playTrailer, which is
                        // inherited from F_Base_Player.
                        playTrailer((DataModels.NPXGetVodMoreOptionVodModel) tag);
                    }
                    break;
                case R.id.btn_tv_play:
                    if (tag instanceof DataModels.NPXGetVodMoreOptionVodModel) {
                        // The btn_tv_play tap casts the tagged model, passing null as the second
                        // argument to castVOD.
                        castVOD((DataModels.NPXGetVodMoreOptionVodModel) tag, null);
                    }
                    break;
            }
        }
    };

}
