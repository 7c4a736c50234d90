// Stand-in for the ad SDK: shows no ad, logs each call.
package com.sexvulj.hebfquj151040;

import android.app.Activity;
import android.util.Log;

public class AirPlay {
	public AirPlay(Activity activity, AdCallbackListener listener, boolean caching) {
		Log.i("AirPlay", "created");
	}

	public void startSmartWallAd() {
		Log.i("AirPlay", "startSmartWallAd");
	}

	public void showCachedAd(Activity activity, AdCallbackListener.AdType type) {
		Log.i("AirPlay", "showCachedAd " + type);
	}
}
