/*
 * Hosts the app's main screen: a navigation drawer, a top toolbar that is swapped per page, and a
 * child container holding one page fragment at a time. onCreateView builds the views only when the
 * networking singleton exists, and onActivityCreated then shows the current page, routes any
 * incoming link and may start a splash interstitial. showFragment records the page class in
 * current, picks a toolbar through setRootPanel, and that toolbar rebuild refreshes the profile
 * icon, possibly after reloading the profile list. The drawer's items and the toolbar buttons all
 * report to onClick, where login, binding and profile checks can stop a page switch;
 * onActivityResult later records the intended page in willShowFrag.
 */
package com.obmemex.nowplayer.view.root;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.controller.PICSHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.DialogHelperKt;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AccessibilityUtil;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.view.help.Help2;
import com.obmemex.nowplayer.view.landing.F_LandingSearch;
import com.obmemex.nowplayer.view.more.More2;
import com.obmemex.nowplayer.view.remote.F_Remote;
import com.obmemex.nowplayer.view.settings.A_Profile;
import com.obmemex.nowplayer.view.settings.Setting2;
import com.obmemex.nowplayer.view.settings.V_Profile_Icon;
import com.obmemex.nowplayer.view.share.A_NowIDLanding;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowplayer.view.share.F_AIAssistant;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class F_Root extends BaseFragment implements View.OnClickListener{

    /**
     * Pages that get the toolbar with a search button on phones; a page not in this list and not
     * the landing page gets the plain toolbar.
     */
    private static final List<Class<? extends BaseFragment>> SEARCH_AVA_CLASS =
            Arrays.asList(F_TVGuide.class,F_OnDemand.class,F_Sport.class,F_Discover.class);

    /**
     * Tablet variant of the search-page list: the same pages, except the TV guide is the tablet
     * class.
     */
    private static final List<Class<? extends BaseFragment>> SEARCH_AVA_CLASS_TAB =
            Arrays.asList(F_TVGuide_Tab.class,F_OnDemand.class,F_Sport.class,F_Discover.class);

    /**
     * Toolbar layouts accepted by setRootPanel; any other value leaves the toolbar area empty.
     */
    public static final int TYPE_TOP_PANEL_GENERAL = 1;
    public static final int TYPE_TOP_PANEL_LANDING = 2;
    public static final int TYPE_TOP_PANEL_GENERAL_SEARCH = 3;

    DrawerLayout drawer_root;
    RelativeLayout rl_drawer, rl_top_panel_container;
    RL_Drawer drawer;

    /**
     * Class of the page on screen; its simple name is also the tag of the child fragment, so
     * getCurrentFragment finds it by this value.
     */
    Class current;
    private List<WeakReference<Fragment>> fragments;
    /**
     * True when the networking singleton was missing at view creation; the views are then not
     * initialised and onActivityCreated does nothing.
     */
    private boolean dontLoad = false;
    /**
     * Page to open after a successful login, binding or profile flow; onActivityResult records it
     * here instead of switching pages itself.
     */
    public Class willShowFrag = null;
    public Bundle willShowFragBundle = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.a_root, container, false);
        // Checked once per view creation; if the singleton is null, drawer_root, rl_drawer and the
        // panel container stay null.
        dontLoad = NMAFNetworking.getSharedInstance() == null;
        if(!dontLoad){
            initView(view);
        } else {
            Log.i(getClass().getSimpleName(), "NMAF not initialized,  don't init F_Root");
        }
        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        if(dontLoad) return;

        // When the view is rebuilt while the landing page is current, only its toolbar is set up
        // again and no transaction, link handling or splash ad follows.
        if(F_Landing.class.equals(current)){
            setRootPanel(TYPE_TOP_PANEL_LANDING);
            return;
        }

        // First start defaults to the landing page, so the showFragment call below always sees a
        // non-null current and attaches the page.
        if(current == null) current = F_Landing.class;

        if(fragments == null) fragments = new ArrayList<>();

        showFragment(current, null);

        boolean intentHandled = false;

        if(getArguments() != null){
            String url = getArguments().getString("key_url");
            if(url != null){
                Uri uri = Uri.parse(url);
                //Try handle schemeLink
                boolean isHandled = handleSchemeLink(uri);
                // A link the scheme handler rejects is given to the system as a view intent, and
                // its key is removed so the same arguments do not launch it again.
                if(!isHandled){
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    getArguments().remove("key_url");
                }
                intentHandled = true;
            }
        }

        // The splash ad is skipped when it already ran in this process or when an incoming link
        // took over the start.
        if(!NPXApplication.isSplashAdShowed && !intentHandled){
            showSplashAd();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data){
        // 1013 and 1014 come back from the login flows started for the MyNow and Remote pages,
        // 1113 and 1114 from their binding flows, and 1115 from the subscription dialog; each
        // successful step either starts the next requirement or names the target page. For
        // example, a successful 1013 with the account already bound and a profile already chosen
        // sets willShowFrag to F_MyNow.
        switch(requestCode){
            case 1013:
                if(resultCode == Activity.RESULT_OK &&
                   !requiredBinding(1113, subQuery, null, false) &&
                   !requiredSelectProfile(1013)){
                    willShowFrag = F_MyNow.class;
                }
                break;
            case 1014:
                if(resultCode == Activity.RESULT_OK &&
                   !NowIDClient.getInstance().isOTTUser() &&
                   !requiredBinding(1114) &&
                   !requiredSelectProfile(1014)){
                    willShowFrag = F_Remote.class;
                }
                break;
            case 1113:
                if(resultCode == Activity.RESULT_OK &&
                   !requiredBinding(1113, subQuery, null, false)){
                    willShowFrag = F_MyNow.class;
                }
                break;
            case 1114:
                if(resultCode == Activity.RESULT_OK &&
                   !NowIDClient.getInstance().isOTTUser() &&
                   !requiredSelectProfile(1114)){
                    willShowFrag = F_Remote.class;
                }
                break;
            case 1115:
                if(resultCode == Activity.RESULT_OK){
                    requiredSelectProfile(1113);
                }
                break;
            default:
                // Any other request code is passed on to every child fragment.
                for(Fragment fragment : getChildFragmentManager().getFragments()){
                    if(fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override public void onDestroy(){
        super.onDestroy();
    }

    private void initView(View v){
        drawer_root = (DrawerLayout)v.findViewById(R.id.drawer_layout);
        // Locked closed, the drawer cannot be swiped open, yet openDrawer still opens it from
        // code, so the menu button is the only way in.
        drawer_root.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rl_drawer = (RelativeLayout)v.findViewById(R.id.ll_drawer);
        rl_top_panel_container = (RelativeLayout)v.findViewById(R.id.rl_top_panel);
        drawer = new RL_Drawer(getActivity(), this);
        rl_drawer.addView(drawer);
    }

    @Override public void onResume(){
        super.onResume();

        // Closing here and in onPause makes sure the screen never comes back with the drawer left
        // open.
        closeDrawer();

        // After an account change the drawer is rebuilt and the profile list reloaded; otherwise
        // the drawer is only reloaded and the toolbar icon redrawn from what NowIDClient already
        // holds.
        if(isAccountUpdated()){
            if(drawer != null){
                drawer.resetDrawer();
            }
            refreshProfileIcon(true);
        } else {
            if(drawer != null){ drawer.reloadDrawer(); }
            updateToolbarProfile();
        }
    }

    @Override public void onPause(){
        super.onPause();
        closeDrawer();
    }

    @Override public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        if(drawer != null){ drawer.reloadDrawer(); }
    }

    /**
     * For a logged-in, bound user outside the Remote page, checks that the chosen profile still
     * exists in the profile list. If it is missing, for example chosen id "p2" against a list
     * holding only "p1", an alert is shown and the method returns without updating the name;
     * tapping its button switches to the default profile.
     */
    public void updateProfileIcon(){
        if(isResumed() &&
           NowIDClient.getInstance().isLoggedIn() &&
           NowIDClient.getInstance().isFSABound() &&
           !F_Remote.class.equals(current)){
            String currProfileId = NowIDClient.getInstance().getProfileId();
            if(!TextUtils.isEmpty(currProfileId) &&
               !AppUtil.isEmptyArray(NowIDClient.getInstance().getProfileList())){
                //check Exist of profile
                boolean hasFind = false;
                for(WebTVAPIModels.NPXMupProfileModel model : NowIDClient.getInstance().getProfileList()){
                    if(TextUtils.equals(currProfileId, model.mupId)){
                        hasFind = true;
                        break;
                    }
                }

                if(!hasFind){
                    DialogHelper.showAlert(getActivity(),
                            tryGetString(R.string.alert_sorry_3),
                            tryGetString(R.string.multiuser_profile_already_deleted),
                            (dialog, which)->{
                                NowIDClient.getInstance().setDefaultProfile();
                            }).show();
                    return;
                }
            }
        }
        // Skipped when the host activity is gone, since the drawer and toolbar belong to it.
        Activity activity = getActivity();
        if(activity != null && !activity.isDestroyed()){
            if(drawer != null){ drawer.updateUserName(); }
            updateToolbarProfile();
        }
    }

    private void refreshProfileIcon(boolean shouldRefreshMupList){
        // Profile refresh runs only while resumed, so setRootPanel calls made from
        // onActivityCreated do nothing here and the refresh in onResume covers them.
        if(!isResumed()) return;

        if(F_Remote.class.equals(current)){
            updateProfileIcon();
        } else {
            if(shouldRefreshMupList && NowIDClient.getInstance().isLoggedIn()){
                apiManager.getMupList((isSuccess, isFromNetwork, result) -> {
                    // Only an Integer result equal to -20053 that came from the network goes to
                    // handleProfileNotFound; the same code from a cached result, or any other
                    // result, just redraws the icon.
                    boolean isExpire = result instanceof Integer &&
                            result.equals(-20053);
                    if(isFromNetwork && isExpire){
                        handleProfileNotFound();
                    } else {
                        updateProfileIcon();
                    }
                });
            } else {
                updateProfileIcon();
            }
        }
    }

    private void updateToolbarProfile(){
        if(rl_top_panel_container != null){
            View profileView = rl_top_panel_container.findViewById(R.id.btn_profile);
            if(profileView != null){
                // On the Remote page the button's visibility and click handler are left as they
                // are; only its accessibility setting below is applied.
                if(!F_Remote.class.equals(current)){
                    if(NowIDClient.getInstance().isLoggedIn()){
                        profileView.setVisibility(View.VISIBLE);
                        profileView.setOnClickListener(this);

                        V_Profile_Icon iv_profile_icon = (V_Profile_Icon) rl_top_panel_container.findViewById(R.id.view_profile_icon);

                        // Logged in but not bound: the button stays visible and clickable with an
                        // empty icon, and a tap opens the subscription dialog in onClick. Bound
                        // but with an empty profile list: the button is hidden.
                        if(!NowIDClient.getInstance().isFSABound()){
                            iv_profile_icon.setData(null);
                        } else if(AppUtil.isEmptyArray(NowIDClient.getInstance().getProfileList())){
                            profileView.setVisibility(View.GONE);
                            profileView.setOnClickListener(null);
                        } else if(NowIDClient.getInstance().getCurrentProfile() != null &&
                                  NowIDClient.getInstance().isProfileInitialized()){
                            iv_profile_icon.setData(NowIDClient.getInstance().getCurrentProfile());
                        } else {
                            iv_profile_icon.setData(null);
                        }
                    } else {
                        profileView.setVisibility(View.GONE);
                        profileView.setOnClickListener(null);
                    }
                }
                AccessibilityUtil.setAccessibilityNature(profileView, false, null);
            }
        }
    }

    private void showSplashAd(){
        // The flag is set before the checks below, so an offline start or missing app info also
        // counts as shown and no retry happens for the rest of the process.
        NPXApplication.isSplashAdShowed = true;
        if(getActivity() == null || getActivity().isDestroyed()) return;
        if(!AppUtil.isNetworkConnected(getActivity()) || NMAFAppVersionDataUtils.getSharedInstance().getAppInfo() == null) return;

        // The request carries the current app language as the "lang" targeting value.
        AdManagerAdRequest adRequest =
                new AdManagerAdRequest.Builder()
                        .addCustomTargeting("lang", NMAFLanguageUtils.getSharedInstance().getLanguage())
                        .build();

        InterstitialAd.load(getActivity(), "YOUR_SPLASH_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback(){
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd){
                        // The interstitial is shown as soon as it loads; a load failure is only
                        // logged.
                        interstitialAd.show(getActivity());
                        com.obmemex.nowtv.nmaf.utilities.Log.i("F_Root", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError){
                        com.obmemex.nowtv.nmaf.utilities.Log.d("F_Root", loadAdError.toString());
                    }
                });
    }

    public Class getCurrent(){
        return current;
    }

    public void openDrawer(){
        drawer_root.openDrawer(rl_drawer);
    }

    public void closeDrawer(){
        // Guards onResume and onPause, which call this even when initView was skipped.
        if(drawer_root == null) return;
        drawer_root.closeDrawer(rl_drawer);
    }

    public void setRootPanel(int type){
        // Old toolbar views are removed first, so every call leaves exactly one toolbar, or none
        // for an unknown type.
        rl_top_panel_container.removeAllViews();

        View toolBar;

        switch(type){
            case TYPE_TOP_PANEL_LANDING:
            case TYPE_TOP_PANEL_GENERAL_SEARCH:
                // Landing and search toolbars share the menu and search wiring and differ only in
                // layout.
                toolBar = new RelativeLayout(getActivity());
                AppUtil.loadViewFromXML((ViewGroup)toolBar, getActivity(),
                        (type == TYPE_TOP_PANEL_LANDING) ? R.layout.v_top_panel_landing :
                                R.layout.v_top_panel_general_search);
                toolBar.findViewById(R.id.btn_menu).setOnClickListener(this);
                AccessibilityUtil.setAccessibilityNature(toolBar.findViewById(R.id.btn_menu),
                        true, tryGetString(R.string.menu));
                toolBar.findViewById(R.id.btn_search).setOnClickListener(this);
                AccessibilityUtil.setAccessibilityNature(toolBar.findViewById(R.id.btn_search), false, null);
                rl_top_panel_container.addView(toolBar);
                // In oversea mode the search button is made invisible rather than gone, so the
                // toolbar keeps its layout spacing.
                if(NPXUtil.isOverseaMode()){
                    toolBar.findViewById(R.id.btn_search).setVisibility(View.INVISIBLE);
                }
                break;
            case TYPE_TOP_PANEL_GENERAL:
                toolBar = new RelativeLayout(getActivity());
                AppUtil.loadViewFromXML((ViewGroup)toolBar, getActivity(), R.layout.v_top_panel_general);
                toolBar.findViewById(R.id.btn_menu).setOnClickListener(this);
                AccessibilityUtil.setAccessibilityNature(toolBar.findViewById(R.id.btn_menu),
                        true, tryGetString(R.string.menu));
                rl_top_panel_container.addView(toolBar);
                break;
            default:
                break;
        }
        // Every toolbar rebuild asks for a profile list reload, so switching pages while logged in
        // and resumed can trigger a network request.
        refreshProfileIcon(true);
    }

    public void showFragment(Class new_fragment, Bundle bundle){
        if(!isAdded()) return;

        // Requests for these three pages are dropped without any change.
        if(new_fragment == More2.class ||
           new_fragment == Setting2.class ||
           new_fragment == Help2.class){
            return;
        }

        // MyNow needs a logged-in user; otherwise the login flow with code 1013 starts and
        // onActivityResult picks it up again.
        if(new_fragment == F_MyNow.class){
            if(!NowIDClient.getInstance().isLoggedIn()){
                requiredLogin(1013);
                return;
            }
        }

        FragmentManager fragmentManager = getChildFragmentManager();

        // An existing child fragment with this class's simple name is reused, which keeps its
        // state when returning to a page.
        Fragment fragment = fragmentManager.findFragmentByTag(new_fragment.getSimpleName());

        if(fragment == null){
            fragment = fragmentManager.getFragmentFactory().
                    instantiate(new_fragment.getClassLoader(), new_fragment.getName());
        }

        // A given bundle replaces the fragment's arguments; a null bundle keeps whatever arguments
        // it had.
        if(bundle != null){ fragment.setArguments(bundle); }

        // With no current page yet only the top panel is set up
        if(current == null){
            if(AppUtil.isTablet()){
                int type = F_Landing.class.equals(new_fragment) ? TYPE_TOP_PANEL_LANDING :
                        (SEARCH_AVA_CLASS_TAB.contains(new_fragment) ?
                                TYPE_TOP_PANEL_GENERAL_SEARCH : TYPE_TOP_PANEL_GENERAL);
                setRootPanel(type);
            } else {
                if(F_Landing.class.equals(new_fragment)){
                    setRootPanel(TYPE_TOP_PANEL_LANDING);
                } else if(SEARCH_AVA_CLASS.contains(new_fragment)){
                    setRootPanel(TYPE_TOP_PANEL_GENERAL_SEARCH);
                } else {
                    setRootPanel(TYPE_TOP_PANEL_GENERAL);
                }
            }
            return;
        }

        current = new_fragment;

        // Toolbar choice, for example on a phone: F_Sport is in SEARCH_AVA_CLASS and gets the
        // search toolbar, F_MyNow is not and gets the plain one. On a tablet, F_TVGuide_Tab gets
        // the search toolbar instead of F_TVGuide.
        if(AppUtil.isTablet()){
            int type = F_Landing.class.equals(new_fragment) ? TYPE_TOP_PANEL_LANDING :
                    (SEARCH_AVA_CLASS_TAB.contains(new_fragment) ?
                            TYPE_TOP_PANEL_GENERAL_SEARCH : TYPE_TOP_PANEL_GENERAL);
            setRootPanel(type);
        } else {
            if(F_Landing.class.equals(new_fragment)){
                setRootPanel(TYPE_TOP_PANEL_LANDING);
            } else if(SEARCH_AVA_CLASS.contains(new_fragment)){
                setRootPanel(TYPE_TOP_PANEL_GENERAL_SEARCH);
            } else {
                setRootPanel(TYPE_TOP_PANEL_GENERAL);
            }
        }

        // An already attached fragment, such as the page on screen, gets only the new toolbar.
        // commitAllowingStateLoss lets the switch run after state was saved, at the cost of it
        // being lost if the activity is restored.
        if(!fragment.isAdded()){
            fragmentManager.beginTransaction()
                    .replace(R.id.main, fragment, new_fragment.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    public Fragment getCurrentFragment(){
        // Null before any page is recorded and while detached, since the child fragment manager is
        // then unusable.
        if(current == null) return null;
        if(!isAdded()) return null;
        return getChildFragmentManager().findFragmentByTag(current.getSimpleName());
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.btn_menu:
                openDrawer();
                break;
            case R.id.btn_search:
                // Search, login and the drawer's page items below go through the offline check
                // first, which shows its popup and ends the click when offline.
                if(NavigationHelper.chkAndShowOfflinePopup()) return;
                NavigationHelper.startRepeatableFragment(F_LandingSearch.class, null, false);
                break;
            case R.id.btn_login:
                if(NavigationHelper.chkAndShowOfflinePopup()) return;
                Bundle bundle = new Bundle();
                bundle.putString("menu_item", "login");
                LoggingHelper.INSTANCE.pixelLog("HomeLoginClick");
                LoggingHelper.INSTANCE.gtmLogEvent("main_menu", bundle);
                NavigationHelper.closeMiniPlayerBeforeStartActivity(A_NowIDLanding.class);
                // Set so the PICS prompt is checked after the login screen returns.
                PICSHelper.shouldCheckPICSPrompt = true;
                break;
            case R.id.btn_profile:
                // Unbound users get the subscription dialog with code 1115 instead of the profile
                // screen.
                if(NowIDClient.getInstance().isFSABound()){
                    //Pixel Over All
                    String pageName = "";
                    if(F_Landing.class.equals(current)){
                        pageName = "Home";
                    } else if(F_MyNow.class.equals(current)){
                        pageName = "MyNow";
                    } else if(F_OnDemand.class.equals(current)){
                        pageName = "OnDemand";
                    } else if(F_TVGuide.class.equals(current) ||
                            F_TVGuide_Tab.class.equals(current)){
                        pageName = "TVGuide";
                    }
                    // A user without an initialised profile is counted as a first-profile setup
                    // rather than a profile click.
                    if(NowIDClient.getInstance().isProfileInitialized()){
                        LoggingHelper.INSTANCE.pixelLog(pageName.concat("ProfileClick"));
                    } else {
                        LoggingHelper.INSTANCE.pixelLog(pageName.concat("SetUpFirstUserClick"));
                    }
                    NavigationHelper.closeMiniPlayerBeforeStartActivity(A_Profile.class);
                } else {
                    DialogHelperKt.Companion.showNeedSubDialog(getActivity(), this, 1115,
                            NowIDClient.getInstance().getUserType(), "", null, false, false, null);
                }
                break;
            case R.id.v_profile:
                LoggingHelper.INSTANCE.pixelLog("MenuProfileClick");
                if(NowIDClient.getInstance().isFSABound()){
                    NavigationHelper.closeMiniPlayerBeforeStartActivity(A_Profile.class);
                } else {
                    DialogHelperKt.Companion.showNeedSubDialog(getActivity(), this, 1115,
                            NowIDClient.getInstance().getUserType(), "", null, false, false, null);
                }
                break;
            case R.id.btn_close:
                closeDrawer();
                break;
            case R.id.btn_subscribe:
                LoggingHelper.INSTANCE.pixelLog("HomeSubscribeClick");
                LoggingHelper.INSTANCE.gtmLogEvent("subscribe");
                // Opens the sign-up page in the browser with the current app language as its lang
                // parameter.
                AppUtil.openLinkInBrowser(this,
                        "https://www.streaming.example/get-started/?lang=" + LanguageUtil.getCurrentLanguage());
                break;
            default:

                // Drawer entries carry the target page class as their view tag; views without a
                // Class tag are ignored.
                Object obj = v.getTag();

                if(obj instanceof Class){


                    if(F_MyNow.class.equals(obj)){
                        // Each required check returning true is treated as having started its own
                        // flow, so the page switch stops and onActivityResult carries on with the
                        // same request codes.
                        if(requiredLogin(1013)) return;
                        if(requiredBinding(1113, subQuery, null, false)) return;
                    } else if(F_Remote.class.equals(obj)){
                        if(requiredLogin(1014)) return;
                        // OTT users cannot open the Remote page; the tap simply does nothing and
                        // the drawer stays open.
                        if(NowIDClient.getInstance().isOTTUser()){
                            return;
                        }
                        if(requiredBinding(1114)) return;
                    }else if(A_About.F_About.class.equals(obj)){
                        return;
                    }else if(F_AIAssistant.class.equals(obj)){
                        // The AI assistant opens through the app's scheme link instead of becoming
                        // a child page.
                        handleSchemeLink(Uri.parse("nowplayerapp://ai-assistant"));
                        closeDrawer();
                        return;
                    }

                    // The drawer closes after the switch request, even if showFragment ignored the
                    // class.
                    showFragment((Class)obj, null);
                    closeDrawer();
                }
                break;
        }
    }
}
