/*
 * Keeps one shared, lazily loaded copy of the category site list, filled by the loader's callback.
 */
package com.cyvolio.downloadprovider.model;

import android.content.Context;

import com.cyvolio.downloadprovider.tabparse.TabInfoLoader;
import com.cyvolio.downloadprovider.util.DataCallback;

import java.util.List;

/**
 * The category list of sites (tab type 7). Loading starts when the manager is first made; until
 * the list has arrived getItems gives null.
 */
public class CategoryManager implements DataCallback {
	static final String CATEGORY_URL = "http://portal.example/get_category_list";
	private static CategoryManager instance;
	private List items;

	private CategoryManager() {
		new TabInfoLoader().startLoadWithCallback(CATEGORY_URL, 7, this);
	}

	public static synchronized CategoryManager getInstance(Context context) {
		// While no list has arrived, each call makes a new manager and so starts another load; a
		// later result delivered to a replaced manager is not seen through getInstance.
		if (instance == null || instance.items == null)
			instance = new CategoryManager();
		return instance;
	}

	public List getItems() {
		return items;
	}

	public void onResult(Object data, int state, String msg) {
		// Any non-list result, such as that of a failed load, leaves items null, so the next
		// getInstance tries again.
		if (data instanceof List)
			items = (List) data;
	}
}
