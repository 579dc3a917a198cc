/*
 * Reads touches on HomePageActivity's bottom selection bar. It acts only when the finger lifts
 * while selection mode is on, and splits the bar at half its width.
 */
package com.cyvolio.downloadprovider.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * The bottom bar of selection mode: its left half ("开始") starts the selected tasks, its right
 * half ("全选") selects every task, or clears the selection when all are selected. Touches do not
 * reach the list under it.
 */
class SelectBarTouchListener implements View.OnTouchListener {
	final HomePageActivity activity;

	SelectBarTouchListener(HomePageActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Every other event, and any touch outside selection mode, still returns true, so the list
		// below never receives it.
		if (event.getAction() != MotionEvent.ACTION_UP || !activity.isSelectionMode) {
			return true;
		}
		if (event.getX() < v.getWidth() / 2) {
			activity.startSelectedTasks();
		} else {
			// Select all toggles: with 5 tasks and 5 selected the counts match, so the selection
			// is cleared; with 3 of 5 selected, all become selected.
			if (activity.selectedTasks.size() == activity.taskAdapter.getCount()) {
				activity.clearSelection();
			} else {
				activity.selectAllTasks();
			}
			activity.refreshTaskList(true);
		}
		return true;
	}
}
