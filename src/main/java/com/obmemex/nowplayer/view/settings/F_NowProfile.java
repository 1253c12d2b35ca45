/*
 * Web page for the account profile, loaded with a fixed Referer header and a WebViewClient that
 * routes each navigation. Links away from the start URL when alwaysOpenLinkInBrowser is set, links
 * under a fixed site prefix, and links ending in #open go to the external browser. Cancel pages
 * finish the activity with RESULT_CANCELED, and the logout page logs out and finishes with
 * RESULT_OK. Every other link loads in place behind a progress indicator, which onPageFinished
 * hides.
 */
package com.obmemex.nowplayer.view.settings;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.view.share.F_SimpleWebPage;

import java.util.HashMap;

public class F_NowProfile extends F_SimpleWebPage {

    public static F_NowProfile newInstance(String url) {
        return newInstance(new F_NowProfile(), url, false);
    }

    @Override
    protected void initView(View v) {
        extraHeader = new HashMap<>();
        extraHeader.put("Referer", "https://id.streaming.example");

        super.initView(v);
    }

    @Override
    protected void setCustomWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // While offline the navigation is swallowed and the popup is shown instead.
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    return true;
                }

                String url = request.getUrl().toString();
                // Checks run in order and the first match wins, e.g. with alwaysOpenLinkInBrowser
                // set, a cancel.html link differing from _url opens in the browser instead of
                // finishing.
                if (alwaysOpenLinkInBrowser && !TextUtils.equals(_url, url)) {
                    openLinkInBrowser(url);
                    return true;

                } else if (url.startsWith("https://www.tv.streaming.example/")) {
                    openLinkInBrowser(url);
                    return true;

                } else if (url.endsWith("#open")) {
                    // Strips the marker before handing the URL to the browser, so page#open opens
                    // page.
                    openLinkInBrowser(url.substring(0, url.length() - "#open".length()));
                    return true;

                } else if (url.endsWith("/nowIdv2CancelTag") || url.endsWith("/cancel.html")) {

                    if (getView() != null) {
                        showProgress();
                    }
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                    return true;

                } else if (url.endsWith("logout.html")) {
                    // Logs out before finishing, so the caller gets RESULT_OK with the session
                    // already cleared.
                    NowIDClient.getInstance().logout();
                    NowIDClient.tealiumUpdate();

                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    return true;
                }

                if (getView() != null) {
                    showProgress();
                }
                // Returning false lets the WebView load the URL itself; onPageFinished then hides
                // the progress.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }
        });
    }
}
