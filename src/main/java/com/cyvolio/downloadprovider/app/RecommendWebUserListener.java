/*
 * Engine listener that redraws the cart button on every task list change, whether tasks were added
 * or removed; the list itself is not read.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.service.EngineListener;

import java.util.List;

/**
 * Keeps the task count badge of the recommend page's cart button current as tasks come and go.
 */
class RecommendWebUserListener implements EngineListener {
	final RecommendWebActivity activity;

	RecommendWebUserListener(RecommendWebActivity activity, RecommendWebActivity page) {
		this.activity = activity;
	}

	public void onTaskListChanged(List taskList, boolean added) {
		activity.updateCartButton();
	}
}
