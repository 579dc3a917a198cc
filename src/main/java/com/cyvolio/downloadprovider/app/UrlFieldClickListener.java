/*
 * Click handler on the address field. The field's tag serves as a one-shot flag: 0 before the
 * first tap, 1 after it.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

/**
 * The first tap on the address field puts the cursor after the "http://" it starts with.
 */
class UrlFieldClickListener implements View.OnClickListener {
	final AddAddressActivity activity;

	UrlFieldClickListener(AddAddressActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// A null or non-Integer tag also fails this test, so the cursor moves to the end of the
		// text only when the tag is exactly Integer 0.
		if (Integer.valueOf(0).equals(activity.urlInput.getTag())) {
			activity.urlInput.setSelection(activity.urlInput.getText().length());
			activity.urlInput.setTag(1);
		}
	}
}
