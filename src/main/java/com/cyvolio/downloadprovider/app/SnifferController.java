/*
 * Wraps the sniffer panel found under a root view. It owns the list adapter, shows or hides the
 * panel, and on a row tap closes the panel and tells the SnifferListener which DownData was
 * picked, along with that row's icon view. setSniffedUrls fills the list and show opens the panel.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.url.DownData;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel of resources found on the page. Mode 2 also shows the title (the category of a
 * pushed or recommended list).
 */
public class SnifferController implements AdapterView.OnItemClickListener {
	public String title;
	public int index;
	final BaseActivity activity;
	final View panel;
	final TextView titleView;
	final SnifferAdapter adapter;
	SnifferListener listener;
	/**
	 * Starts at mode 1. show reads the mode on each call, so setMode must come before show to take
	 * effect.
	 */
	int mode = 1;

	public SnifferController(BaseActivity activity, View root) {
		this.activity = activity;
		panel = root.findViewById(R.id.sniffer_panel);
		titleView = (TextView) root.findViewById(R.id.sniffer_title);
		adapter = new SnifferAdapter(activity);
		ListView list = (ListView) root.findViewById(R.id.sniffer_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	public void setSnifferListener(SnifferListener listener) {
		this.listener = listener;
	}

	public void setSniffedUrls(List urls) {
		// The given list is copied, so later changes by the caller reach the panel only through
		// another call; null shows an empty list.
		adapter.items = urls == null ? new ArrayList() : new ArrayList(urls);
		adapter.notifyDataSetChanged();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void show() {
		// The title shows only in mode 2 and only when one is set; otherwise it is hidden, so a
		// title from an earlier show does not linger.
		if (mode == 2 && title != null) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		panel.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		panel.setVisibility(View.GONE);
	}

	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
		// The panel closes before the listener is told, so the listener sees it already dismissed.
		dismiss();
		if (listener != null)
			listener.onSniffedItemChosen((ImageView) row.findViewById(R.id.sniffer_item_icon), (DownData) adapter.getItem(position));
	}
}
