/*
 * Sends viewing and purchase transactions to a recommendation backend and fetches recommendation
 * lists, each as an asynchronous request whose result reaches the caller only through a callback.
 * Each public request method has an overload without a tag that passes null as the tag.
 * putVodTranx builds a GET URL with all data in the query string, the four recommendation fetches
 * POST a freshly built input model through NMAFNetworking, and getMoreLikeThis hands its input
 * model to NPXMyNow.commonApiFlow. The networking handlers map a reply to errorCode 1 when it is
 * missing or the transport fails, 2 when JSON parsing fails, and otherwise to
 * NMAFBasicCheckout.getErrorNumber with 29999 replaced by 3. For error-status replies, the request
 * and reply are stored with NMAFNetworking.setLastFailedObjects before the callback fires.
 */
package com.obmemex.nowtv.nmaf.npx.recommendationEngine;

import com.google.gson.JsonParseException;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog;
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow;

import java.util.Random;

/**
 * Holds no fields, so every request reads NMAFNetworking and NMAFnowID shared instances at call
 * time rather than state cached in this module.
 */
public class NPXRecommendationEngine extends NMAFBaseModule {

    /**
     * Returns the two module classes whose shared instances putVodTranx uses: NMAFNetworking for
     * every request and NMAFnowID for the npid query value.
     */
    public static Class[] _frameworkGetDependencies() {
        return new Class[] { NMAFNetworking.class, NMAFnowID.class };
    }

    /**
     * Looks the module up in NMAFFramework by its class and casts the result, so the cast only
     * succeeds if the framework registered an instance of this exact type.
     */
    public static NPXRecommendationEngine getSharedInstance() {
        NPXRecommendationEngine customEngine = (NPXRecommendationEngine) NMAFFramework.getModuleInstance(NPXRecommendationEngine.class);
        return customEngine;
    }

    /************************************************************************************************************/
    /******* Callback Interfaces *****/
    /************************************************************************************************************/

    public interface NPXRecommendationEngineCallback <T> {
        /**
         * Receives the typed payload on success; this interface's failure method carries only an
         * int, unlike NPXCatalogCallback, which also receives a response object.
         */
        void onRequestSuccessful(T response);

        /**
         * errorCode follows the same numbering as the handlers below: 1, 2, 3 or a number from
         * NMAFBasicCheckout.getErrorNumber.
         */
        void onRequestFailed(int errorCode);
    }

    /************************************************************************************************************/
    /******* NPX TA API Endpoints *****/
    /************************************************************************************************************/

    public static final String NPXTA_ACTION_STB_VOD_WATCH = "stb_vod_watch";
    /**
     * Each NPXTA_ACTION_* value is inserted verbatim by String.format as the action query
     * parameter of putVodTranx, so a value must stay valid inside a URL as written.
     */
    public static final String NPXTA_ACTION_STB_EPG_WATCH = "stb_epg_watch";
    public static final String NPXTA_ACTION_GEN_WATCH = "gen_watch";
    public static final String NPXTA_ACTION_GEN_PURCHASE = "gen_purchase";
    public static final String NPXTA_ACTION_GEN_RECORD = "gen_record";
    public static final String NPXTA_ACTION_GEN_NPVR_RECORD = "npvr_record";
    public static final String NPXTA_ACTION_RT_VOD_PURCHASE = "rt_vod_purchase";
    public static final String NPXTA_ACTION_RT_VOD_WATCH = "rt_vod_watch";
    public static final String NPXTA_ACTION_RT_VOD_BOOKMARK = "rt_vod_bookmark";
    public static final String NPXTA_ACTION_RT_EPG_BOOKMARK = "rt_epg_bookmark";
    public static final String NPXTA_ACTION_APP_WEB_VOD_WATCH = "app_web_vod_watch";
    public static final String NPXTA_ACTION_APP_WEB_EPG_WATCH = "app_web_epg_watch";


    /**
     * putVodTranx
     * <p/>
     * This API would save the transaction to the TA backend
     *
     * @param transactionAction one of the NPXTA_ACTION_* constants
     * @param itemId         P-id for VOD
     * @param callback       PutVod transaction respond
     */
    public void putVodTranx(String transactionAction, String itemId, NPXCatalog.NPXCatalogCallback<DataModels.NPXTAPutVodTranxOutputModel> callback) {
        // Forwards with a null tag; otherwise identical to the tagged overload.
        this.putVodTranx(null, transactionAction, itemId, callback);
    }

