/*
 * Shows a sports schedule as tabs over a list. The list request adds one tab per entry and loads
 * the first entry's detail, and selecting a tab stores its id in screen and loads that entry's
 * detail. Each detail response is sorted by start time and flattened into displayArr, where a date
 * header String opens each new day, followed by that day's items. The same displayArr drives the
 * adapter, the tablet span lookup and the divider's skip positions, so it is rebuilt before the
 * adapter is notified. Clicking an item logs it and opens its detail page, and the back button
 * goes back.
 */
package com.obmemex.nowplayer.view.sport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.rv_adapter.SportScheduleAdapter;
import com.obmemex.nowplayer.helper.rv_adapter.SportScheduleDividerItemDecoration;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

@Deprecated
public class F_OlympicsSchedule extends BaseFragment implements View.OnClickListener {

    private TextView vEmpty;
    private TabLayout tabLayout;
    /**
     * Id of the most recently selected tab; it stays null until the user selects a tab, so until
     * then any detail response is accepted.
     */
    private String screen = null;
    private SportScheduleAdapter adapter;
    private RecyclerView rvSchedule;
    /**
     * Flat rows for the list: date header Strings and schedule items in display order; created on
     * the first detail load, then cleared and refilled in place.
     */
    private ArrayList<Object> displayArr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoggingHelper.pixelLog("OlympicsSchedule");
        LoggingHelper.gtmMupLogEvent("olympics_schedule");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Logs the page view again only when the fragment becomes visible, not when it is hidden.
        if(isVisible()){
            LoggingHelper.pixelLog("OlympicsSchedule");
            LoggingHelper.gtmMupLogEvent("olympics_schedule");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_sport_schudule, container, false);

        initView(v);

