/*
 * Hosts a web subscription flow inside a fragment: newInstance builds a URL-encoded form body from
 * the login state and the caller's arguments, and onActivityCreated posts it to the start page in
 * a WebView. The client classes watch every page start for two marker URLs, one for play and one
 * for close, that are sent in that same body; reaching either one closes the flow and, on play,
 * asks the program fragment to check out. loadState is shared by the lifecycle methods and the
 * client so that a load cut off by onPause is posted again in onResume. Work triggered from
 * WebView callbacks goes through mHandler, and the Handler runs posted runnables in the order they
 * were posted.
 */
package com.obmemex.nowplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.app.NowPlayerApplication;
import com.obmemex.nowplayer.utils.SettingLanguage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

public class ProductSubscriptionWebFragment extends SherlockFragment {

    private static final String TAG = ProductSubscriptionWebFragment.class.getName();

    /**
     * The "[lang]" token is replaced with getLanguage(), so the path segment is either "en_us" or
     * "zh_tw".
     */
    private static final String START_URL = "https://nowtv.now.com/subscribemobile/[lang]/iphone/listplan";

    /**
     * onBackPressed compares the end of the current URL with this to decide whether Back steps
     * back inside the page history.
     */
    private static final String PASSWORD_PATH = "confirm";

    /**
     * This and CANCEL_URL are sent to the server as playurl and closeurl, and onPageStarted stops
     * any load that begins with either one instead of letting it fetch.
     */
    private static final String SUCCESS_URL = "http://NOWPLAYER/play.htm";

    private static final String CANCEL_URL = "http://NOWPLAYER/close.htm";

    /**
     * Once a key is written into the body it is always present, with an empty value when the
     * source is null. The login fields are always added, while the argument fields are only added
     * when args is non-null.
     */
    public static ProductSubscriptionWebFragment newInstance(final Bundle args) {
        final ProductSubscriptionWebFragment f = new ProductSubscriptionWebFragment();

        String postData = "";

        //
        // Return Url
        //
        try {
            // URLEncoder escapes reserved characters, so ":" becomes "%3A" and "/" becomes "%2F".
            // For example, SUCCESS_URL is sent as "http%3A%2F%2FNOWPLAYER%2Fplay.htm".
            postData += "playurl=" + URLEncoder.encode(SUCCESS_URL, "UTF-8");
            postData += "&closeurl=" + URLEncoder.encode(CANCEL_URL, "UTF-8");
            postData += "&nowid=" + (NowIDLoginStatus.getInstance() != null &&  NowIDLoginStatus.getInstance().getNowID() != null ? URLEncoder.encode(NowIDLoginStatus.getInstance().getNowID(), "UTF-8") : "");
            postData += "&netpassid=" + (NowIDLoginStatus.getInstance() != null &&  NowIDLoginStatus.getInstance().getNetpassId() != null ? URLEncoder.encode(NowIDLoginStatus.getInstance().getNetpassId(), "UTF-8") : "");
            postData += "&fsa=" + (NowIDLoginStatus.getInstance() != null &&  NowIDLoginStatus.getInstance().getFsa() != null ? URLEncoder.encode(NowIDLoginStatus.getInstance().getFsa(), "UTF-8") : "");

            // The argument keys are case-sensitive and mix styles ("productID", "deviceType",
            // "LibraryID"), so callers must use exactly these spellings.
            if(args != null) {
                postData += "&wsgroup=" + (args.getString("WSGroup") != null ? URLEncoder.encode(args.getString("WSGroup"), "UTF-8") : "");
                postData += "&resolution=" + (args.getString("Resolution") != null ? URLEncoder.encode(args.getString("Resolution"), "UTF-8") : "");
                postData += "&libraryid=" + (args.getString("LibraryID") != null ? URLEncoder.encode(args.getString("LibraryID"), "UTF-8") : "");
                postData += "&contentproviderid=" + (args.getString("ContentProviderID") != null ? URLEncoder.encode(args.getString("ContentProviderID"), "UTF-8") : "");
                postData += "&serialid=" + (args.getString("SerialID") != null ? URLEncoder.encode(args.getString("SerialID"), "UTF-8") : "");
                postData += "&channelid=" + (args.getString("ChannelID") != null ? URLEncoder.encode(args.getString("ChannelID"), "UTF-8") : "");
                postData += "&productid=" + (args.getString("productID") != null ? URLEncoder.encode(args.getString("productID"), "UTF-8") : "");
                postData += "&countrycode=" + (args.getString("CountryCode") != null ? URLEncoder.encode(args.getString("CountryCode"), "UTF-8") : "");
                postData += "&platform=" + (args.getString("Platform") != null ? URLEncoder.encode(args.getString("Platform"), "UTF-8") : "");
                postData += "&source=" + (args.getString("Source") != null ? URLEncoder.encode(args.getString("Source"), "UTF-8") : "");
                postData += "&devicetype=" + (args.getString("deviceType") != null ? URLEncoder.encode(args.getString("deviceType"), "UTF-8") : "");
            }
        }
        catch(UnsupportedEncodingException ex) {
            // Ignore
        }
        // If encoding throws partway through, postData keeps only the pairs built before the
        // exception.
        f.setPostData(postData);

        //
        // Language
        //
        f.setLanguage(SettingLanguage.getCurrentLanguage() != null ? SettingLanguage.getCurrentLanguage() : null);

        //
        // User Agent
        //
        f.setUserAgent(NowPlayerApplication.getWebViewUserAgent() != null ? NowPlayerApplication.getWebViewUserAgent() : null);

        // These four values are not part of the body. They are held so they can be passed to
        // checkOutSVOD when the play URL is reached.
        if(args != null) {
            f.libraryId = args.getString("LibraryID");
            f.scheduleId = args.getString("ScheduleID");
            f.productId = args.getString("productID");
            f.programName = args.getString("programName");
        }

        return f;
    }

