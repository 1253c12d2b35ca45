package com.obmemex.nowtv.nmaf.npx;

import com.obmemex.nowtv.nmaf.adEngine.NMAFAdEngine;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControlProxyV2Shared;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXClubPICS;
import com.obmemex.nowtv.nmaf.npx.checkout.NPXCheckout;
import com.obmemex.nowtv.nmaf.npx.contentwise.NPXContentWiseHomeMenu;
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.NPXRecommendationEngine;
import com.obmemex.nowtv.nmaf.pushNotification.NMAFPushNotification;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFLogging;

/*
The bootstrapper of the player app: it names the app (app id "15", which the modules' API-version
tables are keyed by), pulls in every module the app reaches, and suggests the class for a
capability the framework does not hold as a module (4 = the concurrency control proxy).
 */
public class NPX extends NMAFBaseModule implements NMAFBaseModule.BootstrapperInterface {

    public static String _frameworkGetAppId() {
        return "15";
    }

    public static Class[] _frameworkGetDependencies() {
        return new Class[]{
                NMAFNetworking.class,
                NMAFLanguageUtils.class,
                NMAFLogging.class,
                NMAFAppVersionDataUtils.class,
                NMAFnowID.class,
                NMAFPushNotification.class,
                NPXCheckout.class,
                NMAFBasicCheckout.class,
                NMAFSTBCompanion.class,
                NPXCatalog.class,
                NPXMyNow.class,
                NPXContentWiseHomeMenu.class,
                NPXRecommendationEngine.class,
                NPXClubPICS.class,
                NMAFAdEngine.class,
        };
    }

    @Override
    public int getCapabilities() {
        return 1;
    }

    @Override
    public Class suggestClass(int capability) {
        if (capability == 4) {
            return NMAFMediaPlayerControlProxyV2Shared.class;
        }
        return null;
    }
}
