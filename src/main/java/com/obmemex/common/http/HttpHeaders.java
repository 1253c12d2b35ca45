/*
 * Wraps an HttpHeaderList with get and set by name: get returns null when no header matches, and
 * set updates a matching header's value or appends a new one.
 */
package com.obmemex.common.http;

public class HttpHeaders {

	private HttpHeaderList httpHeaderList = null;

	public HttpHeaders() {
		this.httpHeaderList = new HttpHeaderList();
	}
	
	public String get(String name) {
		HttpHeader header = this.httpHeaderList.get(name);
		if (header==null) {
			return null;
		} else {
			return header.getValue();
		}
	}
	
	public void set(String name, String value) {
		HttpHeader header = this.httpHeaderList.get(name);
		if (header!=null) {
			header.setValue(value);
		} else {
			this.httpHeaderList.add(name, value);
		}
	}

	public HttpHeaderList getHeaderList() {
		return httpHeaderList;
	}
}
