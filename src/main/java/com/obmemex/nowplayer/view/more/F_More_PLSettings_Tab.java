/*
 * Shows a non-cancelable dialog where the user picks, per league, which teams they get match
 * alerts for, with a separate switch for receiving alerts at all. Each onStart calls getData,
 * which fetches the switch state and, in parallel, the favourite teams. The favourites then feed a
 * chain that fetches leagues and then each league's teams; the teams are sorted, marked from the
 * favourites and stored in teamLists before updateUI builds one tab per league. Team taps only
 * edit teamLists and record the team in changed; those edits are sent to the server only when the
 * back button is pressed. The switch, by contrast, is sent to the server on each tap.
 */
package com.obmemex.nowplayer.view.more;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.NSLog;
import com.obmemex.nowplayer.helper.rv_adapter.TeamAlertAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.share.BaseDialogFragment;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

@Deprecated
public class F_More_PLSettings_Tab extends BaseDialogFragment implements View.OnClickListener {
    private TabLayout tabLayout;
    private RecyclerView rvTeams;
    private TeamAlertAdapter adapter;

    //data
    private LinkedHashMap<Integer, DataModels.NPXMyNowMatchAlertGetTeamListDataModel> teamLists;
    /**
     * Teams toggled since the last updateUI. The set keeps tap order and holds each team object
     * once, so it yields one update per team on upload.
     */
    private LinkedHashSet<DataModels.NPXMyNowMatchAlertGetTeamListTeamModel> changed;
    private DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel[] favoriteTeams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NSLog.w("F_More_PLSettings_Tab init");
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(isVisible()){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with a null parent because the dialog supplies its own container.
        // initView runs before setView so that the view fields are set before any callback can use
        // them.
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity(), R.style.theme_dialog);
        View root = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.f_more_plsettings_tab, null);
        initView(root);
        builder.setView(root);
        builder.setCancelable(false);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is only set while the fragment is attached, because getLifecycleActivity is
        // used.
        if (isAdded()) {
            getLifecycleActivity().setTitle(R.string.more_pl_settings);
        }
        // The data is reloaded on every start, so returning to the dialog reloads data and
        // rebuilds the tabs.
        getData();
    }

    /**
     * These fields are assigned in initView and read later by the API callbacks and by onClick.
     */
    LinearLayout ll_info;
    Switch sw_receiveAlert;

    private void initView(View root) {
        ((TextView) root.findViewById(R.id.tv_title)).setText(R.string.more_pl_settings);
        // The back button and the switch both route to this fragment's onClick, which tells them
        // apart by view id.
        root.findViewById(R.id.btn_back).setOnClickListener(this);

        ll_info = (LinearLayout) root.findViewById(R.id.ll_info);
        //receive alert
        View btn_receiveAlert = root.findViewById(R.id.btn_receive_alert);
        sw_receiveAlert = (Switch) btn_receiveAlert.findViewById(R.id.switch_receive_alert);
        sw_receiveAlert.setOnClickListener(this);


        tabLayout = (TabLayout) root.findViewById(R.id.tabs);
        rvTeams = (RecyclerView) root.findViewById(R.id.rv_teams);
        // The teams are shown in a grid four columns wide.
        rvTeams.setLayoutManager(new GridLayoutManager(root.getContext(), 4));
    }


    private void getData() {
        // The switch takes the server's value only on success; otherwise it keeps its layout
        // state. This request and the favourites request run independently, so they can complete
        // in either order.
        apiManager.matchAlertGetNotification(new M_APICallback<Boolean>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Boolean response) {
                if (!is_fail) {
                    sw_receiveAlert.setChecked(response);
                }

            }
        });
        // The team lists are fetched only once the favourites have loaded, because marking the
        // teams needs them. updateUI runs only when the team list call does not fail.
        apiManager.matchAlertGetFavoriteTeams(new M_APICallback<DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel[]>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel[] response) {
                if (!is_fail) {
                    getTeamList(response, new M_APICallback<Object>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, Object response) {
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
     * The leagues are fetched first, then the teams of every league in one call. When the league
     * array is empty or null, nothing further happens and callback is not called, so updateUI does
     * not run.
     */
    private void getTeamList(final DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel[] favoriteTeams, final M_APICallback<Object> callback) {
        apiManager.matchAlertGetLeagues(new M_APICallback<DataModels.NPXMyNowMatchAlertGetLeagueModel[]>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXMyNowMatchAlertGetLeagueModel[] response) {

                // Whether the chain continues depends only on the array having elements.
                if (!AppUtil.isEmptyArray(response)) {

                    ArrayList<String> leagues = new ArrayList<>();

                    for (DataModels.NPXMyNowMatchAlertGetLeagueModel league : response) {
                        // Null league entries are skipped, and the ids are collected in response
                        // order.
                        if (null != league) {
                            leagues.add(league.league_id);
                        }
                    }

                    apiManager.matchAlertGetTeamList(leagues, new M_APICallback<LinkedHashMap<Integer, DataModels.NPXMyNowMatchAlertGetTeamListDataModel>>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, LinkedHashMap<Integer, DataModels.NPXMyNowMatchAlertGetTeamListDataModel> response) {

                            // teamLists is only replaced when the response is non-null. callback
                            // still runs with this call's flags either way, so updateUI may
                            // rebuild from the previous map.
                            if (response != null) {
                                Iterator iterator = response.values().iterator();
                                while (iterator.hasNext()) {
                                    DataModels.NPXMyNowMatchAlertGetTeamListDataModel dataModel = (DataModels.NPXMyNowMatchAlertGetTeamListDataModel) iterator.next();
                                    // Leagues with no teams stay in the map unchanged and still
                                    // get a tab.
                                    if (null != dataModel && null != dataModel.teams && !AppUtil.isEmptyArray(dataModel.teams.team)) {
                                        // The teams are sorted in a list, and the sorted copy is
                                        // written back below.
                                        final List<DataModels.NPXMyNowMatchAlertGetTeamListTeamModel> teamList = new ArrayList<>(Arrays.asList(dataModel.teams.team));

                                        // sort teams by their English full name
                                        Collections.sort(teamList, new Comparator<DataModels.NPXMyNowMatchAlertGetTeamListTeamModel>() {
                                            @Override
                                            public int compare(DataModels.NPXMyNowMatchAlertGetTeamListTeamModel lhs, DataModels.NPXMyNowMatchAlertGetTeamListTeamModel rhs) {

                                                String strL = null;
                                                String strR = null;
                                                // Each team's own en_us entry is used, wherever it
                                                // sits in that team's language list. If either name
                                                // is missing, the pair compares as equal.
                                                for (int i = 0; i < lhs.team_name.lang.length; i++) {
                                                    DataModels.NPXMyNowMatchAlertGetTeamListLangModel l = lhs.team_name.lang[i];
                                                    if (l.code.equals("en_us")) {
                                                        strL = l.full_name;
                                                        break;
                                                    }
                                                }
                                                for (int i = 0; i < rhs.team_name.lang.length; i++) {
                                                    DataModels.NPXMyNowMatchAlertGetTeamListLangModel r = rhs.team_name.lang[i];
                                                    if (r.code.equals("en_us")) {
                                                        strR = r.full_name;
                                                        break;
                                                    }
                                                }

                                                if (strL != null && strR != null) {
                                                    // The comparison is case-sensitive by character
                                                    // code, for example "Arsenal" before "Chelsea", and
                                                    // all capital-led names come before lower-case ones.
                                                    return strL.compareTo(strR);
                                                }
                                                return 0;
                                            }
                                        });
                                        // The sorted array is written back into the model, so the
                                        // tab grid shows the teams in name order.
                                        dataModel.teams.team = teamList.toArray(new DataModels.NPXMyNowMatchAlertGetTeamListTeamModel[teamList.size()]);


                                        // Every team is first reset to 0, then takes the enabled
                                        // value of the first favourite with the same id. For
                                        // example, favourites [{teamId "12", enabled 1}] leave
                                        // team "12" at 1 and every other team at 0.
                                        for (DataModels.NPXMyNowMatchAlertGetTeamListTeamModel teamModel : dataModel.teams.team) {
                                            teamModel.is_enabled = 0;
                                            for (DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel favoriteTeam : favoriteTeams) {
                                                if (TextUtils.equals(favoriteTeam.teamId, teamModel.id)) {
                                                    teamModel.is_enabled = favoriteTeam.enabled;
                                                    break;
                                                }
                                            }

                                        }
                                    }
                                }
                                // The whole map is swapped in. Its keys are league ids in the
                                // map's own order, which becomes the tab order.
                                teamLists = response;
                            }

                            callback.completion(is_offline, is_fail, null);
                        }
                    });

                }

            }
        });
    }

    private void updateUI() {
        // With no data, the current tabs and grid are left as they are.
        if (null == teamLists || 0 == teamLists.size()) return;

        // The set is emptied because a reload resets is_enabled from the server, so taps not
        // uploaded before the reload are dropped.
        if (null == changed) {
            changed = new LinkedHashSet<>();
        } else {
            changed.clear();
        }

        //init tab
        // Each onStart reloads, so the tabs and the listener of an earlier load are removed first.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        // The listener is added before the tabs. TabLayout selects the first tab added to an empty
        // layout, which fires onTabSelected and fills the grid without an explicit selection.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The tag holds the league id used to look up that league's teams. Other tags are
                // ignored.
                if (tab.getTag() instanceof Integer) {
                    DataModels.NPXMyNowMatchAlertGetTeamListDataModel dataModel = teamLists.get((Integer) tab.getTag());
                    List<DataModels.NPXMyNowMatchAlertGetTeamListTeamModel> teams = (null == dataModel || null == dataModel.teams || null == dataModel.teams.team)
                            ? new ArrayList<DataModels.NPXMyNowMatchAlertGetTeamListTeamModel>() : Arrays.asList(dataModel.teams.team);
                    // One adapter is created on the first selection and reused for later tabs; it
                    // is given the new league's teams and told to redraw.
                    if (null == adapter) {
                        adapter = new TeamAlertAdapter(getLifecycleActivity(), teams);
                        rvTeams.setAdapter(adapter);
                    } else {
                        adapter.setTeams(teams);
                        rvTeams.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    // This fragment is handed to the adapter as its click listener. onClick
                    // expects views with id checkbox that are tagged with a team model.
                    adapter.setOnClickListener(F_More_PLSettings_Tab.this);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        Iterator iterator = teamLists.keySet().iterator();
        while (iterator.hasNext()) {
            Integer leagueId = (Integer) iterator.next();

            String leagueName = NPXUtil.getTeamLeagueNameByLang(teamLists.get(leagueId).league.league_name);

            // Each tab's tag is set to its league id, which onTabSelected reads back.
            tabLayout.addTab(tabLayout.newTab().setText(leagueName).setTag(leagueId));
        }
    }

    /**
     * Every league is searched for a team with the same id, so a team listed under several leagues
     * is updated in each. The break stops after the first match within a league.
     */
    private void toggleTeamAlert(DataModels.NPXMyNowMatchAlertGetTeamListTeamModel changedTeam, int enable) {
        if (null == changedTeam || null == teamLists || 0 == teamLists.size()) return;

        Iterator iterator = teamLists.keySet().iterator();
        while (iterator.hasNext()) {
            Integer leagueId = (Integer) iterator.next();
            DataModels.NPXMyNowMatchAlertGetTeamListDataModel dataModel = teamLists.get(leagueId);
            if (null == dataModel || null == dataModel.teams || AppUtil.isEmptyArray(dataModel.teams.team)) continue;

            for (DataModels.NPXMyNowMatchAlertGetTeamListTeamModel team : dataModel.teams.team) {
                if (null != team && TextUtils.equals(changedTeam.id, team.id)) {
                    team.is_enabled = enable;
                    break;
                }
            }
        }

        // The set holds the tapped object, so tapping the same team again does not add it twice.
        // The upload sends its latest is_enabled, set here too, as it may not be a match above.
        changedTeam.is_enabled = enable;
        changed.add(changedTeam);
    }

    /**
     * Each changed team is sent with enabled true when is_enabled is non-zero, so 1 becomes true
     * and 0 becomes false. The result is ignored, and changed is not emptied here; updateUI
     * empties it on the next load.
     */
    private void uploadChanges() {
        if (null != changed && changed.size() > 0) {

            ArrayList<DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel> updateList = new ArrayList<>();

            for (DataModels.NPXMyNowMatchAlertGetTeamListTeamModel team : changed) {
                updateList.add(new DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel(team.id, team.is_enabled != 0));
            }

            apiManager.matchAlertUpdateFavoriteTeams(updateList, new M_APICallback<Object>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Object response) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            // The upload is started and the dialog dismissed without waiting for the reply.
            uploadChanges();
            dismiss();
        } else if (id == R.id.checkbox) {
            // When offline, the popup is shown and the view's selection is left untouched.
            if (NavigationHelper.chkAndShowOfflinePopup()) return;

            // The selection flips first, and the new state sets the value: selected gives 1,
            // unselected gives 0.
            v.setSelected(!v.isSelected());
            if (v.getTag() instanceof DataModels.NPXMyNowMatchAlertGetTeamListTeamModel) {
                toggleTeamAlert((DataModels.NPXMyNowMatchAlertGetTeamListTeamModel) v.getTag(), v.isSelected() ? 1 : 0);
            }
        } else if (id == R.id.switch_receive_alert) {
            if (NavigationHelper.chkAndShowOfflinePopup()) {
                // revert the switch while offline
                sw_receiveAlert.setChecked(!sw_receiveAlert.isChecked());
                return;
            }
            // A failed call puts the switch back to its previous state.
            final boolean requested = sw_receiveAlert.isChecked();
            apiManager.matchAlertSetNotification(requested, new M_APICallback<Object>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Object response) {
                    if (is_fail && sw_receiveAlert.isChecked() == requested) {
                        sw_receiveAlert.setChecked(!requested);
                    }
                }
            });
        }
    }

}
