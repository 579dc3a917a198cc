/*
 * Extracts an APK's icon and app name, saves the icon as a PNG at iconPath, and asks the icon
 * query service whether an icon already exists for that cid and app name. If none does, it POSTs
 * the PNG bytes to the upload service with user id, peer id, cid and app name in a Cookie header.
 * The outcome goes to the owner's handler as message what, with id and apkPath. The codes are 0
 * for HTTP 200, 2 when the server has an icon or the reply lacks "Result(", and 1 for every other
 * case.
 */
package com.cyvolio.downloadprovider.model.protocol;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.cyvolio.common.util.apk.ApkInfo;
import com.cyvolio.common.util.apk.ApkParser;
import com.cyvolio.downloadprovider.login.LoginHelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class UploadIconTask extends AsyncTask {
	private int id;
	private String apkPath;
	private String iconPath;
	final AppIconHelper owner;

	public UploadIconTask(AppIconHelper owner, int id, String apkPath,
			String iconPath) {
		super();
		this.owner = owner;
		this.id = id;
		this.apkPath = apkPath;
		this.iconPath = iconPath;
	}

	private void sendResult(int result) {
		Message msg;
		Bundle b;
		if (owner.handler != null) {
			b = new Bundle();
			b.putInt("id", id);
			b.putString("apkPath", apkPath);
			msg = owner.handler.obtainMessage();
			msg.what = result;
			msg.setData(b);
			msg.sendToTarget();
		}

	}

	protected String uploadApkIcon( String... params) {
		
		ApkInfo apkinfo = ApkParser.parse(owner.context, apkPath);
		// A failed parse and an APK with no icon both end with result 1.
		Drawable drawable = apkinfo != null ? apkinfo.getIcon() : null;
		if (drawable == null) {
			sendResult(1);
			return "upload error in get apk icon";
		}
		String appName = apkinfo.getAppName();
		String cid = owner.service.getCid(apkPath);
		if (appName == null)
			appName = "";
		// A missing cid is sent as an empty string, while an empty app name stops the task with
		// result 1.
		if (cid == null)
			cid = "";
		if (appName == null || appName.equals("")) {
			sendResult(1);
			return "upload error in get apk name";
		}
		try {
			// The icon is written before the query, so the PNG stays at iconPath even when the
			// upload is skipped.
			AppIconHelper.saveDrawable(iconPath, drawable);
		} catch (IOException e) {
			e.printStackTrace();
			sendResult(1);
			return "upload error in write icon file";
		}

		String url;
		URLConnection conn;
		InputStream is;
		String responseStr;
		try {
			url = (new StringBuilder(
					"http://query.apkimg.example/cgi-bin/query"))
					.append(String.format("?cid=%s&appname=%s", new Object[] {
							cid, URLEncoder.encode(appName, "UTF-8") })).toString();
			conn = (new URL(url)).openConnection();
			conn.connect();
			is = conn.getInputStream();
			responseStr = owner.readStream(is);
			is.close();
			if (responseStr.contains("Result(")) {
				JSONObject json = new JSONObject(responseStr.substring(
						"Result(".length(), -1 + responseStr.length()));
				// A reply with no iconurl key throws JSONException and ends with result 1; an
				// empty iconurl lets the upload go ahead.
				String iconUrl = json.getString("iconurl");
				// the server already has an icon for this app
				if (iconUrl != null && !iconUrl.equals("")) {
					sendResult(2);
					return "upload skip";
				}
			} else {
				sendResult(2);
				return "upload exception in query";
			}
		} catch (IOException e) {
			e.printStackTrace();
			sendResult(1);
			return "upload exception in query";
		} catch (JSONException e) {
			e.printStackTrace();
			sendResult(1);
			return "upload exception in json";
		}
		HttpURLConnection connection = null;
		// The try-with-resources closes the icon stream even when an exception ends the upload
		// early.
		try (FileInputStream in = new FileInputStream(iconPath)) {
			String userid = (new StringBuilder()).append(
					LoginHelper.getInstance().getUserId()).toString();
			String peerid = owner.service.getPeerId();
			File file = new File(iconPath);
			url = "http://up.apkimg.example/cgi-bin/upload";
			conn = (new URL(url)).openConnection();
			connection = (HttpURLConnection) conn;
			connection.setConnectTimeout(30000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type",
					"application/octet-stream");
			connection.setRequestProperty("User-Agent", "Mozilla/4.0");
			connection.setRequestProperty("Keep-alive", "true");
			// The length is the PNG's size on disk; e.g. a 2048-byte file sends 2048.
			connection.setRequestProperty("Content-Length",
					(new StringBuilder(String.valueOf(file.length()))).toString());
			connection.setRequestProperty("Cookie", String.format(
					"userid=%s;peerid=%s;cid=%s;appname=%s", new Object[] {
							userid, peerid, cid, appName }));
			connection.connect();
			DataOutputStream out = new DataOutputStream(
					connection.getOutputStream());
			byte buffer[] = new byte[1024];
			// Copies 1024 bytes at a time; if cancelled is set, the loop stops, and the part
			// already written is still sent and its response read.
			do {
				if (owner.cancelled)
					break;
				int count = in.read(buffer);
				if (count == -1)
					break;
				out.write(buffer, 0, count);
			} while (true);
			out.flush();
			out.close();
			in.close();
			// Only 200 gives result 0 and any other code gives 1; in both cases the code itself
			// becomes the task's string result.
			int status = connection.getResponseCode();
			connection.disconnect();
			if (200 == status) {
				sendResult(0);
				return (new StringBuilder()).append(status).toString();
			} else {
				sendResult(1);
				return (new StringBuilder()).append(status).toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// connection is still null when the failure happens before it is opened, e.g. when the
			// icon file cannot be opened.
			if (connection != null)
				connection.disconnect();
		}

		sendResult(1);
		return "upload exception";
	}

	protected Object doInBackground(Object... params) {
		return uploadApkIcon((String[]) params);
	}
}
