package com.fenneLin.utils;

public class AppPaths {
	/** The app's own folder for downloads and caches, set by MyApplication. */
	public static String appDir;
}
