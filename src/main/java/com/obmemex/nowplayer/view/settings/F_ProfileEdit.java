/*
 * Runs the page where a user profile is added, edited or copied, and from which the copy and
 * delete pages are opened. onCreate reads the mode tag and the selected profile from the arguments
 * and settles the starting color, icon and kid flag. onActivityCreated then renders the layout for
 * that mode through fillLayout, and updateKidUI animates every change of the kid flag. Clicks
 * either hand a bundle to the hosting A_Profile activity to open another page, or validate the
 * name and call the profile API, whose callback goes through handleAPIResult. Results from other
 * pages arrive in onActivityResult, which either replaces the picked color and icon or marks the
 * page to close on its next resume.
 */
package com.obmemex.nowplayer.view.settings;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * The mode comes from pageTag (profileAdd, profileEdit or profileCopy), matched by prefix in
 * isProfileMode. A null profileModel sends fillLayout and the save path to the add-new-profile
 * branches whatever the tag says.
 */
public class F_ProfileEdit extends BaseFragment implements View.OnClickListener {
    /**
     * Length in milliseconds of each part of the kid transition; every animator in updateKidUI
     * uses it, so all parts start and end together.
     */
    private static final int KID_ANIME_DURATION = 250;
    /**
     * Prefix of color ids: appending 1 to 15 gives color01 … color09, then color010 … color015,
     * which are compared case-insensitively with each profile's iconId.
     */
    private static final String COLOR_NAME_BASE = "color0";

    private TextView tvTitle, tvHints;
    private EditText etvName;
    private V_Profile_Icon vProfileIcon;
    private View btnColorPicker, btnDelete, btnCopy, btnSave, btnKid;
    private View vKidSide, vKidHint, vBtn, vKidBottom;
    private ImageView ivKidCheckbox;
    private FrameLayout vBg;
    private ViewGroup rootview;

    /**
     * Stays empty when no arguments were passed; isProfileMode then matches no mode, so only the
     * branches keyed on profileModel or on profile initialization apply.
     */
    private String pageTag = "";
    /**
     * Color id and icon id of the profile as shown. They are set in onCreate and replaced by
     * picker results, and are sent as they are to the save calls, the picker bundle and the log
     * snapshots.
     */
    private String colorPicked, iconPicked;
    /**
     * Null when adding a new profile. It holds the source profile in copy mode and the target
     * profile when editing.
     */
    private WebTVAPIModels.NPXMupProfileModel profileModel;
    /**
     * Set by any successful result other than a color pick; onResume then closes this page as
     * updated.
     */
    private boolean shouldDismissOnResult = false;
    /**
     * Kid state of the profile on screen; getProfileType turns it into KID or NORMAL for the API
     * and the logs.
     */
    private boolean isKid = false;
    /**
     * True only when no profile has been set up yet; it pairs the entry events in onCreateView
     * with the exit events in onDestroy.
     */
    private boolean isAddFirstUser = false;

