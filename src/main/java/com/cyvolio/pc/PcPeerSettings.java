/*
 * Reads the destination address and port for PC-bound UDP packets from private shared preferences,
 * falling back to built-in defaults whenever no value has been stored. Nothing here writes them.
 */
package com.cyvolio.pc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the phone's UDP packets for PCs go, kept in shared preferences "pc_connection": the
 * address of the online announce ("broadcast_address", default 255.255.255.255) and the PCs' port
 * ("peer_port", default 39274), used for the announce and for every answer.
 */
class PcPeerSettings {
   static String getBroadcastAddress(Context context) {
      return getPrefs(context).getString("broadcast_address", "255.255.255.255");
   }

   static int getPeerPort(Context context) {
      // Read on every call, so a changed preference takes effect on the next packet sent.
      return getPrefs(context).getInt("peer_port", 39274);
   }

   private static SharedPreferences getPrefs(Context context) {
      return context.getSharedPreferences("pc_connection", Context.MODE_PRIVATE);
   }
}
