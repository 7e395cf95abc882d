/*
 * Fetches a JSON document on a background thread from the URL given as the first execute argument,
 * and turns its adsData array into AdParcel objects built from title, image and url. The result is
 * null when the fetch returns nothing or when a key is missing or malformed. The list or null is
 * passed, on the UI thread, to the OnComplete given to the constructor.
 */
package com.pririto.conn;

import android.os.AsyncTask;

import com.pririto.Adapter.RestJsonClient;
import com.pririto.parcels.AdParcel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAds extends AsyncTask<String,Void,ArrayList<AdParcel>>{

	public interface OnComplete {
		void completed(ArrayList<AdParcel> result);
	}

	OnComplete onCom;
	
	public GetAds(OnComplete onComplete) {
		this.onCom = onComplete;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		
	}
	
	@Override
	protected ArrayList<AdParcel> doInBackground(String... params) {
		String url = params[0];
		ArrayList<AdParcel> adArray;
		JSONObject resObj = RestJsonClient.connect(url);
		
		if(resObj==null) {
			adArray = null;
		} else {
			
			JSONArray adArrayJS;
			try {
				adArrayJS = resObj.getJSONArray("adsData");
				adArray = new ArrayList<AdParcel>();
				
				for(int i=0;i<adArrayJS.length();i++) {
					JSONObject obj = adArrayJS.getJSONObject(i);
					
					AdParcel aP = new AdParcel(obj.getString("title"),
							obj.getString("image"),
							obj.getString("url"));
					
					adArray.add(aP);
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
				// A partly built list is discarded, so one bad entry gives null rather than the
				// ads read so far.
				adArray = null;
			}
			
		}
		return adArray;
	}
	
	@Override
	protected void onPostExecute(ArrayList<AdParcel> result) {
		
		onCom.completed(result);
		
	}

}
