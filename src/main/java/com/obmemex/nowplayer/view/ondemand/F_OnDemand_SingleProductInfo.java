/*
 * Shows the detail information of one on-demand product in a vertical list and handles taps on its
 * trailer button and tags. On each resume, the product is parsed from the JSON in the
 * "selected_node" argument, and the list adapter is built only after the language metadata has
 * loaded. Taps on the trailer button start playback through the F_Base_Player base class, and tag
 * taps open a landing search.
 */
package com.obmemex.nowplayer.view.ondemand;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.rv_adapter.OnDemandInfoAdapter;
import com.obmemex.nowplayer.helper.util.ClickableTagSpan;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowplayer.view.landing.F_LandingSearch;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowplayer.view.share.F_Base_Player;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

public class F_OnDemand_SingleProductInfo extends F_Base_Player {

    private RecyclerView recyclerView;
    /**
     * Rebuilt from the arguments on every onResume; while it is null, no adapter is set.
     */
    private DataModels.NPXGetVodProductDetailU3DataModel displayData;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NavigationHelper.chkAndShowOfflinePopup()) {
                return;
            }

            switch (v.getId()) {
                // The trailer button carries its VOD model as the view tag; any other tag type is
                // ignored.
                case R.id.btn_trailer:
                    Object tag = v.getTag();
                    if (tag instanceof DataModels.NPXGetVodMoreOptionVodModel) {
                        playTrailer(((DataModels.NPXGetVodMoreOptionVodModel) tag));
                    }
                    break;

                case R.id.btn_back:
                    break;

                default:
                    // Tag searches are available only outside oversea mode; in that mode these
                    // taps do nothing.
                    if (!NPXUtil.isOverseaMode()) {
                        Object obj = v.getTag();
                        if (obj instanceof ClickableTagSpan) {
                            ClickableTagSpan landingCategory = (ClickableTagSpan) obj;
                            Bundle bundle = new Bundle();
                            bundle.putString("landing_search", landingCategory.getText());
                            ((A_Root2) getLifecycleActivity()).showFragment(F_LandingSearch.class, bundle, F_LandingSearch.class.getSimpleName() + "_" + landingCategory.getText(), true);
                        }
                    }
                    break;
            }
        }
    };

    public static F_OnDemand_SingleProductInfo newInstance(Bundle bundle) {
        F_OnDemand_SingleProductInfo fragment = new F_OnDemand_SingleProductInfo();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_recommended, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getArguments() != null) {
            // Parsed again on every resume, so edits to the argument JSON show up the next time
            // the fragment resumes.
            this.displayData = new Gson().fromJson(this.getArguments().getString("selected_node"), DataModels.NPXGetVodProductDetailU3DataModel.class);
        }
        this.updateAdapter();
        // Each time this screen resumes, the checkout flag is reset to false.
        MediaPlayerHelper.isCheckoutProcessing = false;
    }

    private void initView(View v) {
        this.recyclerView = v.findViewById(R.id.rv_on_demand);
        // If the base class throws while saving its state, an empty SavedState is used instead,
        // and the scroll position is lost.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public Parcelable onSaveInstanceState() {
                try {
                    return super.onSaveInstanceState();
                } catch (Exception e) {
                    return new SavedState();
                }
            }
        });
    }

    private void updateAdapter() {
        if (this.displayData == null) {
            return;
        }
        // The adapter is built in the metadata callback whether the load failed or not, and only
        // then, so the list stays empty until the callback runs.
        OnDemandUtil.loadLanguageMetadata(new M_APICallback() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, final Object data) {
                OnDemandInfoAdapter adapter = new OnDemandInfoAdapter(getLifecycleActivity(), displayData);
                adapter.setOnClickListener(onClickListener);
                recyclerView.setAdapter(adapter);
            }
        });
    }
}
