/*
 * List adapter over the activity's appInfos that also serves as the click handler of every row's
 * download button, which finds its row through the position stored as the button's tag.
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
import com.cyvolio.downloadprovider.model.protocol.recognition.AppInfo;
import com.cyvolio.downloadprovider.util.BtImageLoader;

/**
 * Rows of the recognised applications: icon, name and a download button.
 */
class SearchResultAdapter extends BaseAdapter implements View.OnClickListener {
	final NewSearchResultActivity activity;

	SearchResultAdapter(NewSearchResultActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return activity.appInfos.size();
	}

	public Object getItem(int position) {
		return activity.appInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Recycled rows are reused as they are; every field is set again below, so nothing from an
		// earlier row stays.
		if (row == null)
			row = LayoutInflater.from(activity).inflate(R.layout.search_result_item, parent, false);
		AppInfo info = (AppInfo) activity.appInfos.get(position);
		((TextView) row.findViewById(R.id.search_result_item_name)).setText(info.name);
		// When the loader returns null, the default icon is shown in its place.
		Bitmap icon = BtImageLoader.getInstance().loadImage(info.iconUrl, activity.imageHandler, null, position, 1);
		((ImageView) row.findViewById(R.id.search_result_item_icon)).setImageBitmap(icon != null ? icon : activity.defaultIcon);
		View button = row.findViewById(R.id.search_result_item_button);
		button.setTag(position);
		// Rows without a download URL get a disabled button.
		button.setEnabled(info.downloadUrl != null);
		button.setOnClickListener(this);
		return row;
	}

	public void onClick(View v) {
		AppInfo info = (AppInfo) activity.appInfos.get((Integer) v.getTag());
		// The button is disabled before the task is created, so a second tap does not add it
		// twice; a redraw of the row enables it again if it has a URL.
		v.setEnabled(false);
		activity.createTask(info.downloadUrl, info.name, info.size, null, 2, null);
	}
}
