/*
 * Builds JSON request bodies for the WebTV endpoints, posts them asynchronously, and turns the
 * JSON replies into player playlists and plain data holders. A singleton reached through
 * getInstance holds three shared values: the device UUID that requests carry as uuid or clientId,
 * the post that was started last, and the parsed current playlist. Each inner request class fills
 * a body from NowIDLoginStatus and hands it to executeAsyncPostJSON with itself as the
 * AsyncHttpCallback. Its onSuccess or onFailure then sends the reply to its own listener, or, on a
 * checkout reply that parses, to PlayerControl. Calling the outer setCallback cancels the post
 * that was started last, so call it before starting a request, not while one is pending.
 */
package com.obmemex.nowplayer.service;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowplayer.app.NowPlayerApplication;
import com.obmemex.nowplayer.utils.AsyncHttpCallback;
import com.obmemex.nowplayer.utils.AsyncHttpPost;
import com.obmemex.nowplayer.utils.Preference;
import com.obmemex.nowplayer.utils.SettingLanguage;
import com.obmemex.nowplayer.utils.StreamInfo;
import com.obmemex.nowplayer.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebTV API requests:
 * - Check out a movie or SVOD content and hand the playlist to the player
 * - Check the parental lock PIN
 * - Get the machine name by UUID
 * - Get the product detail like expiry time, trailer, price, machine name
 * - Get the current playlist
 */
public class WebTVRequest {

    /**
     * Pattern for showing server expiry times, which are read as milliseconds for new Date, as
     * day/month/year and 24-hour time in the device's default time zone.
     */
    private static final String DATE_FORMAT = "dd/MM/yyyy HH:mm";
    private static final String TAG = WebTVRequest.class.getSimpleName();
    /**
     * Sent as the version field by checkout, machine-name, parental-lock and playlist requests;
     * getProductDetail bodies leave it out.
     */
    private static final String NOWPLAYER_REQUEST_VERSION = "1.0";

    /*Common Request parameters*/
    private static final String PARAM_COOKIE = "cookie";
    /**
     * Every request fills this with "C" followed by the current time in milliseconds; a request
     * made at 1500000000123 ms sends "C1500000000123".
     */
    private static final String PARAM_CALLER_REFERENCE_NO = "callerReferenceNo";
    private static final String PARAM_VERSION = "version";
    private static final String PARAM_FSA = "fsa";
	/**
	 * Carries the static UUID in product-detail, machine-name and playlist requests; the two
	 * checkout bodies send the same value under clientId instead.
	 */
	private static final String PARAM_UUID = "uuid";

    /*Checkout Movie Request parameters*/
    private static final String PARAM_CASH_POINT_PRICE = "cashPointPrice";
    private static final String PARAM_CASH_PRICE = "cashPrice";
    private static final String PARAM_CASH_POINT_BALANCE = "cashPointBalance";
    /**
     * Takes HD, SD or FREE, as chosen at the start of checkoutMovie.
     */
    private static final String PARAM_MOVIE_FORMAT = "movieFormat";
    private static final String PARAM_CLIENT_ID = "clientId";
    private static final String PARAM_PRODUCT_ID = "productId";
    /**
     * The payment method's enum name goes out under the purchaseType key.
     */
    private static final String PARAM_PAYMENT_METHOD = "purchaseType";
    private static final String PARAM_DEVICE_NAME = "deviceName";
    /**
     * PIN carries the password passed to checkoutMovie; ParentalLockPIN is used only by
     * checkParentalLock.
     */
    private static final String PARAM_PIN = "PIN";
    private static final String PARAM_DEVICE_TYPE = "deviceType";
    private static final String PARAM_PARENTAL_LOCK_PIN = "ParentalLockPIN";

    /*Checkout SVOD Movie Request parameters*/
    private static final String PARAM_SCHEDULE_ID = "scheduleId";
    /**
     * libraryId and scheduleId, together with productId, are the only item keys the SVOD checkout
     * sends.
     */
    private static final String PARAM_LIBRARY_ID = "libraryId";

    /*Get Product Detail parameters*/
    private static final String PARAM_PRODUCT_ID_LIST = "productIdList";
    /**
     * Only the two checkout requests send this key, and they always send "01".
     */
    private static final String PARAM_STREAM_ID = "streamID";

    /*Get Product Series Detail parameters*/
    private static final String PARAM_SERIES_ID = "seriesId";
    private static final String PARAM_INITIAL_EPISODE_PID = "initialEpisodePid";
    /**
     * Used only by the playlist request, filled from SettingLanguage.
     */
    private static final String PARAM_LANGUAGE = "language";

    /*Response parameters*/
    private static final String RESPONSE_PARAM_ASSET_LIST = "assetFileNameList";
    /**
     * Every reply handler reads this with getString, so a reply without it goes down the
     * ParseJsonError path. All handlers except the parental-lock one then compare it with SUCCESS,
     * ignoring case.
     */
    private static final String RESPONSE_PARAM_RESPONSE_CODE = "responseCode";

    /*getProductDetail*/
    private static final String RESPONSE_PARAM_PRODUCT_DETAIL = "ProductDetail";
    /**
     * A product-detail reply may hold a seriesDetail object, a ProductDetail array, or both; the
     * series entry is parsed first.
     */
    private static final String RESPONSE_PARAM_SERIES_DETAIL = "seriesDetail";
    /**
     * These keys are read only from playlist episodes with optLong or optBoolean, so a missing key
     * gives 0 or false rather than an error.
     */
    private static final String RESPONSE_PARAM_PRODUCT_EXPIRETIME = "expireTime";
    private static final String RESPONSE_PARAM_PRODUCT_ISPLAYABLE = "isPlayable";
    private static final String RESPONSE_PARAM_PRODUCT_ISAPPRESTRICTED = "isAppRestricted";
    private static final String RESPONSE_PARAM_PRODUCT_ISLOCK = "isLock";
    private static final String RESPONSE_PARAM_PRODUCT_ISRESTRICTED = "isRestricted";

