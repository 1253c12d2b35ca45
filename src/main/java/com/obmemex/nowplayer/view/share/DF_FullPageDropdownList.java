/*
 * Shows a full-screen list of strings for the user to pick one from, and reports the choice
 * through callback when the dialog goes away. onCreateDialog picks a layout by device type and the
 * isTVGuideDate flag. initListView then reads the title, the items and the preselected index from
 * the arguments and binds them to the adapter. A row tap reports is_close false with the row
 * index; back, a background tap or any other dismissal keeps is_close true. isTVGuideDate must be
 * set before the dialog is created, because both the layout choice and the adapter setup read it
 * there.
 */
package com.obmemex.nowplayer.view.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.lv_adapter.FullPageDropdownAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.model.M_DropdownCallback;

/**
 * DF_FullPageDropdownList
 * <p>
 * <p>
 * Create DF_FullPageDropdownList Instance:
 * <p>
 * DF_FullPageDropdownList dialog = new DF_FullPageDropdownList();
 * <p>
 * //For Checked Item
 * Bundle args = new Bundle();
 * args.putString("dropdown_title", genString(my_title));
 * args.putString("dropdown_items", this.genJson(my_item));
 * args.putInt("dropdown_selected", my_selected_index);
 * dialog.setArguments(args);
 * <p>
 * dialog.callback = this;
 * dialog.show(getFragmentManager(), "DF_FullPageDropdownList");
 *
 */

public class DF_FullPageDropdownList extends DialogFragment {

    private FullPageDropdownAdapter adapter;
    private Gson gson = new Gson();
    /**
     * Starts as the preselected index from the arguments and becomes the tapped position. On a
     * plain close the caller therefore gets back the original index with is_close true.
     */
    private int selected_id;
    private boolean is_close = true; //Set close as default

    public M_DropdownCallback callback;
    public boolean isTVGuideDate = false;

    private ViewGroup rootView;

    private void initListView() {
        // Defaults to 0, the first row, when no index is supplied.
        selected_id = getArguments().getInt("dropdown_selected", 0);
        // Both items and title are read as JSON with Gson: items as a string array such as
        // ["A","B"], and title as a JSON string.
        String[] ary_items = gson.fromJson(getArguments().getString("dropdown_items"), new TypeToken<String[]>() {
        }.getType());
        String title = gson.fromJson(getArguments().getString("dropdown_title"), String.class);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);

        adapter = new FullPageDropdownAdapter(rootView.getContext());
        if (isTVGuideDate) {
            adapter.ary_desc = null;
        }
        adapter.ary_items = ary_items;
        adapter.selected_id = selected_id;
        ListView lv_items = (ListView) rootView.findViewById(R.id.lv_items);
        lv_items.setAdapter(adapter);
        lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Marks the close as a selection and records the index before dismiss, because
                // onDismiss reads both values; tapping the third row reports (false, 2).
                is_close = false;
                selected_id = position;
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog simpleDialog;
        AlertDialog.Builder dialog;
        // Tablets use a dialog theme and a tab layout whose v_bg view also dismisses on tap.
        // Phones use a translucent full-screen theme.
        if (AppUtil.isTablet()) {
            dialog = new AlertDialog.Builder(getActivity(), R.style.theme_dialog_filter_tab);
            rootView = (ViewGroup) LayoutInflater.from(
                    getActivity()).inflate(isTVGuideDate ? R.layout.f_fullpage_dropdown_tab_tvguidedate : R.layout.f_fullpage_dropdown_tab, null);
        } else {
            dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            rootView = (ViewGroup) LayoutInflater.from(
                    getActivity()).inflate(isTVGuideDate ? R.layout.f_fullpage_dropdown_tvguidedate : R.layout.f_fullpage_dropdown, null);
        }
        if (AppUtil.isTablet()) {
            rootView.findViewById(R.id.v_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs after inflation and before setView, since it looks up tv_title and lv_items inside
        // rootView.
        initListView();
        dialog.setView(rootView);
        simpleDialog = dialog.create();
        return simpleDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // callback is not restored when the system recreates the dialog, so it may be null here.
        // It is cleared afterwards so the dialog holds no reference to the caller.
        if (callback != null) {
            callback.onItemSelected(is_close, selected_id);
        }
        callback = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            // The window fills the screen on every device; on phones the dimming behind it is also
            // removed.
            if (!AppUtil.isTablet()) {
                dialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }
}
