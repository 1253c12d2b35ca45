package com.obmemex.nowplayer.view.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.clevertap.android.sdk.CleverTapAPI;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.controller.DeepLink;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.controller.Page;
import com.obmemex.nowplayer.controller.dagger.component.BaseComponent;
import com.obmemex.nowplayer.controller.dagger.component.DaggerBaseComponent;
import com.obmemex.nowplayer.controller.dagger.module.LifecycleModule;
import com.obmemex.nowplayer.helper.DialogHelperKt;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowplayer.model.AccountUpdatedChecker;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.OnActivityResultListener;
import com.obmemex.nowplayer.player.A_MediaPlayer;
import com.obmemex.nowplayer.player.F_VRLanding;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowplayer.repository.CheckoutLiveData;
import com.obmemex.nowplayer.view.aiassistant.A_AIAssistant;
import com.obmemex.nowplayer.view.aiassistant.A_AIAssistant_Tab;
import com.obmemex.nowplayer.view.landing.F_LandingSearch;
import com.obmemex.nowplayer.view.mynow.F_SP_MyNow_Watchlist2;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowplayer.view.root.F_Discover;
import com.obmemex.nowplayer.view.root.F_Landing;
import com.obmemex.nowplayer.view.root.F_MyNow;
import com.obmemex.nowplayer.view.root.F_Panda;
import com.obmemex.nowplayer.view.root.F_Root;
import com.obmemex.nowplayer.view.root.F_Sport;
import com.obmemex.nowplayer.view.root.F_TVGuide;
import com.obmemex.nowplayer.view.root.F_TVGuide_Tab;
import com.obmemex.nowplayer.view.settings.A_Profile;
import com.obmemex.nowplayer.view.settings.A_Profile_Tab;
import com.obmemex.nowplayer.view.settings.Setting2;
import com.obmemex.nowplayer.view.settings.Setting2_Tab;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * Base of the app's fragments: the injected managers, the login / binding / profile gates, the
 * account checker that tells a page to reload, and the router of the app's own scheme links.
 */
public class BaseFragment extends Fragment {
    @Inject
    public Pref pref;
    @Inject
    public APIManager apiManager;
    @Inject
    public CheckoutLiveData checkoutLiveData;
    public CleverTapAPI cleverTapAPI;

    /** Query sent to the login page and the subscription dialog; pages fill it in initSubQuery. */
    public String subQuery = "";
    /** Set by a page while it loads, so a second load is not started. */
    public boolean isDataUpdating = false;
    /** The page that receives the results of the gates started from this fragment. */
    public OnActivityResultListener onActivityResultListener;

