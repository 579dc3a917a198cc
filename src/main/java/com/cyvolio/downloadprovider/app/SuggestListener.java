/*
 * Single callback, given the text of the tapped suggestion row.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Told the address chosen from a SuggestPopup.
 */
interface SuggestListener {
	void onSuggestionChosen(String url);
}
