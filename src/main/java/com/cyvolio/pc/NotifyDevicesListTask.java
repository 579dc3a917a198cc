/*
 * Hands the same device array to every listener's onDevicesUpdated, looping over a copy of the
 * listener list. The array itself is shared, so a listener that changes it affects the listeners
 * after it.
 */
package com.cyvolio.pc;

import java.util.ArrayList;
import java.util.Iterator;

class NotifyDevicesListTask implements Runnable {
   final PcConnectionManager manager;
   private final PcDevice[] list;

   NotifyDevicesListTask(PcConnectionManager manager, PcDevice[] list) {
      this.manager = manager;
      this.list = list;
   }

   public void run() {
      Iterator iterator = (new ArrayList(this.manager.listeners)).iterator();

      while(iterator.hasNext()) {
         DeviceListener listener = (DeviceListener)iterator.next();
         listener.onDevicesUpdated(this.list);
      }

   }
}
