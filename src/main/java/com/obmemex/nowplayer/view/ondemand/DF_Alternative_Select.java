/*
 * Shows a centred dialog that lists alternative on-demand entries, one tappable row per entry, and
 * reports the tapped row's episode id to a listener. The caller's list travels through the
 * fragment arguments as a Gson JSON string: it is parsed back in onCreate, the views are built in
 * onCreateDialog, and the adapter is attached in onActivityCreated, once the RecyclerView from
 * initView exists. Every row and the background send their clicks to this fragment's onClick,
 * which checks the offline state, dismisses the dialog and then calls the listener.
 */
package com.obmemex.nowplayer.view.ondemand;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import com.obmemex.nowplayer.view.share.BaseDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.util.DividerItemDecoration;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.List;

@Deprecated
public class DF_Alternative_Select extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Arguments key under which newInstance stores the JSON list and onCreate reads it back.
     */
    private static final String ALT_LIST_DATA = "alt_list_data";

    private List<DataModels.NPXGetVodMoreOptionVodModel> items;
    private RecyclerView recyclerView;
    /**
     * Kept only in this field, not in the arguments, so it is gone if the fragment is recreated;
     * while it is null, tapping a row only dismisses the dialog.
     */
    private OnItemSelectListener onItemSelectListener;

    /**
     * The TypeToken keeps the generic element type, so Gson writes each element as a model object
     * and onCreate can read the same type back.
     */
    public static DF_Alternative_Select newInstance(List<DataModels.NPXGetVodMoreOptionVodModel> data) {
        Bundle bundle = new Bundle();
        Gson gson = new GsonBuilder().create();
        String jsonData = gson.toJson(data, new TypeToken<List<DataModels.NPXGetVodMoreOptionVodModel>>() {
        }.getType());
        bundle.putString(ALT_LIST_DATA, jsonData);
        DF_Alternative_Select deleteSeriesPopup = new DF_Alternative_Select();
        deleteSeriesPopup.setArguments(bundle);
        return deleteSeriesPopup;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(String episodeId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            String jsonData = getArguments().getString(ALT_LIST_DATA, "");
            Gson gson = new GsonBuilder().create();
            // If the arguments are missing, items stays null and getItemCount reports zero rows.
            items = gson.fromJson(jsonData, new TypeToken<List<DataModels.NPXGetVodMoreOptionVodModel>>() {
            }.getType());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The gravity is set again on each resume because the dialog window exists only after
        // onCreateDialog has run.
        if (getDialog() != null && getDialog().getWindow() != null){
            getDialog().getWindow().setGravity(Gravity.CENTER);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The translucent, title-less theme lets the inflated layout, including its v_bg
        // background, fill the dialog window.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getLifecycleActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.df_alternative_select, null);
        initView(view);
        alertDialog.setView(view);
        alertDialog.setCancelable(true);

        return alertDialog.create();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment is passed as the click listener, so row taps come back to onClick along
        // with the episode id in the view's tag.
        recyclerView.setAdapter(new AlternativeAdapter(getLifecycleActivity(), items, this));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    private void initView(View v) {
        v.findViewById(R.id.v_bg).setOnClickListener(this);

        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getLifecycleActivity(), LinearLayoutManager.VERTICAL));

    }

    @Override
    public void onClick(View view) {
        // When the offline popup is shown the tap is ignored and the dialog stays open.
        if(NavigationHelper.chkAndShowOfflinePopup()) {
            return;
        }
        switch (view.getId()){
            // text1 is the TextView in simple_list_item_1 that the adapter tags with the episode
            // id.
            case android.R.id.text1:
            case R.id.v_cell:
                // The dialog is dismissed before the listener runs, so the listener starts with
                // the dialog already closing.
                dismiss();
                // A null episode id fails the instanceof check, so that row closes the dialog
                // without a callback.
                if (view.getTag() instanceof String && onItemSelectListener != null){
                    onItemSelectListener.onItemSelected((String) view.getTag());
                }
                break;
            case R.id.v_bg:
                dismiss();
                break;
        }

    }

    private class AlternativeAdapter extends RecyclerView.Adapter<AlternativeAdapter.VH_Alt>{

        private Context context;
        private View.OnClickListener onClickListener;
        private List<DataModels.NPXGetVodMoreOptionVodModel> items;

        public AlternativeAdapter(Context context, List<DataModels.NPXGetVodMoreOptionVodModel> items, View.OnClickListener onClickListener) {
            super();
            this.context = context;
            this.items = items;
            this.onClickListener = onClickListener;
        }

        @NonNull
        @Override
        public VH_Alt onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH_Alt(LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH_Alt holder, int position) {
            DataModels.NPXGetVodMoreOptionVodModel model = items.get(position);
            // A null list entry is skipped, so its row gets no new text, tag or click listener.
            if (model != null){
                // The text comes from OnDemandUtil.getPriorityString, which is given the library
                // display name and the library name.
                holder.tvLogo.setText(OnDemandUtil.getPriorityString(model.libraryDisplayName, model.libraryName));
                holder.tvLogo.setTag((model.episodeId));
                holder.tvLogo.setOnClickListener(onClickListener);
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        class VH_Alt extends RecyclerView.ViewHolder{
            TextView tvLogo;

            VH_Alt(@NonNull View itemView) {
                super(itemView);
                tvLogo = itemView.findViewById(android.R.id.text1);
            }
        }
    }
}
