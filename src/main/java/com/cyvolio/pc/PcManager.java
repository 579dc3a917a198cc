/*
 * Keeps one shared instance that shows a confirm dialog for the PC that PcConnectionManager
 * reports as waiting, in whichever activity is current, and passes the user's choice back. refresh
 * can be called directly or posted as a Runnable through run. The dialog field stops a second
 * prompt from opening while one is showing, and onClick clears it so a later refresh can prompt
 * again.
 */
package com.cyvolio.pc;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Knows the activity in front (BaseActivity sets it on resume) and shows there the prompt for a
 * PC waiting to connect. The user's answer goes to PcConnectionManager.acceptConnect.
 */
public class PcManager implements Runnable, DialogInterface.OnClickListener {
   private static PcManager instance;
   public Activity currentActivity;
   private ConfirmDialog dialog;

   public static synchronized PcManager getInstance() {
      if(instance == null) {
         instance = new PcManager();
      }

      return instance;
   }

   /**
    * Shows the prompt once for the waiting PC, when an activity is in front.
    */
   public void refresh() {
      PcDevice device = PcConnectionManager.getInstance().getWaitingDevice();
      // Nothing is shown with no waiting device, no current activity, or a dialog already on
      // screen. A later refresh tries again.
      if(device == null || this.currentActivity == null || (this.dialog != null && this.dialog.isShowing())) {
         return;
      }

      // A device with no name is still shown, with a fixed label in its place.
      String name = device.getName() == null ? "电脑" : device.getName();
      this.dialog = new ConfirmDialog(this.currentActivity, name + "请求连接手机，是否允许？", this);
      this.dialog.show();
   }

   public void run() {
      refresh();
   }

   /**
    * 0 is the confirm button, anything else a refusal.
    */
   public void onClick(DialogInterface dialog, int which) {
      // Cleared first, so the guard in refresh no longer blocks a new prompt once this one is
      // answered.
      this.dialog = null;
      PcConnectionManager.getInstance().acceptConnect(which == 0);
   }
}
