/*
 * Radio-style selector. addWay looks up each view by id in the activity and keeps the views in
 * order; selectWay sets the selected state on every kept view, and the listener then hears the
 * chosen id.
 */
package com.cyvolio.downloadprovider.app.ui;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps exactly one of several views of an activity selected, like a radio group.
 */
public class AccelerateWaySelector {

	private final Activity activity;
	private final List<View> ways = new ArrayList<View>();
	private OnWaySelectedListener listener;

	public AccelerateWaySelector(Activity activity) {
		this.activity = activity;
	}

	public void addWay(int viewId) {
		// Must run after the activity's layout is set, so that findViewById can find the view.
		ways.add(activity.findViewById(viewId));
	}

	/**
	 * Marks the view with this id selected and the others not, then tells the listener.
	 */
	public void selectWay(int viewId) {
		for (View way : ways) {
			// An id that matches no way deselects all of them, and the listener is still told that
			// id.
			way.setSelected(way.getId() == viewId);
		}
		if (listener != null) {
			listener.onWaySelected(viewId);
		}
	}

	public void setOnWaySelectedListener(OnWaySelectedListener listener) {
		this.listener = listener;
	}
}
