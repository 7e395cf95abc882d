/*
 * Shows a list of student names with viva questions fetched from a server, with an ad area above
 * it. onCreate picks the ad source from the "type" preference: "Custom" fetches ads through
 * GetAds, whose completed callback fills the ViewPager and starts a Timer that pages through it;
 * any other value loads an AdMob banner. GetVivaQuestions loads the list in the background, then
 * wires two radio buttons that switch between server order and a name-sorted copy. It then checks
 * the "latest" button so the first list appears, and onDestroy cancels the ad timer.
 */
package com.bribedor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pririto.Adapter.AdvertizeAdapter;
import com.pririto.Adapter.RestJsonClient;
import com.pririto.conn.GetAds;
import com.pririto.parcels.AdParcel;
import com.pririto.parcels.VivaStudentQuestionParcel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DSVivaListActivity extends Activity implements GetAds.OnComplete {


    private ListView vivaListView;
    private ViewPager viewPager;
    private ImageView closeAdsImageview;
    private RadioButton ascRadioButton;
    private RadioButton latestRadioButton;


    private FrameLayout adsContainer;
    /**
     * Created only in completed when the pager has an adapter; otherwise it stays null, which
     * onDestroy checks.
     */
    private Timer timer;
    /**
     * Separate copy that the alphabetical option sorts in place, so vivaParcelArrayList keeps the
     * server's order.
     */
    private List<VivaStudentQuestionParcel> ascVivaParcelArrayList;
    /**
     * Server order as returned by GetVivaQuestions; null until its onPostExecute succeeds.
     */
    private ArrayList<VivaStudentQuestionParcel> vivaParcelArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viva_list);
        vivaListView=(ListView)findViewById(R.id.vivalistView);
        viewPager=(ViewPager)findViewById(R.id.ads_viewpagers);
        closeAdsImageview=(ImageView)findViewById(R.id.close_ads_imageView);
        ascRadioButton=(RadioButton)findViewById(R.id.asc_radioButton);
        latestRadioButton=(RadioButton)findViewById(R.id.latest_radioButton);

        adsContainer=(FrameLayout)findViewById(R.id.ads_frame);
