/*
 * Stand-in for the ad service's full-screen ad: the ad service is not rebuilt here. A load is
 * marked done on the main thread's next turn, with no network; show() uses the ad up and counts
 * as shown and closed at once, so the listener's onAdClosed runs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

public class InterstitialAd {

	private final Handler handler;
	private AdListener listener = new AdListener() {
	};
	private boolean loaded;

	public InterstitialAd(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(() -> loaded = true);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		listener.onAdClosed();
	}
}
