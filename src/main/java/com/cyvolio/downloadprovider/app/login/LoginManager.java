/*
 * Lazily created singleton that also holds plain public static fields, set and read by other
 * classes. startDiamondTrial builds an AppDialog whose right button is a
 * DiamondTrialConfirmListener; the dialog is shown on the context passed in, not on the stored
 * ones.
 */
package com.cyvolio.downloadprovider.app.login;

import android.content.Context;

import com.cyvolio.downloadprovider.model.protocol.diamond.DiamondTasteListener;
import com.cyvolio.downloadprovider.util.dialog.AppDialog;

/**
 * Account entry points shared by the screens. reportId names where a diamond trial was asked for;
 * it is sent as the source with each trial result report. currentContext and previousContext are
 * the screens in front, which the VIP dialogs are shown on.
 */
public class LoginManager {
	public static int reportId;
	public static Context currentContext;
	public static Context previousContext;

	private static LoginManager instance;

	/**
	 * Synchronized so that two threads asking at once cannot both see null and create two
	 * instances.
	 */
	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/**
	 * Offers the diamond trial of tasteDay days; when the user takes it, the trial is asked for
	 * and its answer reaches listener.
	 */
	public void startDiamondTrial(Context context, DiamondTasteListener listener, String tasteDay) {
		AppDialog dialog = new AppDialog(context);
		// tasteDay is inserted into the text as given, with no check.
		dialog.setContentText("你可以免费体验钻石会员" + tasteDay + "天，体验期间可使用高速通道。");
		dialog.setLeftButtonText("取消");
		dialog.setRightButtonText("立即体验");
		// Only the right button gets a listener here; the left button keeps whatever AppDialog
		// does by default.
		dialog.setRightButtonListener(new DiamondTrialConfirmListener(listener));
		dialog.show();
	}
}
