/*
 * Lets the user choose a color for a multiuser profile and, for kid profiles, an icon shape as
 * well, then returns the choice to the target fragment. onCreateView inflates a tablet or phone
 * layout and sets up both grids. onViewCreated then reads the profile from the "selected_profile"
 * argument, picks defaults, builds the color choices and fills the layout, in that order. Color
 * cells, icon cells and the done button all report to onClick, which keeps colorPicked and
 * iconPicked as the shared selection and pushes each change to both adapters and the preview. Done
 * passes the selection back under request code 1602 and pops the page.
 */
package com.obmemex.nowplayer.view.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.rv_adapter.ProfileColorPickAdapter;
import com.obmemex.nowplayer.helper.rv_adapter.ProfileIconPickAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ** Frag: Edit multiuser profile (color pick)  **
 */
public class F_ProfileColorPick extends BaseFragment implements View.OnClickListener {

    //// FIELD ////
    private ScrollView svBg;
    private RecyclerView rvColor;
    /**
     * Selected color key. It starts from the profile's iconId, or "color01" when that is null, and
     * every color tap replaces it.
     */
    private String colorPicked;
    /**
     * Color choices shown in the grid: the current color first, then the colors no other listed
     * profile uses. initColorList rebuilds it in place.
     */
    private ArrayList<String> colorAva;
    private RecyclerView rvIcon;
    private ProfileIconPickAdapter iconPickAdapter;
    /**
     * Selected shape key. It stays null for non-kid profiles, so the done result carries a null
     * icon for them.
     */
    private String iconPicked;
    /**
     * Shape choices for the kid icon grid. The phone list holds seven entries, two of them empty
     * strings, while the tablet list holds only the five shapes.
     */
    private List<String> iconAva;
    /**
     * Columns in the color grid, 5 on tablet and 3 on phone. The phone icon grid uses twice this
     * many spans.
     */
    private int columnNum;
    private V_Profile_Icon vProfileIcon;
    private TextView tvTitle;
    private View btnDone;
    private WebTVAPIModels.NPXMupProfileModel profileModel;

    //// CONSTRUCTOR ////
    public F_ProfileColorPick() {
    }

