/*
 * Shows one row per team, with its name in the current language and a tick that is selected when
 * the team's is_enabled is 1. setTeams swaps the list without notifying, so nothing redraws until
 * the caller notifies the adapter; the constructor also goes through it. The listener from
 * setOnClickListener is attached to each tick on bind, with the row's team model as the tick's
 * tag, so one listener serves every row and reads the team from the clicked view.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

import java.util.ArrayList;
import java.util.List;

/**
 * The teams of a league with their match-alert tick. The tick (R.id.checkbox) carries its team as
 * tag and goes to the click listener.
 */
public class TeamAlertAdapter extends RecyclerView.Adapter<TeamAlertAdapter.VH_Team> {
    private final Context context;
    private List<DataModels.NPXMyNowMatchAlertGetTeamListTeamModel> teams;
    private View.OnClickListener onClickListener;

    public TeamAlertAdapter(Context context, List<DataModels.NPXMyNowMatchAlertGetTeamListTeamModel> teams) {
        this.context = context;
        setTeams(teams);
    }

    public void setTeams(List<DataModels.NPXMyNowMatchAlertGetTeamListTeamModel> teams) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never meet null;
        // a given list is kept as the same object.
        this.teams = teams == null ? new ArrayList<>() : teams;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Only rows bound after this call get the new listener; rows already bound keep the old
        // one until rebound.
        this.onClickListener = onClickListener;
    }

    @Override
    public VH_Team onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH_Team(LayoutInflater.from(context).inflate(R.layout.v_pl_team, parent, false));
    }

    @Override
    public void onBindViewHolder(VH_Team holder, int position) {
        DataModels.NPXMyNowMatchAlertGetTeamListTeamModel team = teams.get(position);
        // A null name shows as empty text instead of going to the language helper.
        holder.tvTitle.setText(team.team_name == null ? "" : NPXUtil.getTeamLeagueNameByLang(team.team_name));
        // The selected state draws the tick; any is_enabled value other than 1 shows it clear.
        holder.checkbox.setSelected(team.is_enabled == 1);
        // The listener gets the team model from this tag, so it can change is_enabled on the
        // object the row shows.
        holder.checkbox.setTag(team);
        holder.checkbox.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    static class VH_Team extends RecyclerView.ViewHolder {
        final ImageView checkbox;
        final TextView tvTitle;

        VH_Team(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkbox);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
