/*
 * Turns catalog items and ids into checkout requests against the webtvapi endpoints and reports
 * outcomes through callbacks, alongside calls for product details, machine names, parental locks,
 * bookmarks, device control, download resume, chapter events, KOL rooms, the AI assistant and
 * library entitlement. _frameworkInitialize registers URL prefixes and selects the per-app version
 * map that many later requests read to build their URLs. Each call builds an input model, sends it
 * through the shared NMAFNetworking instance and maps the reply: a responseCode of "SUCCESS"
 * reaches the success callback, and other codes become NMAFException numbers, often through
 * getErrorNumber's lazily filled table. The version map and three last-session strings are
 * persisted through the snapshot methods.
 */
package com.obmemex.nowtv.nmaf.checkout;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.CheckLibraryEntitlementInputModels;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.CheckLibraryEntitlementOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.CheckoutKOLInputModels;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.CheckoutKOLOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.GetVideoURLBaseOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFCheckoutDataImpl;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFGetBookmarkOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFGetDeviceControlStatusInputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFGetDeviceControlStatusOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFGetPVRSubscriptionInputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFRemoveBookmarkDataModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFRemoveBookmarkInputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFResumeDownloadURLInputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFResumeDownloadURLOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFTVPlusDataModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFTVPlusOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NPXGetKOLRoomDetailOutputModel;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking.NetworkCallback;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.WebTVAPIInputModel;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;
import com.obmemex.nowtv.nmaf.utilities.NMAFUtilities;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The NMAFBasicCheckout module depends on the networking, nowID and app
 * version data modules.
 */
public class NMAFBasicCheckout extends NMAFBaseModule implements NMAFBaseModule.CheckoutDownloadInterface {
    /** HD movie format for VE checkouts */
    public static final String CHECKOUT_VE_MOVIE_FORMAT_HD = "HD";

    /** SD movie format for VE checkouts */
    public static final String CHECKOUT_VE_MOVIE_FORMAT_SD = "SD";

    /** A string representing a free content */
    public static final String NMAFBCPaymentType_Free = "FREE";

    /** A string representing a post paid content */
    public static final String NMAFBCPaymentType_Postpaid = "POSTPAID";

    /** A string representing a pre paid content */
    public static final String NMAFBCPaymentType_Prepaid = "PREPAID";

    /**
     * Tag passed to Log by setBookmark, removeBookmark and getTVPlusEvents; the reflection
     * failures in the bookmark methods log under the class's simple name instead.
     */
    public static final String LOGTAG = "NMAFBasicCheckout";

    /** Checkout callback interface for checkout operations */
    //! [NMAFCheckoutCallback]
    public interface CheckoutCallback {
        /**
         * Callback invoked whenever an item is successfully checked out
         * @param checkoutData an instance of NMAFCheckoutData instantiated for
         *                     this checkout attempt
         */
        void onCheckoutComplete(NMAFCheckoutData checkoutData);

        /**
         * Callback invoked whenever a checkout attempt fails
         * @param error the error describing the problem
         */
        void onCheckoutFailed(Throwable error);
    }
    //! [NMAFCheckoutCallback]

    /** GetVEProductDetail callback interface */
    //! [NMAFCheckout_GetVEProductDetailCallback]
    public interface GetVEProductDetailCallback {
        /**
         * Callback to be invoked upon completion of GetVEProductDetail operation
         * @param detail an instance of GetProductDetailOutputModel
         */
        void onGetVEProductDetailSuccess(WebTVAPIModels.GetProductDetailOutputModel detail);

        /**
         * Callback to be invoked when the GetVEProductDetail operation fails
         * @param error an exception thrown during the GetVEProductDetail operation
         */
        void onGetVEProductDetailFailed(Throwable error);
    }
    //! [NMAFCheckout_GetVEProductDetailCallback]

    /** Contains details about a specific VE product */
    //! [VEProductDetail]
    public static class VEProductDetail
    {
        /** The product ID */
        public String productId;

        /** The price of the HD version, as a human readable string */
        public String priceHD;

        /** The price of the SD version, as a human readable string */
        public String priceSD;

        /** The number of cash points needed to buy the HD version */
        public String cashPointPriceHD;

        /** The number of cash points needed to buy the SD version */
        public String cashPointPriceSD;
    }
    //! [VEProductDetail]

    /** GetMachineName callback interface */
    //! [NMAFCheckout_GetMachineNameCallback]
    public interface GetMachineNameCallback
    {
        /**
         * Callback to be invoked upon completion of GetMachineName operation
         * @param machineName the returned machine name, if any
         */
        void onGetMachineNameSuccess(String machineName);

        /**
         * Callback to be invoked when the GetMachineName operation fails
         * @param error an exception thrown during the GetMachineName operation
         */
        void onGetMachineNameFailed(Throwable error);
    }
    //! [NMAFCheckout_GetMachineNameCallback]

    /** GetDeviceControlStatus callback interface */
    //! [NMAFCheckout_GetDeviceControlStatusCallback]
    public interface GetDeviceControlStatusCallback
    {
        /**
         * Callback to be invoked upon completion of GetDeviceControlStatus operation
         * @param status output model which holds information about the quota and the
         *               registered devices
         */
        void onGetDeviceControlStatusSuccess(BasicCheckoutModels.NMAFGetDeviceControlStatusOutputModel status);

        /**
         * Callback to be invoked when the GetDeviceControlStatusOperation fails
         * @param error an exception thrown during the GetDeviceControlStatusOperation
         */
        void onGetDeviceControlStatusFailed(Throwable error);
    }
    //! [NMAFCheckout_GetDeviceControlStatusCallback]

    //! [NMAFBasicCheckoutErrorMappings]
    private final static HashMap<String, Integer> errorMappings = new HashMap<>();
    //! [NMAFBasicCheckoutErrorMappings]

    /** Available checkout item types */
    public enum ItemType {
        /**
         * Automatically discover the item type from the class of the item
         */
        Auto,

        /** Item contains live TV content */
        Live,

        /** Item contains Vod content, VOD - lower case o */
        Vod,

        /** Item contains sVod content */
        SVod,

        /** Item contains a VE movie */
        VE,

        /** Special feature item */
        SpecialFeature,

        /** Item contains VR live content */
        VrLive,

        /** Item contains VR Vod content */
        VrVod,

        /** Used to checkout StartOver content */
        StartOver,

        /** Used to checkout Live preview content */
        LivePreview,

        /** Used to checkout KOL content */
        KOL
    };

    /**
     * Returns the modules this module depends on
     *
     * @return the classes of the modules needed by this module
     */
    static public Class[] _frameworkGetDependencies() {
        // Lists the module classes the framework must provide for this one; NMAFNetworking and
        // NMAFnowID are called throughout this class.
        return new Class[] {
                NMAFNetworking.class,
                NMAFnowID.class,
                NMAFAppVersionDataUtils.class
        };
    }

    /**
     * Key under which each app's checkout version is stored. It must stay declared above
     * allApiVersions: static fields initialize in textual order, and the concatenation would
     * otherwise read null. Because the concatenation runs once during static initialization,
     * assigning a different value at run time changes the lookup key but not the parsed JSON, so
     * apiVersions.get(APIVERSION_CHECKOUT) would then return null.
     */
    public static String APIVERSION_CHECKOUT = "checkout";

    /**
     * A map containing all the API versions
     */
    private static Map<String, String> apiVersions;

    /**
     * JSON table keyed first by app id, then by "any" or the checkout key. For app id "15" the
     * inner map is {"any":"8","checkout":"9"}, so getVEProductDetail formats its URL with version
     * 8 while checkout uses 9. App id "03" uses 8 for both keys, and "10" uses 7 for both.
     */
    private final static String allApiVersions = "{" +
            "\"15\":{" +
            "   \"any\":\"8\"," + "   \"" + APIVERSION_CHECKOUT + "\":\"9\"" +
            "}," +
            "\"03\":{" +
            "   \"any\":\"8\","+
            "   \"" + APIVERSION_CHECKOUT + "\":\"8\"" +
            "}," +
            "\"10\":{" +
            "   \"any\":\"7\"," + "   \"" + APIVERSION_CHECKOUT + "\":\"7\"" +
            "}"+
            "}";

    /**
     * The module initialize which setups the Networking URL patterns
     * and the API versions
     *
     * @param parameters a map containing parameters passed to the module
     *
     * @return true if initialize successfully executed, false otherwise
     */
    @Override
    protected boolean _frameworkInitialize(Map<String, String> parameters) {
        NMAFNetworking networkingInstance = NMAFNetworking.getSharedInstance();

        // These three prefixes are registered before any request is built. Later calls name them
        // in brackets: "[prefix_webtvapi]" in the parental lock calls,
        // "[prefix_webtvapi_checkout]" in checkoutAIAssistant and "[prefix_filegateway]" in
        // getTVPlusEvents.
        networkingInstance.addUrlPattern(
               "prefix_webtvapi", "[webtvapi]/[appId]/[version]");

        networkingInstance.addUrlPattern(
                "prefix_webtvapi_checkout", "[webtvapi_checkout]/[appId]/[version]");

        networkingInstance.addUrlPattern(
                "prefix_filegateway", "https://images.example/shares");

        Gson gson = new Gson();
        // The anonymous TypeToken subclass carries the nested generic type to Gson, so each inner
        // JSON object is read as a Map of String to String.
        Map<String, Map<String, String>> allVersions = gson.fromJson(allApiVersions, new TypeToken<Map<String, Map<String, String>>>(){}.getType());
        // Only the inner map for the current app id is kept. If the framework's app id is not
        // "15", "03" or "10", get returns null and apiVersions is set to null; the method still
        // returns true, but every later apiVersions.get call then throws NullPointerException.
        Map<String, String> mapTmp = allVersions.get(NMAFFramework.getSharedInstance().getAppId());
        // apiVersions is static, so whichever of this method or _loadSnapshot ran last decides the
        // versions used by every instance and by getApiVersion.
        apiVersions = mapTmp;

        return true;
    }

