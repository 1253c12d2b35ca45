package com.obmemex.common.http;

import java.util.ArrayList;

/**
 * The headers of a message in their order; names are matched without regard to case.
 */
public class HttpHeaderList extends ArrayList<HttpHeader> {

	public HttpHeader get(String name) {
		for (HttpHeader header : this) {
			if (header.getName().equalsIgnoreCase(name)) {
				return header;
			}
		}
		return null;
	}

	public void add(String name, String value) {
		add(new HttpHeader(name, value));
	}
}
