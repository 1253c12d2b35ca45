/*
 * Lets the user turn match alerts on or off overall and per team, with one tab per league. On
 * activity creation it loads the overall alert flag into the switch and, separately, chains three
 * requests: favorite teams, then leagues, then the team lists for those league ids. Each list is
 * sorted, and each team's is_enabled is filled from the favorites before the map is stored in
 * teamLists. updateUI then builds the tabs, and selecting a tab shows that league's teams in a
 * four-column grid. Overall-switch changes are sent at once, while team checkbox taps are
 * collected in changed and sent together when the view is destroyed.
 */
package com.obmemex.nowplayer.view.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.rv_adapter.TeamAlertAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowplayer.view.share.NPXSwitch;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Description: The Premier League Settings fragment
 */

public class F_More_PLSettings extends BaseFragment implements View.OnClickListener {

    /**
     * Tabs are tagged with league ids; the World Cup and Euro ids are matched in onTabSelected to
     * choose which click event to log.
     */
    private final static int LEAGUE_ID_WORLD_CUP_2022 = 5786887;
    private final static int LEAGUE_ID_PL = 32;
    private final static int LEAGUE_ID_EURO = 47;


    /**
     * Shows the overall alert setting; a user change is sent to the server straight away.
     */
    private NPXSwitch sw_receiveAlert;
    private TabLayout tabLayout;
    private RecyclerView rvTeams;

    /**
     * Keyed by league id in response order, since LinkedHashMap keeps insertion order, and that
     * order sets the tab order. Null until a team-list response with data arrives.
     */
    private LinkedHashMap<Integer, DataModels.NPXMyNowMatchAlertGetTeamListDataModel> teamLists;
    /**
     * Teams tapped since the last updateUI, in tap order; the same team object tapped twice is
     * kept once, and its latest is_enabled is read at upload.
     */
    private LinkedHashSet<DataModels.NPXMyNowMatchAlertGetTeamListTeamModel> changed;

    /**
     * League id string from the "key_post" argument, parsed in updateUI to choose the starting
     * tab.
     */
    private String tabId;
    /**
     * Created on the first tab selection and then reused, with only its team list swapped.
     */
    private TeamAlertAdapter adapter;