    /**
     * putVodTranx with tag (for custom caching strategy)
     * This API would save the transaction to the TA backend
     *
     * @param tag            for tag to customize caching strategy
     * @param transactionAction one of the NPXTA_ACTION_* constants
     * @param itemId         P-id for VOD
     * @param callback       PutVod transaction respond
     */
    public void putVodTranx(Object tag, String transactionAction, String itemId, NPXCatalog.NPXCatalogCallback<DataModels.NPXTAPutVodTranxOutputModel> callback) {

        // Kept final because the anonymous callback below captures local values.
        final NMAFNetworking networkEngine = NMAFNetworking.getSharedInstance();

        // Build URL
        String url = networkEngine.translatePattern("[NPX_CATENGINE]/RecommendationEngine/API/putVodTranx?nowtvapi_v=1.00&nowtvapi_key=nowplayer&transaction_id=%d%d&action=%s&npid=%s&pid=%s", null);

        // The millisecond timestamp and the random number fill the two adjacent %d specifiers of
        // transaction_id, concatenated with no separator or padding, so timeStamp 1234567 with
        // random 5 gives transaction_id=12345675.
        Long timeStamp = System.currentTimeMillis();
        // nextInt(999) returns 0 to 998, so this part of transaction_id has one to three digits.
        Integer randomInteger = new Random().nextInt(999);

        // Build API Url
        url = String.format(url, timeStamp, randomInteger, transactionAction, NMAFnowID.getSharedInstance().getNpid(), itemId);

        // Start request
        networkEngine.getRest(tag, url, DataModels.NPXTAPutVodTranxOutputModel.class, new NMAFNetworking.NetworkCallback<DataModels.NPXTAPutVodTranxOutputModel>() {

            // In case request is successful
            @Override
            public void restOperationCompleted(DataModels.NPXTAPutVodTranxOutputModel response) {
                // A null reply counts as errorCode 1; the early return also keeps the api_status
                // read below from throwing.
                if(response == null) {
                    callback.onRequestFailed(1, null);
                    return;
                }

                // Success here is decided by api_status.status_code being 0, not by the
                // responseCode string that the recommendation methods compare with SUCCESS.
                if(response.api_status.status_code == 0) {  // Success
                    callback.onRequestSuccessful(response);
                }else {
                    // The first argument is null because this GET request has no input model to
                    // record beside the failed reply.
                    NMAFNetworking.setLastFailedObjects(null, response);
                    // The server's responseCode text is turned into a number by
                    // NMAFBasicCheckout.getErrorNumber, the same lookup every networking handler
                    // in this class uses.
                    int errorCode = NMAFBasicCheckout.getErrorNumber(response.responseCode);
                    // 29999 is reported as 3, so callers never see 29999 from these handlers.
                    if(errorCode == 29999) {
                        errorCode = 3;
                    }

                    // Unlike the recommendation fetches, this failure hands the parsed reply to
                    // the caller so it can inspect api_status.
                    callback.onRequestFailed(errorCode, response);
                }
            }

            // In case request is failed
            @Override
            public void operationFailed(Throwable error) {
                // A JsonParseException means the body arrived but did not match the output model,
                // reported as 2; any other Throwable, such as a connection error, becomes 1.
                if (error instanceof JsonParseException) {
                    callback.onRequestFailed(2, null);
                } else {
                    callback.onRequestFailed(1, null);
                }
            }
        });

    }

    /**
     * Has the same success and failure shape as NPXRecommendationEngineCallback with the
     * put-transaction model fixed; putVodTranx itself reports through
     * NPXCatalog.NPXCatalogCallback.
     */
    public interface NPXTAPutVodTranxCallback {
        void onRequestSuccessful(DataModels.NPXTAPutVodTranxOutputModel response);

        void onRequestFailed(int errorCode);
    }






    /************************************************************************************************************/
    /******* NPX TA Recommendation API Endpoints *****/
    /************************************************************************************************************/

    /**
     * getTaVodEpgPreferenceParallelRecommendation
     * This API would get the recommendation response from TA
     *
     * @param callback Recommendation content
     */
    public void getTaVodEpgPreferenceParallelRecommendation(NPXCatalog.NPXCatalogCallback<DataModels.NPXTAGetTaVodEpgPreferenceParallelRecommendationDataModel> callback) {
        // Forwards with a null tag to the tagged overload.
        this.getTaVodEpgPreferenceParallelRecommendation(null, callback);
    }

