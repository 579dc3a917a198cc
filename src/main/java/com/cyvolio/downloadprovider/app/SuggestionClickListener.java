/*
 * Reads the tapped entry from activity.suggestionItems by position, so that list must match what
 * the list view shows.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.downloadprovider.model.WebSiteInfo;

/**
 * A tapped suggestion is taken as the input and submitted.
 */
class SuggestionClickListener implements AdapterView.OnItemClickListener {
	final AddressInputActivity activity;

	SuggestionClickListener(AddressInputActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WebSiteInfo info = (WebSiteInfo) activity.suggestionItems.get(position);
		// The url goes into the input field first, so submitInput runs with the field already
		// holding the chosen address.
		activity.urlInput.setText(info.url);
		activity.submitInput();
	}
}
