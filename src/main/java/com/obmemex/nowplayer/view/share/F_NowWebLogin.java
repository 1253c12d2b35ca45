/*
 * Runs a sign-in flow in a WebView and turns special URLs into results for the hosting activity.
 * shouldOverrideUrlLoading and onPageStarted check each URL the same way. A cancel URL finishes
 * with RESULT_CANCELED, and a success URL links the account through NowIDClient and then finishes
 * with RESULT_OK or shows a failure alert. A #open suffix, or any other URL while
 * alwaysOpenLinkInBrowser is set, goes to the external browser, and anything else loads in place
 * behind a progress indicator.
 */
package com.obmemex.nowplayer.view.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;

public class F_NowWebLogin extends F_SimpleWebPage {

    public static F_NowWebLogin newInstance(String url) {
        F_NowWebLogin f = new F_NowWebLogin();
        F_SimpleWebPage.newInstance(f, url, false);
        return f;
    }

    @Override
    protected void setCustomWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When chkAndShowOfflinePopup returns true, the navigation is cancelled and none
                // of the checks below run.
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    return true;
                }
                if (alwaysOpenLinkInBrowser && !TextUtils.equals(_url, url)) {
                    openLinkInBrowser(url);
                } else if (url.endsWith("#open")) {
                    // Strips the five characters of "#open" before opening, so a/b#open is opened
                    // as a/b.
                    openLinkInBrowser(url.substring(0, url.length() - 5));
                } else if (url.endsWith("/nowIdv2CancelTag") || url.endsWith("/cancel.html")) {
                    F_NowWebLogin.this.showProgress();
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                } else if (url.endsWith("/nowIdv2SuccessTag") || url.endsWith("/success.html")) {
                    F_NowWebLogin.this.showProgress();

                    // The progress indicator stays up while linking. On success with the activity
                    // still attached, the activity finishes with RESULT_OK; otherwise the
                    // indicator is hidden and a login-failed alert is shown.
                    NowIDClient.getInstance().linkUpNowID(new NMAFBaseModule.ErrorCallback() {
                        @Override
                        public void operationComplete(Throwable throwable) {
                            if (throwable == null && getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();

                            } else {
                                hideProgress();
                                DialogHelper.showAlert(getActivity(), tryGetString(R.string.login_failed));
                            }
                        }
                    });
                } else {
                    // Returning false lets the WebView load the URL itself, with progress shown
                    // until onPageFinished.
                    showProgress();
                    return false;
                }

                // Every handled case returns true, so the WebView does not load that URL.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Repeats the checks from shouldOverrideUrlLoading and stops the load first, so
                // these URLs are also handled for loads that do not pass through that method, such
                // as a URL given straight to loadUrl.
                if (alwaysOpenLinkInBrowser && !TextUtils.equals(_url, url)) {
                    view.stopLoading();
                    openLinkInBrowser(url);

                } else if (url.endsWith("#open")) {
                    view.stopLoading();
                    openLinkInBrowser(url.substring(0, url.length() - 5));

                } else if (url.endsWith("/nowIdv2CancelTag") || url.endsWith("/cancel.html")) {
                    view.stopLoading();
                    F_NowWebLogin.this.showProgress();
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();

                } else if (url.endsWith("/nowIdv2SuccessTag") || url.endsWith("/success.html")) {
                    view.stopLoading();
                    F_NowWebLogin.this.showProgress();

                    NowIDClient.getInstance().linkUpNowID(new NMAFBaseModule.ErrorCallback() {

                        @Override
                        public void operationComplete(Throwable throwable) {
                            if (throwable == null && getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();

                            } else {
                                hideProgress();
                                DialogHelper.showAlert(getActivity(), tryGetString(R.string.login_failed));
                            }
                        }
                    });

                } else {
                    showProgress();
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the indicator shown when the page load began.
                hideProgress();
            }

        });
    }
}
