/*
 * Shows a menu of resource buttons. Four of them open fixed web addresses in any app that handles
 * ACTION_VIEW, and the viva button opens DSVivaListActivity inside the app. The ad area works the
 * same way as in the program list: the "type" preference picks the AdView banner or a ViewPager
 * that GetAds fills through completed(). completed() then starts a Timer that pages through the
 * ads until onDestroy cancels it.
 */
package com.bribedor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pririto.Adapter.AdvertizeAdapter;
import com.pririto.Adapter.RestJsonClient;
import com.pririto.conn.GetAds;
import com.pririto.parcels.AdParcel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DSUsefullStuffActivity extends Activity implements GetAds.OnComplete {
	private Button questionPapBT;
	private Button bluePrintsButton;
	private Button syllabusBt;
	private Button softwareBt;
	private Button vivaBt;
	private FrameLayout adsContainer;
	private Timer timer;
	private ViewPager viewPager;
	private ImageView closeAdsImageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usefull_stuff);
		questionPapBT = (Button) findViewById(R.id.buttonQuestionPapers);
		bluePrintsButton = (Button) findViewById(R.id.buttonBluePrints);
		syllabusBt = (Button) findViewById(R.id.buttonSyllabus);
		softwareBt = (Button) findViewById(R.id.buttonSoftwares);
		vivaBt = (Button) findViewById(R.id.buttonViva);
		closeAdsImageview = (ImageView) findViewById(R.id.close_ads_imageView);
		viewPager = (ViewPager) findViewById(R.id.ads_viewpagers);
		adsContainer = (FrameLayout) findViewById(R.id.ads_frame);

		questionPapBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The four download buttons differ only in the sub query value. The system chooses
				// the app that opens the address, and startActivity throws if none can.
				String url = "http://downloads.example/download_sub.php?sub=qp";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		bluePrintsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://downloads.example/download_sub.php?sub=blue";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		syllabusBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://downloads.example/download_sub.php?sub=syll";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		softwareBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://downloads.example/download_sub.php?sub=soft";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		vivaBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(DSUsefullStuffActivity.this, DSVivaListActivity.class);
				startActivity(i);
			}
		});
		SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		String type = pref.getString("type", "google");
		AdView mAdView = (AdView) findViewById(R.id.adView);
		// Only the exact value "Custom" selects the pager; the default "google" and any other
		// value show the banner.
		if (type.equals("Custom")) {
			// This activity implements GetAds' OnComplete, so the fetched ads arrive in
			// completed().
			new GetAds(this).execute(getResources().getString(R.string.ads));
			mAdView.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
		} else {
			mAdView.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			closeAdsImageview.setVisibility(View.GONE);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		// This overrides the visibility set above: the close button appears only when offline, and
		// when online it is INVISIBLE, not GONE.
		if (RestJsonClient.isNetworkAvailable(this)) {
			closeAdsImageview.setVisibility(View.INVISIBLE);
		} else {
			closeAdsImageview.setVisibility(View.VISIBLE);
		}
		closeAdsImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the whole ad frame, banner and pager alike.
				adsContainer.setVisibility(View.GONE);
				closeAdsImageview.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.usefull_stuff, menu);
		return true;
	}

	@Override
	public void completed(ArrayList<AdParcel> adpAL) {
		// Only null is rejected here. An empty list still installs an adapter, so the timer starts
		// and each tick computes 0 + 1 >= 0 and stays on item 0.
		if (adpAL != null) {
			viewPager.setAdapter(new AdvertizeAdapter(this, adpAL));
		}
		if (viewPager.getAdapter() != null) {
			SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
			// halt_time defaults to 5 seconds and is used for both the first delay and the period,
			// e.g. 5 gives 5000 ms.
			int timeSec = pref.getInt("halt_time", 5);
			// Rotate the ad pages every timeSec seconds, wrapping back to the first
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// Timer ticks run on a background thread, so the page change is posted to the
					// UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// With 4 pages on page 3, 3 + 1 >= 4 sends the pager back to 0 without
							// animation.
							viewPager.setCurrentItem(viewPager.getCurrentItem() + 1 >= viewPager.getAdapter().getCount() ? 0 : viewPager.getCurrentItem() + 1, false);
						}
					});
				}
			}, timeSec * 1000, timeSec * 1000);
		}
	}

	@Override
	protected void onDestroy() {
		// The ad rotation's timer thread would otherwise outlive this screen.
		if (timer != null) timer.cancel();
		super.onDestroy();
	}
}