    /**
     * Fragment's default getter, must no-args
     */
    public static F_ProfileColorPick newInstance() {
        F_ProfileColorPick frag = new F_ProfileColorPick();
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(AppUtil.isTablet() ? R.layout.f_profile_color_pick_tab : R.layout.f_profile_color_pick, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            profileModel = AppUtil.getBundleViaJson(getArguments(), "selected_profile", WebTVAPIModels.NPXMupProfileModel.class);
            // The profile's iconId holds its color key, so a profile without one starts on
            // "color01".
            colorPicked = profileModel.iconId;
            if (colorPicked == null) {
                colorPicked = "color01";
            }
            iconPicked = profileModel.iconId2;
            // Only kid profiles carry a shape. Other profiles drop iconId2, and kid profiles
            // without one default to "shape01". The pixel event name differs between the two
            // cases.
            if (!NowIDClient.isKidProfile(profileModel)) {
                iconPicked = null;
                LoggingHelper.INSTANCE.mupPixelLog("ChangeColor", profileModel);
            }else{
                if (TextUtils.isEmpty(iconPicked)){
                    iconPicked = "shape01";
                }
                LoggingHelper.INSTANCE.mupPixelLog("ChangeColorandIcon", profileModel);
            }
            LoggingHelper.INSTANCE.gtmMupLogEvent("mu_change_color_page", profileModel.type);
        }
        // Must run after colorPicked is set, since the list starts with it and is filtered against
        // it.
        initColorList();
        fillLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //// METHOD ////
    private void initColorList() {
        if (colorAva == null) {
            colorAva = new ArrayList<>();
        } else {
            colorAva.clear();
        }
        // Caps the list at 10 choices on tablet and 9 on phone, which is two full rows of 5 or
        // three full rows of 3.
        int pickNum = AppUtil.isTablet() ? 10 : 9;
        colorAva.add(colorPicked);
        // Candidate keys are built by appending i to "color0", so i=3 gives "color03" and i=12
        // gives "color012".
        for (int i = 1; i < 16; i++) {
            if (colorAva.size() >= pickNum) {
                break;
            }
            // The current color is already first, so it is skipped here. The check against the
            // other profiles runs only for colors that are not the current one, and it ignores
            // case.
            boolean isInPicked = colorPicked.equals("color0" + i);
            if(!AppUtil.isEmptyArray(NowIDClient.getInstance().getProfileList()) && !isInPicked) {
                for (WebTVAPIModels.NPXMupProfileModel profiles : NowIDClient.getInstance().getProfileList()) {
                    if (("color0" + i).equalsIgnoreCase(profiles.iconId)) {
                        isInPicked = true;
                        break;
                    }
                }
            }
            // Example: current color03 with other profiles on color01 and color02 gives color03,
            // color04, color05 and so on until the cap.
            if (!isInPicked) {
                colorAva.add("color0" + i);
            }
        }
    }

    private void initView(View view) {
        iconAva = AppUtil.isTablet() ?  Arrays.asList("shape01", "shape02",
                "shape03", "shape04", "shape05"):
                Arrays.asList("shape01", "shape02",
                        "shape03","","shape04","shape05", "");
        columnNum =  AppUtil.isTablet() ? 5 : 3;
        svBg = view.findViewById(R.id.sv_bg);
        tvTitle = view.findViewById(R.id.tv_manage_title);
        vProfileIcon = view.findViewById(R.id.view_profile_icon);
        btnDone = view.findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
        rvColor = view.findViewById(R.id.rv_color_picker);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnNum);
        rvColor.setLayoutManager(layoutManager);
        rvIcon = view.findViewById(R.id.rv_icon_picker);
        // On phone the icon grid has 6 spans, so a cell can take a third of a row (2 spans) or a
        // sixth (1 span).
        final GridLayoutManager iconlayoutManager = new GridLayoutManager(getActivity(), AppUtil.isTablet() ? columnNum : columnNum * 2);
        if(!AppUtil.isTablet()){
            iconlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // When the item count divides evenly by columnNum, every cell takes 2 of the 6
                    // spans, three per row. Otherwise cells of view type 0 take 1 span and all
                    // others take 2. With the seven phone entries, 7 % 3 = 1, so the view type
                    // decides.
                    if (iconPickAdapter != null) {
                        int item = iconPickAdapter.getItemCount();
                        int edge = (int) Math.floor(item / columnNum);
                        if (item % columnNum == 0) {
                            return 2;
                        } else {
                            if (iconPickAdapter.getItemViewType(i) == 0) {
                                return 1;
                            } else {
                                return 2;
                            }
                        }
                    }
                    // Returns 0 until fillLayout attaches the kid icon adapter.
                    return 0;
                }
            });
        }
        rvIcon.setLayoutManager(iconlayoutManager);
    }

    private void fillLayout() {
        // Without arguments there is no profile, so the grids get no adapters and the page stays
        // as inflated.
        if (profileModel == null) {
            return;
        }
        // The preview treats the profile as kid when its type equals "KID" in any case, while the
        // rest of this method asks NowIDClient.isKidProfile.
        vProfileIcon.setData("KID".equalsIgnoreCase(profileModel.type), profileModel.name, colorPicked, iconPicked);
        rvColor.setAdapter(new ProfileColorPickAdapter(getActivity(), this, colorAva, colorPicked));
        if (NowIDClient.isKidProfile(profileModel)) {
            svBg.setBackgroundColor(getResources().getColor(R.color.kid_bg));
            tvTitle.setText(tryGetString(R.string.multiuser_edit_color_title_kid));
            rvIcon.setVisibility(View.VISIBLE);
            // Only kid profiles get an icon adapter. For other profiles iconPickAdapter stays null
            // and the icon grid is hidden.
            iconPickAdapter = new ProfileIconPickAdapter(getActivity(), this, iconAva, profileModel.name, colorPicked, iconPicked);
            rvIcon.setAdapter(iconPickAdapter);
        } else {
            svBg.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            tvTitle.setText(tryGetString(R.string.multiuser_edit_color_title));
            rvIcon.setVisibility(View.GONE);
        }
    }

    //// EVENT HANDLER ////
    @Override
    public void onClick(View v) {
        // While offline the popup is shown and the tap is ignored, including a tap on done.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_color:
                if (rvColor != null) {
                    // Cell tags carry the color key. A tag that is not a String leaves the
                    // previous color in place.
                    if (v.getTag() instanceof String) {
                        colorPicked = (String) v.getTag();
                    }
                    if (rvColor.getAdapter() instanceof ProfileColorPickAdapter) {
                        ((ProfileColorPickAdapter) rvColor.getAdapter()).setColorPicked(colorPicked);
                    }
                    // The icon adapter also gets the color, so its shape cells redraw in the new
                    // color.
                    if (rvIcon != null && rvIcon.getAdapter() instanceof ProfileIconPickAdapter) {
                        ((ProfileIconPickAdapter) rvIcon.getAdapter()).setColorPicked(colorPicked);
                    }
                    if (vProfileIcon != null) {
                        vProfileIcon.setIconColor(colorPicked);
                    }
                }
                break;
            case R.id.v_icon_selector:
                if (rvIcon != null) {
                    // Icon cell tags carry the shape key and are handled like the color tags
                    // above.
                    if (v.getTag() instanceof String) {
                        iconPicked = (String) v.getTag();
                    }
                    if (rvIcon.getAdapter() instanceof ProfileIconPickAdapter) {
                        ((ProfileIconPickAdapter) rvIcon.getAdapter()).setIconPicked(iconPicked);
                    }
                    if (vProfileIcon != null) {
                        vProfileIcon.setIconShape(iconPicked);
                    }
                }
                break;
            case R.id.btn_done:
                // Without a target fragment nothing is returned and the page stays open.
                if (getTargetFragment() != null) {
                    if (!NowIDClient.isKidProfile(profileModel)) {
                        LoggingHelper.INSTANCE.mupPixelLog("ChangeColorDoneClick", profileModel.mupId, profileModel.name, colorPicked, iconPicked, profileModel.type);
                    }else{
                        LoggingHelper.INSTANCE.mupPixelLog("ChangeColorandIconDoneClick", profileModel.mupId, profileModel.name, colorPicked, iconPicked, profileModel.type);
                    }
                    LoggingHelper.INSTANCE.gtmMupLogEvent("mu_change_color_done", profileModel.type);
                    Intent data = new Intent();
                    data.putExtra("selected_profile_color", colorPicked);
                    data.putExtra("selected_profile_icon", iconPicked);
                    // Calls the target directly with request code 1602, with color and icon in the
                    // extras, then pops this page with the back action.
                    getTargetFragment().onActivityResult(1602, Activity.RESULT_OK, data);
                    getActivity().onBackPressed();
                }
                break;
        }
    }

}
