/*
 * Shows a web page in a WebView, reached by posting a form built from the login status and the
 * caller's extras, then watches each page the WebView starts to learn how the flow ends.
 * newInstance packs the form, language, user agent and player details into the arguments and keeps
 * the calling fragment as the target; onCreate reads them back, and onActivityCreated sets up the
 * WebView and posts the form. Reaching either of two fixed addresses pops this fragment off the
 * back stack, and the success address then hands the saved details to PlayerControl to start
 * playback. loadState lets onResume post the form again after onPause stopped an unfinished load.
 */
package com.obmemex.nowplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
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

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.app.NowPlayerApplication;
import com.obmemex.nowplayer.service.PlayerControl;
import com.obmemex.nowplayer.utils.SettingLanguage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.util.EncodingUtils;

/**
 * DeviceRegisteredWebFragment displays the device registration web page.
 * 
 */
public class DeviceRegisteredWebFragment extends SherlockFragment {
	
	/**
	 * Log tag.
	 */
	private static final String TAG = DeviceRegisteredWebFragment.class.getName();
	
	/**
	 * State of loading.
	 */
	private enum LoadState {
		/**
		 * NONE means no load has run or the last one was stopped, so onResume posts the form
		 * again. LOADING is set just before each post, and LOADED is set by onPageFinished, after
		 * which a resume does not reload.
		 */
		NONE, LOADING, LOADED
	}

	/**
	 * Back stack.
	 */
	public static final String BACKSTACK_STATE = "DeviceRegisteredWebFragment";
	
	/**
	 * Start URL.
	 */
	private static final String START_URL = "https://nowplayer.now.com/device/register";
	
	/**
	 * Success URL.
	 */
	private static final String SUCCESS_URL = "http://NOWPLAYER/play.htm";
	
	/**
	 * Cancel URL
	 */
	private static final String CANCEL_URL  = "http://NOWPLAYER/close.htm";
	
	/**
	 * Path redirect result dialog
	 */
	private static final String PASSWORD_PATH = "confirm";
	
	/**
	 * Language.
	 */
	private String language;
	
	/**
	 * User agent.
	 */
	private String userAgent;
	
	/**
	 * Post data.
	 */
	private String postData;
	
	/**
	 * Indicate whether the activity which holds this fragment should be closed upon exiting
	 * from this fragment.
	 */
	private boolean closeActivityOnExit = false;
	
	/**
	 * Web view.
	 */
	private WebView webView;
	
	/**
	 * Load state.
	 */
	private LoadState loadState = LoadState.NONE;
	
	/**
	 * Progress dialog.
	 */
	private ProgressDialog progressDialog;
	
	/**
     * Handler
     */
    private Handler mHandler;
    
    //PlayerControl-related information
    private String libraryId;
	/**
	 * These player fields are filled from the arguments in onCreate and read only in the Runnable
	 * posted when the success address is reached, where playCase picks the checkout call.
	 */
	private String scheduleId;
	private String productId;
	private String programName;
	private String channelNo;
	private String classification;
	private String channelLogoPath;
	private boolean hasChapter;
	private String playCase;
	private String videoAudioSelection;
	private boolean calledFromFragment;
	/**
	 * The target fragment set in newInstance, passed to PlayerControl.setFragment on success; it
	 * is null if no target was given.
	 */
	private SherlockFragment lastFragment;
	/**
	 * Atomic boolean to avoid duplicated creation of player back stack.
	 */
	private AtomicBoolean closePending = new AtomicBoolean(false);
	
	/**
	 * Use newInstance to make fragment. The framework recreates it through this constructor and
	 * its arguments.
	 */
	public DeviceRegisteredWebFragment() {}
	
