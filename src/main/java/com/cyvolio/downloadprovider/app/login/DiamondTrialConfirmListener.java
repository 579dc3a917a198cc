/*
 * Positive button of the trial offer built by LoginManager.startDiamondTrial. A press sends the
 * trial request through the DiamondTasteManager singleton, which reports to the listener given
 * when the dialog was built.
 */
package com.cyvolio.downloadprovider.app.login;

import android.content.DialogInterface;

import com.cyvolio.downloadprovider.model.protocol.diamond.DiamondTasteListener;
import com.cyvolio.downloadprovider.model.protocol.diamond.DiamondTasteManager;

/**
 * Asks for the diamond trial the user took.
 */
class DiamondTrialConfirmListener implements DialogInterface.OnClickListener {
	final DiamondTasteListener listener;

	DiamondTrialConfirmListener(DiamondTasteListener listener) {
		this.listener = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
		DiamondTasteManager.getInstance().requestTrial(listener);
	}
}
