/*
 * A deprecated base fragment for a VOD detail page. It holds the shown movie or series in
 * displayData and drives the watchlist, rental, playback and download flows through apiManager and
 * OnDemandUtil on top of F_Base_Player. Actions that need login, TV binding, parental PIN or
 * purchase first store their selection (selectedVOD, vodSeries, veProduct), then open another
 * screen. They resume from onLoginResult, onTVBindResult, onParentalControlResult or
 * onPurchaseResult, matched by request code. Busy flags block duplicate requests while a call is
 * in flight, and onResume clears them.
 */
package com.obmemex.nowplayer.view.ondemand;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.DialogHelperKt;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AccessibilityUtil;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.SubUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_VODSeries;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowplayer.view.share.BaseActivity;
import com.obmemex.nowplayer.view.share.F_Base_Player;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.utilities.NMAFLogging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Subclasses supply the concrete page and set nodeId, isSingleProduct and displayData before the
 * watchlist, trailer or rent methods run, since those read them directly.
 */
@Deprecated
public class F_Detail_VOD_Base extends F_Base_Player implements View.OnClickListener {
    protected String genreId;
    /**
     * Product or series id of this page; it is sent as productID in pixel logs and is the fallback
     * watchlist id when displayData is null.
     */
    protected String nodeId;
    protected String subId;
    /**
     * Optional referer, added to pixel logs only when non-empty.
     */
    protected String ref;
    /**
     * True for a single product, false for a series; it picks the saved-state key, the logged
     * productType and whether episode or series ids are used.
     */
    protected boolean isSingleProduct;
    protected boolean isVE;
    protected WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel selectedVE;
    protected DataModels.NPXGetVodMoreOptionVodModel selectedPlayObject;

    /**
     * Content shown on the page; for a series it is cast to NPXGetVodSeriesDetailDataModel, and to
     * M_VODSeries when saved.
     */
    protected DataModels.NPXGetVodMoreOptionVodModel displayData;

    protected BasicCheckoutModels.NMAFGetBookmarkOutputModel bookmarks;
    private boolean isGettingBookmark = false;


    protected ImageView ivBg;
    protected TextView tvTitle;
    protected View vDimBg;

    protected String title;

    /**
     * Last watchlist check response, kept by updateWatchList.
     */
    protected com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckVodInWatchlistOutputModel watchListCache;

    /**
     * One-slot array holding the first bonus video, or null when there are none; see
     * initSeriesTrailerArray.
     */
    protected DataModels.NPXGetVodMoreOptionVodModel[] trailers;
    /**
     * Series trailers followed by each episode's trailers; the list instance is reused and cleared
     * rather than replaced.
     */
    protected ArrayList<DataModels.NPXGetVodMoreOptionVodModel> bonusVideos;

    /**
     * Reset to nodeId on every resume.
     */
    protected String checkoutProductId = "";
    /**
     * Whole product-detail response from the last purchase lookup, set in rentVE and
     * onTVBindResult.
     */
    protected WebTVAPIModels.GetProductDetailOutputModel veDetail;

    /**
     * Static, so it is shared by every instance; while true, rentVE ignores new rent requests.
     */
    public static boolean isDataUpdating;

