package com.obmemex.nowtv.nmaf.networking;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/*
The framework's HTTP client: URL patterns, JSON POST/GET with the session filled in, status codes
mapped to exceptions, callbacks on the main thread.

THE SERVER SETTING. Every server the framework and the app reach is pointed at one server by the
system property "nmaf.server" (SERVER_SETTING), e.g. -Dnmaf.server=http://127.0.0.1:8080 or
System.setProperty("nmaf.server", localServer.url()) before the framework starts. When it is set:
  - the server patterns [webtvapi], [webtvapi_checkout], [ctlproxy], [onepns] and [itg] translate to
    <server>/webtvapi, <server>/webtvapi_checkout, <server>/ctlproxy, <server>/onepns and <server>/itg (the prefix patterns
    [prefix_webtvapi]... build on them);
  - every absolute URL with another host, the fixed hosts named in the code and the patterns
    registered with a host ([NPX_CATENGINE], [prefix_filegateway], [subtitle_config]'s fallback...),
    becomes <server>/<host>/<path>: serverUrl() does this for every request made here, for every
    translated pattern, and for any other code that calls it before it opens a URL.
When it is unset, URLs are used as they are. No server address is written in the code.
 */
public class NMAFNetworking extends NMAFBaseModule {
    private static final String LOGTAG = "NMAFNetworking";

    /** The one server setting (a system property): the base URL of the server that stands in for all. */
    public static final String SERVER_SETTING = "nmaf.server";

    /** Patterns whose value is the server itself: [name] becomes <server>/name. */
    private static final List<String> SERVER_PATTERNS = java.util.Arrays.asList("webtvapi", "webtvapi_checkout", "ctlproxy", "onepns", "itg");

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final Pattern PATTERN_NAME = Pattern.compile("\\[([A-Za-z0-9_]+)\\]");

    public static Object lastFailedRequest;
    public static Object lastFailedResponse;

    private static NMAFNetworking standalone;
    private static String defaultUserAgent;

    private final Map<String, String> urlPatterns = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private boolean ignoreCallbackNPE = false;
    private OkHttpClient client;

    public static NMAFNetworking getSharedInstance() {
        NMAFNetworking instance = NMAFFramework.getModuleInstance(NMAFNetworking.class);
        if (instance != null) {
            return instance;
        }
        // Helpers (widgets, ads) may run before the framework is up: they share one instance.
        synchronized (NMAFNetworking.class) {
            if (standalone == null) {
                standalone = new NMAFNetworking();
            }
            return standalone;
        }
    }

