/*
 * Lists the set-top-box devices returned by STBRemoteUtil's shared instance, highlights the one
 * currently bound, binds a device when its row is tapped and renames it when the row's next icon
 * is tapped. refresh() fetches the list on every resume and after each bind or rename, stores it
 * in devices and installs a new DeviceArrayAdapter. The rename check reads devices, and the icon
 * listener is attached by that adapter. Both actions first show the offline popup when needed and
 * stop if it appears.
 */
package com.obmemex.nowplayer.view.remote;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion;

public class F_Remote_Devices extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv_items;

    /**
     * Written only by a successful refresh, which also installs the adapter whose next icons lead
     * to onClick, so the duplicate-name loop runs against the last fetched list.
     */
    private NMAFSTBCompanion.Device[] devices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a_remote_devices, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.device);

        lv_items = view.findViewById(R.id.lv_items);
        // Row taps bind a device; the next icon inside each row has its own listener, set by the
        // adapter, which goes to onClick for renaming.
        lv_items.setOnItemClickListener(this);

        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.backToPreviousFragment();
            }
        });

        return view;
    }

    /**
     * v is a row's next icon, whose tag getView set to that row's device; the dialog result is
     * checked against every listed name, including the device's own, case-sensitively after
     * trimming.
     */
    @Override
    public void onClick(final View v) {
        if(NavigationHelper.chkAndShowOfflinePopup()) return;

        Dialog dialog = DialogHelper.showInputDialog(getActivity(), getString(R.string.rename_device),
                getString(R.string.rename_device_msg), "", false, getString(R.string.confirm), getString(R.string.cancel),
                new M_APICallback<String>() {
                    @Override
                    public void completion(boolean is_offline, boolean is_fail, String response) {
                        // Trimming comes before both checks, so whitespace-only input is ignored,
                        // and " Room " clashes with an existing "Room".
                        String newName = response.trim();
                        if (!is_fail && !TextUtils.isEmpty(newName)) {
                            // Keeping the prefilled name unchanged also matches here and shows the
                            // name-used alert instead of renaming.
                            for (NMAFSTBCompanion.Device device : devices) {
                                if (TextUtils.equals(newName, device.name)) {
                                    DialogHelper.showAlert(getActivity(), tryGetString(R.string.alert_sorry_2),
                                            String.format(tryGetString(R.string.stb_name_used_msg), newName));
                                    return;
                                }
                            }
                            STBRemoteUtil.getSharedInstance().renameDevice((NMAFSTBCompanion.Device) v.getTag(), newName);
                            // The list is reloaded right after the rename call returns, so the row
                            // shows whatever name the device list now reports.
                            refresh();
                        }
                    }
                });

        // Prefill happens after the dialog is built and relies on its layout holding tf_input.
        EditText et = dialog.findViewById(R.id.tf_input);
        et.setText(((NMAFSTBCompanion.Device) v.getTag()).name);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(NavigationHelper.chkAndShowOfflinePopup()) return;

        NMAFSTBCompanion.Device device = (NMAFSTBCompanion.Device) parent.getAdapter().getItem(position);
        NMAFSTBCompanion.Device currentDevice = STBRemoteUtil.getSharedInstance().getCurrentDevice();
        // A tap on the device that is already bound does nothing; binding is tried only when
        // nothing is bound or the deviceIds differ.
        if(currentDevice == null || !currentDevice.deviceId.equals(device.deviceId)){
            STBRemoteUtil.getSharedInstance().bindDevice(device, new M_APICallback<Boolean>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Boolean response) {
                    if(is_fail){
                        DialogHelper.showAlert(getActivity(), getString(R.string.remove_bind_error_title), getString(R.string.remove_bind_error_msg));
                    }
                    // Reload runs on failure too, so the orange highlight always follows the list
                    // and current device fetched afterwards.
                    refresh();
                }
            });
        }
    }

    /**
     * On failure, devices and the existing adapter stay as they were; on success a new adapter is
     * built, which re-reads the current device for the highlight.
     */
    private void refresh(){
        STBRemoteUtil.getSharedInstance().getDeviceList(new M_APICallback<NMAFSTBCompanion.Device[]>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, NMAFSTBCompanion.Device[] response) {
                if(!is_fail) {
                    devices = response;
                    DeviceArrayAdapter deviceArrayAdapter = new DeviceArrayAdapter(getActivity(), R.layout.v_setting_row, devices);
                    deviceArrayAdapter.setNextOnClickListener(F_Remote_Devices.this);
                    lv_items.setAdapter(deviceArrayAdapter);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Renders each device as a settings row: the name is shown orange for the current device and
     * white otherwise, and the next icon carries the device as its tag.
     */
    private class DeviceArrayAdapter extends ArrayAdapter<NMAFSTBCompanion.Device> {

        NMAFSTBCompanion.Device currentDevice = null;
        LayoutInflater layoutInflater;
        View.OnClickListener onClickListener;

        DeviceArrayAdapter(Context context, int textViewResourceId, NMAFSTBCompanion.Device[] objects) {
            super(context, textViewResourceId, objects);
        }

        DeviceArrayAdapter setNextOnClickListener(View.OnClickListener onClickListener){
            this.onClickListener = onClickListener;

            return this;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                //run once as creating new view
                if(currentDevice == null){
                    currentDevice = STBRemoteUtil.getSharedInstance().getCurrentDevice();
                }
                if(layoutInflater == null) {
                    layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }

                convertView = layoutInflater.inflate(R.layout.v_setting_row, parent, false);
                // Recycled rows skip this block but keep the listener set when they were inflated.
                convertView.findViewById(R.id.iv_next).setOnClickListener(onClickListener);
            }

            NMAFSTBCompanion.Device device = getItem(position);
            if(device != null){
                ((TextView)convertView.findViewById(R.id.tv_title)).setText(device.name);
                ((TextView)convertView.findViewById(R.id.tv_title)).setTextColor(tryGetResource().getColor(currentDevice != null && currentDevice.deviceId.equals(device.deviceId)?R.color.text_orange:R.color.text_white));
                // The value column is hidden, so the row shows only the device name.
                convertView.findViewById(R.id.tv_value).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.iv_next).setTag(device);
            }

            return convertView;
        }
    }

}
