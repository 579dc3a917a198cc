package com.cyvolio.downloadprovider.assist.protocol;

/**
 * One entry of a Packet's item list. The subclass is chosen by the packet's command.
 */
public class PacketItem
{
}
