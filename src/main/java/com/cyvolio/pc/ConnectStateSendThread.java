/*
 * Sends one connect-state reply to a PC on a background thread, carrying the phone's id, name and
 * the given state to the device's IP at the peer port. It sends through the manager's shared
 * socket, which DeviceListenThread sets, so it only reaches the PC while listening is active. Any
 * failure is printed and dropped.
 */
package com.cyvolio.pc;

import com.cyvolio.downloadprovider.app.BrothersApplication;

import java.net.DatagramPacket;
import java.net.InetAddress;

class ConnectStateSendThread extends Thread {
   final PcConnectionManager manager;
   private final PcDevice device;
   private final ConnectState state;

   ConnectStateSendThread(PcConnectionManager manager, ConnectState state, PcDevice device) {
      this.manager = manager;
      this.state = state;
      this.device = device;
   }

   public void run() {
      try {
         ConnectStateResponseBuilder builder = ConnectStateResponseFactory.newBuilder();
         builder.setId(LocalDeviceInfo.getId());
         builder.setName(LocalDeviceInfo.getName());
         builder.setState(this.state);
         byte[] bytes = (new PcPacket(5010, builder.build())).toBytes();
         InetAddress address = InetAddress.getByName(this.device.getIp());
         DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, PcPeerSettings.getPeerPort(BrothersApplication.instance));
         // When listening has stopped, manager.socket is null, the send throws, and the catch
         // below swallows it.
         this.manager.socket.send(packet);
         this.manager.log("response phone connect state: " + this.state);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
