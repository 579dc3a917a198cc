/*
 * Shows icons loaded for the two result rows. Message 1000 carries the bitmap in obj and the row
 * in arg2, and the bitmap is scaled to the activity's icon width and height with filtering before
 * it is set.
 */
package com.cyvolio.downloadprovider.app;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class NoSearchImageHandler extends Handler {
	final NewNoSearchResultActivity activity;

	NoSearchImageHandler(NewNoSearchResultActivity activity) {
		this.activity = activity;
	}

	/**
	 * 1000: the icon of row arg2 (0 or 1) has loaded; it is shown at the default icon's size.
	 */
	@Override
	public void handleMessage(Message msg) {
		// A null bitmap or any other code is ignored, so the row keeps its current icon.
		if (msg.what != 1000 || msg.obj == null)
			return;
		Bitmap icon = Bitmap.createScaledBitmap((Bitmap) msg.obj, activity.iconWidth, activity.iconHeight, true);
		// Row 1's view may be absent, hence its null check; any arg2 other than 0 or 1 is dropped.
		if (msg.arg2 == 0)
			activity.icon1.setImageBitmap(icon);
		else if (msg.arg2 == 1 && activity.icon2 != null)
			activity.icon2.setImageBitmap(icon);
	}
}