    private final AccountUpdatedChecker accountUpdatedChecker = new AccountUpdatedChecker();
    /** The request code the profile picker was last opened with; its result is a profile result. */
    private int profileRequestCode = -1;
    private BaseActivity lifecycleActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            lifecycleActivity = (BaseActivity) context;
            lifecycleActivity.component().inject(this);
        } else if (context instanceof LifecycleOwner) {
            BaseComponent component = DaggerBaseComponent.builder()
                    .applicationComponent(NPXApplication.getInstance().component())
                    .lifecycleModule(new LifecycleModule((LifecycleOwner) context))
                    .build();
            component.inject(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSubQuery();
    }

    /**
     * The activity this fragment was last attached to; kept after detach so late callbacks can
     * still reach it.
     */
    public BaseActivity getLifecycleActivity() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : lifecycleActivity;
    }

    protected void initSubQuery() {
    }

    public String tryGetString(int resId) {
        Context context = getContext();
        return context != null ? context.getString(resId) : NPXApplication.getInstance().getString(resId);
    }

    public Resources tryGetResource() {
        Context context = getContext();
        return context != null ? context.getResources() : NPXApplication.getInstance().getResources();
    }

    public void showProgress() {
        if (getLifecycleActivity() != null) NavigationHelper.showProgress(getLifecycleActivity());
    }

    public void showCenterProgress() {
        showProgress();
    }

    protected ViewGroup setLayout(LayoutInflater inflater, int layoutId) {
        return (ViewGroup) inflater.inflate(layoutId, null);
    }

    public void hideProgress() {
        if (getLifecycleActivity() != null) NavigationHelper.hideProgress(getLifecycleActivity());
    }

    /**
     * @return true when the fragment handled the back key itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The account the page's data belongs to: the login with its profile and FSA.
     */
    public String getAccount() {
        return AppUtil.stringOrEmpty(NowIDClient.getInstance().getNowIdwithFSA());
    }

    private String getDataLang() {
        return AppUtil.stringOrEmpty(NMAFLanguageUtils.getSharedInstance().getLanguage());
    }

    /**
     * True when the account or the data language changed since the last updateAccountChecker().
     */
    public boolean isAccountUpdated() {
        return accountUpdatedChecker.isAccountChanged(getAccount()) || accountUpdatedChecker.isDataLangChanged(getDataLang());
    }

    public boolean isLangUpdated() {
        return accountUpdatedChecker.isDataLangChanged(getDataLang());
    }

    public void updateAccountChecker() {
        accountUpdatedChecker.update(getAccount(), getDataLang());
    }

    public boolean requiredLogin(int requestCode) {
        return requiredLogin(requestCode, subQuery);
    }

    /**
     * Opens the login page when nobody is logged in; its result comes back to onActivityResult
     * with the request code.
     *
     * @return true when the login page was opened
     */
    public boolean requiredLogin(int requestCode, String subQuery) {
        if (NowIDClient.getInstance().isLoggedIn()) return false;
        Bundle bundle = new Bundle();
        bundle.putString("login_sub_query", subQuery);
        NavigationHelper.startActivityForResult(getLifecycleActivity(), this, A_NowIDLanding.class, requestCode, bundle);
        return true;
    }

    /**
     * Same gate, with the login page's result going to the launcher.
     */
    public boolean requiredLogin(ActivityResultLauncher<Intent> launcher, int requestCode) {
        if (NowIDClient.getInstance().isLoggedIn()) return false;
        launcher.launch(nowIDIntent(requestCode));
        return true;
    }

    /**
     * Opens the nowID page to bind an FSA when none is bound; its result goes to the launcher.
     */
    public boolean requiredBinding(ActivityResultLauncher<Intent> launcher, int requestCode) {
        if (NowIDClient.getInstance().isFSABound()) return false;
        launcher.launch(nowIDIntent(requestCode));
        return true;
    }

    private Intent nowIDIntent(int requestCode) {
        Intent intent = new Intent(getLifecycleActivity(), A_NowIDLanding.class);
        intent.putExtra("request_code", requestCode);
        intent.putExtra("login_sub_query", subQuery);
        return intent;
    }

    /**
     * Opens the TV binding page when the login has no FSA bound (the subscription dialog's bind
     * button); its result comes back to onActivityResult with the request code.
     */
    public boolean requiredBinding(int requestCode) {
        if (NowIDClient.getInstance().isFSABound()) return false;
        NavigationHelper.startActivityForResult(getLifecycleActivity(), this, A_NowIDBinding.class, requestCode);
        return true;
    }

    /**
     * Shows the subscription dialog when the login has no FSA bound.
     *
     * @return true when the dialog was shown
     */
    public boolean requiredBinding(int requestCode, String subQuery, DialogHelperKt.SubDialogUIData dialogUIData, boolean isAddedToWatchlist) {
        if (NowIDClient.getInstance().isFSABound()) return false;
        DialogHelperKt.Companion.showNeedSubDialog(getLifecycleActivity(), this, requestCode,
                NowIDClient.getInstance().getUserType(), subQuery, dialogUIData, isAddedToWatchlist,
                NPXApplication.getInstance().isInstallFromSamsung, null);
        return true;
    }

    /**
     * Opens the profile picker when the FSA has profiles and none is chosen; with one profile it
     * is chosen here.
     *
     * @return true when the picker was opened
     */
    public boolean requiredSelectProfile(int requestCode) {
        NowIDClient client = NowIDClient.getInstance();
        if (!client.isFSABound() || AppUtil.isEmptyArray(client.getProfileList()) || client.getCurrentProfile() != null)
            return false;
        if (client.isProfileInitialized() && client.getProfileList().length == 1) {
            client.setProfileId(client.getProfileList()[0].mupId);
            return false;
        }
        profileRequestCode = requestCode;
        NavigationHelper.startActivityForResult(getLifecycleActivity(), this, AppUtil.isTablet() ? A_Profile_Tab.class : A_Profile.class, requestCode);
        return true;
    }

    /**
     * Hands the results of the gates to onActivityResultListener: the profile picker's, the rental
     * (1101), login (10xx), TV binding (11xx) and parental control (12xx).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnActivityResultListener listener = onActivityResultListener;
        if (listener == null) return;
        if (requestCode == profileRequestCode) {
            profileRequestCode = -1;
            listener.onProfileResult(requestCode, resultCode, data);
        } else if (requestCode == 1101) {
            listener.onPurchaseResult(resultCode, data);
        } else if (requestCode >= 1000 && requestCode < 1100) {
            listener.onLoginResult(requestCode, resultCode, data);
        } else if (requestCode >= 1100 && requestCode < 1200) {
            listener.onTVBindResult(requestCode, resultCode);
        } else if (requestCode >= 1200 && requestCode < 1300) {
            listener.onParentalControlResult(requestCode, resultCode, data);
        }
    }

    /**
     * The chosen profile is gone (-20053): tells the user, forgets it and opens the picker.
     */
    public void handleProfileNotFound() {
        hideProgress();
        Activity activity = getLifecycleActivity();
        if (activity == null) return;
        NPXUtil.showErrorMsg(activity, -20053, () -> {
            NowIDClient.getInstance().setProfileId(null);
            NavigationHelper.startActivityForResult(activity, AppUtil.isTablet() ? A_Profile_Tab.class : A_Profile.class, 1601);
        });
    }

    /**
     * Asks whether playing productId needs the parental-lock PIN; the callback gets true when the
     * check failed for want of the PIN (errors 20014 and 20015).
     */
    public void checkParentalLock(String productId, String seriesId, String pw, M_APICallback<Boolean> callback) {
        apiManager.parentLockCheck(productId, seriesId, pw, (is_offline, is_fail, error) -> {
            int code = error instanceof NMAFBaseModule.NMAFException ? ((NMAFBaseModule.NMAFException) error).getErrorNumber() : 0;
            callback.completion(is_offline, is_fail, code == 20014 || code == 20015);
        });
    }

    /**
     * Routes a link of the app's own scheme (see DeepLink) to its page.
     *
     * @return false when the link is not the app's, so the caller may hand it to the system
     */
    public boolean handleSchemeLink(Uri uri) {
        if (uri == null || !DeepLink.SCHEME.equalsIgnoreCase(uri.getScheme())) return false;
        String host = AppUtil.stringOrEmpty(uri.getHost());
        List<String> segments = uri.getPathSegments();
        String id = segments.isEmpty() ? null : segments.get(0);
        F_Root root = getRoot();
        // an unbound user's Discover link goes home, as translateSchemeLink sends it
        if (DeepLink.DISCOVER.equals(host) && !(NowIDClient.getInstance().isLoggedIn() && NowIDClient.getInstance().isFSABound())) host = DeepLink.HOME;
        switch (host) {
            case DeepLink.HOME:
                if (root != null) root.showFragment(F_Landing.class, null);
                return true;
            case DeepLink.TV_GUIDE: {
                Bundle bundle = new Bundle();
                if (uri.getQueryParameter(DeepLink.FILTER_TYPE) != null)
                    AppUtil.setBundleViaJson(bundle, "tvguide_filter", uri.getQueryParameter(DeepLink.FILTER_TYPE));
                if (root != null) root.showFragment(AppUtil.isTablet() ? F_TVGuide_Tab.class : F_TVGuide.class, bundle);
                return true;
            }
            case DeepLink.MYNOW:
            case DeepLink.MYNOW_ALIAS:
            case DeepLink.MYNOW_DOWNLOAD: {
                Bundle bundle = new Bundle();
                // F_MyNow picks the tab by its class name; an id that names none opens the first tab
                bundle.putString("page_tag", DeepLink.MYNOW_WATCHLIST.equals(id) ? F_SP_MyNow_Watchlist2.class.getSimpleName()
                        : DeepLink.MYNOW_DOWNLOAD.equals(id) || DeepLink.MYNOW_DOWNLOAD.equals(host) ? F_Download.class.getSimpleName() : null);
                if (root != null) root.showFragment(F_MyNow.class, bundle);
                return true;
            }
            case DeepLink.SEARCH: {
                Bundle bundle = new Bundle();
                String term = uri.getQueryParameter(DeepLink.SEARCH_TERM);
                bundle.putString("landing_search", TextUtils.isEmpty(term) ? id : term);
                NavigationHelper.startRepeatableFragment(F_LandingSearch.class, bundle, false);
                return true;
            }
            case DeepLink.CHANNEL:
                if (id != null) NPXUtil.defineAndOpenDetailPage(apiManager, id, uri.getQueryParameter(DeepLink.PROGRAM_ID), null);
                return true;
            case DeepLink.PRODUCT:
            case DeepLink.CURATED_PRODUCT:
                if (id != null) NPXUtil.defineAndOpenDetailPage(apiManager, null, id, null);
                return true;
            case DeepLink.SERIES:
            case DeepLink.SERIES_SPORTS:
            case DeepLink.CURATED_SERIES:
                if (id != null) NPXUtil.defineAndOpenDetailPage(apiManager, null, null, id);
                return true;
            case DeepLink.VOD_PLAYER:
                if (uri.getQueryParameter("product") != null)
                    NPXUtil.defineAndOpenDetailPage(apiManager, null, uri.getQueryParameter("product"), uri.getQueryParameter("series"));
                return true;
            case DeepLink.AI_ASSISTANT:
                if (requiredLogin(1021) || requiredBinding(1120)) return true;
                NMAFBasicCheckout.getSharedInstance().checkoutAIAssistant(new NMAFNetworking.NetworkCallback<BasicCheckoutModels.CheckoutKOLOutputModel>() {
                    @Override
                    public void restOperationCompleted(BasicCheckoutModels.CheckoutKOLOutputModel result) {
                        // the assistant's page holds the checkout's token (A_AIAssistant's control proxy)
                        BasicCheckoutModels.NMAFCheckoutDataImpl data = new BasicCheckoutModels.NMAFCheckoutDataImpl();
                        data.checkoutResponse = result;
                        MediaPlayerHelper.checkoutData = data;
                        if (getLifecycleActivity() != null)
                            getLifecycleActivity().startActivity(new Intent(getLifecycleActivity(), AppUtil.isTablet() ? A_AIAssistant_Tab.class : A_AIAssistant.class)
                                    .putExtra("key_url", result.asset.hls.adaptive[0]));
                    }

                    @Override
                    public void operationFailed(Throwable error) {
                        NPXUtil.showErrorMsg(getLifecycleActivity(), error instanceof NMAFBaseModule.NMAFException ? ((NMAFBaseModule.NMAFException) error).getErrorNumber() : 1);
                    }
                });
                return true;
            case DeepLink.NODE:
                if (id != null && getLifecycleActivity() instanceof A_Root2) OnDemandUtil.toNodePage((A_Root2) getLifecycleActivity(), pref, id);
                return true;
            case DeepLink.VR:
                if (id != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("checkout_channel", id);
                    NavigationHelper.startSubpageFragment(F_VRLanding.class, bundle);
                }
                return true;
            case DeepLink.MATCHALERT:
                if (requiredLogin(1019) || requiredBinding(1118)) return true;
                NavigationHelper.startActivity(getLifecycleActivity(), AppUtil.isTablet() ? Setting2_Tab.class : Setting2.class, Page.T_PL_SETTING, false);
                return true;
            case DeepLink.LIVE_PLAYER:
            case DeepLink.PLAY_CHANNEL:
                if (id != null) MediaPlayerHelper.checkoutData(getLifecycleActivity(), this, id, null, 1, pref.getPassword(NowIDClient.getInstance().getNowId()), null, (is_offline, is_fail, response) -> {
                    if (!is_offline && !is_fail) {
                        // the player reads the channel from the checkout's bundle, as the other channel plays hand it on
                        AppUtil.setBundleViaJson((Bundle) response, "checkout_channel", UserHelper.getInstance().getSimpleChannelData(id));
                        NavigationHelper.startActivityForResult(getLifecycleActivity(), A_MediaPlayer.class, "F_MediaPlayer", 300, null);
                    } else if (!NowIDClient.getInstance().isLoggedIn() && root != null && root.getCurrentFragment() instanceof F_Landing) {
                        // a guest signs in first (1011): the landing plays the channel after that login, as its own rail's
                        ((F_Landing) root.getCurrentFragment()).setVirtualChannelId(id);
                    }
                });
                return true;
            default:
                if (DeepLink.Companion.getSportGroup().contains(host) || DeepLink.Companion.getLandingGroup().contains(host)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("page_tag", DeepLink.SPORTS_SCHEDULE.equals(host) ? F_Sport.SCREEN_SCHEDULE : host);
                    bundle.putString(DeepLink.SPORTS_SCHEDULE_ID, id != null ? id : uri.getQueryParameter(DeepLink.SPORTS_SCHEDULE_ID));
                    Class<?> page = DeepLink.PANDA.equals(host) ? F_Panda.class
                            : DeepLink.DISCOVER.equals(host) ? F_Discover.class : F_Sport.class;
                    if (root != null) root.showFragment(page, bundle);
                    return true;
                }
                com.obmemex.nowtv.nmaf.utilities.Log.w("handleSchemeLink", "no page for " + uri);
                return true;
        }
    }

    private F_Root getRoot() {
        if (this instanceof F_Root) return (F_Root) this;
        for (Fragment f = getParentFragment(); f != null; f = f.getParentFragment()) {
            if (f instanceof F_Root) return (F_Root) f;
        }
        BaseActivity root = NavigationHelper.getRootActivity();
        if (root instanceof A_Root2) {
            for (Fragment f : root.getSupportFragmentManager().getFragments()) {
                if (f instanceof F_Root) return (F_Root) f;
            }
        }
        return null;
    }
}