    public F_More_PLSettings() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isVisible()) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_more_plsettings, container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        // The switch sits inside the btn_receive_alert container, so it is looked up within that
        // view.
        sw_receiveAlert = v.findViewById(R.id.btn_receive_alert).findViewById(R.id.switch_receive_alert);
        sw_receiveAlert.setUserCheckListener(new NPXSwitch.OnUserCheckListener() {
            @Override
            public void onUserCheckListener(CompoundButton buttonView, boolean isChecked, boolean isFromUser) {
                // Acts only on changes flagged as coming from the user; any other change returns
                // before a request or rollback.
                if (!isFromUser) return;

                // check if device is offline(not detect by server), then inflate offline popup
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    // isChecked already holds the user's new value, so inverting it undoes the tap
                    // while offline.
                    sw_receiveAlert.setChecked(!sw_receiveAlert.isChecked());
                    return;
                }

                // A failed call puts the switch back to its previous state.
                final boolean requested = sw_receiveAlert.isChecked();
                apiManager.matchAlertSetNotification(requested, new M_APICallback<Object>() {
                    @Override
                    public void completion(final boolean is_BE_offline, final boolean is_fail, final Object data) {
                        // Reverts only if the switch still shows the requested value, so a newer
                        // tap made while the call was pending is not overwritten.
                        if (is_fail && sw_receiveAlert != null && sw_receiveAlert.isChecked() == requested) {
                            sw_receiveAlert.setChecked(!requested);
                        }
                    }
                });
            }
        });

        tabLayout = v.findViewById(R.id.tabs);
        rvTeams = v.findViewById(R.id.rv_teams);
        // Four teams per row.
        rvTeams.setLayoutManager(new GridLayoutManager(v.getContext(), 4));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            // isAdded is checked first so getActivity has an activity to set the title on.
            getActivity().setTitle(R.string.more_pl_settings);
        }
        if (getArguments() != null) {
            tabId = getArguments().getString("key_post");
        }
        // Runs on every onActivityCreated, so each new view reloads the flag and the team lists
        // from the server.
        getData();
    }

    private void getData() {
        // The two requests below are independent, and their callbacks may arrive in either order.
        apiManager.matchAlertGetNotification(new M_APICallback<Boolean>() {
            @Override
            public void completion(final boolean is_BE_offline, final boolean is_fail, final Boolean data) {
                if (!is_fail) {
                    sw_receiveAlert.setChecked(data);
                }
            }
        });
        // If favorites fail, the chain stops here: no leagues or team lists are loaded and no tabs
        // are built.
        apiManager.matchAlertGetFavoriteTeams(new M_APICallback<DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel[]>() {
            @Override
            public void completion(final boolean is_BE_offline, final boolean is_fail, final DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel[] favoriteTeams) {
                if (!is_fail) {
                    getTeamList(favoriteTeams, new M_APICallback<Object>() {
                        @Override
                        public void completion(final boolean is_BE_offline, final boolean is_fail, final Object data) {
                            if (!is_fail) {
                                updateUI();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads leagues, then their team lists, and marks each team from favoriteTeams. callBack
     * receives the team-list call's is_fail and null data, as the result is left in teamLists.
     */
    private void getTeamList(final DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel[] favoriteTeams, final M_APICallback<Object> callBack) {
        apiManager.matchAlertGetLeagues(new M_APICallback<DataModels.NPXMyNowMatchAlertGetLeagueModel[]>() {
            @Override
            public void completion(final boolean is_BE_offline, final boolean is_fail, final DataModels.NPXMyNowMatchAlertGetLeagueModel[] result) {
                // An empty league result returns without calling callBack, so updateUI does not
                // run and no tabs appear.
                if (AppUtil.isEmptyArray(result)) return;

                // Null league entries are skipped, and only their league_id strings are sent.
                ArrayList<String> league_ids = new ArrayList<>();
                for (DataModels.NPXMyNowMatchAlertGetLeagueModel model : result) {
                    if (model != null)
                        league_ids.add(model.league_id);
                }

                apiManager.matchAlertGetTeamList(league_ids, new M_APICallback<LinkedHashMap<Integer, DataModels.NPXMyNowMatchAlertGetTeamListDataModel>>() {
                    @Override
                    public void completion(final boolean is_BE_offline, final boolean is_fail, final LinkedHashMap<Integer, DataModels.NPXMyNowMatchAlertGetTeamListDataModel> data) {
                        // With null data, teamLists keeps its old value, but callBack still runs
                        // below.
                        if (data != null) {
                            for (DataModels.NPXMyNowMatchAlertGetTeamListDataModel teamList : data.values()) {
                                // Lists without teams skip sorting and marking but stay in the
                                // map, so they are still shown as tabs.
                                if (teamList == null || teamList.teams == null || AppUtil.isEmptyArray(teamList.teams.team))
                                    continue;
                                //sort the team list from a - z
                                ArrayList<DataModels.NPXMyNowMatchAlertGetTeamListTeamModel> fav = new ArrayList<>(Arrays.asList(teamList.teams.team));
                                // Orders by each team's own en_us short name, wherever it sits in
                                // that team's lang array. compareTo is case-sensitive: "Wolves"
                                // sorts before "arsenal". Without en_us the pair compares equal and
                                // keeps its order, as Collections.sort is stable.
                                Collections.sort(fav, new Comparator<DataModels.NPXMyNowMatchAlertGetTeamListTeamModel>() {
                                    @Override
                                    public int compare(DataModels.NPXMyNowMatchAlertGetTeamListTeamModel o1, DataModels.NPXMyNowMatchAlertGetTeamListTeamModel o2) {
                                        String a = null;
                                        String b = null;

                                        for (int i = 0; i < o1.team_name.lang.length; i++) {
                                            DataModels.NPXMyNowMatchAlertGetTeamListLangModel lang1 = o1.team_name.lang[i];
                                            if (lang1.code.equals("en_us")) {
                                                a = lang1.short_name;
                                                break;
                                            }
                                        }
                                        for (int i = 0; i < o2.team_name.lang.length; i++) {
                                            DataModels.NPXMyNowMatchAlertGetTeamListLangModel lang2 = o2.team_name.lang[i];
                                            if (lang2.code.equals("en_us")) {
                                                b = lang2.short_name;
                                                break;
                                            }
                                        }
                                        if (a != null && b != null) return a.compareTo(b);
                                        return 0;
                                    }
                                });
                                // Writes the sorted order back to the array that the adapter and
                                // toggleTeamAlert later read.
                                teamList.teams.team = fav.toArray(new DataModels.NPXMyNowMatchAlertGetTeamListTeamModel[fav.size()]);
                                for (DataModels.NPXMyNowMatchAlertGetTeamListTeamModel team : teamList.teams.team) {
                                    // Each team starts at 0 and takes enabled from the favorite
                                    // with the same id; for favorites [{teamId "14", enabled 1}],
                                    // team "14" gets 1 and every other team keeps 0.
                                    team.is_enabled = 0;
                                    for (DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel model : favoriteTeams) {
                                        if (TextUtils.equals(model.teamId, team.id)) {
                                            team.is_enabled = model.enabled;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Stored only after every list is sorted and marked, replacing any
                            // earlier map.
                            teamLists = data;
                        }

                        callBack.completion(is_BE_offline, is_fail, null);
                    }
                });
            }
        });
    }

    private void updateUI() {
        // With no lists there are no tabs to build, and changed is left as it was.
        if (teamLists == null || teamLists.size() == 0) return;

        // Clearing here drops any taps collected before this reload, so they are not uploaded.
        if (changed == null) {
            changed = new LinkedHashSet<>();
        } else {
            changed.clear();
        }
        // The grid is filled by tab selection rather than here; the listener is registered before
        // the tabs are added because TabLayout selects the first tab added, and that selection
        // must reach this listener.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag() instanceof Integer) {
                    Integer tag = (Integer) tab.getTag();
                    if (tag.intValue() == LEAGUE_ID_EURO) {
                        LoggingHelper.INSTANCE.pixelLog("MoreTeamMatchAlertEuro2024Click");
                    } else if (tag.intValue() == LEAGUE_ID_WORLD_CUP_2022) {
                        LoggingHelper.INSTANCE.pixelLog("MoreTeamMatchAlertWorldCupClick");
                    }

                    // The tab tag is the Integer league id, so it can be used directly as the map
                    // key.
                    DataModels.NPXMyNowMatchAlertGetTeamListDataModel teamList = teamLists.get(tag);
                    List<DataModels.NPXMyNowMatchAlertGetTeamListTeamModel> teams;
                    // A league with no team array shows an empty grid instead of the previous
                    // league's teams.
                    if (teamList == null || teamList.teams == null || teamList.teams.team == null) {
                        teams = new ArrayList<DataModels.NPXMyNowMatchAlertGetTeamListTeamModel>();
                    } else {
                        // Arrays.asList wraps the array without copying, so the adapter shows the
                        // same team objects that toggleTeamAlert updates.
                        teams = Arrays.asList(teamList.teams.team);
                    }
                    if (adapter == null) {
                        adapter = new TeamAlertAdapter(getActivity(), teams);
                        rvTeams.setAdapter(adapter);
                    } else {
                        adapter.setTeams(teams);
                        rvTeams.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    // onClick below acts only on views with the checkbox id that carry a team
                    // model as their tag.
                    adapter.setOnClickListener(F_More_PLSettings.this);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // One tab per league, in map order, labelled with the league name that NPXUtil chooses for
        // the current language.
        for (Integer league_id : teamLists.keySet()) {
            String leagueName = NPXUtil.getTeamLeagueNameByLang(teamLists.get(league_id).league.league_name);
            tabLayout.addTab(tabLayout.newTab().setText(leagueName).setTag(league_id));
        }
        // If tabId names a league, that tab is selected; for example, "47" selects the tab tagged
        // 47. With no match, the first tab stays selected.
        if (tabLayout.getTabCount() > 0 && !TextUtils.isEmpty(tabId)) {
            Integer target_id = Integer.parseInt(tabId);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Integer.equals compares values, so a tag with the same league id matches even
                // when it is a different Integer instance.
                if (target_id.equals(tab.getTag())) {
                    tab.select();
                    break;
                }
            }
        }
    }

    /**
     * A team can appear in several leagues, so every copy with the same id gets the new flag and
     * all tabs agree; within one league only the first match is set.
     */
    private void toggleTeamAlert(DataModels.NPXMyNowMatchAlertGetTeamListTeamModel newTeam, int enable) {
        if (newTeam == null || teamLists == null || teamLists.size() == 0) return;

        for (Integer league_id : teamLists.keySet()) {
            DataModels.NPXMyNowMatchAlertGetTeamListDataModel teamList = teamLists.get(league_id);
            if (teamList == null || teamList.teams == null || AppUtil.isEmptyArray(teamList.teams.team))
                continue;
            for (DataModels.NPXMyNowMatchAlertGetTeamListTeamModel team : teamList.teams.team) {
                if (team != null && TextUtils.equals(newTeam.id, team.id)) {
                    team.is_enabled = enable;
                    break;
                }
            }
        }
        // Relies on updateUI having created changed. The tapped team, whose is_enabled is uploaded,
        // is set too, as it may not be a match above.
        newTeam.is_enabled = enable;
        changed.add(newTeam);
    }

    /**
     * Turns each changed team into an (id, enabled) pair, where is_enabled 1 becomes true and 0
     * becomes false, and sends all of them in one request. The result is ignored, so a failed
     * upload is not retried.
     */
    private void uploadChanges() {
        if (changed == null || changed.size() <= 0) return;

        ArrayList<DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel> teams = new ArrayList<>();
        for (DataModels.NPXMyNowMatchAlertGetTeamListTeamModel team : changed) {
            teams.add(new DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel(team.id, team.is_enabled != 0));
        }
        apiManager.matchAlertUpdateFavoriteTeams(teams, new M_APICallback<Object>() {
            @Override
            public void completion(final boolean is_BE_offline, final boolean is_fail, final Object data) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Runs before super while changed still holds this view's taps, so team changes reach the
        // server only when the user leaves the screen.
        uploadChanges();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.checkbox) {
            // check if device is offline(not detect by server), then inflate offline popup
            if (NavigationHelper.chkAndShowOfflinePopup()) {
                // Offline taps return before the selected state changes, so the checkbox keeps its
                // old look.
                return;
            }
            // The view's selected state acts as the checkbox's on/off value, and the new state is
            // passed on as 1 or 0.
            v.setSelected(!v.isSelected());
            if (v.getTag() instanceof DataModels.NPXMyNowMatchAlertGetTeamListTeamModel) {
                toggleTeamAlert((DataModels.NPXMyNowMatchAlertGetTeamListTeamModel) v.getTag(), v.isSelected() ? 1 : 0);
            }
        }
    }
}
