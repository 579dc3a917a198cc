/*
 * Adapter of the engine popup grid. Its list may be given or left null; while null it is fetched
 * from the activity's engine manager on each access. The cell of the engine named like the
 * activity's searchEngine is set selected.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.SearchEngine;

import java.util.List;

/**
 * Cells of the engine picker: icon, name, and the current engine marked. The engines load in the
 * background, so a list not there yet is asked for again.
 */
class EngineGridAdapter extends BaseAdapter {
	final Context context;
	final AddressInputActivity activity;
	/**
	 * May start null; filled from the engine manager the first time it is available.
	 */
	List engines;

	EngineGridAdapter(Context context, List engines, AddressInputActivity activity) {
		this.context = context;
		this.engines = engines;
		this.activity = activity;
	}

	List engines() {
		// Retried on every access until the manager returns a list, after which the list is kept.
		if (engines == null)
			engines = activity.engineManager.getEngines();
		return engines;
	}

	public int getCount() {
		// A list not there yet counts as zero cells, so the grid draws empty instead of failing.
		return engines() == null ? 0 : engines.size();
	}

	public Object getItem(int position) {
		return engines().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null)
			cell = LayoutInflater.from(context).inflate(R.layout.engine_grid_item, parent, false);
		SearchEngine engine = (SearchEngine) getItem(position);
		((ImageView) cell.findViewById(R.id.engine_item_icon)).setImageBitmap(engine.getIcon());
		((TextView) cell.findViewById(R.id.engine_item_name)).setText(engine.getName());
		// Engines are matched by name, not by object, so a freshly loaded list still marks the
		// current engine.
		cell.setSelected(activity.searchEngine != null && engine.getName().equals(activity.searchEngine.getName()));
		return cell;
	}
}
