/*
 * Empty implementation of OnFreeFlowListener.
 */
package com.cyvolio.downloadprovider.util;

import com.cyvolio.downloadprovider.freeflow.OnFreeFlowListener;

/**
 * Listener of the free-data offer shown once per process from showActivityDialogOnce. Nothing
 * is kept about the dialog there, so closing it needs no further step.
 */
class PromptCallback implements OnFreeFlowListener {

	PromptCallback() {
	}

	/**
	 * Does nothing for either value of opened.
	 */
	public void onFreeFlowClosed(boolean opened) {
	}
}
