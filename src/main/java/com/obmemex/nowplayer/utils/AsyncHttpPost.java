package com.obmemex.nowplayer.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Sends one HttpPost off the main thread and reports the body text, or the failure, to its
 * callback. A status of 400 or above is a failure. After setCancelDelay the request is cancelled
 * when it has not finished within the timeout; a cancelled request reports nothing.
 */
public class AsyncHttpPost extends AsyncTask<HttpPost, Void, String> {
	static final int TIMEOUT = 30000;

	private AsyncHttpCallback callback;
	private Exception exception;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable cancelRequest = new Runnable() {
		@Override
		public void run() {
			Log.d("AsyncHttpPost", "timeout called");
			cancel(true);
		}
	};

	public void setCallback(AsyncHttpCallback callback) {
		this.callback = callback;
	}

	public void setCancelDelay() {
		handler.postDelayed(cancelRequest, TIMEOUT);
	}

	@Override
	protected String doInBackground(HttpPost... params) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
		try {
			HttpPost post = params[0];
			post.setURI(java.net.URI.create(AsyncHttpGet.routed(post.getURI().toString())));
			HttpResponse response = new DefaultHttpClient(httpParameters).execute(post);
			return AsyncHttpGet.bodyOf(response);
		} catch (Exception e) {
			exception = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		handler.removeCallbacks(cancelRequest);
		AsyncHttpGet.report(callback, isCancelled(), result, exception);
	}

	@Override
	protected void onCancelled() {
		handler.removeCallbacks(cancelRequest);
	}
}
