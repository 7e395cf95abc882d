/*
 * Stand-in for Google Mobile Ads' AdRequest (Play services are not served here): an empty request
 * that AdView.loadAd takes.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
