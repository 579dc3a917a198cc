/*
 * A single boolean callback carries both touch phases, so one implementation handles both.
 */
package com.cyvolio.downloadprovider.app.ui.task;

/**
 * Told when a touch on a BaseViewGroup starts (false) and ends (true).
 */
public interface TouchListener {
	void onTouchStateChanged(boolean released);
}
