/*
 * Adapter for the saved-site grid, reading its data from the owning NavigateGridView. It uses
 * items, the selections kept index-aligned with them, the bitmaps keyed by url and the imageViews
 * map it fills while binding. swapItems and getView both rely on items and selections having the
 * same order.
 */
package com.cyvolio.downloadprovider.app;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.SiteNavigation;

/**
 * Cells of the saved-site grid: icon, name and, in edit mode, the selection mark. NewDragGrid
 * asks it to move an item when a drag ends.
 */
public class DragGridAdapter extends BaseAdapter {
	/**
	 * null only from the protected constructor; the data methods below then fail unless a subclass
	 * overrides them.
	 */
	final NavigateGridView gridView;

	/**
	 * Also makes a tap on a cell of the grid open or mark its site.
	 */
	public DragGridAdapter(NavigateGridView gridView) {
		this.gridView = gridView;
		gridView.dragGrid.setOnItemClickListener(new GridItemClickListener(gridView));
	}

	/**
	 * For subclasses that keep their own items and override the data methods.
	 */
	protected DragGridAdapter() {
		this.gridView = null;
	}

	public int getCount() {
		return gridView.items.size();
	}

	public Object getItem(int position) {
		return gridView.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Moves the item at from to to. A drop outside any item (to == -1) or on itself changes
	 * nothing.
	 */
	public void swapItems(int from, int to) {
		// Bad or equal indexes return before anything changes, so the lists never get out of step.
		if (from < 0 || to < 0 || from == to || from >= gridView.items.size() || to >= gridView.items.size()) {
			return;
		}
		// Remove-then-insert moves one item and shifts the rest: [A,B,C,D] with from 0 and to 2
		// becomes [B,C,D] and then [B,C,A,D].
		gridView.items.add(to, gridView.items.remove(from));
		// The selection flag moves the same way so each mark stays with its site.
		gridView.selections.add(to, gridView.selections.remove(from));
		// Cached icon views are keyed by position, which the move made stale; getView fills the
		// map again.
		gridView.imageViews.clear();
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		// Recycled cells are reused and only rebound below.
		if (cell == null) {
			cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigate_grid_item, parent, false);
		}
		SiteNavigation site = (SiteNavigation) gridView.items.get(position);
		ImageView icon = (ImageView) cell.findViewById(R.id.navigate_item_icon);
		ImageView mark = (ImageView) cell.findViewById(R.id.navigate_item_mark);
		((TextView) cell.findViewById(R.id.navigate_item_name)).setText(site.getName());
		Bitmap bitmap = (Bitmap) gridView.bitmaps.get(site.getUrl());
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		} else {
			// Sites without a loaded icon show the grid's default bitmap.
			icon.setImageBitmap(gridView.defaultBitmap);
		}
		gridView.imageViews.put(position, icon);
		// The mark shows only on sites that are both shown and deletable.
		mark.setVisibility(site.isShow() && site.isDeletable() ? View.VISIBLE : View.GONE);
		// The size check keeps a selections list shorter than items from failing here; such cells
		// show as unselected.
		mark.setSelected(position < gridView.selections.size() && ((Boolean) gridView.selections.get(position)).booleanValue());
		return cell;
	}
}