    public NMAFNetworking() {
        // [NPX_CATENGINE] is the catalogue host (as NMAFWidgetHelper names it).
        urlPatterns.put("NPX_CATENGINE", "https://catalogapi.example");
        // The session cookies live in the process-wide CookieManager, which NMAFnowID clears.
        if (!(CookieHandler.getDefault() instanceof CookieManager)) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    @Override
    protected boolean _frameworkInitialize(Map<String, String> parameters) {
        ignoreCallbackNPE = "Y".equals(parameters.get("NMAFNInitParam_IgnoreCallbackNPE"));
        return true;
    }

    /** The server every request goes to, from the one setting; null when unset. */
    public static String getServer() {
        String server = System.getProperty(SERVER_SETTING);
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /**
     * Points an absolute http(s) URL at the server of the setting: scheme://host[:port]/path
     * becomes <server>/host/path. URLs already on that server, relative URLs and all URLs when
     * the setting is unset are returned unchanged.
     */
    public static String serverUrl(String url) {
        String server = getServer();
        if (server == null || url == null || url.startsWith(server)) {
            return url;
        }
        Matcher m = Pattern.compile("^(?i)https?://([^/?#]+)(.*)$").matcher(url);
        if (!m.matches()) {
            return url;
        }
        String rest = m.group(2);
        if (!rest.isEmpty() && rest.charAt(0) != '/') {
            rest = "/" + rest;
        }
        return server + "/" + m.group(1) + rest;
    }

    public void addUrlPattern(String name, String value) {
        urlPatterns.put(name, value);
    }

    /**
     * Replaces [name] by the registered pattern (recursively), [version] by version and [appId] by
     * the framework's app id; unknown names stay as they are. The result goes through serverUrl.
     */
    public String translatePattern(String pattern, String version) {
        if (pattern == null) {
            return null;
        }
        String result = pattern;
        for (int depth = 0; depth < 10; depth++) {
            Matcher m = PATTERN_NAME.matcher(result);
            StringBuffer sb = new StringBuffer();
            boolean changed = false;
            while (m.find()) {
                String name = m.group(1);
                String value = patternValue(name, version);
                if (value != null) {
                    changed = true;
                    m.appendReplacement(sb, Matcher.quoteReplacement(value));
                } else {
                    m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
                }
            }
            m.appendTail(sb);
            result = sb.toString();
            if (!changed) {
                break;
            }
        }
        return serverUrl(result);
    }

    private String patternValue(String name, String version) {
        if ("version".equals(name)) {
            return version;
        }
        if ("appId".equals(name)) {
            String appId = NMAFFramework.getSharedInstance().getAppId();
            return TextUtils.isEmpty(appId) ? null : appId;
        }
        String value = urlPatterns.get(name);
        if (value == null && SERVER_PATTERNS.contains(name) && getServer() != null) {
            value = getServer() + "/" + name;
        }
        return value;
    }

    public static synchronized String getDefaultUserAgent() {
        if (defaultUserAgent == null) {
            String agent = null;
            try {
                agent = android.webkit.WebSettings.getDefaultUserAgent(NMAFFramework.getSharedInstance().getBaseContext());
            } catch (RuntimeException ex) {
                // no WebView here
            }
            if (TextUtils.isEmpty(agent)) {
                agent = System.getProperty("http.agent", "Android");
            }
            defaultUserAgent = agent;
        }
        return defaultUserAgent;
    }

    public Handler getHandler() {
        return handler;
    }

    public Gson getGson() {
        return gson;
    }

    public static void setLastFailedObjects(Object request, Object response) {
        lastFailedRequest = request;
        lastFailedResponse = response;
    }

    /** JSON POST of inputModel; a WebTVAPIInputModel first gets the current session. */
    public <T> void postRest(Object tag, String url, Object inputModel, Class outputClass, NetworkCallback<T> callback) {
        HashMap<String, String> headers = new HashMap<>();
        if (inputModel instanceof WebTVAPIModels.WebTVAPIInputModel) {
            String userAgent = fillSession((WebTVAPIModels.WebTVAPIInputModel) inputModel);
            if (!TextUtils.isEmpty(userAgent)) {
                headers.put("User-Agent", userAgent);
            }
        }
        postRest(tag, url, headers, inputModel, outputClass, callback);
    }

    /** POST with the given headers: a String body is sent as a form, anything else as JSON. */
    public <T> void postRest(Object tag, String url, Map<String, String> headers, Object body, Class outputClass, NetworkCallback<T> callback) {
        RequestBody requestBody = body instanceof String
                ? RequestBody.create(((String) body).getBytes(StandardCharsets.UTF_8), FORM)
                : RequestBody.create(gson.toJson(body).getBytes(StandardCharsets.UTF_8), JSON);
        Request.Builder builder = newRequest(url, headers, callback);
        if (builder != null) {
            enqueue(tag, builder.post(requestBody).build(), outputClass, callback);
        }
    }

    public <T> void getRest(Object tag, String url, Class outputClass, NetworkCallback<T> callback) {
        Request.Builder builder = newRequest(url, null, callback);
        if (builder != null) {
            enqueue(tag, builder.get().build(), outputClass, callback);
        }
    }

    /** Raw GET: the body reaches callback.operationCompleted(String, Response). */
    public void get(Object tag, String url, NetworkCallback callback) {
        Request.Builder builder = newRequest(url, null, callback);
        if (builder != null) {
            enqueue(tag, builder.get().build(), null, callback);
        }
    }

    public byte[] getSync(String url) throws IOException {
        return getSync(url, null);
    }

    /** Blocking GET for background threads; null when the server answers with an error status. */
    public byte[] getSync(String url, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(serverUrl(url));
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        try (Response response = getClient().newCall(builder.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Log.w(LOGTAG, "getSync " + url + " -> " + response.code());
                return null;
            }
            return response.body().bytes();
        }
    }

    private String fillSession(WebTVAPIModels.WebTVAPIInputModel input) {
        String userAgent = null;
        NMAFBaseModule identityModule = NMAFFramework.getModuleInstance(2);
        Map<String, String> values = new HashMap<>();
        if (identityModule instanceof UserIdentityInterface) {
            UserIdentityInterface identity = (UserIdentityInterface) identityModule;
            input.secureCookie = identity.getSecureCookie();
            input.mupId = identity.getMupId();
            userAgent = identity.getUserAgent();
            values.putAll(identityValues(identityModule));
        }
        if (TextUtils.isEmpty(input.deviceId)) {
            input.deviceId = NMAFUUID.getDeviceUUID();
        }
        NMAFLanguageUtils languageUtils = NMAFLanguageUtils.getSharedInstance();
        if (languageUtils != null) {
            values.put("lang", languageUtils.getLanguage());
            values.put("language", languageUtils.getLanguage());
        }
        // Values go into public fields of the same name, where the model declares them.
        for (Map.Entry<String, String> v : values.entrySet()) {
            try {
                Field field = input.getClass().getField(v.getKey());
                if (field.getType() == String.class && field.get(input) == null) {
                    field.set(input, v.getValue());
                }
            } catch (NoSuchFieldException ex) {
                // this is normal
            } catch (IllegalAccessException ex) {
                Log.w(LOGTAG, "Injecting " + v.getKey() + " failed", ex);
            }
        }
        return userAgent;
    }

    /** fsa and npid of the identity module, read through its public getters. */
    private static Map<String, String> identityValues(Object identity) {
        Map<String, String> values = new HashMap<>();
        for (String name : new String[]{"fsa", "npid"}) {
            try {
                Object value = identity.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1)).invoke(identity);
                if (value != null) {
                    values.put(name, value.toString());
                }
            } catch (ReflectiveOperationException ex) {
                // the identity module has no such value
            }
        }
        return values;
    }

