/*
 * Shows the profile chosen for deletion and, on confirm, asks the server to delete it.
 * onViewCreated reads the profile from the "selected_profile" argument, and fillLayout shows its
 * icon and name. The delete button calls apiManager.deleteProfile behind a progress indicator. An
 * Integer in the callback is an error code routed to handleAPIResult. Any other result that is
 * neither cancelled nor cached reports request code 1604 to the target fragment and pops the page.
 */
package com.obmemex.nowplayer.view.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;

/**
 * ** Frag: Edit multiuser profile (delete) **
 */
public class F_ProfileDelete extends BaseFragment implements View.OnClickListener {

    //// FIELD ////
    private static final String COLOR_NAME_BASE = "color0";

    private V_Profile_Icon vProfileIcon;
    private TextView tvName;

    private View btnDelete;
    private WebTVAPIModels.NPXMupProfileModel profileModel;

    //// CONSTRUCTOR ////
    public F_ProfileDelete() {
    }

    /**
     * Fragment's default getter, must no-args
     */
    public static F_ProfileDelete newInstance() {
        F_ProfileDelete frag = new F_ProfileDelete();
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_profile_delete, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            profileModel = AppUtil.getBundleViaJson(getArguments(), "selected_profile", WebTVAPIModels.NPXMupProfileModel.class);
            LoggingHelper.INSTANCE.pixelLog("DeleteUser");
        }
        fillLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //// METHOD ////
    private void initView(View view) {
        vProfileIcon = view.findViewById(R.id.view_profile_icon);
        tvName = view.findViewById(R.id.tv_profile_name);
        btnDelete = view.findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);
    }

    private void fillLayout() {
        // Without arguments the icon and name stay as inflated.
        if (profileModel == null) {
            return;
        }
        vProfileIcon.setData(profileModel);
        tvName.setText(profileModel.name);
    }

    /**
     * Shows an error through the host, cast to A_Profile, so this page must be hosted by that
     * activity. Codes -20053 and 20008 use the already-deleted message with the final flag true.
     * Any other code uses the busy message with false.
     */
    private void handleAPIResult(Integer resultObj) {
        // An empty id is passed on when no profile was read.
        String mupId = profileModel == null ? "" : profileModel.mupId;
        // These codes mean the profile no longer exists on the server
        if (resultObj.intValue() == -20053 || resultObj.intValue() == 20008) {
            ((A_Profile) getActivity()).showErrorBeforeEnd(tryGetString(R.string.alert_sorry_3), tryGetString(R.string.multiuser_profile_already_deleted), mupId, true);
        } else {
            ((A_Profile) getActivity()).showErrorBeforeEnd(tryGetString(R.string.alert_sorry_3), tryGetString(R.string.alert_sys_busy_c), mupId, false);
        }
    }

    //// EVENT HANDLER ////
    @Override
    public void onClick(View v) {
        // Offline taps only show the popup.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_delete:
                // Needs both a target fragment and a profile; otherwise the tap does nothing.
                if (getTargetFragment() != null && profileModel != null) {
                    showProgress();
                    LoggingHelper.INSTANCE.pixelLog("DeleteUserDeleteUserClick");
                    apiManager.deleteProfile(profileModel.mupId, (isCancelled, isCacheData, theData) -> {
                        // Progress is hidden first on every callback path.
                        hideProgress();
                        if (theData instanceof Integer) {
                            handleAPIResult((Integer) theData);
                        } else if (!isCancelled && !isCacheData) {
                            // Success passes 1604 with no data to the target before leaving.
                            getTargetFragment().onActivityResult(1604, Activity.RESULT_OK, null);
                            getActivity().onBackPressed();
                        }
                    });
                }
                break;
        }
    }
}
