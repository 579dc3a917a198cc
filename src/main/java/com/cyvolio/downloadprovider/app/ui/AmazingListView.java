/*
 * ListView subclass with only the constructor used when inflating from XML; it adds no behaviour
 * of its own.
 */
package com.cyvolio.downloadprovider.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the site pages.
 */
public class AmazingListView extends ListView {

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
