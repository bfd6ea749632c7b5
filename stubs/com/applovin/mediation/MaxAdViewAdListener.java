// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): lets the app run and shows no ad.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
	void onAdExpanded(MaxAd ad);
	void onAdCollapsed(MaxAd ad);
}
