/*
 * Screen that turns a .torrent file into a BT task. A path comes either from the intent's data or
 * from the file picker's result. showTorrent then reads the torrent through the service and lists
 * its files. The download button hands the path and the parsed seeds to createBtTasks. torrentPath
 * and seeds are shared between these steps, and seeds must come from a completed showTorrent
 * before startDownload is useful.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.service.TorrentSeedInfo;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a BT task from a .torrent file: the file is picked on storage (FileExplorerActivity),
 * the files it holds are listed with the task's size, and "下载" creates the task the same way
 * the torrent dialog does (createBtTasks). A .torrent opened from elsewhere comes as the intent's
 * file data.
 */
public class BtTaskCreateHomepage extends BaseActivity {
	private TextView titleText;
	private TextView sizeText;
	private ListView seedList;
	private Button downloadButton;
	/**
	 * Path of the .torrent on show; null until the intent or the picker gives one.
	 */
	String torrentPath;
	/**
	 * Parsed entries of the torrent, set by showTorrent and passed as they are to createBtTasks;
	 * may be null if parsing gave nothing.
	 */
	TorrentSeedInfo[] seeds;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.bt_task_create);
		titleText = (TextView) findViewById(R.id.bt_task_title);
		sizeText = (TextView) findViewById(R.id.bt_task_size);
		seedList = (ListView) findViewById(R.id.bt_task_files);
		downloadButton = (Button) findViewById(R.id.bt_task_download);
		findViewById(R.id.bt_task_pick).setOnClickListener(new BtTaskPickClickListener(this));
		downloadButton.setOnClickListener(new BtTaskDownloadClickListener(this));
		// A .torrent opened from another app arrives as the intent's data and is shown at once.
		// Otherwise the picker opens straight away, so the screen never waits without a torrent.
		if (getIntent().getData() != null) {
			torrentPath = getIntent().getData().getPath();
			showTorrent();
		} else {
			pickTorrent();
		}
	}

	/**
	 * showTorrent can't work before the service exists, so it is tried again here; whichever of
	 * onCreate, onActivityResult or onSetup runs with both path and service present fills the
	 * screen.
	 */
	@Override
	protected void onSetup() {
		showTorrent();
	}

	final void pickTorrent() {
		Intent intent = new Intent(this, FileExplorerActivity.class);
		intent.putExtra("filter", ".torrent");
		// Request code 1 is the one onActivityResult checks for.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled pick or a missing result leaves the earlier torrent, if any, on show.
		if (requestCode == 1 && resultCode == RESULT_OK && intent != null) {
			torrentPath = intent.getStringExtra("path");
			showTorrent();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Lists the real files of the torrent (no padding, none under 5120 bytes), as the task will
	 * hold them. The torrent is read once the service is there.
	 */
	final void showTorrent() {
		// Returning early while either value is missing makes the call harmless from any of its
		// three callers.
		if (torrentPath == null || service == null) {
			return;
		}
		seeds = service.parseTorrentSeeds(torrentPath);
		// Only the name after the last '/' is shown: "/sdcard/a.torrent" has its last '/' at 7,
		// giving substring(8) = "a.torrent". A path without '/' gives lastIndexOf -1 and so the
		// whole path.
		titleText.setText("种子文件： " + torrentPath.substring(1 + torrentPath.lastIndexOf('/')));
		sizeText.setText("任务大小： " + LogUtil.formatSize(calcTotalSize(seeds), 2));
		List names = new ArrayList();
		// A null parse result gives an empty list, while the title and size are still set above.
		if (seeds != null) {
			for (int i = 0; i < seeds.length; i++) {
				if (isRealFile(seeds[i])) {
					names.add(seeds[i].mFileName + "  " + LogUtil.formatSize(seeds[i].mFileSize, 2));
				}
			}
		}
		seedList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, names));
		// The button is enabled only after a torrent has been read, so startDownload normally has
		// a path to work from.
		downloadButton.setEnabled(true);
	}

	final void startDownload() {
		createBtTasks(torrentPath, seeds, 9, null, null);
	}
}
