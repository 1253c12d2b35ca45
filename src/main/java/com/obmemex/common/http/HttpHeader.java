package com.obmemex.common.http;

/**
 * One HTTP header: a name and its value.
 */
public class HttpHeader {

	private final String name;
	private String value;

	public HttpHeader(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
