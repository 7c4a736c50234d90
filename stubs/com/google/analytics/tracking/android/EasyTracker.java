// Stand-in for the analytics SDK: sends nothing, logs each call.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker {
	/**
	 * Returns a new object per call, unlike the SDK's shared instance.
	 */
	public static EasyTracker getInstance() {
		return new EasyTracker();
	}

	public void activityStart(Activity activity) {
		Log.i("EasyTracker", "activityStart");
	}

	public void activityStop(Activity activity) {
		Log.i("EasyTracker", "activityStop");
	}
}
