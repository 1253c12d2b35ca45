package com.obmemex.nowplayer.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Sends one GET off the main thread, the item's contents as query parameters and its headers as
 * headers, and reports the body text, or the failure, to its callback.
 */
public class AsyncHttpGet extends AsyncTask<HttpRequestItem, Void, String> {
	private AsyncHttpCallback callback;
	private Exception exception;

	public void setCallback(AsyncHttpCallback callback) {
		this.callback = callback;
	}

	/**
	 * The request's URL pointed at the server of the app's one server setting (NMAFNetworking): a
	 * path alone goes to that server, an absolute URL to its host's place there.
	 */
	static String routed(String url) {
		if (url.startsWith("/") && NMAFNetworking.getServer() != null) {
			return NMAFNetworking.getServer() + url;
		}
		return NMAFNetworking.serverUrl(url);
	}

	/** The body text of a response; a status of 400 or above is a failure. */
	static String bodyOf(HttpResponse response) throws java.io.IOException {
		int status = response.getStatusLine().getStatusCode();
		String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		if (status >= 400) {
			throw new java.io.IOException("http status code: " + status);
		}
		return body;
	}

	/** Tells the callback the body or the failure, unless the request was cancelled. */
	static void report(AsyncHttpCallback callback, boolean cancelled, String result, Exception exception) {
		if (callback == null || cancelled) {
			return;
		}
		if (exception != null) {
			callback.onFailure(exception);
		} else {
			callback.onSuccess(result);
		}
	}

	@Override
	protected String doInBackground(HttpRequestItem... params) {
		HttpRequestItem item = params[0];
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, AsyncHttpPost.TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, AsyncHttpPost.TIMEOUT);
		String url = routed(item.getUrl());
		if (!item.getContents().isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(item.getContents(), "UTF-8");
		}
		try {
			HttpGet get = new HttpGet(url);
			for (NameValuePair pair : item.getHttpHeaderList()) {
				get.setHeader(pair.getName(), pair.getValue());
			}
			Log.d("AsyncHttpGet", "request url: " + url);
			HttpResponse response = new DefaultHttpClient(httpParameters).execute(get);
			return bodyOf(response);
		} catch (Exception e) {
			exception = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		report(callback, isCancelled(), result, exception);
	}
}
