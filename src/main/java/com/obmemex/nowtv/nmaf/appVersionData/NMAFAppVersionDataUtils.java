/*
 * Asks the server for this app's version data during the framework launch and turns the answer
 * into one launch code for the framework. _frameworkInitialize keeps the app id, and
 * _frameworkLaunch builds the request URL from it, the platform and the installed version name. On
 * a successful answer it stores the result in appInfo and runs checkResult. appInfo is shared with
 * the static helpers and the snapshot methods, so they see either the last successful answer, the
 * one restored from a snapshot, or an empty NMAFAppInfo before either.
 */
package com.obmemex.nowtv.nmaf.appVersionData;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.google.gson.Gson;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.utilities.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/*
Fetches the app info at launch and checks this installation against it. The launch reports 0
(go on), 10000 (the app must be updated), 10001 (the OS is too old), 10002 (maintenance) or 1 (no
answer).
 */
public class NMAFAppVersionDataUtils extends NMAFBaseModule {
    /**
     * Key under which the app id is read from the framework's init parameters.
     */
    public static final String NMAFAVDUInitParam_AppId = "NMAFAVDUInitParam_AppId";
    private static final String LOGTAG = "NMAFAppVersionDataUtils";

    private String avduAppId;
    private NMAFAppInfo appInfo = new NMAFAppInfo();

    /**
     * Read by NMAFFramework through reflection, so NMAFNetworking is created and initialized
     * before this module.
     */
    public static Class[] _frameworkGetDependencies() {
        return new Class[]{NMAFNetworking.class};
    }

    public static NMAFAppVersionDataUtils getSharedInstance() {
        return NMAFFramework.getModuleInstance(NMAFAppVersionDataUtils.class);
    }

    @Override
    protected boolean _frameworkInitialize(Map<String, String> parameters) {
        avduAppId = parameters.get(NMAFAVDUInitParam_AppId);
        return true;
    }

    @Override
    protected boolean _frameworkLaunch(ResultCallback callback) {
        Context context = NMAFFramework.getSharedInstance().getBaseContext();
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        // The query values are appended through Uri.Builder, giving for example
        // ...getAppVersionData?appId=A&platform=android&version=2.3.1.
        String url = Uri.parse(networking.translatePattern("[webtvapi]/getAppVersionData", null)).buildUpon()
                .appendQueryParameter("appId", avduAppId)
                .appendQueryParameter("platform", "android")
                .appendQueryParameter("version", getVersion(context))
                .build().toString();
        networking.getRest(null, url, NMAFAppInfo.class, new NMAFNetworking.NetworkCallback<NMAFAppInfo>() {
            @Override
            public void restOperationCompleted(NMAFAppInfo result) {
                // No answer, or any responseCode other than "SUCCESS", leaves the previous appInfo
                // in place and reports 1.
                if (result == null || !"SUCCESS".equals(result.responseCode)) {
                    NMAFNetworking.setLastFailedObjects(null, result);
                    callback.operationComplete(1);
                    return;
                }
                appInfo = result;
                callback.operationComplete(checkResult(context));
            }

            @Override
            public void operationFailed(Throwable error) {
                Log.w(LOGTAG, "App info not available", error);
                callback.operationComplete(1);
            }
        });
        // True tells the framework to wait for the callback above before it launches the next
        // module.
        return true;
    }

    /**
     * The checks run in a fixed order, so maintenance wins over an outdated app, and an outdated
     * app wins over an old OS; an unknown app version skips only the app check.
     */
    private int checkResult(Context context) {
        if (appInfo.maintenance) {
            return 10002;
        }
        String version = getVersion(context);
        if (version != null && compareVersions(version, appInfo.minVersion) < 0) {
            return 10000;
        }
        // Example: RELEASE "9" against minOSVersion "10.0" compares 9 with 10 and reports 10001.
        if (compareVersions(Build.VERSION.RELEASE, appInfo.minOSVersion) < 0) {
            return 10001;
        }
        return 0;
    }

    @Override
    protected void _saveSnapshot(Gson gson, JSONObject snapshot) throws JSONException {
        // appInfo is stored as a JSON string inside the snapshot, which is why _loadSnapshot reads
        // it back with getString.
        snapshot.put("appInfo", gson.toJson(appInfo));
    }

    @Override
    protected boolean _loadSnapshot(Gson gson, JSONObject snapshot) throws JSONException {
        if (snapshot.has("appInfo")) {
            appInfo = gson.fromJson(snapshot.getString("appInfo"), NMAFAppInfo.class);
        }
        return true;
    }

    public NMAFAppInfo getAppInfo() {
        return appInfo;
    }

    /** The app's version name, or null when the package has none. */
    public String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException ex) {
            return null;
        }
    }

    /** A newer version than this one is recommended. */
    public static boolean isRecommendUpdate() {
        NMAFAppVersionDataUtils utils = getSharedInstance();
        String version = utils.getVersion(NMAFFramework.getSharedInstance().getBaseContext());
        // Reads the shared instance's appInfo, so the answer follows the last successful launch or
        // the restored snapshot; with no recommendVersion it is false.
        return version != null && compareVersions(version, utils.appInfo.recommendVersion) < 0;
    }

    /** The OS is older than the version the users are reminded to update to. */
    public static boolean isRemindOSUpdate() {
        return compareVersions(Build.VERSION.RELEASE, getSharedInstance().appInfo.minRemindOSVersion) < 0;
    }

    /** Compares dotted version numbers part by part; a missing or empty bound counts as met. */
    static int compareVersions(String a, String b) {
        if (a == null || b == null || b.isEmpty()) {
            return 0;
        }
        String[] pa = a.split("\\."), pb = b.split("\\.");
        // Missing parts count as 0, so "1.2" equals "1.2.0". Example: "1.10" against "1.9"
        // compares 1 with 1, then 10 with 9, and returns 1, unlike a string comparison.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? leadingNumber(pa[i]) : 0;
            int y = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /**
     * Reads digits up to the first non-digit, so "3b" gives 3 and "rc1" gives 0.
     */
    private static int leadingNumber(String part) {
        int n = 0;
        for (char c : part.toCharArray()) {
            if (!Character.isDigit(c)) {
                break;
            }
            n = n * 10 + (c - '0');
        }
        return n;
    }
}
