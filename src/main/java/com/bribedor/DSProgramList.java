/*
 * Lists the programs stored in a local SQLite table, lets the user narrow the list by typing, and
 * opens a detail screen for a tapped row. onCreate reads every row once into parallel lists and
 * into ProgramParcel objects, and the ListView shows the parcels through ProgramParcelAdapter,
 * whose built-in filter is driven by the search box. The stored "type" preference picks the ad
 * area: either the AdView banner or a ViewPager that GetAds fills later through completed().
 * completed() then starts a Timer that pages through the ads, and onDestroy cancels it. Back
 * clears a non-empty search before it leaves the screen.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pririto.Adapter.AdvertizeAdapter;
import com.pririto.Adapter.RestJsonClient;
import com.pririto.Database.SQLiteAdapter;
import com.pririto.conn.GetAds;
import com.pririto.parcels.AdParcel;
import com.pririto.parcels.ProgramParcel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DSProgramList extends Activity implements GetAds.OnComplete {
	ListView listView;
	EditText autoSearch;
	/**
	 * Static, so one list is shared by every instance of this screen; onCreate clears it before
	 * refilling it with the titles it has just read.
	 */
	private static final ArrayList<String> ProgramTitle = new ArrayList<String>();
	ProgramAdapter adapter;
	int ProgramId[];
	/**
	 * Never changed in this class, so every row tap passes false as the isBookMark extra.
	 */
	Boolean isBookmark = false;
	ImageButton btnShare;
	/**
	 * Built with this activity as its context when the field is initialized; onCreate opens it for
	 * reading and closes it again.
	 */
	SQLiteAdapter db = new SQLiteAdapter(this);
	ArrayList<String> title;
	ArrayList<String> tempTitle;
	ArrayList<String> description;
	ArrayList<String> tempDescription;
	ArrayList<String> extension;
	ArrayList<Integer> id;
	ArrayList<Integer> tempid;
	ArrayList<String> programName;
	ArrayList<String> tempProgramName;
	ImageButton btnViewBookMark;
	EditText filterEditText;
	ArrayList<String> titleLower;
	FrameLayout historyContainer;
	LinearLayout l1;
	ViewStub viewStub;
	private ViewPager viewPager;
	private ImageView closeAdsImageview;
	private FrameLayout adsContainer;
	private Timer timer;
	private ProgramParcelAdapter progAdapter;
	/**
	 * Holds one parcel per database row, in cursor order; this list backs progAdapter, so it is
	 * the data the list shows and filters.
	 */
	private ArrayList<ProgramParcel> programParcelsArrayList = new ArrayList<ProgramParcel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programlist);
		viewPager = (ViewPager) findViewById(R.id.ads_viewpagers);
		closeAdsImageview = (ImageView) findViewById(R.id.close_ads_imageView);
		filterEditText = (EditText) findViewById(R.id.filter_text);
		adsContainer = (FrameLayout) findViewById(R.id.ads_frame);

		title = new ArrayList<String>();
		description = new ArrayList<String>();
		id = new ArrayList<Integer>();
		extension = new ArrayList<String>();
		programName = new ArrayList<String>();

		// The database is opened before queryPrograms. On an empty table moveToFirst fails and
		// isAfterLast is already true, so the loop never runs and every list stays empty.
		db.openToRead();
		// Without this clear the static list would keep the titles of an earlier instance and
		// collect duplicates.
		ProgramTitle.clear();
		Cursor cursor = db.queryPrograms();
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			title.add(cursor.getString(cursor.getColumnIndex("Title")));
			description.add(cursor.getString(cursor.getColumnIndex("Description")));
			id.add((cursor.getInt(cursor.getColumnIndex("id"))));
			extension.add(cursor.getString(cursor.getColumnIndex("Extension")));
			programName.add(cursor.getString(cursor.getColumnIndex("ProgramName")));
			// The same row values are copied into a ProgramParcel so that a tapped row can be
			// handed to the detail screen as one object.
			ProgramParcel progParcel = new ProgramParcel();
			progParcel.setProgramtitle(cursor.getString(cursor.getColumnIndex("Title")));
			progParcel.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
			progParcel.setProgramId(cursor.getInt(cursor.getColumnIndex("id")));
			progParcel.setExt(cursor.getString(cursor.getColumnIndex("Extension")));
			progParcel.setProgramName(cursor.getString(cursor.getColumnIndex("ProgramName")));
			programParcelsArrayList.add(progParcel);
			cursor.moveToNext();
		}

		// Both are released once every row has been copied into memory.
		cursor.close();
		db.close();
		btnViewBookMark = (ImageButton) findViewById(R.id.btnViewBookMark);
		btnShare = (ImageButton) findViewById(R.id.btnShareApp);
		listView = (ListView) this.findViewById(R.id.list);

		ProgramTitle.addAll(title);

		// ProgramAdapter pairs the title, description, id and name lists by index, so those lists
		// must stay the same length.
		adapter = new ProgramAdapter(this, ProgramTitle, description, id, programName);
		progAdapter = new ProgramParcelAdapter(this, R.layout.list_row, programParcelsArrayList);

		listView.setAdapter(progAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int position, long id) {

				Intent i = new Intent(DSProgramList.this, DSDetailsProgram.class);
				// The item is taken through the adapter, so after filtering the position maps to
				// the visible filtered parcel rather than to the original row order.
				ProgramParcel ppar = (ProgramParcel) av.getItemAtPosition(position);
				i.putExtra("programDetail", ppar.getDescription());
				i.putExtra("ProgramId", ppar.getProgramId());
				i.putExtra("extension", ppar.getExt());
				i.putExtra("programName", ppar.getProgramName());
				i.putExtra("isBookMark", isBookmark);
				// The whole parcel is sent as well as its separate fields.
				i.putExtra("programParcel", ppar);

				startActivity(i);

			}
		});

		btnViewBookMark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With CLEAR_TOP, a bookmark screen already in the task is brought forward and the
				// activities above it are finished, instead of another copy being stacked.
				Intent i = new Intent(DSProgramList.this, DSBookmarkList.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

			}
		});

		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				// Sends a fixed store link as plain text to any app that handles ACTION_SEND.
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.app&hl=en");
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
			}
		});

		filterEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// ArrayAdapter filters asynchronously, matching each parcel's toString() text
				// against the typed prefix; an empty string restores the full list.
				progAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The default is "google". Only the exact value "Custom" selects the in-app pager, and
		// every other value falls through to the AdView banner.
		SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		String type = pref.getString("type", "google");
		AdView mAdView = (AdView) findViewById(R.id.adView);
		if (type.equals("Custom")) {
			// GetAds runs with the ads string resource, and because this activity implements its
			// OnComplete, the result comes back in completed().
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
		// This runs after both branches, so it overrides the GONE set above: the close button
		// shows only when there is no network, and when online it stays INVISIBLE but still takes
		// up layout space.
		if (RestJsonClient.isNetworkAvailable(this)) {
			closeAdsImageview.setVisibility(View.INVISIBLE);
		} else {
			closeAdsImageview.setVisibility(View.VISIBLE);
		}
		closeAdsImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the whole ad frame, whichever ad type was chosen.
				adsContainer.setVisibility(View.GONE);
				closeAdsImageview.setVisibility(View.INVISIBLE);
			}
		});

		// Shows the warning each time the screen is created with no programs stored; OK only
		// dismisses the dialog.
		if (db.isProgramListEmpty()) {
			new AlertDialog.Builder(this).setTitle("Program List Empty").setMessage("Program list is currently empty. Switch on the internet and press the SYNC button on home screen.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}

	/**
	 * Serves titles from parallel lists. getItem builds a new ProgramParcel from the four lists at
	 * that index on every call and leaves the extension unset.
	 */
	private static class ProgramAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ArrayList<String> programTitle;
		ArrayList<String> progDesc;
		ArrayList<Integer> progId;
		ArrayList<String> progName;

		public ProgramAdapter(Context context, ArrayList<String> programTitle, ArrayList<String> programDesc, ArrayList<Integer> progId,
				ArrayList<String> progName) {
			mInflater = LayoutInflater.from(context);
			this.programTitle = programTitle;
			this.progDesc = programDesc;
			this.progId = progId;
			this.progName = progName;
		}

		@Override
		public int getCount() {

			return programTitle.size();

		}

		@Override
		public Object getItem(int position) {
			Log.d("Shardul", "GetItemCalled" + programTitle.get(position) + " Desc:" + progDesc.get(position));
			ProgramParcel progPar = new ProgramParcel();
			progPar.setDescription(progDesc.get(position));
			progPar.setProgramId(progId.get(position));
			progPar.setProgramName(progName.get(position));
			progPar.setProgramtitle(programTitle.get(position));
			return progPar;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.list_row, null);
				holder = new ViewHolder();
				holder.titleData = (TextView) convertView.findViewById(R.id.title);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleData.setText(programTitle.get(position));
			int height = holder.titleData.getHeight();
			System.out.println("the height of different " + height);
			return convertView;
		}

		static class ViewHolder {

			TextView titleData;
		}
	}

	/**
	 * An inner ArrayAdapter over the parcels, so ArrayAdapter supplies the count, the items and
	 * the filter, and this class only binds the title into list_row.
	 */
	class ProgramParcelAdapter extends ArrayAdapter<ProgramParcel> {
		public ProgramParcelAdapter(Context context, int resource, List<ProgramParcel> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Passing the parent with false lets the row take its layout params from the
				// ListView without being attached twice.
				convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_row, parent, false);
				viewHolder.titleData = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// getItem reads the filtered list while a filter is active, so the title matches the
			// visible row.
			viewHolder.titleData.setText(getItem(position).getProgramtitle());

			return convertView;
		}

		class ViewHolder {

			TextView titleData;
		}
	}

	@Override
	public void onBackPressed() {

		// Clearing the text fires onTextChanged with an empty string, which restores the full
		// list; only an already empty box lets Back leave the screen.
		if (filterEditText.getText().toString().equals("")) {
			super.onBackPressed();
		} else {
			filterEditText.setText("");
		}

	}

	@Override
	public void completed(ArrayList<AdParcel> adpAL) {
		// A null or empty result installs nothing, so the adapter check below keeps the rotation
		// from starting.
		if (adpAL != null && adpAL.size() > 0) {
			viewPager.setAdapter(new AdvertizeAdapter(this, adpAL));
		}
		if (viewPager.getAdapter() != null) {
			SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
			// halt_time defaults to 5, and it sets both the first delay and the period in
			// milliseconds, e.g. 5 gives 5000 ms.
			int timeSec = pref.getInt("halt_time", 5);
			// Rotate the ad pages every timeSec seconds, wrapping back to the first
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's own background thread, and the pager may only
					// be changed on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// With 3 pages on page 2, 2 + 1 >= 3 so the pager goes to 0; false
							// switches off the smooth-scroll animation.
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
