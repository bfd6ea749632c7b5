// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): lets the app run and shows no ad.
package com.unity3d.ads;

import android.content.Context;

public class UnityAds {
	
	public enum UnityAdsInitializationError {}
	
	public enum UnityAdsLoadError {}
	
	public enum UnityAdsShowError {}
	
	public enum UnityAdsShowCompletionState { COMPLETED }
	
	/**
	 * Never calls the listener, while Unity Ads reports completion or failure to it.
	 */
	public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
	}
}
