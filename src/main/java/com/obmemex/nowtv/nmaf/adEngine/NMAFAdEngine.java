/*
 * Shows an ad library banner for a slot inside a caller's FrameLayout and relays its clicks and
 * load result. The shared instance is the framework's registered module when there is one, and
 * otherwise a standalone made on first use. Both paths set the same slot app name and URLs.
 * loadBannerAd builds the slot's URL, reuses or adds the banner view, and wraps the caller's
 * callback so that a missing one is skipped.
 */
package com.obmemex.nowtv.nmaf.adEngine;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obmemex.android.ad.common.AppConfigInfo;
import com.obmemex.android.ad.common.AppConstants;
import com.obmemex.android.ad.view.WebImageAdBannerView;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;

/*
The ad engine: loads the banner ad of a slot into a container, through the ad library's banner
view, and reports the load and the clicks to the caller's callback.
 */
public class NMAFAdEngine extends NMAFBaseModule {
    /**
     * Made only when the framework has no registered module, and never reset once set.
     */
    private static NMAFAdEngine standalone;

    /**
     * Implemented by callers to hear of clicks, in-app links and whether an ad loaded;
     * loadBannerAd hands the banner a forwarding copy.
     */
    public interface NMAFAdEngineInAppUrlCallback {
        void adEngineOnSplashAdClick(String slotCode);

        void adEngineOnBannerAdClick(String slotCode);

        void adEngineOpenInAppUrl(String url);

        void adEngineLoaded(boolean isLoaded);
    }

    public static NMAFAdEngine getSharedInstance() {
        NMAFAdEngine instance = NMAFFramework.getModuleInstance(NMAFAdEngine.class);
        if (instance != null) {
            return instance;
        }
        // The lock makes concurrent first calls share one standalone and run the AppConstants
        // setup once.
        synchronized (NMAFAdEngine.class) {
            if (standalone == null) {
                standalone = new NMAFAdEngine();
                AppConstants.setSlotAppName("PL");
                AppConstants.initUrls();
            }
            return standalone;
        }
    }

    @Override
    protected boolean _frameworkInitialize(java.util.Map<String, String> parameters) {
        // Same setup as the standalone path in getSharedInstance.
        AppConstants.setSlotAppName("PL");
        AppConstants.initUrls();
        return true;
    }

    /**
     * Shows the slot's banner in the container (one banner view per container, reused on reload);
     * completion, when given, hears of the result (null when an ad is shown).
     */
    public void loadBannerAd(Activity activity, String slotId, DataModels.NMAFAdEngineRequestOptions options, FrameLayout container, ErrorCallback completion) {
        // A banner already at index 0 is reused, so reloading a container does not stack views.
        WebImageAdBannerView banner = container.getChildCount() > 0 && container.getChildAt(0) instanceof WebImageAdBannerView
                ? (WebImageAdBannerView) container.getChildAt(0) : null;
        if (banner == null) {
            banner = new WebImageAdBannerView(activity);
            // Anything else in the container is removed before the new banner is added, with full
            // width and zero height.
            container.removeAllViews();
            container.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        // Null options mean no callback and a null keyword in the URL.
        final NMAFAdEngineInAppUrlCallback callback = options != null ? options.inAppUrlCallback : null;
        String url = AppConfigInfo.getAdURL(slotId, options != null ? options.keyword : null);
        banner.loadAdUrl(url, new NMAFAdEngineInAppUrlCallback() {
            @Override
            public void adEngineOnSplashAdClick(String slotCode) {
                if (callback != null) {
                    callback.adEngineOnSplashAdClick(slotCode);
                }
            }

            @Override
            public void adEngineOnBannerAdClick(String slotCode) {
                if (callback != null) {
                    callback.adEngineOnBannerAdClick(slotCode);
                }
            }

            @Override
            public void adEngineOpenInAppUrl(String inAppUrl) {
                if (callback != null) {
                    callback.adEngineOpenInAppUrl(inAppUrl);
                }
            }

            @Override
            public void adEngineLoaded(boolean isLoaded) {
                if (callback != null) {
                    callback.adEngineLoaded(isLoaded);
                }
                if (completion != null) {
                    // Runs on each load report: null when an ad loaded, otherwise an NMAFException
                    // with code 3 and NO_AD.
                    completion.operationComplete(isLoaded ? null : new NMAFException(3, "NO_AD"));
                }
            }
        });
    }
}
