/*
 * Dialog that lists companion set-top-box devices, lets the user connect to one and lets them
 * rename a device. Each onResume, and each finished bind or rename, calls refresh, which fetches
 * the device list and installs a fresh DeviceArrayAdapter. Row taps go to onItemClick, which binds
 * the chosen device. Taps on a row's next icon go to onClick, which opens a rename dialog for the
 * device stored in that icon's tag.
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
import com.obmemex.nowplayer.view.share.BaseDialogFragment;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion;

@Deprecated
public class F_Remote_Devices_Tab extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    ListView lv_items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from a container are not applied to the
        // root view.
        View v = inflater.inflate(R.layout.a_remote_devices, null);
        this.lv_items = v.findViewById(R.id.lv_items);
        this.lv_items.setOnItemClickListener(this);

        View toolbar = v.findViewById(R.id.toolbar);
        TextView btn_done = v.findViewById(R.id.btn_done);
        TextView tv_title = v.findViewById(R.id.tv_title);
        toolbar.setBackground(null);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setText(R.string.close);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_title.setText(R.string.available_devices);
        // The back button is hidden, so the only way to close the dialog from the toolbar is the
        // done button, which now reads "close".
        v.findViewById(R.id.btn_back).setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onClick(final View v) {
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            return;
        }

        Dialog inputDialog = DialogHelper.showInputDialog(this.getLifecycleActivity(), this.getString(R.string.rename_device), this.getString(R.string.rename_device_msg), "", false, this.getString(R.string.confirm), this.getString(R.string.cancel), new M_APICallback<String>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, String response) {
                // A cancelled dialog or an empty name leaves the device unchanged.
                if (is_fail || TextUtils.isEmpty(response)) {
                    return;
                }
                STBRemoteUtil.getSharedInstance().renameDevice((NMAFSTBCompanion.Device) v.getTag(), response);
                refresh();
            }
        });
        ((EditText) inputDialog.findViewById(R.id.tf_input)).setText(((NMAFSTBCompanion.Device) v.getTag()).name);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            return;
        }
        final NMAFSTBCompanion.Device item = (NMAFSTBCompanion.Device) parent.getAdapter().getItem(position);
        NMAFSTBCompanion.Device currentDevice = STBRemoteUtil.getSharedInstance().getCurrentDevice();
        // Devices are compared by deviceId, not by object identity.
        if (currentDevice != null && currentDevice.deviceId.equals(item.deviceId)) {
            // 已经绑定过了
        } else {
            STBRemoteUtil.getSharedInstance().bindDevice(item, new M_APICallback<Boolean>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Boolean response) {
                    if (is_fail) {
                        // 绑定失败了
                        DialogHelper.showAlert(getLifecycleActivity(), getString(R.string.remove_bind_error_title), getString(R.string.remove_bind_error_msg));
                    }
                    // The list is refreshed after every bind attempt, whether it failed or not, so
                    // the connected label always reflects the latest state.
                    refresh();
                }
            });
        }
    }

    private void refresh() {
        STBRemoteUtil.getSharedInstance().getDeviceList(new M_APICallback<NMAFSTBCompanion.Device[]>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, NMAFSTBCompanion.Device[] response) {
                // On failure the current list and adapter stay as they are.
                if (is_fail) {
                    return;
                }
                DeviceArrayAdapter adapter = new DeviceArrayAdapter(getLifecycleActivity(), R.layout.v_setting_row, response).setNextOnClickListener(F_Remote_Devices_Tab.this);
                lv_items.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        this.refresh();
    }

    private class DeviceArrayAdapter extends ArrayAdapter<NMAFSTBCompanion.Device> {

        /**
         * Looked up once, when the first row is inflated, and reused for every row after that.
         * Because refresh makes a new adapter each time, each refresh looks it up again.
         */
        NMAFSTBCompanion.Device currentDevice = null;
        LayoutInflater layoutInflater;
        View.OnClickListener nextOnClickListener;

        DeviceArrayAdapter(Context context, int resource, NMAFSTBCompanion.Device[] objects) {
            super(context, resource, objects);
        }

        DeviceArrayAdapter setNextOnClickListener(View.OnClickListener listener) {
            this.nextOnClickListener = listener;
            return this;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The listener is attached only when a row is first inflated. The tag is set on
                // every bind, so a reused row points at the device it currently shows.
                if (this.currentDevice == null) {
                    this.currentDevice = STBRemoteUtil.getSharedInstance().getCurrentDevice();
                }
                if (this.layoutInflater == null) {
                    this.layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                convertView = this.layoutInflater.inflate(R.layout.v_setting_row, parent, false);
                convertView.findViewById(R.id.iv_next).setOnClickListener(this.nextOnClickListener);
            }

            NMAFSTBCompanion.Device data = this.getItem(position);

            if (data != null) {
                TextView tv_key = convertView.findViewById(R.id.tv_title);
                tv_key.setText(data.name);
                TextView tv_value = convertView.findViewById(R.id.tv_value);
                // A row whose deviceId matches the current device reads "connected"; every other
                // row reads "ready to cast".
                tv_value.setText((this.currentDevice != null && this.currentDevice.deviceId.equals(data.deviceId)) ? R.string.connected : R.string.ready_to_cast);
                convertView.findViewById(R.id.iv_next).setTag(data);
            }
            return convertView;
        }
    }
}