	/**
	 * Builds the form body as key=value pairs joined by '&', each value URL-encoded as UTF-8. A
	 * null value becomes empty, so a missing login status gives "&nowID=&fsa=". Without extras,
	 * the six extras keys are left out entirely.
	 */
	public static DeviceRegisteredWebFragment newInstance(Bundle extras, SherlockFragment lastFragment) {
		DeviceRegisteredWebFragment fragment = new DeviceRegisteredWebFragment();
		String postData = "";
		try {
			// Encoding turns the address's ':' and '/' into %3A and %2F, so it survives as a
			// single form value.
			postData += "playURL=" + URLEncoder.encode(SUCCESS_URL, "UTF-8");
			postData += "&closeURL=" + URLEncoder.encode(CANCEL_URL, "UTF-8");
			postData += "&nowID=" + (NowIDLoginStatus.getInstance() != null && NowIDLoginStatus.getInstance().getNowID() != null ? URLEncoder.encode(NowIDLoginStatus.getInstance().getNowID(), "UTF-8") : "");
			postData += "&fsa=" + (NowIDLoginStatus.getInstance() != null && NowIDLoginStatus.getInstance().getFsa() != null ? URLEncoder.encode(NowIDLoginStatus.getInstance().getFsa(), "UTF-8") : "");
			if (extras != null) {
				postData += "&platform=" + (extras.getString("platform") != null ? URLEncoder.encode(extras.getString("platform"), "UTF-8") : "");
				postData += "&deviceID=" + (extras.getString("deviceID") != null ? URLEncoder.encode(extras.getString("deviceID"), "UTF-8") : "");
				postData += "&cookie=" + (extras.getString("cookie") != null ? URLEncoder.encode(extras.getString("cookie"), "UTF-8") : "");
				postData += "&version=" + (extras.getString("version") != null ? URLEncoder.encode(extras.getString("version"), "UTF-8") : "");
				postData += "&apiResponse=" + (extras.getString("apiResponse") != null ? URLEncoder.encode(extras.getString("apiResponse"), "UTF-8") : "");
				postData += "&lang=" + (extras.getString("lang") != null ? URLEncoder.encode(extras.getString("lang"), "UTF-8") : "");
	
			}
		} catch (UnsupportedEncodingException e) {}
		
		// The form and the player's details are kept in the arguments, and the last fragment as
		// the target, so a fragment that the framework recreates reads them again in onCreate.
		Bundle arguments = extras != null ? new Bundle(extras) : new Bundle();
		arguments.putString("postData", postData);
		// Both ternaries store the same value either way, so null is stored when the source is
		// null; setLanguage later maps a null language to "en".
		arguments.putString("language", SettingLanguage.getCurrentLanguage() != null  ? SettingLanguage.getCurrentLanguage() : null);
		arguments.putString("userAgent", NowPlayerApplication.getWebViewUserAgent() != null ? NowPlayerApplication.getWebViewUserAgent() : null);
		fragment.setArguments(arguments);
		// The target is kept with request code 0 and read back by getTargetFragment in onCreate.
		fragment.setTargetFragment(lastFragment, 0);
		return fragment;
	}
	
	/**
	 * A stored "zh" gives "zh_tw"; anything else, including null, gives "en_us".
	 */
	public String getLanguage() {
		return language != null && language.startsWith("zh") ? "zh_tw" : "en_us";
	}
	
	public void setLanguage(String language) {
		// Null or an "en…" value gives "en" and a "zh…" value gives "zh". Any other value, such as
		// "fr", leaves the field unchanged.
		if (language == null || language.startsWith("en")) {
			this.language = "en";
		} else if (language.startsWith("zh")) {
			this.language = "zh";
		}
	}
	
	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	
	public String getPostData() {
		return postData;
	}
	
	public void setPostData(String postData) {
		this.postData = postData;
	}
	
	public boolean isCloseActivityOnExit() {
		return closeActivityOnExit;
	}

