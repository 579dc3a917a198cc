/*
 * Keeps the TaskAdditionInfo of each task in its own SQLite database, so that it outlives the
 * process. save writes a whole row keyed by task id, getByTaskId rebuilds the object from that row
 * and delete drops it. The instance methods are synchronized, so the three never interleave on the
 * shared helper.
 */
package com.cyvolio.downloadprovider.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores one TaskAdditionInfo row per task id. Only the context of the first getInstance call is
 * used; later calls may pass null.
 */
public class TaskAdditionDao extends SQLiteOpenHelper {
	private static TaskAdditionDao instance;

	private TaskAdditionDao(Context context) {
		super(context, "task_addition.db", null, 1);
	}

	public static synchronized TaskAdditionDao getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, not the caller's; a null context on this first call
			// throws.
			instance = new TaskAdditionDao(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE task_addition (task_id INTEGER PRIMARY KEY, p2p_mode INTEGER, origin_size INTEGER, high_speed_size INTEGER, high_speed_flux INTEGER, high_speed_done INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void save(TaskAdditionInfo info) {
		if (info == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("task_id", info.taskId);
		values.put("p2p_mode", info.p2pMode);
		values.put("origin_size", info.originDownloadedSize);
		values.put("high_speed_size", info.highSpeedDownloadedSize);
		values.put("high_speed_flux", info.highSpeedFlux);
		// The done flag is stored as 1 or 0 and read back as true for any non-zero value.
		values.put("high_speed_done", info.isHighSpeedDone() ? 1 : 0);
		// Replacing on the task_id key overwrites any earlier row, so save serves both new and
		// updated tasks.
		getWritableDatabase().insertWithOnConflict("task_addition", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void delete(int taskId) {
		getWritableDatabase().delete("task_addition", "task_id=?", new String[] { String.valueOf(taskId) });
	}

	public synchronized TaskAdditionInfo getByTaskId(int taskId) {
		Cursor cursor = getReadableDatabase().query("task_addition", null, "task_id=?", new String[] { String.valueOf(taskId) }, null, null, null);
		try {
			// A task without a row gives null.
			if (!cursor.moveToFirst()) {
				return null;
			}
			TaskAdditionInfo info = new TaskAdditionInfo(taskId, cursor.getInt(cursor.getColumnIndexOrThrow("p2p_mode")), cursor.getLong(cursor.getColumnIndexOrThrow("origin_size")));
			info.setHighSpeed(cursor.getLong(cursor.getColumnIndexOrThrow("high_speed_size")), cursor.getInt(cursor.getColumnIndexOrThrow("high_speed_done")) != 0);
			info.highSpeedFlux = cursor.getLong(cursor.getColumnIndexOrThrow("high_speed_flux"));
			return info;
		} finally {
			cursor.close();
		}
	}
}
