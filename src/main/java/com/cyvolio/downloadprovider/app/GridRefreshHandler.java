/*
 * Main-thread receiver of GridWorkerThread's icon messages; the what code is not checked, so every
 * message goes to loadBitmap.
 */
package com.cyvolio.downloadprovider.app;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class GridRefreshHandler extends Handler {
	final NavigateGridView gridView;

	GridRefreshHandler(NavigateGridView gridView) {
		this.gridView = gridView;
	}

	/**
	 * An icon for the item at arg1 (obj null: none found, the default icon is used).
	 */
	@Override
	public void handleMessage(Message msg) {
		gridView.loadBitmap((Bitmap) msg.obj, msg.arg1);
	}
}
