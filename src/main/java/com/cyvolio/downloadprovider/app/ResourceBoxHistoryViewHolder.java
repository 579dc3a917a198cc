/*
 * Caches one history row's child views for ResourceBoxHistoryAdapter, stored as the row's tag.
 */
package com.cyvolio.downloadprovider.app;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ResourceBoxHistoryViewHolder {
	/**
	 * Rewritten on every bind so the click listener knows which record the row shows.
	 */
	public int position;
	/**
	 * Which image iconView holds: 0 default, 1 delete icon, 2 loaded bitmap.
	 */
	public int state;

	public RelativeLayout rootLayout;
	public ImageView iconView;
	public TextView titleView;
	public TextView urlView;
	public ImageView deleteView;
	public ImageView checkView;
	public TextView placeholderView;
	final ResourceBoxHistoryAdapter adapter;

	public ResourceBoxHistoryViewHolder(ResourceBoxHistoryAdapter adapter) {
		this.adapter = adapter;
	}
}
