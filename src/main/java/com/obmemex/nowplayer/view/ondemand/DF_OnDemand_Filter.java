/*
 * Shows a dialog listing on-demand filter options that the user can toggle. It takes a boolean
 * selection from its arguments, trims the option and subtitle arrays to fit the selection length
 * and the user's OTT status, and hands one shared array to the adapter. Every change is pushed to
 * the registered listener through setHeaderText, which also updates the header label and its
 * enabled state. Tapping the subscription row while logged out opens a login screen for request
 * 1001, whose result is written back into that row. Each dismissal reports request code 1102 to
 * the target fragment.
 */
package com.obmemex.nowplayer.view.ondemand;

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

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.rv_adapter.OnDemandFilterAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowplayer.view.share.A_NowIDLanding;

/**
 * DialogFragment for on-demand filter use
 */

public class DF_OnDemand_Filter extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the dialog's own selection array, not a copy, each time the selection changes.
     */
    public interface OnOptionCheckedListener {
        void onOptionChecked(boolean[] selectedFilter);
    }

    private RecyclerView recyclerView;
    private TextView tvTitle;
    private TextView tvFilter;
    private View ivFilter;

    private String title;
    private String[] options;
    private String[] subtitles;
    /**
     * Flags indexed like options and shared with the adapter, so row clicks and the header read
     * the same array; after the OTT rebuild it has three entries while options has two.
     */
    private boolean[] selectedFilter;

    private OnOptionCheckedListener optionCheckedListener;

    /**
     * Position of the subscription option in the currently shown options: 0 when only that option
     * is shown, otherwise 1.
     */
    private int subPosition;

    private boolean isOTTUser = false;

    public DF_OnDemand_Filter() {
    }

    public static DF_OnDemand_Filter newInstance(String title, boolean[] selectedFilter) {
        // Forwards with subFilterOnly set to false.
        return newInstance(title, selectedFilter, false);
    }

    public static DF_OnDemand_Filter newInstance(String title, boolean[] selectedFilter, boolean subFilterOnly) {
        // Values go into the arguments Bundle so they are read back in onCreate, including after
        // the fragment is recreated.
        Bundle args = new Bundle();
        args.putBooleanArray("selected_filter", selectedFilter);
        args.putString("on_demand_title", title);
        DF_OnDemand_Filter df =  new DF_OnDemand_Filter();
        df.setArguments(args);
        return df;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            this.selectedFilter = getArguments().getBooleanArray("selected_filter");
            // The default on_demand string is used only when the title key is absent.
            this.title = getArguments().getString("on_demand_title", getString(R.string.on_demand));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pins the dialog window to the top edge of the screen.
        getDialog().getWindow().setGravity(Gravity.TOP);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder;
        View dialogView;

        // Tablets get the filter-tab theme and layout, which has a close button; phones get a
        // translucent, title-less theme.
        if(AppUtil.isTablet()) {
            builder = new AlertDialog.Builder(getActivity(), R.style.theme_dialog_filter_tab);
            dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.v_ondemand_filter_tab, null);
        } else {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.v_ondemand_filter, null);
        }

        // onCreateDialog runs before onActivityCreated in the DialogFragment lifecycle, so the
        // views cached here exist when the adapter is attached.
        initView(dialogView);
        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.options = getActivity().getResources().getStringArray(R.array.on_demand_filter_options);
        this.subtitles = getActivity().getResources().getStringArray(R.array.on_demand_filter_options_subtitle);

        if (tvTitle != null) {
            tvTitle.setText(this.title);
        }

        // A one-entry selection shows only the second resource option, so the subscription row
        // moves to position 0; for example {false} gives options {options[1]} and subPosition 0.
        if(this.selectedFilter.length == 1) {
            subPosition = 0;
            this.options = new String[]{options[1]};
            this.subtitles = new String[]{subtitles[1]};
        } else {
            subPosition = 1;
        }

        // The assignment inside the condition also stores the OTT status. OTT users see only the
        // first two options, and a third flag forced to true is appended, so {true,false,false}
        // becomes {true,false,true}.
        if (isOTTUser = NowIDClient.getInstance().isOTTUser()){
            this.options = new String[]{options[0], options[1]};
            this.subtitles = new String[]{subtitles[0], subtitles[1]};
            this.selectedFilter = new boolean[]{selectedFilter[0], selectedFilter[1], true};
        }

        // Pushes the starting selection to the listener and header before the list is shown.
        setHeaderText();

        OnDemandFilterAdapter adapter =
                new OnDemandFilterAdapter(
                        getActivity(),
                        this.options,
                        subtitles,
                        this.selectedFilter,
                        R.layout.cell_filter_item2
                );

        // Row clicks arrive in onClick with the v_cell id and the row position in the tag.
        adapter.setOnClickListener(this);

        this.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether from the background, close or filter button; the target
        // set by the host must not be null.
        getTargetFragment().onActivityResult(1102, Activity.RESULT_OK, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case 1001:
                // Any result other than RESULT_OK clears the subscription flag, so cancelling the
                // login leaves it unchecked.
                this.selectedFilter[subPosition] = (resultCode == Activity.RESULT_OK);
                this.recyclerView.getAdapter().notifyItemChanged(subPosition);
                setHeaderText();
                break;
        }
    }

    private void initView(View dialogView) {
        View vBg = dialogView.findViewById(R.id.v_bg);
        // Tapping outside the list dismisses the dialog through onClick.
        vBg.setOnClickListener(this);

        this.recyclerView = dialogView.findViewById(R.id.rv_filter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);

        this.tvTitle = dialogView.findViewById(R.id.tv_title);
        this.tvFilter = dialogView.findViewById(R.id.tv_filter);
        this.ivFilter = dialogView.findViewById(R.id.iv_filter);

        // Header label and icon stay in the selected state while the dialog is open.
        if (tvFilter != null) {
            tvFilter.setSelected(true);
        }

        if (ivFilter != null) {
            ivFilter.setSelected(true);
        }

        // Only the tablet layout has a close button.
        if(AppUtil.isTablet()) {
            View btnClose = dialogView.findViewById(R.id.btn_close);
            btnClose.setOnClickListener(this);
        }
    }

    public void setOptionCheckedListener(OnOptionCheckedListener listener) {
        this.optionCheckedListener = listener;
    }


    @Override
    public void onClick(View v) {
        // While the offline popup is shown, every click is ignored, including dismiss.
        if (NavigationHelper.chkAndShowOfflinePopup()) return;

        switch (v.getId()) {

            case R.id.v_cell:
                int position = (Integer) v.getTag();
                // A logged-out tap on the subscription row leaves the selection unchanged; login
                // is launched only when the host activity is A_Root2.
                if (position == subPosition && !NowIDClient.getInstance().isLoggedIn()) {
                    // Guests must log in before using the subscription filter
                    if (getActivity() instanceof A_Root2) {
                        NavigationHelper.startActivityForResult(getActivity(), A_NowIDLanding.class, 1001);
                    }
                } else {
                    // The row's selected state at click time becomes the new flag for that
                    // position.
                    boolean isSelected = v.isSelected();
                    selectedFilter[position] = isSelected;
                    setHeaderText();
                }
                break;
            case R.id.v_bg:
            case R.id.btn_close:
            case R.id.btn_filter:
                dismiss();
                break;
        }
    }

    private void setHeaderText() {
        // The listener is notified first, so the host header is refreshed along with this dialog's
        // header.
        if(optionCheckedListener != null) {
            optionCheckedListener.onOptionChecked(this.selectedFilter);
        }

        if (tvFilter != null) {
            tvFilter.setText(
                    OnDemandUtil.getFilterDisplayString(
                            getActivity(),
                            options,
                            (NowIDClient.getInstance().isOTTUser()) ? new
                                    boolean[]{selectedFilter[0], selectedFilter[1]} : selectedFilter
                    )
            );
        }

        // Header is enabled only when no counted flag is set; for example non-OTT
        // {false,true,false} disables it, while OTT {false,false,true} keeps it enabled because
        // the third flag is ignored.
        boolean enabled = true;
        if (NowIDClient.getInstance().isOTTUser()){
            if (this.selectedFilter == null || this.selectedFilter[0]
                    || (selectedFilter.length >= 2 && this.selectedFilter[1])) {
                enabled = false;
            }
        }
        else {
            if (this.selectedFilter == null || this.selectedFilter[0]
                    || (selectedFilter.length >= 2 && this.selectedFilter[1])
                    || (selectedFilter.length >= 3 && this.selectedFilter[2])) {
                enabled = false;
            }
        }

        if (tvFilter != null) {
            tvFilter.setEnabled(enabled);
        }

        if ( ivFilter != null ) {
            ivFilter.setEnabled(enabled);
        }
    }
}
