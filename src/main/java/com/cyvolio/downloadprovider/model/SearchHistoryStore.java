/*
 * Wraps one SQLite database whose five tables are created together in onCreate, with plain insert,
 * query, count and delete helpers for each. Each helper opens the database through
 * getReadableDatabase or getWritableDatabase and runs one statement. For reads, it turns the
 * cursor rows into model objects and closes the cursor in a finally block. Most callers share the
 * process-wide instance from getInstance, while open gives a separate helper. Rows come back in
 * insertion (_id) order, except history, which is newest first.
 */
package com.cyvolio.downloadprovider.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvolio.downloadprovider.assist.AssistTask;
import com.cyvolio.downloadprovider.assist.ChannelInfo;
import com.cyvolio.downloadprovider.model.protocol.website.SiteListResult;
import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local database: saved sites (SiteNavigation), the per-category site cache
 * (WebSiteRecord), the site recommendations, the browse/search history (WebSiteInfo) and the
 * assist task rows (AssistTask).
 */
public class SearchHistoryStore extends SQLiteOpenHelper {

	static final String DB_NAME = "search_history.db";
	static final String TABLE_SITES = "websites";
	static final String TABLE_SITE_CACHE = "sitecache";
	static final String TABLE_RECOMMEND = "siterecommend";
	static final String TABLE_HISTORY = "history";
	static final String TABLE_TASK = "assisttask";

	private static SearchHistoryStore instance;

	private SearchHistoryStore(Context context) {
		// The application context keeps the helper from holding an activity; with version 1 and an
		// empty onUpgrade, tables changed in onCreate appear only in databases created afresh.
		super(context.getApplicationContext(), DB_NAME, null, 1);
	}

	/**
	 * The shared store; it stays open for the life of the process.
	 */
	public static SearchHistoryStore getInstance(Context context) {
		synchronized (SearchHistoryStore.class) {
			if (instance == null) {
				// Made once from the first caller's context; contexts passed in later calls are
				// ignored.
				instance = new SearchHistoryStore(context);
			}
			return instance;
		}
	}

