/*
 * Sends JSON POST requests to a server and fires GET pixel-log requests, filling outgoing request
 * models with session values kept in shared preferences. All state is static and lazily created:
 * an OkHttpClient shared by both request paths, a Gson instance, a cached device UUID and user
 * agent, a language override and a pixel-log URL prefix, all of which cleanup() resets. The typed
 * postRest layers Gson parsing on top of the string postRest, and results come back through Tasks
 * that the OkHttp callbacks complete. initializePixelLog must run with a non-empty code before
 * addPixelLog.
 */
package com.obmemex.nowtv.nmaf.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
Helpers for posting WebTVAPI requests and sending pixel logs.
 */
public class NMAFWidgetHelper {
    /**
     * Cached by getUUID, holding "unknown" when the lookup fails, so the reflective lookup runs at
     * most once until cleanup().
     */
    private static String _uuid = null;
    private static String _userAgent = null;
    private static Gson _gson = null;
    /**
     * Override set by setLanguage; while null, getLanguage reads shared preferences on every call.
     */
    private static String _langauge;
    /**
     * Created by whichever of postRest or addPixelLog runs first, then reused by both.
     */
    private static OkHttpClient _okhttp;
    /**
     * Set once by initializePixelLog; later calls leave it unchanged until cleanup().
     */
    private static String _pixelLogPrefix;

