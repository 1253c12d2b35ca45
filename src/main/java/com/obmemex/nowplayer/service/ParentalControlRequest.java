/*
 * Sends form-encoded POST requests for the parental lock (verify ID, verify PIN, fetch lock state)
 * through one shared instance, and reports results to a single registered Callback. Each request
 * method stores its request type in a field, adds the login session cookie to the form, and hands
 * the item to executeAsyncPost. executeAsyncPost adds headers, builds the HttpPost and runs it
 * with a wrapper callback that restores that request's type before onSuccess parses the JSON
 * reply. Only a verifyID reply is passed on, as didVerifyID. Parse errors and any failure go to
 * nowplayerError.
 */
package com.obmemex.nowplayer.service;

import android.util.Log;

import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowplayer.app.NowPlayerApplication;
import com.obmemex.nowplayer.utils.AsyncHttpCallback;
import com.obmemex.nowplayer.utils.AsyncHttpPost;
import com.obmemex.nowplayer.utils.HttpRequestItem;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that defines POST request for parental lock
 */
public class ParentalControlRequest implements AsyncHttpCallback {
	private static final String TAG = ParentalControlRequest.class.getSimpleName();
	private static final String NOWPLAYER_REQUEST_VERSION = "3.0";
	private static final String PARAM_COOKIE = "cookie";
	private static final String PARAM_PRODUCT_ID = "productId";
	private static final String PARAM_REQUEST_VERSION = "version";
	private static final String PARAM_TYPE = "type";
	private static final String PARAM_FSA = "fsa";
	private static final String PARAM_PIN = "PIN";
	private static final String PARAM_OLDPIN = "oldPIN";
	private static final String PARAM_NEWPIN = "newPIN";
	private static final String PARAM_ID = "ID";
	private static final String PARAM_NOWID = "nowID";
	private static final String PARAM_LOCK = "lock";
	private static final String PARAM_DOB = "DOB";
	private static final String PARAM_CALLER_REFERENCE_NO = "callerReferenceNo";
	private static final String PARAM_MODE = "mode";
	private static final String RESPONSE_PARAM_LOCK = "lock";
	private static final String RESPONSE_PARAM_RESPONSE_CODE = "responseCode";
	
	/**
	 * didVerifyID gets the responseCode string of a verifyID reply, and nowplayerError gets either
	 * "ParseJsonError" or "ParentalLockRequestTimeout".
	 */
	public interface Callback {
		public void didVerifyID(String responseCode);
		public void nowplayerError(String errorCode);
	}

	/**
	 * Single listener: setting a new one replaces the old one, and while it is null replies are
	 * still received but not reported.
	 */
	private Callback callback;
	/**
	 * Static, so the value is shared across instances and lasts as long as the class is loaded; it
	 * starts as an empty string.
	 */
	private static String PIN = "";

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	public void removeCallback() {
		this.setCallback(null);
	}

	private static ParentalControlRequest instance = null;

	/**
	 * Synchronized lazy creation, so concurrent first calls get the same instance.
	 */
	public static synchronized ParentalControlRequest getInstance() {
		if(instance == null) {
			instance = new ParentalControlRequest();
		}
		return instance;
	}

