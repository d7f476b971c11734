package com.fenneLin.bookshare;

public class BookShareMeta {
	/** A book shared in a topic, with the digests that the cloud drive's rapid upload checks. */
	public static class MBookBarShareItem implements Cloneable {
		public long iBookId;
		public long iTopicId;
		public long iPosterId;
		public long iFileSize;
		public int iTopicReplyCount;
		public String iBookName;
		public String iFormat;
		public String iTopicTitle;
		public String iPosterPortrait;
		public String iContentMD5;
		public String iSliceMD5;
		public String iCRC32;
		public String iCloudPath;
		public String iCloudLink;
		public boolean iIsExpired;

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	/** A topic's remote task: its share texts and the URL that is called back once the topic is shared. */
	public static class MBookContentTask {
		public String iReturnUrl;
		public int iType;
		public String iTopicTitle;
		public String iTopicContent;
	}
}
