/*
 * A singleton holding at most one token at a time. A start method posts the form to an acquire
 * URL, and its reply stores the token, the keep-alive interval, the duration and the date before
 * the first keep-alive is scheduled. The keepAlive runnable then posts the token again every
 * interval on the main-thread handler until stopAllTimer, terminateToken or a failing reply ends
 * it. Results and errors go to the Callback set at the time each reply arrives, except
 * terminateToken, which reports to the callback set when it was called.
 */
package com.obmemex.nowplayer.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obmemex.nowplayer.utils.AsyncHttpCallback;
import com.obmemex.nowplayer.utils.AsyncHttpPost;
import com.obmemex.nowplayer.utils.Constants;
import com.obmemex.nowplayer.utils.Preference;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Concurrent-play control through the control proxy: a play token is acquired before the main
 * video starts (live/VOD by service, VE by product, SVOD by library and schedule), kept alive while
 * the video plays, and terminated at the end. The proxy answers JSON with a responseCode ("SUCCESS"
 * or an error code); a VE token also tells the seconds left of the viewing period (duration) and
 * its sharp-cut date.
 */
public class ProxyServerControl {
	private static final String TAG = "ProxyServerControl";
	private static ProxyServerControl instance;

	public interface Callback {
		void proxyServerControlError(String errorCode);

		void tokenIsValid();

		void didProxyTermToken(boolean success, String errorCode);
	}

	private Callback callback;
	/**
	 * Keep-alives are scheduled on the main looper, so keepAlive starts its posts from the main
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String token;
	/**
	 * Used until the proxy gives keepAliveInterval, in seconds, in an acquire reply.
	 */
	private long keepAliveMillis = 60000;
	/**
	 * A generation count: stopAllTimer raises it, and a keep-alive reply from an older generation
	 * does not schedule the next one.
	 */
	private int keepAliveRun;
	private long duration = -1;
	private String date;

	private final Runnable keepAlive = new Runnable() {
		@Override
		public void run() {
			if (token == null) {
				return;
			}
			// If this is 3 and stopAllTimer raises keepAliveRun to 4 before the reply arrives,
			// then 3 != 4 and the chain stops.
			final int run = keepAliveRun;
			post(Constants.URL_PROXY_KEEPALIVE, new AsyncHttpCallback() {
				public void onSuccess(String result) {
					String code = responseCode(result);
					if ("SUCCESS".equalsIgnoreCase(code)) {
						if (run == keepAliveRun) handler.postDelayed(keepAlive, keepAliveMillis);
					} else {
						// A non-SUCCESS code drops the token whatever the generation, so later
						// resumes send nothing.
						token = null;
						if (callback != null) callback.proxyServerControlError(code);
					}
				}

				public void onFailure(Exception e) {
					// A connection failure keeps the token and simply tries again after the
					// interval.
					if (run == keepAliveRun) handler.postDelayed(keepAlive, keepAliveMillis);
				}
			}, "token", token);
		}
	};

