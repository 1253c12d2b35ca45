/*
 * Runs the offline mode. It shows a spinner and checks downloads every minute while started. On
 * resume it restores the NowID session, then shows F_Download in offline mode if any download has
 * completed, or F_Offline otherwise. While resumed it listens for the PIP action broadcast to
 * bring the player forward or close the mini player. Expiry subjects from MediaPlayerHelper open
 * the session-expired dialog. Back goes first to the current fragment, then to a list of earlier
 * fragment tags, and finally to a double-press exit. Most callbacks return early when dontLoad is
 * set.
 */
package com.obmemex.nowplayer.view.share;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeCallback;
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeReceiver;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.player.A_MediaPlayer;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

public class A_Offline extends BaseActivity implements Observer, ActivityTaskChangeCallback {

    /**
     * One receiver instance is kept so that onPause unregisters the same object that onResume
     * registered.
     */
    private ActivityTaskChangeReceiver taskChangeReceiver = new ActivityTaskChangeReceiver(this);

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When dontLoad is set, no layout or spinner is created here.
        if(!dontLoad) {
            setContentView(R.layout.a_container2);
            NavigationHelper.showSpinner((ViewGroup) findViewById(android.R.id.content));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!dontLoad) {
            // BaseActivity.onStop cancels the task, so each start schedules it again on the
            // activity's one executor. It checks downloads right away and then every
            // minute on a background thread.
            if (scheduledFuture == null)
                scheduledFuture = getScheduledExecutor().scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        // Errors are swallowed because an exception escaping scheduleAtFixedRate
                        // would stop all later runs.
                        try {
                            DownloadUtil.getSharedInstance().checkDownloads();
                        } catch (Exception ex) {
                            // do nothing
                        }
                    }
                }, 0, 1, TimeUnit.MINUTES);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(dontLoad)
            return;

        // From API 33 the receiver is registered with RECEIVER_EXPORTED, so broadcasts from
        // outside the app can reach it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(taskChangeReceiver, new IntentFilter("com.obmemex.nowplayer.PIP_ACTION_FILTER"), Context.RECEIVER_EXPORTED);
        }else {
            registerReceiver(taskChangeReceiver, new IntentFilter("com.obmemex.nowplayer.PIP_ACTION_FILTER"));
        }

        updateSession();
        // Only one of the two runs on each resume: the expiry dialog takes priority over bringing
        // the player to the front.
        if (isWillShowExpiryDialog) {
            sessionExpiredDialog();
        } else {
            bringPlayerToFront(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            unregisterReceiver(taskChangeReceiver);
        } catch (IllegalArgumentException e) {
            // receiver is not registered when onResume returned early
        }
    }

    /**
     * The flag indicate that the back-key to exit the app twice in a short time.
     */
    private static boolean doubleBackToExitPressedOnce;
    /**
     * Exit toast.
     */
    private static Toast exitToast;


    /**
     * Customize the back key action:
     */
    @Override
    public void onBackPressed() {
        Log.d(getClass().getSimpleName(), "onBackPressed");

        FragmentManager fragmentMgr = getSupportFragmentManager();
        Fragment frag = fragmentMgr.findFragmentByTag(currentFrag);

        // The current fragment gets the first chance to consume back; a true result ends handling
        // here.
        if (frag instanceof BaseFragment) {
            boolean isIntercepting = ((BaseFragment) frag).onBackPressed();
            if (isIntercepting)
                return;
            if(!isIntercepting){

                if (oldFrags.size() <= 0) {
                    // The flag and toast are static, so they are shared across instances. A second
                    // press within 2000 ms cancels the toast, clears NPXApplication.s_ready and
                    // finishes.
                    if (doubleBackToExitPressedOnce) {
                        if (A_Offline.exitToast != null) {
                            A_Offline.exitToast.cancel();
                        }
                        NPXApplication.s_ready = false;

                        finish();

                        return;
                    }
                    A_Offline.doubleBackToExitPressedOnce = true;
                    A_Offline.exitToast = Toast.makeText(this, this.getString(R.string.quit_msg), Toast.LENGTH_SHORT);
                    A_Offline.exitToast.show();
                    // A Handler created on the main thread posts the reset there; after 2000 ms a
                    // single press no longer exits.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            A_Offline.doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);

                    return;
                } else {
                    // The last tag in oldFrags is the previous screen, and it is popped only when
                    // its fragment still exists. For example, with oldFrags ["T_Offline"] and
                    // current "T_Offline_Download", T_Offline is shown, becomes currentFrag, and
                    // the list becomes empty.
                    String preTag = oldFrags.get(oldFrags.size() - 1);
                    if (!TextUtils.isEmpty(preTag)) {
                        Fragment preFragment = fragmentMgr.findFragmentByTag(preTag);
                        if (preFragment != null) {
                            fragmentMgr.beginTransaction()
                                    .show(preFragment)
                                    .commitAllowingStateLoss();
                            currentFrag = preTag;

                            oldFrags.remove(oldFrags.size() - 1);
                        }
                    }
                }
            }
        }
        // Also reached when the current fragment is not a BaseFragment or was not found.
        super.onBackPressed();
    }

    protected void updateSession() {
        // isSessionUpdating stops a second restore from starting while one is running; the
        // callback clears it on both of its exit paths.
        if (!isNMAFInitializing && !isSessionUpdating) {
            isSessionUpdating = true;

            if(dontLoad)
                return;

            if (NMAFnowID.getSharedInstance() != null) {
                NMAFnowID.getSharedInstance().restoreSession(new NMAFBaseModule.ErrorCallback() {

                    @Override
                    public void operationComplete(final Throwable throwable) {
                        // Downloads are paused and rechecked before the screen is chosen, and
                        // failures are ignored so a screen is still shown.
                        try {
                            DownloadUtil.getSharedInstance().pauseAll();
                            DownloadUtil.getSharedInstance().checkDownloads();
                        } catch (Exception ex) {
                            // do nothing
                        }
                        if (DownloadUtil.getSharedInstance().getDownloads() != null && DownloadUtil.getSharedInstance().getDownloads().length > 0) {
                            DownloadUtil.DownloadItem[] items = DownloadUtil.getSharedInstance().getDownloads();
                            boolean hasCompleted = false;
                            // One completed item is enough. For example, statuses [Downloading,
                            // Completed] set hasCompleted and open F_Download with key_is_offline
                            // true.
                            for (DownloadUtil.DownloadItem item : items) {
                                if (item.status == DownloadUtil.DownloadStatus.Completed) {
                                    hasCompleted = true;
                                    break;
                                }
                            }
                            if (hasCompleted) {
                                Bundle b = new Bundle();
                                b.putBoolean("key_is_offline", true);
                                showFragment(F_Download.class, b, "T_Offline_Download", false);
                                hideProgress();

                                isSessionUpdating = false;

                                return;
                            }
                        }

                        // Reached when there are no downloads or none has completed.
                        showFragment(F_Offline.class, null, "T_Offline", false);
                        hideProgress();

                        isSessionUpdating = false;
                    }

                });
            }
        }
    }

    @Override
    protected void refreshUI(boolean isConfigChanged) {
        if(dontLoad)
            return;

        // WARN: if one fragment has many sub-fragments, only top one can be reCreated
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentFrag);
        // Detach then attach rebuilds the view of the current fragment only, within the same
        // fragment instance.
        if (fragment != null)
            getSupportFragmentManager().beginTransaction()
                    .detach(fragment)
                    .attach(fragment)
                    .commitAllowingStateLoss();
    }

    @Override
    public void checkAndCloseSwipePanel() {
        // Dismisses and drops the mini player, then hides the standby container.
        if (miniPlayerBar != null) {
            miniPlayerBar.dismiss();
            miniPlayerBar = null;
        }
        isShowingMiniPlayer = false;

        findViewById(R.id.standby_container).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes itself as an observer and clears the playing data after the base teardown.
        MediaPlayerHelper.getInstance().deleteObserver(this);
        MediaPlayerHelper.clearPlayingData();
    }

    @Override
    public void update(Observable o, Object arg) {
        if(dontLoad)
            return;

        if (arg instanceof String) {
            String subject = (String) arg;
            // Either expiry subject, in any case, opens the dialog; other strings and non-string
            // arguments are ignored.
            if ("PLAYER_EXPIRY_FOREGROUND".equalsIgnoreCase(subject) || "PLAYER_EXPIRY_BACKGROUND".equalsIgnoreCase(subject)) {
                sessionExpiredDialog();
            }
        }
    }

    @Override
    public void onActivityTaskChanged(Context context, int taskAction, Bundle data) {
        if(dontLoad)
            return;

        // Action 1 reorders an existing player activity to the front rather than starting a new
        // one; actions 2 and 3 close the swipe panel, and other values do nothing.
        if (taskAction == 1){
            // bring the player back to the front
            Intent player = new Intent(this, A_MediaPlayer.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(player);
        } else if (taskAction == 2
                || taskAction == 3) {
            checkAndCloseSwipePanel();
        }
    }
}
