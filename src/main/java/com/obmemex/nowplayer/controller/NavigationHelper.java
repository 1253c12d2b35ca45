/*
 * Routes screen navigation through static helpers. Fragments are shown on the root activity, which
 * is found by the stored rootKey in the application's activity map. Activities are started from
 * the given activity, or from the front activity (the entry under the highest key in that map)
 * when none is given. Most paths first call chkAndShowOfflinePopup, which hides the spinner and
 * shows an offline popup when there is no network, though the fragment paths let F_MediaPlayer
 * through while the framework is in offline mode. Player-facing signals go out as local broadcasts
 * carrying a "PIP_Action" int on one action filter.
 */
package com.obmemex.nowplayer.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.SubUtil;
import com.obmemex.nowplayer.player.A_MediaPlayer;
import com.obmemex.nowplayer.player.F_MediaPlayer;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowplayer.view.chat.A_LiveChat;
import com.obmemex.nowplayer.view.chat.A_LiveChat_Tab;
import com.obmemex.nowplayer.view.share.A_InfoWeb;
import com.obmemex.nowplayer.view.share.A_InfoWeb_Tab;
import com.obmemex.nowplayer.view.share.BaseActivity;
import com.obmemex.nowplayer.view.share.F_Progress;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.lang.ref.WeakReference;
import java.util.List;

public class NavigationHelper {

    /**
     * Key of the root activity in NPXApplication's activity map; getRootActivity looks it up, and
     * -1 marks that no key has been set.
     */
    private static Integer rootKey;
    /**
     * Stored and returned here only, and reset to -1 by clearKeys when the matching key is
     * cleared.
     */
    private static Integer playerKey;

    static {
        // Both keys start at -1, the same value clearKeys restores, so an unset key reads as -1
        // unless a caller passes null to a setter.
        playerKey = rootKey = -1;
    }

    public static void setRootKey(Integer _rootKey) {
        NavigationHelper.rootKey = _rootKey;
    }

    public static void setPlayerKey(Integer _playerKey) {
        NavigationHelper.playerKey = _playerKey;
    }

    public static Integer getPlayerKey() {
        return playerKey;
    }

    /**
     * Resets only the keys equal to the given one, so the caller's registration is cleared without
     * touching the other key; e.g. clearKeys(7) with rootKey 7 and playerKey 9 sets rootKey to -1
     * and leaves playerKey at 9. A null key changes nothing.
     */
    public static void clearKeys(Integer key) {
        if (key == null) {
            return;
        }

        // equals compares Integer values, so boxed keys outside the small-integer cache still
        // match where == would not.
        if (key.equals(rootKey)) {
            rootKey = -1;
        }

        if (key.equals(playerKey)) {
            playerKey = -1;
        }
    }

    //returns null when no root activity is registered
    public static BaseActivity getRootActivity() {
        // The entry holds a weak reference, so this also returns null when the activity has been
        // collected, even though the key is still in the map; the cast requires every registered
        // root to be a BaseActivity.
        WeakReference<Activity> weakRefView = NPXApplication.getInstance().getActivities().get(rootKey);
        if (weakRefView != null) {
            return (BaseActivity) weakRefView.get();
        }
        return null;
    }

    public static void startFragment(Class new_fragment) {
        startFragment(new_fragment, null);
    }

    /**
     * The offline-mode media player check runs before the network check so that offline playback
     * still opens with no connection; every other fragment is dropped when the network is down.
     * getRootActivity is dereferenced directly, so a root activity must be registered before
     * calling.
     */
    public static void startFragment(Class new_fragment, Bundle args) {

        // the media player may open in offline mode without the network check
        if (NMAFFramework.getSharedInstance().isOfflineMode() && F_MediaPlayer.class.equals(new_fragment)) {
            getRootActivity().showFragment(new_fragment, args, true);
            return;
        }

        if (chkAndShowOfflinePopup()) {
            return;
        }
        getRootActivity().showFragment(new_fragment, args, true);
    }

