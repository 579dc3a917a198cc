/*
 * SocketClient calls this from its read loop, so a slow implementation delays the reading of later
 * packets.
 */
package com.cyvolio.downloadprovider.assist.link;

import com.cyvolio.downloadprovider.assist.protocol.Packet;

/**
 * Called on the socket thread for each decoded packet, with the time it was received.
 */
public abstract interface PacketListener
{
  public abstract void onPacketReceived(Packet packet, long receivedAt);
}
