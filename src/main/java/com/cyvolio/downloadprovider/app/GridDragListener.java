/*
 * Drag listener on the grid's dragGrid; the dragged position is not used, and the only effect is
 * the haptic buzz.
 */
package com.cyvolio.downloadprovider.app;

import android.view.HapticFeedbackConstants;

class GridDragListener implements OnGridDragListener {
	final NavigateGridView gridView;

	GridDragListener(NavigateGridView gridView) {
		this.gridView = gridView;
	}

	/**
	 * A drag starting is felt as a long-press buzz.
	 */
	public void onDragStart(int position) {
		gridView.dragGrid.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
	}
}