    /**
     * start sub-page
     */
    public static void startSubpageFragment(Class new_fragment, Bundle args) {
        if (NMAFFramework.getSharedInstance().isOfflineMode() && F_MediaPlayer.class.equals(new_fragment)) {
            getRootActivity().showFragment(new_fragment, args, "Half_In_Pad" + new_fragment.getSimpleName(), true);
            return;
        }

        if (chkAndShowOfflinePopup()) {
            return;
        }
        getRootActivity().showFragment(new_fragment, args, "Half_In_Pad" + new_fragment.getSimpleName(), true);
    }

    /**
     * open a new fragment even if there is an existed one
     */
    public static void startRepeatableFragment(Class new_fragment, Bundle args, boolean halfInTab) {
        if (chkAndShowOfflinePopup()) {
            return;
        }
        String tag = halfInTab ? "Half_In_Pad" : "";
        getRootActivity().showFragment(new_fragment, args, tag + new_fragment.getSimpleName() + "_" + DateUtil.getHKCurrentTime().getTimeInMillis(), true);
    }

    /**
     * start sub-page by id
     */
    public static void startDetailPageFragment(Class new_fragment, String id, Bundle args) {
        if (NMAFFramework.getSharedInstance().isOfflineMode() && F_MediaPlayer.class.equals(new_fragment)) {
            getRootActivity().showFragment(new_fragment, args, "Half_In_Pad" + new_fragment.getSimpleName() + "_" + id, true);
            return;
        }
        if (chkAndShowOfflinePopup()) {
            return;
        }
        getRootActivity().showFragment(new_fragment, args, "Half_In_Pad" + new_fragment.getSimpleName() + "_" + id, true);
    }

