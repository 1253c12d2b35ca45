package com.obmemex.nowplayer.utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * One HTTP request of the legacy services: the URL, the name/value contents (form fields or query
 * parameters) and the headers.
 */
public class HttpRequestItem {
	private String url;
	private final List<NameValuePair> contents = new ArrayList<NameValuePair>();
	private final List<NameValuePair> httpHeaderList = new ArrayList<NameValuePair>();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void addContent(String name, String value) {
		contents.add(new BasicNameValuePair(name, value));
	}

	public List<NameValuePair> getContents() {
		return contents;
	}

	public void addHttpHeader(String name, String value) {
		httpHeaderList.add(new BasicNameValuePair(name, value));
	}

	public List<NameValuePair> getHttpHeaderList() {
		return httpHeaderList;
	}
}
