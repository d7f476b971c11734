package com.fenneLin.callback;

/**
 * Receives the reply of a data request on the main thread: what names the request, errCode is 0 on
 * success.
 */
public interface DataCallback {
	boolean OnNewDataArrived(int what, int errCode, Object content, Object... args);
}
