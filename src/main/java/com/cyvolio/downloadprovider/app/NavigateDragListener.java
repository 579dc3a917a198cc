/*
 * Reacts to the start of a grid drag by making the navigation grid perform long-press haptic
 * feedback. The dragged position is not used.
 */
package com.cyvolio.downloadprovider.app;

import android.view.HapticFeedbackConstants;

class NavigateDragListener implements OnGridDragListener {
	final NavigateActivity activity;

	NavigateDragListener(NavigateActivity activity) {
		this.activity = activity;
	}

	/**
	 * A drag starting is felt as a long-press buzz.
	 */
	public void onDragStart(int position) {
		activity.dragGrid.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
	}
}
