/*
 * Backs a list of strings that can be narrowed by prefix. getView shows entries from
 * temporarylist, and the filter replaces temporarylist with the entries of data whose lowercase
 * form starts with the lowercase query, or with data itself when the query is empty. temporarylist
 * is static, so every instance shares one displayed list.
 */
package com.pririto.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bribedor.R;

import java.util.ArrayList;

public class ProgramListAdapter extends BaseAdapter implements Filterable {
	Context context;
	ArrayList<String> data;
	/**
	 * The constructor points this at the same list object as data, and each filter pass reassigns
	 * it. Because it is static, creating a second adapter also changes what the first one shows.
	 */
	public static ArrayList<String> temporarylist;
	LayoutInflater inflater;

	public ProgramListAdapter(Context contx, ArrayList<String> data) {
		this.context = contx;
		this.data = data;
		temporarylist = data;
		
	}
	
	public int getCount() {
		return temporarylist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the string, so the text has to be read from
		// temporarylist.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row from the list is reused, and list_row is inflated only when none is
		// given.
		View vi = convertView;
		if (vi == null)
			vi = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.list_row, null);
		TextView title = (TextView) vi.findViewById(R.id.title);
		title.setText(temporarylist.get(position));
		return vi;
	}
	
	@Override
	public Filter getFilter() {

		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Filtered results go only to temporarylist, which the list shows; data keeps
				// every item.
				temporarylist = (ArrayList<String>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<String> FilteredArrList = new ArrayList<String>();

				if (data == null) {
					data = new ArrayList<String>(temporarylist);
				}
				
				if (constraint == null || constraint.length() == 0) {

					results.count = data.size();
					// An empty query returns data itself, not a copy, so temporarylist and data
					// become the same list again.
					results.values = data;
				} else {
					CharSequence charSequence = constraint.toString()
							.toLowerCase();
					for (int i = 0; i < data.size(); i++) {
						String data1 =  data.get(i);
						// Matching is a case-insensitive prefix test: the query "Ar" keeps "array
						// sort" and "ARRAYS" but not "Binary array".
						if (data1.toLowerCase().startsWith(charSequence.toString())) {
							FilteredArrList.add(data1);
						} 
					}
					results.count = FilteredArrList.size();
					results.values = FilteredArrList;
				}
				return results;
			}

		};
		return filter;

	}

}
