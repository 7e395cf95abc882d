/*
 * Supplies a ViewPager with one page per AdParcel, each page being a WebView that shows the ad
 * image at full width, under a touch layer that opens the ad's link when tapped. instantiateItem
 * builds the page for a position from the list entry at that index and adds it to the pager, and
 * destroyItem removes it again. isViewFromObject compares by identity because the page view itself
 * is the key object. The constructor keeps the list by reference, so getCount follows the list's
 * current size.
 */
package com.pririto.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.bribedor.R;
import com.pririto.parcels.AdParcel;

import java.util.ArrayList;

public class AdvertizeAdapter extends PagerAdapter {

	Context context;
	AQuery aQuery;
	/**
	 * Each time a page is built these fields are overwritten, so they hold the views of the most
	 * recently instantiated page, not necessarily the visible one.
	 */
	WebView advertiseWV;
	TextView titleTV, urlTV, mobileTV;
	View touchLayer;

	private ArrayList<AdParcel> objects;

	public AdvertizeAdapter(Context context, ArrayList<AdParcel> objects) {
		this.context = context;
		this.objects = objects;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, final int position) {

		// Inflate item_advertise.xml
		View itemView = ((LayoutInflater) container.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_advertise, null);
		touchLayer = itemView.findViewById(R.id.touch_layer_adv_view);
		aQuery = new AQuery(itemView);
		advertiseWV = (WebView) itemView.findViewById(R.id.image_adv);

		// Wrap the ad image in a full-width HTML page for the WebView
		String html = "<html style=\"margin:0;padding:0; top:0;left:0;border: none;\"><head><title>Example</title><meta name=\"viewport\"\"" + "content=\""
				+ "width=100% , initial-scale=0.6 " + "\" /></head>";
		// The image address is HTML-escaped before it goes into the src attribute, so a character
		// such as a double quote in it cannot end the attribute early.
		html = html + "<body style=\"margin:0;padding:0; top:0;left:0;border: none;\">" + "<center><img width=\""
				+ "100" + "%" + "\"" + " src=\""
				+ TextUtils.htmlEncode(objects.get(position).getImage()) + "\""
				+ " style=\"height:auto\"" + "/></center>";
		html = html + "</body></html>";
		Log.d("HTML", html);
		advertiseWV.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		advertiseWV.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

		// The listener captures position and reads the link from the list only at tap time, so it
		// opens whatever link is at that index when tapped.
		touchLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					String url = objects.get(position).getLink();
				Log.d("AdvertizeAdapter", "url:" + url );
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					context.startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(context, "Enter valid url",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Add the item view to the ViewPager
		((ViewPager) container).addView(itemView, 0);

		// Returning the inflated view itself is what lets the identity check in isViewFromObject
		// match the page.
		return itemView;

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Remove the item view from the ViewPager
		((ViewPager) container).removeView((View) object);

	}
}
