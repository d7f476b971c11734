package com.fenneLin.http;

/** One request for HttpRequestQueue: its url is absolute or a path on the app's server. */
public class HttpRequest {
	public enum RequestMethod {
		METHOD_GET("GET");

		final String verb;

		RequestMethod(String verb) {
			this.verb = verb;
		}
	}

	final int requestId;
	final String url;
	final RequestMethod method;
	final NetCallback callback;
	final Object userdata;
	String savePath;

	public HttpRequest(int requestId, String url, RequestMethod method, NetCallback callback, Object userdata) {
		this.requestId = requestId;
		this.url = url;
		this.method = method;
		this.callback = callback;
		this.userdata = userdata;
	}

	/** Saves the body to this file instead of handing it on as text. */
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
}
