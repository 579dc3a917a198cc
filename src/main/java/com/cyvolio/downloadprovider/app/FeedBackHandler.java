/*
 * Handler that receives the result of a feedback submission and either closes the page after a
 * success toast or stays on it after an alarm toast.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.util.ToastType;
import com.cyvolio.downloadprovider.util.ToastUtil;

/**
 * Reply 10017 of the feedback submission: arg1 0 thanks the user and leaves the page, anything
 * else lets the user send again.
 */
class FeedBackHandler extends Handler {
	final NewFeedBackActivity activity;

	FeedBackHandler(NewFeedBackActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		// Every other message code is ignored.
		if (msg.what != 10017) {
			return;
		}
		if (msg.arg1 == 0) {
			ToastUtil.show(activity, ToastType.XLTOAST_TYPE_SUC, "提交成功，感谢您的反馈");
			activity.finish();
			activity.overridePendingTransition(R.anim.introwelcome_out, R.anim.introwelcome_outleft);
			return;
		}
		ToastUtil.show(activity, ToastType.XLTOAST_TYPE_ALARM, "提交失败，请稍后再试");
		// FeedBackSubmitListener disables this button before sending, so it is turned on again
		// here to allow a retry.
		activity.findViewById(R.id.feedback_submit).setEnabled(true);
	}
}
