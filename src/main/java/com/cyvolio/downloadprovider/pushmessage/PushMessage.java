package com.cyvolio.downloadprovider.pushmessage;

import android.content.Intent;

/**
 * The push message an intent was opened from: its id, type and source, read from the intent's
 * extras "messageId", "messageType" and "messageSource".
 */
public class PushMessage {
	private long messageId;
	private int messageType;
	private String messageSource;

	public static PushMessage fromIntent(Intent intent) {
		PushMessage pm = new PushMessage();
		pm.messageId = intent.getLongExtra("messageId", 0L);
		pm.messageType = intent.getIntExtra("messageType", 0);
		pm.messageSource = intent.getStringExtra("messageSource");
		return pm;
	}

	public long getMessageId() {
		return messageId;
	}

	public int getMessageType() {
		return messageType;
	}

	public String getMessageSource() {
		return messageSource;
	}
}
