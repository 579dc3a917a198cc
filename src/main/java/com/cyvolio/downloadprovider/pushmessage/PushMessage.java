/*
 * Snapshot built only through fromIntent; it has getters but no setters.
 */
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

	/**
	 * The intent must not be null.
	 */
	public static PushMessage fromIntent(Intent intent) {
		PushMessage message = new PushMessage();
		// Missing extras give id 0, type 0 and a null source, so a sent 0 cannot be told apart
		// from an absent one.
		message.messageId = intent.getLongExtra("messageId", 0L);
		message.messageType = intent.getIntExtra("messageType", 0);
		message.messageSource = intent.getStringExtra("messageSource");
		return message;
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
