/*
 * Builds the home screen, whose buttons open other screens, a web page or a store listing, and
 * keeps a local table of programs in step with a server. On create it opens the database. When the
 * network is up and the table is empty it starts GetJSON, which sends the program name and last
 * sync time as URL-encoded JSON, replaces the table with the returned list and saves the server's
 * new time in default shared preferences. The update button runs the same task with an empty time.
 * In parallel GetRegID registers for cloud messaging, then starts InsertGcm to upload the id and
 * GetAdType to store ad settings.
 */
package com.bribedor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririto.Adapter.RestJsonClient;
import com.pririto.Database.SQLiteAdapter;
import com.pririto.extras.WakeLocker;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DSHomePage extends Activity {
	Button btnAboutApp;
	Button btnAboutSandeep;
	Button btnProgramList;
	private Button otherUsefullStuff;
	String lastUpdateTime;
	ImageView btnMenu, buttonFb;
	/**
	 * Reassigned on every onCreate from whether the program table is empty; being static, the last
	 * value outlives this instance.
	 */
	public static Boolean insertcheck;
	private ImageView btnUpdate;
	private ImageView ratingIV;

	/**
	 * Base request address; GetJSON appends the URL-encoded request JSON directly after "data=".
	 */
	public String URL;

	@SuppressLint({"SimpleDateFormat", "NewApi"})
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("the value of interent is "
				+ RestJsonClient.isNetworkAvailable(DSHomePage.this));
		setContentView(R.layout.homepage);

		btnUpdate = (ImageView) findViewById(R.id.update);
		btnAboutApp = (Button) findViewById(R.id.buttonAboutApp);
		btnAboutSandeep = (Button) findViewById(R.id.buttonAboutUs);
		btnProgramList = (Button) findViewById(R.id.buttonPrograms);
		otherUsefullStuff = (Button) findViewById(R.id.buttonUsefullStuff);

		buttonFb = (ImageView) findViewById(R.id.buttonFb);

		ratingIV = (ImageView) findViewById(R.id.imageView2);

		// Starts the registration chain: the upload and ad-type requests are only started from
		// this task's onPostExecute, so neither runs unless this task is started.
		new GetRegID().execute();

		buttonFb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Uri uri = Uri.parse("https://social.example/people/example-author");
		    	   Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    	   startActivity(intent);
			}
		});
		URL = "https://api.example/app/getlist.php?data=";


		String mystring = "Acme Labs";
		SpannableString content = new SpannableString(mystring);
		content.setSpan(new UnderlineSpan(), 0, mystring.length(), 0);

		// The same adapter is used later by GetJSON.onPostExecute for its deletes and inserts, so
		// it must be opened here first.
		db.openToWrite();
		insertcheck = db.isProgramListEmpty();
		System.out.println("tha value is " + insertcheck);
		 
		if (RestJsonClient.isNetworkAvailable(DSHomePage.this))
		{
			System.out.println("helodddd");
			
			// lastUpdateTime is only read from preferences here. Without a network at startup it
			// stays null until the update button sets it.
			lastUpdateTime = getData(DSHomePage.this, "LastUpdateTime", "");

			// A sync only starts by itself when isProgramListEmpty returned true, so a populated
			// database is not refreshed on launch.
			if (insertcheck ) {

				System.out.println("false");
				new GetJSON().execute();

			}
		}
		  
     	btnAboutApp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(DSHomePage.this, DSAboutUs.class);
				i.putExtra("AboutMe", true);
				startActivity(i);
			}
		});
		  
		  btnAboutSandeep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(DSHomePage.this, DSAboutUs.class);
				i.putExtra("AboutMe", false);
				startActivity(i);
			}
		});
		  
        btnProgramList.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(DSHomePage.this, DSProgramList.class);
				startActivity(i);
				
			}
		});
        
        
    	
        // Clearing lastUpdateTime sends an empty lastdate, the same value a first launch reads
        // from preferences, instead of the stored sync time.
        btnUpdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("the value of interent is "
						+ RestJsonClient.isNetworkAvailable(DSHomePage.this));
				if (RestJsonClient.isNetworkAvailable(DSHomePage.this)) {
					lastUpdateTime = "";
					new GetJSON().execute();
				} else {
					Toast.makeText(getBaseContext(), "No Internet Available",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
        
        // Opens its screen only while a network is available; otherwise it shows only a toast.
        otherUsefullStuff.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (RestJsonClient.isNetworkAvailable(DSHomePage.this)) {
					Intent i = new Intent(DSHomePage.this, DSUsefullStuffActivity.class);
					startActivity(i);
				} else {
					Toast.makeText(DSHomePage.this, "Internet Required", Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        ratingIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = "https://play.google.com/store/apps/details?id=com.bribedor";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
        
      //GA
        Tracker t = ((DSAppController) getApplication()).getTracker(
    		      DSAppController.TrackerName.APP_TRACKER);

    		    t.setScreenName("HomePage");
    		    t.send(new HitBuilders.ScreenViewBuilder().build());
        
    	 // Only the presence of "mode" matters; its value is never read. A missing title or
    	 // description gives null, which the text views show as empty text.
    	 String mode = getIntent().getStringExtra("mode");
         if(mode!=null)
         {
        	 String title = getIntent().getStringExtra("title");
     		 String description = getIntent().getStringExtra("description");
     		 
     		 View dialogTitleV = getLayoutInflater().inflate(R.layout.item_title_dialog, null);
     		 TextView titleTV = (TextView) dialogTitleV.findViewById(R.id.title_item_dialog_textView);
     		 
     		 View dialogDescV = getLayoutInflater().inflate(R.layout.item_desc_dialog, null);
     		 TextView desc = (TextView) dialogDescV.findViewById(R.id.desc_item_dialog_textView);
     		 
     		 titleTV.setText(title);
     		 desc.setText(description);
     		 
     		 
     		 
     		 AlertDialog dialog = new AlertDialog.Builder(this)
     		 .setCustomTitle(dialogTitleV)
     		 .setView(dialogDescV)
     		 .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			}).show();
         }
         
         
	}
	
	
	@Override
	protected void onStart() {
	  super.onStart();

	  // Paired with reportActivityStop in onStop so analytics sees each visible period of this
	  // screen.
	  GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
	  super.onStop();

	  GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
	  // A sync still running must not show its timeout dialog on this finished screen.
	  if (timer != null) timer.cancel();
	  super.onDestroy();
	}

	
	/**
	 * commit writes synchronously and its boolean result is ignored; GetJSON calls this on the UI
	 * thread.
	 */
	public static void saveData(Context con, String variable, String data)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		prefs.edit().putString(variable, data).commit();

	}
	
	/**
	 * Returns defaultValue when the key has never been saved, as on first launch before any
	 * successful sync.
	 */
	public static String getData(Context con, String variable, String defaultValue)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		String data = prefs.getString(variable, defaultValue);
		System.out.println("the data is"+data);
		return data;

	}

	/**
	 * jsonarray, arraylist, mProgressDialog and timer are shared between the activity and GetJSON;
	 * each GetJSON run replaces them with new objects.
	 */
	JSONArray jsonarray = null;

	ProgressDialog mProgressDialog;
	ArrayList<HashMap<String, String>> arraylist;

	SQLiteAdapter db = new SQLiteAdapter(this);
	/**
	 * Holds only the latest run's timer, which is the one onDestroy cancels.
	 */
	Timer timer;

	public class GetJSON extends AsyncTask<Void, Void, JSONObject> {

		/**
		 * One flag per task instance, so a new run's timer and result are never confused with an
		 * older run's.
		 */
		final AtomicBoolean timeout = new AtomicBoolean();
		
		@Override
		protected void onPreExecute() {
			
			timeout.set(false);
			
			mProgressDialog = new ProgressDialog(DSHomePage.this);
			mProgressDialog.setTitle("Please Wait");
			mProgressDialog.setMessage("Synchronizing with the server... ");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			
			timer = new Timer();
			
			// Gives up on the sync and tells the user if no result arrives within 40 seconds
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// Whichever of this timer and onPostExecute runs first sets timeout to true,
					// and the other then does nothing. A result arriving after 40 seconds is
					// dropped; a result in time cancels this timer.
					if (timeout.compareAndSet(false, true)) {
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (mProgressDialog != null) mProgressDialog.dismiss();
								
								AlertDialog dialog = new AlertDialog.Builder(DSHomePage.this)
		 						.setTitle("Server not responding")
		 						.setMessage("Either server is not responding or your internet connection is very slow. Please press the SYNC button on home screen after some time.")
		 						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
		 						.show();
							}
						});
					}
				}
			}, 40000);
			
			Log.d("Timer", "started");
			
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Example: with lastUpdateTime "" the body is {"programename":"ds","lastdate":""},
			// sent form-encoded as %7B%22programename%22%3A%22ds%22%2C%22lastdate%22%3A%22%22%7D.
			// If lastUpdateTime is null, put removes the key, so lastdate is left out.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("programename", "ds");
				jsonObject.put("lastdate", lastUpdateTime);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String EncodeBody = URLEncoder.encode(jsonObject.toString());

			System.out.println("json is " + URL + EncodeBody);

			// Whatever connect returns is passed on unchanged; onPostExecute treats null as a
			// failed sync and shows a toast.
			JSONObject json = RestJsonClient.connect(URL + EncodeBody);
			System.out.println("json is 32 " + json);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			// Dismissed before the timeout check, so the dialog closes whether or not this result
			// wins over the timer.
			if (mProgressDialog != null) mProgressDialog.dismiss();
			
			// Losing to the timer means the 40-second dialog has already been shown, so everything
			// below is skipped and the stored programs stay as they were.
			if (timeout.compareAndSet(false, true)) {
				timer.cancel();
				
				if (jsonObject != null) {
					arraylist = new ArrayList<HashMap<String, String>>();
					try {
						// The whole response is read before the table is emptied and the new sync
						// time saved, so an answer that fails to parse keeps the stored programs.
						String updateTime = jsonObject.getString("lastupdatetime");
						// Example:
						// {"lastupdatetime":"T","data":[{title,description,extension,orgfilename},{...}]}
						// yields two maps. If any element lacks one of the four keys, getString
						// throws and nothing is deleted, saved or inserted.
						jsonarray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonarray.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject jsonObject1 = jsonarray.getJSONObject(i);
							map.put("title", jsonObject1.getString("title"));
							map.put("description",
									jsonObject1.getString("description"));
							map.put("extension",
									jsonObject1.getString("extension"));
							map.put("orgfilename",
									jsonObject1.getString("orgfilename"));
							arraylist.add(map);
						}
						// A failed delete is swallowed and the inserts below still run on top of
						// the existing rows.
						if (db != null) {
							try {
								db.deleteAllData();
							} catch (Exception e) {
							}
						}
						saveData(DSHomePage.this, "LastUpdateTime", updateTime);
					} catch (JSONException e) {
						// Maps parsed before the failing element are dropped, so the loop below
						// inserts nothing.
						arraylist.clear();
						Log.e("Error", e.getMessage());
						e.printStackTrace();
					}
					// Runs on the UI thread after the delete, one insert per parsed map in the
					// server's order.
					for (int i = 0; i < arraylist.size(); i++) {
						db.insert(arraylist.get(i).get("title"), arraylist.get(i)
								.get("description"), arraylist.get(i).get("extension"),
								arraylist.get(i).get("orgfilename"));

					}
				}
				else {
					Toast.makeText(getApplicationContext(), "Sorry Could Not Sync", Toast.LENGTH_LONG).show();
				}
				
				mProgressDialog.dismiss();
			}
		}
	}
	
	
	
	/**
	 * Reads the first entry of "adsData" and stores its "type" string and "time" integer (as
	 * "halt_time") in the preferences file named after the package, separate from the default
	 * preferences used for LastUpdateTime. A null response stores nothing; an empty array or
	 * missing field throws JSONException, which is caught, and nothing is stored.
	 */
	class GetAdType extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected Void doInBackground(Void... params) {
			String url = getResources().getString(R.string.ads_type);
			
			JSONObject obj = RestJsonClient.connect(url);
			if (obj != null) {
				try {
					JSONObject adsObj = obj.getJSONArray("adsData").getJSONObject(0);
					String type = adsObj.getString("type");
					int timeSec = adsObj.getInt("time");
					Log.d("HomePage", "Halt Time:"+timeSec);
					SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
					prefs.edit().putString("type", type).putInt("halt_time", timeSec).commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}
		
		
	}

	/**
	 * For each broadcast it reads the "message" extra, then takes and at once releases the wake
	 * lock through WakeLocker.
	 */
	final private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString("message");

			WakeLocker.acquire(getApplicationContext());

			// Releasing wake lock
			WakeLocker.release();
		}
	};
	/**
	 * Created lazily on the background thread by GetRegID and reused if that task runs again in
	 * the same activity.
	 */
	private GoogleCloudMessaging googleCloudMessaging;
	/**
	 * Written by GetRegID on its background thread, then read by its onPostExecute and by
	 * InsertGcm, which only starts after that write.
	 */
	private String stringGcmLoginId;

	/**
	 * Returns the registration id, or null when register throws; onPostExecute reads the field,
	 * which holds the same value.
	 */
	private class GetRegID extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			try {
				if (googleCloudMessaging == null) {
					googleCloudMessaging = GoogleCloudMessaging
							.getInstance(DSHomePage.this);
				}
				stringGcmLoginId = googleCloudMessaging
						.register("YOUR_GCM_SENDER_ID");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			return stringGcmLoginId;
		}

		@Override
		protected void onPostExecute(String msg) {

			System.out.println("GCM ID:::::" + stringGcmLoginId);

			// Both requests start only after the registration attempt has finished. If register
			// threw, stringGcmLoginId is still null and there is no id to upload.
			if (stringGcmLoginId != null) new InsertGcm().execute();
			
			new GetAdType().execute();
		

		}
	}

	// Insert GCM to server

		class InsertGcm extends AsyncTask<Void, Void, Void> {
			/**
			 * Holds the server's reply, which is only logged.
			 */
			private JSONObject responseGcm;

			@Override
			protected Void doInBackground(Void... params) {

				try {

					JSONObject jsonObjectGcm = new JSONObject();

					// Runs only once registration has given an id.
					jsonObjectGcm.put("gcmno", stringGcmLoginId);
					jsonObjectGcm.put("mobile_type", "android");
					jsonObjectGcm.put("subject", "DS");

					// Example: the string resource followed by the UTF-8 encoded
					// {"gcmno":"<id>","mobile_type":"android","subject":"DS"}; an encoding failure
					// is caught and no request is sent.
					String urlGcm = getResources().getString(
							R.string.insert_gcm)
							+ URLEncoder.encode(jsonObjectGcm.toString(),
									"utf-8");
					responseGcm = RestJsonClient.connect(urlGcm);

				System.out
							.println("urlGcm............................." + urlGcm);
					System.out
							.println("responseGcm............................." + responseGcm);

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				return null;

			}

			@Override
			protected void onPostExecute(Void result) {
			}

		}
}
