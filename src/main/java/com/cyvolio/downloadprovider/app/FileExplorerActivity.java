/*
 * Activity that lists one directory at a time; showDir rebuilds the entries and the display names
 * together, and onEntryClick turns a tapped position back into its File.
 */
package com.cyvolio.downloadprovider.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.util.FileTypeUtil;
import com.cyvolio.downloadprovider.util.ToastType;
import com.cyvolio.downloadprovider.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the folders and files on storage, starting at the extra "path" (the storage root when
 * none is given). Folders are listed first, each ending with "/", and "上一级" leads to the parent.
 * With the extra "filter" (a file ending such as ".torrent") only the matching files are listed
 * and the one tapped is handed back as the result's extra "path"; otherwise a tapped file is
 * opened.
 */
public class FileExplorerActivity extends BaseActivity {
	private TextView pathText;
	private ListView fileList;
	/**
	 * The directory on show, replaced on every showDir call.
	 */
	File currentDir;
	/**
	 * Holds the Files in the same order as the adapter's names, so one list position indexes both;
	 * when the directory has a parent, that parent is at position 0.
	 */
	List entries = new ArrayList();
	/**
	 * Null when no filter extra was passed; every file is then listed, and a tapped file is opened
	 * instead of returned.
	 */
	private String filter;

	/**
	 * Starts browsing at dirPath with no filter, so files tapped there are opened rather than
	 * picked.
	 */
	public static void start(Context context, String dirPath) {
		Intent intent = new Intent(context, FileExplorerActivity.class);
		intent.putExtra("path", dirPath);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.file_explorer);
		pathText = (TextView) findViewById(R.id.file_explorer_path);
		fileList = (ListView) findViewById(R.id.file_explorer_list);
		fileList.setOnItemClickListener(new FileExplorerItemClickListener(this));
		filter = getIntent().getStringExtra("filter");
		String path = getIntent().getStringExtra("path");
		// A missing extra falls back to external storage; a given path is not checked for
		// existence here.
		showDir(path != null ? new File(path) : Environment.getExternalStorageDirectory());
	}

	final void showDir(File dir) {
		currentDir = dir;
		pathText.setText(dir.getAbsolutePath());
		List folders = new ArrayList();
		List files = new ArrayList();
		// listFiles returns null when dir cannot be read or is not a directory; the list then
		// holds only the up row.
		File[] children = dir.listFiles();
		if (children != null) {
			// Files sort by their path names through File's compareTo, so folders and files each
			// keep that order.
			Arrays.sort(children);
			for (int i = 0; i < children.length; i++) {
				if (children[i].isDirectory()) {
					folders.add(children[i]);
				} else if (filter == null || children[i].getName().toLowerCase().endsWith(filter)) {
					files.add(children[i]);
				}
			}
		}
		// entries is rebuilt together with names so that positions keep matching.
		entries = new ArrayList();
		List names = new ArrayList();
		// At the file system root getParentFile is null, so no up row is added there.
		if (dir.getParentFile() != null) {
			entries.add(dir.getParentFile());
			names.add(getString(R.string.file_explorer_up));
		}
		for (int i = 0; i < folders.size(); i++) {
			entries.add(folders.get(i));
			names.add(((File) folders.get(i)).getName() + "/");
		}
		for (int i = 0; i < files.size(); i++) {
			entries.add(files.get(i));
			names.add(((File) files.get(i)).getName());
		}
		fileList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, names));
	}

	/**
	 * A folder is entered; a file is handed back when picking, else opened.
	 */
	final void onEntryClick(int position) {
		// The position comes straight from the list, whose rows match entries one to one.
		File file = (File) entries.get(position);
		// The up row is a directory too, so going up also takes this branch.
		if (file.isDirectory()) {
			showDir(file);
			return;
		}
		if (filter != null) {
			Intent result = new Intent();
			result.putExtra("path", file.getAbsolutePath());
			// RESULT_OK with the absolute path in "path" is the only result this activity sets;
			// backing out leaves the default canceled result.
			setResult(RESULT_OK, result);
			finish();
			return;
		}
		// Either caught exception ends in the same toast; any other exception is not caught here.
		try {
			FileTypeUtil.getInstance().openFile(file.getAbsolutePath(), this);
		} catch (IllegalArgumentException e) {
			ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "找不到程序打开该文件");
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "找不到程序打开该文件");
		}
	}
}
