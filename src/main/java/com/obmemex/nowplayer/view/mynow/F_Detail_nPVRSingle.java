/*
 * Loads and shows the detail page for one program or, when the arguments flag a series, for a
 * series with its episodes, and handles watchlist, subscribe, back and play taps.
 * onActivityCreated reads the program id, series flag and channel id, and each onResume reloads
 * through getData. Loading chains callbacks: the series list (series only), then the program
 * detail, then a caption lookup that sets the watchlist flag. fillData then picks the series or
 * single-program adapter. isDataUpdating blocks overlapping loads, and on phones a scroll listener
 * darkens the dim layer as the header scrolls away.
 */
package com.obmemex.nowplayer.view.mynow;

import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.composeUI.ComposeImageUtils;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelperKt;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.rv_adapter.DividerItemDecoration;
import com.obmemex.nowplayer.helper.rv_adapter.NPVRInfoAdapter;
import com.obmemex.nowplayer.helper.rv_adapter.NPVRSeriesAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.SubUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionDataModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionResponseModel;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.util.Arrays;
import java.util.List;

public class F_Detail_nPVRSingle extends F_MyNow_Base implements View.OnClickListener {
    
    /**
     * Detail of program_vid; null until the detail call succeeds, and fillData backs out while it
     * is still null.
     */
    private DataModels.NPXEpgProgramDetailDataModel program_detail;
    /**
     * Episode list for the series case; its first entry also supplies the watchlist id and the
     * channel name in onClick.
     */
    private DataModels.NPXGetVodMoreOptionEpgModel[] series_data;    
    
    private String program_vid;
    private String channel_id;
    private boolean isSeries;
    
    private RecyclerView recyclerView;
    
    protected ImageView ivBg;
    private View vDimBg;
    
    private OnRemoveForWatchListListener onRemoveForWatchListListener;

    protected boolean isWatchListProcessing = false;
    protected boolean isDataUpdating = false;
    /**
     * Set from the detail's isNpvrOnair in the single-program path; only a true value lets the
     * channel subscription count toward the adapter's isSub flag.
     */
    private boolean isRecorded = false;
    private boolean isWatchlistAdded = false;
    /**
     * Scroll offset that only grows while scrolling down and only shrinks while scrolling up; it
     * is the input to the dimming.
     */
    private int tempOffset = 0;
    /**
     * Last measured height of the row at adapter position 0.
     */
    private int headerHeight = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View v;
        // Tablets build the layout through the base class's setLayout; phones inflate it directly
        // without attaching it to the container.
        if (AppUtil.isTablet()) {
            v = setLayout(inflater, R.layout.f_sport_detail);
        } else {
            v = inflater.inflate(R.layout.f_sport_detail, container , false);
        }
        
