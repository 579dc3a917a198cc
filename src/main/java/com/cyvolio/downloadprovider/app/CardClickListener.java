/*
 * Opens the detail page of the recommendation card on show. The tapped view itself is ignored. The
 * index comes from the home screen's normalizeIndex and is looked up in its shared recommendations
 * list.
 */
package com.cyvolio.downloadprovider.app;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.cyvolio.downloadprovider.model.protocol.recommend.RecommendItem;

/**
 * A tap on the card opens the detail page of the card on show.
 */
class CardClickListener implements OnClickListener {
	final MetroHomeActivity activity;

	CardClickListener(MetroHomeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		RecommendItem item = null;
		// The list itself is the lock, so the index and the read see one state of it; the detail
		// page opens after the lock is let go.
		synchronized (activity.recommendations) {
			int index = activity.normalizeIndex();
			// An index outside the list, or an empty list, leaves item null and the tap does
			// nothing.
			if (index >= 0 && index < activity.recommendations.size()) {
				item = (RecommendItem) activity.recommendations.get(index);
			}
		}
		// Cards without a url open nothing.
		if (item != null && !TextUtils.isEmpty(item.url)) {
			PageDetailActivity.openDetail(activity, item.title, item.url);
		}
	}
}
