/*
 * Feeds the home list from the activity's state: the optional PC history row in appModel, then the
 * categories in sites. getCount and getItem share one offset rule, so whenever appModel exists it
 * sits at position 0 and every category moves down one. Logos come from the activity's image
 * loader, and a row without a logo shows the default one.
 */
package com.cyvolio.downloadprovider.app;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.SiteRecommendation;

/**
 * The PC download-history row (when known) comes first, then the site categories.
 */
class HomePageAdapter extends BaseAdapter {
	final AddWebSiteHomePageActivity activity;
	private LayoutInflater inflater;

	HomePageAdapter(AddWebSiteHomePageActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null sites list counts as empty, so only the PC row, if there is one, is listed.
		int count = activity.sites == null ? 0 : activity.sites.size();
		return activity.appModel == null ? count : count + 1;
	}

	public Object getItem(int position) {
		if (activity.appModel != null) {
			if (position == 0) {
				return activity.appModel;
			}
			// Example: with appModel set, position 3 reads sites index 2.
			position--;
		}
		return activity.sites.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_site_item, null);
		}
		SiteRecommendation item = (SiteRecommendation) getItem(position);
		((TextView) convertView.findViewById(R.id.home_site_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.home_site_count)).setText(String.valueOf(item.getCount()));
		ImageView logo = (ImageView) convertView.findViewById(R.id.home_site_logo);
		Bitmap bitmap = null;
		if (item.getLogoUrl() != null && item.getLogoUrl().length() > 0) {
			// When this gives no bitmap, the default logo is set below. The handler's 1000 message
			// later redraws the list.
			bitmap = activity.imageLoader.loadImage(item.getLogoUrl(), activity.homePageHandler, null, position, 2);
		}
		if (bitmap != null) {
			logo.setImageBitmap(bitmap);
		} else {
			logo.setImageResource(R.drawable.website_default_logo);
		}
		return convertView;
	}
}
