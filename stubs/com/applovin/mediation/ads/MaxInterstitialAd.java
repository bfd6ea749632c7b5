// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): lets the app run and shows no ad.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
	
	public MaxInterstitialAd(String adUnitId, Activity activity) {
	}
	
	/**
	 * Ignored here, while the SDK calls this listener on ad events.
	 */
	public void setListener(MaxAdListener listener) {
	}
	
	/** No ad is ever loaded. */
	public boolean isReady() {
		return false;
	}
}
