/*
 * Row button handler for WebSiteAdapter. An instance is pointed at its row's record by bind, which
 * returns the listener itself so it can be passed on in one expression.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;

/**
 * The row's action button: adds its site, or removes it when it is added.
 */
class WebSiteItemClickListener implements OnClickListener {
	final WebSiteAdapter adapter;
	private WebSiteRecord record;

	WebSiteItemClickListener(WebSiteAdapter adapter) {
		this.adapter = adapter;
	}

	WebSiteItemClickListener bind(WebSiteRecord record) {
		this.record = record;
		return this;
	}

	public void onClick(View v) {
		// A click adds the bound record to the activity's selectedItems, then starts the scan.
		// record is null if bind was never called.
		adapter.activity.selectedItems.add(record);
		adapter.activity.startScan();
	}
}
