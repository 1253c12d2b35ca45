package com.obmemex.android.ad.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obmemex.android.ad.model.AdContent;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the ad of an ad request URL (blocking: call it off the main thread). Null when the slot
 * has no ad or the server cannot be reached.
 */
public class AdContentManager {
	private static final String TAG = AdContentManager.class.getSimpleName();

	public static AdContent getAdContent(String url) {
		try {
			byte[] body = NMAFNetworking.getSharedInstance().getSync(url);
			if (body == null || body.length == 0) {
				return null;
			}
			AdContent content = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), AdContent.class);
			return content != null && content.getImage() != null ? content : null;
		} catch (IOException | JsonParseException e) {
			Logger.w(TAG, "Ad not loaded: " + e);
			return null;
		}
	}
}