    /**
     * Casts whatever the framework holds for this class; the cast assumes the registered module is
     * an NMAFBasicCheckout.
     */
    public static NMAFBasicCheckout getSharedInstance() {
        return (NMAFBasicCheckout) NMAFFramework.getModuleInstance(NMAFBasicCheckout.class);
    }

    /**
     * These session strings are only written by _loadSnapshot and read by _saveSnapshot. A value
     * that was null when saved comes back as an empty string, because JSONObject.put drops a null
     * value and optString returns "" for a missing key.
     */
    private String lastIP = null;
    private String lastSessionId = null;
    private String lastToken = null;

    // the interface used by the catalog module to tell what the
    // checkout module can do
    @Override
    public int getCapabilities() {
        // Returns a fixed value that does not depend on login state, app id or loaded versions.
        return 8;
    }

    /**
     * Checkout an item without resuming
     *
     * @param checkoutItem item to checkout
     * @param itemType Must be one of the supported checkout types
     * @param checkoutProfile the checkout profile to use
     * @param callback callback which will receive the checkout result
     */
    public void checkout(
        Object checkoutItem,
        ItemType itemType,
        String checkoutProfile,
        CheckoutCallback callback)
    {
        // Delegates with resume set to false; the next overload adds download as false, so this
        // form runs a fresh, non-download checkout.
        checkout(checkoutItem, itemType, checkoutProfile, false, callback);
    }

    public void checkout(Object   checkoutItem,
                         ItemType itemType,
                         String   checkoutProfile,
                         boolean  resume,
                         CheckoutCallback callback)
    {
        // Delegates with download set to false. Resume and download reach the request only through
        // GetVodURLInputModel, so only Vod and SVod checkouts use them.
        checkout(checkoutItem, itemType, checkoutProfile, resume, false, callback);
    }

