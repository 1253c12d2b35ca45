/*
 * Lists the account's multiuser profiles and lets the user switch to one, add one (including the
 * first), open the info page, or enter edit mode to open a profile's edit page. Each onResume
 * refreshes the list through apiManager.getMupList and redraws through toggleEditMode(isEditMode).
 * That call sets the header and buttons, rebuilds the grid from NowIDClient's list and checks that
 * the current profile still exists. isEditMode is the shared state: the edit and cancel buttons
 * and the back key flip it, setEditMode and request code 1603 set it from outside, and the next
 * redraw applies it. Pages open through the host A_Profile with bundles naming the page and
 * target.
 */
package com.obmemex.nowplayer.view.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.rv_adapter.ProfileAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;

/**
 * ** Frag: Landing of List of multiuser profile **
 */
public class F_ProfileLanding extends BaseFragment implements View.OnClickListener {

    //// FIELD ////
    private TextView tvHeading, tvSubtitle;
    private RecyclerView rvProfile;
    private TextView tvEditHints, tvHints;
    /**
     * Kept only on tablet, where updateProfileList resets its span count; it stays null on phone.
     */
    private GridLayoutManager gridLayoutManager;
    private TextView btnEdit;
    private View btnEditCancel, btnInfo;
    /**
     * Current mode. The onResume redraw, the back key, cell taps and the adapter all depend on it.
     */
    private boolean isEditMode = false;
    /**
     * True when profiles were not yet initialized as the view was created. It is not recomputed
     * later, and it changes which pixel events are sent.
     */
    private boolean isAddFirstUser = false;
    private ProfileAdapter profileAdapter;

    //// CONSTRUCTOR ////
    public F_ProfileLanding() {
    }

    /**
     * Fragment's default getter, must no-args
     */
    public static F_ProfileLanding newInstance() {
        F_ProfileLanding frag = new F_ProfileLanding();
        return frag;
    }