	public static synchronized ProxyServerControl getInstance() {
		if (instance == null) {
			instance = new ProxyServerControl();
		}
		return instance;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/** Seconds left to watch the VE video, or -1 when the proxy gave none. */
	public long getDuration() {
		return duration;
	}

	/** The VE video's sharp-cut date, or null. */
	public String getDate() {
		return date;
	}

	/** Live and VOD: the token for a service. */
	public void startConcurrentControl(String fsa, String serviceId, String netpassId, Constants.VideoType videoType) {
		acquire(Constants.URL_PROXY_ACUQIRE_TOKEN, "fsa", fsa, "serviceId", serviceId, "netpassId", netpassId,
				"videoType", videoType.name());
	}

	/** VE: the token for a product of a series in a format ("HD" or "SD"). */
	public void startConcurrentControl(String fsa, String productId, String seriesId, String videoFormat,
			Constants.VideoType videoType) {
		acquire(Constants.URL_PROXY_ACUQIRE_PPV_TOKEN, "fsa", fsa, "productId", productId, "seriesId", seriesId,
				"format", videoFormat, "videoType", videoType.name());
	}

	public void startSVODConcurrentControl(String fsa, String productId, String libraryId, String scheduleId,
			Constants.VideoType videoType) {
		acquire(Constants.URL_PROXY_ACUQIRE_SVOD_TOKEN, "fsa", fsa, "productId", productId, "libraryId", libraryId,
				"scheduleId", scheduleId, "videoType", videoType.name());
	}

	public void stopAllTimer() {
		// removeCallbacks clears only a keep-alive that is still waiting; a request already sent
		// is stopped by the generation check.
		keepAliveRun++;
		handler.removeCallbacks(keepAlive);
	}

	public void resumeConcurrentControl() {
		stopAllTimer();
		if (token != null) {
			// Resuming sends a keep-alive at once instead of waiting a full interval.
			handler.post(keepAlive);
		}
	}

	public void terminateToken() {
		stopAllTimer();
		if (token == null) {
			return;
		}
		// The callback is captured now so that the answer still reaches it after setCallback or
		// killProxyControlInstance changes the field.
		final Callback cb = callback;
		post(Constants.URL_PROXY_TERM_TOKEN, new AsyncHttpCallback() {
			public void onSuccess(String result) {
				String code = responseCode(result);
				if (cb != null) cb.didProxyTermToken("SUCCESS".equalsIgnoreCase(code), code);
			}

			public void onFailure(Exception e) {
				if (cb != null) cb.didProxyTermToken(false, "ProxyConnectionError");
			}
		}, "token", token);
		// Cleared after the post has put the token into its form, so that form still carries it.
		token = null;
	}

	public void killProxyControlInstance() {
		stopAllTimer();
		callback = null;
		synchronized (ProxyServerControl.class) {
			// Only clears the singleton if it is still this object, so a newer instance is not
			// dropped.
			if (instance == this) {
				instance = null;
			}
		}
	}

	private void acquire(String url, String... fields) {
		// Stops the previous keep-alive chain and clears the previous token's values before the
		// new request, so the getters show no stale token while it is pending.
		stopAllTimer();
		token = null;
		duration = -1;
		date = null;
		post(url, new AsyncHttpCallback() {
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					String code = json.getString("responseCode");
					if (!"SUCCESS".equalsIgnoreCase(code)) {
						if (callback != null) callback.proxyServerControlError(code);
						return;
					}
					token = json.getString("token");
					// The interval comes in seconds, for example 30 becomes 30000 ms; with no key
					// it stays at 60000.
					keepAliveMillis = json.optLong("keepAliveInterval", 60) * 1000;
					duration = json.optLong("duration", -1);
					date = json.has("date") ? json.getString("date") : null;
					handler.postDelayed(keepAlive, keepAliveMillis);
					if (callback != null) callback.tokenIsValid();
				} catch (Exception e) {
					Log.e(TAG, "bad proxy answer", e);
					if (callback != null) callback.proxyServerControlError("ProxyResponseError");
				}
			}

			public void onFailure(Exception e) {
				if (callback != null) callback.proxyServerControlError("ProxyConnectionError");
			}
		}, fields);
	}

	private static String responseCode(String result) {
		try {
			return new JSONObject(result).getString("responseCode");
		} catch (Exception e) {
			return "ProxyResponseError";
		}
	}

	private void post(String url, AsyncHttpCallback cb, String... fields) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// Fields are name/value pairs; a trailing name with no value is dropped and a null value
		// is sent as an empty string.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			form.add(new BasicNameValuePair(fields[i], fields[i + 1] == null ? "" : fields[i + 1]));
		}
		// The device uuid is added to every proxy request.
		form.add(new BasicNameValuePair("uuid", Preference.getNXPUUID()));
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			AsyncHttpPost ahp = new AsyncHttpPost();
			ahp.setCallback(cb);
			ahp.setCancelDelay();
			ahp.execute(httpPost);
		} catch (Exception e) {
			// If the request cannot be built, the failure is reported at once, on the caller's
			// thread.
			cb.onFailure(e);
		}
	}
}