//-------------------------- Add Load-----------------------------------------

        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(),
                Context.MODE_PRIVATE);
        // Defaults to "google" when unset, so only the exact string "Custom" selects the in-house
        // ad pager; every other value shows the banner.
        String type = sharedPreferences.getString("type", "google");
        AdView mAdView = (AdView) findViewById(R.id.adView);

        if (type.equals("Custom")) {

            // Fetches ad data from the URL in R.string.ads; the results arrive in completed on
            // this activity.
            new GetAds(DSVivaListActivity.this).execute(getResources()
                    .getString(R.string.ads));

            mAdView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);

        } else {

            mAdView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            closeAdsImageview.setVisibility(View.GONE);

            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.loadAd(adRequest);
        }
        // Runs after the ad branch, so it decides the close icon's final visibility: hidden while
        // online, shown when no network is available.
        if(RestJsonClient.isNetworkAvailable(DSVivaListActivity.this)){
            closeAdsImageview.setVisibility(View.INVISIBLE);
        }else{
            closeAdsImageview.setVisibility(View.VISIBLE);
        }

        // Hides the whole ad frame, banner and pager alike, for the rest of this screen's life.
        closeAdsImageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adsContainer.setVisibility(View.GONE);
                closeAdsImageview.setVisibility(View.INVISIBLE);
            }
        });

        // Started last so the radio-button listeners it installs can use the views found above.
        new GetVivaQuestions().execute();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.viva_list, menu);
        return true;
    }

    /**
     * Loads viva entries off the UI thread behind a modal progress dialog, then installs the sort
     * listeners back on the UI thread.
     */
    class GetVivaQuestions extends AsyncTask<Void,Void,ArrayList<VivaStudentQuestionParcel>>{

        ProgressDialog progDialog;
        @Override
        protected void onPreExecute() {
            progDialog = ProgressDialog.show(DSVivaListActivity.this, "Loading", "Please wait");
        }

        @Override
        protected ArrayList<VivaStudentQuestionParcel> doInBackground(Void... params) {
            // Yields null for no response or any JSON error, and an empty list when the array is
            // empty; onPostExecute treats only null as a failure.
            String url = getResources().getString(R.string.viva);
            JSONObject obj = RestJsonClient.connect(url);
            ArrayList<VivaStudentQuestionParcel> vivaStudentQuestionParcelsAL=null;
            if (obj == null) {
            } else {
                vivaStudentQuestionParcelsAL = new ArrayList<VivaStudentQuestionParcel>();
                try {
                    // Entries are read from the "adsData" array, and each needs "name" and
                    // "question"; one missing key fails the whole load through JSONException.
                    JSONArray jArr = obj.getJSONArray("adsData");
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jObj = jArr.getJSONObject(i);
                        VivaStudentQuestionParcel vivaParcel=new VivaStudentQuestionParcel();
                        vivaParcel.setStudentName(jObj.getString("name"));
                        vivaParcel.setQuestion(jObj.getString("question"));
                        vivaStudentQuestionParcelsAL.add(vivaParcel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Drops the partly filled list so onPostExecute shows the error dialog instead
                    // of a truncated list.
                    vivaStudentQuestionParcelsAL=null;
                }
            }
            return vivaStudentQuestionParcelsAL;
        }

        @Override
        protected void onPostExecute(ArrayList<VivaStudentQuestionParcel> result) {
            // Dismissed before branching so the dialog closes on both success and failure.
            progDialog.dismiss();
            if(result!=null){
                if(DSVivaListActivity.this !=null){
                    vivaParcelArrayList=result;
                    // A copy, so sorting ascVivaParcelArrayList never reorders
                    // vivaParcelArrayList, which the latest option shows.
                    ascVivaParcelArrayList=new ArrayList<VivaStudentQuestionParcel>(vivaParcelArrayList);
                    // Listeners are attached before setChecked(true) below, so that call fires
                    // latestRadioButton's listener and fills the list.
                    ascRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked){
                                // Unchecks the other button so only one option shows as selected;
                                // that fires the other listener with isChecked false, which does
                                // nothing.
                                latestRadioButton.setChecked(false);
                                // Case-insensitive sort by student name, run again on every check.
                                // For example, "bob", "Alice" becomes "Alice", "bob".
                                Collections.sort(ascVivaParcelArrayList, new Comparator<VivaStudentQuestionParcel>() {
                                    @Override
                                    public int compare(VivaStudentQuestionParcel lhs, VivaStudentQuestionParcel rhs) {
                                        return (lhs.getStudentName().compareToIgnoreCase(rhs.getStudentName()));
                                    }
                                });
                                // A new adapter each time resets its dropdown flags to all true.
                                vivaListView.setAdapter(new VivaListAdapter(DSVivaListActivity.this,R.layout.item_viva_list_header,ascVivaParcelArrayList));
                            }
                        }
                    });

                    latestRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked){
                                ascRadioButton.setChecked(false);
                                vivaListView.setAdapter(new VivaListAdapter(DSVivaListActivity.this,R.layout.item_viva_list_header,vivaParcelArrayList));
                            }
                        }
                    });
                    // Fires the listener above, so the first screen shows server order.
                    latestRadioButton.setChecked(true);
                }
            }else{
                new AlertDialog.Builder(DSVivaListActivity.this)
                        .setTitle("Server not responding")
                        .setMessage("Either server is not responding or your internet connection is very slow. Please try after some time.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                if(DSVivaListActivity.this !=null){
                    // On failure the buttons still uncheck each other but never fill the list.
                    ascRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked){
                                latestRadioButton.setChecked(false);
                            }
                        }
                    });

                    latestRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked){
                                ascRadioButton.setChecked(false);
                            }
                        }
                    });
                    latestRadioButton.setChecked(true);
                }
            }
        }
    }

    /**
     * Each row shows a student's name and question; dropdown holds one visibility flag per
     * position.
     */
    class VivaListAdapter extends ArrayAdapter<VivaStudentQuestionParcel> {
        boolean [] dropdown;
        public VivaListAdapter(Context context, int textViewResourceId,
                               List<VivaStudentQuestionParcel> objects) {
            super(context, textViewResourceId, objects);
            // Sized from the list at construction, and every flag starts true; nothing in this
            // adapter sets a flag false, so every question is visible.
            dropdown=new boolean[objects.size()];
            for (int i=0;i<dropdown.length;i++){
                dropdown[i]=true;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Inflates a row only when no recycled view is offered; the holder tagged on it spares
            // later findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater layoutInflater = (LayoutInflater) getContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(
                        R.layout.item_viva_list_header, parent, false);
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.head_name_viva_textView);
                viewHolder.questionTextView = (TextView) convertView.findViewById(R.id.question_viva_textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.nameTextView.setText(getItem(position).getStudentName());
            String ques=getItem(position).getQuestion();

            // Visibility is set on every bind because a recycled row may carry the state of
            // another position.
            if(dropdown[position]){
                viewHolder.questionTextView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.questionTextView.setVisibility(View.GONE);
            }
            viewHolder.questionTextView.setText(ques);

            return convertView;
        }

        class ViewHolder {
            TextView nameTextView;
            TextView questionTextView;
        }
    }

    /**
     * Callback from GetAds; a null list leaves any existing pager adapter in place.
     */
    @Override
    public void completed(ArrayList<AdParcel> adpAL) {

        if (adpAL != null) {
            viewPager.setAdapter(new AdvertizeAdapter(DSVivaListActivity.this,
                    adpAL));
        }

        // Checks the adapter rather than adpAL, so rotation still starts if an adapter was set
        // earlier.
        if (viewPager.getAdapter() != null) {

            SharedPreferences sharedPref = getSharedPreferences(
                    getPackageName(), Context.MODE_PRIVATE);
            // Seconds between page changes, 5 by default; with 5 the first advance comes after
            // 5000 ms and then every 5000 ms.
            final int timeSec = sharedPref.getInt("halt_time", 5);
            timer = new Timer();

            timer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    // The Timer runs on its own thread, so the page change is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            // Moves to the next page without animation and wraps to 0 after the
                            // last; with 3 pages, page 2 goes to 0.
                            viewPager
                                    .setCurrentItem(viewPager
                                            .getCurrentItem() + 1 >= viewPager
                                            .getAdapter().getCount() ? 0 : viewPager
                                            .getCurrentItem() + 1, false);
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
