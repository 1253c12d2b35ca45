/*
 * Shows the signed-in user's pending recordings as a list on phones or a grid on tablets, with
 * grouped rows first and single-program rows after them. Loading starts in onCreateView only for a
 * logged-in user: loadData checks eligibility through UserHelper.isU3, refreshes the record list,
 * and sorts each entry into a series list or a single list. sortSeriesList then collapses the
 * series list into one representative row per group. Both lists are joined together with a
 * parallel array of row type codes 0 to 3 and passed to initLayout, which fills one reused
 * adapter. Tapping a group row (type 0 or 1) opens F_MyNow_Recording_Series with that group's
 * child entries.
 */
package com.obmemex.nowplayer.view.mynow;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.lv_adapter.MyNowRecordingAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowplayer.view.share.V_ProgressBar;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The async callbacks in loadData read these fields after onCreateView has returned, so rootView,
 * isTablet and progressBar must be set before loadData runs.
 */
public class F_SP_MyNow_Recordings extends BaseFragment {

    /**
     * Root of the inflated layout; the progress bar is added to it directly, and every child view
     * is looked up from it.
     */
    private ViewGroup rootView;
    /**
     * Created on the first initLayout call and then reused; later calls only swap its item and
     * type arrays.
     */
    private MyNowRecordingAdapter adapter;
    /**
     * Set once in onCreateView. It picks the tablet or phone layout, and also whether lv_items is
     * cast to GridView or ListView, so the two choices must agree.
     */
    private boolean isTablet;
    /**
     * Non-null only while a load is in flight; every finishing path of loadData removes it from
     * rootView and clears the field.
     */
    private V_ProgressBar progressBar;

