/*
 * Lists saved bookmarks read once from the local database, opens one in the detail screen on tap,
 * and deletes one on long press after a confirm dialog. Title, description, id and program name
 * sit in four parallel lists, and the list view's adapter is given the title list. Ads come either
 * from a custom feed or from a Google banner, picked by the stored "type" preference. For the
 * custom feed, GetAds calls back completed() to fill and auto-rotate a pager.
 */
package com.bribedor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririto.Adapter.AdvertizeAdapter;
import com.pririto.Adapter.ProgramListAdapter;
import com.pririto.Adapter.RestJsonClient;
import com.pririto.Database.SQLiteAdapter;
import com.pririto.conn.GetAds;
import com.pririto.parcels.AdParcel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DSBookmarkList extends Activity implements GetAds.OnComplete {

	ListView listView;
	SQLiteAdapter db = new SQLiteAdapter(this);
	int[] ProgramId;
	String[] ProgramDetails, ProgramTitle;
	ProgramListAdapter adapter;
	ImageButton btnShare, btnViewBookMark;
	TextView textTitle;
	Boolean isBookmark = true;
	RelativeLayout rl1;
	ArrayList<String> title = new ArrayList<String>();
	ArrayList<String> programName = new ArrayList<String>();

	private ViewPager viewPager;
	private ImageView closeAdsImageview;
	private FrameLayout adsContainer;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarklist);
		listView = (ListView) findViewById(R.id.list);
		adsContainer = (FrameLayout) findViewById(R.id.ads_frame);
		viewPager = (ViewPager) findViewById(R.id.ads_viewpagers);
		closeAdsImageview = (ImageView) findViewById(R.id.close_ads_imageView);
		db.openToRead();
		Cursor cursor = db.ReadBookmark();
		final ArrayList<String> description = new ArrayList<String>();
		final ArrayList<Integer> id = new ArrayList<Integer>();

		// On an empty table moveToFirst leaves the cursor after the last row, so the loop adds
		// nothing and the list shows empty.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			// The four lists are filled in the same cursor order, so one list position indexes the
			// same bookmark in each. Every later add or remove must touch all four.
			title.add(cursor.getString(cursor.getColumnIndex("Title")));
			description.add(cursor.getString(cursor
					.getColumnIndex("Description")));
			id.add(cursor.getInt(cursor.getColumnIndex("id")));
			programName
					.add(cursor.getString(cursor.getColumnIndex("ProgramName")));
			cursor.moveToNext();

		}
		// The database is closed after reading. Deleting a bookmark reopens it for writing.
		cursor.close();
		db.close();
		ProgramDetails = new String[description.size()];
		ProgramId = new int[id.size()];

		final ProgramListAdapter programAdapter = new ProgramListAdapter(this,
				title);

		listView.setAdapter(programAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Sends the extras the detail screen reads. Setting isBookMark to true makes that
				// screen hide its bookmark and view-bookmarks buttons, so no programParcel is
				// needed here.
				Intent i = new Intent(DSBookmarkList.this,
						DSDetailsProgram.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("programDetail", description.get(position));
				i.putExtra("ProgramId", id.get(position));
				i.putExtra("isBookMark", true);
				i.putExtra("programName", programName.get(position));

				startActivity(i);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {

				AlertDialog.Builder adb = new AlertDialog.Builder(
						DSBookmarkList.this);
				adb.setTitle("Delete");
				adb.setMessage("Are you sure you want to delete? ");

				adb.setNegativeButton("Cancel", null);
				adb.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Deletes by the stored row id, then removes the same position from all
						// four lists before notifying. The adapter, which was handed the title
						// list, then redraws without the entry.
						db.openToWrite();
						db.deleteBookmark(id.get(position));
						title.remove(position);
						description.remove(position);
						id.remove(position);
						programName.remove(position);
						db.close();

						programAdapter.notifyDataSetChanged();
					}
				});
				adb.show();
				return true;
			}
		});

		final SharedPreferences prefs = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE);

		// Only the exact string "Custom" selects the custom ad feed; a missing preference defaults
		// to "google" and loads the Google banner.
		final String type = prefs.getString("type", "google");

		AdView mAdView = (AdView) findViewById(R.id.adView);
		if (type.equals("Custom")) {

			GetAds getAds = new GetAds(this);
			getAds.execute(getResources().getString(R.string.ads));
			mAdView.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			
		} else {
			mAdView.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			closeAdsImageview.setVisibility(View.GONE);
			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad in the background.
			mAdView.loadAd(adRequest);
		}
		// Runs after the branch above, so in the Google branch the close button ends up INVISIBLE
		// or VISIBLE rather than GONE. It is hidden while a network is available and shown when
		// offline.
		if(RestJsonClient.isNetworkAvailable(this))
		{
			closeAdsImageview.setVisibility(View.INVISIBLE);
		}
		else
		{
			closeAdsImageview.setVisibility(View.VISIBLE);
		}

		closeAdsImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adsContainer.setVisibility(View.GONE);
				closeAdsImageview.setVisibility(View.INVISIBLE);
			}
		});

	}

	/**
	 * Called by GetAds with the fetched ads, or with null. A null list leaves the pager without an
	 * adapter, so no rotation timer starts.
	 */
	@Override
	public void completed(ArrayList<AdParcel> adpAL) {
		if (adpAL != null) {
			AdvertizeAdapter adpAdapter = new AdvertizeAdapter(
					DSBookmarkList.this, adpAL);
			viewPager.setAdapter(adpAdapter);
			
		}
		SharedPreferences prefs = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE);
		if (viewPager.getAdapter() != null) {
			// Rotates every halt_time seconds, default 5. The first advance waits one full period,
			// e.g. 5000 ms, then repeats at the same rate.
			int timeSec = prefs.getInt("halt_time", 5);
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					// Timer fires on its own thread, so the page change is posted to the UI
					// thread. With 3 ads and page 2 showing, 2 + 1 >= 3 wraps to page 0; the false
					// argument skips the scroll animation.
					runOnUiThread(new Runnable() {
						public void run() {
							viewPager.setCurrentItem(
									viewPager.getCurrentItem() + 1 >= viewPager
											.getAdapter().getCount() ? 0
											: viewPager.getCurrentItem() + 1,
									false);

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
