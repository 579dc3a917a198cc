/*
 * Parses a capture URL that starts with a fixed prefix into a PC's id, IP list, port, Wi-Fi name
 * and PC name, then builds one PcDevice per IP from it. parse splits the query into key/value
 * pairs and checks id, ip and port in that order. It stops at the first missing one and returns an
 * object with the invalid flag set, so callers must check isInvalid before calling getDevices. A
 * null return instead means the URL was null, had a different prefix, or parsing threw an
 * exception.
 */
package com.cyvolio.pc;

import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.util.UrlCodec;

import java.util.HashMap;

public class CaptureUrlInfo {
   public String id;
   public String[] ips;
   public String pcName;
   public String port;
   public String ssid;
   /**
    * Set by parse when id, ip or port is missing; such an object holds only the fields read before
    * the missing one.
    */
   private boolean invalid;

   public static CaptureUrlInfo parse(String url) {
      LogUtil.log("pc", "capture url:  " + url);
      if(url == null) {
         return null;
      }

      if(!url.startsWith("http://capture.example/s?from=xl7&func=wifimgr&")) {
         return null;
      }

      try {
         String query = url.substring("http://capture.example/s?from=xl7&func=wifimgr&".length());
         HashMap params = new HashMap();
         String[] pairs = query.split("&");

         for(int i = 0; i < pairs.length; ++i) {
            int index = pairs[i].indexOf("=");
            if(index != -1) {
               String key = pairs[i].substring(0, index);
               String value = pairs[i].substring(index + 1);
               // Pairs without '=' or with an empty value are dropped, so "port=" counts the same
               // as no port; a repeated key keeps its last value.
               if(value != null && !value.equals("")) {
                  params.put(key, value);
               }
            }
         }

         CaptureUrlInfo info = new CaptureUrlInfo();
         info.id = (String)params.get("id");
         if(info.id == null) {
            info.invalid = true;
            return info;
         }

         String ipList = (String)params.get("ip");
         String[] ips = null;
         if(ipList != null) {
            ips = ipList.split(";");
         }

         info.ips = ips;
         if(info.ips == null) {
            info.invalid = true;
            return info;
         }

         info.port = (String)params.get("port");
         if(info.port == null) {
            info.invalid = true;
            return info;
         }

         info.ssid = UrlCodec.decode((String)params.get("ssid"), "utf-8");
         info.pcName = UrlCodec.decode((String)params.get("pc"), "utf-8");
         LogUtil.log("pc", "pc: " + info.pcName + "  ssid: " + info.ssid);
         // A locally stored name takes precedence over the one in the url
         String storedName = DeviceNameStore.getInstance().getDeviceName(info.getId());
         if(storedName != null) {
            info.pcName = storedName;
         }

         return info;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public String getId() {
      String result;
      if(this.id != null) {
         // Only the part before the first '#' is kept, so an id of "abc#2" gives "abc"; a null id
         // gives the empty string.
         result = this.id.split("#")[0];
      } else {
         result = "";
      }

      return result;
   }

   public PcDevice[] getDevices() {
      PcDevice[] devices;
      if(this.ips != null) {
         devices = new PcDevice[this.ips.length];
         String deviceId = this.getId();

         for(int i = 0; i < devices.length; ++i) {
            // Every device gets the same name, id and port, and only the IP differs.
            devices[i] = new PcDevice(this.pcName, deviceId, this.ips[i], Integer.parseInt(this.port));
         }
      } else {
         devices = null;
      }

      return devices;
   }

   public boolean isInvalid() {
      return this.invalid;
   }
}