    /*getProductDetail: series & movie */
    private static final String RESPONSE_PARAM_PRICE_HD = "priceHD";
    private static final String RESPONSE_PARAM_PRICE_SD = "priceSD";
    private static final String RESPONSE_PARAM_CASH_POINT_PRICE_HD = "cashPointPriceHD";
    private static final String RESPONSE_PARAM_CASH_POINT_PRICE_SD = "cashPointPriceSD";
    private static final String RESPONSE_PARAM_IS_PAID_HD = "isPaidHD";
    private static final String RESPONSE_PARAM_IS_PAID_SD = "isPaidSD";
    private static final String RESPONSE_PARAM_IS_PLAYABLE_HD = "isPlayableHD";
    private static final String RESPONSE_PARAM_IS_PLAYABLE_SD = "isPlayableSD";
    /**
     * Read with getBoolean in both series and product entries, so a missing isFree makes the whole
     * product-detail parse return null.
     */
    private static final String RESPONSE_PARAM_IS_FREE = "isFree";
    private static final String RESPONSE_PARAM_MACHINE_NAME_HD = "machineNameHD";
    private static final String RESPONSE_PARAM_MACHINE_NAME_SD = "machineNameSD";
    /**
     * Holds an asset-list object of the same hls shape that parsePlayList reads, not a plain
     * address string.
     */
    private static final String RESPONSE_PARAM_TRAILER_URL = "trailerUrl";
    /**
     * The series branch formats an expiry time only when it is positive and shows "-" otherwise;
     * the product branch always formats it.
     */
    private static final String RESPONSE_PARAM_EXPIRY_TIME_HD = "expiryTimeHD";
    private static final String RESPONSE_PARAM_EXPIRY_TIME_SD = "expiryTimeSD";
    private static final String RESPONSE_PARAM_INITIAL_EPISODE_PID = "initialEpisodePid";

    /*getMyCurrentPlayList*/
    private static final String RESPONSE_PARAM_PRODUCT_LIST = "productList";
    private static final String RESPONSE_PARAM_ID = "id";
    private static final String RESPONSE_PARAM_PRODUCT_ID = "productId";
    private static final String RESPONSE_PARAM_PRODUCT_TITLE = "title";
    private static final String RESPONSE_PARAM_PRODUCT_ACTORS = "actors";
    private static final String RESPONSE_PARAM_PRODUCT_DURATION = "duration";
    private static final String RESPONSE_PARAM_PRODUCT_LANGUAGE = "language";
    private static final String RESPONSE_PARAM_PRODUCT_CLASSIFICATION = "classification";
    private static final String RESPONSE_PARAM_PRODUCT_SERVICETYPE = "serviceType";
    private static final String RESPONSE_PARAM_MACHINE_NAME = "machineName";
    private static final String RESPONSE_PARAM_PRODUCT_ISADULT = "isAdult";
    private static final String RESPONSE_PARAM_PRODUCT_ISONAIR = "isOnair";
    private static final String RESPONSE_PARAM_PRODUCT_WEBIMAGEPATH = "webImgPath";
    private static final String RESPONSE_PARAM_SERIES_LIST = "seriesList";
    private static final String RESPONSE_PARAM_SERIES_ID = "seriesId";
    private static final String RESPONSE_PARAM_SERIES_TITLE = "seriesTitle";
    private static final String RESPONSE_PARAM_SERIES_ACTORS = "seriesActors";
    private static final String RESPONSE_PARAM_SERIES_LANGUAGE = "seriesLanguage";

    /**
     * Static, so every request class uses one UUID for the life of the process; getInstance loads
     * it from Preference only while it is still null.
     */
    private static String uuid = null;
    /**
     * Listener set through the outer setCallback. GetMyPlaylist reports parse and transport errors
     * here rather than to its own listener.
     */
    private Callback callback;
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static WebTVRequest instance = null;
    /**
     * The post that executeAsyncPostJSON started last, whichever request class started it; only
     * the outer setCallback reads it, to cancel it.
     */
    private AsyncHttpPost mActiveAsyncTask = null;

    /**
     * Set to null when myCurrentPlayList starts and assigned only after a SUCCESS reply, so it
     * stays null while a request is pending or after a non-success code.
     */
    private static ArrayList<MyPlayListProduct> myPlaylist;

    /**
     * An instance method that writes the static field, so the new UUID applies to every later
     * request from any inner class.
     */
    public void setUUID(String uuid) {
        WebTVRequest.uuid = uuid;
    }

    /**
     * Cancels the last started post before swapping the listener. The listeners held inside the
     * inner request classes are not touched.
     */
    public void setCallback(Callback c) {
        if (mActiveAsyncTask != null) {
            mActiveAsyncTask.cancel(true);
            mActiveAsyncTask = null;
        }
        callback = c;
    }

    /**
     * Synchronized so that two threads can't create two instances. The UUID check runs on every
     * call, so a UUID saved to Preference later is picked up while none has been set.
     */
    public static synchronized WebTVRequest getInstance() {
        if (instance == null) {
            instance = new WebTVRequest();
        }
        if (uuid == null) {
            instance.setUUID(Preference.getNXPUUID());
        }
        return instance;
    }

    /**
     * Returns the shared list itself, or null if no SUCCESS playlist reply has been parsed since
     * the last request.
     */
    public ArrayList<MyPlayListProduct> getMyPlaylist() {
        return myPlaylist;
    }

    // ------------------------------------------------------------
    // Inner Classes
    // ------------------------------------------------------------
    private class RequestItem {
        /**
         * Target address and body for one post; a null json means the post goes out with no body.
         */
        String url = "";
        JSONObject json = null;
    }

    // ------------------------------------------
    // Utility function
    // ------------------------------------------

    private AsyncHttpPost executeAsyncPostJSON(RequestItem item, AsyncHttpCallback c) {
        // Builds one POST per call by setting the headers, then the body text, then starting the
        // AsyncHttpPost with c as its callback. It returns null only when building the body throws
        // while the outer callback is set.
        AsyncHttpPost ahp = new AsyncHttpPost();
        HttpPost mHttppost = new HttpPost(item.url);

        // Set up the header types needed to properly transfer JSON
        mHttppost.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // The User-Agent header uses the agent string NowPlayerApplication reports for its
        // WebView.
        mHttppost.addHeader("User-Agent", NowPlayerApplication.getWebViewUserAgent());


        try {
            if (item.json != null) {
                // Set up to JSON in the HTTP post request body
                StringEntity se = new StringEntity(item.json.toString());
                mHttppost.setEntity(se);
                // The body carries cookies and PINs, so only the target is logged
                Log.d("json request", item.url);
            }


        } catch (Exception e) {
            // If the body can't be built and the outer callback is set, no post starts; with no
            // outer callback the post still goes out, but without a body.
            e.printStackTrace();
            if (callback != null) {
                Log.e(getClass().getSimpleName(), "exception here" + e.toString());
                return null;
            }
        }

        // Replies reach c, the calling request class, not the outer callback.
        ahp.setCallback(c);
        ahp.setCancelDelay();
        ahp.execute(mHttppost);
        // Stored after execute, so each new post replaces the previous one here without cancelling
        // it.
        mActiveAsyncTask = ahp;
        return ahp;
    }

