/*
 * An HttpRequest subtype that adds nothing, so it is queued and answered like any other request.
 */
package com.fenneLin.http;

/** Fetches a share's picture. */
public class WxShareRequest extends HttpRequest {
	public WxShareRequest(int requestId, String url, RequestMethod method, NetCallback callback, Object userdata) {
		super(requestId, url, method, callback, userdata);
	}
}
