/*
 * Single callback given the index of the grid item where a drag begins.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Told when a long press starts dragging the grid item at a position.
 */
public interface OnGridDragListener {
	void onDragStart(int position);
}
