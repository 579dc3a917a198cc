/*
 * Callbacks that the manager's notify tasks invoke when PC devices are found, updated, removed,
 * listed or change state.
 */
package com.cyvolio.pc;

public interface DeviceListener {
   void onDeviceFound(PcDevice device);

   void onDevicesUpdated(PcDevice[] devices);

   void onDeviceRemoved(PcDevice device);

   void onDeviceStateChanged(PcDevice device, int code);

   void onDeviceUpdated(PcDevice device);
}
