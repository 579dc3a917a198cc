/*
 * Long-click listener that starts a drag on the grid. It writes the drag's start state into
 * NewDragGrid's fields from the stored down event and the pressed view. It then hands a snapshot
 * bitmap to startDrag.
 */
package com.cyvolio.downloadprovider.app;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

class DragLongClickListener implements AdapterView.OnItemLongClickListener {
	final NewDragGrid grid;
	final MotionEvent downEvent;

	DragLongClickListener(NewDragGrid grid, MotionEvent downEvent) {
		this.grid = grid;
		this.downEvent = downEvent;
	}

	/**
	 * Starts dragging the pressed item: remembers where it came from, where the grid sits on the
	 * screen (itemLeft/itemTop) and where the finger is inside the item, and floats a snapshot of
	 * it.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int x = grid.downX;
		int y = grid.downY;
		grid.fromPosition = position;
		grid.isDragging = true;
		// Raw minus local coordinates gives the grid's own place on the screen: raw x 300 at local
		// x 120 means the grid starts at 180.
		grid.itemLeft = (int) (downEvent.getRawX() - downEvent.getX());
		grid.itemTop = (int) (downEvent.getRawY() - downEvent.getY());
		grid.itemWidth = view.getWidth();
		grid.itemHeight = view.getHeight();
		// Offset of the finger inside the item, so the floating image stays under the finger
		// rather than jumping to its corner.
		grid.touchOffsetX = x - view.getLeft();
		grid.touchOffsetY = y - view.getTop();
		view.setDrawingCacheEnabled(true);
		// The cache is copied before it is destroyed, so the snapshot outlives
		// destroyDrawingCache.
		Bitmap snapshot = Bitmap.createBitmap(view.getDrawingCache());
		view.destroyDrawingCache();
		grid.startDrag(grid.createDragBitmap(snapshot), x, y);
		if (grid.dragListener != null) {
			grid.dragListener.onDragStart(position);
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