    /**
     * getTaVodEpgPreferenceParallelRecommendation with tag (for custom caching strategy)
     * This API would get the recommendation response from TA
     *
     * @param tag for tag to customize caching strategy
     * @param callback Recommendation content
     */
    public void getTaVodEpgPreferenceParallelRecommendation(Object tag, NPXCatalog.NPXCatalogCallback<DataModels.NPXTAGetTaVodEpgPreferenceParallelRecommendationDataModel> callback) {
        // The endpoint path has no query string; all request data travels in the POST body built
        // from apiObject.
        NMAFNetworking networkEngine = NMAFNetworking.getSharedInstance();

        String logicURI = networkEngine.translatePattern("[NPX_CATENGINE]/RecommendationEngine/getTaVodEpgPreferenceParallelRecommendation", null);

        // Built with no arguments, so whatever the body carries comes from the input model's own
        // constructor, not from the caller.
        DataModels.NPXTAGetTaVodEpgPreferenceParallelRecommendationInputModel apiObject = new DataModels.NPXTAGetTaVodEpgPreferenceParallelRecommendationInputModel();

        // postRest serialises apiObject, parses the reply into the output model class, and calls
        // one of the two handler methods.
        networkEngine.postRest(tag, logicURI, apiObject, DataModels.NPXTAGetTaVodEpgPreferenceParallelRecommendationOutputModel.class, new NMAFNetworking.NetworkCallback<DataModels.NPXTAGetTaVodEpgPreferenceParallelRecommendationOutputModel>() {
            @Override
            public void restOperationCompleted(DataModels.NPXTAGetTaVodEpgPreferenceParallelRecommendationOutputModel response) {
                // A null reply becomes errorCode 1 before any field is read.
                if (response == null) {
                    callback.onRequestFailed(1, null);
                    return;
                }

                // Calling equals on the literal means a null responseCode simply fails the check
                // instead of throwing.
                if ("SUCCESS".equals(response.responseCode)) {
                    // Both conditions must hold; a SUCCESS reply with a null payload falls through
                    // to the failure path below, so getErrorNumber is then given the text SUCCESS.
                    if (response.response != null) {
                        // Only the inner response payload goes to the caller, not the wrapping
                        // output model with its responseCode.
                        callback.onRequestSuccessful(response.response);
                        return;
                    }
                }

                // apiObject is recorded with the reply so the failing request body and answer are
                // kept together as the last failed pair.
                NMAFNetworking.setLastFailedObjects(apiObject, response);
                int errorCode = NMAFBasicCheckout.getErrorNumber(response.responseCode);
                if (errorCode == 29999) {
                    errorCode = 3;
                }
                // The reply object is not passed on here, so callers get only the number.
                callback.onRequestFailed(errorCode, null);
            }

            @Override
            public void operationFailed(Throwable error) {
                // Parse errors map to 2 and all other transport errors to 1, matching putVodTranx.
                if (error instanceof JsonParseException) {
                    callback.onRequestFailed(2, null);
                } else {
                    callback.onRequestFailed(1, null);
                }
            }
        });

    }

    /**
     * Only this no-tag overload is marked deprecated; the tagged overload below is not, and this
     * one just forwards with a null tag.
     */
    @Deprecated
    public void getTaEpgPreferenceRecommendation(NPXCatalog.NPXCatalogCallback<DataModels.NPXTAGetTaEpgPreferenceRecommendationDataModel> callback) {
        this.getTaEpgPreferenceRecommendation(null, callback);
    }

