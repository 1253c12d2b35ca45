/*
 * Fetches one URL on a background thread and returns the whole response body as UTF-8 text.
 * doInBackground builds a client whose timeouts follow the enableTimeout flag, then reads the body
 * into a buffer. onPostExecute is empty, leaving subclasses to parse the text on the main thread.
 * Errors during the request and the read are swallowed, and the caller gets partial or empty text.
 */
package com.obmemex.nowplayer.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadFile extends AsyncTask<String, Void, String> {
	private boolean timeoutEnabled = false;

	/**
	 * Must run before execute, because doInBackground reads the flag when it builds the client.
	 */
	protected void enableTimeout() {
		this.timeoutEnabled = true;
	}

	protected boolean isTimeoutEnabled() {
		return timeoutEnabled;
	}

	private HttpParams getHttpParameters() {
		int timeoutConnection, timeoutSocket;
		if (timeoutEnabled) {
			timeoutConnection = 60000;
			timeoutSocket = 60000;
		} else {
			timeoutConnection = 0;
			timeoutSocket = 0; // indefinitely
		}
		// Set HTTP timeout
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		return httpParameters;
	}

	@Override
	protected String doInBackground(final String... params) {
		final int BUFFER_SIZE = 1024;
		final String ENC = Constants.UTF8;
		StringBuilder response = null;
		InputStream is = null;
		BufferedReader br = null;
		DefaultHttpClient client = new DefaultHttpClient(getHttpParameters());
		HttpGet get = new HttpGet(com.obmemex.nowtv.nmaf.networking.NMAFNetworking.serverUrl(params[0]));
		try {
			HttpResponse httpResp = client.execute(get);
			HttpEntity entity = httpResp.getEntity();
			// getContentLength is negative when the length is unknown; the value only sets the
			// builder's starting capacity, which grows as needed.
			long contentLength = entity.getContentLength();
			if (contentLength <= 0)
				contentLength = 128;
			response = new StringBuilder((int) contentLength);
			is = entity.getContent();
			br = new BufferedReader(new InputStreamReader(is, ENC), BUFFER_SIZE);
			char[] buf = new char[BUFFER_SIZE];
			int nrRead;
			while ((nrRead = br.read(buf)) > 0) {
				response.append(buf, 0, nrRead);
			}
		} catch (Exception e) {
			// return whatever was read so far
		} finally {
			Utils.close(is);
			Utils.close(br);
		}
		// response stays null when execute throws before any body is read, which gives an empty
		// string rather than null.
		return response != null ? response.toString() : "";
	}

	@Override
	protected void onPostExecute(String result) {

	}
}
