// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): lets the app run and shows no ad.
package com.unity3d.ads;

public interface IUnityAdsShowListener {
	void onUnityAdsShowClick(String placementId);
	void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);
	void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);
	void onUnityAdsShowStart(String placementId);
}
