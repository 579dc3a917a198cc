/*
 * Two-line adapter over the list handed in by AddressInputActivity. The list is held by reference,
 * so its changes show after notifyDataSetChanged.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.downloadprovider.model.WebSiteInfo;

import java.util.ArrayList;

/**
 * Rows of the address suggestions: the address (or keyword) and, for a visited site, its name.
 */
class SuggestionAdapter extends BaseAdapter {
	final Context context;
	final AddressInputActivity activity;
	final ArrayList items;

	SuggestionAdapter(Context context, AddressInputActivity activity, ArrayList items) {
		this.context = context;
		this.activity = activity;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Uses the platform's two-line row layout, inflated only when no row is reused.
		if (row == null)
			row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		WebSiteInfo info = (WebSiteInfo) items.get(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(info.url);
		((TextView) row.findViewById(android.R.id.text2)).setText("-1".equals(info.siteName) ? "" : info.siteName);
		return row;
	}
}
