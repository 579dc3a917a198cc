/*
 * Shares state between the icon upload and download tasks: the result Handler, context,
 * KankanService, a cancel flag, and a static lock taken when a temporary icon file is renamed into
 * place. startUpload and startDownload each execute a new task bound to this helper. The tasks
 * read query replies with readStream, which stops once cancelled is set. UploadIconTask and
 * TaskIconCache write icons through saveDrawable.
 */
package com.cyvolio.downloadprovider.model.protocol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.cyvolio.downloadprovider.service.KankanService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppIconHelper {

	Handler handler;
	Context context;
	KankanService service;
	// guards renaming of icon files
	static Object lock = new Object();
	/**
	 * Read between lines in readStream and between 1024-byte chunks in UploadIconTask; once it is
	 * true, each loop stops and keeps what it has.
	 */
	boolean cancelled;
	private String savePath;

	public AppIconHelper(Context context, KankanService service,
			String savePath, Handler handler) {
		this.cancelled = false;
		this.handler = handler;
		this.context = context;
		this.service = service;
		this.savePath = savePath;
	}

	private static Bitmap toBitmap(Drawable drawable) {
		// Opaque drawables get RGB_565 and all others ARGB_8888 so transparency is kept; the size
		// is the drawable's intrinsic width and height.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	String readStream(InputStream stream) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder builder = new StringBuilder();
		try {
			String line;
			while (!cancelled) {
				line = reader.readLine();
				if (line == null)
					break;
				// Lines are joined with no separator, so line breaks in the reply are dropped.
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return builder.toString();
	}

	public static void saveDrawable(String path, Drawable drawable) throws IOException {
		Bitmap bitmap = toBitmap(drawable);
		// Parent directories are created first. A path with no slash makes substring throw.
		File file = new File(path.substring(0, path.lastIndexOf('/')));
		if (!file.exists())
			file.mkdirs();
		// The PNG is written to path plus ".utmp" and renamed to path under the lock, so path is
		// only replaced after the whole image is written.
		File fileTmp = new File((new StringBuilder(String.valueOf(path)))
				.append(".utmp").toString());
		FileOutputStream fos = new FileOutputStream(fileTmp);
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100,
				fos);
		fos.flush();
		fos.close();

		file = new File(path);
		synchronized (lock) {
			fileTmp.renameTo(file);
		}
	}

	public void startUpload(int taskid, String apkPath, String iconPath) {
		(new UploadIconTask(this, taskid, apkPath, iconPath)).execute(new String[0]);
	}

	public void startDownload(int taskid, String cid, String appName,
			String iconPath) {
		(new DownloadIconTask(this, taskid, cid, appName, iconPath)).execute(new String[0]);
	}
}
