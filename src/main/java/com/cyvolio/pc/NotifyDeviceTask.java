/*
 * Reports a found device to every listener. It loops over a copy of the manager's listener list,
 * so a listener removing itself in onDeviceFound does not disturb the loop.
 */
package com.cyvolio.pc;

import java.util.ArrayList;
import java.util.Iterator;

class NotifyDeviceTask implements Runnable {
   final PcConnectionManager manager;
   private final PcDevice device;

   NotifyDeviceTask(PcConnectionManager manager, PcDevice device) {
      this.manager = manager;
      this.device = device;
   }

   public void run() {
      Iterator iterator = (new ArrayList(this.manager.listeners)).iterator();

      while(iterator.hasNext()) {
         DeviceListener listener = (DeviceListener)iterator.next();
         listener.onDeviceFound(this.device);
      }

   }
}
