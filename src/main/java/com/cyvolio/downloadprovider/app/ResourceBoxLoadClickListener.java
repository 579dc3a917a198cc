/*
 * Handles a "load more" tap on a WebSiteAdapter. While moreText is enabled, it clears the
 * activity's pending flag, shows a loading label and disables the text so repeat taps are ignored.
 * It then starts loading and sends message 221 carrying the adapter to pageHandler.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

class ResourceBoxLoadClickListener implements OnClickListener {
	final WebSiteAdapter holder;

	ResourceBoxLoadClickListener(WebSiteAdapter holder) {
		this.holder = holder;
	}

	public void onClick(View view) {
		synchronized (this) {
			if (holder.moreText.isEnabled()) {
				holder.activity.pending = false;
				holder.moreText.setText("正在加载");
				holder.moreText.setEnabled(false);
				holder.startLoading();
				Message message = holder.activity.pageHandler
						.obtainMessage(221, holder);
				holder.activity.pageHandler.sendMessage(message);
			}
		}
	}
}
