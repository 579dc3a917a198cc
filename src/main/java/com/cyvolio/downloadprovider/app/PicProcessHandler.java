/*
 * Main-thread handler of the picture-processing screen that turns the upload and recognition
 * messages into the next screen to open.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvolio.common.protocol.DownloadTask;

import java.util.ArrayList;

/**
 * 1000: the upload started, the scan line shows. 10000: the recognition server's list of apps
 * opens the result screen, an empty list the no-result screen. 10001: the picture could not be
 * recognised, the help screen opens. Both results close this screen.
 */
class PicProcessHandler extends Handler {
	final PicProcessActivity activity;

	PicProcessHandler(PicProcessActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			activity.animatedView.setVisibility(View.VISIBLE);
			break;
		case 10000:
			// The cast expects obj to be a DownloadTask whose data is an ArrayList or null; any
			// other type throws ClassCastException here.
			ArrayList list = (ArrayList) ((DownloadTask) msg.obj).data;
			if (list != null && !list.isEmpty()) {
				NewSearchResultActivity.start(activity, list);
			} else {
				NewNoSearchResultActivity.start(activity);
			}
			// finish runs only after the next screen has been started, so back from that screen
			// does not return here.
			activity.finish();
			break;
		case 10001:
			AppCaptureHelpActivity.start(activity, true);
			activity.finish();
			break;
		default:
			break;
		}
	}
}
