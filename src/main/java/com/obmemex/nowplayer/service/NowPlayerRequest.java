/*
 * Sends requests to the video and catalog web services through one shared instance, and turns
 * their JSON replies into login state, unbind results and stream playlists. Each public request
 * method records its kind in nowPlayerRequestType, builds a form-encoded or JSON POST, and starts
 * an AsyncHttpPost whose outcome comes back to onSuccess or onFailure on this object. onSuccess
 * chooses its parser from the recorded kind, so a reply is read as the most recently started
 * request, whichever request produced it. Replacing the callback cancels the post in flight.
 * Results go to the registered Callback or to PlayerControl.
 */
package com.obmemex.nowplayer.service;

import android.util.Log;

import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowplayer.app.NowPlayerApplication;
import com.obmemex.nowplayer.utils.AsyncHttpCallback;
import com.obmemex.nowplayer.utils.AsyncHttpPost;
import com.obmemex.nowplayer.utils.HttpRequestItem;
import com.obmemex.nowplayer.utils.StreamInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NowPlayerRequest implements AsyncHttpCallback {
	private static final String TAG = NowPlayerRequest.class.getSimpleName();

	/**
	 * Sent as the version field by updateSession and getLiveUrl; getVodUrl sends "2.0" instead.
	 */
	private static final String NOWPLAYER_REQUEST_VERSION = "3.0";

	private static final String PARAM_VERSION = "version";
	private static final String PARAM_COOKIE = "cookie";
	private static final String PARAM_NOWID = "nowID";
	private static final String PARAM_FSA = "fsa";
	private static final String PARAM_MODE = "mode";
	private static final String PARAM_DEVICE_ID = "deviceId";
	private static final String PARAM_LIBRARY_ID = "libraryId";
	private static final String PARAM_CONTENT_PROVIDER_ID = "cpId";
	private static final String PARAM_PRODUCT_ID = "productId";
	private static final String PARAM_CHANNEL_NO = "channelno";
	private static final String PARAM_STREAM_ID = "streamID";
	private static final String PARAM_AUDIO_CODE = "audioCode";
	private static final String PARAM_CALLER_REFERENCE_NO = "callerReferenceNo";
	private static final String PARAM_PIN = "PIN";
	private static final String PARAM_NETPASS_ID = "npid";
	private static final String PARAM_ERROR_CODE = "errorCode";
	private static final String PARAM_UNBIND_SUCCESS = "SUCCESS";
	private static final String PARAM_UNBIND_BINDING_NOT_FOUND = "BINDING_NOT_FOUND";
	private static final String PARAM_UNBIND_INTERNAL_ERROR = "INTERNAL_ERROR";
	private static final String PARAM_UNBIND_MISSING_INPUT = "MISSING_INPUT";

	private static final String PARAM_LOCALE = "locale";
	private static final String PARAM_FORMAT = "format";

	private static final String RESPONSE_PARAM_LOGIN_ID = "loginid";
	private static final String RESPONSE_PARAM_NOW_SESSION_ID = "NOWSESSIONID";
	private static final String RESPONSE_PARAM_IS_ACTIVATED = "isActivated";
	private static final String RESPONSE_PARAM_IS_BINDED = "isBinded";
	private static final String RESPONSE_PARAM_IS_LOGIN= "isLogin";
	private static final String RESPONSE_PARAM_REFERESH_TIME = "refreshTime";
	private static final String RESPONSE_PARAM_ASSET_LIST = "assetList";
	private static final String RESPONSE_PARAM_RESPONSE_CODE = "responseCode";
	private static final String RESPONSE_PARAM_APP_VERSION = "appVersion";
	private static final String RESPONSE_PARAM_ERROR_CODE = "errorCode";
	private static final String RESPONSE_PARAM_SERVICE_NAME = "serviceName";
	private static final String RESPONSE_PARAM_ERROR_MSG = "errorMsg";
	private static final String RESPONSE_PARAM_ERROR_TITLE = "errorTitle";
	private static final String RESPONSE_PARAM_NOW_DOLLAR = "nowDollar";
	private static final String RESPONSE_PARAM_NOW_DOLLAR_EXPIRY_TIME = "nowDollarExpiryTime";

	// ========== live url json response object ==========================
	private static final String RESPONSE_PARAM_ASSET = "asset";
	private static final String RESPONSE_PARAM_HLS = "hls";
	private static final String RESPONSE_PARAM_FLV = "flv";
	private static final String RESPONSE_PARAM_ADAPTIVE = "adaptive";
	private static final String RESPONSE_PARAM_FIX = "fix";

	/**
	 * Created lazily by getInstance, so all callers share the same request type, callback,
	 * checkout flag and active task.
	 */
	private static NowPlayerRequest instance = null;

	/**
	 * Set by every request method before its post starts and read by onSuccess to pick the parser;
	 * a single field means only one outstanding request is tracked.
	 */
	private NowPlayerRequestType nowPlayerRequestType;

	// callback
	private Callback callback;

	/**
	 * The post most recently started by one of the execute methods, kept so setCallback can cancel
	 * it.
	 */
	private AsyncHttpPost mActiveAsyncTask = null;

	/**
	 * Cancelling first means a caller that swaps in a callback, or passes null as removeCallback
	 * does, stops the pending post before the new callback is stored.
	 */
	public void setCallback(Callback callback) {
		if (mActiveAsyncTask != null) {
			mActiveAsyncTask.cancel(true);
			mActiveAsyncTask = null;
		}
		this.callback = callback;
	}

	public void removeCallback() {
		setCallback(null);
	}

	/**
	 * synchronized makes the null check and the creation one step, so two threads calling at once
	 * still share one instance.
	 */
	public static synchronized NowPlayerRequest getInstance() {
		if (instance == null) {
			instance = new NowPlayerRequest();
		}
		return instance;
	}

	/**
	 * Encodes the item's name/value contents as a form body and copies each header pair onto the
	 * post. If building fails, the method returns null when a callback is registered and otherwise
	 * returns the post as built so far.
	 */
	private HttpPost constructHttpPost(HttpRequestItem item) {
		HttpPost httppost = new HttpPost(item.getUrl());

		try {
			httppost.setEntity(new UrlEncodedFormEntity(item.getContents()));
			Log.d("constructHttpPost", item.getUrl());

			// setHeader replaces any earlier header with the same name, so when the list holds a
			// name twice the later pair wins.
			for (NameValuePair pair : item.getHttpHeaderList()) {
				httppost.setHeader(pair.getName(), pair.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				Log.e(this.getClass().getSimpleName(), "exception here"
						+ e.toString());
				httppost = null;
			}
		}

		return httppost;
	}

	/**
	 * Flattens the item's contents into one JSON object of string values, sends it as the raw
	 * body, and copies the headers the same way constructHttpPost does.
	 */
	private HttpPost constructJSONHttpPost(HttpRequestItem item) {
		HttpPost httppost = new HttpPost(item.getUrl());

		JSONObject json = new JSONObject();
		try {
			Log.d("item", item.getUrl());
			// step1: get params data and set to json object.
			for (NameValuePair pair : item.getContents()) {
				String temp = pair.getValue();
				// Null values become "" so that each key still appears in the body; org.json's put
				// with a null value would remove the key.
				if(temp == null || temp.isEmpty()){
					temp = "";
				}
				Log.d("pair", pair.getName());
				// put replaces an existing key, so if two pairs share a name the later value is
				// the one sent.
				json.put(pair.getName(), temp);

			}
			Log.d("constructJSONHttpPost", item.getUrl());

			// step 2: Convert the json to a StringEntity object
			StringEntity se = new StringEntity(json.toString());

			// step3: Pass the StringEntity object to the HttpPost object
			httppost.setEntity(se);

			// step4: add header
			for (NameValuePair pair : item.getHttpHeaderList()) {
				httppost.setHeader(pair.getName(), pair.getValue());
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				Log.e(this.getClass().getSimpleName(), "exception here"
						+ e.toString());
				httppost = null;
			}
		}

		return httppost;
	}

	private void executeAsyncPost(HttpRequestItem item) {
		// The headers must be added to the item before constructHttpPost runs, because that method
		// copies the header list only at build time.
		item.addHttpHeader("Content-Type", "application/x-www-form-urlencoded");
		item.addHttpHeader("User-Agent",
				NowPlayerApplication.getWebViewUserAgent());
		AsyncHttpPost ahp = new AsyncHttpPost();
		HttpPost httppost = constructHttpPost(item);
		ahp.setCallback(this);
		ahp.setCancelDelay();
		ahp.execute(httppost);

		// Stored after execute so that a later setCallback can cancel this post.
		mActiveAsyncTask = ahp;
	}

	/**
	 * Follows the same sequence as executeAsyncPost, but the body comes from
	 * constructJSONHttpPost; updateSession is its caller.
	 */
	private void executeAsyncPostJSON(HttpRequestItem item) {
		item.addHttpHeader("Content-Type", "application/x-www-form-urlencoded");
		item.addHttpHeader("User-Agent",
				NowPlayerApplication.getWebViewUserAgent());
		AsyncHttpPost ahp = new AsyncHttpPost();
		HttpPost httppost = constructJSONHttpPost(item);
		ahp.setCallback(this);
		ahp.setCancelDelay();
		ahp.execute(httppost);

		mActiveAsyncTask = ahp;
	}

	// JSON post method
	private AsyncHttpPost executeAsyncPostJSON(RequestItem item, AsyncHttpCallback asyncCallback){
		AsyncHttpPost ahp = new AsyncHttpPost();
		HttpPost mHttppost = new HttpPost(item.url);

		// add header
		mHttppost.addHeader("Content-Type", "application/x-www-form-urlencoded");
		mHttppost.addHeader("User-Agent", NowPlayerApplication.getWebViewUserAgent());

		try {
			if (item.json != null) {
				// add json to the entity of the request
				StringEntity se = new StringEntity(item.json.toString());
				mHttppost.setEntity(se);

				Log.d("json request", item.url);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				Log.e(this.getClass().getSimpleName(), "exception here"
						+ e.toString());
				return null;
			}
		}
		ahp.setCallback(asyncCallback);
		ahp.setCancelDelay();
		ahp.execute(mHttppost);
		mActiveAsyncTask = ahp;
		return ahp;
	}

	/**
	 * Saved by updateSession and handed back unchanged to didUpdateSession, because the reply does
	 * not carry it.
	 */
	private boolean isCheckout;

	// ================== Now player session update request ===========================================================
	public void updateSession(boolean isCheckout) {
		this.isCheckout = isCheckout;
		nowPlayerRequestType = NowPlayerRequestType.NowPlayerUpdateSession;

		HttpRequestItem requestItem = new HttpRequestItem();
		requestItem.setUrl("https://video-api.example/WebTVAPI/updateSession");
		requestItem.addContent(PARAM_VERSION, NOWPLAYER_REQUEST_VERSION);
		requestItem.addContent(PARAM_COOKIE, NowIDLoginStatus.getInstance().getSecureCookie());
		executeAsyncPostJSON(requestItem);
	}

	// ================== Now player checkout request ===========================================================
	public void checkoutLiveChannel(String channelNo, String deviceId) {
		nowPlayerRequestType = NowPlayerRequestType.NowPlayerCheckoutLive;
		HttpRequestItem requestItem = new HttpRequestItem();
		requestItem.setUrl("https://video-api.example/mobile/checkOutLive");
		requestItem.addContent(PARAM_FSA, NowIDLoginStatus.getInstance()
				.getFsa());
		requestItem.addContent(PARAM_CHANNEL_NO, channelNo);
		requestItem.addContent(PARAM_MODE, "prod");
		requestItem.addContent(PARAM_DEVICE_ID, deviceId);

		executeAsyncPost(requestItem);
	}

	/**
	 * Sends the same fsa, mode and device fields as a live checkout, plus the library, content
	 * provider and product ids.
	 */
	public void checkoutVod(String libraryId, String cpId, String productId,
			String deviceId) {
		nowPlayerRequestType = NowPlayerRequestType.NowPlayerCheckoutVod;

		HttpRequestItem requestItem = new HttpRequestItem();
		requestItem.setUrl("https://video-api.example/mobile/checkOutVod");
		requestItem.addContent(PARAM_FSA, NowIDLoginStatus.getInstance()
				.getFsa());
		requestItem.addContent(PARAM_LIBRARY_ID, libraryId);
		requestItem.addContent(PARAM_CONTENT_PROVIDER_ID, cpId);
		requestItem.addContent(PARAM_PRODUCT_ID, productId);
		requestItem.addContent(PARAM_MODE, "prod");
		requestItem.addContent(PARAM_DEVICE_ID, deviceId);

		executeAsyncPost(requestItem);
	}

	// ================== Now player unbind request ===========================================================
	public void unbindNowId() {
		nowPlayerRequestType = NowPlayerRequestType.NowPlayerUnbind;
		HttpRequestItem requestItem = new HttpRequestItem();
		requestItem.setUrl("https://video-api.example/mobile/unbind");
		requestItem
				.addContent(PARAM_FSA, NowIDLoginStatus.getInstance().getFsa());
		requestItem.addContent(PARAM_NETPASS_ID, NowIDLoginStatus.getInstance().getNetpassId());
		executeAsyncPost(requestItem);
	}

	// ================== Now player get url request ===========================================================
	public void getLiveUrl(String channelNo, String deviceId, String audioCode) {
		nowPlayerRequestType = NowPlayerRequestType.NowPlayerGetLiveUrl;

		HttpRequestItem requestItem = new HttpRequestItem();
		requestItem.setUrl("https://video-api.example/mobile/getLiveURL");
		requestItem
				.addContent(PARAM_FSA, NowIDLoginStatus.getInstance().getFsa());
		requestItem.addContent(PARAM_CHANNEL_NO, channelNo);
		// The reference is "C" followed by the current epoch milliseconds, for example
		// "C123456789" at 123456789 ms, so two calls get the same reference only within the same
		// millisecond.
		requestItem.addContent(PARAM_CALLER_REFERENCE_NO,
				"C" + Calendar.getInstance().getTimeInMillis());
		requestItem.addContent(PARAM_VERSION, NOWPLAYER_REQUEST_VERSION);
		requestItem.addContent(PARAM_MODE, "prod");
		requestItem.addContent(PARAM_DEVICE_ID, deviceId);
		requestItem.addContent(PARAM_STREAM_ID, "01");
		requestItem.addContent(PARAM_AUDIO_CODE, audioCode);

		executeAsyncPost(requestItem);
	}

	/**
	 * JSON form of the live request that also sends a PIN and asks for HLS; it sets the same
	 * request type, so onSuccess parses both forms alike.
	 */
	public void getLiveUrlbyJSON(String channelNo, String deviceId,
								 String audioCode, String pin) {
		nowPlayerRequestType = NowPlayerRequestType.NowPlayerGetLiveUrl;
		JSONObject json = new JSONObject();
		RequestItem item = new RequestItem();

		item.url = "https://video-api.example/01/1/getLiveURL";


		try {
			json.put(PARAM_CHANNEL_NO, channelNo);
			json.put(PARAM_CALLER_REFERENCE_NO, "C"
					+ Calendar.getInstance().getTimeInMillis());
			json.put(PARAM_COOKIE, NowIDLoginStatus.getInstance()
					.getSecureCookie());
			json.put(PARAM_MODE, "prod");
			json.put(PARAM_DEVICE_ID, deviceId);
			json.put(PARAM_AUDIO_CODE, audioCode);
			json.put(PARAM_PIN, pin);
			json.put(PARAM_FORMAT, "HLS");
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				Log.e(this.getClass().getSimpleName(), "exception here"
						+ e.toString());
				return;
			}
		}
		item.json = json;
		executeAsyncPostJSON(item, this);
	}

	/**
	 * Form-encoded VOD request; it sends version "2.0" and the caller's nowID along with the
	 * secure cookie.
	 */
	public void getVodUrl(String productId, String nowID, String pin,
			String deviceId) {
		nowPlayerRequestType = NowPlayerRequestType.NowPlayerGetVodUrl;
		HttpRequestItem requestItem = new HttpRequestItem();
		requestItem.setUrl("https://video-api.example/mobile/getVodURL");
		requestItem.addContent(PARAM_PRODUCT_ID, productId);
		requestItem.addContent(PARAM_CALLER_REFERENCE_NO,
				"C" + Calendar.getInstance().getTimeInMillis());
		requestItem.addContent(PARAM_VERSION, "2.0");
		requestItem.addContent(PARAM_MODE, "prod");
		requestItem.addContent(PARAM_PIN, pin);
		requestItem.addContent(PARAM_NOWID, nowID);
		requestItem.addContent(PARAM_COOKIE, NowIDLoginStatus.getInstance()
				.getSecureCookie());
		requestItem.addContent(PARAM_STREAM_ID, "01");
		requestItem.addContent(PARAM_DEVICE_ID, deviceId);

		executeAsyncPost(requestItem);
	}

	/**
	 * JSON VOD request; it carries no nowID, and the user is identified by the secure cookie
	 * alone.
	 */
	public void getVodUrlbyJSON(String productId, String pin, String deviceId) {
		nowPlayerRequestType = NowPlayerRequestType.NowPlayerGetVodUrl;
		JSONObject json = new JSONObject();
		RequestItem item = new RequestItem();
		item.url = "https://video-api.example/01/1/getVODURL";

		try {
			json.put(PARAM_PRODUCT_ID, productId);
			json.put(PARAM_CALLER_REFERENCE_NO, "C"
					+ Calendar.getInstance().getTimeInMillis());
			json.put(PARAM_MODE, "prod");
			json.put(PARAM_PIN, pin);
			json.put(PARAM_COOKIE, NowIDLoginStatus.getInstance()
					.getSecureCookie());
			json.put(PARAM_DEVICE_ID, deviceId);
			json.put(PARAM_FORMAT, "HLS");
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				Log.e(this.getClass().getSimpleName(), "exception here"
						+ e.toString());
				return;
			}
		}
		item.json = json;
		executeAsyncPostJSON(item, this);
	}

	// ================== Now player set and remove bookmark
	// request ===========================================================
	public void setBookmark(String productId, String timestamp) {
		nowPlayerRequestType = NowPlayerRequestType.NowPlayerBookmark;
		// The data field is JSON built by concatenation with productId and timestamp inserted
		// unquoted, so both must already read as JSON numbers; "123" and "4567" give
		// {"data":[{"pid":123,"time":4567}]}.
		String data = "{\"data\":[{\"pid\":" + productId + ",\"time\":"
				+ timestamp + "}]}";

		HttpRequestItem requestItem = new HttpRequestItem();
		requestItem.setUrl("https://catalog-api.example/ContentQPA/API/bookmark/set");
		requestItem.addContent("nowtvapi_v", "1.00");
		requestItem.addContent("nowtvapi_key", "YOUR_API_KEY");

		requestItem
				.addContent(PARAM_FSA, NowIDLoginStatus.getInstance().getFsa());
		requestItem.addContent("data", data);
		requestItem.addContent("secure_key", NowIDLoginStatus.getInstance()
				.getSecureCookie());

		executeAsyncPost(requestItem);
	}

	/**
	 * Uses the same data encoding as setBookmark with only the pid, so "123" gives
	 * {"data":[{"pid":123}]}.
	 */
	public void removeBookmark(String productId) {
		nowPlayerRequestType = NowPlayerRequestType.NowPlayerBookmark;
		String data = "{\"data\":[{\"pid\":" + productId + "}]}";

		HttpRequestItem requestItem = new HttpRequestItem();

		requestItem.setUrl("https://catalog-api.example/ContentQPA/API/bookmark/removeList");
		requestItem.addContent("nowtvapi_v", "1.00");
		requestItem.addContent("nowtvapi_key", "YOUR_API_KEY");

		requestItem
				.addContent(PARAM_FSA, NowIDLoginStatus.getInstance().getFsa());
		requestItem.addContent("data", data);
		requestItem.addContent("secure_key", NowIDLoginStatus.getInstance()
				.getSecureCookie());

		executeAsyncPost(requestItem);
	}

	@Override
	public void onSuccess(String result) {
		String responseCode;
		Log.d("NowPlayerRequest", "result received for " + nowPlayerRequestType);

		try {

			JSONObject jsonObj = new JSONObject(result);

			switch (nowPlayerRequestType) {
			case NowPlayerUpdateSession:
				NowIDLoginStatus loginStatus = NowIDLoginStatus.getInstance();

				// A missing login flag counts as logged out and clears every stored login value.
				// When the flag is true, the getString and getBoolean reads below require their
				// keys, and a missing key jumps to ParseJsonError after the earlier setters have
				// already run.
				if (jsonObj.optBoolean(RESPONSE_PARAM_IS_LOGIN, false)) {

					loginStatus.setSecureCookie(jsonObj
							.getString(RESPONSE_PARAM_NOW_SESSION_ID));
					loginStatus.setNowID(jsonObj
							.getString(RESPONSE_PARAM_LOGIN_ID));
					loginStatus.setStatus("SUCCESS");
					loginStatus.setEmailVerified(jsonObj
							.getBoolean(RESPONSE_PARAM_IS_ACTIVATED));
					loginStatus.setBinded(jsonObj
							.getBoolean(RESPONSE_PARAM_IS_BINDED));
					// fsa and npid are optional and fall back to "", unlike the required session
					// id, login id and flags read around them.
					loginStatus.setFsa(jsonObj.optString(PARAM_FSA, ""));
					loginStatus.setNetpassId(jsonObj.optString(PARAM_NETPASS_ID,
							""));
					loginStatus.setLoggedIn(jsonObj
							.getBoolean(RESPONSE_PARAM_IS_LOGIN));
					loginStatus.setNowDollar(jsonObj.optDouble(
							RESPONSE_PARAM_NOW_DOLLAR, 0));

					// Expiry is epoch milliseconds, formatted as day/month/year in the device's
					// default time zone; a value that is absent, zero or negative is stored as
					// "-".
					if (jsonObj.optLong(RESPONSE_PARAM_NOW_DOLLAR_EXPIRY_TIME) > 0) {
						Date mTime = new Date(
								jsonObj.optLong(RESPONSE_PARAM_NOW_DOLLAR_EXPIRY_TIME));

						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"dd/MM/yyyy");

						loginStatus
								.setNowDollarExpiryTime(simpleDateFormat
										.format(mTime));
					} else {
						loginStatus.setNowDollarExpiryTime("-");
					}
				} else {
					loginStatus.clearAllValues();
				}

				// didUpdateSession fires whenever refreshTime is present, whether or not the user
				// is logged in.
				if (callback != null && jsonObj.has(RESPONSE_PARAM_REFERESH_TIME)) {
					callback.didUpdateSession(jsonObj.getInt(RESPONSE_PARAM_REFERESH_TIME), isCheckout);
				}

				break;

			case NowPlayerCheckoutVod:
			case NowPlayerCheckoutLive:
				List<String> playlists = new ArrayList<String>();

				responseCode = jsonObj
						.getString(RESPONSE_PARAM_RESPONSE_CODE);
				// The comparison ignores case, so "success" also passes; any other code skips the
				// asset parsing.
				if ("SUCCESS".equalsIgnoreCase(responseCode)) {

					// getJSONArray throws instead of returning null for a missing key, so a
					// SUCCESS reply without assetList ends in ParseJsonError.
					JSONArray assetList = jsonObj
							.getJSONArray(RESPONSE_PARAM_ASSET_LIST);
					if (assetList != null) {
						int len = assetList.length();
						for (int i = 0; i < len; i++) {
							playlists.add(assetList.get(i).toString());
						}
					}

					// fails with a parse error when the service name is missing
					jsonObj.getString(RESPONSE_PARAM_SERVICE_NAME);
				}

				break;

			case NowPlayerUnbind:
				if (callback != null) {
					// The raw response code goes to the callback; a reply with no code ends in
					// ParseJsonError instead.
					callback.didUnbind(jsonObj.getString(RESPONSE_PARAM_RESPONSE_CODE));
				}
				break;

			case NowPlayerGetLiveUrl:
			case NowPlayerGetVodUrl:
				// Builds one inner list per quality key under asset.hls.fix, holding a StreamInfo
				// for each URL tagged with that key as an integer. For example, fix
				// {"500":["a","b"],"1000":["c"]} yields [a/500, b/500] and [c/1000], in
				// JSONObject's key order, which need not match the reply.
				List<List<StreamInfo>> playlist = new ArrayList<List<StreamInfo>>();
				String serviceName = null;
				int bookmark = 0;

				responseCode = jsonObj.getString(RESPONSE_PARAM_RESPONSE_CODE);

				if ("SUCCESS".equalsIgnoreCase(responseCode)) {

					JSONObject assetList = jsonObj
							.getJSONObject(RESPONSE_PARAM_ASSET);
					Log.d(TAG, "get hls fix playlist");
					JSONObject fixPlaylists = assetList.getJSONObject(
							RESPONSE_PARAM_HLS).getJSONObject(RESPONSE_PARAM_FIX);
					// hls must hold an adaptive array as well as fix, or the reply ends in
					// ParseJsonError.
					JSONArray adapPlayList = assetList.getJSONObject(
							RESPONSE_PARAM_HLS)
							.getJSONArray(RESPONSE_PARAM_ADAPTIVE);
					if (fixPlaylists != null) {
						Iterator<?> allkeys = fixPlaylists.keys();
						while (allkeys.hasNext()) {
							List<StreamInfo> subList = new ArrayList<StreamInfo>();
							String qualityKey = (String) allkeys.next();
							StreamInfo streamInfo = null;
							Log.d(TAG, "get the key: " + qualityKey);
							JSONArray currQualityList = fixPlaylists
									.getJSONArray(qualityKey);
							if (currQualityList != null) {
								int len = currQualityList.length();
								for (int i = 0; i < len; i++) {
									Log.d(TAG,
											"add the url: "
													+ currQualityList.get(i)
															.toString());
									// A quality key that is not numeric makes Integer.parseInt
									// throw NumberFormatException, which is not a JSONException
									// and so leaves this method.
									streamInfo = new StreamInfo(currQualityList
											.get(i).toString(), Integer
											.parseInt(qualityKey));
									subList.add(streamInfo);
								}
							}
							playlist.add(subList);
						}
					}

					serviceName = jsonObj.getString(RESPONSE_PARAM_SERVICE_NAME);

					// Only VOD replies must carry an integer bookmark; live replies leave it at 0.
					if (nowPlayerRequestType != NowPlayerRequestType.NowPlayerGetLiveUrl) {
						bookmark = jsonObj.getInt("bookmark");
					}
				}
				// Runs for every response code. A failed request gives PlayerControl an empty
				// playlist, a null service name and bookmark 0 along with the code, and the last
				// argument tells it whether the reply was for VOD.
				PlayerControl.getInstance().checkoutPlaylist(playlist,
						serviceName, responseCode, bookmark, nowPlayerRequestType == NowPlayerRequestType.NowPlayerGetVodUrl);

				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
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

	private enum NowPlayerRequestType {
		NowPlayerUpdateSession, NowPlayerCheckoutVod, NowPlayerCheckoutLive, NowPlayerGetErrorMessage, NowPlayerUnbind, NowPlayerGetLiveUrl, NowPlayerGetVodUrl, NowPlayerBookmark
	}

	/**
	 * Target URL and prebuilt body for the RequestItem overload of executeAsyncPostJSON; a null
	 * json sends an empty post.
	 */
	private class RequestItem {
		String url = "";
		JSONObject json = null;
	}

	/**
	 * nowplayerError receives either "ParseJsonError" from onSuccess or "NowPlayerRequestTimeout"
	 * from onFailure.
	 */
	public interface Callback {
		void didUpdateSession(int refreshTime, boolean isCheckout);
		void didUnbind(String result);
		void nowplayerError(String errorMsg);
	}
}
