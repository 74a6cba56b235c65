/*
 * Holds one interstitial ad in static state: init starts loading it, showAd shows it only when it
 * is loaded and outside the interval, and closing the ad starts the next load and reports 0 to the
 * listener that showAd stored.
 */
package com.evnolin.equalizer;

import android.app.Activity;
import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/** Shows an interstitial at most once per interval; every showAd calls showFinish once. */
public class AdManager {

	public interface AdShowListener {
		void showFinish(int errCode);
	}

	private static InterstitialAd interstitialAd = null;
	private static long intervalMillis;
	private static long lastShown = 0;
	private static AdShowListener pending = null;

	public static void init(Activity activity, String adUnitId, int interval) {
		// Seconds become milliseconds; the long literal keeps a large interval from overflowing
		// int.
		intervalMillis = interval * 1000L;
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(adUnitId);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				interstitialAd.loadAd(new AdRequest.Builder().build());
				// Pending is cleared before the callback, so a showFinish that calls showAd can
				// store its new listener without having it wiped.
				AdShowListener listener = pending;
				pending = null;
				listener.showFinish(0);
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public static void showAd(Activity activity, AdShowListener listener) {
		long now = SystemClock.elapsedRealtime();
		// A lastShown of 0 means nothing has been shown yet, so the interval is skipped. With a 60
		// s interval and a show at 100000 ms, a call at 130000 ms gives 1.
		if (interstitialAd == null || !interstitialAd.isLoaded()
				|| (lastShown != 0 && now - lastShown < intervalMillis)) {
			// 1: no ad shown, none being loaded or the interval not yet passed
			listener.showFinish(1);
			return;
		}
		lastShown = now;
		pending = listener;
		interstitialAd.show();
	}
}