	public void setCloseActivityOnExit(boolean closeActivityOnExit) {
		this.closeActivityOnExit = closeActivityOnExit;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already returned the inflated layout, so getView is set here.
        this.webView = (WebView) this.getView().findViewById(R.id.product_subscription_web_view);
        getWebView().getSettings().setJavaScriptEnabled(true);
        //Not to save password
        getWebView().getSettings().setSavePassword(false);

        if (this.userAgent != null) {
        	getWebView().getSettings().setUserAgentString(this.userAgent);
        }
        
        // The activity's result defaults to canceled; the only other result set in this class is
        // also canceled, on an SSL error.
        this.getActivity().setResult(Activity.RESULT_CANCELED);
        getWebView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        getWebView().requestFocus(View.FOCUS_DOWN);
        getWebView().setOnTouchListener(new DeviceRegisteredDefaultOnTouchListener());
        getWebView().setWebViewClient(new DeviceRegisteredDefaultWebViewClient());
        getWebView().setWebChromeClient(new DeviceRegisteredDefaultWebChromeClient());

        // Setting LOADING before the post lets an onPause during the load stop it and reset to
        // NONE, so onResume posts again.
        this.loadState = LoadState.LOADING;
       	// The form is posted to the address NMAFNetworking.serverUrl derives from START_URL, with
       	// the body taken from getPostData.
       	getWebView().postUrl(com.obmemex.nowtv.nmaf.networking.NMAFNetworking.serverUrl(START_URL), EncodingUtils.getBytes(this.getPostData(), "BASE64"));
       	
        // The Runnables posted from the WebView callbacks run through this handler.
        mHandler = new Handler();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.product_subscription_web_fragment, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// The arguments are read here with no null check; newInstance always sets them, and a
		// recreated fragment gets them back from the framework.
		setPostData(arguments.getString("postData"));
		setLanguage(arguments.getString("language"));
		setUserAgent(arguments.getString("userAgent"));
		
		libraryId = arguments.getString("LibraryID");
		scheduleId = arguments.getString("ScheduleID");
		productId = arguments.getString("productID");
		programName = arguments.getString("programName");
		channelNo = arguments.getString("ChannelNo");
		classification = arguments.getString("Classification");
		channelLogoPath = arguments.getString("ChannelLogoPath");
		hasChapter = arguments.getBoolean("HasChapter");
		playCase = arguments.getString("PlayCase");
		videoAudioSelection = arguments.getString("VideoAudioSelection");
		calledFromFragment = arguments.getBoolean("calledFromFragment");
		lastFragment = (SherlockFragment) getTargetFragment();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only an unfinished load is stopped; a finished page is kept, so resuming shows it
		// without posting again.
		if (this.loadState == LoadState.LOADING) {
			getWebView().stopLoading();
			this.loadState = LoadState.NONE;	
		}
		

		// The custom title view is hidden while paused, and onResume shows it again with the
		// title.
		ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(false);

	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first resume after onActivityCreated the state is already LOADING, so the form is
		// not posted twice.
		if (this.loadState == LoadState.NONE) {
			this.loadState = LoadState.LOADING;
			getWebView().postUrl(com.obmemex.nowtv.nmaf.networking.NMAFNetworking.serverUrl(START_URL), EncodingUtils.getBytes(this.getPostData(), "BASE64"));
		}
		
		ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		getSherlockActivity().getSupportActionBar().setCustomView(R.layout.actionbar_custom_textview);
		TextView titleTextView = (TextView)getSherlockActivity().getSupportActionBar().getCustomView().findViewById(R.id.actionbar_custom_textview1);
		titleTextView.setText(R.string.ve_purchase_service_devicecontrol);
	}
	
	/**
	 * Handle onBackPressed event.
	 * Return if the event has been handled.
	 * If pressed back and the page is on password typing page, go back to the last page
	 * Otherwise pop this fragment from fragment manager
	 */
	public boolean onBackPressed() {
		// Goes back a page only when the current URL ends with "confirm" and there is history;
		// otherwise the top back stack entry is popped. Returning true always marks the back press
		// as handled.
		if (this.webView.getUrl() != null && this.webView.getUrl().endsWith(PASSWORD_PATH) && this.webView.canGoBack()) {
			this.webView.goBack();
		} else {
			getFragmentManager().popBackStack();
		}
		
		return true;
	}
	
	protected WebView getWebView() {
		return this.webView;
	}
	
