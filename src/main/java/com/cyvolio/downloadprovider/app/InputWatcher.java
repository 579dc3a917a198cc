/*
 * Rebuilds the address screen's suggestion list on every edit, using the trimmed and lower-cased
 * text, and then redraws it. The entries it makes up carry the id "-1", and matching saved records
 * are added as they are.
 */
package com.cyvolio.downloadprovider.app;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvolio.downloadprovider.model.WebSiteInfo;

/**
 * Fills the suggestions from the typed text: address beginnings, domain endings, then the saved
 * records that hold the text. In address mode the action reads "Cancel" for empty input, else
 * "Go".
 */
class InputWatcher implements TextWatcher {
	final AddressInputActivity activity;

	InputWatcher(AddressInputActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		String text = s.toString().trim().toLowerCase();
		if (activity.showType == 0)
			activity.actionText.setText(text.length() == 0 ? "取消" : "前往");
		activity.suggestionItems.clear();
		// Prefix and domain-ending suggestions appear only in address mode and only when some text
		// is typed. Other modes list saved records alone.
		if (text.length() > 0 && activity.showType == 0) {
			for (String prefix : AddressInputActivity.urlPrefixes) {
				if (prefix.startsWith(text) && !prefix.equals(text))
					activity.suggestionItems.add(new WebSiteInfo("-1", prefix));
			}
			int dot = text.lastIndexOf('.');
			if (dot >= 0) {
				// Only the part after the last dot counts. Example: "abc.co" with a suffix "com"
				// suggests "abc.com", while a suffix equal to the typed end is skipped.
				String end = text.substring(dot + 1);
				for (String suffix : AddressInputActivity.urlSuffixes) {
					if (suffix.startsWith(end) && !suffix.equals(end))
						activity.suggestionItems.add(new WebSiteInfo("-1", text.substring(0, dot + 1) + suffix));
				}
			}
		}
		for (Object o : activity.savedRecords) {
			WebSiteInfo info = (WebSiteInfo) o;
			// Empty text is contained in every string, so with nothing typed every record that has
			// a url is listed.
			if (info.url != null && (info.url.toLowerCase().contains(text) || info.siteName.toLowerCase().contains(text)))
				activity.suggestionItems.add(info);
		}
		activity.suggestionAdapter.notifyDataSetChanged();
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
