/*
 * Shows the detail page of an on-demand title, either a single product or a series, with a header
 * (cover, logo, title, price and play, pay, subscribe and download buttons) and a ViewPager2 of
 * tab pages below. Loading is a chain of callbacks: onResume calls getData, which fetches the
 * product or series detail into displayData and then calls getVEDetail. getVEDetail may fetch VE
 * detail and alternative offers, then calls reloadBookmarks, whose bookmark request ends in
 * fillData (a full redraw) or in a play-button or page refresh only. The base class fields
 * (displayData, veDetail, selectedVE, bookmarks, isVE, isDataUpdating) carry state between these
 * steps. The fragment also observes DownloadUtil so that a matching single-product download
 * updates the download and play buttons.
 */
package com.obmemex.nowplayer.view.ondemand;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.adapter.FragmentViewHolder;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.common.collect.Iterables;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil.DownloadItem;
import com.obmemex.nowplayer.helper.util.DownloadUtil.DownloadStatus;
import com.obmemex.nowplayer.helper.util.DownloadUtil.DownloadUpdateModel;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowplayer.view.cell.View_Download;
import com.obmemex.nowplayer.view.cell.View_Play;
import com.obmemex.nowplayer.view.epg.F_MyNow_Watchlist_CidLinkagePage;
import com.obmemex.nowplayer.view.share.BaseActivity;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionResultModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3DataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3OutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Registered with DownloadUtil as an Observer in onResume, initDownloadUI and updateDownloadUI,
 * and removed in onPause, on terminal download states, or when an update arrives while there is no
 * data.
 */
public class F_Detail_VOD extends F_Detail_VOD_Base implements Observer {
    private AppBarLayout appBarLayout;

    /**
     * Load status of the three header images: index 0 is the blurred background (phone only), 1 is
     * the logo and 2 is the cover. 0 means pending, 1 loaded and -1 failed.
     * checkLoadImagesCompleted counts both 1 and -1 as finished.
     */
    private int[] loadImageCompleted = new int[]{0, 0, 0};

    private View infoView;
    private View loadingCover;
    private TabLayout tabLayout;
    private TabLayoutMediator tabLayoutMediator;
    private ViewPager2 viewPager;
    private ImageView ivLogo, ivCover, btnShare, btnAdd, btnTVPlay;
    private TextView tvEdition,tvItemTitle,tvSponsor, btnPay, tvRentExpire;
    private View_Play btnPlay;
    private View_Download btnDownload;
    private TextView tvDownload;
    private View btnSubscribe;
    private View btnSubscribed;
    private View playView;

    private boolean isEmptyAdapter = true;

    /**
     * Other offers for this title that the user is subscribed to, keyed by item id.
     * getVeMoreOption fills it and onClick reads it. Because it is a map, an id that appears twice
     * is kept only once.
     */
    private HashMap<String, DataModels.NPXMyNowGetU3ItemCaptionDataModel> alternatives;
    /**
     * Episode ids passed in the "ve_series_array" argument. They stand in when the series response
     * has no episodes: they are used to fetch those episodes, to request bookmarks and to choose
     * the first episode id, and they are forwarded to the episode page.
     */
    private String[] backupEpArray = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v;
        // Tablets get their layout from the base class setLayout. Phones inflate the single-column
        // layout directly. initView then binds views by id, so both layouts must define the ids it
        // looks up.
        if (AppUtil.isTablet()) {
            v = setLayout(inflater, R.layout.f_vod_single_tab2);
        } else {
            v = (ViewGroup) inflater.inflate(R.layout.f_vod_single, container, false);
        }

        initView(v);

        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Logs the product-detail pixel each time the fragment becomes visible again after being
        // hidden, but only once data has loaded.
        if (isVisible() && displayData != null) {
            String id = !TextUtils.isEmpty(displayData.seriesId) ? displayData.seriesId : displayData.episodeId;
            pixelLogVOD("OnDemandProductDetail");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(getArguments() != null){
            // The page runs in single-product mode only when the "on_demand_page" argument starts
            // with the "Half_In_PadVODSingle" prefix. Otherwise nodeId is treated as a series id
            // throughout.
            isSingleProduct = getArguments().getString("on_demand_page", "").startsWith("Half_In_PadVODSingle");
            title = tryGetString(R.string.on_demand);
            parentNodeId = getArguments().getString("selected_parent_node", "");
            nodeId = getArguments().getString("selected_node", "");
            genreId = getArguments().getString("selected_genre", "");
            subId = getArguments().getString("selected_subgenre", "");

            // ref and backupEpArray are overwritten only when their keys are present, so values
            // set earlier survive when an argument bundle omits them.
            if (getArguments().containsKey("land_ref")) {
                ref = getArguments().getString("land_ref", "");
            }
            if (getArguments().containsKey("ve_series_array")) {
                backupEpArray = getArguments().getStringArray("ve_series_array");
            }
        }

        tvTitle.setText(title);
    }

