/*
 * List adapter that reads AddWebSiteDownloadHistoryActivity.historyItems on every call and keeps
 * no copy of its own, so after notifyDataSetChanged it shows whatever the list holds at that
 * moment.
 */
package com.cyvolio.downloadprovider.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.WebSiteInfo;

/**
 * One row a visited site: its name, URL and download count.
 */
class HistoryAdapter extends BaseAdapter {
	final AddWebSiteDownloadHistoryActivity activity;
	private LayoutInflater inflater;

	HistoryAdapter(AddWebSiteDownloadHistoryActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view can be drawn before any rows have loaded.
		return activity.historyItems == null ? 0 : activity.historyItems.size();
	}

	public Object getItem(int position) {
		return activity.historyItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then recycled; the hidden action button and the default logo
		// are set only when a row is inflated, because nothing below changes them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.website_item, null);
			convertView.findViewById(R.id.website_item_action).setVisibility(View.GONE);
			((ImageView) convertView.findViewById(R.id.website_item_logo)).setImageResource(R.drawable.website_default_logo);
		}
		// Name, URL and count are set on every call, so a recycled row never keeps the text of the
		// site it showed before.
		WebSiteInfo site = (WebSiteInfo) getItem(position);
		((TextView) convertView.findViewById(R.id.website_item_name)).setText(site.siteName);
		((TextView) convertView.findViewById(R.id.website_item_url)).setText(site.url);
		((TextView) convertView.findViewById(R.id.website_item_info)).setText(String.valueOf(site.downloadCount));
		return convertView;
	}
}
