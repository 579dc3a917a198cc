/*
 * Feeds the add-address screen's list view from whichever list the screen currently holds. It
 * binds each category item to a row and asks the screen's image loader for its icon.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.CategoryItem;

import java.util.List;

/**
 * Rows of the category sites: icon, name and the added mark. It reads the screen's current list
 * each time, so switching tabs shows the other list.
 */
class AddressAdapter extends BaseAdapter {
	final Context context;
	final AddAddressActivity activity;

	AddressAdapter(Context context, AddAddressActivity activity, List list) {
		this.context = context;
		this.activity = activity;
	}

	public int getCount() {
		// Read on every call, so notifyDataSetChanged after the screen swaps currentList is enough
		// to show the new list.
		return activity.currentList.size();
	}

	public Object getItem(int position) {
		return activity.currentList.get(position);
	}

	public long getItemId(int position) {
		// Positions serve as ids, so an id does not follow an item across list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(context).inflate(R.layout.address_item, parent, false);
		CategoryItem item = (CategoryItem) getItem(position);
		((TextView) row.findViewById(R.id.address_item_name)).setText(item.getName());
		((ImageView) row.findViewById(R.id.address_item_mark)).setVisibility(item.isAdded() ? View.VISIBLE : View.INVISIBLE);
		Bitmap icon = activity.imageLoader.loadImage(item.getSmallIcon(), activity.iconHandler, null, position, 0);
		ImageView iconView = (ImageView) row.findViewById(R.id.address_item_icon);
		// The default icon is set when nothing comes back, so a recycled row never keeps the
		// previous row's icon.
		if (icon != null)
			iconView.setImageBitmap(icon);
		else
			iconView.setImageResource(R.drawable.navigate_default_icon);
		return row;
	}
}
