/*
 * Process-wide singleton that owns the PC connection state: the UDP socket, the known devices, the
 * current and waiting PCs, the device listeners and a USB check scheduler. getConnectState decides
 * the answer to a PC's request. connectDevice and waitingConnect act on that answer, and
 * acceptConnect later resolves a waiting PC. Listener notifications are posted to a main-thread
 * Handler. devices and listeners are copy-on-write lists, so they can be iterated while other
 * threads change them.
 */
package com.cyvolio.pc;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.downloadprovider.model.SettingStateController;
import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.util.LogUtil;

import org.apache.ftpserver.FtpTransferManager;

import java.io.File;
import java.net.DatagramSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the PCs the phone knows and the one it is connected to. startListening runs the UDP
 * listener (DeviceListenThread) and the USB check; listeners are told of changes on the main
 * thread. A PC that asks to connect is accepted at once when it was connected before, otherwise it
 * waits for the user (PcManager shows the prompt, acceptConnect sends the answer).
 */
public class PcConnectionManager {
   /**
    * When true, startListening does nothing.
    */
   public static boolean featureDisabled = false;
   private static PcConnectionManager instance;
   /**
    * Non-null while a listener socket is open; startListening checks it, and stop clears it.
    */
   DatagramSocket socket;
   /**
    * Copy-on-write, so notifyDevicesUpdated can take a snapshot while other threads add or remove
    * devices.
    */
   List devices = new CopyOnWriteArrayList();
   List listeners = new CopyOnWriteArrayList();
   /**
    * Bound to the main looper, so every posted notification runs on the UI thread.
    */
   private final Handler handler = new Handler(Looper.getMainLooper());
   private PcDevice currentDevice;
   private PcDevice waitingDevice;
   private ScheduledExecutorService usbChecker;

   public static synchronized PcConnectionManager getInstance() {
      if(instance == null) {
         instance = new PcConnectionManager();
      }

      return instance;
   }

   public void log(String message) {
      LogUtil.log("pc", message);
   }

   public PcConnectionManager getLogger() {
      return this;
   }

   /**
    * Starts the UDP listener unless it runs already, the FTP server PCs send files to (the port
    * the phone announces), reports the phone to the server and starts checking for a PC on the USB
    * cable.
    */
   public synchronized void startListening(Context context) {
      // Returns early when the feature is disabled or a socket is open; the FTP server, the report
      // and the USB check start only alongside a new listener.
      if(featureDisabled || this.socket != null) {
         return;
      }

      new DeviceListenThread(this, context).start();
      try {
         // The FTP root is TDDOWNLOAD/PCFiles under external storage, on LocalDeviceInfo's port; a
         // failure is only logged, so the UDP listener keeps running.
         FtpTransferManager.sharedManager().start(new File(Environment.getExternalStorageDirectory(), "TDDOWNLOAD/PCFiles"), LocalDeviceInfo.getPort());
      } catch (Exception e) {
         log("ftp server failed: " + e);
      }

      new ServerReportTask(this, Message.obtain(null, 101), "/pc/deviceinfo").start();
      // Created once and never rescheduled. It runs UsbFileCheckTask at once, then 5 s after each
      // run ends.
      if(this.usbChecker == null) {
         this.usbChecker = Executors.newSingleThreadScheduledExecutor();
         this.usbChecker.scheduleWithFixedDelay(new UsbFileCheckTask(this), 0, 5, TimeUnit.SECONDS);
      }
   }

   /**
    * Closes the UDP socket, which ends DeviceListenThread.
    */
   public void stop() {
      // Clears the field first, so a later startListening is not blocked by the socket being
      // closed.
      DatagramSocket current = this.socket;
      this.socket = null;
      if(current != null) {
         current.close();
      }
   }

   /**
    * Listens again 5 s after the listener failed.
    */
   public void reconnect(Context context) {
      // Retries after 5000 ms on the main thread.
      this.handler.postDelayed(new ContextStartTask(this, context), 5000);
   }

   public void addDeviceListener(DeviceListener listener) {
      // Duplicates are ignored, so a listener added twice is notified once and a single remove
      // drops it.
      if(!this.listeners.contains(listener)) {
         this.listeners.add(listener);
      }
   }

   public void removeDeviceListener(DeviceListener listener) {
      this.listeners.remove(listener);
   }

   public PcDevice getCurrentDevice() {
      return this.currentDevice;
   }

