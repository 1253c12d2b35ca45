/*
 * Shows a one-shot animated logo while startup finishes, then sends the user to terms acceptance,
 * the online first screen (tutorial or root) or the offline screen. Navigation waits for two
 * gates: isGifReady, set when the animation ends, and either isLoadingReady (set by
 * startOnlineMode/startOfflineMode) or isNeedTerms (set by startTncAndPage). Whichever gate opens
 * second drives the next step, through the gif listener or a repeated start-mode call.
 * startTncAndPage also defers itself while the activity is paused and is replayed in onResume.
 * Deep-link data and push extras on the launching intent become a key_url extra on the next
 * activity's intent.
 */
package com.obmemex.nowplayer.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.WindowInfoTracker;

import com.google.android.gms.ads.MobileAds;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.controller.PICSHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.LocalValueHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowplayer.view.root.F_FS_TAC;
import com.obmemex.nowplayer.view.share.A_Offline;
import com.obmemex.nowplayer.view.share.A_Tutorial;
import com.obmemex.nowplayer.view.share.BaseActivity;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderSQP;
import com.obmemex.nowtv.nmaf.pushNotification.NMAFNotificationHelper;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.io.File;
import java.util.UUID;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class A_SplashPage extends BaseActivity {
    private static final String LOGTAG = "A_SplashPage";
    public static final String EXTRA_FROMSPLASH = "fromSplash";
    /**
     * Opened by the gif listener after the single loop, or straight away in onCreate when the
     * application is already ready.
     */
    private boolean isGifReady = false;
    /**
     * Records that startTncAndPage ran before the gif ended, so the gif listener replays it with
     * isOnlineTerms.
     */
    private boolean isNeedTerms = false;
    /**
     * Online/offline argument saved for a deferred startTncAndPage; the gif-deferred and
     * pause-deferred paths share it.
     */
    private boolean isOnlineTerms = false;
    /**
     * Set by both start modes even when the gif isn't done, so the gif listener can re-enter
     * through checkIsSamsungInstaller.
     */
    private boolean isLoadingReady = false;
    /**
     * Starts true so a fresh instance passes the early-return check in onCreate when the
     * application is already ready.
     */
    private boolean isStartOnlineMode = true;
    private boolean isShowTncOnResume = false;
    private boolean widevineBypassed = false;
    /**
     * Cleared only on the early-return path; when it is false and the tutorial was already shown,
     * the root screen receives key_profile_selected.
     */
    private boolean shouldShowMUPPage = true;
    private String onepnsMsgId = null;
    /**
     * Registered only on the full onCreate path and nulled in its callback, so the permission
     * request is launched at most once per instance.
     */
    private ActivityResultLauncher<String> requestPostNotificationLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every launch; handleAppLinks sets it back to true for deep links with path
        // segments.
        NPXApplication.isSplashAdShowed = false;
        PICSHelper.shouldCheckPICSPrompt = true;

        if (getIntent() != null) {
            Bundle extraBundle = getIntent().getExtras();
            if (extraBundle != null) {
                try {
                    // A deep link carried in the push payload is copied into the intent data, so
                    // startOnlineMode routes it like any other link; any exception while reading
                    // it leaves the data unchanged.
                    String onepnsDeeplink = NMAFNotificationHelper.INSTANCE.getOPNSDeeplink(extraBundle);
                    if (!TextUtils.isEmpty(onepnsDeeplink)) {
                        getIntent().setData(Uri.parse(onepnsDeeplink));
                    }
                } catch (Exception e){
                }
            }
            if (getIntent().hasExtra("messageId")) {
                // Cancels the notification that launched the app. The current-time fallback
                // applies only when the extra exists but isn't an int.
                int notificationId = getIntent().getIntExtra("messageId", (int)System.currentTimeMillis());
                NotificationManagerCompat.from(getApplicationContext()).cancel(notificationId);
            }
            if (getIntent().hasExtra("onepnsMsgId")) {
                onepnsMsgId = getIntent().getStringExtra("onepnsMsgId");
            }
        }

        // Avoid redo initialization
        if (NPXApplication.s_ready && isStartOnlineMode) {
            // No layout or gif is set up on this path, so the gif gate is opened here and the
            // profile page is skipped. The permission launcher stays null, so startOnlineMode
            // skips the notification request.
            isGifReady = true;
            shouldShowMUPPage = false;

            return;
        }

        setContentView(AppUtil.isTablet(getApplicationContext()) ? R.layout.a_splash_v3_tab : R.layout.a_splash_v3);

        final GifImageView gif_logo = findViewById(R.id.gif_logo);
        // With a loop count of 1 the animation listener fires once, after a single play.
        gif_logo.setImageResource(AppUtil.isTablet() ? R.drawable.splash_v3_tab : R.drawable.splash_v3);
        ((GifDrawable)gif_logo.getDrawable()).setLoopCount(1);

        // The result is kept on the application object and later persisted by
        // checkIsSamsungInstaller.
        NPXApplication.getInstance().isInstallFromSamsung = AppUtil.isInstallFromSamsung(A_SplashPage.this, "com.sec.android.app.samsungapps");
        final TextView tv_version = findViewById(R.id.tv_version);
        if (tv_version != null) {
            tv_version.setVisibility( NPXApplication.getInstance().isInstallFromSamsung ?  View.VISIBLE :View.GONE);
            tv_version.setText(getText( R.string.install_from_samsung));
        }

        ((GifDrawable)gif_logo.getDrawable()).addAnimationListener(new pl.droidsonroids.gif.AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                // A pending terms step takes precedence over a pending start mode; if neither has
                // arrived yet, only the gate is opened.
                isGifReady = true;
                if (isNeedTerms) {
                    startTncAndPage(isOnlineTerms);
                } else if (isLoadingReady) {
                    checkIsSamsungInstaller(isStartOnlineMode);
                }
            }
        });

        // Watchdog restarting the gif if its frame stops advancing
        new Runnable() {
            // Frame index seen on the previous tick, 50 ms earlier.
            int lastIndex = 0;
            @Override
            public void run() {
                // run() is called once here and then reposts itself on the view every 50 ms. A
                // playing drawable whose frame index matches the previous tick is treated as
                // frozen and restarted.
                if (A_SplashPage.this.getWindow().getDecorView().isShown()) {
                    GifDrawable gifDrawable = ((GifDrawable)gif_logo.getDrawable());
                    if (gifDrawable.isPlaying()) {
                        int currentFrame = gifDrawable.getCurrentFrameIndex();
                        if (lastIndex == currentFrame) {
                            Log.e(LOGTAG, "Watchdog recovering gif freeze");
                            gifDrawable.stop();
                            gifDrawable.start();
                        } else {
                            lastIndex = currentFrame;
                        }
                    }
                }
                gif_logo.postDelayed(this, 50);
            }
        }.run();

        AppUtil.setDpScale(this);
        // windowInfoTracker is a field of the base activity.
        windowInfoTracker = new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(this));
        requestPostNotificationLauncher = this.registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    // Granted or denied, the flow continues online; nulling the launcher makes the
                    // next startOnlineMode skip the request.
                    requestPostNotificationLauncher = null;
                    checkIsSamsungInstaller(true);
                }
        );

        // init adMob in another thread
        new Thread(() -> {
            // Ad SDK initialization runs off the main thread so it doesn't hold up the splash.
            MobileAds.initialize(A_SplashPage.this);
        }).start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets startOnlineMode read the newest deep link and extras.
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Offline mode is chosen from connectivity at every start, so returning to the activity
        // re-runs initialization.
        boolean isOffLineMode = !AppUtil.isNetworkConnected(this);
        initNMAF(isOffLineMode);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NavigationHelper.sendActionForPlayer(2);

        // The deferred call replays with the online/offline argument of the paused call.
        if (isShowTncOnResume) {
            isShowTncOnResume = false;
            startTncAndPage(isOnlineTerms);
        }
    }

    @Override
    public void onPause() {
        Log.i(getClass().getSimpleName(),"onPause");
        super.onPause();
    }

    @Override
    protected void refreshUI(boolean isConfigChanged) {
    }

    @Override
    protected void switchToOfflineMode(boolean isSwitchToOffline) {
        // A mode switch is ignored while initialization is already running; otherwise
        // initialization restarts in the new mode.
        if (isNMAFInitializing) {
            return;
        }

        // User switch network mode when icon is on screen
        isNMAFInitializing = true;
        initNMAF(isSwitchToOffline);
    }

    private void handleAppLinks(Intent intent, Uri deeplink, Bundle extras) {
        if (deeplink != null) {
            // Every "/r/" in the path becomes "/", e.g. "/r/movie/123" turns into "/movie/123"
            // before translation.
            deeplink = deeplink.buildUpon().path(deeplink.getPath().replace("/r/", "/")).build(); // Remove "/r"
            String key_url = NPXUtil.translateSchemeLink(deeplink, extras);
            if (!TextUtils.isEmpty(key_url)) {
                // A translated link with at least one path segment suppresses the splash ad; a
                // bare host link does not.
                if (deeplink.getPathSegments().size() > 0) {
                    NPXApplication.isSplashAdShowed = true; // Not show the splash ad
                }
                intent.putExtra("key_url",key_url);
            }
        } else if (extras != null) {
            String type = getIntent().getStringExtra("type");
            String pid = getIntent().getStringExtra("pid");
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pid)) {
                String key_url = String.format("%s://%s/%s", "nowplayerapp", type, pid);
                intent.putExtra("key_url",key_url);
            }
        }
    }

    @Override
    protected void startOnlineMode() {
        if (isNMAFInitializing) {
            return;
        }

        // On API 33 and above the request runs only when the permission is missing and no
        // rationale is due; the flow resumes in the launcher callback.
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(A_SplashPage.this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
            if (requestPostNotificationLauncher != null) {
                requestPostNotificationLauncher.launch("android.permission.POST_NOTIFICATIONS");
                return;
            }
        }

        // When the DRM scheme for this UUID is unsupported, an alert is shown; dismissing it sets
        // the bypass flag and re-enters this method past the check.
        if (!widevineBypassed && !MediaDrm.isCryptoSchemeSupported(UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"))) {
            DialogHelper.showAlert(A_SplashPage.this, getString(R.string.alert_unsupported_c), getString(R.string.alert_unsupported_msg),
                  new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          widevineBypassed = true;
                          startOnlineMode();
                      }
                  });
            return;
        }

        // Both flags are set before the gif check, so the gif listener can finish the flow if the
        // animation is still playing.
        isLoadingReady = true;
        isStartOnlineMode = true;
        if (isGifReady) {
            // These side effects run only once navigation actually happens.
            sendMarkRead();
            removeOldDownloads();
            MediaPlayerHelper.getInstance().isShowCastConfirmDialog = true;

            // The tutorial is shown until it has been seen once; after that the root screen opens
            // directly.
            Intent intent = new Intent(getApplicationContext(), LocalValueHelper.getShowedTutorial(this)? A_Root2.class: A_Tutorial.class);
            intent.putExtra(EXTRA_FROMSPLASH, true);
            if (null != getIntent()) {
                Uri deeplink = getIntent().getData();
                Bundle extras = getIntent().getExtras();
                if (deeplink != null) {
                    // The custom scheme, the splash's two hosts and the app-link hosts that
                    // translateSchemeLink reads are rewritten by handleAppLinks. Any other URI is
                    // passed on unchanged as key_url.
                    if ("nowplayerapp".equals(deeplink.getScheme()) || "links.example".equals(deeplink.getHost()) || "media.example".equals(deeplink.getHost())
                            || "media-app.example".equals(deeplink.getHost()) || "web-portal.example".equals(deeplink.getHost())) {
                        handleAppLinks(intent, deeplink, extras);
                    } else {
                        intent.putExtra("key_url", deeplink.toString());
                    }
                } else if (extras != null) {
                    // deeplink is null here, so handleAppLinks takes its type/pid branch.
                    handleAppLinks(intent, deeplink, extras);
                }

                /*
                 * Start Apps first screen
                 */
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // pref is the base activity's preference store; the saved login profile is cleared
                // before every first-screen launch.
                if (pref != null) {
                    pref.remove("login_profile");
                }

                if (LocalValueHelper.getShowedTutorial(this) && !shouldShowMUPPage) {
                    intent.putExtra("key_profile_selected", true);
                }
                startActivity(intent);
            } else {
                // Without an intent, no deep-link extras are added; the task is cleared and the
                // first screen still starts from the finally block even if finishing throws.
                Log.i(LOGTAG, "FDL intent=null");

                try {
                    /*
                     * Start Apps first screen
                     */
                    ActivityCompat.finishAffinity(this);

                    Runtime.getRuntime().gc();

                } catch (Exception e) {
                } finally {

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    if (pref != null) {
                        pref.remove( "login_profile");
                    }

                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void startOfflineMode() {
        if (isNMAFInitializing) {
            return;
        }

        isLoadingReady = true;
        isStartOnlineMode = false;
        if (isGifReady) {
            sendMarkRead();
            removeOldDownloads();

            try {
                /*
                 * Start Apps first screen
                 */
                LoggingHelper.INSTANCE.pixelLog("Open");
                // The first screen is started in finally, so a failure in logging or finishing
                // doesn't block navigation.
                ActivityCompat.finishAffinity(this);
            } catch (Exception e) {
            } finally {
                Intent intent = new Intent(getApplicationContext(), A_Offline.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                if (pref != null) {
                    pref.remove("login_profile");
                }

                startActivity(intent);
            }
        }
    }

    private void removeOldDownloads() {
        // Cleanup needs both framework singletons and runs only when offline_sqp.json exists in
        // the cache; the download folder is deleted along with that file.
        if (NMAFFramework.getSharedInstance().getBaseContext() != null &&
                NMAFStreamDownloaderSQP.getSharedInstance() != null) {

            final File destination = new File(NMAFFramework.getSharedInstance().getBaseContext().getCacheDir(), "offline_sqp.json");
            if (destination.exists()) {
                AppUtil.deleteRecursive(NMAFStreamDownloaderSQP.getDownloadBasePath());
                AppUtil.deleteRecursive(destination);
            }
        }
    }

    /**
     * Persists the current installer flag before continuing. If the stored flag is true but the
     * current one is false, an alert is shown first; the flow then stores false, so the alert
     * appears on one launch only.
     */
    private void checkIsSamsungInstaller(final boolean isStartOnline) {
        Runnable startFlow = () -> {
            pref.putBool( "com.sec.android.app.samsungapps", NPXApplication.getInstance().isInstallFromSamsung);
            if (isStartOnline) {
                startOnlineMode();
            }else{
                startOfflineMode();
            }
        };
        if (NPXApplication.getInstance().isInstallFromSamsung) {
            startFlow.run();
            return;
        }
        if (pref.getBool("com.sec.android.app.samsungapps", false)) {
            DialogHelper.showAlert(this, "", getString(R.string.install_from_samsung_disabled), (dialog, which) -> {
                startFlow.run();
            }).show();
            return ;
        }
        startFlow.run();
    }

    @Override
    protected void startTncAndPage(final boolean isStartOnlineMode) {
        // isPaused comes from the base activity; showing the dialog while paused is deferred to
        // onResume.
        Log.i(getClass().getSimpleName(), "startTncAndPage: isPaused=" + isPaused);
        if (isPaused) {
            isOnlineTerms = isStartOnlineMode;
            isShowTncOnResume = true;
            return;
        }
        // Marking the application ready here, before the gif check, sends later instances of this
        // activity down the early-return path in onCreate.
        NPXApplication.s_ready = true;

        if (!isGifReady) {
            isOnlineTerms = isStartOnlineMode;
            isNeedTerms = true;
            return;
        }

        // Until terms are accepted, online mode shows the terms dialog, and offline mode shows a
        // no-network alert whose retry reruns initNMAF with fresh connectivity.
        if (!pref.getBool("fs_tnc_accepted", false)) {
            if (isStartOnlineMode) {
                // The tag lookup keeps a re-entered call from adding a second terms dialog.
                final F_FS_TAC tnc = (F_FS_TAC) getSupportFragmentManager().findFragmentByTag("F_FS_TAC");
                if (tnc == null) {
                    final F_FS_TAC frag = new F_FS_TAC();
                    frag.setOnTNCResultListener(new F_FS_TAC.OnTNCResultListener() {
                        @Override
                        public void onTNCResult(final int resultCode) {
                            switch (resultCode) {
                                // Declining the terms closes the splash.
                                case Activity.RESULT_CANCELED:
                                    finish();
                                    break;
                                case Activity.RESULT_OK:
                                    pref.putBool( "fs_tnc_accepted", true);
                                    pref.putBool( "is_mobile_data_allowed", true);
                                    // If initialization is still running, false is passed and
                                    // startOfflineMode returns at its guard, so nothing navigates
                                    // from this call.
                                    checkIsSamsungInstaller(!isNMAFInitializing);
                                    break;
                            }
                        }
                    });
                    frag.setCancelable(false);

                    try {
                        // If showing the dialog throws, the exception is ignored and no dialog
                        // appears.
                        frag.show(getSupportFragmentManager(), "F_FS_TAC");
                    } catch (Exception e) {
                    }
                }
            } else {
                final String msg = getString(R.string.alert_no_wifi_t);
                DialogHelper.showAlert(this, msg, "",
                        new String[] {getString(R.string.alert_retry)},
                        (dialog, which) -> {
                            switch (which) {
                                case R.id.btn_1: {
                                    boolean isOffLineMode = !AppUtil.isNetworkConnected(this);
                                    initNMAF(isOffLineMode);
                                    break;
                                }
                            }
                        });
            }
        } else {
            checkIsSamsungInstaller(isStartOnlineMode);
        }
    }

    public boolean initCompleted() {
        // True only after loading reported a mode, initialization ended, the gif finished and the
        // application is marked ready.
        return isLoadingReady && !isNMAFInitializing && isGifReady && NPXApplication.s_ready;
    }

    /**
     * Marks the push notification that opened the app as read, once.
     */
    private void sendMarkRead() {
        // Called by both start modes just before navigating.
        if (!TextUtils.isEmpty(onepnsMsgId)) {
            NMAFNotificationHelper.INSTANCE.opnsMarkRead(onepnsMsgId);
            onepnsMsgId = null;
        }
    }
}