    private Request.Builder newRequest(String url, Map<String, String> headers, NetworkCallback callback) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(serverUrl(url));
        if (httpUrl == null) {
            handler.post(() -> deliverFailure(null, callback, new IOException("Invalid URL: " + url)));
            return null;
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getValue() != null) {
                    builder.header(h.getKey(), h.getValue());
                }
            }
        }
        return builder;
    }

    private synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .cookieJar(new SystemCookieJar())
                    .build();
        }
        return client;
    }

    /** Sends the request; the answer reaches callback on the main thread unless tag is a LifecycleOwner destroyed by then. */
    private <T> void enqueue(Object tag, Request request, Class outputClass, NetworkCallback<T> callback) {
        Log.d(LOGTAG, request.method() + " " + request.url());
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> deliverFailure(tag, callback, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    handler.post(() -> deliverFailure(tag, callback, e));
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    Throwable error = statusError(response.code());
                    handler.post(() -> deliverFailure(tag, callback, error));
                    return;
                }
                if (outputClass == null) {
                    handler.post(() -> deliver(tag, callback, () -> callback.operationCompleted(body, response)));
                    return;
                }
                final T result;
                try {
                    result = (T) gson.fromJson(body, outputClass);
                } catch (JsonParseException e) {
                    Log.w(LOGTAG, "JSON parse error " + request.url(), e);
                    handler.post(() -> deliverFailure(tag, callback, e));
                    return;
                }
                handler.post(() -> deliver(tag, callback, () -> callback.restOperationCompleted(result)));
            }
        });
    }

    private static Throwable statusError(int code) {
        if (code == 401) {
            return new AuthorizationRequiredException();
        } else if (code == 403) {
            return new AccessForbiddenException();
        } else if (code == 404) {
            return new FileNotFoundException();
        } else if (code >= 500) {
            return new ServerErrorException();
        }
        return new IOException(Integer.toString(code));
    }

    private void deliverFailure(Object tag, NetworkCallback callback, Throwable error) {
        deliver(tag, callback, () -> callback.operationFailed(error));
    }

    private void deliver(Object tag, NetworkCallback callback, Runnable delivery) {
        if (callback == null || (tag instanceof LifecycleOwner
                && ((LifecycleOwner) tag).getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)) {
            return;
        }
        try {
            delivery.run();
        } catch (NullPointerException ex) {
            if (!ignoreCallbackNPE) {
                throw ex;
            }
            Log.e(LOGTAG, "NPE in network callback", ex);
        }
    }

    /** Cookies through the process-wide java.net.CookieHandler, which NMAFnowID clears on login. */
    private static class SystemCookieJar implements CookieJar {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            List<String> headers = new ArrayList<>();
            for (Cookie cookie : cookies) {
                headers.add(cookie.toString());
            }
            try {
                CookieHandler.getDefault().put(url.uri(), Collections.singletonMap("Set-Cookie", headers));
            } catch (IOException ex) {
                Log.w(LOGTAG, "Cookie not saved", ex);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            try {
                URI uri = url.uri();
                for (Map.Entry<String, List<String>> e : CookieHandler.getDefault().get(uri, Collections.emptyMap()).entrySet()) {
                    for (String header : e.getValue()) {
                        for (String part : header.split(";")) {
                            Cookie cookie = Cookie.parse(url, part.trim());
                            if (cookie != null) {
                                cookies.add(cookie);
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                Log.w(LOGTAG, "Cookies not loaded", ex);
            }
            return cookies;
        }
    }

    public abstract static class NetworkCallback<T> {
        public void restOperationCompleted(T result) {
        }

        public void operationFailed(Throwable error) {
        }

        public boolean operationCompleted(String body, Response response) {
            return true;
        }
    }

    public static class AuthorizationRequiredException extends IOException {
    }

    public static class AccessForbiddenException extends IOException {
    }

    public static class ServerErrorException extends IOException {
    }
}
