/*
 * Lists the user profiles together with an "add user" cell, in either normal or edit mode.
 * getItemCount counts profiles only after profiles are initialized. Edit mode shows exactly those
 * profiles, and normal mode adds one extra cell, up to 5 cells in total. A position past the end
 * of the array binds a null profile, which renders as the gray add cell. Before initialization,
 * the single cell renders as an orange add-user prompt. setProfiles and setEditMode both refresh
 * the whole list.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AccessibilityUtil;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.view.settings.V_Profile_Icon;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.VH_Profile> {
  private Context context;
  private WebTVAPIModels.NPXMupProfileModel[] profiles;
  private View.OnClickListener onClickListener;
  private boolean editMode = false;
  
  public ProfileAdapter(Context context, View.OnClickListener onClickListener, WebTVAPIModels.NPXMupProfileModel[] profiles) {
    this.context = context;
    this.onClickListener = onClickListener;
    this.profiles = profiles;
  }
  
  public void setProfiles(WebTVAPIModels.NPXMupProfileModel[] profiles) {
    this.profiles = profiles;
    notifyDataSetChanged();
  }
  
  @NonNull
  @Override
  public VH_Profile onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new VH_Profile(LayoutInflater.from(context).inflate(R.layout.cell_profile, parent, false));
  }
  
  @Override
  public void onBindViewHolder(@NonNull VH_Profile holder, int position) {
    WebTVAPIModels.NPXMupProfileModel profile = null;
    // The extra cell that getItemCount adds in normal mode sits past the end of the array, so it
    // gets a null profile and its tag is null.
    if (profiles != null && position < profiles.length)
      profile = profiles[position];
    holder.cell.setTag(profile);
    holder.cell.setOnClickListener(onClickListener);
    // Reset on every bind because holders are recycled between profile cells and add cells.
    holder.vEdit.setVisibility(View.GONE);
    
    // Before profiles are initialized, the count is min(5, 0 + 1) = 1 in normal mode and 0 in edit
    // mode, so this branch draws the only cell.
    if (!NowIDClient.getInstance().isProfileInitialized()) {
      holder.vEdit.setVisibility(editMode ? View.VISIBLE : View.GONE);
      holder.tvName.setText(context.getString(R.string.multiuser_add_user));
      holder.vProfileIcon.setAsAddUser(context.getColor(R.color.text_orange));
      AccessibilityUtil.setAccessibilityNature(holder.itemView, false, null);
      return;
    }
    
    if (profile == null) {
      // The add cell is hidden while editing and shown otherwise.
      holder.cell.setVisibility(editMode ? View.GONE : View.VISIBLE);
      holder.tvName.setText(context.getString(R.string.multiuser_edit_title_add));
      holder.vProfileIcon.setAsAddUser(context.getColor(R.color.gray));
      AccessibilityUtil.setAccessibilityNature(holder.itemView, false, null);
    } else {
      holder.vEdit.setVisibility(editMode ? View.VISIBLE : View.GONE);
      holder.tvName.setText(profile.name);
      holder.vProfileIcon.setData(profile);
    }
  }
  
  @Override
  public int getItemCount() {
    int count = 0;
    // Profiles count only once they are initialized and the array is non-empty. Otherwise the
    // count starts at 0.
    if (!AppUtil.isEmptyArray(profiles) && NowIDClient.getInstance().isProfileInitialized())
      count = profiles.length;
    // In edit mode there is no add cell. For example, 3 profiles show 3 cells.
    if (editMode)
      return count;
    // profiles plus the "add user" cell, at most 5
    return Math.min(5, count + 1);
  }
  
  public void setEditMode(boolean mode) {
    this.editMode = mode;
    notifyDataSetChanged();
  }
  
  class VH_Profile extends RecyclerView.ViewHolder {
    
    View cell;
    View vEdit;
    V_Profile_Icon vProfileIcon;
    TextView tvName;
    
    public VH_Profile(@NonNull View itemView) {
      super(itemView);
      cell = itemView.findViewById(R.id.v_cell);
      vProfileIcon = itemView.findViewById(R.id.view_profile_icon);
      tvName = itemView.findViewById(R.id.tv_profile_name);
      vEdit = itemView.findViewById(R.id.v_edit);
    }
  }
}
