/*
 * Adapts the navigation activity's shared items list to the draggable grid. Each cell shows a
 * site's name and its cached icon, a tap opens the site's URL in the browser, and drag swaps
 * reorder the list in place. Each position's ImageView is also recorded in the activity's
 * imageViews map, and that map is cleared on every reorder.
 */
package com.cyvolio.downloadprovider.app;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.SiteNavigation;

/**
 * Cells of the navigation screen's grid: icon and name; a tap opens the site.
 */
class NavigateAdapter extends DragGridAdapter implements AdapterView.OnItemClickListener {
	final NavigateActivity activity;

	NavigateAdapter(NavigateActivity activity) {
		this.activity = activity;
		// The adapter registers itself as the grid's click listener, so dragGrid must already
		// exist when the adapter is built.
		activity.dragGrid.setOnItemClickListener(this);
	}

	public int getCount() {
		return activity.items.size();
	}

	public Object getItem(int position) {
		return activity.items.get(position);
	}

	public void swapItems(int from, int to) {
		// Negative, equal or out-of-range positions are ignored. For example, moving 2 to 0 in
		// [A,B,C] removes C and inserts it at 0, giving [C,A,B].
		if (from < 0 || to < 0 || from == to || from >= activity.items.size() || to >= activity.items.size())
			return;
		activity.items.add(to, activity.items.remove(from));
		// Positions shift after a move, so the old position-to-view entries are dropped before the
		// grid redraws.
		activity.imageViews.clear();
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null)
			cell = LayoutInflater.from(activity).inflate(R.layout.navigate_grid_item, parent, false);
		SiteNavigation site = (SiteNavigation) activity.items.get(position);
		ImageView icon = (ImageView) cell.findViewById(R.id.navigate_item_icon);
		((TextView) cell.findViewById(R.id.navigate_item_name)).setText(site.getName());
		// The mark view is always hidden in this grid.
		cell.findViewById(R.id.navigate_item_mark).setVisibility(View.GONE);
		// Bitmaps are keyed by site URL; until a site's bitmap is in the map, the default icon is
		// shown.
		Bitmap bitmap = (Bitmap) activity.bitmaps.get(site.getUrl());
		if (bitmap != null)
			icon.setImageBitmap(bitmap);
		else
			icon.setImageResource(R.drawable.navigate_default_icon);
		// A recycled cell overwrites the map entry for the position it now shows.
		activity.imageViews.put(position, icon);
		return cell;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openBrowser(((SiteNavigation) activity.items.get(position)).getUrl());
	}
}