    @Override
    public void onResume() {
        // Loading is skipped when the host is a BaseActivity that reports its tab should close.
        // Any other host always loads.
        boolean shouldFetchData = !(getLifecycleActivity() instanceof BaseActivity) || !((BaseActivity) getLifecycleActivity()).isShouldCloseTab();
        if (shouldFetchData) {
            // When the offline popup is shown, no request is made. If nothing has loaded before,
            // the error view is shown instead.
            if (!NavigationHelper.chkAndShowOfflinePopup(false)) {
                getData();
                checkWatchlist();
            } else if (displayData == null) {
                showErrBack();
            }
        }

        super.onResume();
        // Observation is resumed only when a download already exists for nodeId. A new download
        // registers the observer through initDownloadUI instead. onPause undoes this under the
        // same condition.
        if (isSingleProduct) {
            if (DownloadUtil.getSharedInstance().findDownloadItem(nodeId) != null) {
                DownloadUtil.getSharedInstance().addObserver(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isSingleProduct && DownloadUtil.getSharedInstance().findDownloadItem(nodeId) != null) {
            DownloadUtil.getSharedInstance().deleteObserver(this);
        }
        // The mediator is detached on pause and reattached near the end of fillData, so the tabs
        // are relinked to the pager only after fresh data has arrived.
        if(tabLayoutMediator != null && tabLayoutMediator.isAttached()) {
            tabLayoutMediator.detach();
        }
    }

    @Override
    protected void getData(){
        // A new load is ignored while one is in progress or while a checkout or download is being
        // processed. This prevents overlapping callbacks from overwriting displayData in the
        // middle of a redraw.
        if (isDataUpdating || MediaPlayerHelper.isCheckoutProcessing || isDownloadProcessing) {
            return;
        }
        // The flag is cleared only in checkLoadImagesCompleted, that is, once an image callback
        // started by fillData arrives.
        isDataUpdating = true;
        if (!AppUtil.isTablet())
            loadingCover.setVisibility(View.VISIBLE);
        infoView.setVisibility(View.GONE);
        showProgress();

        if (isSingleProduct) {
            apiManager.getProductDetail(nodeId, new M_APICallback<NPXGetVodProductDetailU3OutputModel>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, NPXGetVodProductDetailU3OutputModel response) {
                    boolean isNotUpdateUI = true;
                    // The do/while(false) lets each failed check break out to one shared error
                    // path. isNotUpdateUI stays true unless the detail was stored and getVEDetail
                    // was started.
                    do {
                        if (is_fail || response == null || response.productDetailList.length <= 0) {
                            break;
                        }
                        displayData = response.productDetailList[0];
                        if (displayData == null) break;
                        String id = !TextUtils.isEmpty(displayData.seriesId) ? displayData.seriesId : displayData.episodeId;
                        String title = !TextUtils.isEmpty(displayData.seriesTitle) ? displayData.seriesTitle : displayData.episodeTitle;
                        getVEDetail();
                        isNotUpdateUI = false;
                    } while (false);

                    if (isNotUpdateUI)
                        showErrBack();
                }
            });
        } else {
            apiManager.getVodSeriesDetailU3(nodeId, null, new M_APICallback<NPXGetVodSeriesDetailDataModel>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, NPXGetVodSeriesDetailDataModel response) {
                    if (is_fail || response == null) {
                        showErrBack();
                        return;
                    }
                    displayData = response;
                    // When the series response has no episodes but episode ids were passed in,
                    // those episodes are fetched as products and used as the episode list.
                    if (AppUtil.isEmptyArray(displayData.episode) && !AppUtil.isEmptyArray(backupEpArray)) {
                        apiManager.getProductDetails(Arrays.asList(backupEpArray), new M_APICallback<NPXGetVodProductDetailU3OutputModel>() {
                            @Override
                            public void completion(boolean is_offline, boolean is_fail, NPXGetVodProductDetailU3OutputModel response) {
                                if (!is_fail && response != null) {
                                    displayData.episode = response.productDetailList;
                                }
                                // getVEDetail runs even when the backup fetch fails. The page then
                                // proceeds with whatever episode array the series response had.
                                getVEDetail();
                            }
                        });
                    } else {
                        getVEDetail();
                    }
                }
            });
        }
    }

    protected void getVEDetail() {
        if (displayData != null) {
            if (isSingleProduct) {
                // For a VE product, two requests start side by side: the VE detail request, whose
                // callback continues to reloadBookmarks even if it returns nothing, and the
                // alternative-offer lookup. A non-VE product goes straight to bookmarks.
                isVE = OnDemandUtil.isVE(displayData);
                if (isVE) {
                    OnDemandUtil.getVEDetail(apiManager, displayData.episodeId, null, new M_APICallback<WebTVAPIModels.GetProductDetailOutputModel>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, WebTVAPIModels.GetProductDetailOutputModel response) {
                            if (response != null) {
                                veDetail = response;
                            }
                            reloadBookmarks(false);
                        }
                    });
                    getVeMoreOption();
                } else {
                    reloadBookmarks(false);
                }
            } else {
                NPXGetVodSeriesDetailDataModel series = (NPXGetVodSeriesDetailDataModel)displayData;
                if (!AppUtil.isEmptyArray(series.episode)) {
                    // Passed-in backup episode ids force VE mode for the series. Otherwise
                    // OnDemandUtil decides from the series itself.
                    if (!AppUtil.isEmptyArray(backupEpArray)) {
                        isVE = true;
                    } else if (!AppUtil.isEmptyArray(series.episode)) {
                        isVE = OnDemandUtil.isVE(series);
                    }
                    if (isVE) {
                        if (!AppUtil.isEmptyArray(series.episode)) {
                            // An empty string is passed as the product id and the series model is
                            // supplied instead, so the VE detail is looked up for the series.
                            OnDemandUtil.getVEDetail(apiManager, "", series, new M_APICallback<WebTVAPIModels.GetProductDetailOutputModel>() {
                                @Override
                                public void completion(boolean is_offline, boolean is_fail, WebTVAPIModels.GetProductDetailOutputModel response) {
                                    if (response != null) {
                                        veDetail = response;
                                    }
                                    reloadBookmarks(false);
                                }
                            });
                            getVeMoreOption();
                        } else {
                            showErrBack();
                        }
                    } else {
                        reloadBookmarks(false);
                    }
                } else {
                    reloadBookmarks(false);
                }
            }
        } else {
            showErrBack();
            btnSubscribe.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
        }
    }

    private void getVeMoreOption() {
        // Alternative offers are looked up only for a logged-in user. A logged-out user never sees
        // the "subscribed elsewhere" button.
        if (!NowIDClient.getInstance().isLoggedIn()) {
            btnSubscribed.setVisibility(View.GONE);
            return;
        }
        // The item type sent matches the page mode: "product" for a single product, "series"
        // otherwise.
        apiManager.getVodMoreOptions(nodeId, isSingleProduct ? "product" : "series", new M_APICallback<NPXGetVodMoreOptionResultModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, NPXGetVodMoreOptionResultModel response) {
                if (response == null)
                    return;
                // The map is cleared rather than replaced on reload. Stale offers from an earlier
                // load are dropped, and onClick keeps the same instance.
                if (alternatives == null) {
                    alternatives = new HashMap<>();
                } else {
                    alternatives.clear();
                }
                if (response.vod != null) {
                    for (NPXGetVodMoreOptionVodModel vodModel : response.vod) {
                        String itemId = OnDemandUtil.getPriorityString(vodModel.id, vodModel.episodeId);
                        // Entries with no usable id are skipped, and so is the current title. The
                        // remaining entries are tagged "vod" or "vodSeries" according to the page
                        // mode, and onClick uses that tag to route.
                        if (!TextUtils.isEmpty(itemId) && !nodeId.equals(itemId)) {
                            alternatives.put(itemId, new DataModels.NPXMyNowGetU3ItemCaptionDataModel(itemId,
                                isSingleProduct ? "vod" : "vodSeries"));
                        }
                    }
                }
                if (alternatives.size() > 0) {
                    // Captions are requested for all candidates at once. Any item whose subscribed
                    // flag is not true is then removed, so only offers the user already holds
                    // remain. For example, with candidates A and B where only B is subscribed, the
                    // map ends as {B}.
                    apiManager.mynowGetCaption(new ArrayList<>(alternatives.values()), new M_APICallback<DataModels.NPXMyNowGetU3ItemCaptionResponseModel[]>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, DataModels.NPXMyNowGetU3ItemCaptionResponseModel[] response) {
                            if (is_offline || is_fail || response == null) {
                                return;
                            }
                            for (DataModels.NPXMyNowGetU3ItemCaptionResponseModel item : response) {
                                if (item != null && !TextUtils.isEmpty(item.id) && !NPXUtil.isTrueStr(item.subscribed)) {
                                    alternatives.remove(item.id);
                                }
                            }

                            // The button is shown only when at least one subscribed alternative
                            // remains. It is never hidden again here, so visibility from an
                            // earlier load can persist.
                            if (alternatives.size() > 0) {
                                btnSubscribed.setVisibility(View.VISIBLE);
                                btnSubscribed.setOnClickListener(F_Detail_VOD.this);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void reloadBookmarks(boolean renewBookmarkOnly) {
        super.reloadBookmarks(renewBookmarkOnly);
        if (displayData == null) {
            showErrBack();
            return;
        }

        if (isSingleProduct) {
            // In single-product mode, bookmarks are requested for this product alone, using the
            // product's own NPVR flag.
            getBookmarks(Collections.singletonList(nodeId), NPXUtil.isTrueStr(displayData.isNPVR), renewBookmarkOnly);
        } else {
            if (!AppUtil.isEmptyArray(displayData.episode)) {
                ArrayList<String> episodeArray = new ArrayList<>();
                for (NPXGetVodProductDetailU3DataModel item : displayData.episode) {
                    episodeArray.add(item.episodeId);
                }
                // A series requests bookmarks for every episode id. The NPVR mode is taken from
                // the first episode only, so a mix of NPVR and non-NPVR episodes is treated like
                // the first one.
                getBookmarks(episodeArray, NPXUtil.isTrueStr(displayData.episode[0].isNPVR), renewBookmarkOnly);
            } else if (!AppUtil.isEmptyArray(backupEpArray)) {
                // With backup ids, NPVR mode is always off. With no episode ids at all, the page
                // is drawn without a bookmark request.
                getBookmarks(Arrays.asList(backupEpArray), false, renewBookmarkOnly);
            } else {
                fillData();
            }
        }
    }

    private void getBookmarks(List<String> episodeIds, boolean isNpvrMode, final boolean renewBookmarkOnly) {
        apiManager.getVodBookmarks(episodeIds, isNpvrMode, new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object response) {
                // renewBookmarkOnly refreshes only the bookmark-dependent parts: the play button
                // for a single product, or the pager data for a series. The full fillData redraw
                // is skipped. Either way, the callback reads the bookmarks field rather than its
                // response argument.
                if (renewBookmarkOnly) {
                    if (isSingleProduct) {
                        if (isVE) {
                            // The VE to show is seriesDetail when present, otherwise the last
                            // ProductDetail entry. With three entries, for example, index 2 is
                            // used.
                            selectedVE = veDetail != null ?
                                veDetail.seriesDetail != null ? veDetail.seriesDetail : veDetail.ProductDetail[veDetail.ProductDetail.length - 1] : null;
                            initPlayBtn(true, displayData, selectedVE);
                        } else {
                            initPlayBtn(true, displayData, null);
                        }
                    } else {
                        // For a series, the refreshed data and bookmarks are pushed into the
                        // existing adapter, which hands them to the episode page as a payload.
                        Object temp = viewPager.getAdapter();
                        if (temp instanceof InfoPageAdapter) {
                            ((InfoPageAdapter) temp).setItem(displayData, veDetail, bookmarks);
                        }
                    }
                } else {
                    fillData();
                }
            }
        });
    }

    @Override
    protected void updateWatchListUI(boolean state) {
        super.updateWatchListUI(state);
        if (btnAdd != null) {
            btnAdd.setSelected(state);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isSingleProduct) {
            if (viewPager != null && viewPager.getAdapter() instanceof InfoPageAdapter) {
                // For a series, the result is forwarded to the tab page currently showing, found
                // through the adapter's fragment tag. It does not reach the base class.
                Fragment f = ((InfoPageAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem());
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initView(final View v){
        super.initView(v);

        appBarLayout = v.findViewById(R.id.appbar);
        if (vDimBg != null) {
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // The dim overlay stays at 0.75 alpha until the app bar has scrolled a third
                    // of its height, then rises linearly to 1 over another 180dp. For example,
                    // with a height of 600, an offset of -400 and 180dp = 360px: offset = 400 -
                    // 200 = 200, and r = 0.25 * 200 / 360 + 0.75 ≈ 0.889. The height is divided by
                    // 3 using integer division.
                    int offset = Math.abs(verticalOffset) - appBarLayout.getMeasuredHeight() / 3;
                    if (offset > 0) {
                        float r = 0.25f * offset / AppUtil.dpToPx(getLifecycleActivity(), 180) + 0.75f;
                        r = Math.min(r, 1);
                        vDimBg.setAlpha(r);
                    } else {
                        vDimBg.setAlpha(0.75f);
                    }
                }
            });
        }
        infoView = v.findViewById(R.id.cell_vod_cover);  // convenient to control visibility base on networking callback results
        loadingCover = v.findViewById(R.id.iv_loading_cover);

        ivLogo = v.findViewById(R.id.iv_logo);
        ivCover = v.findViewById(R.id.iv_cover);
        tvItemTitle = v.findViewById(R.id.tv_item_title);
        tvSponsor = v.findViewById(R.id.tv_sponsor);
        tvEdition = v.findViewById(R.id.tv_edition);
        btnPay = v.findViewById(R.id.btn_pay);
        btnAdd = v.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        playView = v.findViewById(R.id.v_play);
        btnTVPlay = v.findViewById(R.id.btn_tv_play);
        btnPlay = v.findViewById(R.id.btn_play);
        btnDownload = v.findViewById(R.id.btn_download);
        tvDownload = v.findViewById(R.id.tv_download_state);
        btnSubscribe = v.findViewById(R.id.btn_subscribe);
        tabLayout = v.findViewById(R.id.tabs);
        viewPager = v.findViewById(R.id.viewpager);
        // This is only a starting value. fillData sets the limit to the number of tab pages.
        viewPager.setOffscreenPageLimit(1);
        tvRentExpire = v.findViewById(R.id.tv_rent_expire);

        // The download button writes its progress text into the state label next to it.
        btnDownload.setTvProgress(tvDownload);
        tvTitle.setText(title);

        btnSubscribed = v.findViewById(R.id.btn_subscribed);

        btnShare = (ImageView)v.findViewById(R.id.btn_share);
        btnShare.setVisibility(View.VISIBLE);
        btnShare.setOnClickListener(this);
    }

    private void fillData(){
        hideProgress();
        NavigationHelper.hideSpinner();
        // The image status slots are reset before the early return, so every redraw counts its
        // image loads from zero.
        Arrays.fill(loadImageCompleted, 0);
        // Nothing is drawn without data or an attached activity. In that case no image callback
        // runs, so isDataUpdating stays set.
        if(displayData == null || getLifecycleActivity() == null)
            return;

        initSubQuery();

        infoView.setVisibility(View.VISIBLE);
        btnShare.setTag(displayData);

        if (bonusVideos != null) {
            bonusVideos.clear();
        }

        if (isSingleProduct) {
            // A single product holds at most one trailer slot. The array is reset to null when
            // setTrailerAtIndex leaves the slot empty, so later code can treat null as "no
            // trailer".
            if (!AppUtil.isEmptyArray(displayData.trailers)) {
                trailers = new NPXGetVodMoreOptionVodModel[1];
                setTrailerAtIndex(0, displayData.trailers);
                if (trailers[0] == null) {
                    trailers = null;
                }
            }
        } else {
            NPXGetVodSeriesDetailDataModel series = (NPXGetVodSeriesDetailDataModel) displayData;
            initSeriesTrailerArray(series);
        }

        // The blurred background is loaded on phones only. On tablets only slots 1 and 2 ever
        // complete, so both must finish before the loading cover hides.
        if(AppUtil.isTablet()){
            ivBg.setVisibility(View.GONE);
        }
        else{
            ivBg.setVisibility(View.VISIBLE);
            // The portrait image is tried first, with the HD image as the fallback source. Each
            // Glide callback records its slot and re-checks completion. Returning false lets Glide
            // set the image on the view as usual.
            ImageLoadUtils.loadVodImageBlur(getLifecycleActivity(), ivBg, OnDemandUtil.getPriorityString(displayData.portraitImage, displayData.hdImg1Path), new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    loadImageCompleted[0] = -1;
                    checkLoadImagesCompleted();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    loadImageCompleted[0] = 1;
                    checkLoadImagesCompleted();
                    return false;
                }
            });
        }

        // Slot 1 tracks the logo. A failure also counts as finished, so a missing logo does not
        // keep the loading cover up.
        ImageLoadUtils.loadImage(getLifecycleActivity(), ivLogo, displayData.logoImg1Path, "", new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadImageCompleted[1] = -1;
                checkLoadImagesCompleted();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadImageCompleted[1] = 1;
                checkLoadImagesCompleted();
                return false;
            }
        });
        ImageLoadUtils.loadImage(getLifecycleActivity(), ivCover, displayData.portraitImage, displayData.hdImg1Path, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadImageCompleted[2] = -1;
                checkLoadImagesCompleted();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadImageCompleted[2] = 1;
                // A portrait cover (taller than wide) is stretched to fill the view. A landscape
                // one is fitted inside it.
                if (resource.getIntrinsicHeight() > resource.getIntrinsicWidth()) {
                    ivCover.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    ivCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                checkLoadImagesCompleted();
                return false;
            }
        });

        float price = 0;
        if (isVE) {
            // The price comes from the chosen VE's HD and SD prices and is 0 when there is no VE.
            // The expiry line is cleared first, so a redraw never shows an old date.
            selectedVE = veDetail != null ? veDetail.seriesDetail != null ?
                    veDetail.seriesDetail : veDetail.ProductDetail[veDetail.ProductDetail.length - 1] : null;
            price = selectedVE == null ? 0 : OnDemandUtil.getVEPrice(selectedVE.priceHD, selectedVE.priceSD);
            initPlayBtn(isSingleProduct, displayData, selectedVE);
            tvRentExpire.setVisibility(View.GONE);
            tvRentExpire.setText("");
            if (selectedVE != null && price > 0) {
                // The HD rental expiry takes precedence over SD. The date is shown only when the
                // VE has a positive price and one of the two tiers is paid. Each expiry time is
                // passed to new Date as epoch milliseconds.
                if (selectedVE.isPaidHD) {
                    tvRentExpire.setVisibility(View.VISIBLE);
                    tvRentExpire.setText(
                        Html.fromHtml(String.format(tryGetString(R.string.watch_exp), DateUtil.dateToString(new Date(selectedVE.expiryTimeHD),
                            tryGetString(R.string.rent_expire_date_format)))));
                } else if (selectedVE.isPaidSD) {
                    tvRentExpire.setVisibility(View.VISIBLE);
                    tvRentExpire.setText(
                        Html.fromHtml(String.format(tryGetString(R.string.watch_exp), DateUtil.dateToString(new Date(selectedVE.expiryTimeSD),
                            tryGetString(R.string.rent_expire_date_format)))));
                }
            }
        } else {
            initPlayBtn(isSingleProduct, displayData, null);
        }

        // The watchlist button is hidden in oversea mode. Its tag carries the current detail for
        // the base click handling.
        btnAdd.setVisibility(NPXUtil.isOverseaMode() ? View.GONE : View.VISIBLE);
        btnAdd.setTag(displayData);

        if(!TextUtils.isEmpty(displayData.sponsor)){
            tvSponsor.setVisibility(View.VISIBLE);
            tvSponsor.setText(displayData.sponsor);
        }
        else{
            tvSponsor.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(displayData.version)){
            tvEdition.setVisibility(View.VISIBLE);
            // The edition is shown in parentheses, with the closing ")" passed separately to the
            // ellipsize helper.
            AppUtil.ellipsizeText(tvEdition, "(" + displayData.version, ")", false);
        }
        else
            tvEdition.setVisibility(View.GONE);

        // The brand name is preferred, falling back to the episode title for a product or the
        // series title for a series.
        String brandName = OnDemandUtil.getPriorityString(displayData.brandName, isSingleProduct ? displayData.episodeTitle : displayData.seriesTitle);
        StringBuilder seriesEpisodeAndSeasonInfo = new StringBuilder();
        // The season and episode parts are built only from positive numbers, so a title with both
        // zero shows the plain name, ellipsized at the end.
        if (displayData.seasonNum > 0) {
            seriesEpisodeAndSeasonInfo.append(String.format(tryGetString(R.string.program_title_s_num), displayData.seasonNum));
        }
        if (displayData.episodeNum > 0) {
            seriesEpisodeAndSeasonInfo.append(String.format(tryGetString(R.string.program_title_e_num), displayData.episodeNum));
        }
        if (!TextUtils.isEmpty(seriesEpisodeAndSeasonInfo)) {
            AppUtil.ellipsizeText(tvItemTitle, brandName, seriesEpisodeAndSeasonInfo.toString());
        } else {
            tvItemTitle.setEllipsize(TextUtils.TruncateAt.END);

            tvItemTitle.setText(brandName);
        }


        // The pages are, in order: the About page for a product or the Episodes page for a series,
        // then Bonus when bonusVideos is non-empty after this pass, then Recommended unless in
        // oversea mode. For example, a series with no bonus videos outside oversea mode has
        // ["VODDetailEP", "VODDetailRecommend"].
        List<String> pageTags = new ArrayList<>();
        pageTags.add(isSingleProduct ? "VODDetailInfo" : "VODDetailEP");
        if (!AppUtil.isEmptyArray(bonusVideos)) {
            pageTags.add("VODDetailBonus");
        }
        /**-- Hide Recommended tab on Oversea mode APKs.**/
        if (!NPXUtil.isOverseaMode()) {
            pageTags.add("VODDetailRecommend");
        }

        // For a series, the id handed to the adapter falls back to the first episode id, or else
        // the first backup id, when displayData has no episodeId of its own.
        String id = "";
        if (!isSingleProduct) {
            if (!AppUtil.isEmptyArray(displayData.episode)) {
                id = displayData.episode[0].episodeId;
            } else if (!AppUtil.isEmptyArray(backupEpArray)) {
                id = backupEpArray[0];
            }
        }
        // An existing adapter only receives new data. It keeps the page list it was built with, so
        // a change in Bonus or Recommended availability after the first load does not add or
        // remove tabs.
        Object temp = viewPager.getAdapter();
        if(temp instanceof  InfoPageAdapter){
            isEmptyAdapter = false;
            ((InfoPageAdapter) temp).setItem(displayData, veDetail, bookmarks);
        }
        else{
            isEmptyAdapter = true;
            viewPager.setAdapter(new InfoPageAdapter(this, getLifecycleActivity(),
                pageTags, displayData, veDetail, genreId, OnDemandUtil.getPriorityString(displayData.episodeId, id), bookmarks));
        }
        // All pages are kept alive offscreen, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(pageTags.size());

        // The tab listener and the mediator are created once, on the first fillData. Both capture
        // that first pageTags list, which matches the list the adapter was built with.
        if (tabLayoutMediator == null) {
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Only selecting the Recommended tab is logged, with a different pixel name
                    // for products and for series.
                    if ("VODDetailRecommend".equals(pageTags.get(tab.getPosition()))) {
                        if (isSingleProduct) {
                            LoggingHelper.pixelLog("OnDemandProductDetailRecommendedClick");
                        } else {
                            LoggingHelper.pixelLog("OnDemandSeriesDetailRecommendedClick");
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                    switch (pageTags.get(position)) {
                        case "VODDetailRecommend":
                            tab.setText(tryGetString(R.string.recommended));
                            break;
                        case "VODDetailEP":
                            tab.setText(tryGetString(R.string.episodes));
                            break;
                        case "VODDetailInfo":
                            tab.setText(tryGetString(R.string.about));
                            break;
                        case "VODDetailBonus":
                            tab.setText(tryGetString(R.string.bonus_video));
                            break;
                        default:
                            tab.setText("");
                            break;

                    }
                }
            });
        }
        // The mediator is attached only when it is not already attached. This reattaches it after
        // onPause detached it.
        if (!tabLayoutMediator.isAttached()) {
            tabLayoutMediator.attach();
        }

        System.gc();
    }
    /**
     * Counts the image slots that have either loaded or failed. The loading cover hides once any
     * two are done: on a phone, any two of the three images; on a tablet, both the logo and the
     * cover.
     */
    private void checkLoadImagesCompleted() {
        int count = 0;
        for (int status : loadImageCompleted) {
            if (Math.abs(status) == 1) {
                count++;
            }
        }
        if (count >= 2) {
            loadingCover.setVisibility(View.GONE);
        }
        // Progress is left visible while a checkout is running. The data-updating flag is still
        // released on every image callback, so the first callback unblocks getData.
        if(!MediaPlayerHelper.isCheckoutProcessing)
            hideProgress();
        isDataUpdating = false;
    }

    @Override
    protected void updateDownloadUI(final DownloadItem data) {
        super.updateDownloadUI(data);
        // An update with no item, or arriving before data has loaded, stops observation and resets
        // the button to no download.
        if (data == null || displayData == null) {
            DownloadUtil.getSharedInstance().deleteObserver(this);
            btnDownload.setState(DownloadStatus.None);
            return;
        }

        // Only single-product, non-series downloads whose episode id matches this page are
        // applied. Any other item is ignored without changing observation.
        if (!isSingleProduct || !TextUtils.isEmpty(data.seriesId) || !TextUtils.equals(displayData.episodeId, data.vodDetails.episodeId)) {
            return;
        }

        if (getLifecycleActivity() != null) {
            // The button change is posted to the UI thread because observer notifications can
            // arrive from a download thread. It is skipped when the fragment is detached.
            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnDownload.setDownloadItem(data);
                }
            });
        }
        // Observation ends once the download is expired, completed or failed. Any other state
        // keeps the fragment subscribed for further progress.
        if (data.expired || data.status == DownloadStatus.Completed || data.status == DownloadStatus.Error) {
            DownloadUtil.getSharedInstance().deleteObserver(this);
        } else {
            DownloadUtil.getSharedInstance().addObserver(this);
        }
    }

    private void initDownloadUI(boolean isDownloadable) {
        // When the title is not downloadable, the button is hidden and its listener removed, and
        // no observer is added.
        if (!isDownloadable) {
            btnDownload.setVisibility(View.GONE);
            btnDownload.setOnClickListener(null);
            return;
        }
        btnDownload.setVisibility(View.VISIBLE);
        btnDownload.setTag(displayData);
        btnDownload.setBtnPlay(btnPlay);
        // An existing, unexpired download for this title restores its progress on the button. An
        // expired or missing one shows the idle state.
        DownloadItem item = DownloadUtil.getSharedInstance().findDownloadItem(displayData);
        btnDownload.setOnClickListener(this);
        if (item != null && !item.expired) {
            btnDownload.setDownloadItem(item);
        } else {
            btnDownload.setState(DownloadStatus.None);
        }
        // The fragment observes for all downloadable titles, so a download started from this
        // button reports back here.
        DownloadUtil.getSharedInstance().addObserver(this);
    }

    private void initPlayBtn(boolean isSingleProduct, NPXGetVodMoreOptionVodModel data, WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel ve) {
        // ve is null for non-VE titles or when no VE detail was found, which switches the logic to
        // subscription-based buttons.
        boolean isVeValid = ve != null;
        if (isVeValid) {
            boolean isValid = ve.isPlayableHD || ve.isPlayableSD;
            float vePrice = OnDemandUtil.getVEPrice(ve.priceHD, ve.priceSD);
            // A VE that is playable in neither HD nor SD gets play type 2, which hides both play
            // buttons. Otherwise OnDemandUtil picks the type from the subscription state, the data
            // and the VE.
            int playButtonType = isValid ? OnDemandUtil.getPlayButtonType(data.isSubscribed, data, ve) : 2;
            // For a VE, the pay button is allowed when the title has schedule dates and the VE is
            // not already rented. The subscribe button is never shown for a VE.
            updateBtns(playButtonType, false, !AppUtil.isEmptyArray(data.scheduleStartEndDate) && !OnDemandUtil.isVERented(ve), vePrice);
        } else {
            // Without a VE, subscribe is offered when the user is not subscribed and the title is
            // not free. A series always gets play type 2, and a single product passes the inverse
            // of that subscribe decision as its subscribed flag.
            boolean showBtnSub = OnDemandUtil.isNotSubscribed(data) && !OnDemandUtil.isFree(data);
            updateBtns(isSingleProduct ? OnDemandUtil.getPlayButtonType(!showBtnSub, data, null) : 2, showBtnSub, false, 0);
        }
        // Download is offered only on a single product that OnDemandUtil reports as downloadable,
        // given whether it is currently inside its valid period.
        boolean isDownloadBtnVisible = isSingleProduct && OnDemandUtil.isDownloadable(data, OnDemandUtil.isVodValidInPeriod(data, ve));
        initDownloadUI(isDownloadBtnVisible);

        // Off-air hiding applies only to VEs that are not rented, so a rented VE stays playable
        // after its off-air date.
        if (isVeValid && !OnDemandUtil.isVERented(ve)) {
            productDisable(data, ve);
        }
    }

    private void productDisable(NPXGetVodMoreOptionVodModel item, WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel selectedVE){
        if(item == null) {
            return;
        }
        if(!TextUtils.isEmpty(item.offAirDate)){
            // offAirDate is parsed with the "yyyy-MM-dd HH:mm:ss" pattern and compared with the
            // current Hong Kong time. Once that time is past, play, download, TV play and pay are
            // all hidden.
            Date endDate = DateUtil.stringToDate(item.offAirDate, "yyyy-MM-dd HH:mm:ss");
            if (!OnDemandUtil.isVERented(selectedVE) && DateUtil.getHKCurrentTime().getTime().after(endDate)) {
                btnPlay.setVisibility(View.GONE);
                btnDownload.setVisibility(View.GONE);
                btnTVPlay.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
            }
        }
        // A series with no episodes has nothing to rent, so its pay button is hidden.
        if (!isSingleProduct && AppUtil.isEmptyArray(item.episode)) {
            btnPay.setVisibility(View.GONE);
        }
    }

    private void updateBtns(int btnPlayState, boolean btnSubscribedEnabled, boolean btnPayEnable, float rentPrice) {
        // the pay button is shown when renting is allowed, or for a free single VE product
        boolean showBtnPay = btnPayEnable || rentPrice == 0 && isVE && isSingleProduct;
        if (btnSubscribedEnabled) {
            btnSubscribe.setVisibility(View.VISIBLE);
            btnSubscribe.setOnClickListener(this);
        } else {
            btnSubscribe.setVisibility(View.GONE);
            btnSubscribe.setOnClickListener(null);
        }
        // && binds tighter than ||, so pay shows when btnPayEnable is true, or when the price is 0
        // on a single VE product. For example, price 0 with isVE and single product gives a "free"
        // button, while price 35.0 shows the rent_price string formatted with 35.0.
        if (showBtnPay) {
            btnPay.setText(rentPrice > 0 ? String.format(tryGetString(R.string.rent_price), rentPrice) : tryGetString(R.string.free));
            btnPay.setVisibility(View.VISIBLE);
            btnPay.setOnClickListener(this);
            // When the pay button shows, the play state is forced to 2, so play and pay never
            // appear together.
            btnPlayState = 2;
        } else {
            btnPay.setVisibility(View.GONE);
            btnPay.setOnClickListener(null);
        }
        // A series never shows the header play area. Episodes are played from the Episodes page.
        if (!isSingleProduct) {
            playView.setVisibility(View.GONE);
            return;
        }
        switch (btnPlayState) {
            case 0:
                playView.setVisibility(View.VISIBLE);
                btnPlay.setEnabled(true);
                btnPlay.setVisibility(View.VISIBLE);
                btnPlay.setOnClickListener(this);
                btnPlay.setTag(displayData);

                btnTVPlay.setVisibility(View.GONE);
                btnTVPlay.setOnClickListener(null);

                // State 0 means the user can play on the phone. An active download for this
                // product switches the play button to its download-linked state 2 and returns
                // early, skipping the bookmark progress below.
                DownloadItem downloadItem = DownloadUtil.getSharedInstance().findDownloadItem(nodeId);

                if (downloadItem != null) {
                    switch (downloadItem.status) {
                        case Downloading:
                        case Pending:
                        case Queued:
                        case Paused:
                            btnPlay.setState(2);
                            return;
                        case None:
                        case Completed:
                        case Error:
                            btnPlay.setState(1);
                            break;
                        default:
                            break;
                    }
                }
                // The progress is read from the first bookmark whose pid equals nodeId and that
                // has a positive time. It is skipped when there are no bookmarks or the duration
                // is not positive.
                if (btnPlay.getState() != 0) {
                    btnPlay.setState(1);
                    if (bookmarks == null) return;
                    for (BasicCheckoutModels.NMAFSetBookmarkDataModel progress : bookmarks.response) {
                        if (nodeId.equals(progress.pid) && displayData.duration > 0 && progress.time > 0) {
                            // The bookmark time is divided by 60 before being compared with the
                            // duration. For example, time 1800 with duration 60 gives 1800 / 60 *
                            // 100 / 60 = 50.
                            btnPlay.setProgress(progress.time / 60f * 100 / displayData.duration);
                            break;
                        }
                    }
                }
                break;
            case 1:
                playView.setVisibility(View.VISIBLE);
                btnTVPlay.setEnabled(true);
                btnTVPlay.setVisibility(View.VISIBLE);
                // State 1 shows only the TV play button. It is drawn at half alpha when TV casting
                // is unavailable, but stays clickable either way.
                btnTVPlay.setAlpha(STBRemoteUtil.getSharedInstance().isTVCastingEnabled() ? 1f : 0.5f);
                btnTVPlay.setOnClickListener(this);
                btnTVPlay.setTag(displayData);

                btnPlay.setVisibility(View.GONE);
                btnPlay.setOnClickListener(null);
                break;
            case 2:
                playView.setVisibility(View.GONE);
                btnPlay.setVisibility(View.GONE);
                btnPlay.setOnClickListener(null);
                btnTVPlay.setVisibility(View.GONE);
                btnTVPlay.setOnClickListener(null);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_subscribed) {
            if (alternatives != null && alternatives.size() > 0) {

                // With a single alternative, its detail page opens directly. Its item type decides
                // which argument slot of defineAndOpenDetailPage receives the id: the third for
                // "vodSeries", the second for "vod", and the first for anything else.
                if (alternatives.size() == 1) {
                    DataModels.NPXMyNowGetU3ItemCaptionDataModel data = Iterables.get(alternatives.values(), 0);
                    if(data == null){
                        return;
                    }
                    switch (data.itemType){
                        case "vodSeries":
                            NPXUtil.defineAndOpenDetailPage(apiManager, "", "", data.itemId);
                            break;
                        case "vod":
                            NPXUtil.defineAndOpenDetailPage(apiManager, "", data.itemId, "");
                            break;
                        default:
                            NPXUtil.defineAndOpenDetailPage(apiManager, data.itemId, "", "");
                            break;
                    }
                } else {
                    // With several alternatives, a linkage page opens for the current title. It
                    // receives displayData serialized as JSON under "vod_alternative" rather than
                    // the alternatives map.
                    Bundle bundle = new Bundle();
                    AppUtil.setBundleViaJson(bundle, "vod_alternative", displayData);
                    NavigationHelper.startDetailPageFragment(F_MyNow_Watchlist_CidLinkagePage.class, displayData.id, bundle);
                }
            }
        } else super.onClick(v);
    }

    @Override
    public void update( Observable observable,  final Object data){
        DownloadItem downloadItem = null;
        // DownloadUtil can send either an update wrapper or a bare DownloadItem. Both are
        // unwrapped to the item, and any other payload is ignored.
        if (data instanceof DownloadUpdateModel) {
            downloadItem = ((DownloadUpdateModel) data).downloadItem;
        } else if(data instanceof DownloadItem) {
            downloadItem = (DownloadItem) data;
        }

        if (downloadItem != null) {
            updateDownloadUI(downloadItem);
        }
    }

    /**
     * Builds the tab pages from the pageTags strings. Page data, VE detail and bookmarks are
     * serialized into each page's argument bundle as JSON. The adapter holds the latest values so
     * that setItem can push them into the first page.
     */
    private class InfoPageAdapter<T> extends FragmentStateAdapter{

        FragmentManager fm;
        Context context;
        List<String> pageTags;
        T item;
        WebTVAPIModels.GetProductDetailOutputModel ve;
        BasicCheckoutModels.NMAFGetBookmarkOutputModel bookmarks;
        String genreId, nodeId;
        boolean isUpdated = false;

        InfoPageAdapter(Fragment fragment, Context context, List<String> pageTags, T item, WebTVAPIModels.GetProductDetailOutputModel ve, String genreId, String nodeId, BasicCheckoutModels.NMAFGetBookmarkOutputModel bookmarks){
            super(fragment);

            // Pages live in the child fragment manager of the detail fragment, which is where
            // getItem looks them up.
            fm = fragment.getChildFragmentManager();
            this.context = context;
            this.pageTags = pageTags;
            this.genreId = genreId;
            this.nodeId = nodeId;
            this.item = item;
            this.ve = ve;
            this.bookmarks = bookmarks;
        }

        /**
         * Stores the new data and sends it to page 0 as a bundle payload with the same keys the
         * Episodes page is created with. The VE JSON is included only when the outer fragment's
         * veDetail is non-null.
         */
        void setItem(T item, WebTVAPIModels.GetProductDetailOutputModel ve, BasicCheckoutModels.NMAFGetBookmarkOutputModel bookmarks){
            this.item = item;
            this.ve = ve;
            this.bookmarks = bookmarks;

            Bundle bundle = new Bundle();
            Gson gson = new GsonBuilder().create();
            bundle.putString("selected_node", gson.toJson(item, item.getClass()));
            if (veDetail != null) {
                bundle.putString("ve_data", gson.toJson(ve, ve.getClass()));
            }
            bundle.putString("selected_parent_node", parentNodeId);
            if (!AppUtil.isEmptyArray(backupEpArray)) {
                bundle.putStringArray("ve_series_array", backupEpArray);
            }
            if (bookmarks != null) {
                bundle.putString("vod_bookmarks", gson.toJson(bookmarks, bookmarks.getClass()));
            }
            // Only position 0 is notified. For a series this is the Episodes page, and
            // onBindViewHolder applies the payload only to that page type.
            notifyItemChanged(0, bundle);
        }

        /**
         * FragmentStateAdapter tags each page "f" plus its item id, so this finds a page only
         * after it has been created. Otherwise it returns null.
         */
        public Fragment getItem(int position) {
            return fm.findFragmentByTag("f" + getItemId(position));
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = null;
            Bundle bundle;
            Gson gson;
            switch (pageTags.get(position)) {
                case "VODDetailRecommend":
                    bundle = new Bundle();
                    gson = new GsonBuilder().create();
                    // The Recommended page receives the page mode, the whole item as JSON, the
                    // genre, the subgenre and this fragment's nodeId, with "product" or "series"
                    // as the selected type.
                    bundle.putBoolean("vod_type", isSingleProduct);
                    bundle.putString("vod_object", gson.toJson(item, item.getClass()));
                    bundle.putString("selected_genre", genreId);
                    bundle.putString("selected_subgenre", subId);
                    if (isSingleProduct) {
                        bundle.putString("selected_node", F_Detail_VOD.this.nodeId);
                        bundle.putString("vod_selected_type", "product");
                        // A product detail opened with neither a genre nor a subgenre asks for
                        // recommendations under the "*" subgenre.
                        if (TextUtils.isEmpty(genreId) && TextUtils.isEmpty(F_Detail_VOD.this.subId) && item instanceof NPXGetVodProductDetailU3DataModel) {
                            bundle.putString("selected_subgenre", "*");
                        }
                    } else {
                        bundle.putString("selected_node", F_Detail_VOD.this.nodeId);
                        bundle.putString("vod_selected_type", "series");
                    }

                    fragment = F_OnDemand_Recommended.newInstance(bundle);
                    break;
                case "VODDetailEP":
                    bundle = new Bundle();
                    gson = new GsonBuilder().create();
                    // The Episodes page receives the series as JSON, plus optional VE data, backup
                    // episode ids and bookmarks. These keys must match those sent by setItem.
                    bundle.putString("selected_node", gson.toJson(item, item.getClass()));
                    if (veDetail != null) {
                        bundle.putString("ve_data", gson.toJson(ve, ve.getClass()));
                    }
                    bundle.putString("selected_parent_node", parentNodeId);

                    if (!AppUtil.isEmptyArray(backupEpArray)) {
                        bundle.putStringArray("ve_series_array", backupEpArray);
                    }
                    if (bookmarks != null) {
                        bundle.putString("vod_bookmarks", gson.toJson(bookmarks, bookmarks.getClass()));
                    }
                    fragment = F_Detail_VODSeries.newInstance(bundle);
                    break;
                case "VODDetailInfo":
                    bundle = new Bundle();
                    gson = new GsonBuilder().create();
                    // The About page needs only the item JSON.
                    bundle.putString("selected_node", gson.toJson(item, item.getClass()));

                    fragment = F_OnDemand_SingleProductInfo.newInstance(bundle);
                    break;
                case "VODDetailBonus":
                    bundle = new Bundle();
                    // The bonus list is serialized with an explicit List type token, so the
                    // element type survives. When the list is empty, the page gets a bundle
                    // without the key.
                    if (!AppUtil.isEmptyArray(bonusVideos)) {
                        bundle.putString("vod_bonus_video", new GsonBuilder().create().toJson(bonusVideos, new TypeToken<List<NPXGetVodMoreOptionVodModel>>() {
                        }.getType()));
                    }

                    fragment = F_Detail_BonusVideo.newInstance(bundle);
                    break;
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position, @NonNull List<Object> payloads) {
            // A bundle payload on the episode page updates the existing fragment in place
            Fragment fragment = getItem(position);
            // Only the first payload is used, and only when it is a Bundle. The page's arguments
            // are replaced as well, so a later recreation of the page starts from the new data.
            if (fragment instanceof F_Detail_VODSeries && !AppUtil.isEmptyArray(payloads)) {
                if (payloads.get(0) instanceof Bundle) {
                    fragment.setArguments((Bundle) payloads.get(0));
                    ((F_Detail_VODSeries) fragment).updateData((Bundle) payloads.get(0));
                }
            } else {
                // Without a payload, or for other pages, normal binding applies.
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public int getItemCount() {
            // The page count is fixed by the list passed at construction.
            return pageTags.size();
        }
    }
}