    /**
     * Creates the fragment with no arguments. Any mode or profile must be set as arguments before
     * onCreate runs, because onCreate is the only place that reads them.
     */
    public static F_ProfileEdit newInstance() {
        F_ProfileEdit fragment = new F_ProfileEdit();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // if it is first user, just show the page for them to add the first profile
        isAddFirstUser = NowIDClient.getInstance().isProfileInitialized() ? false : true;
        // The check is made on every view creation, so the entry events are logged again each time
        // the view is rebuilt.
        if (isAddFirstUser) {
            LoggingHelper.INSTANCE.pixelLog("SetUpFirstUser");
            LoggingHelper.INSTANCE.gtmMupLogEvent("mu_add_first_user_page");
        }
        // Inflate the layout for this fragment
        rootview = container;
        // Both layouts must hold every id that initView looks up, because each view found there is
        // used without a null check.
        View view = inflater.inflate(AppUtil.isTablet() ? R.layout.f_profile_edit_tab : R.layout.f_profile_edit, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A bundle without a page_tag key falls back to profileAdd.
            pageTag = getArguments().getString("page_tag", "profileAdd");
            profileModel =
                    AppUtil.getBundleViaJson(getArguments(),
                            "selected_profile",
                            WebTVAPIModels.NPXMupProfileModel.class);
            // A color is chosen only when none is set yet. Example: editing a profile whose iconId
            // is color03 keeps color03, while copying that profile asks getNextColor for the first
            // free color, so the copy does not share the source's color.
            if (TextUtils.isEmpty(colorPicked)) {
                // if it is copy profile, should assign new profile color
                if (!"profileCopy".equals(pageTag) && profileModel != null) {
                    // edit profile, just use same color, no need to follow sequence
                    if (TextUtils.isEmpty(profileModel.iconId)) {
                        // if iconId is empty, just assign next color
                        colorPicked = getNextColor();
                    } else colorPicked = profileModel.iconId;
                } else colorPicked = getNextColor();
            }
            // The icon follows the profile's iconId2 when it has one, and shape01 otherwise.
            if (TextUtils.isEmpty(iconPicked)) {
                setDefaultKid();
            }
            // When no profile is passed, isKid keeps its false default, so a new profile starts as
            // a normal profile.
            if (profileModel != null)
                isKid = "KID".equalsIgnoreCase(profileModel.type);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once both the views and the parsed arguments exist, because fillLayout reads both.
        fillLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldDismissOnResult) {
            // Posting defers profileUpdated to a later main-loop message, so the back navigation
            // it triggers happens after onResume has returned and not during it.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    profileUpdated();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isAddFirstUser) {
            LoggingHelper.INSTANCE.pixelLog("SetUpFirstUserExitClick");
            LoggingHelper.INSTANCE.gtmMupLogEvent("mu_add_first_user_page_exit");
        }
    }

    /**
     * Reads profileModel.iconId2 on every call. This is why onActivityResult writes the picked
     * icon back into profileModel: a later kid toggle then keeps the picked icon instead of
     * reverting it.
     */
    private void setDefaultKid() {
        if (profileModel != null && !TextUtils.isEmpty(profileModel.iconId2)) {
            iconPicked = profileModel.iconId2;
        } else {
            iconPicked = "shape01";
        }
    }

    /**
     * Collects each number from 1 to 15 whose color id no existing profile uses, and returns the
     * lowest one. Example: profiles using color01 and color03 leave 2, 4, 5 … 15, so color02 is
     * returned. With an empty profile list every number is free and color01 is returned. The
     * method needs at least one free number, because it reads the first entry of the list.
     */
    private String getNextColor() {
        ArrayList<Integer> availableNums = new ArrayList();
        for (int i = 1; i < 16; i++) {
            boolean isFounded = false;
            if (!AppUtil.isEmptyArray(NowIDClient.getInstance().getProfileList())) {
                for (WebTVAPIModels.NPXMupProfileModel profile : NowIDClient.getInstance().getProfileList()) {
                    if ((COLOR_NAME_BASE + i).equalsIgnoreCase(profile.iconId)) {
                        isFounded = true;
                        break;
                    }
                }
            }
            if (!isFounded) availableNums.add(i);
        }
        // Return first available color
        return COLOR_NAME_BASE + availableNums.get(0);
    }

