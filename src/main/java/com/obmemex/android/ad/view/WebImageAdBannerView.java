/*
 * Shows one image ad in a WebView that stays hidden until the image has loaded and been sized.
 * loadAdUrl fetches the ad description in the background, builds a page whose image fills the
 * view, and reports the outcome to the caller's callback. The image's onload calls the Ad
 * JavaScript bridge, and each following step is posted to MainHandler: read the natural image
 * size, set the height to its aspect ratio, then slide the view in and fire the impression tag.
 * Link taps are routed to ad actions or a URL opener instead of loading in the view.
 */
package com.obmemex.android.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obmemex.android.ad.common.GlobalInfo;
import com.obmemex.android.ad.model.AdContent;
import com.obmemex.android.ad.util.AdActionUtil;
import com.obmemex.android.ad.util.AdContentManager;
import com.obmemex.android.ad.util.Logger;
import com.obmemex.nowtv.nmaf.adEngine.NMAFAdEngine;
import com.obmemex.nowtv.nmaf.core.R;

import java.util.Date;

public class WebImageAdBannerView extends WebView {
	/**
	 * Page scripts reach the bridge by this name, so it must match the Ad. calls in the generated
	 * onload and in the javascript: URL.
	 */
	private static final String JavaScriptInterfaceName = "Ad";
	private static final boolean IMAGE_AUTO_SCALE = true;
	private static final int HANDLER_SHOW_AD = 0;
	private static final int HANDLER_CALL_RESIZE_AD = 1;
	private static final int HANDLER_RESIZE_AD = 2;
	private static final int HANDLER_FILL_AD = 3;
	/**
	 * Static, so it is shared by all instances; each loadAdUrl overwrites it before SHOW_AD logs
	 * the elapsed time.
	 */
	private static long startTime;
	private Context context;

	private final static String TAG = WebImageAdBannerView.class
			.getSimpleName();

	private WebView mWebView;
	/**
	 * Bound to the looper of the thread that builds the view; bridge calls, which arrive on a
	 * WebView thread, post their work here.
	 */
	private Handler mHandler = new MainHandler();
	private AdContent adContent;

	public WebImageAdBannerView(Context context) {
		super(context);
		init(context);
	}

