/*
 * Shows one program's text, reached either in-app with the text passed in the intent or from a
 * notification carrying only an id. In the notification case, GetProgramDetail fetches the text
 * from a web API. Buttons share the text, bookmark the passed ProgramParcel through SQLiteAdapter,
 * open the bookmark list, or save the text to external storage. Ads follow the same "type"
 * preference switch as the bookmark list, with completed() rotating custom ads in a pager.
 */
package com.bribedor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pririto.Adapter.AdvertizeAdapter;
import com.pririto.Adapter.RestJsonClient;
import com.pririto.Database.SQLiteAdapter;
import com.pririto.conn.GetAds;
import com.pririto.parcels.AdParcel;
import com.pririto.parcels.ProgramParcel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DSDetailsProgram extends Activity implements GetAds.OnComplete {

	TextView textDetailsProgram;
	ImageButton btnShare, btnDownload, btnBookMark, btnViewBookMark;
	String description, programName;
	int id;
	private ProgramParcel progParcel;
	private LinearLayout bar;
	private ViewPager viewPager;
	private ImageView closeAdsImageview;
	private FrameLayout adsContainer;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.programdetail);
		btnShare = (ImageButton) findViewById(R.id.btnShare);
		btnDownload = (ImageButton) findViewById(R.id.btnDownload);
		btnBookMark = (ImageButton) findViewById(R.id.btnBookMark);
		btnViewBookMark = (ImageButton) findViewById(R.id.btnViewBookMark);
		viewPager = (ViewPager) findViewById(R.id.ads_viewpagers);
		closeAdsImageview = (ImageView) findViewById(R.id.close_ads_imageView);
		textDetailsProgram = (TextView) findViewById(R.id.textProgramDetails);
		bar = (LinearLayout) findViewById(R.id.linearBottom);
		adsContainer = (FrameLayout) findViewById(R.id.ads_frame);
		/** GET THE INTENT AND CHECK WHETHER ITS FROM NOTIFICATION OR FROM APP USING MODE **/
		Intent i = getIntent();
		String mode = i.getStringExtra("mode");

		// A notification supplies only the id, as a string, so the text is fetched from the server
		// and the bottom action bar is hidden.
		if (mode != null && mode.equals("notification")) {

			try {
				// On a non-numeric id the int field keeps its default 0, and the fetch below still
				// runs with it.
				id = Integer.parseInt(i.getStringExtra("programId"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			new GetProgramDetail().execute();
			bar.setVisibility(View.GONE);

		} else {
			// The in-app path carries the full text, so nothing is fetched. The extras bundle must
			// be present here, since getExtras() returns null without one.
			description = i.getExtras().getString("programDetail");
			id = i.getExtras().getInt("ProgramId");
			extension = i.getExtras().getString("extension");
			programName = i.getExtras().getString("programName");
			// getBoolean yields false when the key is absent, so only the bookmark list, which
			// sends true, hides the bookmark buttons.
			isBookmark = i.getExtras().getBoolean("isBookMark");
			btnDownload.setVisibility(View.VISIBLE);
			btnBookMark.setVisibility(View.VISIBLE);
			Typeface type = Typeface.createFromAsset(getAssets(),
					"HelveticaNeue-Roman.ttf");
			textDetailsProgram.setTypeface(type);
			System.out.println("the descrpliton is fff " + description);
			textDetailsProgram.setText(description);
			// progParcel is what the bookmark button stores; it stays null when the launcher sent
			// no programParcel.
			progParcel = i.getParcelableExtra("programParcel");

		}

		// isBookmark is only set outside notification mode
		if (Boolean.TRUE.equals(isBookmark)) {

			// A screen opened from the bookmark list offers neither bookmarking again nor a jump
			// back to that list.
			btnBookMark.setVisibility(View.GONE);
			btnViewBookMark.setVisibility(View.GONE);
		}

		// ShareIntent

		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, description);
				sendIntent.setType("text/plain");
				startActivity(sendIntent);

			}
		});

		btnBookMark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the database for writing on each click and closes it after. It checks
				// isBookmarked first so the same program is not inserted twice.
				db.openToWrite();
				if (!db.isBookmarked(progParcel)) {
					db.insertBookMark(progParcel);
					Toast.makeText(getApplicationContext(), "Bookmark done",
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(getApplicationContext(),
							"Bookmark already done", Toast.LENGTH_SHORT).show();
				}
				db.close();

			}
		});
		btnViewBookMark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(DSDetailsProgram.this,
						DSBookmarkList.class);
				startActivity(i);
			}
		});

		btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				checkExternalMedia();
				writeToSDFile();
			}
		});

		// Same ad selection as the bookmark list: exact "Custom" fetches the custom feed, and
		// anything else, or a missing value, loads the Google banner.
		final String type = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE).getString("type", "google");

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

		// Runs after the branch above, so it overrides the GONE set for the Google case: the
		// button is hidden while online and shown when offline.
		if (RestJsonClient.isNetworkAvailable(this)) {
			closeAdsImageview.setVisibility(View.INVISIBLE);
		} else {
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

	private String mode;

	String extension;

	Boolean isBookmark;

	SQLiteAdapter db = new SQLiteAdapter(this);

	/**
	 * Writes the description plus a line separator to download/programName under external storage,
	 * creating the folder if needed. An existing file of that name is left untouched and only
	 * reported.
	 */
	private void writeToSDFile() {
		System.out.println("hi i am here1");

		File root = Environment.getExternalStorageDirectory();
		System.out.println("hi i am here2");

		File dir = new File(root.getAbsolutePath() + "/download");
		System.out.println("hi i am here3" + dir);
		if (!dir.exists()) {
			System.out.println("hi i am here30");
			dir.mkdirs();
		}
		System.out.println("hi i am here30" + programName);
		File file = new File(dir, programName);
		System.out.println("hi i am here4" + file);
		if (!file.exists()) {

			try {
				System.out.println("hi i am here5");
				FileOutputStream f = new FileOutputStream(file);
				PrintWriter pw = new PrintWriter(f);

				pw.println(description);
				pw.flush();
				pw.close();
				f.close();
				Toast.makeText(getApplicationContext(), "File Downloaded",
						Toast.LENGTH_SHORT).show();
			} catch (FileNotFoundException e) {

				// FileNotFoundException is caught before IOException because it is a subclass;
				// reversing the order would not compile. Both paths show the same failure toast.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Sorry Could Not Download",
						Toast.LENGTH_SHORT).show();
			} catch (IOException e) {

				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Sorry Could Not Download",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "File Already Downloaded",
					Toast.LENGTH_SHORT).show();
		}

	}

	private void checkExternalMedia() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		}

	}

	/**
	 * Runs the notification-mode fetch in three steps. It shows a progress dialog on the UI
	 * thread, makes the network call off it, and writes the result to the text view back on the UI
	 * thread.
	 */
	class GetProgramDetail extends AsyncTask<Void, Void, String> {

		ProgressDialog proDialog;

		@Override
		protected void onPreExecute() {

			proDialog = ProgressDialog.show(DSDetailsProgram.this, "Loading",
					"Please wait");
		}

		@Override
		protected String doInBackground(Void... params) {

			// Stays null when the response is null and on any JSON or encoding error. That
			// includes an empty "data" array, where getJSONObject(0) throws.
			String programD = null;
			JSONObject obj;
			JSONArray jarry;
			JSONObject jobj;

			String url = "http://api.example/teacher/api/getcontent.php?data=";
			final JSONObject paramobj = new JSONObject();
			try {
				// The id goes in as a one-key JSON object, URL-encoded into the data query
				// parameter. For id 42 that is {"id":42}, sent as %7B%22id%22%3A42%7D.
				paramobj.put("id", id);
				obj = RestJsonClient.connect(url
						+ URLEncoder.encode(paramobj.toString(), "utf-8"));

				if (obj != null) {
					jarry = obj.getJSONArray("data");

					jobj = jarry.getJSONObject(0);
					programD = jobj.getString("description");

				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return programD;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result keeps whatever the text view already shows; the dialog is dismissed
			// either way.
			if (result != null) {
				textDetailsProgram.setText(result);
			}
			proDialog.dismiss();

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * Same rotation as in the bookmark list: a null ad list starts no timer. Otherwise pages
	 * advance every halt_time seconds, default 5, wrapping from index 3 of 4 ads back to 0.
	 */
	@Override
	public void completed(ArrayList<AdParcel> adpAL) {
		if (adpAL != null) {
			AdvertizeAdapter adpAdapter = new AdvertizeAdapter(
					DSDetailsProgram.this, adpAL);
			viewPager.setAdapter(adpAdapter);
		}
		if (viewPager.getAdapter() != null) {
			SharedPreferences prefs = getSharedPreferences(getPackageName(),
					Context.MODE_PRIVATE);
			int timeSec = prefs.getInt("halt_time", 5);
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					// Posted to the UI thread because Timer runs its task on a background thread.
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
