/*
 * Click listener for the feedback page's submit button, which checks the typed text and sends one
 * submission through ProtocolManager.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;
import com.cyvolio.downloadprovider.util.ToastType;
import com.cyvolio.downloadprovider.util.ToastUtil;

/**
 * Sends the typed feedback with the app name, version, peer id, phone model and system version;
 * the reply goes to the activity's feedbackHandler.
 */
class FeedBackSubmitListener implements OnClickListener {
	final NewFeedBackActivity activity;

	FeedBackSubmitListener(NewFeedBackActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String content = activity.feedbackEditText.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces counts as empty and nothing is
		// sent.
		if (content.length() == 0) {
			ToastUtil.show(activity, ToastType.XLTOAST_TYPE_ALARM, "请输入反馈内容");
			return;
		}
		// Without a bound service the peer id is sent as an empty string.
		String peerId = activity.service != null ? activity.service.getPeerId() : "";
		// The button stays disabled until FeedBackHandler handles reply 10017, so a second tap
		// cannot send the feedback twice.
		v.setEnabled(false);
		ProtocolManager.getInstance().submitFeedback(activity.getString(R.string.app),
				activity.getString(R.string.version_name), peerId, Build.MODEL,
				Build.VERSION.RELEASE, content, "", activity.requestType,
				activity.feedbackHandler, null);
	}
}
