package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad banner of the ad service, which is not rebuilt here. It never has an ad:
 * every loadAd tells the listener onAdFailedToLoad, so the fragments hide the banner.
 */
public class AdView extends View {

	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		if (adListener != null) {
			// 3 = keine Werbung vorhanden
			adListener.onAdFailedToLoad(3);
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
