/*
 * Completion listener for the capture screen's beep player; seeking back to 0 lets the next start
 * play the whole sound again.
 */
package com.cyvolio.downloadprovider.app;

import android.media.MediaPlayer;

/**
 * Rewinds the beep when it ends, so the same player can beep again.
 */
class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
	final NewCaptureActivity activity;

	BeepCompletionListener(NewCaptureActivity activity) {
		this.activity = activity;
	}

	public void onCompletion(MediaPlayer player) {
		player.seekTo(0);
	}
}