    /**
     * Progress dialog shown while a page loads. It is replaced on each new page start, and the
     * page-finished and error callbacks dismiss it.
     */
    protected ProgressDialog dialog;

    private String postData;

    /**
     * Created in onActivityCreated. The client posts its UI work here, and on exit some paths
     * clear it with removeCallbacksAndMessages(null).
     */
    private Handler mHandler;

    private WebView webView;

    private String language;

    private String userAgent;

    //
    // PackIds
    //
    private String libraryId;

    private String scheduleId;

    private String productId;

    private String programName;

    //
    // Usage Flags
    //
    private boolean closeActivityOnExit = false;

    /**
     * NONE means nothing has been posted or a load was stopped in onPause. LOADING means a post is
     * in flight. LOADED means at least one page has finished.
     */
    private enum LoadState { NONE, LOADING, LOADED };

    private LoadState loadState = LoadState.NONE;

    /**
     * Public so the system can re-create the fragment; otherwise instances are created through
     * newInstance, which fills in the post data.
     */
    public ProductSubscriptionWebFragment() {
        super();
    }

    //
    // Getter and Setter
    //
    public String getLanguage() {
        // Any stored value that does not start with "zh", including null, falls back to "en_us".
        return (this.language != null && this.language.startsWith("zh")) ? "zh_tw" : "en_us";
    }

