package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (see AdView): the callbacks that the fragments override.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
