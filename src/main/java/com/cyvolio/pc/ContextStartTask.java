/*
 * Runnable that starts the manager's listening with a stored context, so the start can be run
 * later or on another thread.
 */
package com.cyvolio.pc;

import android.content.Context;

class ContextStartTask implements Runnable {
   final PcConnectionManager manager;
   private final Context context;

   ContextStartTask(PcConnectionManager manager, Context context) {
      this.manager = manager;
      this.context = context;
   }

   public void run() {
      this.manager.startListening(this.context);
   }
}
