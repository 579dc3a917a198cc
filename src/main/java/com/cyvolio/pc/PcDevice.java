/*
 * Holds one PC's name, id, address and connection flag. Identity rests on the id alone, so equals
 * and hashCode agree, and a device can be found in a hash-based collection by id whatever its
 * name, ip or port. Wi-Fi devices start unconnected; only create sets the flag at construction.
 */
package com.cyvolio.pc;

/**
 * A PC known to the phone: reached over Wi-Fi at ip:port, or over USB (no ip). Two devices are
 * the same PC when their ids match.
 */
public class PcDevice {
   private String name;
   private final String id;
   private final String ip;
   private final int port;
   private boolean connected;

   public PcDevice(String name, String id, String ip, int port) {
      this.name = name;
      this.id = id;
      this.ip = ip;
      this.port = port;
   }

   /**
    * A PC on the USB cable: it has no address and is connected as soon as it is seen.
    */
   public static PcDevice create(String name, String id) {
      // A null ip and port 0 mark the USB case. The flag is set here because the constructor
      // leaves it false.
      PcDevice device = new PcDevice(name, id, null, 0);
      device.connected = true;
      return device;
   }

   public String getName() {
      return this.name;
   }

   public String getId() {
      return this.id;
   }

   public String getIp() {
      return this.ip;
   }

   public int getPort() {
      return this.port;
   }

   public boolean isConnected() {
      return this.connected;
   }

   public void setConnected(boolean connected) {
      this.connected = connected;
   }

   public boolean equals(Object obj) {
      // With a null id the result is always false. Otherwise only the ids are compared, so name,
      // ip, port and the connected flag may all differ.
      return obj instanceof PcDevice && this.id != null && this.id.equals(((PcDevice)obj).id);
   }

   public int hashCode() {
      // A null id hashes to 0. Equal ids always give equal hashes, as equals requires.
      return this.id == null ? 0 : this.id.hashCode();
   }
}
