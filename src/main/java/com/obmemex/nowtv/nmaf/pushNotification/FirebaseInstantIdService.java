/*
 * Saves a refreshed Firebase instance ID token to private preferences under the key IID, in a file
 * named after this class's package. It then restarts push notification setup when a shared
 * NMAFPushNotification instance exists but holds no push token.
 */
package com.obmemex.nowtv.nmaf.pushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;

public class FirebaseInstantIdService extends FirebaseInstanceIdService {
    public FirebaseInstantIdService() {
        super();
    }

    @Override
    public void onTokenRefresh() {
        Log.i(getClass().getSimpleName(), "onTokenRefresh(): IID=" + FirebaseInstanceId.getInstance().getToken());

        //Save the new instance ID token in the persistent storage
        SharedPreferences prefs = getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        // commit writes the token synchronously before the push module is restarted; the token is
        // fetched again here rather than taken from the log line.
        e.putString("IID", FirebaseInstanceId.getInstance().getToken()).commit();

        //Light up PushNotification
        NMAFPushNotification pn = NMAFPushNotification.getSharedInstance();
        if (null != pn) {
            // The framework launch is repeated only when no push token is held, and its callback
            // ignores the error code.
            if (null == pn.getPushToken()) {
                com.obmemex.nowtv.nmaf.utilities.Log.i(getClass().getSimpleName(), "Enabling push notification again");
                pn._frameworkLaunch(new NMAFBaseModule.ResultCallback() {
                    @Override
                    public void operationComplete(int errorCode) {
                    }
                });
            }
        }

    }
}
