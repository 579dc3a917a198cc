/*
 * Forwards clicks to the owning NormalTaskView's listener, read at click time; nothing happens
 * while no listener is set.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import android.view.View;
import android.view.View.OnClickListener;

class ActionClickListener implements OnClickListener {
	final NormalTaskView owner;

	ActionClickListener(NormalTaskView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onActionClick(owner);
		}
	}
}