    public F_Detail_VOD_Base() {
        super();
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment so that login, binding, parental and purchase results are routed
        // to its on...Result callbacks.
        onActivityResultListener = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from another screen clears every busy flag, so a flow left unfinished there
        // cannot keep the buttons blocked.
        checkoutProductId = nodeId;
        isDataUpdating = false;
        isWatchListProcessing = false;
        MediaPlayerHelper.isCheckoutProcessing = false;
        isDownloadProcessing = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is named "vod_is_series" but stores isSingleProduct; onViewStateRestored reads
        // it with the same meaning.
        outState.putBoolean("vod_is_series", isSingleProduct);

        if (displayData != null) {
            if (isSingleProduct) {
                AppUtil.setBundleViaJson(outState, "checkout_vod", displayData);
            } else {
                AppUtil.setBundleViaJson(outState, "checkout_vod_series", (M_VODSeries) displayData);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key defaults to true, which treats the content as a single product.
            isSingleProduct = savedInstanceState.getBoolean("vod_is_series", true);

            // Saved content is read back only when displayData is already set, so a freshly
            // created fragment keeps a null displayData here.
            if (displayData != null) {
                if (isSingleProduct) {
                    displayData = AppUtil.getBundleViaJson(savedInstanceState, "checkout_vod", DataModels.NPXGetVodMoreOptionVodModel.class);
                } else {
                    displayData = AppUtil.getBundleViaJson(savedInstanceState, "checkout_vod_series", M_VODSeries.class);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * call PixelLog API for VOD stat.
     */
    protected void pixelLogVOD(String pixelEventName) {
        // Builds the pixel event payload, for example productID "123", productType "series" when
        // isSingleProduct is false, and referer only if ref is non-empty.
        Bundle bundle = new Bundle();
        bundle.putString("productID", nodeId);
        bundle.putString("productType", (isSingleProduct) ? "product" : "series");
        if (!TextUtils.isEmpty(ref)) {
            bundle.putString("referer", ref);
        }


        LoggingHelper.INSTANCE.pixelLog(pixelEventName, bundle);
    }


    @Override
    protected void initSubQuery() {
        super.initSubQuery();

        // Replaces the superclass query only when content is loaded; otherwise the value from
        // super.initSubQuery stays.
        if (displayData != null) {
            subQuery = SubUtil.initSubQuery(displayData);
        }
    }

    protected void updateWatchList(com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckVodInWatchlistOutputModel vodWatchList) {
        watchListCache = vodWatchList;

        boolean isVOD;

        // Looks up the id chosen by OnDemandUtil.getPriorityString over the parent series id and
        // nodeId, so an episode is matched through its series entry where one applies.
        isVOD = UserHelper.isVODWatchListAdded(vodWatchList, (displayData == null) ? nodeId : OnDemandUtil.getPriorityString(displayData.parentSeriesId, nodeId));

        updateWatchListUI(isVOD);
    }

    protected void initSeriesTrailerArray(DataModels.NPXGetVodMoreOptionVodModel vodData) {

        // Starts as a one-slot array with a null slot; it is set to null below when no bonus
        // videos exist. vodData must not be null.
        trailers = new DataModels.NPXGetVodMoreOptionVodModel[]{null};
        if (bonusVideos == null) {
            bonusVideos = new ArrayList<>();
        } else {
            bonusVideos.clear();
        }
        // Order is series trailers first, then episode trailers in episode order. With 2 series
        // trailers and 1 trailer on episode 0 the list has 3 items, and trailers[0] is the first
        // series trailer.
        if (!AppUtil.isEmptyArray(vodData.trailers)) {
            bonusVideos.addAll(Arrays.asList(vodData.trailers));
        }
        if (!AppUtil.isEmptyArray(vodData.episode)) {
            for (int i = 0; i < vodData.episode.length; i++) {
                if (!AppUtil.isEmptyArray(vodData.episode[i].trailers)) {
                    bonusVideos.addAll(Arrays.asList(vodData.episode[i].trailers));
                }
            }
        }

        if (!AppUtil.isEmptyArray(bonusVideos)) {
            trailers[0] = bonusVideos.get(0);
        } else {
            trailers = null;
        }
    }

    @Deprecated
    protected void setTrailerAtIndex(int index, DataModels.NPXGetVodMoreOptionVodModel[] trailers) {
        // The first item of type "trailer" (any case) fills this.trailers[index] if that slot is
        // empty; every other item, including later trailers, is appended to bonusVideos.
        // this.trailers must be non-null and longer than index.
        if (!AppUtil.isEmptyArray(trailers)) {
            for (int i = 0; i < trailers.length; i++) {
                DataModels.NPXGetVodMoreOptionVodModel trailer = trailers[i];
                if ("trailer".equalsIgnoreCase(trailer.productType) && this.trailers[index] == null) {
                    this.trailers[index] = trailer;
                } else {
                    if (bonusVideos == null) {
                        bonusVideos = new ArrayList<>();
                    }
                    bonusVideos.add(trailer);
                }
            }
        }
    }

    @Override
    protected void showLiveChat() {
        super.showLiveChat();
        // Uses the content's library id as the chat tag, or an empty tag before content has
        // loaded.
        showLiveChat((displayData == null) ? "" : displayData.libId);

    }

    protected void showLiveChat(String separateTag) {

        // The tag is appended to a fixed prefix, e.g. libId "L1" gives
        // "Nowtv_nowplayer_app_library_L1".
        NavigationHelper.showLiveChat(getActivity(), "Nowtv_nowplayer_app_library_" + separateTag);

    }

    protected void checkWatchlist() {
        // Nothing is checked until content is loaded, the user is logged in and bound, and no
        // watchlist call is already running.
        if (displayData == null || !NowIDClient.getInstance().isLoggedIn() || !NowIDClient.getInstance().isFSABound() || isWatchListProcessing) {
            return;
        }

        isWatchListProcessing = true;
        // Only a single product with no parent series is queried as "product"; an episode that has
        // a parent series id is queried as "series".
        boolean movieAndReady = isSingleProduct && TextUtils.isEmpty(displayData.parentSeriesId);
        apiManager.checkVodInWatchlist(false, (displayData == null) ? nodeId : OnDemandUtil.getPriorityString(displayData.parentSeriesId, nodeId), (movieAndReady) ? "product" : "series", new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object obj) {
                // The flag is cleared before the result is checked, so a failed or unexpected
                // response still unblocks the button and leaves the UI as it was.
                isWatchListProcessing = false;

                if (!is_fail && obj != null && obj instanceof com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckVodInWatchlistOutputModel) {
                    com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckVodInWatchlistOutputModel res = (com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckVodInWatchlistOutputModel) obj;
                    updateWatchList(res);
                }
            }
        });
    }

    @Override
    protected void addToWatchList() {
        // If login (1002) or binding (1108) is needed, the user is sent off and onLoginResult or
        // onTVBindResult calls this method again on success. The gate runs before the busy check.
        if (requiredLogin(1002, subQuery) || requiredBinding(1108, subQuery, DialogHelperKt.Companion.initSubDialogUIItem(displayData), isAddedToWatchlist)) {
            return;
        }

        if (isWatchListProcessing) {
            return;
        }

        isWatchListProcessing = true;

        pixelLogVOD("OnDemandAddtoWatchlistClick");
        Bundle b = new Bundle();
        // The analytics item is the episode id for a single product and the series id for a
        // series.
        b.putString("item_id", (isSingleProduct) ? displayData.episodeId : displayData.seriesId);
        LoggingHelper.INSTANCE.gtmLogEvent("add_to_watchlist",b);

        // Passes null as the series argument for a single product, and displayData as both item
        // and series for a series.
        OnDemandUtil.toggleWatchlist(true, this, displayData, (isSingleProduct) ? null : displayData, new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object result) {
                isWatchListProcessing = false;
                // A failure whose result is the Integer -20053 goes to handleProfileNotFound;
                // other failures leave the watchlist UI unchanged.
                if (is_fail && result instanceof Integer) {
                    if (result.equals(-20053)) {
                        handleProfileNotFound();
                    }
                } else if (!is_fail) {
                    updateWatchListUI(true);
                }
            }
        });
    }

    @Override
    protected void removeFromWatchList() {
        // Mirrors addToWatchList, using request codes 1003 for login and 1109 for binding.
        if (requiredLogin(1003, subQuery) || requiredBinding(1109, subQuery, DialogHelperKt.Companion.initSubDialogUIItem(displayData), isAddedToWatchlist)) {
            return;
        }

        if (isWatchListProcessing) {
            return;
        }

        isWatchListProcessing = true;

        OnDemandUtil.toggleWatchlist(false, this, displayData, (isSingleProduct) ? null : displayData, new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object result) {
                isWatchListProcessing = false;
                if (is_fail && result instanceof Integer) {
                    if (result.equals(-20053)) {
                        handleProfileNotFound();
                    }
                } else if (!is_fail) {
                    updateWatchListUI(false);
                }
            }
        });
    }

    @Deprecated
    protected void getComingUpData(final DataModels.NPXGetVodSeriesDetailDataModel vodSeries, final M_APICallback<DataModels.NPXGetVodMoreOptionEpgModel> callback) {
        // The callback always receives is_fail false, and a null EPG entry when the request fails
        // or nothing upcoming matches.
        apiManager.getVodMoreOptions(vodSeries.seriesId, new M_APICallback<DataModels.NPXGetVodMoreOptionResultModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXGetVodMoreOptionResultModel obj) {
                DataModels.NPXGetVodMoreOptionEpgModel comingUpEpg = null;

                if (!is_fail && obj != null && obj.epg != null && obj.epg.length > 0) {
                    // Sorting the Arrays.asList view reorders obj.epg itself, by ascending episode
                    // number.
                    Collections.sort(Arrays.asList(obj.epg), new Comparator<DataModels.NPXGetVodMoreOptionEpgModel>() {
                        @Override
                        public int compare(DataModels.NPXGetVodMoreOptionEpgModel t0, DataModels.NPXGetVodMoreOptionEpgModel t1) {
                            return Integer.compare(t0.episodeNum - t1.episodeNum, 0);
                        }
                    });

                    // With no episodes, the entry with the nearest future start time is chosen.
                    // With now 1000 and starts 900, 1500 and 1200, 900 is skipped as past and 1200
                    // wins over 1500.
                    if(vodSeries.episode==null || vodSeries.episode.length==0) {
                        for (DataModels.NPXGetVodMoreOptionEpgModel epg : obj.epg) {
                            long currTime = new Date().getTime();
                            if (epg.actualStartTime > currTime && (comingUpEpg == null || comingUpEpg.actualStartTime - currTime > epg.actualStartTime - currTime)) {
                                comingUpEpg = epg;
                            }
                        }
                    }
                    else {


                        // With episodes, only EPG entries numbered after episode[0] are
                        // considered, then the same nearest-future rule applies. The current time
                        // is read again for each entry.
                        for (DataModels.NPXGetVodMoreOptionEpgModel epg : obj.epg) {
                            if (epg.episodeNum > vodSeries.episode[0].episodeNum ) {
                                long currTime = new Date().getTime();
                                if (epg.actualStartTime > currTime && (comingUpEpg == null || comingUpEpg.actualStartTime - currTime > epg.actualStartTime - currTime)) {
                                    comingUpEpg = epg;
                                }
                            }
                        }
                    }
                }

                if (callback != null) {
                    callback.completion(false, false, comingUpEpg);
                }
            }
        });
    }

    protected void initView(View mainView) {

        // The layout must contain btn_back, since it is used without a null check; vDimBg is
        // optional.
        View btnBack = mainView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);


        AccessibilityUtil.setAccessibilityNature(btnBack, true, tryGetString(R.string.back));

        tvTitle = mainView.findViewById(R.id.tv_title);

        AccessibilityUtil.setAccessibilityNature(tvTitle, false, null);


        ivBg = mainView.findViewById(R.id.iv_bg_blur);

        vDimBg = mainView.findViewById(R.id.v_dim_bg);

        if (vDimBg != null) {
            // Dims the blurred background to 75% opacity.
            vDimBg.setAlpha(0.75f);
        }

    }

    @Override
    public void onClick(View v) {
        // Every click, the back button included, only runs the offline popup check here.
        NavigationHelper.chkAndShowOfflinePopup();
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The busy flag is cleared first because rentVE does nothing while isDataUpdating is
            // true; the stored selection is then rented again.
            case 1004:
                if (resultCode == Activity.RESULT_OK) {
                    isDataUpdating = false;
                    rentVE(selectedVOD, vodSeries, veProduct, "");
                }
                break;
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    addToWatchList();
                }
                break;
            case 1003:
                if (resultCode == Activity.RESULT_OK) {
                    removeFromWatchList();
                }
                break;
            // These codes are consumed without action and are not passed to super.
            case 1001:
            case 1005:
                break;
            case 1012:
                // Plays the stored selection only when no profile choice is required and login
                // succeeded.
                if (!requiredSelectProfile(requestCode) && resultCode == Activity.RESULT_OK) {
                    playVOD(selectedVOD, vodSeries, veProduct, "", true);
                }
                break;
            case 1008:
                if (resultCode == Activity.RESULT_OK) {
                    // Any failure while refreshing downloads is ignored so that the download
                    // toggle still runs.
                    try {
                        DownloadUtil.getSharedInstance().checkDownloads();
                    } catch (Exception e) {
                    }
                    toggleDownload(selectedVOD, vodSeries, "");
                } else {
                    // A cancelled login hides the progress left by the download flow.
                    hideProgress();
                }
                break;
            default:
                super.onLoginResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onProfileResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onParentalControlResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1202:
                if (resultCode == Activity.RESULT_OK && data != null) {

                    // The PIN entered on the parental control screen is passed on to playback of
                    // the stored selection.
                    String pin = data.getStringExtra("pin");
                    playVOD(selectedVOD, vodSeries, veProduct, pin);

                }
                break;
            default:
                super.onParentalControlResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onScribeResult() {
        // Reloads the page data after a subscription result.
        getData();
    }

    @Override
    public void onPurchaseResult(int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            showProgress();

            // Marks checkout as in progress; the parental lock callback clears it on each of its
            // paths.
            MediaPlayerHelper.isCheckoutProcessing = true;
            String seriesId = "";

            if (!isSingleProduct) {
                DataModels.NPXGetVodSeriesDetailDataModel vodSeries = (DataModels.NPXGetVodSeriesDetailDataModel) displayData;


                // A series needs its episode array; the first episode is chosen only if it is
                // playable in the app, and without a selection the method returns.
                if (vodSeries == null || vodSeries.episode == null) return;
                this.vodSeries = vodSeries;
                seriesId = vodSeries.seriesId;

                if (vodSeries.episode.length > 0) {
                    if (OnDemandUtil.isAppPlayable(vodSeries.episode[0])) {
                        this.selectedVOD = vodSeries.episode[0];
                    }
                }
                if (this.selectedVOD == null) return;
            } else {
                // A single product falls back to displayData as the selection, and stops if that
                // content is not playable in the app.
                if (selectedVOD == null) {
                    selectedVOD = (DataModels.NPXGetVodMoreOptionVodModel) displayData;
                }

                if (!OnDemandUtil.isAppPlayable((DataModels.NPXGetVodMoreOptionVodModel) displayData))
                    return;

            }

            final String finalSeriesId = seriesId;
            checkParentalLock(selectedVOD.episodeId, seriesId, "", new M_APICallback<Boolean>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Boolean needParentalLock) {
                    // A failed check that reports a lock opens PIN entry (1202), which continues
                    // in onParentalControlResult. Only a successful check with no lock plays. Any
                    // other outcome just hides the progress.
                    if (is_fail && needParentalLock) {
                        OnDemandUtil.startParentalControl(getActivity(), F_Detail_VOD_Base.this, 1202, selectedVOD.episodeId, finalSeriesId);
                        hideProgress();
                    } else if (!is_fail && !needParentalLock) {
                        hideProgress();

                        Bundle b = (data == null) ? null : data.getExtras();
                        String json = null;
                        if (b != null && b.containsKey("checkout_data")) {

                            json = b.getString("checkout_data");

                        }
                        // Without checkout_data in the result extras, the stored selection plays
                        // as is. Otherwise the parsed checkout data and the ve_data product start
                        // the player.
                        if (TextUtils.isEmpty(json)) {
                            playVOD(selectedVOD, vodSeries, veProduct, "");
                        } else {
                            NMAFBasicCheckout.NMAFCheckoutData checkoutData = NMAFBasicCheckout.NMAFCheckoutData.fromJSON(json);
                            if (b != null) {
                                veProduct = AppUtil.getBundleViaJson(b, "ve_data", WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel.class);
                            }
                            if (checkoutData != null) {
                                OnDemandUtil.startPlayerByCheckoutData(checkoutData, selectedVOD, vodSeries, veProduct, null);
                            }
                        }
                    } else {
                        hideProgress();
                    }

                    MediaPlayerHelper.isCheckoutProcessing = false;
                }
            });
        }
    }

    protected void rentVE(final DataModels.NPXGetVodMoreOptionVodModel vod, final DataModels.NPXGetVodSeriesDetailDataModel series, final WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel ve, final String purchaseType) {
        // Both the episode or product and the VE product are required; a null series means a
        // single product.
        if (vod == null || ve == null) {
            return;
        }
        final boolean isSingle;
        if (series == null) {
            isSingle = true;
        } else {
            isSingle = false;
        }

        if (!isDataUpdating) {
            // The selection is stored before the login and binding gates so that onLoginResult
            // (1004) and onTVBindResult (1103) can resume with the same items.
            selectedVOD = vod;
            vodSeries = series;
            veProduct = ve;

            pixelLogVOD("ProductDetailRentButtonClick");

            if (requiredLogin(1004, subQuery) || requiredBinding(1103, subQuery, DialogHelperKt.Companion.initSubDialogUIItem(displayData), isAddedToWatchlist)) {
                return;
            }

            isDataUpdating = true;
            showProgress();

            LoggingHelper.INSTANCE.pixelLog("VODRent");
            // The logged title is chosen by OnDemandUtil.getPriorityString from the brand name and
            // the episode title (single) or series title.
            String contentTitle = OnDemandUtil.getPriorityString(vod.brandName, (isSingle) ? vod.episodeTitle : series.seriesTitle);
            OnDemandUtil.logVODItem("vef_rent", nodeId, contentTitle);

            // The whole series is looked up for a series, the product itself otherwise.
            OnDemandUtil.startPurchase((BaseActivity) getActivity(), isSingle, (series == null) ? vod : series, new M_APICallback<WebTVAPIModels.GetProductDetailOutputModel>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, WebTVAPIModels.GetProductDetailOutputModel webtvApIms) {
                    if (webtvApIms != null) {
                        // The field keeps the whole response; the local variable of the same name
                        // below holds the chosen detail, seriesDetail if present or else the first
                        // ProductDetail.
                        veDetail = webtvApIms;
                        WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel veDetail = (webtvApIms.seriesDetail != null) ? webtvApIms.seriesDetail : webtvApIms.ProductDetail[0];

                        float price = OnDemandUtil.getVEPrice(veDetail.cashPointPriceHD, veDetail.cashPointPriceSD);

                        // The rent page opens only when neither HD nor SD is paid and the price is
                        // positive. With isPaidSD true, or with price 0, the content is checked
                        // out or played directly.
                        if (!veDetail.isPaidHD && !veDetail.isPaidSD && price > 0) {
                            OnDemandUtil.showRentPage(getActivity(), F_Detail_VOD_Base.this, isSingle, (isSingle) ? vod : series, webtvApIms);
                        } else {
                            veProduct = veDetail;
                            if (!isSingle) {
                                DataModels.NPXGetVodSeriesDetailDataModel seriesData = (DataModels.NPXGetVodSeriesDetailDataModel) displayData;
                                // Without episodes nothing is checked out; the busy flag and the
                                // progress are still cleared below.
                                if (seriesData != null && seriesData.episode != null) {
                                    if (seriesData.episode.length > 0 && OnDemandUtil.isAppPlayable(seriesData.episode[0])) {
                                        selectedVOD = seriesData.episode[0];
                                    }

                                    if (selectedVOD != null) {
                                        checkoutVE(selectedVOD, seriesData, veDetail, purchaseType);
                                    }
                                }
                            } else {
                                playVOD(vod, null, veDetail, purchaseType);

                            }
                        }
                    }
                    // Runs even when the response is null, so a failed lookup still unblocks
                    // renting and hides the progress.
                    isDataUpdating = false;
                    hideProgress();
                }
            });
        }
    }

    protected void showErrBack() {
        // Clears the busy state first so that the page is usable again if it stays open.
        isDataUpdating = false;
        hideProgress();

        if (getActivity() != null) {
            NMAFLogging.logException(new Exception(DialogHelper.getAdditionalErrorInfo()));
            DialogHelper.showAlert(getActivity(), getActivity().getString(R.string.sorry), getActivity().getString(R.string.alert_sys_busy_c), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Activity activity;
                    // The dialog can be dismissed after this fragment is detached, so the front
                    // activity is asked to go back instead.
                    if (getActivity() == null) {
                        activity = NavigationHelper.getFrontActivity();
                    } else {
                        activity = getActivity();
                    }

                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }).show();
        }
    }

    @Override
    public void onTVBindResult(int requestCodeTVBind, int resultCode) {
        switch (requestCodeTVBind) {
            case 1103:
                // Skipped when the host activity is A_Rent. Otherwise it repeats the purchase
                // lookup of rentVE using the stored selection and isSingleProduct, without showing
                // progress.
                if (resultCode == Activity.RESULT_OK && !(getActivity() instanceof A_Rent)) {
                    isDataUpdating = true;
                    OnDemandUtil.startPurchase((BaseActivity) getActivity(), isSingleProduct, (isSingleProduct) ? selectedVOD : vodSeries, new M_APICallback<WebTVAPIModels.GetProductDetailOutputModel>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, WebTVAPIModels.GetProductDetailOutputModel webtvApIms) {
                            // Cleared as soon as the response arrives, before it is checked.
                            isDataUpdating = false;
                            if (webtvApIms != null) {
                                veDetail = webtvApIms;

                                WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel veDetail = (webtvApIms.seriesDetail != null) ? webtvApIms.seriesDetail : webtvApIms.ProductDetail[0];
                                float price = OnDemandUtil.getVEPrice(veDetail.cashPointPriceHD, veDetail.cashPointPriceSD);

                                // Same rent rule as in rentVE: unpaid in both HD and SD with a
                                // positive price opens the rent page, anything else plays.
                                if (!veDetail.isPaidHD && !veDetail.isPaidSD && price > 0) {
                                    OnDemandUtil.showRentPage(getActivity(), F_Detail_VOD_Base.this, isSingleProduct, (isSingleProduct) ? selectedVOD : vodSeries, webtvApIms);
                                } else {
                                    playVOD(selectedVOD, vodSeries, veDetail, "", true);
                                }
                            }
                        }
                    });
                }
                break;
            case 1107:
                if (resultCode == Activity.RESULT_OK) {
                    // After binding succeeds, plays the stored selection with the same arguments
                    // as the 1012 login path.
                    playVOD(selectedVOD, vodSeries, veProduct, "", true);
                }
                break;
            case 1108:
                // Binding results for the watchlist retry the action that asked for them.
                if (resultCode == Activity.RESULT_OK) {
                    addToWatchList();
                }
                break;
            case 1109:
                if (resultCode == Activity.RESULT_OK) {
                    removeFromWatchList();
                }
                break;
            default:
                super.onTVBindResult(requestCodeTVBind, resultCode);
                break;
        }
    }
}
