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

  public AssistScanner(DeviceListener paramDeviceListener)
  {
    this.listener = paramDeviceListener;
  }

  public void start()
  {
    Thread localThread = new Thread(this, TAG);
    localThread.setDaemon(true);
    localThread.start();
  }

  @Override
  public void run()
  {
    try
    {
      DatagramSocket localDatagramSocket = new DatagramSocket(null);
      localDatagramSocket.setReuseAddress(true);
      localDatagramSocket.bind(new InetSocketAddress(ANNOUNCE_PORT));
      this.socket = localDatagramSocket;
      if (this.stopped)
        localDatagramSocket.close();
      byte[] arrayOfByte = new byte[1024];
      while (!this.stopped)
      {
        DatagramPacket localDatagramPacket = new DatagramPacket(arrayOfByte, arrayOfByte.length);
        localDatagramSocket.receive(localDatagramPacket);
        String str = new String(localDatagramPacket.getData(), 0, localDatagramPacket.getLength(), "UTF-8");
        onAnnounce(localDatagramPacket.getAddress().getHostAddress(), str);
      }
    }
    catch (Exception localException)
    {
      if (!this.stopped)
        AssistManager.logInfo(TAG, "scan stopped: " + localException);
    }
  }

  private void onAnnounce(String paramString1, String paramString2)
  {
    HashMap localHashMap = new HashMap();
    String[] arrayOfString = paramString2.split("\r?\n");
    for (int i = 0; i < arrayOfString.length; i++)
    {
      int j = arrayOfString[i].indexOf(": ");
      if (j > 0)
        localHashMap.put(arrayOfString[i].substring(0, j + 2), arrayOfString[i].substring(j + 2).trim());
    }
    DeviceInfo localDeviceInfo1 = new DeviceInfo();
    localDeviceInfo1.parseFromMap(localHashMap);
    localDeviceInfo1.host = paramString1;
    if ((localDeviceInfo1.peerId == null) || (localDeviceInfo1.name == null))
      return;
    synchronized (this.devices)
    {
      int k = this.devices.indexOf(localDeviceInfo1);
      if (k >= 0)
      {
        DeviceInfo localDeviceInfo2 = (DeviceInfo)this.devices.get(k);
        if ((localDeviceInfo2.status == localDeviceInfo1.status) && (localDeviceInfo2.tcpPort == localDeviceInfo1.tcpPort) && (localDeviceInfo2.host.equals(localDeviceInfo1.host)) && (localDeviceInfo2.name.equals(localDeviceInfo1.name)))
          return;
        localDeviceInfo2.copyFrom(localDeviceInfo1);
      }
      else
      {
        this.devices.add(localDeviceInfo1);
      }
    }
    if (this.listener != null)
      this.listener.onDeviceUpdated(localDeviceInfo1);
  }

  /**
   * The assist TCP port the PC announced, or DEFAULT_TCP_PORT for a PC not heard from.
   */
  public int getTcpPort(String paramString)
  {
    synchronized (this.devices)
    {
      for (int i = 0; i < this.devices.size(); i++)
      {
        DeviceInfo localDeviceInfo = (DeviceInfo)this.devices.get(i);
        if ((localDeviceInfo.peerId.equals(paramString)) && (localDeviceInfo.tcpPort > 0))
          return localDeviceInfo.tcpPort;
      }
    }
    return DEFAULT_TCP_PORT;
  }

  public void stop()
  {
    this.stopped = true;
    DatagramSocket localDatagramSocket = this.socket;
    if (localDatagramSocket != null)
      localDatagramSocket.close();
  }
}
