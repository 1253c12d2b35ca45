/*
 * A web page fragment that lets its page talk back to the app: initView adds a JavaScript bridge
 * named web5gAndroid and turns on third-party cookies for the WebView. The page calls
 * customWebToAppDataWithJson with a JSON string. Only an action of goBackPage does anything, and
 * it triggers the activity's back handling.
 */
package com.obmemex.nowplayer.view.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class F_AIAssistant extends F_SimpleWebPage {

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        webView.addJavascriptInterface(new AIAssistantInterface(getActivity(), webView), "web5gAndroid");
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    static class AIAssistantInterface {
        private final Context mContext;
        private WebView mWebView;


        /** Instantiate the interface and set the context. */
        public AIAssistantInterface(Context c, WebView webView) {
            mContext = c;
            mWebView = webView;
        }

        @JavascriptInterface
        public void customWebToAppDataWithJson(String jsonStr) {
            try {
                // Malformed JSON throws JSONException and is only logged. optString returns an
                // empty string when action is absent, so such messages do nothing.
                JSONObject jsonObject = new JSONObject(jsonStr);
                String action = jsonObject.optString("action");
                if ("goBackPage".equals(action)) {
                    // Called on the WebView's bridge thread; the back runs on the UI thread.
                    ((Activity) mContext).runOnUiThread(() -> ((Activity) mContext).onBackPressed());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