	/**
	 * The body is the URL-encoded item contents, and the headers are copied from the item's header
	 * list. On an exception the method returns null only when a callback is set; otherwise it
	 * returns the HttpPost as far as it was built.
	 */
	private HttpPost constructHttpPost(HttpRequestItem item) {
		HttpPost httppost = new HttpPost(item.getUrl());
		UrlEncodedFormEntity entity;
		try {
			entity = new UrlEncodedFormEntity(item.getContents());
			httppost.setEntity(entity);

			// The form contents carry the PIN and session cookie, so only the URL is logged
			Log.d("constructHttpPost", item.getUrl());

			// setHeader replaces any header of the same name, so with duplicate names the last one
			// wins.
			for(NameValuePair nvp: item.getHttpHeaderList()) {
				httppost.setHeader(nvp.getName(), nvp.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(callback != null) {
				Log.e(this.getClass().getSimpleName(), "exception here" + e.toString());
				httppost = null;
			}
		}
		return httppost;
	}
	
	private void executeAsyncPost(HttpRequestItem item) {
		// These headers must be added before constructHttpPost, which copies the header list into
		// the HttpPost.
		item.addHttpHeader("Content-Type","application/x-www-form-urlencoded");
		item.addHttpHeader("User-Agent", NowPlayerApplication.getWebViewUserAgent());
		AsyncHttpPost ahp = new AsyncHttpPost();
		HttpPost httppost = constructHttpPost(item);
		// The type is captured at send time because a later request overwrites the field before
		// this reply arrives. Example: verifyID is called, then verifyPIN before the first reply;
		// the field holds VerifyPIN, and restoring it here makes the verifyID reply dispatch as
		// VerifyID.
		final ParentalLockRequestType requestType = parentalLockRequestType;
		ahp.setCallback(new AsyncHttpCallback() {
			@Override
			public void onSuccess(String result) {
				parentalLockRequestType = requestType;
				ParentalControlRequest.this.onSuccess(result);
			}
			@Override
			public void onFailure(Exception exception) {
				ParentalControlRequest.this.onFailure(exception);
			}
		});
		ahp.setCancelDelay();
		ahp.execute(httppost);
	}

	public void setPIN(String pin) {
		PIN = pin;
	}
	
	public String getPIN() {
		return PIN;
	}
	
	private enum ParentalLockRequestType {
		ParentalLockVerifyID,
		ParentalLockVerifyPIN,
		ParentalLockIsFirstTimeSetup,
		ParentalLockCheckParentalLock
	}

	/**
	 * Each request method sets this and onSuccess reads it; executeAsyncPost keeps the value for
	 * each request and restores it before that request's reply is read.
	 */
	private ParentalLockRequestType parentalLockRequestType;
	
	// POST call for verifyID
	public void verifyID(String nowID, String ID, String type, String pin) {
		// This must be set before executeAsyncPost, which captures the field's current value.
		parentalLockRequestType = ParentalLockRequestType.ParentalLockVerifyID;
		
		HttpRequestItem requestItem = new HttpRequestItem();
		requestItem.setUrl("https://api.tvservice.example/mobile/verifyID");
		
		requestItem.addContent(PARAM_NOWID, nowID);
		requestItem.addContent(PARAM_ID, ID);
		requestItem.addContent(PARAM_TYPE, type);
		requestItem.addContent(PARAM_PIN, pin);
		// The session cookie comes from the current login status and is read at the moment of the
		// call.
		requestItem.addContent(PARAM_COOKIE, NowIDLoginStatus.getInstance().getSecureCookie());

		executeAsyncPost(requestItem);
	}

	// POST call for verifyPIN
	public void verifyPIN(String nowID, String pin) { 
		parentalLockRequestType = ParentalLockRequestType.ParentalLockVerifyPIN;

		HttpRequestItem requestItem = new HttpRequestItem();
		requestItem.setUrl("https://api.tvservice.example/mobile/verifyPIN");

		requestItem.addContent(PARAM_NOWID, nowID);
		requestItem.addContent(PARAM_PIN, pin);
		requestItem.addContent(PARAM_COOKIE, NowIDLoginStatus.getInstance().getSecureCookie());
	
		executeAsyncPost(requestItem);
	}

	// POST call for getParentalLock
	public void isFirstTimeSetup(String nowID) {
		// This posts to the getParentalLock endpoint; onSuccess parses the reply but passes
		// nothing on for this type.
		parentalLockRequestType = ParentalLockRequestType.ParentalLockIsFirstTimeSetup;
		
		HttpRequestItem requestItem = new HttpRequestItem();
		requestItem.setUrl("https://api.tvservice.example/mobile/getParentalLock");
		
		requestItem.addContent(PARAM_NOWID, nowID);
		requestItem.addContent(PARAM_COOKIE, NowIDLoginStatus.getInstance().getSecureCookie());

		executeAsyncPost(requestItem);
	}

	@Override
	public void onSuccess(String result) {
		Log.d("ParentalLockRequestType", "result received for " + parentalLockRequestType);
		try {
			// The reply is parsed before the type switch, so a malformed body reports
			// ParseJsonError for every request type.
			JSONObject jsonObj = new JSONObject(result);
				
			switch(parentalLockRequestType) {
				case ParentalLockVerifyID:
					Log.d("ParentalLockVerifyID", "result received");
					if(callback != null) {
						// getString throws JSONException when responseCode is absent, so a missing
						// code is also reported as ParseJsonError.
						callback.didVerifyID(jsonObj.getString("responseCode"));
					}
					break;
				default:
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if(callback != null) {
				callback.nowplayerError("ParseJsonError");
			}
		}
	}

	/*
	 * Any request failure is reported as a timeout.
	 */
	@Override
	public void onFailure(Exception exception) {
		if(callback != null) {
			callback.nowplayerError("ParentalLockRequestTimeout");
		}
	}
}
