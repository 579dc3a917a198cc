/*
 * Passes a device and a state code to every listener's onDeviceStateChanged. It loops over a copy
 * of the listener list, so a listener can unregister inside its callback without breaking the
 * loop.
 */
package com.cyvolio.pc;

import java.util.ArrayList;
import java.util.Iterator;

class NotifyDeviceStateTask implements Runnable {
   final PcConnectionManager manager;
   private final int code;
   private final PcDevice device;

   NotifyDeviceStateTask(PcConnectionManager manager, PcDevice device, int code) {
      this.manager = manager;
      this.device = device;
      this.code = code;
   }

   public void run() {
      Iterator iterator = (new ArrayList(this.manager.listeners)).iterator();

      while(iterator.hasNext()) {
         DeviceListener listener = (DeviceListener)iterator.next();
         listener.onDeviceStateChanged(this.device, this.code);
      }

   }
}
