package com.fenneLin.bookstore;

import com.fenneLin.views.BannerAdView;

public class BookMeta {
	/** A block of the store: styleType says how it shows; ad blocks (47, 48) carry their adItem. */
	public static class MBookStoreStyle {
		public long id;
		public int styleType;
		public int dividerType;
		public String title;
		public String imageUrl;
		public BannerAdView.AdItem adItem;
	}

	public static class Channel {
		public int id;
		public String name;
	}
}