    /**
     * getTaEpgPreferenceRecommendation with tag (for custom caching strategy)
     * This API would get the recommendation response from TA
     *
     * @param tag for tag to customize caching strategy
     * @param callback Recommendation content
     */
    public void getTaEpgPreferenceRecommendation(Object tag, NPXCatalog.NPXCatalogCallback<DataModels.NPXTAGetTaEpgPreferenceRecommendationDataModel> callback) {
        // Same flow as the parallel recommendation above, differing only in endpoint path and
        // model types.
        NMAFNetworking networkEngine = NMAFNetworking.getSharedInstance();

        String logicURI = networkEngine.translatePattern("[NPX_CATENGINE]/RecommendationEngine/getTaEpgPreferenceRecommendation", null);

        // Also built with no arguments, so the caller has no way to shape this request body.
        DataModels.NPXTAGetTaEpgPreferenceRecommendationInputModel apiObject = new DataModels.NPXTAGetTaEpgPreferenceRecommendationInputModel();

        // Reply handling below mirrors the other POST handlers: SUCCESS with a non-null payload
        // succeeds, anything else becomes an error number.
        networkEngine.postRest(tag, logicURI, apiObject, DataModels.NPXTAGetTaEpgPreferenceRecommendationOutputModel.class, new NMAFNetworking.NetworkCallback<DataModels.NPXTAGetTaEpgPreferenceRecommendationOutputModel>() {
            @Override
            public void restOperationCompleted(DataModels.NPXTAGetTaEpgPreferenceRecommendationOutputModel response) {
                if (response == null) {
                    callback.onRequestFailed(1, null);
                    return;
                }

                // A null responseCode fails this check without throwing.
                if ("SUCCESS".equals(response.responseCode)) {
                    if (response.response != null) {
                        callback.onRequestSuccessful(response.response);
                        return;
                    }
                }

                // Stores the request and reply before reporting errorCode, as every POST handler
                // here does.
                NMAFNetworking.setLastFailedObjects(apiObject, response);
                int errorCode = NMAFBasicCheckout.getErrorNumber(response.responseCode);
                if (errorCode == 29999) {
                    errorCode = 3;
                }
                callback.onRequestFailed(errorCode, null);
            }

            @Override
            public void operationFailed(Throwable error) {
                if (error instanceof JsonParseException) {
                    callback.onRequestFailed(2, null);
                } else {
                    callback.onRequestFailed(1, null);
                }
            }
        });

    }

    /**
     * getTaVodPreferenceTopListBackupRecommendation
     * This API would get the back recommendation response from TA
     *
     * @param countryCode country code
     * @param callback    Recommendation content
     */
    public void getTaVodPreferenceTopListBackupRecommendation(String countryCode, final NPXCatalog.NPXCatalogCallback<DataModels.NPXTAGetTaVodPreferenceTopListBackupRecommendationDataModel> callback) {
        // Forwards with a null tag; countryCode is passed through unchanged.
        this.getTaVodPreferenceTopListBackupRecommendation(null, countryCode, callback);
    }

    /**
     * getTaVodPreferenceTopListBackupRecommendation with tag (for custom caching strategy)
     * This API would get the back recommendation response from TA
     *
     * @param tag         for tag to customize caching strategy
     * @param countryCode country code
     * @param callback    Recommendation content
     */
    public void getTaVodPreferenceTopListBackupRecommendation(Object tag, String countryCode, final NPXCatalog.NPXCatalogCallback<DataModels.NPXTAGetTaVodPreferenceTopListBackupRecommendationDataModel> callback) {
        NMAFNetworking networkEngine = NMAFNetworking.getSharedInstance();

        String logicURI = networkEngine.translatePattern("[NPX_CATENGINE]/RecommendationEngine/getTaVodPreferenceTopListBackupRecommendation", null);

        // countryCode is the only caller data in the body; it goes into the input model
        // constructor as given, including null.
        DataModels.NPXTAGetTaVodPreferenceTopListBackupRecommendationInputModel apiObject = new DataModels.NPXTAGetTaVodPreferenceTopListBackupRecommendationInputModel(countryCode);

        // Success requires responseCode SUCCESS and a non-null inner response; everything else
        // reaches the shared error mapping.
        networkEngine.postRest(tag, logicURI, apiObject, DataModels.NPXTAGetTaVodPreferenceTopListBackupRecommendationOutputModel.class, new NMAFNetworking.NetworkCallback<DataModels.NPXTAGetTaVodPreferenceTopListBackupRecommendationOutputModel>() {
            @Override
            public void restOperationCompleted(DataModels.NPXTAGetTaVodPreferenceTopListBackupRecommendationOutputModel response) {
                if (response == null) {
                    callback.onRequestFailed(1, null);
                    return;
                }

                // A SUCCESS reply with a null payload ends up in the failure branch rather than as
                // a success with null data.
                if ("SUCCESS".equals(response.responseCode)) {
                    if (response.response != null) {
                        callback.onRequestSuccessful(response.response);
                        return;
                    }
                }

                // Records this request body with its reply as the last failed pair.
                NMAFNetworking.setLastFailedObjects(apiObject, response);
                int errorCode = NMAFBasicCheckout.getErrorNumber(response.responseCode);
                if (errorCode == 29999) {
                    errorCode = 3;
                }
                callback.onRequestFailed(errorCode, null);
            }

            @Override
            public void operationFailed(Throwable error) {
                if (error instanceof JsonParseException) {
                    callback.onRequestFailed(2, null);
                } else {
                    callback.onRequestFailed(1, null);
                }
            }
        });

    }

