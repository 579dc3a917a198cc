/*
 * Handles a tap on a history row. It reads the row position from the holder tag, puts that
 * record's URL into the search field with the cursor at the end, and opens it in
 * NewBtBrowserActivity.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyvolio.downloadprovider.model.WebSiteInfo;

class ResourceBoxHistoryItemClickListener implements OnClickListener {
	final ResourceBoxHistoryAdapter adapter;

	ResourceBoxHistoryItemClickListener(ResourceBoxHistoryAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View view) {
		ResourceBoxHistoryViewHolder holder = (ResourceBoxHistoryViewHolder) view.getTag();
		int position = holder.position;
		// Positions at or past the last item leave search mode instead of opening anything.
		if (position >= adapter.activity.itemAdapter.items.size() - 1) {
			adapter.activity.exitSearchMode();
			return;
		}

		// The record comes from the activity's itemAdapter, not from the adapter field.
		WebSiteInfo record = adapter.activity.itemAdapter.getRecord(position);
		String url = record.url;
		String title = record.siteName;

		adapter.activity.searchInput.setText(url);
		adapter.activity.searchInput.setSelection(adapter.activity.searchInput.getText().toString()
				.length());
		// Records whose siteName is "-1" only fill the search field; nothing is opened.
		if (!title.equals("-1")) {
			adapter.activity.currentUrl = url;
			NewBtBrowserActivity.start(adapter.activity,
					adapter.activity.currentUrl, true);
		}
	}
}