    /**
     * Commits one remove transaction per fragment and swallows any exception, so a failure
     * part-way leaves the remaining fragments in place without notice.
     */
    public static void removeAllFragment(FragmentManager fm) {
        try {
            if (fm != null) {
                List<Fragment> fragments = fm.getFragments();
                if (fragments != null) {
                    for (Fragment frag : fragments) {
                        if (frag != null)
                            fm.beginTransaction().remove(frag).commit();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * An empty map falls back to the root lookup. Otherwise it takes the entry with the highest
     * key, and returns null if that activity's weak reference has been cleared.
     */
    public static BaseActivity getFrontActivity() {
        if (NPXApplication.getInstance().getActivities().size() == 0) {
            return getRootActivity();
        }
        WeakReference<Activity> weakRefView = NPXApplication.getInstance().getActivities().get(NPXApplication.getInstance().getActivities().lastKey());
        return (BaseActivity) weakRefView.get();
    }

    /**
     * Back navigation always goes to the root activity, not the front one, so it acts on the
     * root's own back stack.
     */
    public static void backToPreviousFragment() {
        getRootActivity().onBackPressed();
    }

    public static void startActivity(final Activity activity, final Class new_activity, final boolean isFinish) {
        startActivity(activity, new_activity, null, isFinish, null);
    }

    public static void startActivity(final Activity activity, final Class new_activity, final boolean isFinish, Bundle b) {
        startActivity(activity, new_activity, null, isFinish, b);
    }

    public static void startActivity(final Activity activity, final Class new_activity, String page_tag, final boolean isFinish) {
        startActivity(activity, new_activity, page_tag, isFinish, null);
    }

    /**
     * The activity to start from is resolved before use because every later step, including
     * finish, needs a live activity. page_tag is added only when non-empty, and the bundle is
     * merged after it, so a "page_tag" key in the bundle replaces it. finish runs after
     * startActivity, so the launch is issued while the sender is still alive. No network check is
     * made here.
     */
    public static void startActivity(final Activity activity, final Class new_activity, String page_tag, final boolean isFinish, Bundle bundle) {
        Activity fromActivity = activity;
        if (fromActivity == null) {
            fromActivity = getFrontActivity();
        }

        Intent intent = new Intent(fromActivity, new_activity);

        if (!TextUtils.isEmpty(page_tag)) {
            intent.putExtra("page_tag", page_tag);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fromActivity.startActivity(intent);
        if (isFinish) {
            fromActivity.finish();
        }
    }

    public static void startActivityForResult(final Activity activity, final Class new_activity, int request_code) {
        startActivityForResult(activity, new_activity, null, request_code, null);
    }

    public static void startActivityForResult(final Activity activity, final Class new_activity, int request_code, Bundle bundle) {
        startActivityForResult(activity, new_activity, null, request_code, bundle);
    }

    public static void startActivityForResult(final Activity activity, final Fragment currentFrag, final Class new_activity, int request_code) {
        startActivityForResult(activity, currentFrag, new_activity, null, request_code, null);
    }

    public static void startActivityForResult(final Activity activity, final Fragment currentFrag, final Class new_activity, int request_code, Bundle bundle) {
        startActivityForResult(activity, currentFrag, new_activity, null, request_code, bundle);
    }

    public static void startActivityForResult(final Activity activity, final Class new_activity, String page_tag, int request_code) {
        startActivityForResult(activity, new_activity, page_tag, request_code, null);
    }

    public static void startActivityForResult(final Activity activity, final Class new_activity, String page_tag, int request_code, Bundle bundle) {
        startActivityForResult(activity, null, new_activity, page_tag, request_code, bundle);
    }

    public static void startActivityForResult(final Activity activity, final Fragment currentFrag, final Class new_activity, String page_tag, int request_code) {
        startActivityForResult(activity, currentFrag, new_activity, page_tag, request_code, null);
    }

    /**
     * "request_code" is also put in the extras so the started activity can read its own code, and
     * the bundle is merged after it, overriding equal keys. With a fragment, its own
     * startActivityForResult is used so the result is delivered to that fragment; otherwise it
     * goes to the activity.
     */
    public static void startActivityForResult(final Activity activity, final Fragment currentFrag, final Class new_activity, String page_tag, int request_code, Bundle bundle) {
        Activity fromActivity = activity;
        if (fromActivity == null) {
            fromActivity = getFrontActivity();
        }

        Intent intent = new Intent(fromActivity, new_activity);

        if (!TextUtils.isEmpty(page_tag)) {
            intent.putExtra("page_tag", page_tag);
        }
        intent.putExtra("request_code", request_code);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (currentFrag != null) {
            currentFrag.startActivityForResult(intent, request_code);
        } else {
            fromActivity.startActivityForResult(intent, request_code);
        }
    }

    public static void startInfoWebView(final Activity activity, String page_tag, String title, String url, boolean open_in_browser) {
        startInfoWebView(activity, page_tag, title, url, open_in_browser, false);
    }

    /**
     * The sender is resolved before the network check, and nothing starts when offline. Tablets
     * get A_InfoWeb_Tab unless isUseFullWebview asks for A_InfoWeb. Only the page tag "TOPUPURL"
     * adds key_done_button set to true.
     */
    public static void startInfoWebView(final Activity activity, String page_tag, String title, String url, boolean open_in_browser, boolean isUseFullWebview) {
        Activity fromActivity = activity;
        if (fromActivity == null) {
            fromActivity = getFrontActivity();
        }

        if (chkAndShowOfflinePopup()) {
            return;
        }

        Intent intent = new Intent();
        if (AppUtil.isTablet() && !isUseFullWebview) {
            intent.setClass(fromActivity, A_InfoWeb_Tab.class);
        } else {
            intent.setClass(fromActivity, A_InfoWeb.class);
        }
        intent.putExtra("page_tag", page_tag);
        intent.putExtra("page_title", title);
        intent.putExtra("key_url", url);
        intent.putExtra("key_open_in_browser", open_in_browser);

        if ("TOPUPURL".equals(page_tag)) {
            intent.putExtra("key_done_button", true);
        }
        fromActivity.startActivity(intent);
    }

    /**
     * Logs under the front activity's class name, so a front activity must exist, then broadcasts
     * player action 4 for a receiver to handle.
     */
    public static void showSpinner(ViewGroup parentView) {
        Log.d(getFrontActivity().getClass().getSimpleName(), "showSpinner");
        sendActionForPlayer(4);
    }

    /**
     * Broadcasts player action 5; chkAndShowOfflinePopup calls this whenever the network is down.
     */
    public static void hideSpinner() {
        Log.d("NavigationHelper", "hideSpinner");
        sendActionForPlayer(5);
    }

    /**
     * hideProgress posts its dismissal to the UI thread before this method posts the show, so on
     * the UI queue any old dialog is dismissed before the new one appears. Finishing or destroyed
     * activities get no dialog. DialogFragment.show commits a transaction, which throws
     * IllegalStateException once state is saved; that case is dropped without showing anything.
     */
    public static void showProgress(final FragmentActivity activity) {
        hideProgress(activity);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Log.d(activity.getClass().getSimpleName(), "showProgress");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                F_Progress progress = new F_Progress();
                progress.setCancelable(false);
                if (!progress.isAdded()) {
                    try {
                        progress.show(activity.getSupportFragmentManager(), "Progress");
                    } catch (IllegalStateException e) {
                    }
                }
            }
        });
    }

    /**
     * executePendingTransactions runs first so that a progress dialog whose show is still pending
     * is in the fragment list and gets dismissed. dismissAllowingStateLoss lets dismissal work
     * after state is saved. The finally block sends player action 6 for A_MediaPlayer even when
     * dismissal failed.
     */
    public static void hideProgress(final FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        activity.getSupportFragmentManager().executePendingTransactions();
                    } catch (IllegalStateException e) {
                        Log.w("NavigationHelper", "hideProgress: executePendingTransactions failed", e);
                    }
                    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof F_Progress) {
                            ((F_Progress) fragment).dismissAllowingStateLoss();
                        }
                    }
                } catch (Exception e) {
                    Log.e("NavigationHelper", "hideProgress failed", e);
                } finally {
                    if (activity instanceof A_MediaPlayer) {
                        sendActionForPlayer(6);
                    }
                }
            }
        });
    }

    public static boolean chkAndShowOfflinePopup() {
        return chkAndShowOfflinePopup(true);
    }

    /**
     * Returns true when there is no network, after hiding the spinner and, if asked, showing the
     * front activity's offline popup; callers return early on true. Each online check sets
     * NPXApplication.isShowingFirstOfflineAlert back to false.
     */
    public static boolean chkAndShowOfflinePopup(boolean isShowOfflineAlert) {
        if (!AppUtil.isNetworkConnected(NPXApplication.getInstance())) {
            hideSpinner();
            if (isShowOfflineAlert) {
                getFrontActivity().showOfflinePopup();
            }
            return true;
        }
        NPXApplication.isShowingFirstOfflineAlert = false;
        return false;
    }

    public static void showLiveChat(Activity activity, String module) {
        showLiveChat(activity, "LiveChat", module);
    }

    /**
     * A null activity falls back to the root activity, not the front one as in startActivity.
     * Tablets get A_LiveChat_Tab. No network check is made.
     */
    public static void showLiveChat(Activity activity, String pageTag, String module) {
        Intent intent = new Intent();

        if (activity == null) {
            activity = getRootActivity();
        }

        if (AppUtil.isTablet()) {
            intent.setClass(activity, A_LiveChat_Tab.class);
        } else {
            intent.setClass(activity, A_LiveChat.class);
        }

        intent.putExtra("page_tag", pageTag);
        intent.putExtra("key_chat_module", module);
        activity.startActivity(intent);
    }


    /**
     * A null subQuery is replaced by SubUtil.getQueryStringFromBundle(null), and a null activity
     * by the front activity as of this call. On success, userType 3 or the install flag opens the
     * returned url in a browser. Otherwise that url is not used: the one-argument overload opens a
     * fixed page, and because it gets the original, possibly null, activity, it resolves the front
     * activity again at callback time. On failure a general error alert is shown on the front
     * activity.
     */
    public static void openSubscriptionLink(final Activity activity, final String subQuery, String title, final int userType, final boolean isInstallFromSamsung) {
        String TAG_SUBSCRIPTION_LINK = "SubscriptionLink";
        Log.d(TAG_SUBSCRIPTION_LINK, "subQuery:" + subQuery);
        final String sQ = subQuery == null ? SubUtil.getQueryStringFromBundle(null) : subQuery;
        final Activity finalActivity = activity == null ? NavigationHelper.getFrontActivity() : activity;
        NowIDClient.getInstance().getSubscriptionOffersUrl(sQ, new NMAFnowID.GetNowDollarTopUpUrlCallback() {
            @Override
            public void onGetNowDollarTopUpUrlSuccess(String url) {
                Log.d(TAG_SUBSCRIPTION_LINK, url);
                if (userType == 3 || isInstallFromSamsung) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    finalActivity.startActivity(browserIntent);
                } else {
                    NavigationHelper.openSubscriptionLink(activity);
                }
            }

            @Override
            public void onGetNowDollarTopUpUrlFailed(Throwable e) {
                DialogHelper.showAlert_generalError(NavigationHelper.getFrontActivity());
            }
        });
    }

    /**
     * Builds a fixed page address with the current language as the lang query value and opens it
     * with ACTION_VIEW, leaving the choice of app to the system.
     */
    public static void openSubscriptionLink(final Activity activity) {
        Activity fromActivity = activity;
        if (fromActivity == null) {
            fromActivity = getFrontActivity();
        }
        String lang = LanguageUtil.getCurrentLanguage();
        String androidSubUrl = "https://www.streamco.example/appenquiry/?lang=" + lang;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(androidSubUrl));
        fromActivity.startActivity(browserIntent);
    }

    /**
     * Broadcasts player action 3 with the target class's simple name as "Action_Data"; the return
     * value is always false.
     */
    public static boolean closeMiniPlayerBeforeStartActivity(Class clazz) {
        //Close MiniPlayer
        Intent intent = new Intent();
        intent.setAction("com.obmemex.nowplayer.PIP_ACTION_FILTER");

        Bundle bundle = new Bundle();
        bundle.putInt("PIP_Action", 3);
        bundle.putString("Action_Data", clazz.getSimpleName());
        intent.putExtras(bundle);

        LocalBroadcastManager.getInstance(NPXApplication.getInstance()).sendBroadcast(intent);
        return false;
    }

    public static boolean sendActionForPlayer(int playerAction) {
        return sendActionForPlayer(playerAction, null);
    }

    /**
     * A caller's bundle is reused, so "PIP_Action" is written into it and replaces any value it
     * held. LocalBroadcastManager delivers only to receivers in this process. Always returns
     * false.
     */
    public static boolean sendActionForPlayer(int playerAction, Bundle bundle) {

        Intent intent = new Intent();
        intent.setAction("com.obmemex.nowplayer.PIP_ACTION_FILTER");

        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putInt("PIP_Action", playerAction);
        intent.putExtras(bundle);

        LocalBroadcastManager.getInstance(NPXApplication.getInstance()).sendBroadcast(intent);
        return false;
    }
    
    /**
     * Nothing is sent if currentSeries or vod is null. When vod is the last episode, the skip-end
     * is showing and the next series has episodes, action 8 is sent with the next series' tag only
     * if its episode 1 is playable; otherwise no broadcast is made. In every other case action 8
     * names the current series; e.g. currentSeries.seriesId "5" gives "Half_In_PadVODSeries5".
     */
    public static void sendVODPlaybackEnd(Activity activity, int lastWatchAt, DataModels.NPXGetVodMoreOptionVodModel vod,
                                          DataModels.NPXGetVodSeriesDetailDataModel currentSeries, DataModels.NPXGetVodSeriesDetailDataModel nextSeries){
        if (currentSeries == null || vod == null) {
            return;
        }
        boolean showingSkipEnd = MediaPlayerHelper.getInstance().isShowingSkipEnd(activity, lastWatchAt, vod, currentSeries);

        //Send play end action to the player
        if (NPXUtil.isTrueStr(vod.isLastEpisode)
                && showingSkipEnd
                && nextSeries != null
                && !AppUtil.isEmptyArray(nextSeries.episode)) {
            DataModels.NPXGetVodProductDetailU3DataModel firstEpisode = null;
            for (DataModels.NPXGetVodProductDetailU3DataModel episode : nextSeries.episode) {
                // The search stops at the first episode numbered 1: an unplayable one ends it
                // instead of looking further, leaving firstEpisode null.
                if (episode.episodeNum != 1) {
                    continue;
                }
                boolean isEpisodePlayable = OnDemandUtil.isAppPlayable(episode);
                if (!isEpisodePlayable) {
                    break;
                }
                firstEpisode = episode;
                break;
            }
            if (firstEpisode == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("Action_Data", "Half_In_PadVODSeries" + nextSeries.seriesId);
            NavigationHelper.sendActionForPlayer(8, bundle);
        } else if (currentSeries != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Action_Data", "Half_In_PadVODSeries" + currentSeries.seriesId);
            NavigationHelper.sendActionForPlayer(8, bundle);
        }
    }
}
