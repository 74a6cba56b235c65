// Stand-in for Google Mobile Ads' AdListener: the callbacks that the app and AdManager use.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
