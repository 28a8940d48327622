package com.mocoplex.adlib;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the ad SDK's base activity (the real SDK is not served by any registry). There is
 * no ad network here: banners show nothing, and an interstitial request answers "all failed".
 */
public class AdlibActivity extends Activity {

	/** The SDK's code for "every ad network failed to fill the interstitial". */
	public static final int INTERSTITIAL_ALL_FAILED = 8526;

	private String adlibKey;
	private int adsContainerId;

	public void setAdlibKey(String key) {
		adlibKey = key;
	}

	public void setAdsContainer(int containerId) {
		adsContainerId = containerId;
	}

	public void loadFullInterstitialAd(Handler handler) {
		handler.sendEmptyMessage(INTERSTITIAL_ALL_FAILED);
	}
}
