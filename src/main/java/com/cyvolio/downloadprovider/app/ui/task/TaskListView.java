/*
 * Adds nothing to ListView; with only the attribute constructor, it is meant to be inflated from
 * XML.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of task rows.
 */
public class TaskListView extends ListView {

	public TaskListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