	/**
	 * A store of its own, to be closed by the caller with close().
	 */
	public static SearchHistoryStore open(Context context) {
		// Each call makes a new helper with its own connection, independent of the shared
		// instance.
		return new SearchHistoryStore(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_SITES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, markname TEXT, iconlocalpath TEXT, iconurl TEXT, urladdr TEXT, addtype TEXT, candelete INTEGER, ismobilesite INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_SITE_CACHE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, info TEXT, siteUrl TEXT, logoUrl TEXT, downloadTimes INTEGER, isTranscoded INTEGER, category INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_RECOMMEND + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, logoUrl TEXT, title TEXT, count INTEGER, type INTEGER, time INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, sitename TEXT, urladdr TEXT, downloadcount INTEGER, accessTime INTEGER)");
		// taskId is the primary key, so each task has at most one row; insertTask relies on this
		// when it replaces a row.
		db.execSQL("CREATE TABLE " + TABLE_TASK + " (taskId INTEGER PRIMARY KEY, url TEXT, state INTEGER, assistEnabled INTEGER, assistedSize INTEGER, assistOffset INTEGER, assistBytes INTEGER, assistTime INTEGER, speedLimit INTEGER, isPcDevice INTEGER, peerId TEXT, ip TEXT, name TEXT, ssid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/* 已保存的站点 */

	/**
	 * Saved sites in the order they were added.
	 */
	public List getWebSiteInfos() {
		List<SiteNavigation> result = new ArrayList<SiteNavigation>();
		Cursor c = getReadableDatabase().query(TABLE_SITES, null, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				// addtype is stored as text; a null or non-numeric value makes parseInt throw and
				// becomes type 0.
				String addType = c.getString(c.getColumnIndexOrThrow("addtype"));
				int type = 0;
				try {
					type = Integer.parseInt(addType);
				} catch (Exception e) {
				}
				// candelete is true only when stored as exactly 1; ismobilesite is passed on as
				// the stored integer.
				result.add(new SiteNavigation(c.getInt(c.getColumnIndexOrThrow("_id")),
						c.getString(c.getColumnIndexOrThrow("markname")),
						c.getString(c.getColumnIndexOrThrow("iconurl")),
						c.getString(c.getColumnIndexOrThrow("iconlocalpath")),
						c.getString(c.getColumnIndexOrThrow("urladdr")), type, 0,
						c.getInt(c.getColumnIndexOrThrow("candelete")) == 1,
						c.getInt(c.getColumnIndexOrThrow("ismobilesite"))));
			}
		} finally {
			c.close();
		}
		return result;
	}

	public long insertWebSiteInfo(ContentValues cv) {
		return getWritableDatabase().insert(TABLE_SITES, null, cv);
	}

	public int deleteWebSiteInfo(int id) {
		return getWritableDatabase().delete(TABLE_SITES, "_id=?", new String[] { String.valueOf(id) });
	}

	public int getWebSiteInfoCount() {
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_SITES, null);
		try {
			// COUNT(*) always yields one row; the 0 fallback covers an empty cursor.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/* 分类站点缓存 */

	public long insertSiteCache(ContentValues cv) {
		return getWritableDatabase().insert(TABLE_SITE_CACHE, null, cv);
	}

	public int deleteSiteCache(int category) {
		// Removes every cached site of the category and returns how many rows were deleted.
		return getWritableDatabase().delete(TABLE_SITE_CACHE, "category=?", new String[] { String.valueOf(category) });
	}

	/**
	 * One page (pages start at 1) of the cached sites of a category, in the order they were stored.
	 * total is the number of cached sites of the category.
	 */
	public SiteListResult getSiteCache(int category, int page, int size) {
		SiteListResult result = new SiteListResult();
		SQLiteDatabase db = getReadableDatabase();
		String[] args = new String[] { String.valueOf(category) };
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_SITE_CACHE + " WHERE category=?", args);
		try {
			// total counts the whole category, not just the requested page, so callers can tell
			// how many pages remain.
			result.total = c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
		// The limit string is offset,count: page 3 with size 20 gives 40,20, which is rows 41 to
		// 60; a page of 0 or below is read as page 1.
		c = db.query(TABLE_SITE_CACHE, null, "category=?", args, null, null, "_id",
				Math.max(page - 1, 0) * size + "," + size);
		try {
			while (c.moveToNext()) {
				// isTranscoded becomes true for any non-zero stored value.
				result.sites.add(new WebSiteRecord(c.getString(c.getColumnIndexOrThrow("name")),
						c.getString(c.getColumnIndexOrThrow("info")),
						c.getString(c.getColumnIndexOrThrow("siteUrl")),
						c.getString(c.getColumnIndexOrThrow("logoUrl")),
						c.getInt(c.getColumnIndexOrThrow("downloadTimes")),
						c.getInt(c.getColumnIndexOrThrow("isTranscoded")) != 0,
						c.getInt(c.getColumnIndexOrThrow("category"))));
			}
		} finally {
			c.close();
		}
		return result;
	}

	/* 站点推荐 */

	public List getSiteRecommendations() {
		List<SiteRecommendation> result = new ArrayList<SiteRecommendation>();
		// Recommendations come back in the order they were inserted; time is read as an int.
		Cursor c = getReadableDatabase().query(TABLE_RECOMMEND, null, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				result.add(new SiteRecommendation(c.getInt(c.getColumnIndexOrThrow("_id")),
						c.getString(c.getColumnIndexOrThrow("logoUrl")),
						c.getString(c.getColumnIndexOrThrow("title")),
						c.getInt(c.getColumnIndexOrThrow("count")),
						c.getInt(c.getColumnIndexOrThrow("type")),
						c.getInt(c.getColumnIndexOrThrow("time"))));
			}
		} finally {
			c.close();
		}
		return result;
	}

	public long insertSiteRecommendation(ContentValues cv) {
		return getWritableDatabase().insert(TABLE_RECOMMEND, null, cv);
	}

	public void clearSiteRecommendations() {
		// A null where clause deletes every recommendation row.
		getWritableDatabase().delete(TABLE_RECOMMEND, null, null);
	}

	/* 浏览/搜索历史 */

	/**
	 * Every history record, the most recent first.
	 */
	public List getAllRecords() {
		return queryRecords(null, null);
	}

	public List getRecordsBySiteName(String siteName) {
		// An exact, case-sensitive match on the stored site name.
		return queryRecords("sitename=?", new String[] { siteName });
	}

	private List queryRecords(String selection, String[] args) {
		List<WebSiteInfo> result = new ArrayList<WebSiteInfo>();
		// A null selection returns all rows; either way, the newest access comes first.
		Cursor c = getReadableDatabase().query(TABLE_HISTORY, null, selection, args, null, null, "accessTime DESC");
		try {
			while (c.moveToNext()) {
				WebSiteInfo info = new WebSiteInfo(c.getInt(c.getColumnIndexOrThrow("_id")),
						c.getString(c.getColumnIndexOrThrow("sitename")),
						c.getString(c.getColumnIndexOrThrow("urladdr")));
				// downloadCount and accessTime are set after construction, because the constructor
				// takes only the id, name and url.
				info.downloadCount = c.getInt(c.getColumnIndexOrThrow("downloadcount"));
				info.accessTime = c.getLong(c.getColumnIndexOrThrow("accessTime"));
				result.add(info);
			}
		} finally {
			c.close();
		}
		return result;
	}

	public long insertRecord(ContentValues cv) {
		return getWritableDatabase().insert(TABLE_HISTORY, null, cv);
	}

	/* 辅助下载任务 */

	/**
	 * Stores the task's row, replacing the row kept for the same task id.
	 */
	public long insertTask(AssistTask task) {
		// A PC device takes precedence over the assist channel; isPcDevice records which of the
		// two was stored.
		ChannelInfo channel = task.pcDeviceInfo != null ? task.pcDeviceInfo : task.assistChannel;
		ContentValues cv = new ContentValues();
		cv.put("taskId", task.taskId);
		cv.put("url", task.url);
		cv.put("state", task.state);
		cv.put("assistEnabled", task.assistEnabled ? 1 : 0);
		cv.put("assistedSize", task.assistedSize);
		cv.put("assistOffset", task.assistOffset);
		cv.put("assistBytes", task.assistBytes);
		cv.put("assistTime", task.assistTime);
		cv.put("speedLimit", task.speedLimit);
		cv.put("isPcDevice", task.pcDeviceInfo != null ? 1 : 0);
		// With no channel, the four channel columns are left out and so are stored as NULL.
		if (channel != null) {
			cv.put("peerId", channel.peerId);
			cv.put("ip", channel.ip);
			cv.put("name", channel.name);
			cv.put("ssid", channel.ssid);
		}
		// CONFLICT_REPLACE deletes the old row with the same taskId before inserting, so columns
		// not put here do not keep their old values.
		return getWritableDatabase().insertWithOnConflict(TABLE_TASK, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The stored task, or null when there is none.
	 */
	public AssistTask queryTask(int taskId) {
		Cursor c = getReadableDatabase().query(TABLE_TASK, null, "taskId=?", new String[] { String.valueOf(taskId) }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			ChannelInfo channel = null;
			// The channel is rebuilt only when a name was stored; a row with a null name gives a
			// task without a channel.
			if (!c.isNull(c.getColumnIndexOrThrow("name"))) {
				channel = new ChannelInfo(c.getString(c.getColumnIndexOrThrow("peerId")),
						c.getString(c.getColumnIndexOrThrow("ip")),
						c.getString(c.getColumnIndexOrThrow("name")),
						c.getString(c.getColumnIndexOrThrow("ssid")));
			}
			// The PC flag is read back from the stored 0 or 1 and handed to the task together with
			// the channel.
			AssistTask task = new AssistTask(channel, c.getInt(c.getColumnIndexOrThrow("isPcDevice")) == 1);
			task.taskId = taskId;
			task.url = c.getString(c.getColumnIndexOrThrow("url"));
			task.state = c.getInt(c.getColumnIndexOrThrow("state"));
			task.assistEnabled = c.getInt(c.getColumnIndexOrThrow("assistEnabled")) == 1;
			task.assistedSize = c.getLong(c.getColumnIndexOrThrow("assistedSize"));
			task.assistOffset = c.getLong(c.getColumnIndexOrThrow("assistOffset"));
			task.assistBytes = c.getLong(c.getColumnIndexOrThrow("assistBytes"));
			task.assistTime = c.getLong(c.getColumnIndexOrThrow("assistTime"));
			task.speedLimit = c.getInt(c.getColumnIndexOrThrow("speedLimit"));
			return task;
		} finally {
			c.close();
		}
	}

	public long countTask(int taskId) {
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_TASK + " WHERE taskId=?", new String[] { String.valueOf(taskId) });
		try {
			// Because taskId is the primary key, the count is 0 or 1.
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	public int deleteTask(int taskId) {
		// Returns the number of rows removed, which is 0 when the task had no row.
		return getWritableDatabase().delete(TABLE_TASK, "taskId=?", new String[] { String.valueOf(taskId) });
	}
}
