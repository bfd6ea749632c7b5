// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): lets the app run and shows no ad.
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
	
	public MaxAdView(String adUnitId, Context context) {
		super(context);
	}
	
	/**
	 * Ignored here, while the SDK calls this listener on ad events.
	 */
	public void setListener(MaxAdViewAdListener listener) {
	}
	
	public void startAutoRefresh() {
	}
}
