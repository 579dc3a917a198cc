/*
 * Lazily created singleton that reads and writes known PCs in a private preferences file, one
 * string per PC id. saveDevice writes the record, getDeviceName reads back its first part, and
 * getDevices turns every complete record back into a PcDevice.
 */
package com.cyvolio.pc;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.downloadprovider.app.BrothersApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The PCs this phone has connected to, kept in shared preferences "pc_devices": one entry per PC
 * id holding "name|ip|port".
 */
public class DeviceNameStore {
   private static DeviceNameStore instance;

   public static synchronized DeviceNameStore getInstance() {
      if(instance == null) {
         instance = new DeviceNameStore();
      }

      return instance;
   }

   private SharedPreferences getPrefs() {
      // Looked up on every call, so it relies on BrothersApplication.instance already being set.
      return BrothersApplication.instance.getSharedPreferences("pc_devices", Context.MODE_PRIVATE);
   }

   /**
    * The stored name of a PC, or null when the PC was never connected.
    */
   public String getDeviceName(String id) {
      if(id == null) {
         return null;
      }

      String value = getPrefs().getString(id, null);
      // The -1 limit keeps empty trailing parts. For example, "Office||2121" splits into
      // ["Office", "", "2121"], and the name is the first part.
      return value == null ? null : value.split("\\|", -1)[0];
   }

   /**
    * Stored PCs that have an address (PCs seen only over USB are left out).
    */
   public List getDevices() {
      List list = new ArrayList();
      Iterator iterator = getPrefs().getAll().entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         String[] parts = String.valueOf(entry.getValue()).split("\\|", -1);
         // Needs exactly three parts and a non-empty ip. A name containing '|' yields more parts,
         // so that record is skipped. A non-numeric port makes parseInt throw
         // NumberFormatException.
         if(parts.length == 3 && parts[1].length() > 0) {
            list.add(new PcDevice(parts[0], (String)entry.getKey(), parts[1], Integer.parseInt(parts[2])));
         }
      }

      return list;
   }

   public void saveDevice(PcDevice device) {
      // A null ip is saved as empty, which getDevices uses to leave the record out; a null name is
      // saved as the text "null".
      String ip = device.getIp() == null ? "" : device.getIp();
      // commit writes synchronously on the calling thread, so the record is on disk before this
      // returns.
      getPrefs().edit().putString(device.getId(), device.getName() + "|" + ip + "|" + device.getPort()).commit();
   }
}
