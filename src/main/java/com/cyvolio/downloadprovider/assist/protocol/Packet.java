/*
 * Plain message holder. items starts as an empty list that decode appends to, and count is sent as
 * set, never derived from items.
 */
package com.cyvolio.downloadprovider.assist.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the assist link. PacketCodec turns it into the text body of a frame.
 */
public class Packet
{
  public String cmd;
  public int count;
  public String peerId;
  public String linkName;
  public List items = new ArrayList();
  public int resultCode;
  public int statusCode;
  public int flag;
  public String message;
}
