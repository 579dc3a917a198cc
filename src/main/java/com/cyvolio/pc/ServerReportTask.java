/*
 * Posts one request to a report server over HTTP on its own thread, choosing the packet by
 * msg.what. Cases 100 and 101 send the local device's id, name, platform, IP and listening port.
 * Case 102 sends a request built from the map in msg.obj together with the device's name, model
 * and version. Any other value posts an empty body. The response code is only logged, IO failures
 * are logged, and the connection is always disconnected.
 */
package com.cyvolio.pc;

import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

class ServerReportTask extends Thread {
   final PcConnectionManager manager;
   private final Message msg;
   private final String path;

   ServerReportTask(PcConnectionManager manager, Message msg, String path) {
      this.manager = manager;
      this.msg = msg;
      this.path = path;
   }

   public void run() {
      HttpURLConnection connection = null;

      try {
         this.manager.log("report server from device:  " + this.msg.what);
         // path is appended unchanged to the fixed base URL.
         connection = (HttpURLConnection)(new URL("http://report-server.example" + this.path)).openConnection();
         connection.setRequestMethod("POST");
         connection.setDoOutput(true);
         OutputStream out = connection.getOutputStream();
         // The message type selects which request is posted to the server
         switch(this.msg.what) {
         case 100:
            ConnectRequestBuilder connectBuilder = ConnectRequestFactory.newBuilder();
            connectBuilder.setId(LocalDeviceInfo.getId());
            connectBuilder.setName(LocalDeviceInfo.getName());
            connectBuilder.setPlatform(LocalDeviceInfo.getPlatform());
            connectBuilder.setIp(LocalDeviceInfo.getIp());
            // This is the same port DeviceListenThread binds, so the server is given the address
            // of the phone's listening socket.
            connectBuilder.setPort(39274);
            PcPacket connectPacket = new PcPacket(5003, connectBuilder.build());
            connectPacket.writeTo(out);
            break;
         case 101:
            DeviceInfoRequestBuilder infoBuilder = DeviceInfoRequestFactory.newBuilder();
            infoBuilder.setId(LocalDeviceInfo.getId());
            infoBuilder.setName(LocalDeviceInfo.getName());
            infoBuilder.setPlatform(LocalDeviceInfo.getPlatform());
            infoBuilder.setIp(LocalDeviceInfo.getIp());
            infoBuilder.setPort(39274);
            PcPacket infoPacket = new PcPacket(5005, infoBuilder.build());
            infoPacket.writeTo(out);
            break;
         case 102:
            // msg.obj must be a Map with a String under "tdcId" and a Boolean under "sameWifi"; a
            // missing "sameWifi" is unboxed from null and throws a NullPointerException, which the
            // IOException handler does not catch.
            Map params = (Map)this.msg.obj;
            TdcConnectRequestBuilder tdcBuilder = TdcConnectRequestFactory.newBuilder();
            tdcBuilder.setTdcId((String)params.get("tdcId"));
            tdcBuilder.setName(LocalDeviceInfo.getName());
            tdcBuilder.setModel(LocalDeviceInfo.getModel());
            tdcBuilder.setVersion(LocalDeviceInfo.getVersion());
            tdcBuilder.setIp(LocalDeviceInfo.getIp());
            tdcBuilder.setPort(39274);
            tdcBuilder.setSameWifi(((Boolean)params.get("sameWifi")).booleanValue());
            PcPacket tdcPacket = new PcPacket(5015, tdcBuilder.build());
            tdcPacket.writeTo(out);
            break;
         default:
            break;
         }

         out.close();
         // getResponseCode sends the request and waits for the reply, so the body stream has to be
         // closed before it is called.
         this.manager.log("response code from server:  " + connection.getResponseCode() + "   " + connection.getResponseMessage());
      } catch (IOException e) {
         this.manager.log("failed to report to server:  " + this.msg.what + " " + e.getClass());
      } finally {
         if(connection != null) {
            connection.disconnect();
         }
      }
   }
}
