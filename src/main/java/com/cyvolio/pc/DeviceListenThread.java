/*
 * Runs the phone's UDP loop. It binds a socket on a fixed port, publishes that socket through the
 * manager, broadcasts an online announcement, and then answers incoming packets. Type 5001 gets an
 * announcement response. A type 5009 connection request gets a connect-state reply that the
 * manager decides, and that state may then start a connection or put the device in a waiting
 * state. The loop checks the manager's socket field on each pass, so clearing the field ends
 * listening once the current receive returns or fails. On exit the socket is closed, and if the
 * field was still set the manager is stopped and asked to reconnect.
 */
package com.cyvolio.pc;

import android.content.Context;

import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class DeviceListenThread extends Thread {
   final PcConnectionManager manager;
   private final Context context;

   DeviceListenThread(PcConnectionManager manager, Context context) {
      this.manager = manager;
      this.context = context;
   }

   public void run() {
      DatagramSocket socket = null;

      try {
         socket = new DatagramSocket(39274);
         socket.setBroadcast(true);
         // Other threads, such as ConnectStateSendThread, send through manager.socket, so it is
         // published before any packet is handled.
         this.manager.socket = socket;
         OnlineAnnounceRequestBuilder announceBuilder = OnlineAnnounceRequestFactory.newBuilder();
         announceBuilder.setId(LocalDeviceInfo.getId());
         announceBuilder.setName(LocalDeviceInfo.getName());
         announceBuilder.setModel(LocalDeviceInfo.getModel());
         announceBuilder.setVersion(LocalDeviceInfo.getVersion());
         announceBuilder.setPort(LocalDeviceInfo.getPort());
         byte[] announceBytes = (new PcPacket(5019, announceBuilder.build())).toBytes();
         // The announcement goes to the broadcast address from PcPeerSettings at the peer port,
         // which is why broadcast was enabled on the socket first.
         DatagramPacket announcePacket = new DatagramPacket(announceBytes, announceBytes.length, InetAddress.getByName(PcPeerSettings.getBroadcastAddress(this.context)), PcPeerSettings.getPeerPort(this.context));
         socket.send(announcePacket);
         this.manager.log("brocast phone is online:  " + LocalDeviceInfo.getIp());

         // Keep answering until the manager drops its socket
         while(this.manager.socket != null) {
            // A new 512-byte buffer is used on each pass; receive cuts off longer datagrams, and
            // PcPacket.parse is handed the whole buffer rather than only packet.getLength() bytes.
            byte[] buffer = new byte[512];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            // This socket also receives the phone's own broadcast; that packet is not logged but
            // is still parsed below.
            if(!packet.getAddress().getHostAddress().equals(LocalDeviceInfo.getIp())) {
               this.manager.log("receive group packet:  " + packet.getAddress() + ":" + packet.getPort());
            }

            PcPacket received = PcPacket.parse(packet.getData());
            if(received != null) {
               int type = received.getType();
               if(type == 5001) {
                  OnlineAnnounceResponseBuilder responseBuilder = OnlineAnnounceResponseFactory.newBuilder();
                  responseBuilder.setId(LocalDeviceInfo.getId());
                  responseBuilder.setSuccess(true);
                  responseBuilder.setName(LocalDeviceInfo.getName());
                  responseBuilder.setModel(LocalDeviceInfo.getModel());
                  responseBuilder.setVersion(LocalDeviceInfo.getVersion());
                  responseBuilder.setPort(LocalDeviceInfo.getPort());
                  byte[] responseBytes = (new PcPacket(5002, responseBuilder.build())).toBytes();
                  // The response goes to the sender's address but at the configured peer port, not
                  // at the packet's source port.
                  DatagramPacket responsePacket = new DatagramPacket(responseBytes, responseBytes.length, packet.getAddress(), PcPeerSettings.getPeerPort(this.context));
                  socket.send(responsePacket);
                  continue;
               }

               if(type == 5009) {
                  DeviceConnectRequest request = (DeviceConnectRequest)received.getBody();
                  String deviceId = request.getId();
                  String deviceName = request.getName();
                  String hostAddress = packet.getAddress().getHostAddress();
                  int port = request.getPort();
                  this.manager.log("pc request connect: " + deviceName);
                  DeviceNameStore nameStore = DeviceNameStore.getInstance();
                  // A locally stored name for this PC id wins over the name in the request, the
                  // same rule CaptureUrlInfo.parse uses.
                  String name = nameStore.getDeviceName(deviceId);
                  if(name == null) {
                     name = deviceName;
                  }

                  PcDevice device = new PcDevice(name, deviceId, hostAddress, port);
                  ConnectStateResponseBuilder stateBuilder = ConnectStateResponseFactory.newBuilder();
                  stateBuilder.setId(LocalDeviceInfo.getId());
                  stateBuilder.setName(LocalDeviceInfo.getName());
                  // The manager decides the state from the PC's id and the state the PC reports,
                  // and the reply is sent before the manager acts on it.
                  ConnectState state = this.manager.getConnectState(deviceId, request.getState());
                  stateBuilder.setState(state);
                  byte[] stateBytes = (new PcPacket(5010, stateBuilder.build())).toBytes();
                  DatagramPacket statePacket = new DatagramPacket(stateBytes, stateBytes.length, packet.getAddress(), PcPeerSettings.getPeerPort(this.context));
                  socket.send(statePacket);
                  this.manager.log("response phone connect state: " + state);
                  // Only PHONE_CONNECTING and PHONE_CONNECT_WAITING lead to further action; any
                  // other state is just reported back.
                  if(state == ConnectState.PHONE_CONNECTING) {
                     this.manager.connectDevice(device);
                     (new ReportBox(null, null)).reportConnect(1, 1, 0);
                     continue;
                  }

                  if(state == ConnectState.PHONE_CONNECT_WAITING) {
                     this.manager.waitingConnect(device);
                  }
               }
            }
         }
      } catch (IOException e) {
         // Any IOException, including one raised while receiving on a closed socket, ends the loop
         // and falls through to finally.
         this.manager.log("listen device info exception: " + e.getClass());
      } finally {
         if(socket != null) {
            socket.close();
         }

         // The socket is still set only when listening ended unexpectedly
         if(this.manager.socket != null) {
            this.manager.stop();
            this.manager.reconnect(this.context);
         }

         // The field is cleared last, so the check above still sees whether the manager had
         // cleared it before the loop ended.
         this.manager.socket = null;
      }
   }
}
