/*
 * Adds network awareness to the base activity: each resume registers a connectivity receiver and
 * decides whether to re-initialise the framework or refresh the session, and each pause
 * unregisters the receiver. Every offline switch goes through switchToOfflineMode, which uses the
 * inherited isNMAFInitializing flag so that only one initNMAF run starts at a time.
 * startOfflineMode opens A_Offline only while that flag is false.
 */
package com.obmemex.nowplayer.view.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.BroadcastReceiver.NetworkChangeCallback;
import com.obmemex.nowplayer.controller.BroadcastReceiver.NetworkChangeReceiver;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.NSLog;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.view.ondemand.A_Rent;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowplayer.view.settings.Setting2;
import com.obmemex.nowplayer.view.settings.Setting2_Tab;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.utilities.Log;

public abstract class BaseOnlineActivity extends BaseActivity {
    private NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void refreshUI(boolean screenSizeUpdated) {
    }


    @Override
    protected void onResume() {
        Log.d(getClass().getSimpleName(), Thread.currentThread().getStackTrace()[2].getMethodName());
        // A new receiver is created on each resume, and the unregister in onPause keeps the
        // registrations paired across the lifecycle.
        registerNetworkChangeReceiver();
        if (AppUtil.isNetworkConnected(this)) {
            // When the network is up but the app id is empty or offline mode is active,
            // initialisation restarts with isRobotTriggered false instead of refreshing a session.
            if (TextUtils.isEmpty(NMAFFramework.getSharedInstance().getAppId()) || NMAFFramework.getSharedInstance().isOfflineMode()) {
                switchToOfflineMode(false);
            } else {
                // Skipped while an initNMAF run is in progress. A_Root2 refreshes with false, the
                // settings and rental screens refresh with true, and any other subclass does no
                // refresh.
                if (!isNMAFInitializing) {
                    if (this instanceof A_Root2) {
                        updateSession(false);
                    } else if (this instanceof Setting2 ||
                            this instanceof Setting2_Tab ||
                            this instanceof A_Rent) {
                        updateSession(true);
                    }
                }
            }
        }
        super.onResume();
    }

    public void showOfflineDialog() {
        // The application-wide flag keeps a second copy of this alert from opening in any activity
        // until a button on the first one is pressed.
        if (!NPXApplication.isShowingFirstOfflineAlert) {
            NPXApplication.isShowingFirstOfflineAlert = true;
            Dialog dialog = DialogHelper.showAlert(this, getString(R.string.not_connected),
                    getString(R.string.alert_offline_msg),
                    new String[]{getString(R.string.go_offline), getString(R.string.close)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            NPXApplication.isShowingFirstOfflineAlert = false;
                            // Only R.id.btn_1 starts the switch, with isRobotTriggered true; any
                            // other button just clears the flag.
                            if (id == R.id.btn_1) {
                                switchToOfflineMode(true);
                            }
                        }
                    });
            // Not cancelable, so the alert can only close through a button, and that is the path
            // that resets the flag.
            dialog.setCancelable(false);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.show();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.d(getClass().getSimpleName(), Thread.currentThread().getStackTrace()[2].getMethodName());
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
    }

    protected void registerNetworkChangeReceiver() {
        networkChangeReceiver = new NetworkChangeReceiver(new NetworkChangeCallback() {
            @Override
            public void onConnectionChanged(boolean networkConnected, int connectionType, Intent networkInfo) {
                // Re-initialises when no app id is set, or when the network returns while offline
                // mode is still on. A lost connection while online changes nothing.
                if (TextUtils.isEmpty(NMAFFramework.getSharedInstance().getAppId()) ||
                        (networkConnected && NMAFFramework.getSharedInstance().isOfflineMode())) {
                    switchToOfflineMode(false);
                } else {
                    if (!TextUtils.isEmpty(NMAFFramework.getSharedInstance().getAppId()) && !networkConnected)
                        if (!NMAFFramework.getSharedInstance().isOfflineMode()) {
                            // do nothing
                        }
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, filter);
    }

    @Override
    public void switchToOfflineMode(boolean isRobotTriggered) {
        NSLog.w("switchToOfflineMode: " + isNMAFInitializing);
        NSLog.w("isOfflineMode: " + isRobotTriggered);
        // Repeated triggers from resume, the receiver or the alert start initNMAF at most once,
        // until the flag goes false again.
        if (isNMAFInitializing) {
            return;
        }
        isNMAFInitializing = true;
        isNMAFInitialized = false;
        initNMAF(isRobotTriggered);
    }

    @Override
    protected void startOfflineMode() {
        // finishAffinity closes this activity and those below it in the task. The finally block
        // opens A_Offline even if that call throws.
        if (!isNMAFInitializing) {
            try {
                ActivityCompat.finishAffinity(this);
            } catch (Exception e) {
            } finally {
                Intent intent = new Intent(getApplicationContext(), A_Offline.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            return;
        }
    }
}
