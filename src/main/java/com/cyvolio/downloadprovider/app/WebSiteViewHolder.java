/*
 * Plain holder for one site row's views (name, address, info, action button and logo), plus the
 * AddWebSiteAddPageActivity that owns the list.
 */
package com.cyvolio.downloadprovider.app;

import android.widget.ImageView;
import android.widget.TextView;

class WebSiteViewHolder {
	public TextView name;
	public TextView siteUrl;
	public TextView info;
	public TextView action;
	public ImageView logo;
	final AddWebSiteAddPageActivity activity;

	WebSiteViewHolder(AddWebSiteAddPageActivity activity) {
		this.activity = activity;
	}
}
