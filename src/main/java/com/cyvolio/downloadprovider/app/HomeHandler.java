/*
 * Handler on MetroHomeActivity for the rotating card; 1003 queues rotateRunnable, FlipOutListener
 * starts the turn-in, and FlipInListener sends 1003 again when the turn ends.
 */
package com.cyvolio.downloadprovider.app;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 1000: a card image from BtImageLoader (arg2 the card index); 1002: auto-play, the card turns
 * at once; 1003: tick, the card turns after 4 s.
 */
class HomeHandler extends Handler {
	final MetroHomeActivity activity;

	HomeHandler(MetroHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			// Only the card on show takes the image; a late image of another card is dropped.
			if (msg.obj != null && msg.arg2 == activity.getIndex()) {
				activity.cardImage.setImageBitmap((Bitmap) msg.obj);
			}
			break;
		case 1002:
			// Pending ticks and any queued turn are dropped first, so an auto-play turn never
			// overlaps a scheduled one.
			removeMessages(1003);
			removeCallbacks(activity.rotateRunnable);
			activity.triggerFlipOut();
			break;
		case 1003:
			// Removing before posting keeps at most one delayed turn in the queue.
			removeCallbacks(activity.rotateRunnable);
			postDelayed(activity.rotateRunnable, 4000L);
			break;
		default:
			break;
		}
	}
}
