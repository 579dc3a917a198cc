/*
 * When the PC-access setting is on, looks for a file in app storage that names a PC connected over
 * USB and syncs the manager's devices with it. If the file names the current device, that device
 * is marked connected once and listeners are told. Otherwise any current device is disconnected,
 * and a new device is added and announced. A missing file clears the USB device, and after a
 * successful read listeners always get the updated device list.
 */
package com.cyvolio.pc;

import android.content.Context;

import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.downloadprovider.model.SettingStateController;
import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

class UsbFileCheckTask implements Runnable {
   final PcConnectionManager manager;

   UsbFileCheckTask(PcConnectionManager manager) {
      this.manager = manager;
   }

   public void run() {
      Context context = BrothersApplication.appContext;
      if(SettingStateController.getInstance().isPcAccessMobile(context)) {
         File usbFile = new File(context.getFilesDir(), "pc_usb.txt");
         if(usbFile.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(usbFile))) {
               // The file holds "name#id" of the PC connected over USB
               String[] parts = reader.readLine().split("#");
               String pcName = parts[0];
               // A line without '#' throws here, and an empty file makes readLine return null;
               // both are caught below, and no device is changed.
               String deviceId = parts[1];
               DeviceNameStore nameStore = DeviceNameStore.getInstance();
               String name = nameStore.getDeviceName(deviceId);
               if(name == null) {
                  name = pcName;
               }

               this.manager.log("notify pc usb file update: " + name + " " + deviceId);
               PcDevice current = this.manager.getCurrentDevice();
               if(current != null && current.getId().equals(deviceId)) {
                  // Checking isConnected first stops the found notification and connect report
                  // from repeating on every check.
                  if(!current.isConnected()) {
                     current.setConnected(true);
                     this.manager.notifyDeviceFound(current);
                     (new ReportBox(null, null)).reportConnect(1, 1, 1);
                  }
               } else {
                  if(current != null) {
                     this.manager.disconnect();
                  }

                  // The name from the local store is used when one exists; otherwise the name from
                  // the file is used.
                  PcDevice device = PcDevice.create(name, deviceId);
                  this.manager.devices.add(device);
                  this.manager.notifyDeviceFound(device);
               }

               this.manager.notifyDevicesUpdated();
            } catch (Exception e) {
               e.printStackTrace();
            }

         } else {
            this.manager.clearUsbDevice();
         }
      }
   }
}
