/*
 * Callback pair reporting an asynchronous HTTP request's text result or its failure.
 */
package com.obmemex.nowplayer.utils;

public interface AsyncHttpCallback {
	void onSuccess(String result);

	void onFailure(Exception e);
}
