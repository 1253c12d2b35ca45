/*
 * Shows a consent web page and intercepts every navigation it makes instead of letting the WebView
 * load it. When a navigated URL contains PICSHelper.SUCCESS_TAG, the three objection flags are
 * read from its query string and sent through apiManager.updatePICSConsents. The host activity is
 * finished once that call reports back.
 */
package com.obmemex.nowplayer.view.share;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.controller.PICSHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;

public class F_PICSWebPage extends F_SimpleWebPage {

    @Override
    protected void setCustomWebViewClient() {
        // Replaces the base class client as a whole, so its link rules and its progress hiding on
        // page finish do not apply on this page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    return true;
                }
                return handledUrl(view, url);
            }

            // Returns true for every URL, so the WebView never follows a link itself, and any URL
            // without the success tag is simply dropped.
            private boolean handledUrl(WebView view, String url) {

                if (url.contains(PICSHelper.SUCCESS_TAG)) {
                    Uri picsResponseUrl = Uri.parse(url);

                    LoggingHelper.INSTANCE.pixelLog("ClubPICSpromptAcceptButtonClick");

                    // A missing parameter counts as false, e.g. a query of "isObjectionDm=true"
                    // alone gives true, false, false for the three flags.
                    boolean isObjectionDm = picsResponseUrl.getBooleanQueryParameter("isObjectionDm",
                            false);

                    boolean isObjectionGroupDm = picsResponseUrl.getBooleanQueryParameter("isObjectionGroupDm",
                            false);

                    boolean isObjectionPartnerDm = picsResponseUrl.getBooleanQueryParameter("isObjectionPartnerDm",
                            false);

                    // The offline and failure flags are not read, so the activity finishes
                    // whatever the outcome unless the fragment is already detached.
                    apiManager.updatePICSConsents(
                            isObjectionDm,
                            isObjectionGroupDm,
                            isObjectionPartnerDm,
                            (isOffline, isFail, response) -> {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                    );
                }

                return true;
            }
        });
    }
}