	public WebImageAdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WebImageAdBannerView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void init(Context context) {
		mWebView = this;
		this.context = context;

		setVisibility(INVISIBLE);

		WebSettings settings = getSettings();

		// JavaScript is needed for the onload bridge call and for the javascript: URL that reads
		// the image size.
		settings.setJavaScriptEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		setScrollbarFadingEnabled(false);

		// Add javascript interface
		addJavascriptInterface(new JavaScriptInterface(),
				JavaScriptInterfaceName);

		// onclick
		OnTouchListener listener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ads whose action is chat, in any letter case, are clicked on touch-down;
				// other ads act when their link is followed.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (adContent != null && adContent.getAction() != null && adContent.getAction().equalsIgnoreCase("chat")){
						Logger.d(TAG, "onclick listener fot livechat action = chat");
						AdActionUtil.click(v.getContext(), adContent);
					}
				}
				// Returning false leaves the touch to the WebView, so link taps still fire.
				return false;
			}
		};
		setOnTouchListener(listener);

		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A null URL is left to the WebView; any other URL is consumed and never loaded in
				// this view.
				if (url == null) {
					return false;
				} else {
					// The ad's own click action is tried first; when AdActionUtil.click returns
					// false, the URL goes to the in-app callback if one is set, else to
					// clickToURL. Without content or a destination, the same fallback runs on the
					// raw URL.
					if (adContent != null && adContent.getDestination() != null) {
						if (!AdActionUtil.click(view.getContext(), adContent)){
							if (adContent.getInAppUrlCallback() == null) {
								AdActionUtil.clickToURL(view.getContext(), url);
							} else {
								adContent.getInAppUrlCallback().adEngineOpenInAppUrl(url);
							}
						}
					} else if (!AdActionUtil.click(view.getContext(), url)) {
						if (adContent == null
								|| adContent.getInAppUrlCallback() == null) {
							AdActionUtil.clickToURL(view.getContext(), url);
						} else {
							adContent.getInAppUrlCallback().adEngineOpenInAppUrl(
									url);
						}
					}

					return true;
				}
			}
		});
		setWebChromeClient(new WebChromeClient() {
			public boolean onConsoleMessage(ConsoleMessage cmsg) {
				Logger.d(TAG, "console: " + cmsg.lineNumber() + " - "
						+ cmsg.message());
				return true; // supress message in LogCat
			}
		});
	}

	/**
	 * Nothing happens for a null url or a GONE view. callback must be non-null, since
	 * onPostExecute reports to it on both success and failure.
	 */
	public void loadAdUrl(final String url,
			final NMAFAdEngine.NMAFAdEngineInAppUrlCallback callback) {
		if (url != null && getVisibility() != GONE) {
			Logger.d(TAG, "banner ad loadAdUrl");
			startTime = (new Date()).getTime();
			setVisibility(INVISIBLE);
			// Height 0 collapses the view until RESIZE_AD gives it the image's height.
			setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0));
			stopLoading();
			clearHistory();
			clearCache(true);

			new AsyncTask<Object, Integer, String>() {
				@Override
				protected String doInBackground(Object... args) {
					adContent = AdContentManager
							.getAdContent(url);

					// No content or no image URL means no HTML, which onPostExecute reports as a
					// failed load.
					if (adContent != null && adContent.getImage() != null) {
						adContent.setInAppUrlCallback(callback);

						StringBuilder content = new StringBuilder();
						content.append("<!DOCTYPE html>");
						content.append("<html>");
						content.append("<head>");
						content.append("<style type=\"text/css\">body{padding:0; margin:0;}img{position:absolute; width:100%; height:100%;}</style>");
						content.append("</head>");
						content.append("<body>");

						// The anchor exists only when there is a destination, so a tap sends that
						// URL to shouldOverrideUrlLoading.
						if (adContent.getDestination() != null
								&& adContent.getDestination().length() > 0) {
							content.append("<a href=\""
									+ TextUtils.htmlEncode(adContent.getDestination()) + "\">");
						}

						if (adContent.getImage() != null
								&& adContent.getImage().length() > 0) {
							// onload starts the sizing chain once the image arrives; htmlEncode
							// keeps quotes in the URL from breaking the attribute.
							content.append("<img id=\"imgAd\" onload=\"Ad.imageDownloadCompleted();\" src=\""
									+ TextUtils.htmlEncode(adContent.getImage()) + "\" />");
						}

						if (adContent.getDestination() != null
								&& adContent.getDestination().length() > 0) {
							content.append("</a>");
						}

						content.append("</body>");
						content.append("</html>");

						return content.toString();
					} else {
						Logger.i(TAG, "No banner ad content");
						return null;
					}

				}

				@Override
				protected void onPostExecute(String adContent) {
					// This adContent is the HTML string from doInBackground, not the field.
					if (adContent != null) {
						Logger.d(TAG, "load banner ad");
						// Clear webview with empty HTML before loading the ad
						adContent = Uri.encode(adContent);
						mWebView.loadDataWithBaseURL(null, "<html></html>", "text/html", "utf-8",
								null);
						mWebView.loadData(adContent, "text/html", "utf-8");
					}

					// Reports true only when HTML was built and handed to the view.
					callback.adEngineLoaded(adContent != null);

					super.onPostExecute(adContent);
				}

			}.execute();
		}
	}

	private class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SHOW_AD:
				if (mWebView != null && mWebView.getVisibility() != GONE) {
					Logger.d(TAG, "show ad banner");
					Animation fadeIn;
					fadeIn = AnimationUtils.loadAnimation(context,
							R.anim.ad_slide_up);

					mWebView.startAnimation(fadeIn);
					mWebView.setVisibility(VISIBLE);
					long endTime = (new Date()).getTime();
					long bannerLoadTime = endTime - startTime;
					Logger.d(TAG, "Banner Ad load time = " + bannerLoadTime + "ms");

					AdActionUtil.performImpressionTag(adContent);
				}
				break;
			case HANDLER_CALL_RESIZE_AD:
				if (mWebView != null) {
					// Asks the page for the image's natural pixel size and passes it back through
					// the bridge's resizeWebView.
					mWebView.loadUrl("javascript:Ad.resizeWebView("
							+ "document.getElementById('imgAd').naturalWidth, "
							+ "document.getElementById('imgAd').naturalHeight);");
				}
				break;
			case HANDLER_RESIZE_AD:
				try {
					Bundle d = msg.getData();
					int imgWidth = d.getInt("width");
					int imgHeight = d.getInt("height");

					WindowManager wm = (WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					Point screen = new Point();
					display.getSize(screen);
					int screenWidth = screen.x;

					mWebView.measure(0, 0);
					int webViewWidth = mWebView.getWidth();
					// Height keeps the image's aspect ratio at the view's current width: a 320x50
					// image in a 1080-pixel-wide view gives 50/320*1080 = 168.75, rounded to 169.
					int resize_height = Math.round(((float) imgHeight / (float)imgWidth) * (float)webViewWidth);

					//Set webview height to ad height ratio
					android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							resize_height);
					mWebView.setFocusable(false);
					mWebView.setLayoutParams(layoutParams);
					mWebView.setFocusable(true);

				} catch (Exception e) {
					Logger.e(TAG, e.getMessage());
				}
				// Posted even after an exception, so the ad still appears at its current height.
				mHandler.sendEmptyMessage(HANDLER_SHOW_AD);
				break;
			case HANDLER_FILL_AD:
				try {
					// Load webview with fixed webview height with auto image scaling
					if (IMAGE_AUTO_SCALE) {
						android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, 68);
						mWebView.setLayoutParams(layoutParams);
					}
				} catch (Exception e) {
					Logger.e(TAG, "Error when fill ad");

					if (GlobalInfo.PRINTDEBUG) {
						e.printStackTrace();
					}
				}
				mHandler.sendEmptyMessage(HANDLER_SHOW_AD);
				break;
			}
		}
	}

	// Javascript Interface to get image size
	private class JavaScriptInterface {

		@JavascriptInterface
		public void imageDownloadCompleted() {
			Logger.d(TAG, "AdView imageCompleteded");
			mHandler.sendEmptyMessage(HANDLER_CALL_RESIZE_AD);
		}

		@JavascriptInterface
		public void resizeWebView(int imgWidth, int imgHeight) {
			if (mWebView != null) {
				Message msg = new Message();
				msg.what = HANDLER_RESIZE_AD;
				Bundle d = new Bundle();
				d.putInt("width", imgWidth);
				d.putInt("height", imgHeight);
				msg.setData(d);
				mHandler.sendMessage(msg);
			}
		}
	}
}
