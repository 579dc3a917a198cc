/*
 * Opens the history store, deletes one task's record from it and closes it again, so each call
 * opens its own store and none stays open between calls.
 */
package com.cyvolio.downloadprovider.model;

import android.content.Context;

/**
 * Drops what is kept about a task once it is deleted.
 */
public class TaskRecordCleaner {

	/**
	 * Removes the task's record from the history store.
	 */
	public static void onTaskDeleted(Context context, int taskId) {
		SearchHistoryStore store = SearchHistoryStore.open(context);
		store.deleteTask(taskId);
		store.close();
	}
}
