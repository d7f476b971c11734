/*
 * Static getters and setters over one private preferences file named config. init must run before
 * any of them, because until then prefs is null and every call fails. Writes use apply, so later
 * reads see a value at once while saving to disk goes on in the background. The ReaderSec flags
 * are plain statics and are not stored.
 */
package com.fenneLin.config;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, kept in its shared preferences across starts. */
public class Config {
	private static SharedPreferences prefs;

	public static class ReaderSec {
		public static boolean iNightmode = false;
		public static boolean iFullScreen = false;
	}

	public static void init(Context context) {
		prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static long GetLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	public static void PutLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public static boolean GetBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public static void PutBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public static String GetString(String key, String def) {
		return prefs.getString(key, def);
	}

	public static void PutString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