	/**
	 * The default on touch listener.
	 *
	 */
	private class DeviceRegisteredDefaultOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A touch down or up gives the WebView focus so it can take keyboard input. Returning
			// false lets the WebView still handle the touch.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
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
	
	/**
	 * The default web chrome client.
	 *
	 */
	protected class DeviceRegisteredDefaultWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			new AlertDialog.Builder(view.getContext())
					.setTitle(SettingLanguage.getLocalizedString("error.alert.general.error.title"))
					.setMessage(message)
					.setCancelable(true)
					.setPositiveButton(SettingLanguage.getLocalizedString("alert.button.back"), null)
					.show();
			// Confirming at once lets the page's script continue without waiting for the dialog,
			// and returning true stops the WebView from showing its own alert.
			result.confirm();
			
			return true;
		}
		
	}
	
	/**
	 * The default web view client.
	 *
	 */
	protected class DeviceRegisteredDefaultWebViewClient extends WebViewClient {
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			Log.d("DeviceRegWebFragment", "url = " + url);
			// The dialog from the previous page is dismissed at every start; a new one is shown
			// only in the last branch.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			// startsWith lets either address match even with a query string added after it.
			if(url.startsWith(SUCCESS_URL) || url.startsWith(CANCEL_URL)){
				// closePending is set once and never reset in this class, so the pop and the
				// player start run at most once per instance even if either address starts again.
				if(closePending.get()){
					return;
				}
				
				closePending.set(true);
				view.stopLoading();
				//Main fragment found by tag, get rid of top of the back pack and make fragment resume
				getActivity().getSupportFragmentManager().popBackStackImmediate(DeviceRegisteredWebFragment.BACKSTACK_STATE, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				
				if(url.startsWith(SUCCESS_URL)){
					// Posting runs the checkout after the pop has finished and this callback has
					// returned.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							PlayerControl player = PlayerControl.getInstance();
							player.setFragment(lastFragment);
							player.setIsEmbeddedView(calledFromFragment);
							// A playCase other than "Vod" or "Live", or null, starts nothing.
							if("Vod".equals(playCase)){
								player.checkoutVodWithProductID(productId,classification,programName,channelLogoPath,hasChapter, true);
							}
							if("Live".equals(playCase)){
								player.checkoutLiveChannel(channelNo,videoAudioSelection, true);
							}
						}
					});
				}
				
			} else if (url.endsWith("#open")) {
				view.stopLoading();
				Uri uri = Uri.parse(url.substring(0, url.length() - 5));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} else {
				showProgressDialog();
			}
			
		}
		
		private void showProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Each page start outside the success, cancel and "#open" cases replaces the current
			// progress dialog with a new one showing localized text.
			progressDialog = ProgressDialog.show(getActivity(), SettingLanguage.getLocalizedString("progress.dialog.title"), SettingLanguage.getLocalizedString("progress.dialog.message"));
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// LOADED is set for every finished page, so later resumes do not post the form again.
			loadState = LoadState.LOADED;
			super.onPageFinished(view, url);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
			// "tel:" links open the dialer, and returning true stops the WebView from loading
			// them; every other URL gets the default handling.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
				result = true;
			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}
		
		@Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler,
	            SslError error) {
	        // The certificate error is refused and loading stops. Then either the activity
	        // finishes with a canceled result or the top back stack entry is popped, depending on
	        // closeActivityOnExit, which is false unless the setter changes it.
	        handler.cancel();
	        view.stopLoading();
	      if (progressDialog != null) {
	        	progressDialog.dismiss();
	        }
	        
	        if (isCloseActivityOnExit()) {
	        	mHandler.post(new Runnable() {
					@Override
					public void run() {
						getActivity().setResult(Activity.RESULT_CANCELED);
						getActivity().finish();					
					}
	        	});
	        } else {
	        	mHandler.post(new Runnable() {					
					@Override
					public void run() {
						// Removing all callbacks first drops any other Runnable still queued on
						// this handler before the pop.
						mHandler.removeCallbacksAndMessages(null);
						getActivity().getSupportFragmentManager().popBackStackImmediate();
					}
	        	});
	        }
		}
		
	}

}
