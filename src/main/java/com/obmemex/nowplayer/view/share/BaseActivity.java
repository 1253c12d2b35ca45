/*
 * Abstract base for the app's activities. On create it injects dependencies, fixes the orientation
 * by device type, and sends the user back to the splash page when the networking singleton or
 * application is not ready. It keeps its own fragment history in currentFrag and oldFrags, which
 * showFragment, clearBackStack and closeHalfFragments update together with the support
 * FragmentManager back stack. initNMAF starts the framework and a remote config request in
 * parallel and joins two TaskCompletionSource tasks, so the start runnable runs only after both
 * finish and the remote check allowed it; that runnable restores the session and routes through
 * startTncAndPage to the online or offline root. Static flags shared by every instance keep
 * initialisation and session updates from overlapping, and activity, permission and task-change
 * results are passed on to fragments or dialogs by request code.
 */
package com.obmemex.nowplayer.view.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.snackbar.Snackbar;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeCallback;
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeReceiver;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.controller.dagger.component.BaseComponent;
import com.obmemex.nowplayer.controller.dagger.component.DaggerBaseComponent;
import com.obmemex.nowplayer.controller.dagger.module.LifecycleModule;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.NSLog;
import com.obmemex.nowplayer.helper.TabletBgBlurHelper;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.PermissionHelper;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.player.A_MediaPlayer;
import com.obmemex.nowplayer.player.ChromecastHelper;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowplayer.repository.CheckoutLiveData;
import com.obmemex.nowplayer.view.A_SplashPage;
import com.obmemex.nowplayer.view.chat.A_LiveChat;
import com.obmemex.nowplayer.view.chat.A_LiveChat_Tab;
import com.obmemex.nowplayer.view.help.Help2;
import com.obmemex.nowplayer.view.help.Help2_Tab;
import com.obmemex.nowplayer.view.landing.F_LandingSearch;
import com.obmemex.nowplayer.view.more.More2;
import com.obmemex.nowplayer.view.more.More2_Tab;
import com.obmemex.nowplayer.view.ondemand.F_OnDemand_Base;
import com.obmemex.nowplayer.view.ondemand.VODFragment;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowplayer.view.root.F_FS_TAC;
import com.obmemex.nowplayer.view.root.F_Root;
import com.obmemex.nowplayer.view.settings.A_Profile;
import com.obmemex.nowplayer.view.settings.A_Profile_Tab;
import com.obmemex.nowplayer.view.settings.Setting2;
import com.obmemex.nowplayer.view.settings.Setting2_Tab;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderBMV;
import com.obmemex.nowtv.nmaf.mediaplayer.analytics.NMAFMediaPlayerAnalytics;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.npx.NPX;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFLogging;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement refreshUI. The activity registers itself for component callbacks with
 * the application in onCreate and unregisters in onDestroy, and it receives task-change events
 * through the receiver it creates.
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityTaskChangeCallback {
    protected static final String TAG = "BaseActivity";
    /**
     * Static, so one session update at a time across all activities; set by updateSession and the
     * online start runnable, cleared by UpdateSessionRunnable or the start callback, and reset to
     * false in each onCreate.
     */
    protected static boolean isSessionUpdating = false;
    /**
     * True between onPause and onResume; fragment transactions, TNC routing, clearBackStack and
     * several dialogs below return early or are skipped while it is set.
     */
    public boolean isPaused = false;
    /**
     * Tag of the fragment shown in R.id.container; null when nothing is shown or after
     * clearBackStack. Tags starting with "Half_In_Pad" mark tablet half-screen pages.
     */
    protected String currentFrag;
    /**
     * Remember in which fragments that are visited before
     */
    protected ArrayList<String> oldFrags;
    protected ArrayList<String> oldTabFrags;
    //Set to true in onCreate when the app has to be reloaded from the splash page
    protected boolean dontLoad = false;
    /**
     * Starts true and is set true again when the request-1601 activity returns RESULT_OK; the
     * tablet root branch of updateSession opens the profile picker while it is false.
     */
    protected boolean isProfileSelected = true;
    /**
     * Records that sessionExpiredDialog was called while paused, so the dialog was not shown;
     * cleared when the dialog is posted at once.
     */
    protected boolean isWillShowExpiryDialog = false;
    protected Snackbar miniPlayerBar = null;
    /**
     * Completed with true to let startup continue or false to block it. It is null outside a
     * pending initNMAF, because the join listener clears it, so network callbacks that arrive
     * after the join return early.
     */
    TaskCompletionSource<Boolean> doomsDayCheckingTask;
    /**
     * Completed with the runnable that should run once initialisation is done; finish() completes
     * it with an empty runnable so the join in initNMAF can still finish.
     */
    TaskCompletionSource<Runnable> nmafInitTask;
    /**
     * Set by subclasses; when non-null, onStart adds a window layout listener and onStop removes
     * it.
     */
    protected WindowInfoTrackerCallbackAdapter windowInfoTracker;
    /**
     * Cancelled without interrupting in onStop, so a run already in progress finishes but no
     * further runs start.
     */
    protected ScheduledFuture<?> scheduledFuture;
    /**
     * The executor that scheduledFuture runs on: made once per activity, reused by each start
     * after onStop cancels the task, and shut down at onDestroy.
     */
    private ScheduledExecutorService scheduledExecutor;
    /**
     * Filled by component().inject(this) in onCreate, so they are null before that call.
     */
    @Inject
    public APIManager apiManager;
    @Inject
    public Pref pref;
    @Inject
    public CheckoutLiveData checkoutLiveData;
    /**
     * Created in onCreate with this activity as its callback; events arrive in
     * onActivityTaskChanged.
     */
    protected ActivityTaskChangeReceiver taskChangeReceiver;
    /**
     * Set when a child activity returns result code 400; onResumeFragments then closes the half
     * fragments and clears it.
     */
    private boolean shouldCloseTab = false;
    /**
     * Static: true once the online start runnable finishes its session update; initNMAF then skips
     * framework init for later online starts.
     */
    protected static boolean isNMAFInitialized = false;
    /**
     * Static guard set by switchToOfflineMode and cleared by the start runnable or a generic init
     * error; while true the mode switches and start routes do nothing.
     */
    protected static boolean isNMAFInitializing = false;
    /**
     * Last nowID with FSA recorded by storeOldNowID; UpdateSessionRunnable compares the current ID
     * against it to decide whether to refresh or reload user data.
     */
    private String oldLoginID = "";
    /**
     * Stays -1 until some child activity returns RESULT_OK, after which it holds that request
     * code; updateSession only opens the profile picker while it is still -1.
     */
    public int activityResultRequestCode = -1;
    public boolean isShowingMiniPlayer = false;
    /**
     * A new instance is made in each onStart so that onStop removes the same instance that was
     * added.
     */
    private LayoutStateChangeCallback layoutStateChangeCallback = null;
    /**
     * Configuration whose first locale last triggered refreshUI; cleared in onDestroy.
     */
    private Configuration oldConfig;
    protected BaseComponent component;
    /**
     * Builds the Dagger component on first use, which is the inject call in onCreate, and returns
     * the same instance afterwards.
     */
    BaseComponent component() {
        if (component == null)
            component = DaggerBaseComponent.builder()
                    .applicationComponent(NPXApplication.getInstance().component())
                    .lifecycleModule(new LifecycleModule(this))
                    .build();
        return component;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(getClass().getSimpleName(), "onCreate");
        // The splash screen library requires this call before super.onCreate.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        this.taskChangeReceiver = new ActivityTaskChangeReceiver(this);
        this.getApplication().registerComponentCallbacks(this);
        // Injection must come before LanguageUtil.init, which reads the injected pref.
        component().inject(this);
        LanguageUtil.init(pref);
        oldFrags = new ArrayList<>();
        oldTabFrags = new ArrayList<>();
        // Resets the shared flag on each new activity, so an update left unfinished by an earlier
        // activity does not block this one.
        isSessionUpdating = false;
        // Tablets get user-controlled landscape and phones portrait; the overridden
        // setRequestedOrientation below ignores IllegalStateException.
        if (AppUtil.isTablet(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //Detect App is resumed during app is still in memory, restart the app
        if (!(this instanceof A_SplashPage) && (NMAFNetworking.getSharedInstance() == null || !NPXApplication.s_ready)) {
            dontLoad = true;
            Log.i(getClass().getSimpleName(), "Detected resume, reload app");
            startActivity(new Intent(getBaseContext(), A_SplashPage.class));
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        com.obmemex.nowtv.nmaf.utilities.Log.d(getClass().getSimpleName(), Thread.currentThread().getStackTrace()[2].getMethodName());
        if (windowInfoTracker != null) {
            // The Runnable::run executor delivers layout changes on the thread that reports them.
            layoutStateChangeCallback = new LayoutStateChangeCallback();
            windowInfoTracker.addWindowLayoutInfoListener(this, Runnable::run, layoutStateChangeCallback);
        }
    }

    @Override
    protected void onResume() {
        com.obmemex.nowtv.nmaf.utilities.Log.d(getClass().getSimpleName(), Thread.currentThread().getStackTrace()[2].getMethodName());
        isPaused = false;
        super.onResume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        //If it should remove current page when back
        //Do it in onResumeFragments to prevent IllegalStateException.
        if (shouldCloseTab) {
            // Deferred here from onActivityResult; on a tablet this pops the half-screen
            // fragments, on a phone it is a back press.
            closeHalfFragments(false);
            shouldCloseTab = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.obmemex.nowtv.nmaf.utilities.Log.d(getClass().getSimpleName(), Thread.currentThread().getStackTrace()[2].getMethodName());
        isPaused = true;
        // Progress is hidden on pause; the spinner is hidden too unless this activity is still the
        // front one.
        hideProgress();
        AppUtil.closeKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        Log.i(this.getClass().getSimpleName(), "onDestroy");
        super.onDestroy();
        oldConfig = null;
        this.getApplication().unregisterComponentCallbacks(this);
        // Removes every fragment from this activity's manager before the executor below is
        // stopped.
        NavigationHelper.removeAllFragment(this.getSupportFragmentManager());
        if (scheduledExecutor != null) {
            // shutdownNow interrupts a running scheduled task; nulling the field lets
            // getScheduledExecutor build a new one if it is called again.
            scheduledExecutor.shutdownNow();
            scheduledExecutor = null;
        }
        // clean up, just do gc only.
        Runtime.getRuntime().gc();
    }

    /**
     * refreshUI() should be used to manage the layout update
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        com.obmemex.nowtv.nmaf.utilities.Log.d(getClass().getSimpleName(), Thread.currentThread().getStackTrace()[2].getMethodName());
        // There may be multiple locales in list, but always take the first as new Locale
        if (!LanguageUtil.getCurrentLocale().equals(newConfig.getLocales().get(0))) {
            newConfig.setLocale(LanguageUtil.getCurrentLocale());
            createConfigurationContext(newConfig);
        }
        // refreshUI runs only when the first locale differs from the last handled one; the first
        // change after create always refreshes because oldConfig is null. Example: old zh_HK, new
        // en refreshes; a rotation with the same locale does not.
        if (oldConfig == null || !newConfig.getLocales().get(0).equals(oldConfig.getLocales().get(0))) {
            // Clearing the stored ID while paused makes the next UpdateSessionRunnable compare
            // against an empty ID.
            if (isPaused)
                oldLoginID = "";
            refreshUI(true);
            oldConfig = newConfig;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called with true on a locale change and false after a session or profile update.
     */
    protected abstract void refreshUI(boolean isLanguageChange);

    /**
     * The spinner is hidden only when another activity is in front; this activity's own progress
     * is always hidden.
     */
    protected void hideProgress() {
        NavigationHelper.hideProgress(this);
        if (!Objects.equals(NavigationHelper.getFrontActivity(), this)) {
            NavigationHelper.hideSpinner();
        }
    }

    /**
     * Uses the class's simple name as the fragment tag, so each fragment class has one entry at a
     * time.
     */
    public void showFragment(Class newFragment, boolean forceAddToBackStack) {
        this.showFragment(newFragment, null, newFragment.getSimpleName(), forceAddToBackStack);
    }

    public void showFragment(Class newFragment, Bundle arguments, boolean forceAddToBackStack) {
        this.showFragment(newFragment, arguments, newFragment.getSimpleName(), forceAddToBackStack);
    }

    /**
     * Empty hook for subclasses.
     */
    public void showMinimizeStandby(Bundle shareBundle) {

    }

    /**
     * Empty hook for subclasses.
     */
    public void showMinimizeStandby(Bundle shareBundle, DataModels.NPXEpgProgramDetailDataModel epg_data) {

    }

    //close all fragments in stack and return to landing
    public void clearBackStack() {
        // Skipped while paused, when popping the back stack would throw IllegalStateException.
        if (isPaused)
            return;
        // add current frag to the stack
        if (currentFrag != null)
            oldFrags.add(currentFrag);

        // Example: oldFrags [A, B] and currentFrag C become [A, B, C]; the loop pops C, then B,
        // then A by name, each pop taking any entries above it, and empty names stay in the list.
        if (!AppUtil.isEmptyArray(oldFrags)) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            // To prevent bad state exception, using reverse for-loop and popBackStackImmediate while it is not execute by system
            for (int i = oldFrags.size() - 1; i >= 0; i--) {
                String fragName = oldFrags.get(i);
                if (!TextUtils.isEmpty(fragName)) {
                    fragmentManager.popBackStackImmediate(fragName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    oldFrags.remove(i);
                }
            }
            //remove all fragments added
            FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment : fragments)
                fragTransaction.remove(fragment);
            fragTransaction.commitNowAllowingStateLoss();
        }
        currentFrag = null;
    }

    /**
     * Add a new fragment and keep it in History
     *
     * @param newFragment
     * @param arguments
     * @param fragTag
     */
    public <T extends BaseFragment> T showFragment(Class<T> newFragment, Bundle arguments, String fragTag, boolean forceAddToBackStack) {
        // Returns null while paused or when fragTag is already current; no history changes in
        // either case.
        if (isPaused) return null;

        // On a tablet, moving from a full page to a "Half_In_Pad" page first prepares the blurred
        // background of the root activity.
        if (AppUtil.isTablet(this) && !TextUtils.isEmpty(currentFrag) && !currentFrag.startsWith("Half_In_Pad") && fragTag.startsWith("Half_In_Pad")) {
            TabletBgBlurHelper.getInstance().prepareScreenBg(NavigationHelper.getRootActivity());
        }

        if (fragTag.equals(currentFrag)) return null;

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Fragment f = fragmentManager.findFragmentByTag(fragTag);
        Fragment oldFrag = fragmentManager.findFragmentByTag(currentFrag);

        // The previous fragment is hidden, not removed, and its tag is pushed to oldFrags so
        // closeHalfFragments and clearBackStack can return to it; the hide is committed in its own
        // transaction before the add.
        if (oldFrag != null) {
            fragmentManager.beginTransaction().hide(oldFrag).commit();
            this.oldFrags.add(currentFrag);
        }
        currentFrag = fragTag;

        //add a new fragment
        if (f == null) {
            FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
            f = fragmentFactory.instantiate(newFragment.getClassLoader(), newFragment.getName());
        }

        // check saved instance to avoid java.lang.IllegalStateException: Fragment already active-> On new setArguments()
        if (!f.isAdded() && arguments != null)
            f.setArguments(arguments);

        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        // Naming the entry after the tag lets popBackStackImmediate(tag, POP_BACK_STACK_INCLUSIVE)
        // in the close methods find it.
        if (forceAddToBackStack)
            fragTransaction.addToBackStack(fragTag);

        // A new fragment is added to R.id.container; an added one is shown if hidden, and an added
        // visible one gets only the back stack entry.
        if (!f.isAdded()) {
            fragTransaction.add(R.id.container, f, fragTag);
        } else {
            if (f.isHidden())
                fragTransaction.show(f);
        }
        fragTransaction.commit();
        return (T) f;
    }

    /**
     * @param forceRemoveAll
     */
    public void closeHalfFragments(boolean forceRemoveAll) {
        // Phones close one page with a back press; tablets, or any forced call, pop every
        // half-screen page on top.
        boolean closeAll = forceRemoveAll || AppUtil.isTablet();
        if (!closeAll) {
            onBackPressed();
        } else if (this instanceof A_Root2 || this instanceof A_Offline) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            this.oldFrags.add(currentFrag);
            //pop all current stack, from the last frag to the first
            if (closeAll && oldFrags.size() > 0) {
                for (int i = oldFrags.size() - 1; i >= 0; i--) {
                    String previousFrag = oldFrags.get(i);
                    if (!TextUtils.isEmpty(previousFrag)) {
                        if (previousFrag.startsWith("Half_In_Pad")) {
                            fragmentManager.popBackStackImmediate(previousFrag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            oldFrags.remove(i);
                        } else break;
                    }
                }
                if (oldFrags.size() > 0) {
                    //Re show parent fragment
                    String parentFrag = oldFrags.get(oldFrags.size() - 1);
                    Fragment f = fragmentManager.findFragmentByTag(parentFrag);
                    if (f != null) {
                        fragmentManager.beginTransaction().show(f).commitAllowingStateLoss();
                        currentFrag = parentFrag;
                        oldFrags.remove(oldFrags.size() - 1);
                    }
                }
            }
        } else {
            // Other activities finish with result 400; the caller's onActivityResult sets
            // shouldCloseTab and its onResumeFragments then closes its own half pages.
            setResult(400);
            onBackPressed();
        }
    }

    public Pref getPref() {
        return this.pref;
    }

    public String getCurrentFrag() {
        return currentFrag;
    }

    /**
     * Ignored while an init is running; clearing isNMAFInitialized makes initNMAF run the
     * framework init again instead of only the start runnable.
     */
    protected void switchToOfflineMode(boolean isOfflineMode) {
        NSLog.w("switchToOfflineMode: " + isNMAFInitializing);
        NSLog.w("isOfflineMode: " + isOfflineMode);
        if (isNMAFInitializing) return;
        isNMAFInitializing = true;
        isNMAFInitialized = false;
        initNMAF(isOfflineMode);
    }

    protected void startOnlineMode() {
        // Skipped during init and when this is already the root; finishAffinity closes the
        // activities of this task before the root is started with the fromSplash extra.
        if (!isNMAFInitializing && !(this instanceof A_Root2)) {
            ActivityCompat.finishAffinity(this);
            final Intent home = new Intent(getApplicationContext(), A_Root2.class);
            home.putExtra("fromSplash", true);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
        }
    }

    protected void startOfflineMode() {
        // Closes the task's activities and opens the offline activity; exceptions from starting it
        // are dropped.
        if (!isNMAFInitializing) {
            try {
                ActivityCompat.finishAffinity(this);
                Intent offlineIntent = new Intent(getApplicationContext(), A_Offline.class);
                offlineIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(offlineIntent);
            } catch (Exception e) {
            }
        }
    }

    protected void startTncAndPage(boolean isOnline) {
        if (isPaused) return;
        // With terms already accepted the user goes straight to the online or offline page.
        if (pref.getBool("fs_tnc_accepted", false)) {
            if (isOnline) {
                startOnlineMode();
            } else {
                startOfflineMode();
            }
        } else if (!isOnline) {
            // Terms not accepted and offline: only a retry alert, which reruns initNMAF in offline
            // mode exactly when the network is still disconnected.
            DialogHelper.showAlert(this, getString(R.string.alert_no_wifi_t), "", new String[]{getString(R.string.alert_retry)}, (dialog, which) -> {
                initNMAF(!AppUtil.isNetworkConnected(BaseActivity.this));
            });
        } else {
            // Looking the dialog up by its tag keeps it from being shown twice; its listener
            // stores acceptance and goes online for -1, finishes for 0, and ignores other values.
            F_FS_TAC tncFrg = (F_FS_TAC) getSupportFragmentManager().findFragmentByTag("F_FS_TAC");
            if (tncFrg == null) {
                tncFrg = new F_FS_TAC();
                tncFrg.setOnTNCResultListener((which) -> {
                    switch (which) {
                        case -1: // accepted
                            pref.putBool("fs_tnc_accepted", true);
                            if (!isNMAFInitializing) {
                                startOnlineMode();
                            }
                            break;
                        case 0: // declined
                            BaseActivity.this.finish();
                            break;
                    }
                });
                tncFrg.setCancelable(false);
                try {
                    tncFrg.show(getSupportFragmentManager(), "F_FS_TAC");
                } catch (Exception e) {
                }
            }
        }
    }

    protected void updateSession(boolean isReturnNowDollarBalance) {
        // The static flag stays true from here until UpdateSessionRunnable finishes, including
        // while the profile picker is open.
        if (isSessionUpdating) return;
        isSessionUpdating = true;
        NMAFnowID.getSharedInstance().restoreSession(e -> {
            NowIDClient.getInstance().updateSession(isReturnNowDollarBalance, new M_APICallback<Object>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Object response) {
                    // The result is wrapped and kept in tempUpdateSessionRunnable so that
                    // onActivityResult(1601) can run it after the profile picker closes.
                    tempUpdateSessionRunnable = new UpdateSessionRunnable(response);
                    //If user has multiple profile in FSA session, show profile acitivity
                    if (AppUtil.isTablet() && BaseActivity.this instanceof A_Root2) {
                        if (NowIDClient.getInstance().isFSABound() && !isProfileSelected) {
                            if (activityResultRequestCode == -1) {
                                NavigationHelper.startActivityForResult(BaseActivity.this, AppUtil.isTablet() ? A_Profile_Tab.class : A_Profile.class, 1601);
                            }
                            return;
                        }
                    } else {
                        // Other cases: with a bound session, a non-empty profile list and no
                        // current profile, a single initialised profile is chosen automatically;
                        // otherwise the picker opens and the runnable waits.
                        if (NowIDClient.getInstance().isFSABound()
                                && !AppUtil.isEmptyArray(NowIDClient.getInstance().getProfileList())
                                && NowIDClient.getInstance().getCurrentProfile() == null) {
                            //Try setup the profile id
                            if (NowIDClient.getInstance().isProfileInitialized() && NowIDClient.getInstance().getProfileList().length == 1) {
                                NowIDClient.getInstance().setProfileId(NowIDClient.getInstance().getProfileList()[0].mupId);
                            } else {
                                if (activityResultRequestCode == -1) {
                                    NavigationHelper.startActivityForResult(BaseActivity.this, AppUtil.isTablet() ? A_Profile_Tab.class : A_Profile.class, 1601);
                                }
                                return;
                            }
                        }
                    }
                    // Reached when no profile choice is pending; runs the deferred result at once.
                    tempUpdateSessionRunnable.run();
                }
            });
        });
    }

    /**
     * To track if profile is different
     */
    private void storeOldNowID() {
        // Also persisted as "login_profile", which UpdateSessionRunnable reads to tell a restored
        // ID from a switched profile.
        oldLoginID = NowIDClient.getInstance().getNowIdwithFSA();
        pref.putString("login_profile", oldLoginID);
    }

    /**
     * Lazily creates one single-thread scheduler per activity.
     */
    protected ScheduledExecutorService getScheduledExecutor() {
        if (scheduledExecutor == null)
            scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        return scheduledExecutor;
    }

    public boolean isShouldCloseTab() {
        return shouldCloseTab;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (scheduledFuture != null) {
            // cancel(false) lets a run in progress finish; nulling the field keeps a repeated stop
            // from cancelling twice.
            scheduledFuture.cancel(false);
            scheduledFuture = null;
        }
        com.obmemex.nowtv.nmaf.utilities.Log.d(getClass().getSimpleName(), Thread.currentThread().getStackTrace()[2].getMethodName());
        if (windowInfoTracker != null) {
            windowInfoTracker.removeWindowLayoutInfoListener(layoutStateChangeCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Result 400 is the close signal from closeHalfFragments in a child; no other handling
        // runs for it.
        if (resultCode == 400) {
            this.shouldCloseTab = true;
            return;
        }
        // Request 1601 is used for the profile picker and for the Help, More, Setting and login
        // pages, so returning from any of them resumes a deferred session result, whatever the
        // result code.
        if (requestCode == 1601) {
            if (resultCode == Activity.RESULT_OK)
                isProfileSelected = true;
            if (tempUpdateSessionRunnable != null)
                tempUpdateSessionRunnable.run();
        }
        // Any RESULT_OK records its request code, which stops updateSession from opening the
        // profile picker again.
        if (resultCode == RESULT_OK) activityResultRequestCode = requestCode;
        // Requests 1001 and 1010 go to on-demand, root and player fragments; 1605 goes only to
        // player fragments.
        if (requestCode == 1001 || requestCode == 1010) {
            //for the detail to tell the landing to reload
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof F_OnDemand_Base || fragment instanceof F_Root) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                } else if (fragment instanceof F_Base_Player) {
                    //send result to detail page for the detail to tell the landing to reload
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (requestCode == 1605) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof F_Base_Player) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (requestCode == 300) {
            // Request 300 with RESULT_OK shows the session-expired dialog, now or after resume.
            if (resultCode == RESULT_OK) {
                sessionExpiredDialog();
            }
        } else if (requestCode == 1101) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof VODFragment) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 20: {
                // Request 20: if either phone-state or call permission is still missing,
                // System.exit ends the whole process.
                if (!PermissionHelper.checkPermissionAccept(this, Manifest.permission.READ_PHONE_STATE) || !PermissionHelper.checkPermissionAccept(this, Manifest.permission.CALL_PHONE)) {
                    System.exit(0);
                }
                break;
            }
            default: {
                // Other codes go to the search landing fragment when it is the one in the
                // container; otherwise super passes them on.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof F_LandingSearch) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            }
        }
    }

    protected void initNMAF(boolean isOfflineMode) {
        com.obmemex.nowtv.nmaf.utilities.Log.d(this.getLocalClassName(), "initNMAF");
        // Offline: clears the init flag and routes offline. Online: returns early if a session
        // update is running, leaving isNMAFInitializing as it is; otherwise restores and updates
        // the session, marks init done and routes online.
        Runnable startNMAFRunnable = () -> {
            LanguageUtil.init(pref);
            if (NMAFFramework.getSharedInstance().isOfflineMode()) {
                isNMAFInitializing = false;
                startTncAndPage(false);
            } else {
                if (isSessionUpdating) return;
                isSessionUpdating = true;
                NMAFnowID.getSharedInstance().restoreSession(e -> {
                    NowIDClient.getInstance().updateSession(new M_APICallback<Object>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, Object response) {
                            isSessionUpdating = false;
                            isNMAFInitializing = false;
                            isNMAFInitialized = true;
                            startTncAndPage(true);
                        }
                    });
                });
            }
        };

        // Gets the framework's result code; 0 is success. Codes 10000, 10001 and 10002 show
        // force-update, OS-update and maintenance dialogs whose buttons finish the activity, and
        // any other code offers retry or close.
        NMAFBaseModule.ResultCallback callback = errorCode -> {
            NMAFLanguageUtils.getSharedInstance().applyLanguage(this);
            // Recommended update: the first button opens the update URL, if any, and finishes; the
            // other button lets startup continue by completing nmafInitTask.
            if (errorCode == 0 && NMAFAppVersionDataUtils.isRecommendUpdate()) {
                // recommend update
                DialogHelper.showAlert(this, getString(R.string.alert_err_forceupdate_t), getString(R.string.alert_err_forceupdate_c), new String[]{getString(R.string.update), getString(R.string.later)}, (dialog, which) -> {
                    if (which == R.id.btn_1) {
                        {
                            // update
                            if (!TextUtils.isEmpty(NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().updateURL)) {
                                Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().updateURL));
                                startActivity(appStoreIntent);
                            }
                            finish(); // close the app
                        }
                    } else {
                        if (nmafInitTask != null) {
                            nmafInitTask.trySetResult(startNMAFRunnable);
                        }
                    }
                });
            } else if (errorCode == 0) {
                String dismissOSUpdateVersion = pref.getString("dismissOSUpdateReminder", "");
                // remind update
                if (NMAFAppVersionDataUtils.isRemindOSUpdate() && !"8.37.2".equalsIgnoreCase(dismissOSUpdateVersion)) {
                    //recommend os update
                    String minRemindOSVersion = NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().minRemindOSVersion;
                    String minRemindOSDate = NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().minRemindOSDate;
                    // Without a reminder date the shorter message with only the version is used.
                    String message = TextUtils.isEmpty(minRemindOSDate) ? String.format(getString(R.string.remind_update_os_without_date), minRemindOSVersion) : String.format(getString(R.string.remind_update_os), minRemindOSVersion, minRemindOSDate);
                    DialogHelper.showRemindConfirmDialog(this, message, new M_APICallback<Boolean>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, Boolean response) {
                            // Confirming the reminder stores the dismissal; either answer then
                            // lets startup continue.
                            if (response) pref.putString("dismissOSUpdateReminder", "8.37.2");
                            if (nmafInitTask != null) {
                                nmafInitTask.trySetResult(startNMAFRunnable);
                            }
                        }
                    });

                } else {
                    if (nmafInitTask != null) {
                        nmafInitTask.trySetResult(startNMAFRunnable);
                    }
                }

            } else if (errorCode == 10000) {
                // While paused no dialog appears, so nmafInitTask stays pending until finish()
                // completes it with an empty runnable.
                if (!isPaused) {
                    DialogHelper.showAlert(this, getString(R.string.alert_err_forceupdate_t), getString(R.string.alert_err_forceupdate_c), new String[]{getString(R.string.update)}, (dialog, which) -> {
                        if (which == R.id.btn_1) {

                            if (!TextUtils.isEmpty(NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().updateURL)) {
                                Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().updateURL));
                                startActivity(appStoreIntent);
                            }
                            finish();
                        }
                    });
                }

            } else if (errorCode == 10001) {
                if (!isPaused)
                    DialogHelper.showAlert(this, getString(R.string.update_os_title), String.format(getString(R.string.force_update_os), NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().minOSVersion), new String[]{getString(R.string.close)}, (dialog, which) -> finish());

            } else if (errorCode == 10002) {
                if (!isPaused)
                    DialogHelper.showAlert(this, getString(R.string.alert_maintenance_title), getString(R.string.alert_maintenance_message), new String[]{getString(R.string.close)}, (dialog, which) -> finish());
            } else {
                // Clears the init flag so a retry can go through switchToOfflineMode again; retry
                // calls initNMAF with the same mode.
                isNMAFInitializing = false;
                NMAFLogging.logException(new Exception(DialogHelper.getAdditionalErrorInfo()));
                if (!isPaused) {
                    NPXUtil.showApiRetryError(this, errorCode, new Runnable() {
                        @Override
                        public void run() {
                            initNMAF(isOfflineMode);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }
        };

        // An online start after a completed init skips framework init and the remote check;
        // offline starts always reinitialise.
        if (isNMAFInitialized && !isOfflineMode) {
            // no initialize again
            startNMAFRunnable.run();
        } else {

            // New task sources for each init; the join listener clears them again.
            doomsDayCheckingTask = new TaskCompletionSource<>();
            nmafInitTask = new TaskCompletionSource<>();
            HashMap<String, String> nmafSetting = new HashMap<>();
            // Settings are plain strings keyed by framework parameter names; the offline flag is
            // sent as "Y" or "N".
            nmafSetting.put("NMAFInitParam_OfflineMode", isOfflineMode ? "Y" : "N");
            nmafSetting.put("NMAFInitParam_BuildType", NMAFFramework.BuildType.Production.toString());
            nmafSetting.put("NMAFAVDUInitParam_AppId", "APP_VERSION_APP_ID");
            nmafSetting.put("NMAFLGInitParam_DisableUncaughtExceptionHandler", "Y");
            nmafSetting.put("NMAFLGInitParam_GoogleTagManagerContainerId", "GTM-XXXXXXX");
            nmafSetting.put("NMAFLGInitParam_PixelLogAppName", "NPX");
            // Maps the two base languages to the locale tags each accepts, with English as
            // default.
            nmafSetting.put("NMAFLUInitParam_Languages", "{\"zh\":[\"zh\",\"zh_TW\",\"zh_CN\",\"zh_HK\",\"zh_SG\"],\"en\":[\"en\",\"en_US\",\"en_GB\",\"en_HK\"]}");
            nmafSetting.put("NMAFLUInitParam_DefaultLanguage", "en");
            nmafSetting.put("NMAFPNInitParam_AppId", "PUSH_APP_ID");
            nmafSetting.put("NMAFPNInitParam_ForceEnvironment", "P");
            nmafSetting.put("NMAFNInitParam_IgnoreCallbackNPE", "Y");
            nmafSetting.put("NMAFMPAInitParam_Youbora_AccountCode", "YOUBORA_ACCOUNT_CODE");
            nmafSetting.put("NMAFMPAInitParam_Youbora_AppID", "YOUBORA_APP_ID");
            nmafSetting.put("NMAFMPCPARAM_WIDEVINE_LICENSE_URL", "https://drm.example/widevine");
            nmafSetting.put("NMAFPNInitParam_PushChannelName", "Push Alerts");
            nmafSetting.put("NMAFPNInitParam_PushChannelDescription", "Receives Push Messages and Match Alerts");
            nmafSetting.put("NMAFAVDUInitParam_U3AmsAppId", "com.example.player");
            nmafSetting.put("NMAFMPCPARAM_SUBTITLE_CONFIG", "https://static.example/player_config.json");
            // The framework reports completion through callback with an error code.
            NMAFFramework.getSharedInstance().initializeFramework(NPXApplication.getInstance(), nmafSetting, new Class[]{NPX.class, NMAFMediaPlayerAnalytics.class, NMAFStreamDownloaderBMV.class}, callback);

            // Run the start runnable only when both the doomsday check and NMAF init allow it
            Tasks.whenAllComplete(doomsDayCheckingTask.getTask(), nmafInitTask.getTask()).addOnCompleteListener(new OnCompleteListener<List<Task<?>>>() {
                @Override
                public void onComplete(Task<List<Task<?>>> task) {
                    // Clearing the fields makes late network callbacks return at their null check.
                    nmafInitTask = null;
                    doomsDayCheckingTask = null;
                    List<Task<?>> result = task.getResult();
                    if (((Task<Boolean>) result.get(0)).getResult()) {
                        ((Task<Runnable>) result.get(1)).getResult().run();
                    } else {
                        com.obmemex.nowtv.nmaf.utilities.Log.e(BaseActivity.this.getLocalClassName(), "DoomsDay mode in effect");
                    }
                }
            });

            // Offline mode skips the remote check.
            if (isOfflineMode) {
                doomsDayCheckingTask.trySetResult(true);
            } else {
                // Doomsday switch
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).build();
                Request request = new Request.Builder().get().url(NMAFNetworking.serverUrl("https://config.example/config.json")).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (doomsDayCheckingTask == null) return;
                        com.obmemex.nowtv.nmaf.utilities.Log.w(BaseActivity.this.getLocalClassName(), "DoomsDay call failed");
                        doomsDayCheckingTask.trySetResult(true);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (doomsDayCheckingTask == null) return;
                        ResponseBody body = response.body();
                        // No body, mode "0" or a missing mode, and unparseable JSON all let
                        // startup continue.
                        if (body == null) {
                            com.obmemex.nowtv.nmaf.utilities.Log.w(BaseActivity.this.getLocalClassName(), "DoomsDay response no body");
                            doomsDayCheckingTask.trySetResult(true);
                        } else {
                            String json = body.string();
                            com.obmemex.nowtv.nmaf.utilities.Log.i(BaseActivity.this.getLocalClassName(), "DoomsDay json=" + json);
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String mode = jsonObject.optString("mode", "0");
                                if (mode.equals("0")) {
                                    doomsDayCheckingTask.trySetResult(true);
                                } else {
                                    // The language code comes from the framework's shared
                                    // preferences, default "en". Example: mode "2" with language
                                    // "zh" reads "msg_zh" as text, the value under key "2" as
                                    // destination and "btn_zh" as button labels.
                                    String langCode = getSharedPreferences("NMAF", Context.MODE_PRIVATE).getString("lang", "en");
                                    String msg = jsonObject.optString("msg_" + langCode, "");
                                    String dest = jsonObject.optString(mode, "");
                                    // OkHttp delivers this callback on a background thread, so the
                                    // dialog is built on the UI thread.
                                    runOnUiThread(() -> {
                                        DialogInterface.OnClickListener onClick = (dialog1, which) -> {
                                            // The first button opens the destination if there is
                                            // one, blocks startup with false and finishes; the
                                            // second button lets startup continue.
                                            if (which == R.id.btn_1) {
                                                if (!TextUtils.isEmpty(dest)) {
                                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(dest));
                                                    try {
                                                        startActivity(i);
                                                    } catch (Exception e) {
                                                    }
                                                }
                                                doomsDayCheckingTask.trySetResult(false);
                                                finish();
                                            } else if (which == R.id.btn_2) {
                                                doomsDayCheckingTask.trySetResult(true);
                                            }
                                        };
                                        // An empty message acts as an immediate first-button
                                        // press: no dialog, the destination opens and the activity
                                        // finishes.
                                        if (msg.length() == 0) {
                                            onClick.onClick(null, R.id.btn_1);
                                        } else {
                                            // Zero labels use the helper's default buttons; one or
                                            // two labels are used as given; labels after the
                                            // second are ignored.
                                            JSONArray btnNames = jsonObject.optJSONArray("btn_" + langCode);
                                            if (btnNames == null || btnNames.length() == 0) {
                                                DialogHelper.showAlert(BaseActivity.this, "", msg, onClick);
                                            } else if (btnNames.length() == 1) {
                                                DialogHelper.showAlert(BaseActivity.this, "", msg, new String[]{btnNames.optString(0)}, onClick);
                                            } else {
                                                DialogHelper.showAlert(BaseActivity.this, "", msg, new String[]{btnNames.optString(0), btnNames.optString(1)}, onClick);
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                com.obmemex.nowtv.nmaf.utilities.Log.w(BaseActivity.this.getLocalClassName(), "DoomsDay json parse failed", e);
                                doomsDayCheckingTask.trySetResult(true);
                            }
                            body.close();
                        }
                    }
                });
            }
        }
    }

    public void showOfflinePopup() {
        // Only activities extending BaseOnlineActivity show the offline dialog; others do nothing.
        if (this instanceof BaseOnlineActivity) {
            ((BaseOnlineActivity) this).showOfflineDialog();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The platform can throw IllegalStateException here for some windows; it is ignored and
        // the orientation stays as it was.
        try {
            super.setRequestedOrientation(requestedOrientation);
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Holds a session result between updateSession and onActivityResult(1601); each finished path
     * of UpdateSessionRunnable clears it.
     */
    private UpdateSessionRunnable tempUpdateSessionRunnable = null;

    /**
     * Three outcomes: an IllegalArgumentException response shows the expired-download alert; an
     * unchanged ID only clears flags; a changed ID either refreshes or reloads user data. Example:
     * after a restart oldLoginID is empty and "login_profile" holds A; a session for A differs
     * from the empty ID but equals the stored one, so only refreshUI(false) runs.
     */
    private class UpdateSessionRunnable implements Runnable {
        private Object response;

        public UpdateSessionRunnable(Object response) {
            this.response = response;
        }

        @Override
        public void run() {
            if (response instanceof IllegalArgumentException) {
                DialogHelper.showAlert(BaseActivity.this, getString(R.string.err_download_expired_title), getString(R.string.err_download_expired_msg));
                isSessionUpdating = false;
                tempUpdateSessionRunnable = null;
            } else if (!TextUtils.equals(oldLoginID, NowIDClient.getInstance().getNowIdwithFSA())) {
                String loginIDFDownloadDetail = pref.getString("login_profile");
                // The ID matches the persisted one, so the profile did not change; record it and
                // refresh without reloading user data.
                if (loginIDFDownloadDetail.equals(NowIDClient.getInstance().getNowIdwithFSA())) {
                    storeOldNowID();
                    refreshUI(false);
                    isSessionUpdating = false;
                    tempUpdateSessionRunnable = null;
                } else {
                    //A profile has been changed
                    storeOldNowID();
                    // Profile switch: downloads are paused and rechecked, with exceptions ignored,
                    // and the session flags are cleared only after user data has been reloaded.
                    NowIDClient.tealiumUpdate(true);
                    try {
                        DownloadUtil.getSharedInstance().pauseAll();
                        DownloadUtil.getSharedInstance().checkDownloads();
                    } catch (Exception e) {
                    }
                    UserHelper.getInstance().updateData(apiManager, new M_APICallback<Boolean>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, Boolean response) {
                            refreshUI(false);
                            isSessionUpdating = false;
                            tempUpdateSessionRunnable = null;
                        }
                    });

                }

            } else {
                isSessionUpdating = false;
                tempUpdateSessionRunnable = null;
            }
        }
    }

    protected void sessionExpiredDialog() {
        try {
            // Posted to the UI thread when not paused; otherwise only the flag is set and no
            // dialog is shown now.
            if (!this.isPaused) {
                runOnUiThread(sessionExpiredRunnable);
                isWillShowExpiryDialog = false;
            } else {
                isWillShowExpiryDialog = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stops the player before the alert; on dismiss it removes the pref entry keyed by the nowID
     * and, unless returning to the player, clears playing data and stops the cast proxy.
     */
    private Runnable sessionExpiredRunnable = new Runnable() {
        @Override
        public void run() {
            MediaPlayerHelper.getInstance().stopPlayer(BaseActivity.this, false);
            DialogHelper.showAlert_error(BaseActivity.this, getString(R.string.err_player_session_expired), (dialog, which) -> {
                pref.getEditor().remove(NowIDClient.getInstance().getNowId()).apply();
                checkAndCloseSwipePanel();
                if (!MediaPlayerHelper.backToPlayer) {
                    MediaPlayerHelper.clearPlayingData();
                    ChromecastHelper.getInstance().stopControlProxy();
                }
            });
        }
    };

    /**
     * Empty hook for subclasses with a swipe panel.
     */
    public void checkAndCloseSwipePanel() {
    }

    /**
     * The root recreates itself to reload landing; other activities finish to return to the one
     * below.
     */
    public void backToLanding() {
        if (this instanceof A_Root2) {
            recreate();
        } else {
            finish();
        }
    }

    protected boolean isInPIPMode() {
        return isInPictureInPictureMode();
    };

    /**
     * Looks up the player activity's weak reference by the player key and sends action 1 only when
     * it is still alive and not finishing; false does nothing.
     */
    protected void bringPlayerToFront(boolean to_front) {
        if (to_front) {
            WeakReference<Activity> playerActRef = (WeakReference<Activity>) NPXApplication.getInstance().getActivities().get(NavigationHelper.getPlayerKey());
            if (playerActRef != null) {
                if (playerActRef.get() instanceof A_MediaPlayer && !playerActRef.get().isFinishing()) {
                    NavigationHelper.sendActionForPlayer(1);
                }
            }
        }
    }

    /**
     * Dispatches by simple class name; every target except Setting2 is skipped when the offline
     * popup is shown. Targets started for result use 1601, so their return resumes any deferred
     * session result.
     */
    protected void gotoActivity(String ClassName) {
        if ("A_LiveChat".equals(ClassName)) {
            if (!NavigationHelper.chkAndShowOfflinePopup()) {
                Intent myIntent = new Intent();
                myIntent.setClass(this, AppUtil.isTablet() ? A_LiveChat_Tab.class : A_LiveChat.class);
                myIntent.putExtra("page_tag", "ChatLanding");
                myIntent.putExtra("key_chat_module", "Nowtv_nowplayer_app_menu");
                startActivity(myIntent);
            }
        } else if ("Help2".equals(ClassName)) {
            if (!NavigationHelper.chkAndShowOfflinePopup()) {
                NavigationHelper.startActivityForResult(this, AppUtil.isTablet() ? Help2_Tab.class : Help2.class, 1601);
            }
        } else if ("More2".equals(ClassName)) {
            if (!NavigationHelper.chkAndShowOfflinePopup()) {
                NavigationHelper.startActivityForResult(this, AppUtil.isTablet() ? More2_Tab.class : More2.class, 1601);
            }
        } else if ("Setting2".equals(ClassName)) {
            NavigationHelper.startActivityForResult(this, AppUtil.isTablet() ? Setting2_Tab.class : Setting2.class, 1601);
        } else if ("A_Profile".equals(ClassName)) {
            if (!NavigationHelper.chkAndShowOfflinePopup()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("profile_from_user", true);
                NavigationHelper.startActivity(this, AppUtil.isTablet() ? A_Profile_Tab.class : A_Profile.class, false, bundle);
            }
        } else if ("A_NowIDLanding".equals(ClassName)) {
            if (!NavigationHelper.chkAndShowOfflinePopup()) {
                NavigationHelper.startActivityForResult(this, A_NowIDLanding.class, 1601);
            }
        }
    }

    @Override
    public void onActivityTaskChanged(Context context, int event, Bundle extras) {

        // Event 4 shows progress and 5 hides it; other events are ignored.
        switch (event) {
            case 4:
                NavigationHelper.showProgress(this);
                break;
            case 5:
                NavigationHelper.hideProgress(this);
                break;
        }
    }

    @Override
    public void finish() {
        // Gives the init join an empty runnable so it can complete; trySetResult does nothing if
        // the task was already completed.
        if (nmafInitTask != null) {
            nmafInitTask.trySetResult(() -> {
            });
        }
        super.finish();
    }

    public ActivityResultRegistry getResultRegistry() {
        // Exposes the registry to callers outside the activity.
        return getActivityResultRegistry();
    }

    public <I, O> ActivityResultLauncher<I> registerContract(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // registerForActivityResult throws IllegalStateException once the activity is STARTED, so
        // callers must register before that.
        return registerForActivityResult(contract, callback);
    }

    public void cleanSwipeContainer() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }


    /**
     * The first FoldingFeature found unlocks full-sensor orientation and returns; other features
     * and an empty list are only logged. After that, devices from the manufacturer named in the
     * check that report the posture-sensor system feature are unlocked too.
     */
    private class LayoutStateChangeCallback implements Consumer<WindowLayoutInfo> {
        // Invoked on changes to WindowLayoutInfo; unlocks the orientation on foldable devices.
        @Override
        public void accept(WindowLayoutInfo newLayoutInfo) {
            if (!newLayoutInfo.getDisplayFeatures().isEmpty()) {
                for (DisplayFeature displayFeature : newLayoutInfo.getDisplayFeatures()) {
                    if (displayFeature instanceof FoldingFeature) {
                        FoldingFeature foldingFeature = ((FoldingFeature) displayFeature);
                        com.obmemex.nowtv.nmaf.utilities.Log.i(getLocalClassName(), "FoldingFeature: isSeparating=" + foldingFeature.isSeparating() + " occulsionType=" + foldingFeature.getOcclusionType() + " orientation=" + foldingFeature.getOrientation() + " state=" + foldingFeature.getState());
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                        return;

                    } else if (displayFeature != null) {
                        com.obmemex.nowtv.nmaf.utilities.Log.i(getLocalClassName(), "Not FoldingFeature: " + displayFeature.getClass().getName());
                    }
                }
            } else {
                com.obmemex.nowtv.nmaf.utilities.Log.i(getLocalClassName(), "No DisplayFeature");
            }
            if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture")) {
                com.obmemex.nowtv.nmaf.utilities.Log.i(getLocalClassName(), "Huawei Folding detected");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
    }
}
