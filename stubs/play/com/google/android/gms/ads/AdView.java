/*
 * Stand-in for Google Mobile Ads' AdView (Play services are not served here): a plain banner area
 * that can be inflated from a layout and asked to load; it fetches and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		request = adRequest;
	}

	/** True once an ad was asked for; the stand-in never finishes loading one. */
	public boolean isLoading() {
		return request != null;
	}
}