    /**
     * Checkout an item of unknown type
     *
     * @param checkoutItem item to checkout
     * @param itemType Must be one of the supported checkout types
     * @param checkoutProfile the checkout profile to use
     * @param resume true if resuming an existing Vod session, otherwise false
     * @param download true if the Vod is checked out for download
     * @param callback callback which will receive the checkout result
     */
    //! [NMAFCheckout_Catch]
    //! [NMAFCheckout_Basic]
    public void checkout(
        Object   checkoutItem,
        ItemType itemType,
        String   checkoutProfile,
        boolean  resume,
        boolean  download,
        CheckoutCallback callback)
        //! [NMAFCheckout_Catch]
    //! [NMAFCheckout_Basic]
    {
        // pointer to the checkout input model
        BasicCheckoutModels.GetCheckoutUrlProtocol inputModel = null;

        // class type for the output model
        Class classOutputModel = null;

        // API version to use in the URL formatting
        String apiVersion = null;

        // the checkout ID
        String checkoutID = null;

        // figure out what we should name our type for the generic checkout object
        if (itemType == ItemType.Auto) {
            // Auto is resolved by testing the item's class in this order, and the first match
            // wins. A plain String matches none of the tests and throws, so ids passed as strings
            // need an explicit Live, Vod, SVod or VrLive type. A null item throws
            // NullPointerException at getClass.
            if (checkoutItem instanceof BasicCheckoutModels.CheckoutKOLInputModels) {
                itemType = ItemType.KOL;
            } else if (checkoutItem instanceof LiveCatalogItem) {
                itemType = ItemType.Live;
            } else if (checkoutItem instanceof BasicCheckoutModels.GetStartOverUrlInputModel) {
                itemType = ItemType.StartOver;
            } else if (checkoutItem instanceof BasicCheckoutModels.GetLivePreviewURLInputModel) {
                itemType = ItemType.LivePreview;
            } else if (checkoutItem instanceof VodProductItem) {
                itemType = ItemType.Vod;
            } else if (checkoutItem instanceof BasicCheckoutModels.CheckoutMovieInputModel) {
                itemType = ItemType.VE;
            } else if (checkoutItem.getClass().getSimpleName().equals("NPXGetLandingDataDataLive")) {
                itemType = ItemType.Live;
            } else if (checkoutItem.getClass().getSimpleName().equals("NPXGetLandingDataData")) {
                itemType = ItemType.Vod;
            } else {
                // The IllegalArgumentException is wrapped in an unchecked RuntimeException and
                // thrown to the caller synchronously, and the callback is never invoked.
                throw new RuntimeException(
                   new IllegalArgumentException("Unknown item type: " + checkoutItem.getClass().getName()));
            }
        }

        // The roaming test runs after type resolution but before any input model is built. An
        // unknown Auto item therefore still throws while roaming, and a roaming device never sends
        // a checkout request.
        if (NMAFUtilities.isRoaming()) {
            final CheckoutCallback finalCallback = callback;
            // The failure is posted to the networking handler, so onCheckoutFailed is delivered
            // through that handler instead of from within the checkout call itself.
            NMAFNetworking.getSharedInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The number comes from the mapping table, so "GEO_CHECK_FAIL" yields 20007,
                    // with the same string as the message.
                    finalCallback.onCheckoutFailed(new NMAFBasicCheckoutException(
                            getErrorNumber("GEO_CHECK_FAIL"), "GEO_CHECK_FAIL"));

                }
            });
            return;
        }

        // Each case sets the input model, the reply class, the checkout version and the id later
        // stored as productId. SpecialFeature has no case, so, like an item whose id could not be
        // read, it leaves inputModel null and requireNonNull below throws NullPointerException
        // before any request.
        switch (itemType) {
            case Live: {
                    String channelNo = null;
                    String audioCode = null;

                    // A String item is taken as the channel number, with no audio code.
                    if (checkoutItem instanceof String) {
                        channelNo = (String) checkoutItem;
                        audioCode = null;
                        inputModel = new BasicCheckoutModels.GetLiveURLInputModel(channelNo, audioCode, checkoutProfile);
                    } else if (checkoutItem.getClass().getSimpleName().equals("NPXGetLandingDataDataLive")
                            || checkoutItem.getClass().getSimpleName().equals("NPXGetLandingDataData")) {
                        // The id is read from a declared field named "id" without setAccessible,
                        // so that field must be reachable from this class and hold a String. A
                        // missing or unreachable field surfaces later as the NullPointerException
                        // from requireNonNull. A non-String value throws an uncaught
                        // ClassCastException.
                        try {
                            Field field = checkoutItem.getClass().getDeclaredField("id");
                            channelNo = (String) field.get(checkoutItem);
                            audioCode = null;
                            inputModel = new BasicCheckoutModels.GetLiveURLInputModel(channelNo, audioCode, checkoutProfile);
                        } catch (NoSuchFieldException |IllegalAccessException e) {
                            // without an id the input model stays unset
                        }
                    } else {
                        // Any other item is cast to LiveCatalogItem, so an unrelated class passed
                        // with an explicit Live type throws ClassCastException here.
                        LiveCatalogItem item = (LiveCatalogItem)checkoutItem;

                        channelNo = item.channelNo;
                        audioCode = item.audioCode;
                        inputModel = new BasicCheckoutModels.GetLiveURLInputModel(channelNo, audioCode, checkoutProfile);
                    }

                    // Live, Vod, SVod, VrLive, StartOver and LivePreview all read the reply as
                    // GetVideoURLBaseOutputModel; only VE and KOL name a more specific class.
                    classOutputModel = BasicCheckoutModels.GetVideoURLBaseOutputModel.class;
                    apiVersion = apiVersions.get(APIVERSION_CHECKOUT);
                    checkoutID = channelNo;
                }
                break;

            case Vod:
            case SVod: {
                    String contentId = null;
                    // Vod and SVod share one path and differ only in the ItemType recorded in the
                    // checkout data.
                    if (checkoutItem instanceof String) {
                        contentId = (String) checkoutItem;
                    } else if (checkoutItem.getClass().getSimpleName().equals("NPXGetLandingDataData")) {
                        try {
                            Field field = checkoutItem.getClass().getDeclaredField("id");
                            contentId = (String) field.get(checkoutItem);
                        } catch (NoSuchFieldException |IllegalAccessException e) {
                            // contentId stays null, so no input model is created
                        }
                    } else {
                        VodProductItem item = (VodProductItem) checkoutItem;
                        contentId = item.contentId;
                    }
                    // A null id fails at requireNonNull below. When an id is present, this model
                    // is the only place resume and download reach the request.
                    if (contentId != null) {
                        inputModel = new BasicCheckoutModels.GetVodURLInputModel(contentId, checkoutProfile, resume, download,false);
                    }
                    apiVersion = apiVersions.get(APIVERSION_CHECKOUT);
                    classOutputModel = BasicCheckoutModels.GetVideoURLBaseOutputModel.class;
                    checkoutID = contentId;
                }
                break;

            case VE: {
                // The VE item is already a complete input model, such as the one checkoutVE
                // builds. It must be a CheckoutMovieInputModel, or the second cast throws
                // ClassCastException.
                inputModel = (BasicCheckoutModels.GetCheckoutUrlProtocol) checkoutItem;
                checkoutID = ((BasicCheckoutModels.CheckoutMovieInputModel)checkoutItem).productId;
                apiVersion = apiVersions.get(APIVERSION_CHECKOUT);
                classOutputModel = BasicCheckoutModels.CheckoutMovieOutputModel.class;
            }
            break;

            case VrLive: {
                // VrLive accepts only a String channel number; any other item throws
                // ClassCastException.
                String channelNo = (String)checkoutItem;
                inputModel = new BasicCheckoutModels.GetVrLiveURLInputModel(channelNo, null, checkoutProfile);
                apiVersion = apiVersions.get(APIVERSION_CHECKOUT);
                classOutputModel = BasicCheckoutModels.GetVideoURLBaseOutputModel.class;
                checkoutID = channelNo;
            }
            break;

            case VrVod: {
                // Throws synchronously for every VrVod call, so neither the roaming-free request
                // nor the callback is reached.
                throw new RuntimeException(new UnsupportedOperationException
                    ("VrVod checkout type is not yet supported"));
            }

            case StartOver: {
                // The caller's StartOver model is sent unchanged, and its contentId becomes the
                // recorded checkout id.
                BasicCheckoutModels.GetStartOverUrlInputModel inputModelProtocol =
                        (BasicCheckoutModels.GetStartOverUrlInputModel) checkoutItem;
                inputModel = inputModelProtocol;
                checkoutID = inputModelProtocol.contentId;
                classOutputModel = BasicCheckoutModels.GetVideoURLBaseOutputModel.class;
                apiVersion = apiVersions.get(APIVERSION_CHECKOUT);
            }
            break;

            case LivePreview: {
                String channelNo = null;
                // Only channelNo is taken from the passed model. A new model is built with the
                // checkoutProfile argument and a null second field, so other values set on the
                // passed model are not sent.
                channelNo = ((BasicCheckoutModels.GetLivePreviewURLInputModel)checkoutItem).channelNo;
                inputModel = new BasicCheckoutModels.GetLivePreviewURLInputModel(channelNo, null, checkoutProfile);
                classOutputModel = BasicCheckoutModels.GetVideoURLBaseOutputModel.class;
                apiVersion = apiVersions.get(APIVERSION_CHECKOUT);
                checkoutID = channelNo;
            }
            break;

            case KOL: {
                // As with StartOver, the KOL model is sent as given, and its channelNo is recorded
                // as the checkout id.
                BasicCheckoutModels.CheckoutKOLInputModels inputModelProtocol =
                        (BasicCheckoutModels.CheckoutKOLInputModels) checkoutItem;
                inputModel = inputModelProtocol;
                checkoutID = inputModelProtocol.channelNo;
                classOutputModel = BasicCheckoutModels.CheckoutKOLOutputModel.class;
                apiVersion = apiVersions.get(APIVERSION_CHECKOUT);
            }
            break;

        }

        // The anonymous classes below can capture only effectively final locals, hence these
        // copies. requireNonNull turns any unresolved case above into an immediate
        // NullPointerException instead of a request with no model.
        final BasicCheckoutModels.GetCheckoutUrlProtocol finalInputModel = java.util.Objects.requireNonNull(inputModel);
        final Class finalClassOutputModel = java.util.Objects.requireNonNull(classOutputModel);
        final CheckoutCallback finalCallback = callback;
        final BasicCheckoutModels.GetCheckoutUrlProtocol finalInputModel1 = inputModel;
        final String finalApiVersion = apiVersion;
        final ItemType finalItemType = itemType;
        final String finalCheckoutID = checkoutID;

        // The request is wrapped in a Runnable that is run at once on the calling thread, so
        // postRest starts before checkout returns.
        Runnable rest = new Runnable() {
            @Override
            public void run()
            {
                // The URL comes from the input model itself, formatted with the checkout version
                // chosen above, so each model type decides its own endpoint.
                NMAFNetworking.getSharedInstance().postRest(null,
                    finalInputModel.getCheckoutUrl(finalApiVersion), finalInputModel,
                    finalClassOutputModel, new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                    @Override
                    public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel response) {
                        // Only the exact responseCode "SUCCESS" counts. Any other value, including
                        // a null responseCode, falls through to the failure path.
                        if ("SUCCESS".equals(response.responseCode)) {
                            BasicCheckoutModels.NMAFCheckoutDataImpl checkoutData = new BasicCheckoutModels.NMAFCheckoutDataImpl();
                            checkoutData.checkoutRequest = finalInputModel1;
                            // This cast requires the reply class chosen above to be a
                            // GetVideoURLBaseOutputModel. productId receives the channel number,
                            // content id, VE product id or KOL channel recorded by the matching
                            // case.
                            checkoutData.checkoutResponse = (BasicCheckoutModels.GetVideoURLBaseOutputModel) response;
                            checkoutData.checkoutType = finalItemType;
                            checkoutData.productId = finalCheckoutID;

                            // ASSET2 patching
                            checkoutData.checkoutResponse.patchAsset2();

                            // VE content is always considered encrypted
                            if (checkoutData.checkoutType == ItemType.VE) {
                                checkoutData.encrypted = true;
                            }
                            // Returning here keeps the failure handling below from also firing for
                            // a successful reply.
                            finalCallback.onCheckoutComplete(checkoutData);
                            return;
                        }

                        // The request and reply are recorded through setLastFailedObjects before
                        // the callback runs.
                        NMAFNetworking.setLastFailedObjects(finalInputModel, response);
                        // The server code is mapped through getErrorNumber, and the raw code is
                        // kept as the message. For instance, "NEED_SUB" becomes 20009, and a code
                        // missing from the table becomes 29999.
                        NMAFBasicCheckoutException bcex = new NMAFBasicCheckoutException(getErrorNumber(response.responseCode),response.responseCode);
                        // pass on the channel to subscribe to, if the response carries one
                        if(response instanceof BasicCheckoutModels.GetVideoURLBaseOutputModel) {
                            bcex.subscribeChannel = ((BasicCheckoutModels.GetVideoURLBaseOutputModel)response).subscribeChannel;
                        }

                        finalCallback.onCheckoutFailed(bcex);
                    }

                    @Override
                    public void operationFailed(Throwable error) {
                        // Transport and parsing failures are forwarded unchanged, unlike
                        // getVEProductDetail, which wraps them in NMAFException codes 1 and 2.
                        finalCallback.onCheckoutFailed(error);
                    }
                });
            }
        };
        rest.run();
        //! [NMAFCheckout_Basic]
    }

    //! [NMAFCheckout_VE]
    public void checkoutVE(WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel productDetail,
                           String checkoutType,
                           String cashPoint,
                           String playFormat,
                           String checkoutPassword,
                           CheckoutCallback callback)
    {
        // Step 0: check if we are logged in
        NMAFnowID nowID = NMAFnowID.getSharedInstance();
        // A null fsa is treated as not logged in: the callback receives NMAFException code 5 on
        // the caller's thread, and no request is made. requireNonNull throws if no nowID instance
        // exists.
        if (java.util.Objects.requireNonNull(nowID).getFsa() == null) {
            callback.onCheckoutFailed(new NMAFException(5, null));
            return;
        }

        // Step 1: call checkout passing the VE object
        checkout(new BasicCheckoutModels.CheckoutMovieInputModel(productDetail, cashPoint,
                checkoutType, playFormat, checkoutPassword), ItemType.VE, null, callback);
    }
    //! [NMAFCheckout_VE]

    /**
     * Return a list of VEProduct details given a list of product ids
     * Examine NMAFBaseModule.NMAFException subcodes for possible
     * error codes.
     *
     * @param productIds list of product ids whose details are desired
     * @param callback callback to invoke upon completion
     */
    //! [NMAFCheckout_GetVEProductDetail]
    public void getVEProductDetail(List<String> productIds, final GetVEProductDetailCallback callback) {
        // All product ids are sent in one request. The "any" version, not the checkout version,
        // goes into the URL.
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        String url = networking.translatePattern("[webtvapi]/[appId]/[version]/getProductDetail",
                apiVersions.get("any"));
        // The list is copied into an array of its own size. An empty list sends an empty array,
        // and a null list throws NullPointerException before any request.
        final WebTVAPIModels.GetProductDetailInputModel inputModel = new WebTVAPIModels.GetProductDetailInputModel(productIds.toArray(new String[productIds.size()]));
        networking.postRest(null, url, inputModel,
                WebTVAPIModels.GetProductDetailOutputModel.class, new NMAFNetworking.NetworkCallback<WebTVAPIModels.GetProductDetailOutputModel>() {
                    @Override
                    public void restOperationCompleted(WebTVAPIModels.GetProductDetailOutputModel response) {
                        // A null reply is reported as code 1, the same number used below for
                        // failures that are not parse errors.
                        if (response == null) {
                            callback.onGetVEProductDetailFailed(new NMAFException(1, null));
                            return;
                        }

                        if ("SUCCESS".equals(response.responseCode)) {
                            callback.onGetVEProductDetailSuccess(response);
                            return;
                        }

                        // A non-SUCCESS reply is recorded and reported as code 3, with the raw
                        // responseCode as message; it is not mapped through getErrorNumber.
                        NMAFNetworking.setLastFailedObjects(inputModel, response);
                        callback.onGetVEProductDetailFailed(new NMAFException(3, response.responseCode));
                    }

                    @Override
                    public void operationFailed(Throwable throwable) {
                        // Failures are split by type: a JsonParseException becomes code 2 and
                        // anything else code 1, each keeping the original throwable as cause.
                        if (throwable instanceof JsonParseException) {
                            callback.onGetVEProductDetailFailed(new NMAFException(2, throwable.getMessage(), throwable));
                        } else {
                            callback.onGetVEProductDetailFailed(new NMAFException(1, throwable.getMessage(), throwable));
                        }
                    }
                });
    }
    //! [NMAFCheckout_GetVEProductDetail]

    /**
     * Retrieves VE Product (episode) details for a series
     *
     * @param seriesId id of the series to retrieve details for
     * @param initialEpisodePid the id of the initial episode. This parameter can be passed as null
     * @param callback the callback to notify
     */
    //! [NMAFCheckout_GetVEProductDetail_SEasy]
    public void getVEProductDetail(
            final String seriesId,
            final String initialEpisodePid,
            final GetVEProductDetailCallback callback)
    {
        // create a local reference to NMAFNetworking as we're
        // going to use it to perform the necessary rest invocations
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        // the URL which will be POST-ed
        String url = networking.translatePattern("[webtvapi]/[appId]/[version]/getProductDetail",
                apiVersions.get("any"));

        // Same endpoint and version as the list form, but the input model carries the series id
        // and the optional initial episode id instead of a product id array.
        networking.postRest(
                null,
                url,
                new WebTVAPIModels.GetProductDetailInputModel(seriesId,initialEpisodePid),
                WebTVAPIModels.GetProductDetailOutputModel.class,
                new NMAFNetworking.NetworkCallback<WebTVAPIModels.GetProductDetailOutputModel>() {
                    @Override
                    public void operationFailed(Throwable error) {
                        if (error instanceof JsonParseException) {
                            callback.onGetVEProductDetailFailed(new NMAFException(2, error.getMessage(), error));
                        } else {
                            callback.onGetVEProductDetailFailed(new NMAFException(1, error.getMessage(), error));
                        }
                    }

                    @Override
                    public void restOperationCompleted(WebTVAPIModels.GetProductDetailOutputModel result) {
                        // examine the result, to see if the operation succeeded, and then
                        // invoke the appropriate callback method, passing on any error
                        // if missing or any data from the received response
                        if (result == null) {
                            callback.onGetVEProductDetailFailed(new NMAFException(1, null));
                            return;
                        }

                        if ("SUCCESS".equals(result.responseCode)) {
                            // On success, the series detail's productId is overwritten with
                            // initialEpisodePid, so a null initialEpisodePid leaves it null even
                            // if the server supplied a value. A null seriesDetail skips this step.
                            if (result.seriesDetail != null) {
                                result.seriesDetail.productId = initialEpisodePid;
                            }

                            callback.onGetVEProductDetailSuccess(result);
                            return;
                        }

                        // Unlike the list form, a non-SUCCESS reply here is not recorded through
                        // setLastFailedObjects before code 3 is reported.
                        callback.onGetVEProductDetailFailed(new NMAFException(3, result.responseCode));
                    }
                }
        );
    }
    //! [NMAFCheckout_GetVEProductDetail_SEasy]

    /**
     * Retrieve the current machine name as computed by NMAF backend
     * and return its value through the provided callback
     *
     * @param callback callback to be invoked upon completion
     */
    //! [NMAFCheckout_GetMachineName]
    public void getMachineName(final GetMachineNameCallback callback) {
        // Step 0: check if we are logged in
        NMAFnowID nowID = NMAFnowID.getSharedInstance();
        // Same fsa guard as checkoutVE, reporting code 5 through onGetMachineNameFailed with no
        // request sent.
        if (java.util.Objects.requireNonNull(nowID).getFsa() == null) {
            callback.onGetMachineNameFailed(new NMAFException(5, null));
            return;
        }

        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        // The "any" version is used. The input model is built without arguments, so its content is
        // fixed by GetMachineNameByUUIDInputModel itself.
        String url = networking.translatePattern("[webtvapi]/[appId]/[version]/getMachineNameByUUID",
                apiVersions.get("any"));
        final WebTVAPIModels.GetMachineNameByUUIDInputModel inputModel = new WebTVAPIModels.GetMachineNameByUUIDInputModel();
        networking.postRest(null,
                url, inputModel, WebTVAPIModels.GetMachineNameByUUIDOutputModel.class,
                new NMAFNetworking.NetworkCallback() {

                    @Override
                    public void operationFailed(Throwable error) {
                        if (error instanceof JsonParseException) {
                            callback.onGetMachineNameFailed(new NMAFException(2, error.getMessage(), error));
                        } else {
                            callback.onGetMachineNameFailed(new NMAFException(1, error.getMessage(), error));
                        }
                    }

                    @Override
                    public void restOperationCompleted(Object result) {
                        // The callback is raw, so the reply arrives as Object and is cast here; a
                        // reply of another class would throw ClassCastException.
                        WebTVAPIModels.GetMachineNameByUUIDOutputModel response = (WebTVAPIModels.GetMachineNameByUUIDOutputModel)result;
                        if (response == null) {
                            // A null reply is recorded with a null response before code 1 is
                            // reported.
                            NMAFNetworking.setLastFailedObjects(inputModel, null);
                            callback.onGetMachineNameFailed(new NMAFException(1, null));
                            return;
                        }

                        if ("SUCCESS".equals(response.responseCode)) {
                            callback.onGetMachineNameSuccess(response.machineName);
                            return;
                        }

                        //If getMachineNameByUUID returns NO_MACHINE_NAME then return
                        //a successful response with null as the machine name
                        if("NO_MACHINE_NAME".equals(response.responseCode)){
                            callback.onGetMachineNameSuccess(null);
                            return;
                        }

                        // Any other code becomes code 3 with the raw responseCode.
                        // "NO_MACHINE_NAME" never reaches this line, although getErrorNumber would
                        // map it to 20021.
                        callback.onGetMachineNameFailed(new NMAFException(3, response.responseCode));
                    }
                });
    }
    //! [NMAFCheckout_GetMachineName]


    public void parentLockVerifyID(final String idType,
                                   final String idValue,
                                   final String newPin,
                                   final NMAFBaseModule.ErrorCallback callback){
        // ErrorCallback.operationComplete receives null on success and an NMAFException otherwise,
        // so callers test the argument for null. The URL uses the "any" version.
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        // the URL which will be POST-ed
        String url = networking.translatePattern("[prefix_webtvapi]/verifyID",apiVersions.get("any"));
        // The model constructor takes idValue first and idType second, the reverse of this
        // method's parameter order.
        final BasicCheckoutModels.NMAFParentalLockVerifyIDInputModel inputModel = new BasicCheckoutModels.NMAFParentalLockVerifyIDInputModel(idValue, idType, newPin);
        networking.postRest(null,
                url,
                inputModel,
                WebTVAPIModels.WebTVAPIOutputModel.class,
                new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {

                    @Override
                    public void operationFailed(Throwable error) {
                        if (error instanceof JsonParseException) {
                            callback.operationComplete(new NMAFException(2, error.getMessage(), error));
                        } else {
                            callback.operationComplete(new NMAFException(1, error.getMessage(), error));
                        }
                    }

                    @Override
                    public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel response) {
                        if (response == null) {
                            callback.operationComplete(new NMAFException(1, null));
                            return;
                        }

                        if ("SUCCESS".equals(response.responseCode)) {
                            callback.operationComplete(null);
                            return;
                        }

                        // Refusals are reported as code 3 with the raw code, whereas
                        // parentLockCheck maps its codes through getErrorNumber.
                        NMAFNetworking.setLastFailedObjects(inputModel, response);
                        callback.operationComplete(new NMAFException(3, response.responseCode));
                    }
                });
    }


    /**
     * Same success and failure contract as parentLockVerifyID, but the URL is formatted with the
     * checkout version instead of "any".
     */
    public void parentLockCheck(final String rating,
                                final String idValue,
                                final String checksum,
                                final NMAFBaseModule.ErrorCallback callback){
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        // the URL which will be POST-ed
        String url = networking.translatePattern("[prefix_webtvapi]/checkParentalLock",
                apiVersions.get(APIVERSION_CHECKOUT));
        final BasicCheckoutModels.NMAFParentalLockCheckInputModel inputModel = new BasicCheckoutModels.NMAFParentalLockCheckInputModel(rating, idValue, checksum);
        networking.postRest(null,
                url,
                inputModel,
                WebTVAPIModels.WebTVAPIOutputModel.class,
                new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {

                    @Override
                    public void operationFailed(Throwable error) {
                        if (error instanceof JsonParseException) {
                            callback.operationComplete(new NMAFException(2, error.getMessage(), error));
                        } else {
                            callback.operationComplete(new NMAFException(1, error.getMessage(), error));
                        }
                    }

                    @Override
                    public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel response) {
                        if (response == null) {
                            callback.operationComplete(new NMAFException(1, null));
                            return;
                        }

                        if ("SUCCESS".equals(response.responseCode)) {
                            callback.operationComplete(null);
                            return;
                        }

                        NMAFNetworking.setLastFailedObjects(inputModel, response);
                        // The number comes from the table: "INVALID_PIN" gives 20015, "NO_PIN"
                        // gives 20014, and an unlisted code gives 29999.
                        callback.operationComplete(new NMAFException(getErrorNumber(response.responseCode), response.responseCode));
                    }
                });
    }

    /**
     * Stores a position for pid through the catalog engine endpoint. The session identifier and
     * endpoint URL travel inside the single bookmark data model.
     */
    @Override
    public void setBookmark(String pid,
                            int bookmark,
                            String sessionIdentifier,
                            String endPointUrl,
                            final boolean isDownloadMovie,
                            final NMAFBaseModule.ErrorCallback callback)
    {
        // An empty npid stops the call with NMAFException code 4 before the pid is checked, so a
        // caller without an npid gets an error even for an empty pid.
        if (TextUtils.isEmpty(java.util.Objects.requireNonNull(NMAFnowID.getSharedInstance()).getNpid())) {
            callback.operationComplete(new NMAFException(4, null));
            return;
        }

        // An empty or null pid is logged and reported as success with a null error, without
        // contacting the server.
        if (TextUtils.isEmpty(pid)) {
            Log.e(LOGTAG, "setBookmark: pid==null!");
            callback.operationComplete(null);
            return;
        }

        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        WebTVAPIModels.InputModelWithUrlInterface imwui = null;

        try {
            // The input model class is found by name and built through its (String, List, boolean)
            // constructor, with a null first argument and a one-element list, so no compile-time
            // reference to it is needed. If any reflection step fails, the error is logged, imwui
            // stays null and the request below is posted with that null model.
            Class NPXSetBookmarkInputModel = Class.forName("com.obmemex.nowtv.nmaf.npx.catalog.DataModels$NPXSetBookmarkInputModel");

            Constructor constructor = NPXSetBookmarkInputModel.getConstructor(String.class, List.class, boolean.class);

            imwui = (WebTVAPIModels.InputModelWithUrlInterface) constructor.newInstance(null,
                            Collections.singletonList(new BasicCheckoutModels.NMAFSetBookmarkDataModel(pid, bookmark, sessionIdentifier, endPointUrl)),
                            isDownloadMovie);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            Log.e(getClass().getSimpleName(), "Reflection exception", e);
        }

        final WebTVAPIModels.InputModelWithUrlInterface inputModel = imwui;
        // The NPX_CATENGINE pattern is translated with a null version, so this URL takes nothing
        // from apiVersions.
        networking.postRest(null,
                networking.translatePattern("[NPX_CATENGINE]/ContentQPA/setBookmark", null),
                inputModel,
                WebTVAPIModels.WebTVAPIOutputModel.class,
                new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {

                    @Override
                    public void operationFailed(Throwable error) {
                        if (error instanceof JsonParseException) {
                            callback.operationComplete(new NMAFException(2, error.getMessage(), error));
                        } else {
                            callback.operationComplete(new NMAFException(1, error.getMessage(), error));
                        }
                    }

                    @Override
                    public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel response) {
                        // A null reply gives code 1, SUCCESS gives a null error, and anything else
                        // is recorded and reported as code 3 with the raw responseCode.
                        if (response == null){
                            callback.operationComplete(new NMAFException(1, null));
                        }else if ("SUCCESS".equals(response.responseCode)) {
                            callback.operationComplete(null);
                        }else{
                            NMAFNetworking.setLastFailedObjects(inputModel, response);
                            callback.operationComplete(new NMAFException(3, response.responseCode));
                        }
                    }
                });
    }

    /**
     * Follows setBookmark step by step: code 4 for an empty npid, success without a request for an
     * empty pid, and a reflectively built model that holds only the pid.
     */
    @Override
    public void removeBookmark(String pid,
                               final boolean isDownloadMovie,
                               final NMAFBaseModule.ErrorCallback callback)
    {
        if (TextUtils.isEmpty(java.util.Objects.requireNonNull(NMAFnowID.getSharedInstance()).getNpid())) {
            callback.operationComplete(new NMAFException(4, null));
            return;
        }

        if (TextUtils.isEmpty(pid)) {
            Log.e(LOGTAG, "removeBookmark: pid==null!");
            callback.operationComplete(null);
            return;
        }

        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        WebTVAPIModels.InputModelWithUrlInterface imwui = null;

        try {
            // Same reflective construction as setBookmark. On failure the error is logged and the
            // request is still posted with a null model.
            Class NPXRemoveBookmarkInputModel = Class.forName("com.obmemex.nowtv.nmaf.npx.catalog.DataModels$NPXRemoveBookmarkInputModel");
            Constructor constructor = NPXRemoveBookmarkInputModel.getConstructor(String.class, List.class, boolean.class);
            imwui = (WebTVAPIModels.InputModelWithUrlInterface) constructor.newInstance(null,
                            Collections.singletonList(new BasicCheckoutModels.NMAFRemoveBookmarkDataModel(pid)), isDownloadMovie);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            Log.e(getClass().getSimpleName(), "Reflection exception", e);
        }

        final WebTVAPIModels.InputModelWithUrlInterface inputModel = imwui;
        networking.postRest(null,
                networking.translatePattern("[NPX_CATENGINE]/ContentQPA/removeBookmark", null),
                inputModel,
                WebTVAPIModels.WebTVAPIOutputModel.class,
                new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {

                    @Override
                    public void operationFailed(Throwable error) {
                        if (error instanceof JsonParseException) {
                            callback.operationComplete(new NMAFException(2, error.getMessage(), error));
                        } else {
                            callback.operationComplete(new NMAFException(1, error.getMessage(), error));
                        }
                    }

                    @Override
                    public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel response) {
                        if (response == null){
                            callback.operationComplete(new NMAFException(1, null));
                        }else if ("SUCCESS".equals(response.responseCode)) {
                            callback.operationComplete(null);
                        }else{
                            NMAFNetworking.setLastFailedObjects(inputModel, response);
                            callback.operationComplete(new NMAFException(3, response.responseCode));
                        }
                    }
                });
    }

    /**
     * Wraps the single pid into a list and delegates. A null pid is not rejected but becomes a
     * list element wrapping null.
     */
    public void getBookmark(String pid,
                            boolean isDownloadMovie,
                            NetworkCallback<NMAFGetBookmarkOutputModel> callback) {
        List pids = new ArrayList();
        pids.add(pid);
        getBookmarks(pids, isDownloadMovie, callback);
    }

    public void getBookmarks(List<String> pids,
                             final boolean isDownloadMovie,
                             final NetworkCallback<NMAFGetBookmarkOutputModel> callback) {
        // Errors go to NetworkCallback.operationFailed, since this callback has no error-only
        // method. An empty npid gives code 4 before any request.
        if (TextUtils.isEmpty(java.util.Objects.requireNonNull(NMAFnowID.getSharedInstance()).getNpid())) {
            callback.operationFailed(new NMAFException(4, null));
            return;
        }

        // Each pid is wrapped in NMAFRemoveBookmarkDataModel, the same pid-only model
        // removeBookmark sends. A null pids list throws NullPointerException in the loop.
        final ArrayList<NMAFRemoveBookmarkDataModel> removeBookmarkDataModelList = new ArrayList<>();
        for( String pid : pids ) {
            removeBookmarkDataModelList.add( new NMAFRemoveBookmarkDataModel(pid));
        }

        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        final String url = networking.translatePattern("[NPX_CATENGINE]/ContentQPA/getBookmark", null);
        // Unlike setBookmark and removeBookmark, this request model is built directly rather than
        // by reflection, with the whole pid list and the download flag.
        final NMAFRemoveBookmarkInputModel inputModel = new NMAFRemoveBookmarkInputModel(removeBookmarkDataModelList, isDownloadMovie);
        networking.postRest(null, url, inputModel,
                NMAFGetBookmarkOutputModel.class, new NetworkCallback<NMAFGetBookmarkOutputModel>() {

                    @Override
                    public void restOperationCompleted(NMAFGetBookmarkOutputModel response) {
                        if (response == null) {
                            callback.operationFailed(new NMAFException(1, null));
                        } else if ("SUCCESS".equals(response.responseCode)) {
                            // On SUCCESS the whole reply is passed on, not only its bookmark
                            // values.
                            callback.restOperationCompleted(response);
                        } else {
                            NMAFNetworking.setLastFailedObjects(inputModel, response);
                            callback.operationFailed(new NMAFException(3, response.responseCode));
                        }
                    }

                    @Override
                    public void operationFailed(Throwable throwable) {
                        if (throwable instanceof JsonParseException) {
                            callback.operationFailed(new NMAFException(2, throwable.getMessage(), throwable));
                        } else {
                            callback.operationFailed(new NMAFException(1, throwable.getMessage(), throwable));
                        }
                    }
                });
    }

    public void getDeviceControlStatus (final GetDeviceControlStatusCallback callback) {
        // Step 1: call getAllDeviceAndQuota
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        // The DeviceControl URL is formatted with the fixed version "1" rather than a value from
        // apiVersions, so it does not depend on the app id.
        String url = networking.translatePattern("[webtvapi]/DeviceControl/[version]/getAllDeviceAndQuota", "1");
        final NMAFGetDeviceControlStatusInputModel inputModel = new NMAFGetDeviceControlStatusInputModel();
        networking.postRest(null, url, inputModel,
                NMAFGetDeviceControlStatusOutputModel.class, new NetworkCallback<NMAFGetDeviceControlStatusOutputModel>() {

            @Override
            public void restOperationCompleted(NMAFGetDeviceControlStatusOutputModel response) {
                if (response == null) {
                    // Only the null-reply path records failure objects; a non-SUCCESS reply goes
                    // straight to code 3 without being recorded.
                    NMAFNetworking.setLastFailedObjects(inputModel, null);
                    callback.onGetDeviceControlStatusFailed(new NMAFException(1, null));
                } else if ("SUCCESS".equals(response.responseCode)) {
                    callback.onGetDeviceControlStatusSuccess(response);
                } else {
                    callback.onGetDeviceControlStatusFailed(new NMAFException(3, response.responseCode));
                }
            }

            @Override
            public void operationFailed(Throwable throwable) {
                if (throwable instanceof JsonParseException) {
                    callback.onGetDeviceControlStatusFailed(new NMAFException(2, throwable.getMessage(), throwable));
                } else {
                    callback.onGetDeviceControlStatusFailed(new NMAFException(1, throwable.getMessage(), throwable));
                }
            }
        });
    }

    /**
     * Loads a device registration page into the given WebView by POSTing form data. It returns no
     * result, so any outcome shows only in the WebView.
     */
    public void setDeviceControlRequest (
            WebView aWebView,
            String apiResponse,
            String playURL,
            String closeURL)
    {
        WebSettings settings = aWebView.getSettings();
        // JavaScript is enabled for the loaded page, password saving is turned off, and the page
        // sees the agent string the networking module reports as its default.
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setUserAgentString(NMAFNetworking.getDefaultUserAgent());
        aWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        String postData;
        try {
            // Each value is URL-encoded as UTF-8 and joined as key=value pairs with '&', the
            // form-encoded body that postUrl sends; a playURL of "a b&c", for example, is sent as
            // "a+b%26c". URLEncoder.encode throws NullPointerException on null, so nowId, secure
            // cookie, fsa, playURL, closeURL and apiResponse must all be non-null.
            postData =
                "nowID=" + URLEncoder.encode(java.util.Objects.requireNonNull(NMAFnowID.getSharedInstance()).getNowId(), "UTF-8") +
                    "&deviceID=" + URLEncoder.encode(NMAFUUID.getDeviceUUID(), "UTF-8") +
                    "&platform=" + URLEncoder.encode("android", "UTF-8") +
                    "&playURL=" + URLEncoder.encode(playURL, "UTF-8") +
                    "&closeURL=" + URLEncoder.encode(closeURL, "UTF-8") +
                    "&cookie=" + URLEncoder.encode(java.util.Objects.requireNonNull(NMAFnowID.getSharedInstance()).getSecureCookie(), "UTF-8") +
                    "&fsa=" + URLEncoder.encode(java.util.Objects.requireNonNull(NMAFnowID.getSharedInstance()).getFsa(), "UTF-8") +
                    "&version=" + URLEncoder.encode("1.0", "UTF-8") +
                    "&apiResponse=" + URLEncoder.encode(apiResponse, "UTF-8") +
                    "&lang=" + URLEncoder.encode(NMAFLanguageUtils.getSharedInstance().getLanguage(), "UTF-8");

            // After URL encoding the body is pure ASCII, so getBytes yields the same bytes
            // whatever the default charset.
            aWebView.postUrl("https://player.example/Device/register", postData.getBytes());
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected in practice.
            // If it ran, only the stack trace would be printed and no page would load.
            e.printStackTrace();
        }
    }


    /**
     * Maps a server responseCode to its error number, filling the table on the first call.
     * "CONCURRENT_PLAYING" gives 20019, while null or an unlisted code such as "UNKNOWN" gives
     * 29999. "SUCCESS" is the only code that gives 0, which checkoutAIAssistant and
     * checkLibraryEntitlement rely on as their success test.
     */
    public static int getErrorNumber(String responseCode){
        // An empty table triggers loading. Nothing here clears the table, so later calls only look
        // up.
        if(errorMappings.size()==0) {
            loadErrorMappings();
        }
        Integer code = (responseCode==null)? null : errorMappings.get(responseCode);
        // A found value is unboxed, otherwise 29999 is used; the Integer is unboxed again on
        // return.
        code = (code != null) ? code.intValue() : 29999;
        return code;
    }

    /**
     * Fills the shared table, mapping each server responseCode to the number getErrorNumber
     * returns. Most numbers fall in 20001 to 20056, codes named after backend services use 100 to
     * 106, and SUCCESS and INTERNAL_ERROR use 0 and 3.
     */
    private static void loadErrorMappings(){
        errorMappings.put("SUCCESS", 0);
        errorMappings.put("MISSING_INPUT", 20001);
        errorMappings.put("INVALID_PROFILE_TYPE", 20004);
        errorMappings.put("NOT_LOGIN", 20005);
        errorMappings.put("NOT_ACTIVATED", 20006);
        errorMappings.put("BINDING_NOT_FOUND", 20008);
        errorMappings.put("NEED_SUB", 20009);
        // INTERNAL_ERROR maps to 3, the same number other methods here use directly for any
        // non-SUCCESS reply.
        errorMappings.put("INTERNAL_ERROR", 3);
        errorMappings.put("ACCOUNT_NOT_REGISTER", 20011);
        errorMappings.put("DEVICE_NOT_REGISTER", 20012);
        errorMappings.put("FIRST_TIME_SETUP", 20013);
        errorMappings.put("INVALID_PIN", 20015);
        errorMappings.put("NO_PIN", 20014);
        errorMappings.put("INVALID_SERVER_SIDE_APP_CONFIG", 20017);
        errorMappings.put("GENERATE_TOKEN_ERROR", 20016);
        errorMappings.put("INVALID_FSA", 20018);
        errorMappings.put("GEO_CHECK_FAIL",     20007);
        errorMappings.put("CONCURRENT_PLAYING",     20019);
        errorMappings.put("CONCURRENT_PURCHASE",    20020);
        errorMappings.put("DUPLICATE_MACHINE_NAME",     20022);
        errorMappings.put("WALLET_NOT_FOUND",     20024);
        errorMappings.put("PRODUCT_INFORMATION_INCOMPLETE", 20025);
        errorMappings.put("ASSET_FORMAT_INCORRECT", 20002);
        errorMappings.put("SYSTEM_MAINTENANCE", 20003);
        errorMappings.put("INVALID_INPUT", 20044);
        errorMappings.put("EXTERNAL_CALL_ERROR", 20026);
        errorMappings.put("ACCOUNT_NOT_ACTIVE", 20027);
        errorMappings.put("PRODUCT_NOT_FOUND",  20023);
        errorMappings.put("PURCHASE_TYPE_EXPIRED", 20028);
        errorMappings.put("SD_PROFILE_PLAY_HD", 20029);

        errorMappings.put("PERMIT_EXPIRED", 20030);
        errorMappings.put("PURCHASE_ON_OTHER_MACHINE", 20031);
        errorMappings.put("PRICE_EXPIRED", 20032);
        errorMappings.put("PRODUCT_OFFAIR", 20033);
        errorMappings.put("PURCHASE_FAIL", 20034);
        errorMappings.put("ALREADY_PURCHASED_BOTH_FORMAT", 20035);
        errorMappings.put("ALREADY_PURCHASED_ONE_OF_TWO_FORMAT", 20036);
        errorMappings.put("ALREADY_PURCHASED_ONLY_SINGLE_FORMAT", 20037);
        errorMappings.put("PURCHASED_OTHER_FORMAT", 20038);
        errorMappings.put("TITLE_PRICE_STALED", 20039);
        errorMappings.put("PRICE_COMBINATION_NOT_FOUND", 20040);
        errorMappings.put("CASH_POINT_NOT_ENOUGH", 20041);
        errorMappings.put("FREE_VIEWABLE_PERIOD", 20042);
        errorMappings.put("CASH_POINT_BALANCE_STALED", 20043);
        errorMappings.put("INVALID_CHECKOUT_PASSWORD", 20045);
        errorMappings.put("INVALID_ID", 20046);
        errorMappings.put("INVALID_ID_TYPE", 20047);
        // Listed here, although getMachineName treats this code as a success with a null name and
        // never maps it.
        errorMappings.put("NO_MACHINE_NAME", 20021);
        errorMappings.put("EXCEED_CONCURRENT_LIMIT", 20048);
        errorMappings.put("DRM_TOKEN_ERROR", 20049);
        errorMappings.put("CONVOY_ERROR", 20050);
        errorMappings.put("VPN_DETECTED", 20051);
        errorMappings.put("ASSET_MISSING", 20052);

        errorMappings.put("CONTENTQPA_ERROR",     100);
        errorMappings.put("PVR_API_ERROR",         101);
        errorMappings.put("RECOMMENDATION_ENGINE_ERROR",     102);
        errorMappings.put("U3API_ERROR",     103);
        errorMappings.put("UPS_ERROR",     104);
        errorMappings.put("MUPAPI_ERROR", 105);
        errorMappings.put("CONTENTWISE_API_ERROR", 106);

        errorMappings.put("PROFILE_NOT_FOUND",    20053);
        errorMappings.put("NOT_4K_PROFILE",       20054);
        errorMappings.put("DEVICE_PROHIBITED",    20055);
        errorMappings.put("SUSPICIOUS_NPID",      20056);
    }

    /**
     * Invoke the rest method to resume a download URL
     *
     * @param drmToken the drmToken from a previous download operation
     * @param callback to be invoked upon completion
     */
    @Override
    public void resumeDownloadUrl(String drmToken,
                                  final NetworkCallback<GetVideoURLBaseOutputModel> callback)
    {
        // Uses the checkout version, like checkout. The result is handed to a NetworkCallback of
        // GetVideoURLBaseOutputModel, so NMAFResumeDownloadURLOutputModel must be a subclass of it
        // for this to compile.
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        // the URL which will be POST-ed
        String url = networking.translatePattern("[webtvapi]/[appId]/[version]/resumeDownloadURL",
                apiVersions.get(APIVERSION_CHECKOUT));
        // The drmToken from an earlier download checkout is the only input sent.
        final NMAFResumeDownloadURLInputModel inputModel = new NMAFResumeDownloadURLInputModel(drmToken);

        networking.postRest(
                null,
                url,
                inputModel,
                NMAFResumeDownloadURLOutputModel.class,
                new NetworkCallback<NMAFResumeDownloadURLOutputModel>() {
                    @Override
                    public void operationFailed(Throwable error) {
                        if (error instanceof JsonParseException) {
                            callback.operationFailed(new NMAFException(2, error.getMessage(), error));
                        } else {
                            callback.operationFailed(new NMAFException(1, error.getMessage(), error));
                        }
                    }

                    @Override
                    public void restOperationCompleted(NMAFResumeDownloadURLOutputModel result) {
                        if ("SUCCESS".equals(result.responseCode)) {
                            // patchAsset2 is applied before the reply is handed on, as checkout
                            // does for its successful replies.
                            result.patchAsset2();
                            callback.restOperationCompleted(result);
                        }
                        else {
                            // Failures are mapped through getErrorNumber, so a refused resume
                            // yields the table's number; "PERMIT_EXPIRED", for example, gives
                            // 20030.
                            NMAFNetworking.setLastFailedObjects(inputModel, result);
                            callback.operationFailed(
                                new NMAFBaseModule.NMAFException(getErrorNumber(result.responseCode), result.responseCode));
                        }
                    }
                });
    }

    /**
     * Terminates a download session; the basic checkout has nothing to do here
     *
     * @param aData a GetVideoURLBaseOutputModel instance given to
     *              the caller through a previous checkout operation
     */
    @Override
    public void terminateDownloadSession(BasicCheckoutModels.GetVideoURLBaseOutputModel aData) {
    }

    /**
     * Reports only success or failure: ErrorCallback gets null when responseCode is SUCCESS and a
     * mapped NMAFException otherwise. The reply body is not passed on.
     */
    public void getPVRSubscription(final NMAFBaseModule.ErrorCallback callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        // The catalog engine pattern is translated with a null version, like the bookmark calls.
        String url = networking.translatePattern("[NPX_CATENGINE]/PVR/getPVRSubscription", null);
        final NMAFGetPVRSubscriptionInputModel inputModel = new NMAFGetPVRSubscriptionInputModel();
        networking.postRest(null,
                url,
                inputModel,
                WebTVAPIModels.WebTVAPIOutputModel.class,
                new NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {

                    @Override
                    public void operationFailed(Throwable error) {
                        if (error instanceof JsonParseException) {
                            callback.operationComplete(new NMAFException(2, error.getMessage(), error));
                        } else {
                            callback.operationComplete(new NMAFException(1, error.getMessage(), error));
                        }
                    }

                    @Override
                    public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel response) {
                        if ("SUCCESS".equals(response.responseCode)) {
                            callback.operationComplete(null);
                        } else {
                            NMAFNetworking.setLastFailedObjects(inputModel, response);
                            callback.operationComplete(new NMAFException(getErrorNumber(response.responseCode), response.responseCode));
                        }
                    }
                });
    }

    /**
     * Fetches a chapter-events JSON file by GET from the file gateway. A versioned or an
     * unversioned file name is chosen from the asset name.
     */
    public void getTVPlusEvents(String assetId, String catalogEntryAttributeAssetName, final NetworkCallback<NMAFTVPlusDataModel> callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        // extract the version number from the _MBTS_%d_%d tag of the asset name
        // (the first number is used as the asset version)
        String assetVersion = "";
        if (!TextUtils.isEmpty(catalogEntryAttributeAssetName)) {
            Pattern maPattern = Pattern.compile("_MBTS_[0-9]{1,3}_[0-9]{1,3}");
            Matcher mMatcher = maPattern.matcher(catalogEntryAttributeAssetName);
            // find searches anywhere in the string. For "SHOW_MBTS_2_5_HD" the match is
            // "_MBTS_2_5"; split on '_' gives "", "MBTS", "2", "5", and values[2] = "2" becomes
            // assetVersion. "_MBTS_0_5" fails the greater-than-zero test and leaves it empty. Each
            // number has at most three digits, so parseInt cannot overflow.
            if (mMatcher.find()) {
                catalogEntryAttributeAssetName = catalogEntryAttributeAssetName.substring(mMatcher.start(), mMatcher.end());
                if (!TextUtils.isEmpty(catalogEntryAttributeAssetName)) {
                    String[] values = catalogEntryAttributeAssetName.split("_");
                    if (values.length > 2 && TextUtils.isDigitsOnly(values[2]) && Integer.parseInt(values[2]) > 0) {
                        assetVersion = values[2];
                    }
                }
            }
        }

        Log.d(LOGTAG, "assetVersion:" + assetVersion);

        // The first six characters of assetId name a folder, so assetId must have at least six
        // characters or substring throws. For assetId "ABCDEF123", language "en" and version "2",
        // the path ends in "/chapters/vod/ABCDEF/ABCDEF123_en_2.json"; without a version it ends
        // in "ABCDEF123_en.json".
        networking.getRest(null,
            TextUtils.isEmpty(assetVersion) ?
                String.format(networking.translatePattern("[prefix_filegateway]/chapters/vod/%s/%s_%s.json", null), assetId.substring(0,6), assetId, NMAFLanguageUtils.getSharedInstance().getLanguage()) :
                String.format(networking.translatePattern("[prefix_filegateway]/chapters/vod/%s/%s_%s_%s.json", null), assetId.substring(0, 6), assetId, NMAFLanguageUtils.getSharedInstance().getLanguage(), assetVersion),
                NMAFTVPlusOutputModel.class,
                new NetworkCallback<NMAFTVPlusOutputModel>() {
                    @Override
                    public void restOperationCompleted(NMAFTVPlusOutputModel result) {
                        // examine the result, to see if the operation succeeded, and then
                        // invoke the appropriate callback method, passing on any error
                        // if missing or any data from the received response
                        if(result != null && result.data != null && result.data.events != null) {
                            callback.restOperationCompleted(result.data);
                        } else {
                            NMAFNetworking.setLastFailedObjects(null, result);
                            callback.operationFailed(new NMAFException(3, ""));
                        }
                    }

                    @Override
                    public void operationFailed(Throwable error) {
                        // Transport errors pass through without being wrapped in NMAFException.
                        callback.operationFailed(error);
                    }
                });
    }

    /**
     * Produces a JSON representation of the module data into the provided
     * JSONObject
     */
    @Override
    protected void _saveSnapshot(Gson gson, JSONObject dataContainer) throws JSONException {
        // store the api versions map here!
        dataContainer.put("apiVersions", gson.toJson(apiVersions));

        // apiVersions is stored as a JSON string inside the container rather than as a nested
        // object, which is why _loadSnapshot reads it with getString and parses it with Gson. put
        // drops a null session string, so its key is absent from the saved data.
        dataContainer.put("lastIP", lastIP);
        dataContainer.put("lastSessionId", lastSessionId);
        dataContainer.put("lastToken", lastToken);
    }

    @Override
    protected boolean _loadSnapshot(Gson gson, JSONObject dataContainer) throws JSONException {
        // getString throws JSONException when "apiVersions" is missing, so such a snapshot fails
        // the load instead of returning false. A saved null map was written as the text "null",
        // which Gson parses back to a null apiVersions.
        apiVersions =
            gson.fromJson(dataContainer.getString("apiVersions"), new TypeToken<Map<String, String>>() {
            }.getType());

        // optString returns "" for absent keys, so these fields are never null after a load.
        lastIP = dataContainer.optString("lastIP");
        lastSessionId = dataContainer.optString("lastSessionId");
        lastToken = dataContainer.optString("lastToken");

        return true;
    }

    /**
     * Return the api version given the key
     *
     * @param keyName - the key whose version we want to retrieve
     */
    public String getApiVersion(String keyName) {
        // Returns null for any key the app's map lacks, that is, anything other than "any" and the
        // checkout key. Throws NullPointerException if apiVersions was never set.
        return apiVersions.get(keyName);
    }

    /**
     * Exception reported by failed checkout operations
     */
    public static class NMAFBasicCheckoutException extends NMAFException {
        private int errorCode;

        //! [BC_NMAFBasicCheckoutException_responsecode]
        /** In case of not subscribed exception, contains the channel that needs to be subscribed */
        public String subscribeChannel;
        //! [BC_NMAFBasicCheckoutException_responsecode]

        public NMAFBasicCheckoutException(int errorCode, String errorMessage) {
            // The number and message go to NMAFException. subscribeChannel stays null unless
            // checkout's failure path copies it from a GetVideoURLBaseOutputModel reply.
            super(errorCode, errorMessage);
        }
    }

    /**
     * Live catalog item parameters
     */
    public static class LiveCatalogItem {
        //! [BC_LiveCatalogItem_channelno]
        /**
         * Channel number
         */
        public String channelNo;
        //! [BC_LiveCatalogItem_channelno]

        //! [BC_LiveCatalogItem_audiocode]
        /**
         * The audio code to use for the channel, if it exists.
         * Can be null.
         */
        public String audioCode;
        //! [BC_LiveCatalogItem_audiocode]
    }

    /**
     * Vod catalog item parameters
     */
    public static class VodProductItem {
        //! [BC_VodProductItem_contentId]
        /**
         * The catalog item id
         */
        public String contentId;
        //! [BC_VodProductItem_contentId]
    }

    /**
     * Checkout data handed out by a successful checkout
     */
    public static class NMAFCheckoutData {
        public BasicCheckoutModels.GetVideoURLBaseOutputModel checkoutResponse;

        /**
         * Determines whether the checkout data supports resuming
         *
         * @return the result as a boolean
         */
        //! [BC_NMAFCheckoutData_canResume]
        public boolean canResume() {
            // The cast makes this work only on NMAFCheckoutDataImpl instances, which is what
            // checkout hands out; any other subclass throws ClassCastException. A missing
            // response, or a bookmark of 0 or below, gives false.
            NMAFCheckoutDataImpl data = (NMAFCheckoutDataImpl) this;
            return data.checkoutResponse != null &&
                data.checkoutResponse.bookmark > 0;
        }

        /**
         * Sets value of the bookmark to the supplied argument
         *
         * @param aValue the actual bookmark value to set
         */
        public void setBookmark(int aValue) {
            // Same cast as canResume. With no response, the value is dropped without any error.
            NMAFCheckoutDataImpl data = (NMAFCheckoutDataImpl)this;
            if (data.checkoutResponse != null) {
                data.checkoutResponse.bookmark = aValue;
            }
        }
        //! [BC_NMAFCheckoutData_canResume]

        /**
         * Return a JSON representation of the object
         */
        public String toJSON() {
            // The base class refuses serialization. A subclass overriding toJSON has to write a
            // "_type" key holding its class name, because fromJSON rebuilds objects from that key.
            throw new RuntimeException(new IllegalArgumentException("You cannot serialize a pure checkout object!"));
        }

        /**
         * Return an object populated with data obtained from JSON representation
         */
        static public NMAFCheckoutData fromJSON(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // "_type" must name a class that extends NMAFCheckoutData and has an accessible
                // no-argument constructor; importFromJSON then fills its fields. Any failure,
                // including a missing key or an unknown class, is rethrown wrapped in
                // RuntimeException.
                NMAFCheckoutData data = (NMAFCheckoutData) Class.forName(jsonObject.getString("_type")).newInstance();
                data.importFromJSON(jsonObject);
                return data;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        protected void importFromJSON(JSONObject jsonObject) throws JSONException, ClassNotFoundException {
            // Subclasses override this to read their own fields. The base version always throws,
            // so fromJSON fails for a "_type" naming NMAFCheckoutData itself.
            throw new RuntimeException(new IllegalArgumentException("You cannot import to a pure checkout object!"));
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // Kolwatchparty APIs
    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * @param roomId the room whose info is appended to the request URL
     * @param callback the callback to notify
     */
    //! [NMAFCheckout_GetKOLRoomList]
    public void getKOLRoomList(final String roomId,
                               final NetworkCallback<NPXGetKOLRoomDetailOutputModel> callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        // The room id is appended to a fixed base URL without encoding, and the request is a GET,
        // so no API version or URL pattern is involved.
        final String url = "https://watchparty.example/KOL/GetRoomList/" + roomId;
        networking.getRest(
                null,
                url,
                NPXGetKOLRoomDetailOutputModel.class,
                new NetworkCallback<NPXGetKOLRoomDetailOutputModel>() {
                    @Override
                    public void restOperationCompleted(NPXGetKOLRoomDetailOutputModel response) {
                        // Success requires a non-null room_list. Otherwise the URL, standing in
                        // the request's place, is recorded, and code 3 with an empty message is
                        // reported.
                        if (response != null && response.room_list != null) {
                            callback.restOperationCompleted(response);
                        } else {
                            NMAFNetworking.setLastFailedObjects(url, response);
                            callback.operationFailed(new NMAFException(3, ""));
                        }
                    }

                    @Override
                    public void operationFailed(Throwable error) {
                        callback.operationFailed(error);
                    }
                });
    }
    //! [NMAFCheckout_GetKOLRoomList]
    /**
     * Checks out a KOL channel
     */
    //! [NMAFCheckout_KOLCheckout_ReqResp]
    @Deprecated
    public void kolCheckout(String channelNo, String checkoutProfile, String sessionId,
                            String token,
                            final NetworkCallback<CheckoutKOLOutputModel> callback) {

        // Builds the same CheckoutKOLInputModels type that checkout sends for ItemType.KOL, but
        // hands back the raw reply through a NetworkCallback instead of wrapping it in
        // NMAFCheckoutData.
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        String url;

        CheckoutKOLInputModels aCheckoutRequest = new CheckoutKOLInputModels(
            channelNo, checkoutProfile, sessionId, token);
        // The model supplies its own URL, formatted with the checkout version as in checkout.
        url = aCheckoutRequest.getCheckoutUrl(apiVersions.get(APIVERSION_CHECKOUT));

        //! [BC_NMAFBasicCheckout_getCheckoutData_failure]
        final NMAFNetworking.NetworkCallback<CheckoutKOLOutputModel> finalCallback =
            new NMAFNetworking.NetworkCallback<CheckoutKOLOutputModel>() {

            @Override
            public void operationFailed(Throwable error) {
                // tell our client that we couldn't checkout the content
                callback.operationFailed(error);
            }

            @Override
            public void restOperationCompleted(CheckoutKOLOutputModel result) {
                // Any non-null reply is passed on as success whatever its responseCode, so the
                // caller has to check responseCode itself. Only a null reply becomes code 3.
                if (result != null) {
                    callback.restOperationCompleted(result);
                } else {
                    // The URL is recorded as the failed request along with a null response.
                    NMAFNetworking.setLastFailedObjects(url, null);
                    callback.operationFailed(new NMAFException(3, ""));
                }

            }

        };

        // Call POST URL
        networking.postRest(
                null,
                url,
                aCheckoutRequest,
                CheckoutKOLOutputModel.class,
                finalCallback);

    }
    //! [NMAFCheckout_KOLCheckout_ReqResp]
    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // AI APIs
    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Checks out the AI assistant
     */
    //! [NMAFCheckout_AICheckout_ReqResp]
    public void checkoutAIAssistant(
                            final NetworkCallback<CheckoutKOLOutputModel> callback) {

        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        String url;

        // Sends a bare WebTVAPIInputModel, so the request carries only that base model's fields.
        // The URL is built from the checkout prefix and the checkout version.
        WebTVAPIInputModel aCheckoutRequest = new WebTVAPIInputModel ();
        url = NMAFNetworking.getSharedInstance().translatePattern("[prefix_webtvapi_checkout]/checkoutAIAssistant", apiVersions.get(APIVERSION_CHECKOUT));

        //! [BC_NMAFBasicCheckout_getCheckoutData_failure]
        final NMAFNetworking.NetworkCallback<CheckoutKOLOutputModel> finalCallback =
                new NMAFNetworking.NetworkCallback<CheckoutKOLOutputModel>() {

                    @Override
                    public void operationFailed(Throwable error) {
                        // tell our client that we couldn't checkout the content
                        callback.operationFailed(error);
                    }

                    @Override
                    public void restOperationCompleted(CheckoutKOLOutputModel result) {
                        // resultCode starts at 3, so a null reply reports code 3; otherwise
                        // getErrorNumber decides, and only "SUCCESS" maps to 0. A reply of
                        // "CASH_POINT_NOT_ENOUGH", for example, fails with 20041.
                        int resultCode = 3;
                        boolean failed = true;

                        if (result != null) {
                            resultCode = getErrorNumber(result.responseCode);
                            if (resultCode == 0) {
                                callback.restOperationCompleted(result);
                                failed = false;
                            }
                        }

                        if (failed) {
                            NMAFNetworking.setLastFailedObjects(url, result);
                            // Failures go through this wrapper's own operationFailed, which
                            // forwards to the caller, so network errors and refused replies reach
                            // the same callback.operationFailed.
                            operationFailed(new NMAFException(resultCode, ""));
                        }
                    }

                };

        // Call POST URL
        networking.postRest(
                null,
                url,
                aCheckoutRequest,
                CheckoutKOLOutputModel.class,
                finalCallback);

    }

    /**
     * Checks the library entitlement of a content
     */
    //! [NMAFCheckout_CheckLibraryEntitlement_ReqResp]
    public void checkLibraryEntitlement(String contentID,
                            final NetworkCallback<CheckLibraryEntitlementOutputModel> callback) {

        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        String url;

        // Only the content id goes into the model, which supplies its own URL formatted with the
        // checkout version.
        CheckLibraryEntitlementInputModels aCheckoutRequest = new CheckLibraryEntitlementInputModels(
            contentID);
        url = aCheckoutRequest.getCheckoutUrl(apiVersions.get(APIVERSION_CHECKOUT));

        //! [BC_NMAFBasicCheckout_getCheckoutData_failure]
        final NMAFNetworking.NetworkCallback<CheckLibraryEntitlementOutputModel> finalCallback =
            new NMAFNetworking.NetworkCallback<CheckLibraryEntitlementOutputModel>() {

            @Override
            public void operationFailed(Throwable error) {
                // tell our client that we couldn't checkout the content
                callback.operationFailed(error);
            }

            @Override
            public void restOperationCompleted(CheckLibraryEntitlementOutputModel result) {
                // Same decision as checkoutAIAssistant: code 3 for a null reply, the mapped number
                // for any code other than "SUCCESS", and success only when getErrorNumber returns
                // 0.
                int resultCode = 3;
                boolean failed =  true;

                if (result != null) {
                    resultCode = getErrorNumber(result.responseCode);
                    if(resultCode == 0)
                    {
                        callback.restOperationCompleted(result);
                        failed = false;
                    }
                }

                if (failed) {
                    NMAFNetworking.setLastFailedObjects(url, result);
                    // The error carries an empty message, so the mapped number is the only detail
                    // the caller receives. The URL and reply are recorded just before.
                    operationFailed(new NMAFException(resultCode, "" ));
                }

            }

        };

        // Call POST URL
        networking.postRest(
                null,
                url,
                aCheckoutRequest,
                CheckLibraryEntitlementOutputModel.class,
                finalCallback);

    }
    //! [NMAFCheckout_CheckLibraryEntitlement_ReqResp]


}
