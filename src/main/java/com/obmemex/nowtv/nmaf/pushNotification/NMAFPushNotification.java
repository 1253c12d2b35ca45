/*
 * Keeps the device registered with the push server. The module is initialized with an app id, an
 * optional forced environment and notification channel texts, and it must be initialized before
 * launch. At launch it reads the token and starts listening for token changes. Launch, token
 * arrival, identity events and settings changes all lead into register. register builds one
 * request from the token, the device UUID and the alert settings stored in this module's own
 * preferences file. Unless the call is a Clear, it also adds the login from the module at index 2.
 */
package com.obmemex.nowtv.nmaf.pushNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.util.HashMap;
import java.util.Map;

/*
Push notifications: registers the device's push token (saved by FirebaseInstantIdService) with the
push server [onepns], with the signed-in user and the user's alert settings, and registers again
when the identity changes (NMAFUIP_EVENT_IDENTITY_UPDATED).
 */
public class NMAFPushNotification extends NMAFBaseModule {
    /**
     * Keys read from the init parameters in _frameworkInitialize.
     */
    public static final String NMAFPNInitParam_AppId = "NMAFPNInitParam_AppId";
    public static final String NMAFPNInitParam_ForceEnvironment = "NMAFPNInitParam_ForceEnvironment";
    public static final String NMAFPNInitParam_PushChannelName = "NMAFPNInitParam_PushChannelName";
    public static final String NMAFPNInitParam_PushChannelDescription = "NMAFPNInitParam_PushChannelDescription";
    /**
     * Also serves as the channel name when no name parameter is given.
     */
    public static final String CHANNEL_ID = "NMAFPushNotification";
    private static final String LOGTAG = "NMAFPushNotification";
    /**
     * Keys in the preferences file named by LOGTAG, which is separate from the file holding the
     * token.
     */
    private static final String PREF_ALERT = "pushAlert";
    private static final String PREF_INTERVAL = "pushInterval";

    /**
     * Clear registers without login fields. Update, or a null type, includes them when the
     * identity module provides them.
     */
    public enum PublishType {
        Update, Clear
    }

    private String appId;
    private String environment;
    /**
     * Stays null until a token exists. Every register path checks it first, so nothing is sent
     * without a token.
     */
    private String pushToken;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly. A listener
     * created inline could be collected and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener tokenListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Other keys in the token file are ignored. If the token is removed, pushToken becomes
            // null and no registration is sent.
            if ("IID".equals(key)) {
                pushToken = prefs.getString("IID", null);
                if (pushToken != null) {
                    register(null);
                }
            }
        }
    };

    public static Class[] _frameworkGetDependencies() {
        return new Class[]{NMAFNetworking.class};
    }

    public static NMAFPushNotification getSharedInstance() {
        return NMAFFramework.getModuleInstance(NMAFPushNotification.class);
    }

    @Override
    protected boolean _frameworkInitialize(Map<String, String> parameters) {
        appId = parameters.get(NMAFPNInitParam_AppId);
        environment = parameters.get(NMAFPNInitParam_ForceEnvironment);
        Context context = NMAFFramework.getSharedInstance().getBaseContext();
        // Notification channels exist only from Android O (API 26). On older versions this step is
        // skipped.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    parameters.getOrDefault(NMAFPNInitParam_PushChannelName, CHANNEL_ID), NotificationManager.IMPORTANCE_DEFAULT);
            // Passes null when no description parameter is given.
            channel.setDescription(parameters.get(NMAFPNInitParam_PushChannelDescription));
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        return true;
    }

    /** Registers the saved push token; without one, push stays off until the token arrives. */
    @Override
    public boolean _frameworkLaunch(ResultCallback callback) {
        Context context = NMAFFramework.getSharedInstance().getBaseContext();
        // Reads the preferences file named after the package of FirebaseInstantIdService, which is
        // where the token is saved.
        SharedPreferences tokenPrefs = context.getSharedPreferences(FirebaseInstantIdService.class.getPackage().getName(), Context.MODE_PRIVATE);
        pushToken = tokenPrefs.getString("IID", null);
        // The token is read first and the listener registered after, so later token changes also
        // trigger a registration.
        tokenPrefs.registerOnSharedPreferenceChangeListener(tokenListener);
        if (pushToken != null) {
            register(null);
        }
        // Completes with 0 whether or not a token was found. A registration result is only ever
        // logged.
        callback.operationComplete(0);
        return true;
    }

    @Override
    public void handleEvent(String eventName, HashMap<String, Object> eventBundle) {
        // Acts only when the bundle's push_type is a PublishType and a token exists. Any other
        // event or value is ignored.
        if ("NMAFUIP_EVENT_IDENTITY_UPDATED".equals(eventName) && eventBundle.get("push_type") instanceof PublishType && pushToken != null) {
            register((PublishType) eventBundle.get("push_type"));
        }
    }

    public String getPushToken() {
        return pushToken;
    }

    public boolean isPushAlertOn() {
        // Alerts count as on until the user turns them off.
        return getPreferences().getBoolean(PREF_ALERT, true);
    }

    /** Turns the alerts on or off, with the hours between them, and tells the push server. */
    public void updatePushSettings(boolean alertOn, int intervalHours) {
        // apply updates the in-memory values at once, so the register call below already sends the
        // new settings.
        getPreferences().edit().putBoolean(PREF_ALERT, alertOn).putInt(PREF_INTERVAL, intervalHours).apply();
        if (pushToken != null) {
            register(PublishType.Update);
        }
    }

    private void register(PublishType type) {
        RegisterInputModel input = new RegisterInputModel();
        input.appId = appId;
        input.environment = environment;
        input.token = pushToken;
        input.uuid = NMAFUUID.getDeviceUUID();
        input.alert = isPushAlertOn();
        // When no interval has been saved, 24 hours is sent.
        input.interval = getPreferences().getInt(PREF_INTERVAL, 24);
        NMAFBaseModule identity = NMAFFramework.getModuleInstance(2);
        // The login is added only if the module at index 2 implements UserIdentityInterface.
        // Otherwise both login fields stay null.
        if (type != PublishType.Clear && identity instanceof UserIdentityInterface) {
            input.loginId = ((UserIdentityInterface) identity).getPushNotificationLoginId();
            input.loginType = ((UserIdentityInterface) identity).getPushNotificationLoginType();
        }
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        networking.postRest(null, networking.translatePattern("[onepns]/register", null), input,
                WebTVAPIModels.WebTVAPIOutputModel.class, new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                    // Only failures are handled, by a warning in the log. A successful answer is
                    // ignored.
                    @Override
                    public void operationFailed(Throwable error) {
                        Log.w(LOGTAG, "Push registration failed", error);
                    }
                });
    }

    private SharedPreferences getPreferences() {
        return NMAFFramework.getSharedInstance().getBaseContext().getSharedPreferences(LOGTAG, Context.MODE_PRIVATE);
    }

    /**
     * Every field is filled in register, each time a registration is sent.
     */
    private static class RegisterInputModel extends WebTVAPIModels.WebTVAPIInputModel {
        public String appId;
        public String environment;
        public String token;
        public String uuid;
        public String loginId;
        public String loginType;
        public boolean alert;
        public int interval;
    }
}
