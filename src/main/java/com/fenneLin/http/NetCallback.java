package com.fenneLin.http;

public interface NetCallback {
	/** status is the HTTP status, -1 when no answer came; content is the body, or the saved file's path. */
	void onComplete(int requestId, int status, Object content, Object userdata);
}