    /**
     * getTaVodCollaReContentParallelRecommendationByGenreId
     * This API would get the collaborative response recommendation response from TA, collaborative per movie by genre
     *
     * @param countryCode country code
     * @param contentId   P-id
     * @param callback    Recommendation content
     */
    public void getTaVodCollaReContentParallelRecommendationByGenreId(String countryCode, String contentId, final NPXCatalog.NPXCatalogCallback<DataModels.NPXTATaVodCollaReContentParallelRecommendationByGenreIdDataModel> callback) {
        // Forwards with a null tag; countryCode and contentId pass through unchanged.
        this.getTaVodCollaReContentParallelRecommendationByGenreId(null, countryCode, contentId, callback);
    }

    /**
     * getTaVodCollaReContentParallelRecommendationByGenreId with tag (for custom caching strategy)
     * This API would get the collaborative response recommendation response from TA, collaborative per movie by genre
     *
     * @param tag         for tag to customize caching strategy
     * @param countryCode country code
     * @param contentId   P-id
     * @param callback    Recommendation content
     */
    public void getTaVodCollaReContentParallelRecommendationByGenreId(Object tag, String countryCode, String contentId, final NPXCatalog.NPXCatalogCallback<DataModels.NPXTATaVodCollaReContentParallelRecommendationByGenreIdDataModel> callback) {
        NMAFNetworking networkEngine = NMAFNetworking.getSharedInstance();

        String logicURI = networkEngine.translatePattern("[NPX_CATENGINE]/RecommendationEngine/TaVodCollaReContentParallelRecommendationByGenreId", null);

        // Both countryCode and contentId are handed to the input model constructor in that order,
        // so swapping them here would send each in the other's field.
        DataModels.NPXTATaVodCollaReContentParallelRecommendationByGenreIdInputModel apiObject = new DataModels.NPXTATaVodCollaReContentParallelRecommendationByGenreIdInputModel(countryCode, contentId);

        // Reply handling is the same SUCCESS-plus-payload test followed by the 29999-to-3 remap
        // used by the other POST methods.
        networkEngine.postRest(tag, logicURI, apiObject, DataModels.NPXTATaVodCollaReContentParallelRecommendationByGenreIdOutputModel.class, new NMAFNetworking.NetworkCallback<DataModels.NPXTATaVodCollaReContentParallelRecommendationByGenreIdOutputModel>() {
            @Override
            public void restOperationCompleted(DataModels.NPXTATaVodCollaReContentParallelRecommendationByGenreIdOutputModel response) {
                if (response == null) {
                    callback.onRequestFailed(1, null);
                    return;
                }

                if ("SUCCESS".equals(response.responseCode)) {
                    if (response.response != null) {
                        callback.onRequestSuccessful(response.response);
                        return;
                    }
                }

                // Records this request body with its reply as the last failed pair.
                NMAFNetworking.setLastFailedObjects(apiObject, response);
                int errorCode = NMAFBasicCheckout.getErrorNumber(response.responseCode);
                if (errorCode == 29999) {
                    errorCode = 3;
                }
                callback.onRequestFailed(errorCode, null);
            }

            @Override
            public void operationFailed(Throwable error) {
                if (error instanceof JsonParseException) {
                    callback.onRequestFailed(2, null);
                } else {
                    callback.onRequestFailed(1, null);
                }
            }
        });

    }

    /**
     * getTaVodCollaReContentParallelRecommendationBySubGenreId
     * This API would get the collaborative response recommendation response from TA, collaborative per movie by sub-genre
     *
     * @param countryCode country code
     * @param contentId   P-id
     * @param callback    Recommendation content
     */
    public void getTaVodCollaReContentParallelRecommendationBySubGenreId(String countryCode, String contentId, final NPXCatalog.NPXCatalogCallback<DataModels.NPXTATaVodCollaReContentParallelRecommendationByGenreIdDataModel> callback){
        // Forwards with a null tag to the tagged sub-genre overload.
        this.getTaVodCollaReContentParallelRecommendationBySubGenreId(null, countryCode, contentId, callback);
    }