    /* Parse Play List*/
    public List<List<StreamInfo>> parsePlayList(JSONObject assetList) {
        // Returns one inner list per key of hls.fix, with each array entry paired with that key
        // parsed as an integer. For example
        // {"hls":{"fix":{"720":["a","b"],"480":["c"]},"adaptive":[]}} gives
        // [[a@720,b@720],[c@480]], in the order keys() yields them. A null asset list gives an
        // empty list.
        List<List<StreamInfo>> playlists = new ArrayList<List<StreamInfo>>();
        List<StreamInfo> subList;
        JSONArray currQualityList;
        JSONArray adapPlayList;
        JSONObject fixPlaylists;
        Iterator<String> allkeys;
        String qualityKey;
        try {
            if (assetList != null) {

                Log.d(TAG, "get hls fix playlist");

                fixPlaylists = assetList.getJSONObject("hls").getJSONObject("fix");
                // hls.adaptive must exist as an array even though only the fix lists are used; if
                // it is missing, getJSONArray throws before any list is added.
                adapPlayList = assetList.getJSONObject("hls").getJSONArray("adaptive");
                if (fixPlaylists != null) {
                    allkeys = fixPlaylists.keys();
                    while (allkeys.hasNext()) {
                        subList = new ArrayList<StreamInfo>();
                        qualityKey = allkeys.next();
                        Log.d(TAG, "get the key: " + qualityKey);
                        // A key whose value isn't an array throws here, and the lists already
                        // added are returned after the error report.
                        currQualityList = fixPlaylists.getJSONArray(qualityKey);
                        if (currQualityList != null) {
                            int len = currQualityList.length();
                            for (int i = 0; i < len; i++) {
                                Log.d(TAG, "add the url ff: " + currQualityList.get(i).toString());
                                // Entries that aren't strings are passed in their string form. A
                                // key that isn't a decimal number throws NumberFormatException,
                                // which the catch below doesn't handle, so it reaches the caller.
                                subList.add(new StreamInfo(currQualityList.get(i).toString(), Integer.parseInt(qualityKey)));
                            }
                        }
                        // A quality key with an empty array still adds an empty inner list.
                        playlists.add(subList);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                // The error goes to the outer callback, and the method still returns whatever
                // lists were built.
                callback.nowplayerError("ParseJsonError");
            }
        }

        return playlists;
    }

    /* Parse getProductDetail JSON */
    public ArrayList<ProductDetail> parseProductDetailJSON(JSONObject inputJson) {

        // Returns the series entry first, if present, and then one entry per element of
        // ProductDetail. Any JSONException, including a missing required key, makes it return
        // null, so callers get either a list or null.
        ArrayList<ProductDetail> mPDList = new ArrayList<ProductDetail>();
        ProductDetail pd;

        JSONObject item;
        JSONArray productArray;

        try {
            /*
             * Series detail
             */
            if (inputJson.has(RESPONSE_PARAM_SERIES_DETAIL) == true) {
                JSONObject seriesObj = inputJson.getJSONObject(RESPONSE_PARAM_SERIES_DETAIL);
                if (seriesObj != null) {
                    pd = new ProductDetail();
                    // "-" stands in when an expiry is missing or not positive; an expiryTimeHD of
                    // -5 or an absent key both leave exHD as "-".
                    String exHD = "-", exSD = "-";
                    Date hd, sd;
                    if (seriesObj.optLong(RESPONSE_PARAM_EXPIRY_TIME_HD) > 0) {
                        hd = new Date(seriesObj.optLong(RESPONSE_PARAM_EXPIRY_TIME_HD));
                        exHD = new SimpleDateFormat(DATE_FORMAT).format(hd);
                    }
                    if (seriesObj.optLong(RESPONSE_PARAM_EXPIRY_TIME_SD) > 0) {
                        sd = new Date(seriesObj.optLong(RESPONSE_PARAM_EXPIRY_TIME_SD));
                        exSD = new SimpleDateFormat(DATE_FORMAT).format(sd);
                    }
                    // A null productId marks a series entry. Only series entries get seriesId and
                    // initialEpisodePid; product entries get productId and a null seriesId.
                    pd.productId = null;
                    pd.seriesId = seriesObj.getString(RESPONSE_PARAM_SERIES_ID);
                    // -1 marks a price that is missing or not numeric; a priceHD of "45" is read
                    // as 45.0, and an absent priceHD as -1.0.
                    pd.priceHD = seriesObj.optDouble(RESPONSE_PARAM_PRICE_HD, -1);
                    pd.priceSD = seriesObj.optDouble(RESPONSE_PARAM_PRICE_SD, -1);
                    pd.cashPointPriceHD = seriesObj.optDouble(RESPONSE_PARAM_CASH_POINT_PRICE_HD, -1);
                    pd.cashPointPriceSD = seriesObj.optDouble(RESPONSE_PARAM_CASH_POINT_PRICE_SD, -1);
                    pd.expiryTimeHD = exHD;
                    pd.expiryTimeSD = exSD;
                    // The paid, playable and free flags and both machine names are required; if
                    // any is missing, the whole parse returns null.
                    pd.isPaidHD = seriesObj.getBoolean(RESPONSE_PARAM_IS_PAID_HD);
                    pd.isPaidSD = seriesObj.getBoolean(RESPONSE_PARAM_IS_PAID_SD);
                    pd.isPlayableHD = seriesObj.getBoolean(RESPONSE_PARAM_IS_PLAYABLE_HD);
                    pd.isPlayableSD = seriesObj.getBoolean(RESPONSE_PARAM_IS_PLAYABLE_SD);
                    pd.isFree = seriesObj.getBoolean(RESPONSE_PARAM_IS_FREE);
                    pd.machineNameHD = seriesObj.getString(RESPONSE_PARAM_MACHINE_NAME_HD);
                    pd.machineNameSD = seriesObj.getString(RESPONSE_PARAM_MACHINE_NAME_SD);
                    pd.initialEpisodePid = seriesObj.getString(RESPONSE_PARAM_INITIAL_EPISODE_PID);
                    // Without trailerUrl, trailerPlayList stays null.
                    if (seriesObj.has(RESPONSE_PARAM_TRAILER_URL)) {
                        JSONObject mAssetList = seriesObj.getJSONObject(RESPONSE_PARAM_TRAILER_URL);
                        List<List<StreamInfo>> trailerPlayList;
                        // If the trailer fails to parse, the outer callback gets ParseJsonError,
                        // but this parse goes on with whatever trailer lists were built.
                        trailerPlayList = parsePlayList(mAssetList);
                        pd.trailerPlayList = trailerPlayList;
                    }
                    mPDList.add(pd);
                }
            }
			
			/*
			 * Product detail list
			 */
            if (inputJson.has(RESPONSE_PARAM_PRODUCT_DETAIL) == true) {
                // ProductDetail must be an array; an object under that key throws and the method
                // returns null.
                productArray = inputJson.getJSONArray(RESPONSE_PARAM_PRODUCT_DETAIL);
                if (productArray.length() > 0) {
                    // ProductDetailList parsing
                    for (int i = 0; i < productArray.length(); i++) {
                        item = productArray.getJSONObject(i);
                        pd = new ProductDetail();

                        // EXPIRE_TIME convert to Date
                        Date hd = new Date(item.optLong(RESPONSE_PARAM_EXPIRY_TIME_HD));
                        // Unlike the series branch, expiries are formatted unconditionally, so a
                        // missing key (optLong gives 0) becomes a formatted date instead of "-".
                        Date sd = new Date(item.optLong(RESPONSE_PARAM_EXPIRY_TIME_SD));
                        String exHD = new SimpleDateFormat(DATE_FORMAT).format(hd);
                        String exSD = new SimpleDateFormat(DATE_FORMAT).format(sd);

                        pd.productId = item.getString(RESPONSE_PARAM_PRODUCT_ID);
                        pd.seriesId = null;
                        pd.priceHD = item.optDouble(RESPONSE_PARAM_PRICE_HD, -1);
                        pd.priceSD = item.optDouble(RESPONSE_PARAM_PRICE_SD, -1);
                        pd.cashPointPriceHD = item.optDouble(RESPONSE_PARAM_CASH_POINT_PRICE_HD, -1);
                        pd.cashPointPriceSD = item.optDouble(RESPONSE_PARAM_CASH_POINT_PRICE_SD, -1);
                        pd.expiryTimeHD = exHD;
                        pd.expiryTimeSD = exSD;
                        pd.isPaidHD = item.getBoolean(RESPONSE_PARAM_IS_PAID_HD);
                        pd.isPaidSD = item.getBoolean(RESPONSE_PARAM_IS_PAID_SD);
                        pd.isPlayableHD = item.getBoolean(RESPONSE_PARAM_IS_PLAYABLE_HD);
                        pd.isPlayableSD = item.getBoolean(RESPONSE_PARAM_IS_PLAYABLE_SD);
						pd.isFree = item.getBoolean(RESPONSE_PARAM_IS_FREE);
                        pd.machineNameHD = item.getString(RESPONSE_PARAM_MACHINE_NAME_HD);
                        pd.machineNameSD = item.getString(RESPONSE_PARAM_MACHINE_NAME_SD);

                        if (item.has(RESPONSE_PARAM_TRAILER_URL)) {
                            JSONObject mAssetList = item.getJSONObject(RESPONSE_PARAM_TRAILER_URL);
                            List<List<StreamInfo>> trailerPlayList;
                            trailerPlayList = parsePlayList(mAssetList);
                            pd.trailerPlayList = trailerPlayList;
                        }
                        mPDList.add(pd);
                    }
                    // Returns the same list as the fall-through return below, with any series
                    // entry at index 0.
                    return mPDList;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Null, not a partial list, so callers can tell a failed parse from an empty reply.
            return null;
        }

        return mPDList;
    }

    /* Parse getMyCurrentPlayList JSONObject */
    public ArrayList<MyPlayListProduct> parseMyPlayListJSON(JSONObject inputJson) {

        MyPlayListProduct mplp;
        // Builds one MyPlayListProduct per movie in productList, each wrapping exactly one
        // episode, then one per seriesList entry holding that series' episodes. Movies always come
        // before series.
        ArrayList<MyPlayListProduct> mMPLPList = new ArrayList<MyPlayListProduct>();
        ArrayList<MyPlayListProductEpisode> mMPLPPEList;
        JSONObject item;

        try {
            /*
             * Movie Episode List
             */
            if (inputJson.has(RESPONSE_PARAM_PRODUCT_LIST) == true) {
                JSONArray productArray = inputJson.getJSONArray(RESPONSE_PARAM_PRODUCT_LIST);
                if (productArray.length() > 0) {
                    // Parses the whole movie array first, then pairs element i of the array with
                    // episode i; if the episode parse fails, the whole playlist result is null.
                    mMPLPPEList = parseMyPlayListProductEpisodeJSON(productArray);
                    if (mMPLPPEList == null) {
                        return null;
                    }
                    for (int i = 0; i < productArray.length(); i++) {

                        item = productArray.getJSONObject(i);
                        mplp = new MyPlayListProduct();
                        ArrayList<MyPlayListProductEpisode> mepList = new ArrayList<MyPlayListProductEpisode>();
                        // isSerise false marks a movie; its series fields stay null.
                        mplp.isSerise = false;
                        mepList.add(mMPLPPEList.get(i));
                        mplp.episodeList = mepList;

                        mMPLPList.add(mplp);
                    }
                }
            }

            /*
             * Series Episode List
             */
            if (inputJson.has(RESPONSE_PARAM_SERIES_LIST) == true) {
                JSONArray seriesArray = inputJson.getJSONArray(RESPONSE_PARAM_SERIES_LIST);
                if (seriesArray.length() > 0) {

                    for (int i = 0; i < seriesArray.length(); i++) {
                        item = seriesArray.getJSONObject(i);

                        mplp = new MyPlayListProduct();
                        mplp.isSerise = true;
                        // These four series fields are required, and a missing one makes the whole
                        // method return null.
                        mplp.seriesId = item.getString(RESPONSE_PARAM_SERIES_ID);
                        mplp.seriesTitle = item.getString(RESPONSE_PARAM_SERIES_TITLE);
                        mplp.seriesActors = item.getString(RESPONSE_PARAM_SERIES_ACTORS);
                        mplp.seriesLanguage = item.getString(RESPONSE_PARAM_SERIES_LANGUAGE);

                        // A series without productList keeps a null episodeList. A series whose
                        // episode parse fails also gets null, while a failed movie parse aborts
                        // everything.
                        if (item.has(RESPONSE_PARAM_PRODUCT_LIST) == true) {
                            JSONArray itemArray = item.getJSONArray(RESPONSE_PARAM_PRODUCT_LIST);
                            mMPLPPEList = parseMyPlayListProductEpisodeJSON(itemArray);
                            mplp.episodeList = mMPLPPEList;
                        }
                        mMPLPList.add(mplp);
                    }
                    // Returns the movies and series collected so far, the same as the final
                    // return.
                    return mMPLPList;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Null means the reply couldn't be parsed; an empty list means it had no movies or
            // series.
            return null;
        }

        return mMPLPList;
    }

    /**
     * Parse getMyCurrentPlayList
     * Product Episode List
     */
    public ArrayList<MyPlayListProductEpisode> parseMyPlayListProductEpisodeJSON(JSONArray inputJsonArray) {

        MyPlayListProductEpisode mplpe;
        // Returns an empty list for an empty array and null on JSONException. Every field except
        // actors is read with an opt method, so only a missing actors key or an element that isn't
        // an object fails the parse.
        ArrayList<MyPlayListProductEpisode> mMPLPEList = new ArrayList<MyPlayListProductEpisode>();

        JSONObject item;

        try {
            if (inputJsonArray.length() > 0) {
                for (int i = 0; i < inputJsonArray.length(); i++) {

                    Log.d("parseMyPlayListProductEpisodeJSON", "" + i);
                    item = inputJsonArray.getJSONObject(i);
                    mplpe = new MyPlayListProductEpisode();
                    // EXPIRE_TIME convert to Date
                    Date time = new Date(item.optLong(RESPONSE_PARAM_PRODUCT_EXPIRETIME));
                    // Always formatted; a missing expireTime gives the date for 0 ms, never "-".
                    String exTime = new SimpleDateFormat(DATE_FORMAT).format(time);

                    // optString gives "" for a missing key, so these string fields are never null.
                    mplpe.id = item.optString(RESPONSE_PARAM_ID);
                    mplpe.productId = item.optString(RESPONSE_PARAM_PRODUCT_ID);
                    mplpe.title = item.optString(RESPONSE_PARAM_PRODUCT_TITLE);
                    mplpe.actors = item.getString(RESPONSE_PARAM_PRODUCT_ACTORS);
                    mplpe.duration = item.optString(RESPONSE_PARAM_PRODUCT_DURATION);
                    mplpe.language = item.optString(RESPONSE_PARAM_PRODUCT_LANGUAGE);
                    mplpe.classification = item.optString(RESPONSE_PARAM_PRODUCT_CLASSIFICATION);
                    mplpe.serivceType = item.optString(RESPONSE_PARAM_PRODUCT_SERVICETYPE);
                    mplpe.isLock = item.optBoolean(RESPONSE_PARAM_PRODUCT_ISLOCK);
                    mplpe.isRestricted = item.optBoolean(RESPONSE_PARAM_PRODUCT_ISRESTRICTED);
                    mplpe.machineName = item.optString(RESPONSE_PARAM_MACHINE_NAME);
                    mplpe.isAdult = item.optBoolean(RESPONSE_PARAM_PRODUCT_ISADULT);
                    mplpe.isPlayable = item.optBoolean(RESPONSE_PARAM_PRODUCT_ISPLAYABLE);
                    mplpe.expireTime = exTime;
                    mplpe.isOnair = item.optBoolean(RESPONSE_PARAM_PRODUCT_ISONAIR);
                    mplpe.webImagePath = item.optString(RESPONSE_PARAM_PRODUCT_WEBIMAGEPATH);
                    mplpe.isAppRestricted = item.optBoolean(RESPONSE_PARAM_PRODUCT_ISAPPRESTRICTED);
                    // Only an exact "Y" is true; "y", "N" or a missing key gives false.
                    mplpe.displayWhenAssetReady = item.optString("displayWhenAssetReady").equals("Y");
                    mplpe.webAssetStatus = item.optString("webAssetStatus").equals("Y");
                    mplpe.hlsAssetStatus = item.optString("hlsAssetStatus").equals("Y");

                    mMPLPEList.add(mplpe);
                }
            }
            return mMPLPEList;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The constant's name() is sent as purchaseType by checkoutMovie.
     */
    public enum VEPaymentMethod {
        PREPAID, POSTPAID, FREE

    }

    /**
     * Sends one checkoutMovie request. When the reply parses, the stream lists, response code and
     * bookmark go to PlayerControl; this class's own listener gets only parse and transport
     * errors.
     */
    public class VECheckOut implements AsyncHttpCallback {
        private Callback checkOutCallback;

        public VECheckOut(Callback c) {
            // This resolves to the inner setCallback, so creating a checkout doesn't cancel the
            // pending post.
            setCallback(c);
        }

        public void setCallback(Callback c) {
            checkOutCallback = c;
        }

        /**
         * After this, errors are dropped, but a reply that parses still reaches PlayerControl.
         */
        public void removeCallback() {
            checkOutCallback = null;
        }

        /**
         * Prices and balance are sent as given. A null pm leaves purchaseType out of the body, and
         * nowIDPassword goes out under PIN.
         */
        public void checkoutMovie(String productID, String seriesID, double cashPrice, double cashPointPrice, double cashPointBalance, boolean isHD, String deviceName,
                                  String nowIDPassword, VEPaymentMethod pm, boolean isFree){
            // isFree overrides isHD: isHD true with isFree true sends FREE, and both false sends
            // SD.
            String quality;
            if (isHD) {
                quality = "HD";
            } else {
                quality = "SD";
            }
            if (isFree) {
                quality = "FREE";
            }

            JSONObject json = new JSONObject();
            RequestItem item = new RequestItem();
            item.url = "https://api.example/WebTVAPI/checkoutMovie";
            try {
                json.put(PARAM_COOKIE, NowIDLoginStatus.getInstance().getSecureCookie());
                json.put(PARAM_CALLER_REFERENCE_NO, "C" + Calendar.getInstance().getTimeInMillis());
                json.put(PARAM_FSA, NowIDLoginStatus.getInstance().getFsa());
                json.put(PARAM_VERSION, NOWPLAYER_REQUEST_VERSION);
                json.put(PARAM_CASH_POINT_PRICE, cashPointPrice);
                json.put(PARAM_CASH_PRICE, cashPrice);
                json.put(PARAM_CASH_POINT_BALANCE, cashPointBalance);
                json.put(PARAM_MOVIE_FORMAT, quality);
                json.put(PARAM_PRODUCT_ID, productID);
                json.put(PARAM_SERIES_ID, seriesID);
                // If the UUID is still null, the key is left out, because JSONObject.put with a
                // null value removes it.
                json.put(PARAM_CLIENT_ID, uuid);
                if (pm != null) {
                    json.put(PARAM_PAYMENT_METHOD, pm.name());
                }
                json.put(PARAM_DEVICE_TYPE, "WEB_ANDROID");
                json.put(PARAM_DEVICE_NAME, deviceName);
                json.put(PARAM_PIN, nowIDPassword);
                json.put(PARAM_STREAM_ID, "01");
            } catch (Exception e) {
                // put throws for a NaN or infinite price. The method returns without posting only
                // when a listener is set; otherwise the partly filled body is still posted.
                e.printStackTrace();
                if (checkOutCallback != null) {
                    Log.e(getClass().getSimpleName(), "exception here" + e.toString());
                    return;
                }
            }
            item.json = json;
            // The return value isn't kept; the result arrives only through onSuccess or onFailure.
            executeAsyncPostJSON(item, this);
        }

        @Override
        public void onSuccess(String result) {
            Log.d(TAG, "checkoutMovie result: " + result);
            try {
                JSONObject jsonObj = new JSONObject(result);

                List<List<StreamInfo>> playlists = new ArrayList<List<StreamInfo>>();
                // serviceName is always passed as null, and bookmark stays 0 unless the code is
                // SUCCESS.
                String serviceName = null;
                int bookmark = 0;

                String responseCode = jsonObj.getString(RESPONSE_PARAM_RESPONSE_CODE);
                // Any other code still reaches PlayerControl with an empty playlist list. For
                // example {"responseCode":"FAIL"} leads to checkoutPlaylist([], null, "FAIL", 0,
                // true).
                if ("SUCCESS".equalsIgnoreCase(responseCode)) {
                    // On SUCCESS both bookmark and assetFileNameList are required; if either is
                    // missing, the reply goes to ParseJsonError and PlayerControl isn't called.
                    bookmark = jsonObj.getInt("bookmark");

                    JSONObject assetList = jsonObj.getJSONObject(RESPONSE_PARAM_ASSET_LIST);
                    // Errors inside parsePlayList go to the outer callback, not checkOutCallback,
                    // and the lists built so far are still handed on.
                    playlists = parsePlayList(assetList);
                }
                PlayerControl.getInstance().checkoutPlaylist(playlists, serviceName, responseCode, bookmark, true);

            } catch (JSONException e) {
                e.printStackTrace();
                if (checkOutCallback != null) {
                    checkOutCallback.nowplayerError("ParseJsonError");
                }
            }
        }

        @Override
        public void onFailure(Exception exception) {
            if (checkOutCallback != null) {
                // Every transport failure is reported with the same timeout string, whatever the
                // exception.
                checkOutCallback.nowplayerError("NowPlayerRequestTimeout");
            }
        }
    }

    /**
     * Same flow as VECheckOut, but the body identifies the item by product, library and schedule
     * ids and carries no price, PIN, format or device name.
     */
    public class VESVODCheckOut implements AsyncHttpCallback {
        private Callback checkOutSVODCallback;

        public VESVODCheckOut(Callback c) {
            setCallback(c);
        }

        public void setCallback(Callback c) {
            checkOutSVODCallback = c;
        }

        public void removeCallback() {
            checkOutSVODCallback = null;
        }

        public void checkoutSVODMovie(String productId, String libraryId, String scheduleId) {
            JSONObject json = new JSONObject();
            RequestItem item = new RequestItem();
            item.url = "https://api.example/WebTVAPI/checkoutSVOD";
            try {
                json.put(PARAM_COOKIE, NowIDLoginStatus.getInstance().getSecureCookie());
                json.put(PARAM_CALLER_REFERENCE_NO, "C" + Calendar.getInstance().getTimeInMillis());
                json.put(PARAM_FSA, NowIDLoginStatus.getInstance().getFsa());
                json.put(PARAM_PRODUCT_ID, productId);
                json.put(PARAM_LIBRARY_ID, libraryId);
                json.put(PARAM_SCHEDULE_ID, scheduleId);
                json.put(PARAM_VERSION, NOWPLAYER_REQUEST_VERSION);
                json.put(PARAM_CLIENT_ID, uuid);
                json.put(PARAM_DEVICE_TYPE, "WEB_ANDROID");
                // Stream id fixed at "01", as in the movie checkout.
                json.put(PARAM_STREAM_ID, "01");
            } catch (Exception e) {
                e.printStackTrace();
                if (checkOutSVODCallback != null) {
                    Log.e(getClass().getSimpleName(), "exception here" + e.toString());
                    return;
                }
            }
            item.json = json;
            executeAsyncPostJSON(item, this);
        }

        @Override
        public void onSuccess(String result) {
            Log.d(TAG, "checkoutMovie result: " + result);
            try {
                JSONObject jsonObj = new JSONObject(result);

                List<List<StreamInfo>> playlists = new ArrayList<List<StreamInfo>>();
                String serviceName = null;
                int bookmark = 0;

                String responseCode = jsonObj.getString(RESPONSE_PARAM_RESPONSE_CODE);
                // A non-SUCCESS code still reaches PlayerControl, with an empty list and a
                // bookmark of 0.
                if ("SUCCESS".equalsIgnoreCase(responseCode)) {
                    bookmark = jsonObj.getInt("bookmark");

                    JSONObject assetList = jsonObj.getJSONObject(RESPONSE_PARAM_ASSET_LIST);
                    playlists = parsePlayList(assetList);
                }

                PlayerControl.getInstance().checkoutPlaylist(playlists, serviceName, responseCode, bookmark, true);

            } catch (JSONException e) {
                e.printStackTrace();
                if (checkOutSVODCallback != null) {
                    checkOutSVODCallback.nowplayerError("ParseJsonError");
                }
            }
        }

        @Override
        public void onFailure(Exception exception) {
            if (checkOutSVODCallback != null) {
                checkOutSVODCallback.nowplayerError("NowPlayerRequestTimeout");
            }
        }
    }

    /**
     * Unlike the other request classes, this one keeps its post in ahp so the caller can cancel it
     * or check whether one is pending; ahp is cleared once a reply or failure arrives.
     */
    public class GetProductDetail implements AsyncHttpCallback {
        private Callback pdCallback;
        AsyncHttpPost ahp = null;

        public GetProductDetail(Callback c) {
            setCallback(c);
        }

        public void setCallback(Callback c) {
            pdCallback = c;
        }

        public void removeCallback() {
            pdCallback = null;
        }

        public void getProductDetail(ArrayList<String> productID) {
            JSONObject json = new JSONObject();
            // The id list goes out as a JSON array under productIdList; ["P1","P2"] asks for both
            // products in one reply.
            JSONArray jArray = new JSONArray(productID);
            RequestItem item = new RequestItem();
            item.url = "https://api.example/01/1/getProductDetail";
            // The body has no version field.
            try {
                json.put(PARAM_FSA, NowIDLoginStatus.getInstance().getFsa());
                json.put(PARAM_UUID, uuid);
                json.put(PARAM_CALLER_REFERENCE_NO, "C" + Calendar.getInstance().getTimeInMillis());
                json.put(PARAM_PRODUCT_ID_LIST, jArray);
                json.put(PARAM_COOKIE, NowIDLoginStatus.getInstance().getSecureCookie());
            } catch (Exception e) {
                e.printStackTrace();
                if (pdCallback != null) {
                    Log.e(getClass().getSimpleName(), "exception here" + e.toString());
                    return;
                }
            }
            item.json = json;
            ahp = executeAsyncPostJSON(item, this);
        }

        /**
         * Wraps a single id in a one-element list and sends the list form.
         */
        public void getProductDetail(String productID) {
            ArrayList<String> productIDList = new ArrayList<String>();
            productIDList.add(productID);
            getProductDetail(productIDList);
        }

        /**
         * The series form sends seriesId and initialEpisodePid instead of productIdList, and the
         * reply is read from seriesDetail.
         */
        public void getProductDetail(String seriesID, String inintialEpPID) {
            JSONObject json = new JSONObject();
            RequestItem item = new RequestItem();
            item.url = "https://api.example/01/1/getProductDetail";
            try {
                json.put(PARAM_FSA, NowIDLoginStatus.getInstance().getFsa());
                json.put(PARAM_SERIES_ID, seriesID);
                json.put(PARAM_INITIAL_EPISODE_PID, inintialEpPID);
                json.put(PARAM_UUID, uuid);
                json.put(PARAM_CALLER_REFERENCE_NO, "C" + Calendar.getInstance().getTimeInMillis());
                json.put(PARAM_COOKIE, NowIDLoginStatus.getInstance().getSecureCookie());
            } catch (Exception e) {
                e.printStackTrace();
                if (pdCallback != null) {
                    Log.e(getClass().getSimpleName(), "exception here" + e.toString());
                    return;
                }
            }
            item.json = json;
            ahp = executeAsyncPostJSON(item, this);
        }

        /**
         * Reports true whenever nothing is pending, including before the first request and after a
         * reply, failure or cancel.
         */
        public boolean isCancelled() {
            return ahp != null ? ahp.isCancelled() : true;
        }

        /**
         * Clearing ahp makes isCancelled return true from now on.
         */
        public void cancel() {
            if (ahp != null) {
                ahp.cancel(true);
            }
            ahp = null;
        }

        @Override
        public void onSuccess(String result) {
            Log.d(TAG, "getProductDetail result: " + result);
            try {
                JSONObject jsonObj = new JSONObject(result);

                String responseCode = jsonObj.getString(RESPONSE_PARAM_RESPONSE_CODE);
                // A non-SUCCESS code gives the listener an empty list; a failed
                // parseProductDetailJSON gives it null.
                ArrayList<ProductDetail> productDetailList = new ArrayList<ProductDetail>();
                if ("SUCCESS".equalsIgnoreCase(responseCode)) {
                    productDetailList = parseProductDetailJSON(jsonObj);
                }
                if (pdCallback != null) {
                    pdCallback.didGetProductDetail(productDetailList);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (pdCallback != null) {
                    pdCallback.nowplayerError("ParseJsonError");
                }
            }
            // Cleared after every reply, including one that failed to parse, so isCancelled turns
            // true.
            ahp = null;
        }

        @Override
        public void onFailure(Exception exception) {
            if (pdCallback != null) {
                pdCallback.nowplayerError("NowPlayerRequestTimeout");
            }
            ahp = null;
        }
    }

    /**
     * Asks for the machine name tied to the stored UUID and passes the name, or "" on a
     * non-SUCCESS code, to its listener.
     */
    public class GetMachineName implements AsyncHttpCallback {
        private Callback gmnCallback;

        public GetMachineName(Callback c) {
            setCallback(c);
        }

        public void setCallback(Callback c) {
            gmnCallback = c;
        }

        public void removeCallback() {
            gmnCallback = null;
        }

        public void getMachineNameByUUID() {
            JSONObject json = new JSONObject();
            RequestItem item = new RequestItem();
            item.url = "https://api.example/WebTVAPI/getMachineNameByUUID";
            try {
                json.put(PARAM_FSA, NowIDLoginStatus.getInstance().getFsa());
                json.put(PARAM_UUID, uuid);
                json.put(PARAM_CALLER_REFERENCE_NO, "C" + Calendar.getInstance().getTimeInMillis());
                json.put(PARAM_VERSION, NOWPLAYER_REQUEST_VERSION);
                json.put(PARAM_COOKIE, NowIDLoginStatus.getInstance().getSecureCookie());
            } catch (Exception e) {
                e.printStackTrace();
                // Whether the request is dropped depends on the outer listener set through
                // WebTVRequest.setCallback, not on gmnCallback.
                if (callback != null) {
                    Log.e(getClass().getSimpleName(), "exception here" + e.toString());
                    return;
                }
            }
            item.json = json;
            executeAsyncPostJSON(item, this);
        }

        @Override
        public void onSuccess(String result) {
            Log.d(TAG, "getMachineNameByUUID result: " + result);
            try {
                JSONObject jsonObj = new JSONObject(result);
                String responseCode = jsonObj.getString(RESPONSE_PARAM_RESPONSE_CODE);
                // A SUCCESS reply must carry machineName; {"responseCode":"NOTFOUND"} instead
                // gives the listener an empty string.
                if ("SUCCESS".equalsIgnoreCase(responseCode)) {
                    if (gmnCallback != null) {
                        gmnCallback.didGetMachineNameByUUID(jsonObj.getString(RESPONSE_PARAM_MACHINE_NAME));
                    }
                } else {
                    if (gmnCallback != null) {
                        gmnCallback.didGetMachineNameByUUID("");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (gmnCallback != null) {
                    gmnCallback.nowplayerError("ParseJsonError");
                }
            }
        }

        @Override
        public void onFailure(Exception exception) {
            if (gmnCallback != null) {
                gmnCallback.nowplayerError("NowPlayerRequestTimeout");
            }
        }
    }

    /**
     * Sends a product id and parental PIN, and passes the raw response code to the listener
     * without checking it against SUCCESS.
     */
    public class CheckParentalLock implements AsyncHttpCallback {
        private Callback cplCallback;

        public CheckParentalLock(Callback c) {
            setCallback(c);
        }

        public void setCallback(Callback c) {
            cplCallback = c;
        }

        public void removeCallback() {
            cplCallback = null;
        }

        public void checkParentalLock(String productId, String pin) {
            JSONObject json = new JSONObject();
            RequestItem item = new RequestItem();
            item.url = "https://api.example/WebTVAPI/checkParentalLock";
            try {
                json.put(PARAM_CALLER_REFERENCE_NO, "C" + Calendar.getInstance().getTimeInMillis());
                json.put(PARAM_VERSION, NOWPLAYER_REQUEST_VERSION);
                json.put(PARAM_FSA, NowIDLoginStatus.getInstance().getFsa());
                json.put(PARAM_PRODUCT_ID, productId);
                // The PIN goes out as given; no format check is made here.
                json.put(PARAM_PARENTAL_LOCK_PIN, pin);
                json.put(PARAM_COOKIE, NowIDLoginStatus.getInstance().getSecureCookie());
            } catch (Exception e) {
                e.printStackTrace();
                if (cplCallback != null) {
                    Log.e(getClass().getSimpleName(), "exception here" + e.toString());
                    return;
                }
            }
            item.json = json;
            executeAsyncPostJSON(item, this);
        }

        @Override
        public void onSuccess(String result) {
            Log.d(TAG, "checkParentalLock result: " + result);
            try {
                JSONObject jsonObj = new JSONObject(result);
                String responseCode = jsonObj.getString(RESPONSE_PARAM_RESPONSE_CODE);
                Log.d("ParentalLockCheckParentalLock", "result: " + result);
                if (cplCallback != null) {
                    // Any code is passed on, so the listener decides what counts as a correct PIN.
                    cplCallback.didCheckParentalLock(responseCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (cplCallback != null) {
                    cplCallback.nowplayerError("ParseJsonError");
                }
            }
        }

        @Override
        public void onFailure(Exception exception) {
            if (cplCallback != null) {
                cplCallback.nowplayerError("NowPlayerRequestTimeout");
            }
        }
    }

    /**
     * Fetches the current playlist, stores the parsed result in the shared static myPlaylist, and
     * tells its listener only the response code.
     */
    public class GetMyPlaylist implements AsyncHttpCallback {
        private MyPlaylistCallback gmlCallback;

        public GetMyPlaylist(MyPlaylistCallback c) {
            setCallback(c);
        }

        public void setCallback(MyPlaylistCallback c) {
            gmlCallback = c;
        }

        public void removeCallback() {
            gmlCallback = null;
        }

        /* myCurrentPlayList Get method */
        public void myCurrentPlayList() {
            // Cleared before posting, so getMyPlaylist returns null until a SUCCESS reply is
            // parsed.
            myPlaylist = null;
            JSONObject json = new JSONObject();
            RequestItem item = new RequestItem();
            item.url = "https://api.example/WebTVAPI/getMyCurrentPlayList";
            try {
                json.put(PARAM_COOKIE, NowIDLoginStatus.getInstance().getSecureCookie());
                json.put(PARAM_FSA, NowIDLoginStatus.getInstance().getFsa());
                json.put(PARAM_UUID, uuid);
                json.put(PARAM_CALLER_REFERENCE_NO, "C" + Calendar.getInstance().getTimeInMillis());
                json.put(PARAM_VERSION, NOWPLAYER_REQUEST_VERSION);
                json.put(PARAM_LANGUAGE, SettingLanguage.getCurrentLanguage());
            } catch (Exception e) {
                e.printStackTrace();
                if (gmlCallback != null) {
                    Log.e(getClass().getSimpleName(), "exception here" + e.toString());
                    return;
                }
            }

            item.json = json;
            executeAsyncPostJSON(item, this);
        }

        @Override
        public void onSuccess(String result) {
            // The whole reply is logged through Utils.LongLog.
            Utils.LongLog(TAG, result);
            try {
                JSONObject jsonObj = new JSONObject(result);
                String responseCode = jsonObj.getString(RESPONSE_PARAM_RESPONSE_CODE);
                if ("SUCCESS".equalsIgnoreCase(responseCode)) {
                    // Replaced only on SUCCESS; a parse failure inside parseMyPlayListJSON stores
                    // null. The listener gets the code either way.
                    myPlaylist = parseMyPlayListJSON(jsonObj);
                }
                if (gmlCallback != null) {
                    // The listener should read the data through getMyPlaylist after this call.
                    gmlCallback.didGetMyCurrentPlayList(responseCode);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Parse and transport errors go to the outer callback, so a caller relying only on
                // gmlCallback hears nothing on failure.
                if (callback != null) {
                    callback.nowplayerError("ParseJsonError");
                }
            }
        }

        @Override
        public void onFailure(Exception exception) {
            if (callback != null) {
                callback.nowplayerError("NowPlayerRequestTimeout");
            }
        }
    }

    /**
     * Gets only the response code; the parsed data is read through getMyPlaylist.
     */
    public interface MyPlaylistCallback {
        public void didGetMyCurrentPlayList(String responseCode);
    }

    // ------------------------------------------------------------
    // Inner Classes
    // ------------------------------------------------------------
    public interface Callback {
        /**
         * Receives the parseProductDetailJSON result: an empty list on a non-SUCCESS code, or null
         * if parsing failed.
         */
        public void didGetProductDetail(ArrayList<ProductDetail> productDetailList);

        /**
         * Receives the machine name, or "" when the code wasn't SUCCESS.
         */
        public void didGetMachineNameByUUID(String machineName);

        /**
         * Receives the raw responseCode of the parental-lock reply.
         */
        public void didCheckParentalLock(String responseCode);

        /**
         * In this class the message is either "ParseJsonError" or "NowPlayerRequestTimeout".
         */
        public void nowplayerError(String errorMessage);
    }


    /**
     * A non-static inner class, so each instance holds a reference to the WebTVRequest that made
     * it. A movie has isSerise false, one episode and null series fields.
     */
    public class MyPlayListProduct {
        public boolean isSerise;
        /**
         * Null for a series whose reply lacked productList or whose episode parse failed.
         */
        public ArrayList<MyPlayListProductEpisode> episodeList;
        public String seriesId;
        public String seriesTitle;
        public String seriesActors;
        public String seriesLanguage;
    }

    /**
     * String fields read with optString are "" when absent; only actors is required.
     */
    public class MyPlayListProductEpisode {
        public String id;
        public String productId;
        public String title;
        public String actors;
        public String duration;
        public String language;
        public String classification;
        public String serivceType;
        public boolean isLock;
        public boolean isRestricted;
        public String machineName;
        public boolean isAdult;
        public boolean isPlayable;
        /**
         * Already formatted with DATE_FORMAT, not milliseconds.
         */
        public String expireTime;
        public boolean isOnair;
        public String webImagePath;
        public boolean isAppRestricted;
        public boolean displayWhenAssetReady;
        public boolean webAssetStatus;
        public boolean hlsAssetStatus;

        /**
         * Nothing in this class assigns posterImage.
         */
        public Drawable posterImage;
    }

    /**
     * Holds either a series entry (productId null) or a product entry (seriesId null), as filled
     * by parseProductDetailJSON.
     */
    public class ProductDetail {
        public String productId;
        public String seriesId;
        /**
         * -1 when the reply had no numeric value for this field.
         */
        public double priceHD;
        public double priceSD;
        /**
         * Set only on series entries.
         */
        public String initialEpisodePid;
        public double cashPointPriceHD;
        public double cashPointPriceSD;
        /**
         * Either a DATE_FORMAT string or, for series entries without a positive expiry, "-".
         */
        public String expiryTimeHD;
        public String expiryTimeSD;
        public boolean isPaidHD; // HD Purchased
        public boolean isPaidSD; // SD Purchased
        public boolean isPlayableHD;
        public boolean isPlayableSD;
        public boolean isFree;
        public String machineNameHD;
        public String machineNameSD;
        /**
         * Null when the reply had no trailerUrl.
         */
        public List<List<StreamInfo>> trailerPlayList;
    }
}
