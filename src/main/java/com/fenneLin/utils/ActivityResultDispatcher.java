/*
 * Keeps one handler per request code in a static map, and dispatch removes the handler before
 * calling it, so each registration serves one result.
 */
package com.fenneLin.utils;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Hands an activity result to the handler registered for its request code, once. */
public class ActivityResultDispatcher {
	public interface ResultHandler {
		void onResult(int resultCode, Intent data);
	}

	private static final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

	public static void register(int requestCode, ResultHandler handler) {
		// Registering a code again replaces the earlier handler, which then never runs.
		handlers.put(requestCode, handler);
	}

	public static void dispatch(int requestCode, int resultCode, Intent data) {
		// A result whose code has no handler is dropped.
		ResultHandler handler = handlers.remove(requestCode);
		if(handler != null) {
			handler.onResult(resultCode, data);
		}
	}
}
