/*
 * Background thread that loads the site icons for NavigateGridView and hands each one to the main
 * thread through refreshHandler, one message per position.
 */
package com.cyvolio.downloadprovider.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.util.CachePathManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

class GridWorkerThread extends Thread {
	final NavigateGridView gridView;

	GridWorkerThread(NavigateGridView gridView) {
		this.gridView = gridView;
	}

	/**
	 * Sets the default icon and the cell size (a quarter of the screen width, square) first, then
	 * gets each site's icon (from the thumbnail cache, or downloaded into it) and hands it, or null
	 * when there is none, to the refresh handler for that position.
	 */
	@Override
	public void run() {
		if (gridView.defaultBitmap == null) {
			// Decoded only once and kept on the grid view, so later runs reuse it.
			gridView.defaultBitmap = BitmapFactory.decodeResource(gridView.getResources(), R.drawable.navigate_default_icon);
		}
		// Integer division by 4; e.g. a screen 1080 pixels wide gives cells of 270 by 270.
		gridView.gridWidth = gridView.getResources().getDisplayMetrics().widthPixels / 4;
		gridView.gridHeight = gridView.gridWidth;
		// The thread works on a copy, so replacing items during the run does not change which
		// sites are handled.
		List items = new ArrayList(gridView.items);
		for (int i = 0; i < items.size(); i++) {
			SiteNavigation site = (SiteNavigation) items.get(i);
			Bitmap bitmap = null;
			if (site.getIconUrl() != null && site.getIconUrl().length() > 0) {
				String path = CachePathManager.getInstance().getThumbPath(site.getIconUrl());
				// A cached file is reused whatever its age; only a missing file is downloaded.
				if (!new File(path).exists()) {
					download(site.getIconUrl(), path);
				}
				// decodeFile gives null when the download failed or the file is not an image, and
				// that null is sent on as no icon.
				bitmap = BitmapFactory.decodeFile(path);
			}
			// arg1 carries the position; what 0 is not read by GridRefreshHandler.
			gridView.refreshHandler.obtainMessage(0, i, 0, bitmap).sendToTarget();
		}
	}

	/**
	 * Writes the response body to path only on HTTP 200; any other code leaves no file.
	 */
	private void download(String url, String path) {
		File file = new File(path);
		// Parent directories are created before the file is opened for writing.
		file.getParentFile().mkdirs();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may wait up to 10 s, and each read may wait another 10 s.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return;
			}
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			connection.disconnect();
		} catch (Exception e) {
			// Any failure deletes the partly written file, so the next run downloads it again
			// instead of decoding a broken icon.
			file.delete();
		}
	}
}
