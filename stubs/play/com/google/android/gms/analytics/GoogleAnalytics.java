/*
 * Stand-in for Google Analytics' GoogleAnalytics (Play services are not served here): makes
 * trackers and takes the activity start and stop reports, sending nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	public void reportActivityStart(Activity activity) {
		Log.d("GoogleAnalytics", "start " + activity.getLocalClassName());
	}

	public void reportActivityStop(Activity activity) {
		Log.d("GoogleAnalytics", "stop " + activity.getLocalClassName());
	}
}