    public void setLanguage(final String language) {
        // Only "en" or "zh" are ever stored. A value such as "fr" leaves the field unchanged, so
        // on a new instance it stays null and getLanguage returns "en_us".
        if(language == null || language.startsWith("en"))
            this.language = "en";
        else if(language.startsWith("zh"))
            this.language = "zh";
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public void setUserAgent(final String userAgent) {
        this.userAgent = userAgent;
    }

    public String getPostData() {
        return this.postData;
    }

    protected WebView getWebView() {
        return this.webView;
    }

    public void setPostData(final String postData) {
        this.postData = postData;
    }

    public boolean isCloseActivityOnExit() {
        return closeActivityOnExit;
    }

    public void setCloseActivityOnExit(final boolean closeActivityOnExit) {
        this.closeActivityOnExit = closeActivityOnExit;
    }

    //
    // Fragment Overrides
    //

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view comes from onCreateView, so this runs after the layout has been inflated. Right
        // after these settings the activity result is set to RESULT_CANCELED, so any exit that
        // does not set a result reports a cancel.
        this.webView = (WebView) getView().findViewById(R.id.product_subscription_web_view);
        getWebView().getSettings().setJavaScriptEnabled(true);
        getWebView().getSettings().setSavePassword(false);
        if(this.userAgent != null)
            getWebView().getSettings().setUserAgentString(this.userAgent);

        //
        // Set result default
        //
        getActivity().setResult(Activity.RESULT_CANCELED);

        getWebView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        getWebView().requestFocus(View.FOCUS_DOWN);
        // The listener gives the view focus on touch and lets the WebView still handle the event.
        getWebView().setOnTouchListener(new ProductSubscriptionDefaultOnTouchListener());

        getWebView().setWebViewClient(new ProductSubscriptionDefaultWebViewClient());
        getWebView().setWebChromeClient(new ProductSubscriptionDefaultWebChromeClient());

        // The state is marked LOADING before posting, so the onResume that follows this method
        // does not post the same form a second time.
        this.loadState = LoadState.LOADING;
        // This is a POST of the form body built in newInstance, not a GET. The start URL is first
        // passed through the networking helper's serverUrl.
        getWebView().postUrl(com.obmemex.nowtv.nmaf.networking.NMAFNetworking.serverUrl(START_URL.replace("[lang]", getLanguage())), EncodingUtils.getBytes(getPostData(), "BASE64"));

        this.mHandler = new Handler();
        Log.d(TAG, "onActivityCreated - " + START_URL + ", " + getPostData());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.product_subscription_web_fragment, container, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system re-creates the fragment it uses the no-argument constructor, so every
        // field set by newInstance has to be restored from the saved state. The keys here must
        // match onSaveInstanceState exactly.
        if(savedInstanceState != null) {
            this.postData = savedInstanceState.getString("postData");
            this.language = savedInstanceState.getString("language");
            this.userAgent = savedInstanceState.getString("userAgent");
            this.libraryId = savedInstanceState.getString("libraryId");
            this.scheduleId = savedInstanceState.getString("scheduleId");
            this.productId = savedInstanceState.getString("productId");
            this.programName = savedInstanceState.getString("programName");
            this.closeActivityOnExit = savedInstanceState.getBoolean("closeActivityOnExit");
        }
        Log.d(TAG, "onCreate - " + START_URL + ", " + getPostData());
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // closeActivityOnExit is saved too, so a re-created fragment keeps the same exit
        // behaviour.
        outState.putString("postData", this.postData);
        outState.putString("language", this.language);
        outState.putString("userAgent", this.userAgent);
        outState.putString("libraryId", this.libraryId);
        outState.putString("scheduleId", this.scheduleId);
        outState.putString("productId", this.productId);
        outState.putString("programName", this.programName);
        outState.putBoolean("closeActivityOnExit", this.closeActivityOnExit);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only an unfinished load is stopped. Resetting to NONE makes onResume post the start form
        // again, while a LOADED page is left as it is.
        if(this.loadState == LoadState.LOADING) {
            getWebView().stopLoading();
            this.loadState = LoadState.NONE;
        }

        // The custom action bar view is turned off while paused, and onResume turns it back on
        // with the subscription title.
        getSherlockActivity().getSupportActionBar().setDisplayShowCustomEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the initial post from onActivityCreated the state is LOADING, so this only runs
        // again after onPause has stopped a load.
        if(this.loadState == LoadState.NONE) {
            this.loadState = LoadState.LOADING;
            getWebView().postUrl(com.obmemex.nowtv.nmaf.networking.NMAFNetworking.serverUrl(START_URL.replace("[lang]", getLanguage())), EncodingUtils.getBytes(getPostData(), "BASE64"));
        }
        getSherlockActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSherlockActivity().getSupportActionBar().setCustomView(R.layout.actionbar_custom_textview);
        ((TextView) getSherlockActivity().getSupportActionBar().getCustomView().findViewById(R.id.actionbar_custom_textview1)).setText(R.string.ve_purchase_service_subscription);
    }

    //
    // Public Class Methods
    //

    /**
     *
     * @return Need to return true to say yes, handle here or we'll
     *         proceed to handle further.
     */
    public boolean onBackPressed() {
        Log.d(TAG, "onBackPressed() - " + this.webView.getUrl());
        // Back only moves inside the WebView when the page URL ends with "confirm" and there is
        // history to go back to. Every other case pops the fragment back stack.
        if(this.webView.getUrl()!= null && this.webView.getUrl().endsWith(PASSWORD_PATH) && this.webView.canGoBack()) {
            Log.d(TAG, "                  Back");
            this.webView.goBack();
        } else {
            Log.d(TAG, "                  else");
            getFragmentManager().popBackStack();
        }
        // The method always returns true, so the caller never applies its own Back handling after
        // this.
        return true;
    }

    //
    // Public Inner Classes
    //
    protected class ProductSubscriptionDefaultWebViewClient extends WebViewClient {

