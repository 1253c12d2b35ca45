/*
 * Shows the other broadcast times of one EPG program. onCreate and onCreateView decode the channel
 * and program detail from JSON-encoded arguments. onCreateView then wires the header, fills a
 * program summary panel on tablets only, and calls initAPI. initAPI either shows a TV-only alert
 * for OTT users on non-app channels, or requests the other airings by programId and passes them to
 * initListView. Tapping an airing row opens F_EpgProgram for that program.
 */
package com.obmemex.nowplayer.view.epg;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.DialogHelperKt;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.lv_adapter.EpgOtherTimesAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.share.BaseActivity;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.Calendar;

public class F_EpgProgramOtherTimes extends BaseFragment {
    private ViewGroup rootView;
    private DataModels.NPXEpgChannelListChannelModel channel_data;
    private DataModels.NPXEpgProgramDetailDataModel program_detail;
    /**
     * Created once by initListView; its aryData backs the row lookup in the item click handler.
     */
    private EpgOtherTimesAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both models are decoded from JSON strings stored under "epg_channel" and
        // "epg_othertime"; program_detail is dereferenced right after, so the "epg_othertime"
        // argument must be present.
        channel_data = AppUtil.getBundleViaJson(getArguments(), "epg_channel", DataModels.NPXEpgChannelListChannelModel.class);
        program_detail = AppUtil.getBundleViaJson(getArguments(), "epg_othertime", DataModels.NPXEpgProgramDetailDataModel.class);
        if (!TextUtils.isEmpty(program_detail.sid)) {
            String sid = program_detail.sid;
        } else {
            String cid = program_detail.cid;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = setLayout(inflater, AppUtil.isTablet() ? R.layout.f_epg_othertime_tab : R.layout.f_epg_othertime);
        // Decoded again so both fields are set whenever the view is built, before
        // initTabletProgramInfo and initAPI dereference them.
        channel_data = AppUtil.getBundleViaJson(getArguments(), "epg_channel", DataModels.NPXEpgChannelListChannelModel.class);
        program_detail = AppUtil.getBundleViaJson(getArguments(), "epg_othertime", DataModels.NPXEpgProgramDetailDataModel.class);
        //=============================================================
        //Part 0 - Header
        //=============================================================
        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.backToPreviousFragment();
            }
        });
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(getString(R.string.epg_othertimes_title));
        //=============================================================
        //Part 0.5 - Tablet program info
        //=============================================================
        initTabletProgramInfo();
        //=============================================================
        //Part API Function
        //=============================================================
        initAPI();

        return rootView;
    }

    private void initTabletProgramInfo() {
        if (AppUtil.isTablet()) {
            // Passed to the channel icon loader; true only when the user is FSA-logged-in and the
            // channel is not subscribed.
            boolean shouldShowSurScriptTitle = UserHelper.isFSALogin() && !channel_data.isSubscribed;
            Calendar current_time = DateUtil.getHKCurrentTime();
            // Live only strictly inside the airing window, compared in epoch milliseconds: with
            // actualStartTime 1000 and endTime 2000, a current time of 1500 is live, while exactly
            // 1000 or 2000 is not.
            boolean isLive = current_time.getTimeInMillis() > program_detail.actualStartTime && current_time.getTimeInMillis() < program_detail.endTime;
            ImageView iv_logo = (ImageView) rootView.findViewById(R.id.iv_logo);
            ImageLoadUtils.loadLiveChannelIcon(getActivity(), iv_logo, program_detail.portraitImage, channel_data.id, shouldShowSurScriptTitle, true);
            ((TextView) rootView.findViewById(R.id.tv_program_sponsor)).setText(AppUtil.fillNull(program_detail.sponsor));
            NPXUtil.setTruncationTitle((TextView) rootView.findViewById(R.id.tv_program_title), !TextUtils.isEmpty(program_detail.sid),
                    program_detail.progName, program_detail.seriesName, program_detail.seasonNum, program_detail.episodeNum);
            ((TextView) rootView.findViewById(R.id.tv_program_time)).setText(createTimeText());
            ((LinearLayout) rootView.findViewById(R.id.ll_info_add)).removeAllViews();
            // The info container was cleared just above, so repeated calls show at most one live
            // label.
            if (isLive) {
                TextView textView = new TextView(rootView.getContext());
                // Full width and a fixed 30dp height; the text size is given in dp units, so it
                // does not follow the system font scale.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dp(30));
                textView.setLayoutParams(params);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                textView.setTextColor(tryGetResource().getColor(R.color.text_orange));
                textView.setText(getString(R.string.epg_channel_live));
                ((LinearLayout) rootView.findViewById(R.id.ll_info_add)).addView(textView);
            }
        }
    }

    /**
     * Builds "weekday date, start - end" from actualStartTime and endTime. The date uses the "d
     * MMM" pattern in English and a separate pattern otherwise. Phones break the line after the
     * date, while tablets keep one line joined by a space.
     */
    private String createTimeText() {
        return new StringBuilder().append(DateUtil.getFriendlyWeekday(program_detail.actualStartTime))
                .append(" ").append(DateUtil.formatCustomTime(program_detail.actualStartTime, LanguageUtil.isEnglish() ? "d MMM" : "M\u6708dd\u65e5")).append(!AppUtil.isTablet() ? "\n" : " ")
                .append(DateUtil.formatStandardTime(program_detail.actualStartTime)).append(" - ")
                .append(DateUtil.formatStandardTime(program_detail.endTime))
                .toString();
    }

    private void initAPI() {
        // OTT users viewing a channel that is not an app channel get an alert instead of the list;
        // a null channel skips this check and loads normally.
        if (this.channel_data != null && NowIDClient.getInstance().isOTTUser()
                && !this.channel_data.isApp) {
            // Any earlier singleton dialog is dismissed before the new alert is registered, so
            // only one is kept at a time.
            DialogHelperKt.Companion.dismissSingletonDialog();
            DialogHelperKt.Companion.setSingletonDialog(
                    DialogHelper.showAlert(requireContext(),
                            tryGetString(R.string.ott_dialog_tv_only_title),
                            tryGetString(R.string.ott_dialog_tv_only_msg),
                            (dialog, which) -> {
                                // The alert's button closes the half-screen fragments only when
                                // the host activity is a BaseActivity.
                                if (requireActivity() instanceof BaseActivity) {
                                    ((BaseActivity) requireActivity()).closeHalfFragments(true);
                                }
                            }));
            return;
        }
        showProgress();
        apiManager.epgProgramGetOtherTimes(program_detail.programId, new M_APICallback<DataModels.NPXGetVodMoreOptionEpgModel[]>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXGetVodMoreOptionEpgModel[] result) {
                // Progress is hidden before the failure check so the spinner never stays up. A
                // failed call leaves the list unset; is_offline alone does not stop initListView.
                hideProgress();
                if (is_fail) {
                    return;
                }
                initListView(result);
            }
        });
    }

    //==============================================================================
    //Part ListView
    //==============================================================================
    private void initListView(DataModels.NPXGetVodMoreOptionEpgModel[] aryPrograms) {
        // Runs only while no adapter exists, so a later result set would not replace the first
        // list.
        if (adapter == null) {
            adapter = new EpgOtherTimesAdapter(rootView.getContext(), program_detail, aryPrograms);
            ((ListView) rootView.findViewById(R.id.lv_items)).setAdapter(adapter);
            ((ListView) rootView.findViewById(R.id.lv_items)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only rows whose adapter view type is 2 are treated as airings; taps on rows
                    // of any other type are ignored.
                    if (adapter.getItemViewType(position) == 2) {
                        DataModels.NPXGetVodMoreOptionEpgModel program = (DataModels.NPXGetVodMoreOptionEpgModel) adapter.aryData.get(position);
                        Bundle bundle = new Bundle();
                        AppUtil.setBundleViaJson(bundle, "epg_channel", channel_data);
                        // The program id is stored as a string under "epg_program", alongside the
                        // same channel model this page received.
                        AppUtil.setBundleViaJson(bundle, "epg_program", "" + program.programId);
                        NavigationHelper.startRepeatableFragment(F_EpgProgram.class, bundle, true);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
