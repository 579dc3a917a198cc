/*
 * Opens the add-page screen for a tapped home row and packs that row's details into the intent
 * extras. The PC history row is told apart from the category rows by identity, and it sends peer
 * ids instead of category details.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.downloadprovider.model.SiteRecommendation;

/**
 * A category row opens its sites; the PC row opens the sites of the PC's download history.
 */
class HomeItemClickListener implements AdapterView.OnItemClickListener {
	final AddWebSiteHomePageActivity activity;

	HomeItemClickListener(AddWebSiteHomePageActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SiteRecommendation item = (SiteRecommendation) activity.siteAdapter.getItem(position);
		Intent intent = new Intent();
		// The PC row sends type -1 with the two peer ids. Category rows send their own type,
		// count, title and time, and no peer ids.
		if (item == activity.appModel) {
			intent.putExtra("type", -1);
			intent.putExtra("peerid", activity.pcPeerId);
			intent.putExtra("phonePeerId", activity.phonePeerId);
		} else {
			intent.putExtra("type", item.getType());
			intent.putExtra("count", item.getCount());
			intent.putExtra("title", item.getTitle());
			intent.putExtra("time", item.getTime());
		}
		MainActivity.startSubActivity(activity, AddWebSiteAddPageActivity.class, intent);
	}
}