    /**
     * Without a login, no progress bar is added and loadData is never called, so the list stays
     * unset and tv_empty keeps whatever visibility the layout gives it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = AppUtil.isTablet();
        rootView = (ViewGroup)inflater.inflate(isTablet? R.layout.f_mynow_recordings_tab:R.layout.f_mynow_recordings, container, false);
        if(NowIDClient.getInstance().isLoggedIn()){
            progressBar = new V_ProgressBar(rootView.getContext());
            rootView.addView(progressBar);
            loadData();
        }
        return rootView;
    }

    /**
     * On each resume, a logged-in user's FSA binding is queried through NowIDClient; the recording
     * list itself is reloaded only when the view is created again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(NowIDClient.getInstance().isLoggedIn()){
            NowIDClient.getInstance().isFSABound();
        }
    }

    /**
     * ary_items and ary_data_type are parallel arrays: the adapter reads index i of both as one
     * row, so they must have the same length and the order built in loadData.
     */
    private void initLayout(DataModels.NPXMyNowGetPVRItemsResponseModel[] ary_items, Integer[] ary_data_type) {
        if (adapter == null) {
            // The click handler reads the adapter's arrays at click time, so it always sees the
            // data from the latest initLayout call.
            adapter = new MyNowRecordingAdapter(rootView.getContext()){

                @Override
                public void onItemClick(int position) {
                    DataModels.NPXMyNowGetPVRItemsResponseModel model = adapter.ary_items[position];
                    if(model != null){

                        // Type 1 is a non-T group row and type 0 a T group row, both from
                        // sortSeriesList; types 2 and 3 are single rows, which this handler
                        // ignores.
                        int data_type = adapter.ary_data_type[position];
                        if(data_type == 1 || data_type == 0){

                            DataModels.NPXMyNowGetPVRItemsResponseModel[] child_contents = null;
                            // Series groups look up their children by seriesId and T groups by
                            // schInputId; if the needed id is empty, child_contents stays null and
                            // is passed as is to setBundleViaJson.
                            if(data_type == 1 && !TextUtils.isEmpty(model.seriesId)){
                                child_contents = adapter.getChildContents(model.seriesId);
                            }
                            else if(data_type == 0 && !TextUtils.isEmpty(model.schInputId)){
                                child_contents = adapter.getChildContents(model.schInputId);
                            }

                            // The child array and the tapped parent travel as JSON in one bundle;
                            // the detail page is keyed by schInputId even for series rows.
                            Bundle bundle = new Bundle();
                            AppUtil.setBundleViaJson(bundle, "mynow_recording_child", child_contents);
                            AppUtil.setBundleViaJson(bundle, "mynow_recording_parent", model);
                            NavigationHelper.startDetailPageFragment(F_MyNow_Recording_Series.class, model.schInputId, bundle);
                        }
                    }
                }
            };
            adapter.ary_items = ary_items;
            adapter.ary_data_type = ary_data_type;
        } else {
            // A reload replaces the arrays on the existing adapter instead of creating a new one.
            adapter.ary_items = ary_items;
            adapter.ary_data_type = ary_data_type;
        }

        // The adapter is attached again on every call; lv_items must be a GridView in the tablet
        // layout and a ListView in the phone layout, or the cast fails.
        if(isTablet){
            GridView lv = (GridView) rootView.findViewById(R.id.lv_items);
            lv.setAdapter(adapter);
        }
        else{
            ListView lv = (ListView) rootView.findViewById(R.id.lv_items);
            lv.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
        // tv_empty follows the new item array, so a result that filtering has emptied still shows
        // the empty message.
        rootView.findViewById(R.id.tv_empty).setVisibility(AppUtil.isEmptyArray(adapter.ary_items)?View.VISIBLE:View.GONE);
    }

    /**
     * Returns at most one representative row per group of arrayList, ordered for display; it also
     * sorts arrayList in place as a side effect.
     */
    private ArrayList<DataModels.NPXMyNowGetPVRItemsResponseModel> sortSeriesList(List<DataModels.NPXMyNowGetPVRItemsResponseModel> arrayList, List<DataModels.NPXMyNowGetPVRItemsResponseModel> singleProgramArray) {
        // Sorting first makes each group's first entry its latest-dated one, because the
        // LinkedHashMap keeps insertion order and the group comparator looks only at index 0.
        sortProgramList(arrayList);

        LinkedHashMap<String, ArrayList<DataModels.NPXMyNowGetPVRItemsResponseModel>> linkedHashMap = new LinkedHashMap<>();

        boolean isAdded;
        for (DataModels.NPXMyNowGetPVRItemsResponseModel model : arrayList) {
            // Group key: T entries group by schInputId, and all others by seriesId and channelId
            // joined as text, e.g. seriesId A1 on channel 7 gives key A17; a null part joins as
            // the text null.
            String id = "T".equalsIgnoreCase(model.progType)? model.schInputId:model.seriesId+model.channelId;
            // The first entry for a key always opens a new group, whether or not it has a schId.
            if (!linkedHashMap.containsKey(id)) {
                ArrayList<DataModels.NPXMyNowGetPVRItemsResponseModel> list = new ArrayList<>();
                list.add(model);
                linkedHashMap.put(id, list);
            } else {
                ArrayList<DataModels.NPXMyNowGetPVRItemsResponseModel> list = linkedHashMap.get(id);

                // Each group keeps at most one entry without a schedule id
                if (TextUtils.isEmpty(model.schId)) {
                    // The whole group is scanned, and a single earlier entry with an empty schId,
                    // even the group's first, is enough to drop this one.
                    isAdded = true;
                    for (DataModels.NPXMyNowGetPVRItemsResponseModel item : list) {
                        if (TextUtils.isEmpty(item.schId)) {
                            isAdded = false;
                            break;
                        }
                    }
                    if (isAdded) {
                        list.add(model);
                    }
                } else {
                    // Entries that have a schId are never deduplicated.
                    list.add(model);
                }
            }
        }

        // The entries are copied into a list so the groups can be reordered; the map is used
        // afterwards only for its size.
        List<Map.Entry<String, ArrayList<DataModels.NPXMyNowGetPVRItemsResponseModel>>> list_data = new ArrayList<>(linkedHashMap.entrySet());
        Collections.sort(list_data, new Comparator<Map.Entry<String, ArrayList<DataModels.NPXMyNowGetPVRItemsResponseModel>>>() {
            @Override
            public int compare(Map.Entry<String, ArrayList<DataModels.NPXMyNowGetPVRItemsResponseModel>> lhs, Map.Entry<String, ArrayList<DataModels.NPXMyNowGetPVRItemsResponseModel>> rhs) {

                // The marker is 1 for a group of fewer than two entries, so multi-entry groups
                // sort before single-entry groups whatever their dates; e.g. a group of 3 from
                // last week precedes a group of 1 from today.
                int marker1 = lhs.getValue() == null || lhs.getValue().size() < 2 ? 1 : 0;
                int marker2 = rhs.getValue() == null || rhs.getValue().size() < 2 ? 1 : 0;

                if (marker1 == marker2) {
                    DataModels.NPXMyNowGetPVRItemsResponseModel left_model = lhs.getValue().get(0);
                    DataModels.NPXMyNowGetPVRItemsResponseModel right_model = rhs.getValue().get(0);
                    // Only each group's first entry is compared, using the date
                    // OnDemandUtil.getPriorityString picks from its recording and schedule-input
                    // start dates.
                    String left_result_date = OnDemandUtil.getPriorityString(left_model.recStartDate, left_model.schInputStartDate);
                    String right_result_date = OnDemandUtil.getPriorityString(right_model.recStartDate, right_model.schInputStartDate);

                    // The do-while(false) body runs once, and every path inside it returns.
                    do {
                        if (!TextUtils.isEmpty(left_result_date) && !TextUtils.isEmpty(right_result_date)) {
                            // The arguments are reversed, so the later date sorts first; unlike
                            // sortProgramList, a missing date here does not decide the order and
                            // falls through to the type checks.
                            int date_result = NPXUtil.getCalendarWithTimeFormat(right_result_date).compareTo(NPXUtil.getCalendarWithTimeFormat(left_result_date));

                            if (date_result != 0) {
                                return date_result;
                            }
                        }

                        // With equal or missing dates, two S groups order by seriesId and then
                        // channelId, a T group goes before any non-T group, and any other pair
                        // ties; Collections.sort is stable, so tied groups keep their map order.
                        if ("S".equalsIgnoreCase(left_model.progType) && "S".equalsIgnoreCase(right_model.progType)) {
                            int series_id_result = left_model.seriesId.compareTo(right_model.seriesId);
                            if (series_id_result != 0) {
                                return series_id_result;
                            } else {
                                return left_model.channelId.compareTo(right_model.channelId);
                            }
                        } else if (!"T".equalsIgnoreCase(left_model.progType) && "T".equalsIgnoreCase(right_model.progType)) {
                            return 1;
                        }
                        else if ("T".equalsIgnoreCase(left_model.progType) && !"T".equalsIgnoreCase(right_model.progType)) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } while (false);
                } else {
                    // The markers differ here, so exactly one group is a singleton, and it goes
                    // last.
                    if (marker1 == 1 && marker2 != 1) {
                        return 1;
                    } else if (marker1 != 1 && marker2 == 1) {
                        return -1;
                    }
                }
                return 0;
            }
        });

        // Each group adds at most one row: its first entry with an empty schId.
        ArrayList<DataModels.NPXMyNowGetPVRItemsResponseModel> new_list = new ArrayList<>();

        for (Map.Entry<String, ArrayList<DataModels.NPXMyNowGetPVRItemsResponseModel>> item : list_data) {

            // Skip groups with fewer than two entries that are already listed as single programs
            boolean isExist = false;
            // The first single program whose key matches decides the outcome; a matching group of
            // two or more entries is still kept.
            for (DataModels.NPXMyNowGetPVRItemsResponseModel model : singleProgramArray) {
                // Keys are built exactly as in the grouping loop so they can be compared with
                // item.getKey().
                String id = "T".equalsIgnoreCase(model.progType)? model.schInputId:model.seriesId+model.channelId;

                if (!TextUtils.isEmpty(id) && id.equals(item.getKey())) {
                    if (item.getValue() != null && item.getValue().size() >= 2) {
                        isExist = false;
                    } else {
                        isExist = true;
                    }
                    break;
                }
            }

            if (isExist) {
                continue;
            }

            // A group made only of entries that have a schId adds no row, so the result can be
            // shorter than the number of groups.
            for (DataModels.NPXMyNowGetPVRItemsResponseModel model : item.getValue()) {
                if (TextUtils.isEmpty(model.schId)) {
                    new_list.add(model);
                    break;
                }
            }

            // Since each group adds at most one row, this count can equal the map's size only once
            // every group has added one.
            if (new_list.size() == linkedHashMap.size()) {
                break;
            }
        }
        return new_list;
    }

    /**
     * Sorts in place: later priority start date first, undated entries after dated ones, then for
     * ties S entries by seriesId and channelId, with T entries before others.
     */
    private void sortProgramList(List<DataModels.NPXMyNowGetPVRItemsResponseModel> arrayList) {
        Collections.sort(arrayList, new Comparator<DataModels.NPXMyNowGetPVRItemsResponseModel>() {
            @Override
            public int compare(DataModels.NPXMyNowGetPVRItemsResponseModel lhs, DataModels.NPXMyNowGetPVRItemsResponseModel rhs) {
                String left_result_date = OnDemandUtil.getPriorityString(lhs.recStartDate, lhs.schInputStartDate);
                String right_result_date = OnDemandUtil.getPriorityString(rhs.recStartDate, rhs.schInputStartDate);

                // Logs both dates on every comparison, so a long list writes many debug lines.
                Log.d("sortProgramList", left_result_date + "," + right_result_date);
                do {
                    if (!TextUtils.isEmpty(left_result_date) && !TextUtils.isEmpty(right_result_date)) {
                        // The reversed order gives descending dates; e.g. left at 10:00 and right
                        // at 12:00 on the same day gives a positive result, so right comes first.
                        int date_result = NPXUtil.getCalendarWithTimeFormat(right_result_date).compareTo(NPXUtil.getCalendarWithTimeFormat(left_result_date));

                        if (date_result != 0) {
                            return date_result;
                        }
                    } else if (TextUtils.isEmpty(left_result_date) && !TextUtils.isEmpty(right_result_date)){
                        // An undated entry sorts after a dated one in either argument order, which
                        // keeps the comparator consistent.
                        return 1;
                    } else if (!TextUtils.isEmpty(left_result_date) && TextUtils.isEmpty(right_result_date)){
                        return -1;
                    }

                    // Reached only when both dates are present and equal, or both are missing.
                    if ("S".equalsIgnoreCase(lhs.progType) && "S".equalsIgnoreCase(rhs.progType)) {
                        int series_id_result = lhs.seriesId.compareTo(rhs.seriesId);
                        if (series_id_result != 0) {
                            return series_id_result;
                        } else {
                            return lhs.channelId.compareTo(rhs.channelId);
                        }
                    } else if ("T".equalsIgnoreCase(lhs.progType) && "T".equalsIgnoreCase(rhs.progType)) {
                        // Two T entries tie, so the stable Collections.sort keeps them in their
                        // incoming order.
                        return 0;
                    }
                    else if ("T".equalsIgnoreCase(lhs.progType) && !"T".equalsIgnoreCase(rhs.progType)) {
                        // T entries precede any non-T entry.
                        return -1;
                    }
                    else if (!"T".equalsIgnoreCase(lhs.progType) && "T".equalsIgnoreCase(rhs.progType)) {
                        return 1;
                    }

                } while (false);
                // Other pairs tie, such as an S entry with an entry whose type is neither S nor T.
                return 0;
            }
        });
    }

    /**
     * Chains two callbacks: the U3 check, then updateRecording only when that check answers true;
     * each finishing path removes the progress bar.
     */
    private void loadData(){
        // tv_empty is hidden first so it does not show while data is loading.
        rootView.findViewById(R.id.tv_empty).setVisibility(View.GONE);
        UserHelper.isU3(new M_APICallback<Boolean>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Boolean response) {
                // When the check answers true, the list area is shown; when it answers false,
                // tv_no_u3 is shown instead and no recordings are requested.
                if(response){
                    rootView.findViewById(R.id.tv_no_u3).setVisibility(View.GONE);
                    rootView.findViewById(R.id.lv_items).setVisibility(View.VISIBLE);
                    // Record data is read afterwards from UserHelper.getInstance().aryRecordList,
                    // not from this callback's response argument.
                    UserHelper.getInstance().updateRecording(apiManager, new M_APICallback<Boolean>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, Boolean response) {
                            rootView.removeView(progressBar);
                            progressBar = null;
                            // On failure only the empty message is shown; the adapter keeps
                            // whatever it held before.
                            if(is_fail){
                                rootView.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
                            }
                            else{

                                DataModels.NPXMyNowGetPVRItemsResponseModel[] tmp_array = UserHelper.getInstance().aryRecordList;
                                if (AppUtil.isEmptyArray(tmp_array)) {
                                    rootView.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
                                }
                                else{
                                    ArrayList<DataModels.NPXMyNowGetPVRItemsResponseModel> series_array = new ArrayList<>();
                                    ArrayList<DataModels.NPXMyNowGetPVRItemsResponseModel> single_array = new ArrayList<>();
                                    // Each remaining entry goes into at most one list:
                                    // series_array, for repeat T entries and entries that are not
                                    // single episodes, or single_array, for one-off entries that
                                    // pass the end-time test. Anything else is dropped.
                                    for (DataModels.NPXMyNowGetPVRItemsResponseModel component : tmp_array) {
                                        // Entries flagged isRecorded are skipped entirely.
                                        if (NPXUtil.isTrueStr(component.isRecorded)) {
                                            continue;
                                        }
                                        // The end time is parsed from the priority of the
                                        // recording end date and the schedule-input end date, then
                                        // compared with DateUtil.getHKCurrentTime.
                                        long endDate = DateUtil.parseNpxFormatDate(OnDemandUtil.getPriorityString(component.recEndDate, component.schInputEndDate));

                                        if("T".equalsIgnoreCase(component.progType)){
                                            // A T entry is kept only if it has not ended yet or
                                            // its recordStage is F; kept repeat entries go to
                                            // series_array, and the others go to single_array only
                                            // when they have a schId.
                                            if(endDate > DateUtil.getHKCurrentTime().getTimeInMillis() || "F".equalsIgnoreCase(component.recordStage)){
                                                if(NPXUtil.isTrueStr(component.repeat)){
                                                    series_array.add(component);
                                                }
                                                else if(!TextUtils.isEmpty(component.schId)) {
                                                    single_array.add(component);
                                                }
                                            }
                                        }
                                        else if("S".equalsIgnoreCase(component.progType)){
                                            // Single-episode S entries must pass the same end-time
                                            // test, while other S entries go to series_array with
                                            // no time check.
                                            if (NPXUtil.isTrueStr(component.isSingleEpisode)) {

                                                if(endDate > DateUtil.getHKCurrentTime().getTimeInMillis() || "F".equalsIgnoreCase(component.recordStage)) {
                                                    single_array.add(component);
                                                }
                                            }
                                            else{
                                                series_array.add(component);
                                            }
                                        }
                                        else{
                                            // Other types split on schId: without one they follow
                                            // the S rules, and with one they become single rows if
                                            // they pass the end-time test.
                                            if (TextUtils.isEmpty(component.schId)) {

                                                if (NPXUtil.isTrueStr(component.isSingleEpisode)) {

                                                    if(endDate > DateUtil.getHKCurrentTime().getTimeInMillis() || "F".equalsIgnoreCase(component.recordStage)) {
                                                        single_array.add(component);
                                                    }
                                                }
                                                else{

                                                    series_array.add(component);
                                                }

                                            } else {

                                                if(endDate > DateUtil.getHKCurrentTime().getTimeInMillis() || "F".equalsIgnoreCase(component.recordStage)) {
                                                    single_array.add(component);
                                                }
                                            }
                                        }
                                    }

                                    // single_array is sorted here and passed to sortSeriesList
                                    // only for key lookups, so it is appended later in this order.
                                    sortProgramList(single_array);
                                    ArrayList<DataModels.NPXMyNowGetPVRItemsResponseModel> rows = sortSeriesList(series_array, single_array);

                                    // rowTypes must be built in exactly the order of rows followed
                                    // by single_array, because the adapter reads
                                    // ary_items[position] and ary_data_type[position] as one row.
                                    ArrayList<Integer> rowTypes = new ArrayList<>();
                                    boolean isSeries;
                                    // Group rows get type 1, or 0 for T groups; the click handler
                                    // acts only on these two codes.
                                    for (DataModels.NPXMyNowGetPVRItemsResponseModel item : rows) {
                                        isSeries = !"T".equalsIgnoreCase(item.progType);
                                        rowTypes.add(isSeries ? 1 : 0);
                                    }

                                    // Single rows get type 3 for T entries and 2 for all others.
                                    for (DataModels.NPXMyNowGetPVRItemsResponseModel item : single_array) {
                                        isSeries = "T".equalsIgnoreCase(item.progType);
                                        rowTypes.add(isSeries ? 3 : 2);
                                    }
                                    // Group rows come first and single rows after them, matching
                                    // rowTypes index for index.
                                    rows.addAll(single_array);
                                    tmp_array = rows.toArray(new DataModels.NPXMyNowGetPVRItemsResponseModel[rows.size()]);
                                    Integer[] data_array = rowTypes.toArray(new Integer[rowTypes.size()]);
                                    initLayout(tmp_array, data_array);
                                    // On tablets, v_center_line is made INVISIBLE, keeping its
                                    // space, when the adapter has no rows.
                                    if(AppUtil.isTablet()){
                                        rootView.findViewById(R.id.v_center_line).setVisibility(adapter.getCount() == 0?View.INVISIBLE:View.VISIBLE);
                                    }
                                }
                            }
                        }
                    });
                }
                else{
                    // The non-U3 path clears the progress bar, shows tv_no_u3 and makes tv_empty
                    // INVISIBLE; lv_items visibility is left unchanged.
                    rootView.removeView(progressBar);
                    progressBar = null;
                    rootView.findViewById(R.id.tv_no_u3).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.tv_empty).setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
