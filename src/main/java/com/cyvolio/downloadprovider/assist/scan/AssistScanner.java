/*
 * Runs one daemon thread that blocks on a UDP socket bound to ANNOUNCE_PORT and turns each
 * datagram into a DeviceInfo. The devices list is shared between that thread and getTcpPort
 * callers and is guarded by synchronizing on itself; the listener is called outside that lock.
 * stop may be called from any thread and ends the loop by closing the socket.
 */
package com.cyvolio.downloadprovider.assist.scan;

import com.cyvolio.downloadprovider.assist.AssistManager;
import com.cyvolio.downloadprovider.assist.device.DeviceInfo;
import com.cyvolio.downloadprovider.assist.device.DeviceListener;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for the announcements that assist-capable PCs send to UDP port ANNOUNCE_PORT. Each
 * announcement is text lines "KEY: value" (PEERID, NAME, TCPPORT, DESTATUS); the sender's address
 * is the PC's host. A new PC, or a known one whose host, name, port or status changed, is handed
 * to the listener. Nothing is sent.
 */
public class AssistScanner
  implements Runnable
{
  public static final int ANNOUNCE_PORT = 39280;
  public static final int DEFAULT_TCP_PORT = 39281;
  private static final String TAG = "AssistScanner";
  private final DeviceListener listener;
  private final List devices = new ArrayList();
  private volatile DatagramSocket socket;
  private volatile boolean stopped = false;

  public AssistScanner(DeviceListener listener)
  {
    this.listener = listener;
  }

  public void start()
  {
    // The thread is a daemon, so the scan never keeps the process from exiting.
    Thread thread = new Thread(this, TAG);
    thread.setDaemon(true);
    thread.start();
  }

  @Override
  public void run()
  {
    try
    {
      DatagramSocket datagramSocket = new DatagramSocket(null);
      // Set before bind, where it takes effect, so other sockets can share the announce port.
      datagramSocket.setReuseAddress(true);
      datagramSocket.bind(new InetSocketAddress(ANNOUNCE_PORT));
      this.socket = datagramSocket;
      // stop may run before the socket is published and find nothing to close; this check closes
      // the socket here instead, and the loop below is skipped.
      if (this.stopped)
        datagramSocket.close();
      // One buffer is reused for every receive; a datagram longer than 1024 bytes is truncated to
      // fit.
      byte[] buffer = new byte[1024];
      while (!this.stopped)
      {
        DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
        datagramSocket.receive(datagram);
        String text = new String(datagram.getData(), 0, datagram.getLength(), "UTF-8");
        onAnnounce(datagram.getAddress().getHostAddress(), text);
      }
    }
    catch (Exception e)
    {
      // stop closes the socket, which makes receive throw; the stopped flag keeps that expected
      // exit out of the log.
      if (!this.stopped)
        AssistManager.logInfo(TAG, "scan stopped: " + e);
    }
  }

  private void onAnnounce(String host, String text)
  {
    HashMap fields = new HashMap();
    String[] lines = text.split("\r?\n");
    for (int i = 0; i < lines.length; i++)
    {
      int separator = lines[i].indexOf(": ");
      // Keys keep the ': ' separator, so "PEERID: abc" stores "PEERID: " mapped to "abc". Lines
      // without ': ', or starting with it, are skipped.
      if (separator > 0)
        fields.put(lines[i].substring(0, separator + 2), lines[i].substring(separator + 2).trim());
    }
    DeviceInfo announced = new DeviceInfo();
    announced.parseFromMap(fields);
    announced.host = host;
    if ((announced.peerId == null) || (announced.name == null))
      return;
    synchronized (this.devices)
    {
      // The lookup relies on DeviceInfo.equals.
      int index = this.devices.indexOf(announced);
      if (index >= 0)
      {
        DeviceInfo known = (DeviceInfo)this.devices.get(index);
        // A repeat of an unchanged announcement produces no callback.
        if ((known.status == announced.status) && (known.tcpPort == announced.tcpPort) && (known.host.equals(announced.host)) && (known.name.equals(announced.name)))
          return;
        known.copyFrom(announced);
      }
      else
      {
        this.devices.add(announced);
      }
    }
    if (this.listener != null)
      this.listener.onDeviceUpdated(announced);
  }

  /**
   * The assist TCP port the PC announced, or DEFAULT_TCP_PORT for a PC not heard from.
   */
  public int getTcpPort(String peerId)
  {
    synchronized (this.devices)
    {
      for (int i = 0; i < this.devices.size(); i++)
      {
        DeviceInfo device = (DeviceInfo)this.devices.get(i);
        if ((device.peerId.equals(peerId)) && (device.tcpPort > 0))
          return device.tcpPort;
      }
    }
    return DEFAULT_TCP_PORT;
  }

  public void stop()
  {
    this.stopped = true;
    DatagramSocket datagramSocket = this.socket;
    if (datagramSocket != null)
      datagramSocket.close();
  }
}
