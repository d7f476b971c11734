package com.fenneLin.cache;

import com.fenneLin.config.Config;

/** Remembers which topics were shared and which books were saved to the cloud drive. */
public class LocalBookCache {
	public static void markShared(long topicId) {
		Config.PutBoolean("topic_shared_" + topicId, true);
	}

	public static void markSaved(long bookId) {
		Config.PutBoolean("book_saved_" + bookId, true);
	}
}
