/*
 * Displays a banner ad as a self-hiding WebView. loadAdUrl first collapses and hides the view. It
 * then fetches the ad content on a background task and loads generated HTML that wraps the ad
 * image in its destination link. When the image finishes loading, the page calls the JavaScript
 * bridge. The bridge posts messages to MainHandler, which reads the image's natural size, sets a
 * height that keeps the image's aspect ratio at full screen width, slides the banner in and fires
 * the impression tag. The adContent field is written by the background task and read by the link
 * handler and the impression calls.
 */
package com.obmemex.android.ad.view;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obmemex.android.ad.R;
import com.obmemex.android.ad.model.AdContent;
import com.obmemex.android.ad.util.AdActionUtil;
import com.obmemex.android.ad.util.AdContentManager;

public class WebImageAdvertisementBannerView extends WebView 
{
	/**
	 * The bridge is exposed to page JavaScript under this name. The generated onload attribute
	 * uses this constant, but the javascript: URL in MainHandler hard-codes "Ad", so both must
	 * change together.
	 */
	private static final String JavaScriptInterfaceName = "Ad";
	
	/**
	 * Message codes for MainHandler. Bridge callbacks post these codes so that layout and
	 * visibility changes run on the handler's looper thread rather than the bridge thread.
	 */
	private static final int HANDLER_SHOWAD = 0;
	private static final int HANDLER_CALLRESIZEAD = 1;
	private static final int HANDLER_RESIZEAD = 2;
	private static final int HANDLER_FILLAD = 3;
	
	/**
	 * When true, the img tag gets an onload hook. That hook is what starts the resize-and-show
	 * chain from the page.
	 */
	private static final boolean IMAGEAUTOSCALE = true;

	private static final String TAG = WebImageAdvertisementBannerView.class.getName();
	
	/**
	 * Always refers to this view. It is kept so the anonymous and inner classes can reach the view
	 * directly.
	 */
	private WebView mWebView;
	private Handler mHandler = new MainHandler();
	/**
	 * Held per instance. The click handler and the impression calls read whatever content this
	 * banner loaded last.
	 */
	private AdContent adContent;
	private Context context;
	
	public WebImageAdvertisementBannerView(Context context) 
	{
		super(context);
		this.init(context);
	}
			
	public WebImageAdvertisementBannerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.init(context);	
	}

	public WebImageAdvertisementBannerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);		
		this.init(context);
	}
	
	private void init(Context context)
	{
		this.mWebView = this;
		this.context = context;
		// The view starts invisible, so nothing shows before the ad has been sized.
		this.setVisibility(View.INVISIBLE);
		
		WebSettings webSettings = this.getSettings();

		// enable JavaScript
		webSettings.setJavaScriptEnabled(true);
		
		// allow Geo-Location
		webSettings.setGeolocationEnabled(true);
		
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// enable the cache
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);

		// disable scroll bar fade
		this.setScrollbarFadingEnabled(false);
		this.setScrollBarStyle(8);
		
		JavaScriptInterface jsInterface = new JavaScriptInterface();
		
		// add JavaScriptInterface
		this.addJavascriptInterface(jsInterface, JavaScriptInterfaceName);

		this.setWebViewClient(new WebViewClient()
        {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                	// Returning true stops the WebView from navigating itself, so every non-null
                	// URL is handed off. A null URL returns false and is left to the WebView.
                	boolean result = true;
                	
                	if(url == null)
                	{
                		result = false;
                	}
                	else
                	{
                		boolean flag = true;
                		// The loaded ad's own destination is preferred over the tapped URL. If the
                		// chosen click action returns false, the raw URL is opened through
                		// clickToURL as a fallback.
                		if ((adContent != null) && (adContent.getDestination() != null))
                		{
                			flag = AdActionUtil.click(view.getContext(), adContent);
                		}
                		else
                		{
                			flag = AdActionUtil.click(view.getContext(), url);
                		}
                		
                		if (!flag)
                		{
                			AdActionUtil.clickToURL(view.getContext(), url);
                		}
                		result = true;
                	}
        
                	return result;
                }
        });

		this.setWebChromeClient(new WebChromeClient()
        {
                @Override
                public void onConsoleMessage(String message, int lineNumber, String sourceID)
                {
                	Log.w(TAG, "console: " + lineNumber + " - " + message);
                        super.onConsoleMessage(message, lineNumber, sourceID);
                }
        });

	}

	public void loadAdUrl(final String url)
	{
		// A null URL or a GONE view makes this a no-op.
		if ((url == null) || (this.getVisibility() == View.GONE))
		{
			return;
		}
		
		Log.d(TAG, "banner ad loadAdUrl");

		this.setVisibility(View.INVISIBLE);
		
		// Zero height keeps the banner collapsed in the layout until the resize message sets a
		// real height.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 0);
		this.setLayoutParams(layoutParams);

        // Stopping, clearing history and clearing the cache drops the previous ad, so its page or
        // cached image is not shown again.
        this.stopLoading();
        this.clearHistory();
        this.clearCache(true);
        
        AsyncTask<Object, Integer, String> task = new AsyncTask<Object, Integer, String>()
        {
			@Override
			protected String doInBackground(Object... params) 
			{
				String result = null;
				
				// Runs off the main thread. The field is replaced even when the result is
				// null, which makes the click handler fall back to the raw URL.
				adContent = AdContentManager.getAdContent(url);
				if (adContent == null)
				{
					Log.i(TAG, "No banner ad content");
				}
				else
				{
					StringBuilder sb = new StringBuilder();

					sb.append("<!DOCTYPE html>"); 
					sb.append("<html>");
					sb.append("<head>");
				    sb.append("<style type=\"text/css\">");
				    sb.append("body{padding:0; margin:0;}");
				    sb.append("img{position:absolute; width:100%; height:100%;}");
				    sb.append("</style>");
					sb.append("</head>");
					sb.append("<body>");

					// The anchor is opened and closed under the same condition, so the tags stay
					// balanced. An empty destination yields a bare image. An empty image yields an
					// empty body, so onload never fires.
					if ((adContent.getDestination() != null) && (adContent.getDestination().length() > 0))
					{
						sb.append("<a href=\"" + TextUtils.htmlEncode(adContent.getDestination()) + "\">");
					}
					
					if ((adContent.getImage() != null) && (adContent.getImage().length() > 0))
					{
						if (IMAGEAUTOSCALE)
						{
							// onload fires only after the image has loaded. At that point
							// naturalWidth and naturalHeight are available for the resize call.
							sb.append("<img id=\"imgAd\" onload=\"" + JavaScriptInterfaceName + ".imageDownloadCompleted();\" src=\"" + TextUtils.htmlEncode(adContent.getImage()) + "\" />");
						}
						else
						{
							sb.append("<img id=\"imgAd\" src=\"" + TextUtils.htmlEncode(adContent.getImage()) + "\" />");
						}
					}

					if ((adContent.getDestination() != null) && (adContent.getDestination().length() > 0))
					{
						sb.append("</a>");
					}

					sb.append("</body>");
					sb.append("</html>");
					
					result = sb.toString();
				}

				return result;
			}

			@Override
			protected void onPostExecute(String html) 
			{
				if (html != null)
				{
					Log.d(TAG, "load banner ad");

					// The HTML is percent-encoded because loadData treats its data as URL content;
					// characters such as '#' or '%' would otherwise be misread. The blank page
					// loaded first replaces any previous content.
					html = Uri.encode(html);
					mWebView.loadDataWithBaseURL(null, "<html></html>", "text/html", "utf-8", null);
					mWebView.loadData(html, "text/html", "utf-8");
				}
				
				super.onPostExecute(html);
			}

        };
        task.execute();
	}

	private class JavaScriptInterface
	{
		@JavascriptInterface
		public void resizeWebView(int width, int height)
		{
			if (mWebView != null)
			{
				// Bridge methods run on a WebView background thread. For that reason, the size
				// travels in a Bundle to the handler instead of being applied to the view here.
				Message msg = new Message();
				msg.what = HANDLER_RESIZEAD;
				Bundle bun = new Bundle();
				bun.putInt("width", width);
				bun.putInt("height", height);
				msg.setData(bun);
	
				mHandler.sendMessage(msg);
			}
		}

		@JavascriptInterface
		public void imageDownloadCompleted()
		{
			Log.d(TAG, "AdView imageCompleteded");

			mHandler.sendEmptyMessage(HANDLER_CALLRESIZEAD);
		}
	}

	private class MainHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case HANDLER_CALLRESIZEAD:
				{
					if (mWebView != null)
					{
						// The page reads the natural pixel size of the imgAd element and sends it
						// back through resizeWebView, which triggers HANDLER_RESIZEAD.
						mWebView.loadUrl("javascript:Ad.resizeWebView(document.getElementById('imgAd').naturalWidth, document.getElementById('imgAd').naturalHeight);");	
					}
					break;
				}

				case HANDLER_FILLAD:
				{
					try 
					{
						// This path uses a fixed height of 68 pixels instead of the image's
						// measured size.
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 68);
						mWebView.setLayoutParams(lp);
					} 
					catch(Exception ex) 
					{ 
						Log.e(TAG, ex.getMessage()); 
					}

					mHandler.sendEmptyMessage(HANDLER_SHOWAD);

					AdActionUtil.performImpressionTag(adContent);

					break;
				}

				case HANDLER_RESIZEAD:
				{
					try 
					{
						Bundle bun = msg.getData();
						int width = bun.getInt("width");
						int height = bun.getInt("height");

						WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
						Display display = wm.getDefaultDisplay();
							
						// The height is scaled so the image fills the display width at its own
						// aspect ratio. For example, a 640x100 image on a 720-pixel-wide display
						// gives 100/640*720 = 112.5, which rounds to 113. If width is 0, float
						// division gives Infinity, which rounds to Integer.MAX_VALUE. If both
						// width and height are 0, the result is NaN, which rounds to 0.
						int h = Math.round((float)height / width * display.getWidth());
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, h);

						mWebView.setLayoutParams(lp);
					} 
					catch(Exception ex) 
					{ 
						Log.e(TAG, ex.getMessage()); 
					}

					// The show message and the impression tag are outside the try block, so they
					// still run when sizing throws.
					mHandler.sendEmptyMessage(HANDLER_SHOWAD);

					AdActionUtil.performImpressionTag(adContent);

					break;
				}

				case HANDLER_SHOWAD:
				{
					if (mWebView != null)
					{
						// A banner that the host set to GONE after loading stays hidden. The
						// slide-up animation starts before the view is made visible.
						if (mWebView.getVisibility() != GONE)
						{
							Log.d(TAG, "show ad banner");
				
							Animation mSlideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);
							mWebView.startAnimation(mSlideUp);
							mWebView.setVisibility(View.VISIBLE);
						}
					}
					break;
				}
			}
		}
	}
	
}
