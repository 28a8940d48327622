/*
 * Shows a full-screen interstitial through the Adlib library. onCreate sets the key from MyApp and
 * calls load, and the handler given to loadFullInterstitialAd finishes the activity when every ad
 * source fails or the ad is closed.
 */
package com.live.pannsmcast2016.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.live.pannsmcast2016.MyApp;
import com.mocoplex.adlib.AdlibActivity;
import com.mocoplex.adlib.AdlibAdViewContainer;
import com.mocoplex.adlib.AdlibManager;

public class AdlibCloseActivity extends AdlibActivity {

	private ViewGroup vg;
	private AdlibManager _amanager;
	private AdlibAdViewContainer avc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAdlibKey(MyApp.ADLIB_KEY);
		load();
	}
	protected void load(){
		loadFullInterstitialAd(new Handler() {
		@Override
		public void handleMessage(Message msg) {
		try {
		// Codes 1 and -1 only log; 8526 (all failed) and 8527 (closed) finish the activity, and
		// other codes are ignored. Any exception inside the handler is dropped.
		switch(msg.what){
		case 1 :
			Log.d("ADLIBr", "[Interstitial] onReceiveAd "+(String)msg.obj);
			break;
		case -1 :
			Log.d("ADLIBr", "[Interstitial] onFailedToReceiveAd "+(String)msg.obj);
			break;
		case 8526 :
			Log.d("ADLIBr", "[Interstitial] All Failed.");
			finish();
			break;
			
		case 8527 :
			Log.d("ADLIBr", "[Interstitial] onClosedAd "+(String)msg.obj);
			finish();
			break;
		}
		}catch(Exception ignore){}
		}
		});
		}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	

}
