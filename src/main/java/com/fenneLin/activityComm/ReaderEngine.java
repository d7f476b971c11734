package com.fenneLin.activityComm;

import com.fenneLin.service.VipManager;

/** The reading engine; there is one only while a book is open in the reader. */
public class ReaderEngine {
	private static ReaderEngine instance;
	private boolean freeMode;

	public ReaderEngine() {
		instance = this;
		refreshReadMode();
	}

	public static ReaderEngine getInstance() {
		return instance;
	}

	/** Re-reads free mode, under which the reader shows ads and leaves some features off. */
	public void refreshReadMode() {
		freeMode = VipManager.isFreeMode();
	}

	public boolean isFreeMode() {
		return freeMode;
	}
}
