package com.fenneLin.views;

public class BannerAdView {
	/** One ad; nativeAd holds the ad SDK's object when the ad is a native one. */
	public static class AdItem {
		public String title;
		public String link;
		public Object nativeAd;
	}
}
