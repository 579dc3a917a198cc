/*
 * Static helpers that describe this phone for the PC packets: id, display name, model, app
 * version, platform string, port and LAN IPv4 address. Every value is read fresh on each call,
 * from Build, Settings, the package manager or the network interfaces. getId and getVersion depend
 * on BrothersApplication.instance being set.
 */
package com.cyvolio.pc;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.cyvolio.downloadprovider.app.BrothersApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * This phone as PCs see it: its id, name, model, app version, LAN address and the port PCs use to
 * send it files.
 */
public class LocalDeviceInfo {
   /**
    * The port announced to PCs; PcConnectionManager also starts the FTP server on this same port.
    */
   public static final int PORT = 2121;

   public static String getId() {
      String id = Settings.Secure.getString(BrothersApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
      // Falls back to the build serial when there is no ANDROID_ID.
      return id == null ? Build.SERIAL : id;
   }

   public static String getPeerId() {
      // Returns the same value as getId.
      return getId();
   }

   public static String getName() {
      return Build.BRAND + " " + Build.MODEL;
   }

   public static String getModel() {
      return Build.MODEL;
   }

   public static String getVersion() {
      Context context = BrothersApplication.instance;
      try {
         return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      } catch (Exception e) {
         // Any failure, such as the package not being found, yields an empty version rather than
         // an exception.
         return "";
      }
   }

   public static String getPlatform() {
      return "android " + Build.VERSION.RELEASE;
   }

   public static int getPort() {
      return PORT;
   }

   /**
    * The first IPv4 address of an interface that is up and not loopback, or null.
    */
   public static String getIp() {
      try {
         Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
         // getNetworkInterfaces may return null when there are no interfaces, hence the null
         // check.
         while(interfaces != null && interfaces.hasMoreElements()) {
            NetworkInterface networkInterface = (NetworkInterface)interfaces.nextElement();
            // Skips down and loopback interfaces, so the loopback address is not chosen.
            if(!networkInterface.isUp() || networkInterface.isLoopback()) {
               continue;
            }

            Enumeration addresses = networkInterface.getInetAddresses();
            while(addresses.hasMoreElements()) {
               InetAddress address = (InetAddress)addresses.nextElement();
               // IPv6 addresses are passed over. The first IPv4 address in enumeration order wins,
               // so with several interfaces up, the result depends on their order.
               if(address instanceof Inet4Address) {
                  return address.getHostAddress();
               }
            }
         }
      } catch (Exception e) {
         // An error is printed, ends the search and falls through to null.
         e.printStackTrace();
      }

      return null;
   }
}
