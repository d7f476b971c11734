package com.fenneLin.stub;

/** Stand-in for the ad SDK's native ad object: it carries only the ad's id. */
public class NativeAd {
	public final long id;

	public NativeAd(long id) {
		this.id = id;
	}
}
