/*
 * List adapter for the sniffed resources of SnifferController. The controller swaps in a new items
 * list and then notifies the adapter.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.url.DownData;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the sniffed list: file icon and name.
 */
class SnifferAdapter extends BaseAdapter {
	final Context context;
	/**
	 * Starts empty, so the list can be attached before any resource is known.
	 */
	List items = new ArrayList();

	SnifferAdapter(Context context) {
		this.context = context;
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
		// A reused row keeps its layout; only the name text is set again.
		if (row == null)
			row = LayoutInflater.from(context).inflate(R.layout.sniffer_item, parent, false);
		DownData data = (DownData) items.get(position);
		((TextView) row.findViewById(R.id.sniffer_item_name)).setText(data.name != null ? data.name : data.url);
		return row;
	}
}
