/*
 * Shows a URL or a block of text from the fragment arguments in a configured WebView and steers
 * the navigation that follows. Files ending in "txt" are fetched with OkHttp and rendered as
 * escaped HTML, valid URLs are loaded by GET or POST, and anything else is rendered as text. The
 * WebViewClient installed by setCustomWebViewClient, which subclasses replace, sends some links to
 * the external browser and turns sign-in success or cancel pages into an activity result.
 * showProgress marks a navigation that the view will load; page finish, a failed text fetch and
 * onPause hide it again.
 */
package com.obmemex.nowplayer.view.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class F_SimpleWebPage extends BaseFragment {
    /**
     * Address or text to show, filled from "key_url" in onCreate; a null or empty value leaves the
     * WebView blank.
     */
    protected String _url;
    public WebView webView;
    /**
     * Headers added to a GET load; this class never fills it, so only a subclass that sets it
     * before the view is created changes the load.
     */
    protected HashMap<String, String> extraHeader;
    /**
     * When true, every navigation to a URL other than _url opens in the external browser instead
     * of the WebView.
     */
    protected boolean alwaysOpenLinkInBrowser;

    public static F_SimpleWebPage newInstance(String url, boolean alwaysOpenLinkInBrowser) {
        F_SimpleWebPage f = new F_SimpleWebPage();
        return newInstance(f, url, alwaysOpenLinkInBrowser);
    }

    /**
     * Generic so subclasses can reuse the same argument keys; "key_is_post" and "key_post" are
     * read by initView but are not set here.
     */
    public static <T extends BaseFragment> T newInstance(T f, String url, boolean alwaysOpenLinkInBrowser) {
        Bundle args = new Bundle();
        args.putString("key_url", url);
        args.putBoolean("key_open_in_browser", alwaysOpenLinkInBrowser);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults, null and false, so nothing is loaded.
        if (getArguments() != null) {
            _url = getArguments().getString("key_url", "");
            alwaysOpenLinkInBrowser = getArguments().getBoolean("key_open_in_browser", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.f_webview,
                container,
                false
        );

        initView(rootView);
        return rootView;
    }

    protected void initView(View view) {
        webView = (WebView) view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDisplayZoomControls(false);
        // Old session cookies are dropped first, then NOWSESSIONID is set for the portal host only
        // when a secure cookie exists.
        CookieManager.getInstance().removeSessionCookie();
        if (NMAFnowID.getSharedInstance() != null && !TextUtils.isEmpty(NMAFnowID.getSharedInstance().getSecureCookie()))
        {
            CookieManager.getInstance().setCookie(NMAFNetworking.serverUrl("https://.portal.example"), "NOWSESSIONID=" + NMAFnowID.getSharedInstance().getSecureCookie() + "; path=/");
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // Installed before any load below, so the first navigation already goes through the custom
        // rules; subclasses override this hook.
        setCustomWebViewClient();

        // The user agent falls back to the networking default when the client has none; it must be
        // set before the load calls below.
        if (NowIDClient.getInstance().getUserAgent() != null) {
            webSettings.setUserAgentString(NowIDClient.getInstance().getUserAgent());
        } else {
            webSettings.setUserAgentString(NMAFNetworking.getDefaultUserAgent());
        }

        if (!TextUtils.isEmpty(_url)) {
            Log.d("InAppWeb_url", _url);
            // Checked before URL validity, so a valid address ending in "txt" takes the download
            // path rather than loadUrl.
            if (_url.endsWith("txt")) {
                // plain text files are downloaded and shown as escaped HTML
                webSettings.setStandardFontFamily(webSettings.getSansSerifFontFamily());
                // A text zoom of 250 renders text at 250 percent, drawn on a transparent view.
                webSettings.setTextZoom(250);
                webView.setBackgroundColor(Color.TRANSPARENT);
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(_url)
                        .build();

                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On failure nothing is rendered; only the progress is hidden.
                        hideProgress();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        if (response != null) {
                            String data = response.body().string();
                            // Newlines are swapped for a marker before escaping and turned into
                            // <br> afterwards, so line breaks survive HTML rendering, e.g.
                            // "a\nb<c" becomes "a<br>b&lt;c".
                            String html = "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                                    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" +
                                    "<body " +
                                    "style=\"" +
                                    "background-color: #000000;" +
                                    "color: #FFFFFF; " +
                                    "\">"
                                    + Html.escapeHtml(data.replace("\n", "__new_line__")).replace("__new_line__", "<br>")
                                    + "</body></html>";

                            // The callback runs on an OkHttp thread, so the page is loaded on the
                            // UI thread, and it is dropped when the fragment has lost its
                            // activity.
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                                }
                            });
                        }
                    }
                });

            } else if (URLUtil.isValidUrl(_url)) {

                // _url is only filled from these arguments, so b is present here; with
                // "key_is_post" set, the "key_post" string is sent as UTF-8 bytes.
                Bundle b = getArguments();
                if (b.getBoolean("key_is_post")) {
                    try {
                        webView.postUrl(_url, b.getString("key_post").getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                    }
                } else if (extraHeader == null) {
                    webView.loadUrl(_url);
                } else {
                    webView.loadUrl(_url, extraHeader);
                }
            } else {
                // not a URL: show the text itself
                String html = "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                        "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" +
                        "<body " +
                        "style=\" background-color: #000000; color: #FFFFFF;   font-size: 3em;\">"
                        + Html.escapeHtml(_url.replace("\n", "__new_line__")).replace("__new_line__", "<br>")
                        + "</body></html>";
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgress();
    }

    protected void setCustomWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Newer WebViews call this overload; delegating to the String overload keeps a
                // single set of rules.
                return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Pairs with showProgress in handledUrl, which runs when a navigation is left to
                // the WebView.
                hideProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When offline the popup is shown and true is returned, so the WebView stays on
                // the current page.
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    return true;
                }
                return handledUrl(view, url);
            }

            // Checks run in order and the first match wins; every branch except the last returns
            // true, so the WebView does not load that URL itself.
            private boolean handledUrl(WebView view, String url) {
                // The starting page stays in the view, e.g. a redirect back to _url still loads
                // here.
                if (alwaysOpenLinkInBrowser && !TextUtils.equals(_url, url)) {
                    view.stopLoading();
                    openLinkInBrowser(url);
                    return true;
                } else if (url.startsWith("tel:")) {
                    view.stopLoading();
                    openLinkInBrowser(url);
                    return true;
                } else if (url.endsWith("#open")) {
                    view.stopLoading();
                    // Strips the five-character suffix, e.g. a link ending in "/p#open" opens the
                    // same link ending in "/p".
                    openLinkInBrowser(url.substring(0, url.length() - 5));
                    return true;
                } else if (url.contains("://api.whatsapp.com/send?")) {
                    view.stopLoading();
                    openLinkInBrowser(url);
                    return true;
                } else if (url.endsWith("/nowIdv2CancelTag") || url.endsWith("/cancel.html") || url.contains("/nowidform/login.form?flow=app&deviceid=npxapp")) {
                    view.stopLoading();
                    if (getView() != null) {
                        showProgress();
                    }
                    getActivity().setResult(AppCompatActivity.RESULT_CANCELED);
                    getActivity().finish();
                    return true;
                } else if (url.endsWith("/nowIdv2SuccessTag") || url.endsWith("/success.html")) {
                    view.stopLoading();
                    if (getView() != null) {
                        showProgress();
                    }
                    // A binding success is handled by handleBindSuccess; any other success
                    // refreshes the session first and finishes with RESULT_OK in its callback,
                    // which is skipped when the fragment is detached.
                    if (!handleBindSuccess(url)) {
                        NowIDClient.getInstance().updateSession(new M_APICallback<Object>() {
                            @Override
                            public void completion(boolean is_offline, boolean is_fail, Object response) {
                                if (getView() != null) {
                                    hideProgress();
                                }
                                if (getActivity() == null) {
                                    return;
                                }
                                getActivity().setResult(AppCompatActivity.RESULT_OK);
                                getActivity().finish();
                            }
                        });
                    }
                    return true;
                } else if (_url.equals(NowIDClient.getInstance().getForgetPwUrl()) && url.contains("login")) {
                    view.stopLoading();
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    return true;
                }
                // Any other URL loads in the WebView, with the progress shown until
                // onPageFinished.
                if (getView() != null) {
                    showProgress();
                }
                return false;
            }
        });
    }

    /**
     * Hook that subclasses can override; by default it hands this fragment and the URL to AppUtil.
     */
    protected void openLinkInBrowser(String url) {
        AppUtil.openLinkInBrowser(this, url);
    }

    private boolean handleBindSuccess(String url) {
        // Only URLs containing "mobilebinding" are taken; true is returned at once so the caller
        // skips its own session refresh.
        if (!TextUtils.isEmpty(url) && url.contains("mobilebinding")) {
            if (getView() != null) {
                showProgress();
            }
            // Waits 1000 ms on the main thread before refreshing the session; afterwards the
            // activity finishes with RESULT_OK only when requiredSelectProfile(1605) returns
            // false, and otherwise it stays open.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    NowIDClient.getInstance().updateSession(new M_APICallback<Object>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, Object response) {
                            hideProgress();
                            if (getActivity() == null) {
                                return;
                            }
                            if (!requiredSelectProfile(1605)) {
                                getActivity().setResult(AppCompatActivity.RESULT_OK);
                                getActivity().finish();
                            }
                        }
                    });
                }
            }, 1000);
            return true;
        }

        return false;
    }
}
