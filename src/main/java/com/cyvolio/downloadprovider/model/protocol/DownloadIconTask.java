/*
 * Looks up an app's icon on the icon query service by cid and URL-encoded app name, downloads the
 * image the reply names, and stores it as a PNG at iconPath through a ".dtmp" file renamed under
 * AppIconHelper.lock. Each outcome goes to the owner's handler as message what, with id, cid,
 * appName and iconPath in the bundle. The codes are 3 when the icon file exists after the rename,
 * 5 when the reply lacks "Result(" or has an empty iconurl, and 4 for any other failure,
 * exceptions included.
 */
package com.cyvolio.downloadprovider.model.protocol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;

class DownloadIconTask extends AsyncTask {

	private int id;
	private String cid;
	private String appName;
	private String iconPath;
	private String tempPath;
	final AppIconHelper owner;

	public DownloadIconTask(AppIconHelper owner, int id, String cid,
			String appName, String iconPath) {
		super();
		this.owner = owner;
		this.id = id;
		this.cid = cid;
		this.appName = appName;
		this.iconPath = iconPath;
		tempPath = (new StringBuilder(String.valueOf(iconPath))).append(".dtmp")
				.toString();
	}

	/**
	 * When the owner has no handler, no result is sent.
	 */
	private void sendResult(int result) {
		Message msg;
		Bundle b;
		if (owner.handler != null) {
			b = new Bundle();
			b.putInt("id", id);
			b.putString("cid", cid);
			b.putString("appName", appName);
			b.putString("iconPath", iconPath);
			msg = owner.handler.obtainMessage();
			msg.what = result;
			msg.setData(b);
			msg.sendToTarget();
		}
	}

	protected String downloadIcon(String... params) {
		try {
			StringBuilder builder = new StringBuilder(
					"http://query.apkimg.example/cgi-bin/query");
			String url = builder
					.append(String.format("?cid=%s&appname=%s", new Object[] {
							cid, URLEncoder.encode(appName, "UTF-8") })).toString();
			URLConnection conn = (new URL(url)).openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			String responseStr = owner.readStream(is);
			is.close();
			if (responseStr.contains("Result(")) {
				// The JSON runs from just after the 7-character "Result(" prefix to just before
				// the last character; e.g. Result({"iconurl":"x"}) gives {"iconurl":"x"}. A
				// missing iconurl key throws and ends as result 4.
				JSONObject json = new JSONObject(responseStr.substring(
						"Result(".length(), -1 + responseStr.length()));
				String iconUrl = json.getString("iconurl");
				if (iconUrl == null || iconUrl.equals("")) {
					sendResult(5);
					return "download skip";
				}
				conn = (new URL(iconUrl)).openConnection();
				conn.connect();
				is = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				// decodeStream gives null when the data cannot be decoded as an image.
				if (bitmap == null) {
					sendResult(4);
					return "download error in convert bitmap";
				}

				try {
					File file = new File(tempPath.substring(0,
							tempPath.lastIndexOf('/')));
					if (!file.exists())
						file.mkdirs();
					FileOutputStream fos = new FileOutputStream(tempPath);
					bitmap.compress(
							android.graphics.Bitmap.CompressFormat.PNG, 100,
							fos);
					fos.flush();
					fos.close();
					File tempicon = new File(tempPath);
					File avatar = new File(iconPath);
					synchronized (AppIconHelper.lock) {
						tempicon.renameTo(avatar);
					}
					// Success is judged by a regular file existing at iconPath after the rename.
					avatar = new File(iconPath);
					if (avatar.exists() && avatar.isFile()) {
						sendResult(3);
						return "download success";
					}
					sendResult(4);
					return "download error in rename icon file";
				} catch (IOException e) {
					e.printStackTrace();
				}
				sendResult(4);
				return "download error in write icon file";
			} else {
				sendResult(5);
				return "download exception in query";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		sendResult(4);
		return "download exception";
	}

	protected Object doInBackground( Object...params) {
		// The params are not read; AppIconHelper.startDownload passes an empty String array, which
		// is what lets the cast succeed.
		return downloadIcon((String[])params);
	}
}