    /**
     * Finds the views and wires the listeners. It runs before fillLayout, which fills these views
     * from the picked values and the profile.
     */
    private void initView(View v) {
        tvTitle = v.findViewById(R.id.tv_manage_title);
        vProfileIcon = v.findViewById(R.id.view_profile_icon);
        etvName = v.findViewById(R.id.etv_name);
        btnColorPicker = v.findViewById(R.id.btn_change_color);
        btnSave = v.findViewById(R.id.btn_save);
        btnCopy = v.findViewById(R.id.btn_copy);
        btnDelete = v.findViewById(R.id.btn_delete);
        tvHints = v.findViewById(R.id.tv_copy_hint);
        btnKid = v.findViewById(R.id.v_kid_confirm);
        ivKidCheckbox = v.findViewById(R.id.iv_kid_confirm);
        vBg = v.findViewById(R.id.v_profile_bg);
        vKidBottom = v.findViewById(R.id.iv_kid_bottom);
        vKidBottom.setTranslationY(vKidBottom.getHeight());
        vKidSide = v.findViewById(R.id.iv_kid_check);
        vKidHint = v.findViewById(R.id.tv_kid_hints);
        vBtn = v.findViewById(R.id.v_btn);

        // bind listener
        btnColorPicker.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnKid.setOnClickListener(this);
        // Tapping the scroll area outside the inputs hides the keyboard.
        v.findViewById(R.id.sv_content).setOnClickListener(view -> AppUtil.closeKeyboard(getActivity()));
        // Starts from the filters already on the field, so they stay in force and the new filter
        // is added after them.
        ArrayList<InputFilter> filterList = new ArrayList(Arrays.asList(etvName.getFilters()));
        // reject a space typed into a name that is still blank
        filterList.add((source, start, end, dest, dstart, dend) ->
                dest.toString().isBlank() && " ".contentEquals(source) ? "" : null);
        etvName.setFilters(filterList.toArray(new InputFilter[0]));
        etvName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The preview gets the normalized name, so "Tom   Lee " shows as "Tom Lee" while
                // the field keeps the raw text.
                String nameStr = updateName(s.toString());
                vProfileIcon.setProfileName(nameStr);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Chooses the title, hint, preview and visible buttons for one of four states: no profile set
     * up yet, no profile passed, copy mode, or a passed profile to add or edit. Each branch ends
     * with updateKidUI, so the kid panel and background match isKid.
     */
    private void fillLayout() {
        // if it is first user, just show the page for them to add the first profile
        if (!NowIDClient.getInstance().isProfileInitialized()) {
            tvTitle.setText(tryGetString(R.string.multiuser_edit_title_first_user));
            tvHints.setVisibility(View.VISIBLE);
            tvHints.setText(tryGetString(R.string.multiuser_add_remarks));
            // The preview starts with a blank name; the text watcher fills it in as the user
            // types.
            vProfileIcon.setData(isKid, "", colorPicked, iconPicked);
            btnCopy.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            updateKidUI(isKid);

        } else {
            if (profileModel == null) {
                tvTitle.setText(tryGetString(R.string.multiuser_edit_title_add));
                tvHints.setVisibility(View.GONE);
                vProfileIcon.setData(isKid, "", colorPicked, iconPicked);
                btnCopy.setVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
                LoggingHelper.INSTANCE.mupPixelLog("AddUser", null);
                updateKidUI(isKid);
            } else if (isProfileMode("profileCopy")) {
                tvTitle.setText(tryGetString(R.string.multiuser_edit_copy));
                tvHints.setVisibility(View.VISIBLE);
                // The hint shows the source profile's name through the format string. The name
                // field also starts with that name, so the user edits it into a new one.
                tvHints.setText(String.format(tryGetString(R.string.multiuser_copy_remarks), profileModel.name));
                vProfileIcon.setData("KID".equalsIgnoreCase(profileModel.type), profileModel.name, colorPicked, iconPicked);
                etvName.setText(profileModel.name);
                btnCopy.setVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
                updateKidUI(isKid);
                LoggingHelper.INSTANCE.mupPixelLog("CopyUser", profileModel);
            } else {
                // This else branch also takes a passed profile whose tag starts with neither
                // profileAdd nor profileCopy, and treats it as an edit.
                if (isProfileMode("profileAdd")) {
                    tvTitle.setText(R.string.multiuser_edit_title_add);
                    updateKidUI(isKid);
                    if (profileModel == null)
                        LoggingHelper.INSTANCE.mupPixelLog("AddUser", null);
                } else {
                    tvTitle.setText(tryGetString(R.string.multiuser_edit_title_edit));
                    LoggingHelper.INSTANCE.mupPixelLog("EditUser", profileModel);
                    // Example: with 4 profiles the copy button shows, with 5 it is hidden. Delete
                    // shows only when there are 2 or more profiles.
                    if (NowIDClient.getInstance().getProfileList().length < 5)
                        btnCopy.setVisibility(View.VISIBLE);
                    else btnCopy.setVisibility(View.GONE);
                    // if profile less than 2, not able to delete profile
                    if (NowIDClient.getInstance().getProfileList().length > 1)
                        btnDelete.setVisibility(View.VISIBLE);
                    else btnDelete.setVisibility(View.GONE);
                }
                tvHints.setVisibility(View.GONE);
                // The name field is set last, so its text watcher refreshes the preview name right
                // away.
                vProfileIcon.setData(isKid, profileModel.name, colorPicked, iconPicked);
                etvName.setText(profileModel.name);
                updateKidUI(isKid);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // When the offline check returns true, no button acts and the keyboard stays as it is.
        if (NavigationHelper.chkAndShowOfflinePopup())
            return;
        AppUtil.closeKeyboard(getActivity());
        switch (v.getId()) {
            case R.id.btn_change_color:
                pixelMupChangeLog("ChangeClick");
                // Snapshot of the unsaved inputs, so the picker page starts from the current name,
                // kid type, color and icon rather than from the stored profile. Its mupId is blank
                // when adding.
                WebTVAPIModels.NPXMupProfileModel copyModel = new WebTVAPIModels.NPXMupProfileModel();
                copyModel.mupId = (profileModel == null ? "" : profileModel.mupId);
                copyModel.name = updateName(etvName.getText().toString());
                copyModel.type = getProfileType();
                copyModel.iconId = colorPicked;
                copyModel.iconId2 = iconPicked;
                Bundle bundle = new Bundle();
                bundle.putString("target_fragment", pageTag);
                AppUtil.setBundleViaJson(bundle, "selected_profile", copyModel);
                if (getActivity() instanceof A_Profile) {
                    ((A_Profile) getActivity()).showFragment("profileColorPick", bundle);
                }
                break;
            case R.id.btn_copy:
                // Copy passes the stored profile, not the unsaved edits, and tags the next page
                // profileCopy, which is the mode its onCreate and isProfileMode will see.
                if (profileModel != null) {
                    LoggingHelper.INSTANCE.mupPixelLog("EditUserInfoCopyUserClick", profileModel);
                    LoggingHelper.INSTANCE.gtmMupLogEvent("mu_copy_user", profileModel.type);
                    Bundle bundleCopy = new Bundle();
                    bundleCopy.putString("target_fragment", pageTag);
                    bundleCopy.putString("page_tag", "profileCopy");
                    bundleCopy.putString("multi_profile_id", profileModel.mupId);
                    AppUtil.setBundleViaJson(bundleCopy, "selected_profile", profileModel);
                    if (getActivity() instanceof A_Profile) {
                        ((A_Profile) getActivity()).showFragment("profileCopy", bundleCopy);
                    }
                }
                break;
            case R.id.btn_delete:
                // Delete also passes the stored profile as it was saved, along with this page's
                // tag as target_fragment.
                if (profileModel != null) {
                    LoggingHelper.INSTANCE.mupPixelLog("EditUserInfoDeleteUserClick", profileModel);
                    LoggingHelper.INSTANCE.gtmMupLogEvent("mu_delete_user", profileModel.type);
                    Bundle bundleDel = new Bundle();
                    bundleDel.putString("target_fragment", pageTag);
                    bundleDel.putString("page_tag", "profileDelete");
                    AppUtil.setBundleViaJson(bundleDel, "selected_profile", profileModel);
                    if (getActivity() instanceof A_Profile) {
                        ((A_Profile) getActivity()).showFragment("profileDelete", bundleDel);
                    }
                }
                break;
            case R.id.btn_save: {
                // Validates the normalized name: an empty name shows one alert, and a name that
                // fails the pattern shows another.
                String nameStr = updateName(etvName.getText().toString());
                // The pattern allows letters, digits, whitespace and the plus sign, 1 to 10
                // characters in all. Example: "Tom Lee" (7) passes, while "Christopher" (11) and
                // "Zoë" fail.
                Pattern pattern = Pattern.compile("[a-zA-Z0-9\\s+]{1,10}");
                if (TextUtils.isEmpty(nameStr)) {
                    DialogHelper.showAlert(getActivity(), tryGetString(R.string.alert_sorry_3), tryGetString(R.string.multiuser_profile_name_empty), new String[]{tryGetString(R.string.close)}, null).show();
                } else {
                    if (pattern.matcher(nameStr).matches()) {
                        showProgress();
                        // No profile means create. Copy mode copies from the source's mupId. Any
                        // other passed profile is edited, including one opened with an add tag.
                        if (profileModel == null) {
                            pixelMupChangeLog("SaveClick");
                            LoggingHelper.INSTANCE.gtmMupLogEvent("mu_add_user", getProfileType());
                            // Every save callback maps its outcome the same way. An Integer result
                            // is an error code and takes precedence over the flags; otherwise a
                            // call that was neither offline nor failed counts as success (null);
                            // anything else becomes code 29999.
                            apiManager.createNewProfile(nameStr, getProfileType(), colorPicked, iconPicked, new M_APICallback<Object>() {
                                @Override
                                public void completion(boolean is_offline, boolean is_fail, Object result) {
                                    if (result instanceof Integer) {
                                        handleAPIResult((Integer) result);
                                    } else if (!is_fail && !is_offline) {
                                        handleAPIResult(null);
                                    } else {
                                        handleAPIResult(29999);
                                    }
                                }
                            });
                        } else {
                            if (isProfileMode("profileCopy")) {
                                pixelMupChangeLog("SaveClick");
                                apiManager.copyProfile(profileModel.mupId, nameStr, getProfileType(), colorPicked, iconPicked, new M_APICallback<Object>() {
                                    @Override
                                    public void completion(boolean is_offline, boolean is_fail, Object result) {
                                        if (result instanceof Integer) {
                                            handleAPIResult((Integer) result);
                                        } else if (!is_fail && !is_offline) {
                                            handleAPIResult(null);
                                        } else {
                                            handleAPIResult(29999);
                                        }
                                    }
                                });
                            } else {
                                if (isProfileMode("profileAdd")) {
                                    pixelMupChangeLog("SaveClick");
                                    LoggingHelper.INSTANCE.gtmMupLogEvent("mu_add_user", getProfileType());
                                } else if (isProfileMode("profileEdit")) {
                                    pixelMupChangeLog("SaveUserClick");
                                }
                                apiManager.editProfile(profileModel.mupId, nameStr, getProfileType(), colorPicked, iconPicked, new M_APICallback<Object>() {
                                    @Override
                                    public void completion(boolean is_offline, boolean is_fail, Object result) {
                                        if (result instanceof Integer) {
                                            handleAPIResult((Integer) result);
                                        } else if (!is_fail && !is_offline) {
                                            handleAPIResult(null);
                                        } else {
                                            handleAPIResult(29999);
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        DialogHelper.showAlert(getActivity(), tryGetString(R.string.alert_sorry_3), tryGetString(R.string.multiuser_profile_name_wrong_format), new String[]{tryGetString(R.string.close)}, null).show();
                    }
                }
            }

            break;
            case R.id.v_kid_confirm:
                // The flag is toggled before logging, so the event records the new KID or NORMAL
                // type.
                updateKidUI(!isKid);
                pixelMupChangeLog("ImaKidsClick");
                break;
            default:
                break;
        }
    }

    /**
     * Logs a snapshot of the unsaved inputs under an event name built from the mode plus the
     * status. Example: SaveClick in copy mode logs CopyUserSaveClick with a blank mupId. The
     * first-user check comes before any tag, and a tag that matches no mode logs nothing.
     */
    private void pixelMupChangeLog(String status) {
        WebTVAPIModels.NPXMupProfileModel copyModel = new WebTVAPIModels.NPXMupProfileModel();
        copyModel.name = updateName(etvName.getText().toString());
        copyModel.type = getProfileType();
        copyModel.iconId = colorPicked;
        copyModel.iconId2 = iconPicked;
        if (!NowIDClient.getInstance().isProfileInitialized()) {
            copyModel.mupId = profileModel == null ? "" : profileModel.mupId;
            LoggingHelper.INSTANCE.mupPixelLog("SetUpFirstUser" + status, copyModel);
        } else {
            if (isProfileMode("profileEdit")) {
                copyModel.mupId = profileModel == null ? "" : profileModel.mupId;
                LoggingHelper.INSTANCE.mupPixelLog("EditUserInfo" + status, copyModel);
            } else {
                if (isProfileMode("profileAdd")) {
                    copyModel.mupId = "";
                    LoggingHelper.INSTANCE.mupPixelLog("AddUser" + status, copyModel);
                } else {
                    if (isProfileMode("profileCopy")) {
                        copyModel.mupId = "";
                        LoggingHelper.INSTANCE.mupPixelLog("CopyUser" + status, copyModel);
                    }
                }
            }
        }
    }

    /**
     * Hides the progress indicator first, then routes the code. Null closes the page as updated.
     * -20053 and 20008 show the already-deleted message with the flag true. Any other code, 29999
     * included, shows the busy message with the flag false. Both alerts go through the activity,
     * cast to A_Profile.
     */
    private void handleAPIResult(Integer errorCode) {
        hideProgress();
        String id = profileModel == null ? "" : profileModel.mupId;
        if (errorCode == null) profileUpdated();
        else if (errorCode == -20053
                || errorCode == 20008)
            ((A_Profile) getActivity()).showErrorBeforeEnd(tryGetString(R.string.alert_sorry_3), tryGetString(R.string.multiuser_profile_already_deleted), id, true);
        else ((A_Profile) getActivity()).showErrorBeforeEnd(tryGetString(R.string.alert_sorry_3), tryGetString(R.string.alert_sys_busy_c), id, false);
    }

    /**
     * Reports RESULT_OK with request code 1603 and no data to the target fragment when one is set,
     * then leaves through the activity's back handling.
     */
    private void profileUpdated() {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(1603,
                    getActivity().RESULT_OK, null);
        }
        getActivity().onBackPressed();
    }

    private String getProfileType() {
        return isKid ? "KID" : "NORMAL";
    }

    /**
     * Prefix match. Example: tag profileCopy matches mode profileCopy, and a longer tag starting
     * with profileEdit matches profileEdit. An empty tag or an empty mode never matches.
     */
    private boolean isProfileMode(String mode) {
        if (TextUtils.isEmpty(pageTag) || TextUtils.isEmpty(mode)) return false;
        return pageTag.startsWith(mode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1602 && resultCode == getActivity().RESULT_OK) {
            if (data == null) return;
            colorPicked = data.getStringExtra("selected_profile_color");
            iconPicked = data.getStringExtra("selected_profile_icon");
            if (profileModel != null) {
                profileModel.iconId = colorPicked;
                profileModel.iconId2 = iconPicked;
            }
        } else {
            if (resultCode == getActivity().RESULT_OK) shouldDismissOnResult = true;
        }
    }

    // collapse each run of whitespace into one space and trim both ends
    private String updateName(String name) {
        String ret;
        // Null gives an empty string, which the save path rejects as an empty name. Example: "
        // Ann   Lee " becomes "Ann Lee".
        if (name == null) ret = "";
        else {
            ret = name.replaceAll("\\s+", " ").strip();
        }
        return ret;
    }

    /**
     * Sets isKid and refreshes the preview and checkbox, then plays one 250 ms group of animations
     * toward the kid look or the normal look. Turning kid on also resets iconPicked through
     * setDefaultKid.
     */
    private void updateKidUI(boolean flag) {
        // UI for kids profile
        isKid = flag;
        if (flag) setDefaultKid();
        vProfileIcon.setChildProfile(flag, iconPicked);
        ivKidCheckbox.setSelected(flag);
        // Every part of the transition goes into this one set, so the parts start together.
        AnimatorSet anime = new AnimatorSet();
        if (flag) {
            // Animation for kids select
            ObjectAnimator bgAnime = ObjectAnimator.ofObject(vBg,
                    "backgroundColor",
                    new ArgbEvaluator(),
                    getResources().getColor(R.color.bg_gray),
                    getResources().getColor(R.color.kid_bg))
                    .setDuration(KID_ANIME_DURATION);
            // The hint grows to full height and opacity. It is made visible when the animation
            // starts, so it can be seen while it grows.
            ObjectAnimator infoAnime = ObjectAnimator.ofPropertyValuesHolder(vKidHint,
                    PropertyValuesHolder.ofFloat("scaleY", 1f),
                    PropertyValuesHolder.ofFloat("alpha", 1f)).setDuration(KID_ANIME_DURATION);
            infoAnime.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    vKidHint.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // The buttons start one hint-height up and settle at rest, making room as the hint
            // appears. Example: with a 60 px hint they start at -60.
            ObjectAnimator btnAnime = ObjectAnimator.ofFloat(vBtn,
                    "translationY", vKidHint.getHeight() * -1, 0).setDuration(KID_ANIME_DURATION);
            // The bottom panel slides up from one of its own heights below into place, and is
            // shown as soon as the slide starts.
            ObjectAnimator bottomAnime = ObjectAnimator.ofFloat(vKidBottom,
                    "translationY", vKidBottom.getHeight(), 0).setDuration(KID_ANIME_DURATION);
            bottomAnime.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    vKidBottom.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // The side notice slides in from a quarter of its width. Example: a 200 px wide notice
            // starts 50 px to the right.
            ObjectAnimator noticeAnime = ObjectAnimator.ofFloat(vKidSide,
                    "translationX", vKidSide.getWidth() * 0.25f, 0).setDuration(KID_ANIME_DURATION);
            // The slide plays only when the notice is offset, so a notice already at rest is not
            // moved again.
            if (vKidSide.getTranslationX() != 0) {
                anime.playTogether(bgAnime, infoAnime, btnAnime, bottomAnime, noticeAnime);
            } else {
                anime.playTogether(bgAnime, infoAnime, btnAnime, bottomAnime);
            }
        } else {
            // Animation for kids not select
            ObjectAnimator bgAnime = ObjectAnimator.ofObject(vBg,
                    "backgroundColor",
                    new ArgbEvaluator(),
                    getResources().getColor(R.color.kid_bg),
                    getResources().getColor(R.color.bg_gray))
                    .setDuration(KID_ANIME_DURATION);
            // The hint shrinks and fades but keeps its visibility; scale 0 and alpha 0 are what
            // hide it.
            ObjectAnimator infoAnime = ObjectAnimator.ofPropertyValuesHolder(vKidHint,
                    PropertyValuesHolder.ofFloat("scaleY", 0f),
                    PropertyValuesHolder.ofFloat("alpha", 0f)).setDuration(KID_ANIME_DURATION);
            // The buttons move up by the hint's height to close the gap the hint leaves.
            ObjectAnimator btnAnime = ObjectAnimator.ofFloat(vBtn,
                    "translationY", 0, vKidHint.getHeight() * -1).setDuration(KID_ANIME_DURATION);
            // The bottom panel slides down by its own height and is made invisible once the slide
            // ends.
            ObjectAnimator bottomAnime = ObjectAnimator.ofFloat(vKidBottom,
                    "translationY", 0, vKidBottom.getHeight()).setDuration(KID_ANIME_DURATION);
            bottomAnime.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    vKidBottom.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            ObjectAnimator noticeAnime = ObjectAnimator.ofFloat(vKidSide,
                    "translationX", 0, vKidSide.getWidth() * 0.25f).setDuration(KID_ANIME_DURATION);
            // The notice slides out only from rest, so repeated calls for the normal look do not
            // push it further each time.
            if (vKidSide.getTranslationX() == 0) {
                anime.playTogether(bgAnime, infoAnime, btnAnime, bottomAnime, noticeAnime);
            } else {
                anime.playTogether(bgAnime, infoAnime, btnAnime, bottomAnime);
            }
        }
        anime.start();
    }
}
