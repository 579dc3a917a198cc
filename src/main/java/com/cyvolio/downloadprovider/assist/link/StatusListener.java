package com.cyvolio.downloadprovider.assist.link;

/**
 * Told by SocketClient of 785 connecting, 786 connected, 1041 link lost, 1057 connect failed and
 * 1073 closed.
 */
public abstract interface StatusListener
{
  public abstract void onStatusChanged(int newStatus);
}