    /**
     * Chains onto the string postRest and parses the body into returnClass in the completion
     * listener; transport errors and parse errors both fail the returned task.
     */
    public static Task<WebTVAPIModels.WebTVAPIOutputModel> postRest(Context context, WebTVAPIModels.InputModelWithUrlInterface input, Class returnClass) {
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource<WebTVAPIModels.WebTVAPIOutputModel>();
        postRest(context, input).addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    String outputPayload = task.getResult();
                    // Logs at most the first 4096 characters, so a 10000-character payload logs
                    // only its first 4096.
                    Log.d("NMAFNetworking", "Output payload: " + outputPayload.substring(0, Math.min(4096, outputPayload.length())));
                    try {
                        // _gson is non-null here because the string postRest calls getGson()
                        // before it returns.
                        Object out = _gson.fromJson(outputPayload, returnClass);
                        taskCompletionSource.setResult(out);
                    } catch (Exception ex) {
                        Log.w("NMAFNetworking", "JSON parse error", ex);
                        taskCompletionSource.setException(ex);
                    }
                } else {
                    // Passes the upstream exception through unchanged, e.g.
                    // AuthorizationRequiredException for a 401.
                    taskCompletionSource.setException(task.getException());
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Reads the stored session, fills session fields into WebTVAPIInputModel inputs, then enqueues
     * a POST; the task completes with the body text or an exception mapped from the status code.
     */
    public static Task<String> postRest(Context context, WebTVAPIModels.InputModelWithUrlInterface input) {
        // Never null: an empty JSONObject when nothing is stored or the stored text fails to
        // parse.
        JSONObject session = getStoredSession(context);
        String userAgent = null;
        if (input instanceof WebTVAPIModels.WebTVAPIInputModel) {
            WebTVAPIModels.WebTVAPIInputModel converted = (WebTVAPIModels.WebTVAPIInputModel) input;
            // Holds values that are injected only into subclasses declaring a public field with
            // the same key name.
            JSONObject languageJson = new JSONObject();
            try {
                String language = getLanguage(context);
                languageJson.put("lang", language);
                languageJson.put("language", language);
            } catch (JSONException ex) {
                // ignore
            }

            // optString returns "" for missing keys, so these fields end up empty rather than
            // null.
            converted.secureCookie = session.optString("securecookie");

            converted.deviceId = session.optString("deviceid");
            // Falls back to the reflective device id when the session has none.
            if (converted.deviceId.isEmpty()) {
                converted.deviceId = getUUID(context);
            }

            converted.mupId = session.optString("mupId");
            userAgent = session.optString("useragent");
            try {
                languageJson.put("fsa", (session.optString("fsa")));
            } catch (JSONException ex) { }

            try {
                languageJson.put("npid", session.optString("npid"));
            } catch (JSONException ex) {
            }

            // Dynamically inject some values from JSON into subclasses.
            Iterator<String> iter = languageJson.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    // getField finds only public fields, inherited ones included; a subclass
                    // without a field named "npid" simply skips that key.
                    Field field = converted.getClass().getField(key);
                    Log.d("NMAFWidgetHelper", "Dynamic inject field " + key + " to " + converted.getClass().getSimpleName());
                    field.setAccessible(true);
                    field.set(converted, languageJson.getString(key));
                } catch (NoSuchFieldException ex) {
                    // this is normal
                } catch (JSONException | IllegalAccessException ex) {
                    Log.w("NMAFWidgetHelper", "Dynamic replacement failed", ex);
                }
            }
        }
        // userAgent stays null only for inputs that are not WebTVAPIInputModel, since optString
        // never returns null; the empty string still yields a User-Agent header.
        if (userAgent == null || userAgent.isEmpty()) {
            userAgent = "";
        }
        if (_okhttp == null) {
            _okhttp = new OkHttpClient.Builder()
                    .readTimeout(20, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        // Initialize the gson exposed via a getter in case it is not created yet. This will
        // disable the escaping of HTML codes such HTML & as \u0026 for ampersand.
        getGson();
        // The placeholder is replaced by the catalog host before serverUrl runs; if the result
        // does not parse, requireNonNull throws synchronously to the caller instead of failing the
        // task.
        Request.Builder inreq = new Request.Builder()
                .addHeader("User-Agent", userAgent)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .url(Objects.requireNonNull(HttpUrl.parse(NMAFNetworking.serverUrl(input.getUntranslatedUrl().replace("[NPX_CATENGINE]", "https://catalogapi.example")))));
        // Serialises the whole input, including the fields injected above.
        String json = _gson.toJson(input);
        Request req = inreq
                .method("POST", RequestBody.create(json.getBytes(StandardCharsets.UTF_8)))
                .build();
        Log.d("NMAFWidgetHelper", "URL: " + req.url());
        Log.d("NMAFNetworking", "Input payload: " + json);
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource<String>();
        // Callbacks run on OkHttp's threads, so the task completes off the calling thread.
        _okhttp.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                taskCompletionSource.setException(exception);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responsePayload;
                    try {
                        // string() reads the whole body and closes it.
                        responsePayload = Objects.requireNonNull(response.body()).string();
                    } catch (IOException ex) {
                        taskCompletionSource.setException(ex);
                        return;
                    }
                    Log.d("NMAFNetworking", "Output payload: " + responsePayload.substring(0, Math.min(4096, responsePayload.length())));

                    taskCompletionSource.setResult(responsePayload);
                } else {
                    // Closing releases the connection; the status code stays readable afterwards.
                    response.close();
                    // Maps 401, 403, 404 and 5xx to dedicated exceptions; any other code, e.g.
                    // 400, becomes an IOException whose message is "400".
                    if (response.code() == 401) {
                        taskCompletionSource.setException(new NMAFNetworking.AuthorizationRequiredException());
                    } else if (response.code() == 404) {
                        taskCompletionSource.setException(new FileNotFoundException());
                    } else if (response.code() == 403) {
                        taskCompletionSource.setException(new NMAFNetworking.AccessForbiddenException());
                    } else if (response.code() >= 500) {
                        taskCompletionSource.setException(new NMAFNetworking.ServerErrorException());
                    } else {
                        taskCompletionSource.setException(new IOException(Integer.toString(response.code())));
                    }
                }
            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Looks for a static getUniqueIdentifier(Context) on either of two class names and caches the
     * result; any lookup failure leaves "unknown".
     */
    public static String getUUID(Context context) {
        if (_uuid == null) {
            // Look up the player class by reflection, under either of its known names.
            Class c = null;
            try {
                c = Class.forName("com.telvanex.voplayer.VOPlayer");
            } catch (ClassNotFoundException ex) {
                try {
                    c = Class.forName("b.dg.r.a");
                } catch (ClassNotFoundException ignored) {
                }
            }
            if (c != null) {
                try {
                    Method getUniqueID = c.getDeclaredMethod("getUniqueIdentifier", Context.class);
                    // A null receiver works because the method is invoked as a static method.
                    _uuid = (String) getUniqueID.invoke(null, context);
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
                }
            }
            // Also covers the method returning null.
            if (_uuid == null) {
                _uuid = "unknown";
            }
        }
        return _uuid;
    }

    /**
     * Builds a WebView only on the first call and caches its user agent string.
     */
    public static String getUserAgent(Context context) {
        if (_userAgent == null) {
            WebView w = new WebView(context);
            _userAgent = w.getSettings().getUserAgentString();
        }
        return _userAgent;
    }

    /**
     * The session is a JSON string stored under "nowid" in the "NMAFnowID" preferences.
     */
    public static JSONObject getStoredSession(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("NMAFnowID", Context.MODE_PRIVATE);
        try {
            return new JSONObject(prefs.getString("nowid", "{}"));
        } catch (JSONException ex) {
            return new JSONObject();
        }
    }

    public static Gson getGson() {
        if (_gson == null) {
            _gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create();
        }
        return _gson;
    }

    /**
     * Defaults to "en_hk" when no language is stored; the stored value is not cached.
     */
    public static String getLanguage(Context context) {
        // a language set via setLanguage takes precedence over the stored preference
        if (_langauge == null) {
            SharedPreferences sp = context.getSharedPreferences("NMAF", Context.MODE_PRIVATE);
            return sp.getString("lang", "en_hk");
        }
        return _langauge;
    }

    /**
     * Passing null restores the stored-preference lookup.
     */
    public static void setLanguage(String lang) {
        _langauge = lang;
    }

    /**
     * A null or empty code leaves the prefix unset, so addPixelLog would then throw. With a tablet
     * and code "X", the prefix ends in "page=AndroidTabXApp".
     */
    public static void initializePixelLog(Context context, String code) {
        if (_pixelLogPrefix == null) {
            if (code == null || code.length() == 0) {
                return;
            }
            _pixelLogPrefix = String.format("https://pixel.example/plog.gif?page=%s%s%s%s",
                    "Android",
                    NMAFUtilities.isTablet(context) ? "Tab" : "",
                    code,
                    "App");
        }
    }

    public static void addPixelLog(Context context, String code) {
        // Throws NullPointerException with this message when no prefix was built.
        Objects.requireNonNull(_pixelLogPrefix, "You must call initializePixelLog() first");
        JSONObject js = NMAFWidgetHelper.getStoredSession(context);
        String uid = js.optString("deviceid");
        if (uid.isEmpty()) {
            uid = NMAFWidgetHelper.getUUID(context);
        }
        StringBuilder url = new StringBuilder(NMAFWidgetHelper._pixelLogPrefix);
        // "HK" plus the code continue the page value, e.g. "page=AndroidTabXAppHKHome".
        url.append("HK");
        url.append(code);
        url.append("&UID=" + uid);
        url.append("&osversion=" + Build.VERSION.RELEASE);
        // nowid is always sent, even when empty; fsa and mupID are added only when non-empty.
        String nowId = js.optString("nowid", "");
        url.append("&nowid=" + nowId);

        String fsa = js.optString("fsa");
        if (!fsa.isEmpty()) {
            url.append("&fsa=" + fsa);
        }

        String mupId = js.optString("mupId");
        if (!TextUtils.isEmpty(mupId)) {
            url.append("&mupID=" + mupId);
        }

        try {
            PackageInfo pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            // The dots become underscores, so a version of "1.2.3" is sent as "1_2_3".
            url.append("&ver=" + pInfo.versionName.replace(".", "_"));
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Taken from the session, so it is "" when none is stored.
        String ua = js.optString("useragent");

        Log.i("NMAFWidgetHelper", "PixelLog: " + url.toString());
        if (NMAFWidgetHelper._okhttp == null) {
            NMAFWidgetHelper._okhttp = new OkHttpClient.Builder()
                    .readTimeout(20, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }

        Request.Builder inreq = new Request.Builder()
                .get()
                .addHeader("User-Agent", ua)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .url(NMAFNetworking.serverUrl(url.toString()));
        Request req = inreq.build();
        // Fire-and-forget: failures are only logged, and responses are closed without being read.
        NMAFWidgetHelper._okhttp.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                Log.i("NMAFWidgetHelper", "Error sending pixel log", exception);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    /**
     * After this, the client and Gson are rebuilt on next use, the UUID lookup runs again, and
     * addPixelLog throws until initializePixelLog succeeds again.
     */
    public static void cleanup() {
        _okhttp = null;
        _gson = null;
        _userAgent = null;
        _uuid = null;
        _langauge = null;
        _pixelLogPrefix = null;
    }
}
