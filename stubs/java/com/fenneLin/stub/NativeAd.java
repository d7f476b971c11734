package com.fenneLin.stub;

/** Stand-in for the ad SDK's native ad object; the app only checks that an ad has one. */
public class NativeAd {
}