    //// OVERRIDE ////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isAddFirstUser = !NowIDClient.getInstance().isProfileInitialized();
        // Switch-user page events are sent only when the cached profile list is non-empty.
        if(!AppUtil.isEmptyArray(NowIDClient.getInstance().getProfileList())){
            LoggingHelper.INSTANCE.pixelLog("SwitchUser");
            LoggingHelper.INSTANCE.gtmLogEvent("mu_switch_user_page");
        }
        View view = inflater.inflate(R.layout.f_profile_list, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the host's back button while this page shows; the hardware back key still reaches
        // the listener below.
        if(getActivity() instanceof A_Profile) {
            ((A_Profile) getActivity()).toggleBackButton(false);
        }
        if(getView() != null){
            // The root view takes focus so its key listener sees the back key. On release in edit
            // mode it leaves edit mode and consumes the key; otherwise it returns false so normal
            // back handling runs.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener((v, keyCode, event) -> {
                if( event.getAction()==KeyEvent.ACTION_UP  &&  keyCode== KeyEvent.KEYCODE_BACK ) {
                    if(isEditMode){
                        toggleEditMode(false);
                        return true;
                    }
                }
                return false;
            });
        }
        // Refresh the profile list, then redraw the current mode
        apiManager.getMupList((isCancelled, isCacheData, resultObj) -> toggleEditMode(isEditMode));
    }

    /**
     * Only stores the flag. The UI follows at the next toggleEditMode, such as the redraw after
     * onResume's refresh.
     */
    public void setEditMode(boolean editMode){
        this.isEditMode = editMode;
    }

    private void initView(View view) {
        tvHeading = view.findViewById(R.id.tv_hello);
        tvSubtitle = (TextView) view.findViewById(R.id.tv_manage_title);
        rvProfile = view.findViewById(R.id.rv_profile);
        tvEditHints = view.findViewById(R.id.tv_edit_hints);
        tvHints = view.findViewById(R.id.tv_new_hints);
        btnEdit = view.findViewById(R.id.btn_edit);
        btnEditCancel = view.findViewById(R.id.btn_edit_cancel);
        btnInfo = view.findViewById(R.id.btn_mup_info);
        btnInfo.setOnClickListener(this);
        if(AppUtil.isTablet()){
            // Starts with 5 columns, later replaced by the profile count in updateProfileList.
            gridLayoutManager = new GridLayoutManager(getActivity(), 5);
            rvProfile.setLayoutManager(gridLayoutManager);
        }else{
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // The phone grid has 2 columns, and with an even count every cell takes 1
                    // span, two per row. With an odd count, position i sits in row round((i+1)/2)
                    // and takes 1 span while that row is before edge = round(count/2), else the
                    // full 2. Example: 5 profiles give edge 3, so positions 0 to 3 fall in rows 1
                    // and 2 at 1 span, and position 4 in row 3 fills the whole row.
                    if (profileAdapter != null) {
                        int item = profileAdapter.getItemCount();
                        int edge = Math.round(item / 2.0f);
                        if (item % 2 == 0) {
                            return 1;
                        } else {
                            if (Math.round((i + 1) / 2.0f) < edge) {
                                return 1;
                            } else {
                                return 2;
                            }
                        }
                    }
                    // Returns 0 until updateProfileList creates the adapter.
                    return 0;
                }
            });
            rvProfile.setLayoutManager(layoutManager);
        }
    }

    //// METHOD ////
    private void fillLayout() {
        tvHeading.setText(tryGetString(R.string.multiuser_hello));
        // Before profiles are initialized, the first-time subtitle and hint show, and the edit
        // button is hidden with its listener removed. toggleEditMode calls this after setting that
        // listener, so the removal wins.
        if(!NowIDClient.getInstance().isProfileInitialized()){
            tvSubtitle.setText(tryGetString(R.string.multiuser_manage_title_1));
            tvHints.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.GONE);
            btnEdit.setOnClickListener(null);
        }else{
            tvSubtitle.setText(tryGetString(R.string.multiuser_manage_title));
            tvHints.setVisibility(View.GONE);
            btnEdit.setVisibility(View.VISIBLE);
            btnEdit.setOnClickListener(this);
        }
    }

    private void updateProfileList(){
        // The adapter is built once and then refreshed with the latest list from NowIDClient; the
        // edit flag is pushed on every call.
        if(profileAdapter == null){
            profileAdapter = new ProfileAdapter(getActivity(), this, NowIDClient.getInstance().getProfileList());
        }else {
            profileAdapter.setProfiles(NowIDClient.getInstance().getProfileList());
        }
        profileAdapter.setEditMode(isEditMode);
        // On tablet the span count equals the item count, so all profiles share one row.
        if(AppUtil.isTablet() && gridLayoutManager != null){
            gridLayoutManager.setSpanCount(profileAdapter.getItemCount());
        }
        // Attaches the adapter the first time and only notifies it afterwards.
        if( rvProfile.getAdapter() == null) {
            rvProfile.setAdapter(profileAdapter);
        }else{
            profileAdapter.notifyDataSetChanged();
        }
    }

    private void toggleEditMode(boolean editMode){
        // Re-attaches the edit listener on each call; fillLayout may remove it again in the
        // non-edit branch.
        btnEdit.setOnClickListener(this);
        if(editMode) {
            // Logged whenever this runs with true, including the redraw after each resume while
            // editing.
            LoggingHelper.INSTANCE.pixelLog("EditUser");
            btnEdit.setText(tryGetString(R.string.cancel));
            btnEditCancel.setVisibility(View.VISIBLE);
            tvHeading.setText(tryGetString(R.string.multiuser_manage_edit));
            tvEditHints.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            btnEditCancel.setOnClickListener(this);
            btnInfo.setVisibility(View.GONE);
        }else{
            btnEdit.setText(tryGetString(R.string.multiuser_manage_edit));
            btnEditCancel.setVisibility(View.GONE);
            btnEditCancel.setOnClickListener(null);
            tvEditHints.setVisibility(View.GONE);
            tvSubtitle.setVisibility(View.VISIBLE);
            btnInfo.setVisibility(View.VISIBLE);
            fillLayout();
        }
        // Stored before updateProfileList, which reads it for the adapter.
        isEditMode = editMode;
        updateProfileList();
        String curProfileId = NowIDClient.getInstance().getProfileId();
        // With no current profile id there is nothing to verify.
        if(TextUtils.isEmpty(curProfileId)){
            return;
        }
        // When the list is non-empty and none of its ids match the current profile, the host shows
        // the already-deleted error with the flag true. An empty list skips the check.
        if(!AppUtil.isEmptyArray(NowIDClient.getInstance().getProfileList())){
            for(WebTVAPIModels.NPXMupProfileModel profile : NowIDClient.getInstance().getProfileList()){
                if(TextUtils.equals(curProfileId, profile.mupId)){
                    return;
                }
            }
            ((A_Profile)getActivity()).showErrorBeforeEnd(tryGetString(R.string.alert_sorry_3), tryGetString(R.string.multiuser_profile_already_deleted), curProfileId, true);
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
            case R.id.btn_edit:
                LoggingHelper.INSTANCE.pixelLog("SwitchUserEditUserClick");
                // Edit flips the mode, and cancel always leaves it.
                toggleEditMode(!isEditMode);
                break;
            case R.id.btn_edit_cancel:
                toggleEditMode(false);
                break;
            case R.id.v_cell:
               // A cell's tag is its profile model. A null tag is handled as the add-user cell
               // outside edit mode and ignored in edit mode.
               WebTVAPIModels.NPXMupProfileModel profileModel =(WebTVAPIModels.NPXMupProfileModel) v.getTag();
               if(isEditMode){
                    if(profileModel != null) {
                        // Edit events are skipped while setting up the first user.
                        if(!isAddFirstUser) {
                            LoggingHelper.INSTANCE.mupPixelLog("EditUserSelectUserClick", profileModel);
                            LoggingHelper.INSTANCE.mupPixelLog("EditUserInfo", profileModel);
                            LoggingHelper.INSTANCE.gtmMupLogEvent("mu_edit_user", profileModel.type);
                        }
                        // Opens the edit page with the profile id and its JSON under
                        // "selected_profile", naming this page as target.
                        Bundle bundle = new Bundle();
                        bundle.putString("page_tag", "profileEdit");
                        bundle.putString("target_fragment", "profileLanding");
                        bundle.putString("multi_profile_id", profileModel.mupId);
                        AppUtil.setBundleViaJson(bundle, "selected_profile", profileModel);
                        if (getActivity() instanceof A_Profile) {
                            ((A_Profile) getActivity()).showFragment("profileEdit", bundle);
                        }
                    }
               }else {
                    // Outside edit mode, picking a profile once profiles are initialized makes it
                    // current and finishes the activity with RESULT_OK.
                    if(profileModel != null && NowIDClient.getInstance().isProfileInitialized()){
                        LoggingHelper.INSTANCE.mupPixelLog("SwitchUserSelectUserClick", profileModel);
                        LoggingHelper.INSTANCE.gtmMupLogEvent("mu_switch_user_select_user", profileModel.type);
                        NowIDClient.getInstance().setProfileId(profileModel.mupId);
                        if(getActivity() != null){
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }else {
                        // Otherwise the add page opens. It gets the tapped profile's id and JSON
                        // when profiles are not yet initialized, or neither when the tag was null.
                        Bundle bundle = new Bundle();
                        bundle.putString("page_tag", "profileAdd");
                        bundle.putString("target_fragment", "profileLanding");
                        if(profileModel != null){
                            LoggingHelper.INSTANCE.mupPixelLog("SetUpFirstUserChangeClick", profileModel);
                            LoggingHelper.INSTANCE.gtmMupLogEvent("mu_add_first_user_page_add", profileModel.type);
                            bundle.putString("multi_profile_id", profileModel.mupId);
                            AppUtil.setBundleViaJson(bundle, "selected_profile", profileModel);
                        }else{
                            LoggingHelper.INSTANCE.pixelLog("SwitchUserAddUserClick");
                            LoggingHelper.INSTANCE.gtmMupLogEvent("mu_switch_user_add_user");
                        }
                        if (getActivity() instanceof A_Profile) {
                            ((A_Profile) getActivity()).showFragment("profileAdd", bundle);
                        }
                    }
               }
                break;
            case R.id.btn_mup_info:
                // Opens the intro page with key_is_back set; the logged event depends on
                // isAddFirstUser.
                if(getActivity() instanceof A_Profile){
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_is_back", true);
                    ((A_Profile) getActivity()).showFragment("profileIntro", bundle);
                    if(isAddFirstUser){
                        LoggingHelper.INSTANCE.pixelLog("SetUpFirstUserSaveClick");
                    }else {
                        LoggingHelper.INSTANCE.pixelLog("SwitchUserAboutMultipleUsersClick");
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1603 with RESULT_OK only clears the flag; the UI catches up at the next onResume
        // redraw.
        if(requestCode == 1603 && resultCode == Activity.RESULT_OK){
            isEditMode = false;
        }
    }
}
