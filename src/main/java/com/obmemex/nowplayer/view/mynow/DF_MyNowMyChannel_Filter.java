/*
 * Shows a list of filter options as a dialog and reports the tapped option back to the target
 * fragment through onActivityResult with request code 1501. newInstance packs the title, the
 * option list and the current option into the arguments using AppUtil's JSON helpers, and onCreate
 * reads them back, the list through a TypeToken for its generic type. onCreateDialog inflates the
 * tablet or phone layout and wires the views in initView. That runs before onActivityCreated sets
 * the title and attaches the adapter, so the view fields are already set by then.
 */
package com.obmemex.nowplayer.view.mynow;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.rv_adapter.MyNowMyChannelFilterAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.model.M_MyNowMyChannelFilter;

import java.util.List;

public class DF_MyNowMyChannel_Filter extends DialogFragment implements View.OnClickListener {
    
    /**
     * Argument key for the option list, used only by newInstance and onCreate.
     */
    private static final String KEY_FILTER_ARRAY = "filter_array";
    /**
     * Shared by the arguments and the result Intent, so the receiving fragment reads the chosen
     * option's JSON under this same name.
     */
    public static final String KEY_SELECTED_OPTION = "selected_option";
    
    /**
     * Option shown as selected; stays null when no current option was passed, and is then replaced
     * by the first list entry in onActivityCreated.
     */
    private M_MyNowMyChannelFilter selectedFilter = null;
    private List<M_MyNowMyChannelFilter> filterArrayList;
    private String title;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    
    public static DF_MyNowMyChannel_Filter newInstance(String page_title, List<M_MyNowMyChannelFilter> filterArrayList,
                                                       M_MyNowMyChannelFilter currentFilter) {
        
        Bundle bundle = new Bundle();
        bundle.putString("page_title", page_title);
        AppUtil.setBundleViaJson(bundle, KEY_FILTER_ARRAY, filterArrayList);
        AppUtil.setBundleViaJson(bundle, KEY_SELECTED_OPTION, currentFilter);
        
        DF_MyNowMyChannel_Filter fragment = new DF_MyNowMyChannel_Filter();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to the default channel-title string when no page title was stored.
            title = getArguments().getString("page_title", getString(R.string.mynow_mychannels));
            filterArrayList = (List) AppUtil.getBundleViaJson(getArguments(), KEY_FILTER_ARRAY,
                    new TypeToken<List<M_MyNowMyChannelFilter>>(){}.getType());
            selectedFilter = AppUtil.getBundleViaJson(getArguments(), KEY_SELECTED_OPTION, M_MyNowMyChannelFilter.class);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the dialog window keeps its top gravity once it is on screen.
        getDialog().getWindow().setGravity(Gravity.TOP);
    }
    
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        
        AlertDialog.Builder builder;
        View view;
        // Tablets get a themed dialog whose layout has a cancel button; phones get a translucent,
        // title-less style.
        if (AppUtil.isTablet()) {
            builder = new AlertDialog.Builder(getActivity(), R.style.theme_dialog_filter_tab);
            view = LayoutInflater.from(getActivity()).inflate(R.layout.v_mynowmychannel_filter_tab, null);
        } else {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            view = LayoutInflater.from(getActivity()).inflate(R.layout.v_mynowmychannel_filter, null);
        }
        initView(view);
        builder.setView(view);
        
        return builder.create();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Skips the title when the inflated layout has no tv_title view.
        if (tvTitle != null)
            tvTitle.setText(title);
        
        // default to the first option when nothing was selected
        if (selectedFilter == null)
            selectedFilter = filterArrayList.get(0);
        
        // Passes this fragment as the listener argument; onClick expects row views with id v_cell
        // that carry their option model as tag.
        MyNowMyChannelFilterAdapter adapter = new MyNowMyChannelFilterAdapter(getActivity(), filterArrayList,
                selectedFilter, this);
        recyclerView.setAdapter(adapter);
    }
    
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }
    
    private void initView(View v) {
        
        // Cancel / Back
        v.findViewById(R.id.v_bg).setOnClickListener(this);
        recyclerView = v.findViewById(R.id.rv_filter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        
        tvTitle = v.findViewById(R.id.tv_title);
        
        // Only the tablet layout's cancel button is wired, so on phones a tap on v_bg is the only
        // cancel path.
        if (AppUtil.isTablet()) {
            v.findViewById(R.id.btn_cancel).setOnClickListener(this);
        }
    }
    
    @Override
    public void onClick(View v) {
        // While the offline popup is shown the click is dropped: no result is sent and the dialog
        // stays open.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            return;
        }
        
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.v_bg:
                // The cancel path reports result code 0, the value of Activity.RESULT_CANCELED,
                // with no data under the same request code; a target fragment must have been set
                // by the caller.
                getTargetFragment().onActivityResult(1501, 0, null);
                dismiss();
                break;
            case R.id.v_cell:
                // Rows whose tag is not an option model are ignored and leave the dialog open.
                if (v.getTag() instanceof M_MyNowMyChannelFilter) {
                    selectedFilter = (M_MyNowMyChannelFilter) v.getTag();
                    
                    // The option travels as a Gson JSON string in the Intent extra, so the
                    // receiver must parse it back as M_MyNowMyChannelFilter.
                    String str = new Gson().toJson(selectedFilter, M_MyNowMyChannelFilter.class);
                    Intent intent = new Intent();
                    intent.putExtra(KEY_SELECTED_OPTION, str);
                    getTargetFragment().onActivityResult(1501, Activity.RESULT_OK, intent);
                    dismiss();
                }
                break;
        }
    }
}
