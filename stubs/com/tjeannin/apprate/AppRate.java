// Replacement for the AppRate library: asks for a rating once enough launches and days have
// passed, unless the app has crashed.
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRate implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final SharedPreferences prefs;
	private long minDays, minLaunches;
	private boolean showIfCrashed;

	public AppRate(Activity activity) {
		this.activity = activity;
		prefs = activity.getSharedPreferences("apprate", Activity.MODE_PRIVATE);
	}

	public AppRate setMinDaysUntilPrompt(long days) {
		minDays = days;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(long launches) {
		minLaunches = launches;
		return this;
	}

	public AppRate setShowIfAppHasCrashed(boolean show) {
		showIfCrashed = show;
		return this;
	}

	public void init() {
		SharedPreferences crashes = prefs;
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
			crashes.edit().putBoolean("crashed", true).commit();
			if (previous != null) {
				previous.uncaughtException(thread, error);
			}
		});
		long now = System.currentTimeMillis();
		long launches = prefs.getLong("launches", 0) + 1, first = prefs.getLong("first_launch", now);
		prefs.edit().putLong("launches", launches).putLong("first_launch", first).commit();
		if (prefs.getBoolean("dont_ask", false) || (prefs.getBoolean("crashed", false) && !showIfCrashed)
				|| launches < minLaunches || now - first < minDays * 24 * 60 * 60 * 1000) {
			return;
		}
		new AlertDialog.Builder(activity).setMessage("Enjoying this app? Please rate it.").setPositiveButton("Rate", this)
				.setNeutralButton("Later", this).setNegativeButton("No thanks", this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		}
		if (which != DialogInterface.BUTTON_NEUTRAL) {
			prefs.edit().putBoolean("dont_ask", true).commit();
		}
	}
}
