/*
 * Adapter behind one tab of AddWebSitesActivity. It renders WebSiteRecord rows from siteList,
 * paired with checkedList, a list of Boolean flags. Logos come from the activity's image loader,
 * keyed by row position. A row tap queues that site in the activity's selectedSites and starts
 * adding.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;

import java.util.List;

/**
 * One tab's sites with their checked flags; a tap adds the site, or removes it when it is added.
 */
class SiteListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	final AddWebSitesActivity activity;
	private LayoutInflater inflater;
	private Handler handler;
	List siteList;
	/**
	 * Read at the same position as siteList, so both lists must stay the same length.
	 */
	private List checkedList;
	boolean hasMore;

	SiteListAdapter(AddWebSitesActivity activity, Context context, List sites, List checked, Handler handler) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.siteList = sites;
		this.checkedList = checked;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty tab.
		return siteList == null ? 0 : siteList.size();
	}

	public Object getItem(int position) {
		return siteList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so every view inside is set again below, including the logo and the
		// action icon.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.website_item, null);
		}
		WebSiteRecord site = (WebSiteRecord) siteList.get(position);
		((TextView) convertView.findViewById(R.id.website_item_name)).setText(site.name);
		((TextView) convertView.findViewById(R.id.website_item_url)).setText(site.siteUrl);
		((TextView) convertView.findViewById(R.id.website_item_info)).setText(site.info);
		ImageView logo = (ImageView) convertView.findViewById(R.id.website_item_logo);
		Bitmap bitmap = null;
		// The loader is asked only for a non-empty logo URL, and the row position and handler are
		// passed along with it. Whenever no bitmap comes back, the default logo is shown instead.
		if (site.logoUrl != null && site.logoUrl.length() > 0) {
			bitmap = activity.imageLoader.loadImage(site.logoUrl, handler, null, position, 2);
		}
		if (bitmap != null) {
			logo.setImageBitmap(bitmap);
		} else {
			logo.setImageResource(R.drawable.website_default_logo);
		}
		// The action icon uses the added or the add drawable, depending on the checked flag at
		// this position.
		boolean checked = ((Boolean) checkedList.get(position)).booleanValue();
		convertView.findViewById(R.id.website_item_action).setBackgroundResource(
				checked ? R.drawable.website_action_added : R.drawable.website_action_add);
		return convertView;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps beyond the last site are ignored.
		if (position < getCount()) {
			activity.selectedSites.add(siteList.get(position));
			activity.startAddingSites();
		}
	}
}
