/*
 * Downloads an image on a background thread, decodes it into a bitmap and stores it in ImageCache
 * under its URL. The URL comes either from a String argument or from the tag of an ImageView
 * argument. In the view case, onPostExecute shows the image only while the tag still holds the
 * same URL. A Runnable that cancels the task is kept beside a Handler.
 */
package com.obmemex.nowplayer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadImage extends AsyncTask<Object, Void, Drawable> {
	protected ImageView imv;
	private int timeout;
	private String path;
	/**
	 * Created with the task, so it binds to the Looper of the constructing thread, which must have
	 * one; anything posted to it runs on that thread.
	 */
	private Handler handler = new Handler();
	private Runnable cancelRequest = new Runnable() {
		@Override
		public void run() {
			Log.d("DownloadImage", "timeout called");
			// cancel(true) interrupts the worker thread, and AsyncTask then calls onCancelled in
			// place of onPostExecute.
			DownloadImage.this.cancel(true);
		}
	};

	/**
	 * From Honeycomb on, plain execute runs tasks one at a time, so the thread pool executor lets
	 * several images load at once.
	 */
	public void executeWithThreadPool(Object... params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		else
			execute(params);
	}

	@Override
	protected Drawable doInBackground(Object... params) {
		timeout = 5000;
		Drawable picWeb = null;
		// Any other argument type leaves path null.
		if (params[0] instanceof ImageView) {
			imv = (ImageView) params[0];
			path = imv.getTag().toString();
		} else if (params[0] instanceof String) {
			path = (String) params[0];
		}

		Log.d("DownloadImage", "path = " + path);
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		String url = path;
		Log.d(getClass().getSimpleName(), "request url: " + url);
		HttpGet httpget = new HttpGet(com.obmemex.nowtv.nmaf.networking.NMAFNetworking.serverUrl(url));
		HttpResponse response;
		InputStream is = null;
		try {
			response = httpclient.execute(httpget);

			int status = response.getStatusLine().getStatusCode();
			// A status of 400 or more returns before the body is read, so nothing is cached or
			// shown.
			if (status >= 400) {
				Log.d("AsyncHttpGet", "http status code: " + response.getStatusLine().getStatusCode());
				return null;
			}
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(response.getEntity());
			is = bufferedHttpEntity.getContent();

			BitmapFactory.Options bfop = new BitmapFactory.Options();
			// RGB_565 keeps 2 bytes per pixel and no alpha: a 100 x 100 image takes 20,000 bytes,
			// half the 40,000 that ARGB_8888 needs.
			bfop.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap b = BitmapFactory.decodeStream(is, null, bfop);
			if (b != null) {
				ImageCache.getInstance().add(path, b);
				picWeb = new BitmapDrawable(b);
			} else {
				// A body that does not decode removes any cached entry for this path, so the cache
				// holds nothing for it.
				ImageCache.getInstance().remove(path);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			Utils.close(is);
		}
		return picWeb;
	}

	@Override
	protected void onPostExecute(Drawable result) {
		if (!isCancelled() && result != null && imv != null) {
			// If the tag changed during the download, the view now belongs to another item and is
			// left as it is rather than given this image.
			if (imv.getTag().equals(path)) {
				imv.setVisibility(View.VISIBLE);
				imv.setImageDrawable(result);
			} else {
				Log.d("DownloadImage", "view reused, image not applied: " + path);
			}
		}
	}
}