   public PcDevice getConnectedDevice() {
      PcDevice current = this.currentDevice;
      // A current PC that has been marked disconnected counts as none.
      return current != null && current.isConnected() ? current : null;
   }

   public PcDevice getWaitingDevice() {
      return this.waitingDevice;
   }

   /**
    * Refused while the user does not let PCs reach the phone; accepted for a PC connected before;
    * otherwise the user decides.
    */
   public ConnectState getConnectState(String id, int pcState) {
      log("pc " + id + " state: " + pcState);
      // With access switched off, every PC is refused, whether known or not.
      if(!SettingStateController.getInstance().isPcAccessMobile(BrothersApplication.instance)) {
         return ConnectState.PHONE_CONNECT_REFUSED;
      }

      // A stored name means this PC was saved before, by connecting or by a QR scan, so no prompt
      // is needed.
      if(DeviceNameStore.getInstance().getDeviceName(id) != null) {
         return ConnectState.PHONE_CONNECTING;
      }

      return ConnectState.PHONE_CONNECT_WAITING;
   }

   public void connectDevice(PcDevice device) {
      PcDevice current = this.currentDevice;
      // Only a different PC replaces the current one; reconnecting the same PC keeps it without a
      // removal event.
      if(current != null && !current.equals(device)) {
         disconnect();
      }

      // Remove then add moves the PC to the end of the list without leaving a duplicate entry,
      // given that equals matches the same PC.
      this.devices.remove(device);
      device.setConnected(true);
      this.devices.add(device);
      // Saving it means later requests from this PC are accepted at once by getConnectState.
      DeviceNameStore.getInstance().saveDevice(device);
      // notifyDeviceFound also makes this the current PC; the found event is posted before the
      // list update.
      notifyDeviceFound(device);
      notifyDevicesUpdated();
      new ServerReportTask(this, Message.obtain(null, 100), "/pc/connect").start();
   }

   /**
    * Keeps the PC until the user answers through acceptConnect.
    */
   public void waitingConnect(PcDevice device) {
      // Only one PC can wait; a second request replaces the first, and no answer is ever sent to
      // the replaced PC.
      this.waitingDevice = device;
      // Both posts run in order on the main thread: listeners hear the state change first, then
      // PcManager runs as a Runnable.
      this.handler.post(new NotifyDeviceStateTask(this, device, 1));
      this.handler.post(PcManager.getInstance());
   }

   /**
    * Sends the user's answer to the waiting PC, and connects it when accepted.
    */
   public void acceptConnect(boolean accept) {
      PcDevice device = this.waitingDevice;
      // Cleared first, so a second answer to the same request sends nothing.
      this.waitingDevice = null;
      if(device == null) {
         return;
      }

      // The answer is sent on its own thread, whether accepted or refused.
      new ConnectStateSendThread(this, accept ? ConnectState.PHONE_CONNECTING : ConnectState.PHONE_CONNECT_REFUSED, device).start();
      if(accept) {
         connectDevice(device);
         (new ReportBox(null, null)).reportConnect(1, 1, 0);
      }
   }

   public void disconnect() {
      PcDevice current = this.currentDevice;
      // Cleared before notifying, so listeners calling getConnectedDevice see no PC.
      this.currentDevice = null;
      if(current != null) {
         // Only the removal is posted here; callers that need a list refresh call
         // notifyDevicesUpdated themselves, as clearUsbDevice does.
         current.setConnected(false);
         this.devices.remove(current);
         this.handler.post(new NotifyDeviceRemovedTask(this, current));
      }
   }

   /**
    * Forgets the current PC when it was a USB one (no address) and the cable is gone.
    */
   public void clearUsbDevice() {
      PcDevice current = this.currentDevice;
      // A PC without an ip is taken to be a USB one; a network PC is left connected.
      if(current != null && current.getIp() == null) {
         disconnect();
         notifyDevicesUpdated();
      }
   }

   public void notifyDeviceFound(PcDevice device) {
      this.currentDevice = device;
      this.handler.post(new NotifyDeviceTask(this, device));
   }

   public void notifyDevicesUpdated() {
      // A snapshot array, so listeners get a fixed copy that later list changes do not affect.
      PcDevice[] list = (PcDevice[])this.devices.toArray(new PcDevice[0]);
      this.handler.post(new NotifyDevicesListTask(this, list));
   }
}