    /**
     * getTaVodCollaReContentParallelRecommendationBySubGenreId with tag (for custom caching strategy)
     * This API would get the collaborative response recommendation response from TA, collaborative per movie by sub-genre
     *
     * @param tag         for tag to customize caching strategy
     * @param countryCode country code
     * @param contentId   P-id
     * @param callback    Recommendation content
     */
    public void getTaVodCollaReContentParallelRecommendationBySubGenreId(Object tag, String countryCode, String contentId, final NPXCatalog.NPXCatalogCallback<DataModels.NPXTATaVodCollaReContentParallelRecommendationByGenreIdDataModel> callback){
        NMAFNetworking networkEngine = NMAFNetworking.getSharedInstance();

        String logicURI = networkEngine.translatePattern("[NPX_CATENGINE]/RecommendationEngine/TaVodCollaReContentParallelRecommendationBySubGenreId", null);

        // Only the input model differs from the genre variant; the reply below is parsed into the
        // ByGenreId output model, so both methods deliver the same data model type to their
        // callbacks.
        DataModels.NPXTATaVodCollaReContentParallelRecommendationBySubGenreIdInputModel apiObject = new DataModels.NPXTATaVodCollaReContentParallelRecommendationBySubGenreIdInputModel(countryCode, contentId);

        // Changing this output class would also require changing the callback's type parameter,
        // since the genre and sub-genre methods share it.
        networkEngine.postRest(tag, logicURI, apiObject, DataModels.NPXTATaVodCollaReContentParallelRecommendationByGenreIdOutputModel.class, new NMAFNetworking.NetworkCallback<DataModels.NPXTATaVodCollaReContentParallelRecommendationByGenreIdOutputModel>() {
            @Override
            public void restOperationCompleted(DataModels.NPXTATaVodCollaReContentParallelRecommendationByGenreIdOutputModel response) {
                if (response == null) {
                    callback.onRequestFailed(1, null);
                    return;
                }

                if ("SUCCESS".equals(response.responseCode)) {
                    if (response.response != null) {
                        callback.onRequestSuccessful(response.response);
                        return;
                    }
                }

                // Records this sub-genre request body with its reply as the last failed pair.
                NMAFNetworking.setLastFailedObjects(apiObject, response);
                int errorCode = NMAFBasicCheckout.getErrorNumber(response.responseCode);
                if (errorCode == 29999) {
                    errorCode = 3;
                }
                callback.onRequestFailed(errorCode, null);
            }

            @Override
            public void operationFailed(Throwable error) {
                if (error instanceof JsonParseException) {
                    callback.onRequestFailed(2, null);
                } else {
                    callback.onRequestFailed(1, null);
                }
            }
        });

    }

    /**
     * Forwards with a null tag; assetId, includes and entitlement pass through unchanged.
     */
    public void getMoreLikeThis(String assetId, String includes, boolean entitlement, final NPXMyNow.NPXMyNowCallback<DataModels.NPXMoreLikeThisOutputModel> callback) {
        this.getMoreLikeThis(null, assetId, includes, entitlement, callback);
    }

    /**
     * Unlike the other fetches, this method builds no URL and reads no reply codes itself;
     * NPXMyNow decides success and the error numbers.
     */
    public void getMoreLikeThis(Object tag, String assetId, String includes, boolean entitlement, final NPXMyNow.NPXMyNowCallback<DataModels.NPXMoreLikeThisOutputModel> callback) {

        // The three caller values go into the input model, which NPXMyNow.commonApiFlow then
        // sends.
        DataModels.NPXMoreLikeThisInputModel inputModel = new DataModels.NPXMoreLikeThisInputModel(assetId, includes, entitlement);
        NPXMyNow myNow = NPXMyNow.getSharedInstance();
        // The output model class is passed in so commonApiFlow knows what type to parse the reply
        // into.
        myNow.commonApiFlow(tag, inputModel, DataModels.NPXMoreLikeThisOutputModel.class, new NPXMyNow.NPXMyNowCallback<DataModels.NPXMoreLikeThisOutputModel>() {
            @Override
            public void onRequestSuccessful(DataModels.NPXMoreLikeThisOutputModel response) {
                // Both checks keep the patch calls from running on a missing reply or missing
                // data; in those cases the response is forwarded unpatched.
                if(response != null && response.data != null) {
                    // The session id is patched before the image URLs, and both changes are made
                    // in place on the same data object the caller receives.
                    response.data.patchSessionId();
                    response.data.patchImageUrl();
                }
                // Called even when response or its data is null, so callers must handle a
                // successful call without content.
                callback.onRequestSuccessful(response);
            }

            @Override
            public void onRequestFailed(int errorCode, DataModels.NPXMoreLikeThisOutputModel response) {
                // Failures pass through unchanged, including any partial response commonApiFlow
                // supplies.
                callback.onRequestFailed(errorCode, response);
            }
        });
    }

}