        /**
         * The URL is checked at every page start, so the marker URLs are caught before anything is
         * fetched for them.
         */
        @Override
        public void onPageStarted(final WebView view, final String url,
                                  final Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted, url: " + url);

            // Dismissing here removes the previous page's dialog before the else branch below
            // posts a new one.
            if(dialog != null)
                dialog.dismiss();

            // startsWith also matches a marker URL that carries a query string or extra path.
            if(url.startsWith(SUCCESS_URL) || url.startsWith(CANCEL_URL)) {
                view.stopLoading();
                Log.d(TAG, "Close web view " + url.startsWith(SUCCESS_URL));

                // In this mode the result stays RESULT_CANCELED even when the play marker is
                // reached.
                if(closeActivityOnExit) {
                    mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().setResult(Activity.RESULT_CANCELED);
                                getActivity().finish();
                            }
                        });
                }
                else {
                    if(url.startsWith(SUCCESS_URL)) { // If play button clicked
                    	Log.d(TAG, "Play button clicked");
                    	// The checkout runnable is posted before the pop runnable, so the program
                    	// fragment receives checkOutSVOD before this fragment leaves the back
                    	// stack. If no fragment with that tag exists, only the pop happens.
                    	mHandler.post(new Runnable() {
				@Override
				public void run() {
				    VESVODProgramFragment vesSVODProgramFramgent = (VESVODProgramFragment) getFragmentManager().findFragmentByTag("VESVODProgramFragment");

				    if(vesSVODProgramFramgent != null) {
				    	Log.d(TAG, "Call SVOD fragment do checkout");
				    	vesSVODProgramFramgent.checkOutSVOD(productId, libraryId, scheduleId, programName);
				    }
				}
			    });
			    mHandler.post(new Runnable() {
				    @Override
				    public void run() {
					getActivity().getSupportFragmentManager().popBackStackImmediate();
				    }
				});
                    }
                    else { // If cancel button clicked
                    	Log.d(TAG, "Close button clicked");
                    	mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                        	// Pending runnables are cleared before popping, which includes a
                        	// progress dialog still waiting to be shown for a page start.
                        	mHandler.removeCallbacksAndMessages(null);
                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                            }
                        });
                    }
                }
            }
            else if(url.endsWith("#open")) {
                view.stopLoading();

                Log.d(TAG, "Open system browser");
                Uri uri = Uri.parse(url.substring(0, url.length() - 5));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
            else {
                // The dialog is created through the handler and is indeterminate, and its title
                // and message come from SettingLanguage.
                mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog = ProgressDialog.show(getActivity(), SettingLanguage.getLocalizedString("progress.dialog.title"), SettingLanguage.getLocalizedString("progress.dialog.message"), true);
                        }
                    });
            }
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            // LOADED stops onPause from cancelling the page and stops onResume from posting the
            // start form again.
            loadState = LoadState.LOADED;
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished, url:" + url);

            mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(dialog != null)
                            dialog.dismiss();
                    }
                });
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode,
                                    final String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d(TAG, "onReceivedError, url:" + failingUrl + " errorCode: " + errorCode + " description:" + description);

            // Without this dismiss, a failed load would leave the progress dialog on screen,
            // because onPageFinished is the only other place that closes it.
            mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(dialog != null)
                            dialog.dismiss();
                    }
                });
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            Log.d(TAG, "shoudOverrideUrlLoading(" + url + ")");

            boolean r;
            // "tel:" links open the dialer with the number filled in and are not loaded in the
            // WebView. Every other URL is handled by the default WebViewClient behaviour.
            if(url.startsWith("tel:")) {
                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                r = true;
            }
            else
                r = super.shouldOverrideUrlLoading(view, url);

            return r;
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            Log.d(TAG, "onReceivedSSlError: " + error.toString());
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                Log.d(TAG, "                    " + error.getUrl());
            // The SSL error always cancels the load, then the flow is closed the same way as the
            // close marker.
            handler.cancel();
            view.stopLoading();

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(dialog != null)
                        dialog.dismiss();
                }
            });

            // The dismiss runnable is posted first, so the dialog closes before the activity
            // finishes or the fragment is popped.
            if(isCloseActivityOnExit()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }
                });
            }
            else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeCallbacksAndMessages(null);
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }
                 });
            }
        }

    }

    private class ProductSubscriptionDefaultOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    // Focus is requested on both press and release. Returning false below leaves
                    // the event to the WebView's own touch handling.
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;

                default:
                    break;

            }
            return false;
        }
    }

    protected class ProductSubscriptionDefaultWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {

            Log.d(TAG, "WebChromeClient.onJsAlert(view, " + url + ", " + message + ", JsResult)");
            // The page's alert text is shown in a native dialog with a localized title and a
            // single Back button that only closes it.
            new AlertDialog.Builder(view.getContext())
                    .setTitle(SettingLanguage.getLocalizedString("error.alert.general.error.title"))
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(SettingLanguage.getLocalizedString("alert.button.back"), null)
                    .show();
            // The alert is confirmed right away, so the page script continues without waiting for
            // the dialog. Returning true tells the WebView that this alert has been handled here.
            result.confirm();
            return true;
       }
    }

}
