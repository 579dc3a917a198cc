/*
 * Tells each listener that a device was removed, but only if the manager's device list no longer
 * contains it when the task runs, so a device re-added in the meantime gets no removal callback.
 * It loops over a copy of the listener list, so a listener may unregister during its callback.
 */
package com.cyvolio.pc;

import java.util.ArrayList;
import java.util.Iterator;

class NotifyDeviceRemovedTask implements Runnable {
   final PcConnectionManager manager;
   private final PcDevice device;

   NotifyDeviceRemovedTask(PcConnectionManager manager, PcDevice device) {
      this.manager = manager;
      this.device = device;
   }

   public void run() {
      if(!this.manager.devices.contains(this.device)) {
         Iterator iterator = (new ArrayList(this.manager.listeners)).iterator();

         while(iterator.hasNext()) {
            DeviceListener listener = (DeviceListener)iterator.next();
            listener.onDeviceRemoved(this.device);
         }

      }
   }
}