        return v;
    }

    private void initView(View v) {
        View btnBack = v.findViewById(R.id.btn_back);
        TextView tvTitle = v.findViewById(R.id.tv_title);
        vEmpty = v.findViewById(R.id.v_empty);
        tabLayout = v.findViewById(R.id.tabs);
        rvSchedule = v.findViewById(R.id.rv_schedule);

        btnBack.setOnClickListener(this);
        tvTitle.setText(tryGetString(R.string.sport_euro_schedule));
        vEmpty.setText(tryGetString(R.string.sport_schedule_empty));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a model tag are ignored, including the first tab when it is
                // auto-selected while being added, before its tag is set.
                if(tab.getTag() instanceof DataModels.NPXSportScheduleListModel){
                    DataModels.NPXSportScheduleListModel model = (DataModels.NPXSportScheduleListModel) tab.getTag();
                    screen = model.dataId;

                    LoggingHelper.pixelLog("OlympicsScheduleClick");
                    LoggingHelper.pixelLog("OlympicsSchedule");

                    getScheduleDetail(screen);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        rvSchedule.addItemDecoration(new SportScheduleDividerItemDecoration(getLifecycleActivity()));
        if(!AppUtil.isTablet()) {
            rvSchedule.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), LinearLayoutManager.VERTICAL, false));
        }else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getLifecycleActivity(),2, GridLayoutManager.VERTICAL, false);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header Strings span both columns and items take one; positions past the list
                    // get zero. For example, rows [header, item, item, header, item] give spans 2,
                    // 1, 1, 2, 1.
                    if(position < displayArr.size()) {
                        return displayArr.get(position) instanceof String ? 2 : 1;
                    }else{
                        return 0;
                    }
                }
            });
            rvSchedule.setLayoutManager(gridLayoutManager);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getScheduleList();
    }

    private void getScheduleList() {
        apiManager.getSportScheduleList(new M_APICallback<DataModels.NPXSportScheduleListOutputModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXSportScheduleListOutputModel response) {

                // Any failure or empty list hides both the tabs and the schedule; vEmpty is left
                // as it is here.
                if(is_offline || is_fail || response == null || AppUtil.isEmptyArray(response.data)) {
                    tabLayout.setVisibility(View.GONE);
                    rvSchedule.setVisibility(View.GONE);
                    return;
                }

                initTab(response.data);
            }
        });
    }

    private void initTab(DataModels.NPXSportScheduleListModel[] data) {

        for(DataModels.NPXSportScheduleListModel model : data) {
            TabLayout.Tab tab = tabLayout.newTab().setText(model.getTitle());
            // The tag is set after adding, so the automatic selection of the first tab is ignored
            // by the tab listener.
            tabLayout.addTab(tab);
            tab.setTag(model);
        }
        tabLayout.setVisibility(View.VISIBLE);

        // Loads the first entry directly because its auto-selection happened before its tag was
        // set; data has at least one entry because the caller returns early on an empty array.
        getScheduleDetail(data[0].dataId);
    }

    private void getScheduleDetail(String dataId) {
        apiManager.getSportScheduleDetail(dataId, new M_APICallback<DataModels.NPXSportScheduleDetailOutputModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXSportScheduleDetailOutputModel response) {
                // Drops a response whose dataId no longer matches the last selected tab, so a
                // slower earlier request cannot replace the current tab's rows; while screen is
                // null every response passes.
                if(screen != null && !TextUtils.equals(dataId, screen)) return;
                if(is_offline || is_fail || response == null || response.data == null) {
                    rvSchedule.setVisibility(View.GONE);
                    vEmpty.setVisibility(View.VISIBLE);
                    return;
                }

                updateScheduleDetail(response.data);
            }
        });

    }

    private void updateScheduleDetail(DataModels.NPXContentWiseHomeMenuRailModel data) {

        // Skips all view updates once the fragment is no longer added, since the callback can
        // arrive after that.
        if(!isAdded()) return;

        if(AppUtil.isEmptyArray(data.list)) {
            rvSchedule.setVisibility(View.GONE);
            vEmpty.setVisibility(View.VISIBLE);
            return;
        }

        Arrays.sort(data.list, new Comparator<DataModels.NPXContentWiseHomeMenuItemModel>() {
            @Override
            public int compare(DataModels.NPXContentWiseHomeMenuItemModel lhs, DataModels.NPXContentWiseHomeMenuItemModel rhs) {
                // Items with a positive start time sort earliest first, ahead of items without one.
                // Equal or missing times fall back to numeric id, highest first, when both ids are
                // digits only; otherwise the pair counts as equal.
                int c = Long.compare(lhs.actualStartTime > 0 ? lhs.actualStartTime : Long.MAX_VALUE,
                        rhs.actualStartTime > 0 ? rhs.actualStartTime : Long.MAX_VALUE);
                // For example, two items with the same start time and ids 12 and 7 compare as
                // Long.compare(7, 12) = -1, so id 12 sorts first.
                if (c == 0 && TextUtils.isDigitsOnly(rhs.id) && TextUtils.isDigitsOnly(lhs.id)) {
                    long l = Long.parseLong(lhs.id);
                    c = Long.compare(Long.parseLong(rhs.id), l);
                }
                return c;
            }
        });

        if(displayArr == null) {
            displayArr = new ArrayList<>();
        }else{
            displayArr.clear();
        }
        long lastTime = 0;
        for(DataModels.NPXContentWiseHomeMenuItemModel item : data.list) {
            // A header is added whenever an item's day differs from the last header's time. A
            // lastTime of zero means there is no header yet, so an item whose start time is zero
            // leaves lastTime at zero and the next item starts another header.
            if(lastTime == 0 || !DateUtil.isSameDay(item.actualStartTime, lastTime)) {
                lastTime = item.actualStartTime;
                // The calendar's time is replaced with the item's start before the weekday and
                // date are read from it.
                Calendar c = DateUtil.getHKCurrentTime();
                c.setTimeInMillis(item.actualStartTime);
                SimpleDateFormat dateFormat = DateUtil.getSimpleDateFormat(getContext().getString(R.string.epg_othertimes_date), LanguageUtil.getCurrentLocale());
                displayArr.add(NPXUtil.getCustomizedWeekday(c,false) + " " + dateFormat.format(c.getTime()));
            }
            displayArr.add(item);
        }

        // Collects each header's index, then appends the list size as an end marker so every
        // section has a following boundary.
        List<Integer> sectionArr = new ArrayList<>();
        for(int i = 0; i < displayArr.size(); i++) {
            if(displayArr.get(i) instanceof String) {
                sectionArr.add(i);
            }
        }
        sectionArr.add(displayArr.size());

        // Skip positions are applied only if the first decoration is the divider added in
        // initView.
        if(rvSchedule.getItemDecorationAt(0) instanceof SportScheduleDividerItemDecoration){
            SportScheduleDividerItemDecoration divider = (SportScheduleDividerItemDecoration) rvSchedule.getItemDecorationAt(0);
            TreeSet<Integer> skipPositions = new TreeSet<>(sectionArr);
            // For each section, the divider is skipped at its header and its last row. On tablet,
            // an odd difference means an even number of items, whose last two share the final grid
            // line, so both are skipped. Example: headers at 0 and 4 with size 7 give [0, 4, 7];
            // the differences 4 and 3 add 3, and on tablet also 5 and 6.
            for(int i = 0; i < sectionArr.size() - 1; i++) {
                int diff = sectionArr.get(i+1) - sectionArr.get(i);
                if(diff > 0) {
                    if(AppUtil.isTablet() && diff % 2 == 1){
                        skipPositions.add(sectionArr.get(i+1) - 2);
                    }
                    skipPositions.add(sectionArr.get(i+1) - 1);
                }
            }
            divider.setSkipPosition(skipPositions);
        }

        // The adapter is created once with displayArr and is later handed displayArr again after
        // it has been refilled.
        if(adapter == null) {
            adapter = new SportScheduleAdapter(getLifecycleActivity(), displayArr);
        }else{
            adapter.setDisplayArray(displayArr);
        }
        adapter.setOnClickListener(this);
        rvSchedule.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        vEmpty.setVisibility(View.GONE);
        rvSchedule.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                getLifecycleActivity().onBackPressed();
                break;
            default:
                if (view.getTag() instanceof DataModels.NPXContentWiseHomeMenuItemModel) {
                    LoggingHelper.pixelLog("OlympicsScheduleProgramDetail");

                    final DataModels.NPXContentWiseHomeMenuItemModel data = (DataModels.NPXContentWiseHomeMenuItemModel) view.getTag();
                    // Items without an id are ignored, though the click has already been logged
                    // above.
                    if (TextUtils.isEmpty(data.id)) return;
                    data.trackItem();
                    // The click event is sent only when the item has a non-empty trackId after
                    // trackItem has run.
                    if (!TextUtils.isEmpty(data.trackId)) {
                        apiManager.contentwiseItemClickEvent(data.id, data.type);
                    }
                    String seriesId = "";
                    // channelId is turned into a String by concatenation, and seriesId is always
                    // passed empty.
                    NPXUtil.defineAndOpenDetailPage(apiManager, data.channelId + "", data.id, seriesId);
                }
                break;
        }
    }
}