        initView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            program_vid = getArguments().getString("epg_program", "");
            isSeries = getArguments().getBoolean("epg_is_series", false);
            channel_id = getArguments().getString("epg_channel", "");

        }
        // The subscription query depends on the channel, so it is built only when a channel id was
        // passed.
        if (!TextUtils.isEmpty(channel_id))
            initSubQuery();

        if(isSeries){
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()) {
                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    final int childCount = parent.getChildCount();
                    final int left = parent.getPaddingLeft();
                    final int right = parent.getWidth() - parent.getPaddingRight();

                    // Dividers go under on-screen children 1 to childCount-2, skipping the first
                    // and the last. With 5 children visible, lines are drawn under children 1, 2
                    // and 3; with 2 or fewer, none are drawn. These indices are visible children,
                    // not adapter positions.
                    if (childCount > 2) {
                        for (int i = 1; i < childCount-1; i++) {
                            final View child = parent.getChildAt(i);
                            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                                    .getLayoutParams();

                            // Each divider starts at the child's bottom plus its bottom margin, is
                            // as tall as the drawable's intrinsic height and spans the padded
                            // width.
                            final int top = child.getBottom() + params.bottomMargin;
                            final int bottom = top + mDivider.getIntrinsicHeight();

                            mDivider.setBounds(left, top, right, bottom);
                            mDivider.draw(c);
                        }
                    }
                }
            });
        }
        
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the load guard so getData is not skipped, which makes every resume refetch the
        // data.
        isDataUpdating = false;
        MediaPlayerHelper.isCheckoutProcessing = false; // reset checkout state on return

        getData();
    }

    public void setOnRemoveForWatchListListener(OnRemoveForWatchListListener onRemoveForWatchListListener) {
        this.onRemoveForWatchListListener = onRemoveForWatchListListener;
    }

    protected void initView(View v) {

        recyclerView = v.findViewById(R.id.rv_on_demand);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        vDimBg = v.findViewById(R.id.v_dim_bg);
        // Dimming applies only on phones whose layout has the dim view, and it starts at 0.75
        // alpha.
        if (vDimBg != null && !AppUtil.isTablet()) {
            vDimBg.setAlpha(0.75f);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (dy > 0) {
                        tempOffset = Math.max(tempOffset, recyclerView.computeVerticalScrollOffset());
                    } else {
                        tempOffset = Math.min(tempOffset, recyclerView.computeVerticalScrollOffset());
                    }
                    // The row at adapter position 0. Once it leaves the screen, its last
                    // measured height is kept.
                    View headerView = recyclerView.getLayoutManager().findViewByPosition(0);
                    if (headerView != null) {
                        headerHeight = headerView.getMeasuredHeight();
                    }
                    // Dimming begins only after a third of the header's height has been scrolled
                    // past.
                    int temp2 = tempOffset - headerHeight / 3;

                    Log.d("offset", "offset:" + tempOffset + ",  header:" +  headerHeight);

                    if (temp2 > 0) {
                        Log.d("dy", "d:" + temp2);
                        // Alpha rises by 0.25 over 180dp of scrolling past the threshold and is
                        // capped at 1. Example: with a 600px header and a 500px offset, temp2 is
                        // 300; if 180dp converts to 540px, alpha is 0.75 + 300 × 0.25 / 540 ≈
                        // 0.89.
                        float temp = 0.75f + Math.abs(temp2) * 0.25f / AppUtil.dpToPx(getActivity(), 180);
                        vDimBg.setAlpha(Math.min(temp, 1));
                    } else {
                        Log.d("alpha", "temp2:" + 0.75f);
                        // At or below the threshold the base alpha is restored.
                        vDimBg.setAlpha(0.75f);
                    }
                }
            });
        }

        v.findViewById(R.id.btn_back).setOnClickListener(this);
        ivBg = v.findViewById(R.id.iv_bg_blur);
        ivBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }


    /**
     * Shared error path for the load steps: it releases the load guard, hides the progress
     * indicator and leaves the page through back navigation.
     */
    protected void showErrBack() {
        isDataUpdating = false;
        hideProgress();

        getActivity().onBackPressed();
    }
    
    // ==============================================================================
    // [getData]
    // ==============================================================================
    
    @Override
    public void getData() {

        // A load already in progress turns this into a no-op. The flag is cleared only in
        // showErrBack and onResume, so after a successful load any further calls are ignored until
        // the next resume.
        if (isDataUpdating)
            return;
        isDataUpdating = true;
        showProgress();
        
        if (isSeries) {
            apiManager.myNowGetNpvrSeries(program_vid, new M_APICallback<DataModels.NPXGetVodMoreOptionEpgModel[]>() {
                @Override
                public void completion(boolean _isOffline, boolean _isFail, DataModels.NPXGetVodMoreOptionEpgModel[] data) {
                    // A failed or empty series fetch leaves the page without requesting the
                    // program detail.
                    if (_isFail || data == null) {
                        showErrBack();
                        return;
                    }     
                    series_data = data;
                    // The detail is fetched only after the series list has arrived, so series_data
                    // is already set when fillData builds the series adapter.
                    getSingleProgramDetail(program_vid);
                }
            });
        } else
            getSingleProgramDetail(program_vid);
        
    }
    
    
    /**
     * Requests the program detail, then asks for the caption data of that single item to learn
     * whether it is in the watchlist, and only then fills the views.
     */
    private void getSingleProgramDetail(final String program_id) {
        apiManager.epgProgramGetDetail(program_id, new M_APICallback<DataModels.NPXEpgProgramDetailDataModel>() {
            @Override
            public void completion(boolean _isOffline, boolean _isFail, DataModels.NPXEpgProgramDetailDataModel data) {
                if (!_isFail && data != null) {
                    program_detail = data;
                    NPXMyNowGetU3ItemCaptionDataModel itemCaptionDataModel = new NPXMyNowGetU3ItemCaptionDataModel(program_id, NPXUtil.getLiveWatchlistItemType(program_detail));
                    List<NPXMyNowGetU3ItemCaptionDataModel> array = Arrays.asList(itemCaptionDataModel);
                    apiManager.mynowGetCaption(array, new M_APICallback<NPXMyNowGetU3ItemCaptionResponseModel[]>() {
                        @Override
                        public void completion(boolean _isOffline, boolean _isFail, NPXMyNowGetU3ItemCaptionResponseModel[] data) {
                            // When the lookup is offline, failed or empty, its result is ignored
                            // and isWatchlistAdded keeps its previous value, but the page is still
                            // filled.
                            if (!_isOffline && !_isFail && !AppUtil.isEmptyArray(data)) {
                                isWatchlistAdded = UserHelper.isEpgWatchListAdded(data, program_id);
                            }
                            fillData();
                        }
                    });
                } else {
                    showErrBack();
                }
            }
        });
    }
    
    private void fillData() {
        if( program_detail == null) {
            hideProgress();
            showErrBack();
            return;
        }

        // Tablets hide the dim layer; phones show it and load the program's portrait image, for
        // this channel, as the background.
        if (AppUtil.isTablet()) {
            vDimBg.setVisibility(View.GONE);
        } else {
            vDimBg.setVisibility(View.VISIBLE);

            ImageLoadUtils.loadEpgBackground(getActivity(), ivBg, program_detail.portraitImage, channel_id, false);
        }

        if (isSeries) {
            // Falls back to an empty array so the series adapter never receives null.
            if(series_data == null) {
                series_data = new DataModels.NPXGetVodMoreOptionEpgModel[]{};
            }
            NPVRSeriesAdapter adapter = new NPVRSeriesAdapter(getActivity(), series_data, program_detail, channel_id, true);
            adapter.setOnClickListener(this);
            adapter.setAddedToWatchList(isWatchlistAdded);
            recyclerView.setAdapter(adapter);

        } else {
            isRecorded = OnDemandUtil.isTrue(program_detail.isNpvrOnair);
            // True only when the program is flagged as on air and the user's subscriptions include
            // this channel.
            boolean isSub = isRecorded && UserHelper.getInstance().isChannelSubscribed(channel_id);
            NPVRInfoAdapter adapter = new NPVRInfoAdapter(getActivity(), program_detail, channel_id, isSub, true);
            adapter.setOnClickListener(this);
            adapter.setAddedToWatchList(isWatchlistAdded);
            recyclerView.setAdapter(adapter);
        }

        hideProgress();
    }

    // ==============================================================================
    // [Action]
    // ==============================================================================
    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.btn_add:
                // The watchlist id is the first episode's programId when the series list has
                // entries, otherwise program_vid. It is stored in the base class's tempNpvrOriId
                // before the add or remove call.
                tempNpvrOriId =  AppUtil.isEmptyArray(series_data)?
                        program_vid : series_data[0].programId +"";
                if (isWatchlistAdded) {
                    removeFromWatchList();
                } else {
                    addToWatchList();
                }
                break;
            
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            
            case R.id.btn_subscribe: {

                LoggingHelper.INSTANCE.pixelLog("ProductDetailSubscribeButtonClick");

                Bundle _params = new Bundle();
                _params.putString("item_id", program_vid);
                _params.putString("item_type", isSeries ? "series" : "product");

                LoggingHelper.INSTANCE.gtmLogEvent("ondemand_subscribe", _params);

                // The channel name comes from the first episode when the series list has entries,
                // otherwise from the program detail, in English or Chinese according to the app
                // language.
                String channelname = "";
                if (!AppUtil.isEmptyArray(series_data)) {
                    channelname = LanguageUtil.isEnglish() ? series_data[0].channelEngName : series_data[0].channelChiName;
                } else {
                    channelname = LanguageUtil.isEnglish() ? program_detail.channelEngName : program_detail.channelChiName;
                }

                // Direct-pay builds open the subscription link; other builds show the
                // need-subscription dialog with this fragment and request code 1115.
                if (NPXUtil.shouldDirectPay()) {
                    NavigationHelper.openSubscriptionLink(getActivity(), subQuery,
                            channelname, NowIDClient.getInstance().getUserType(), NPXApplication.getInstance().isInstallFromSamsung);
                } else {
                    DialogHelperKt.Companion.showNeedSubDialog(getActivity(), this, 1115,
                            NowIDClient.getInstance().getUserType(), subQuery, new DialogHelperKt.SubDialogUIData(1, channelname,
                                    ComposeImageUtils.INSTANCE.getLiveChannelIconPath(channel_id, true)), false, NPXApplication.getInstance().isInstallFromSamsung, null);
                }

                }
                break;
            
            case R.id.btn_tv_play: {
                // A single program is cast with program_vid as both ids and the series flag set to
                // false.
                if (!isSeries) {
                    castNpvr(program_vid, program_vid, channel_id, false);
                    break;
                }
                // Series play needs the tapped view's tag to hold an episode model; that episode's
                // programId is cast together with the series id program_vid.
                if (!(v.getTag() instanceof DataModels.NPXGetVodMoreOptionEpgModel))
                    break;
                DataModels.NPXGetVodMoreOptionEpgModel lastEpisodeModel = (DataModels.NPXGetVodMoreOptionEpgModel) v.getTag();
                castNpvr(lastEpisodeModel.programId  + "", program_vid , channel_id, true);
                break;
            }
            
        }
    }   
    
    
    @Override
    public void updateWatchListUI(boolean isAdded) {
        super.updateWatchListUI(isAdded);
        // The listener fires whenever the watchlist state changes, in either direction, but only
        // if one is set. The comparison reads the old value, so it must run before
        // isWatchlistAdded is updated.
        if (isWatchlistAdded != isAdded && onRemoveForWatchListListener != null) {
            onRemoveForWatchListListener.onItemRemoved(program_vid, channel_id);
        }

        isWatchlistAdded = isAdded;
        // Pushes the new state to whichever adapter is attached; with no adapter yet only the
        // field changes, and fillData applies it later.
        if (recyclerView.getAdapter() instanceof NPVRSeriesAdapter)
            ((NPVRSeriesAdapter) recyclerView.getAdapter()).setAddedToWatchList(isWatchlistAdded);
        else if (recyclerView.getAdapter() instanceof NPVRInfoAdapter)
            ((NPVRInfoAdapter) recyclerView.getAdapter()).setAddedToWatchList(isWatchlistAdded);
    }

    @Override
    protected void initSubQuery() {
        super.initSubQuery();
        // Overwrites whatever the base class set with a query built from this channel's data.
        subQuery = SubUtil.initSubQuery(UserHelper.getInstance().getSimpleChannelData(channel_id));
    }

    /**
     * Callback for the host, which receives the program and channel ids when the watchlist state
     * changes on this page.
     */
    public interface OnRemoveForWatchListListener {
        void onItemRemoved(String programId, String channelId);
    }
}
