package com.cyvolio.downloadprovider.assist.link;

import com.cyvolio.downloadprovider.assist.AssistManager;
import com.cyvolio.downloadprovider.assist.protocol.Packet;
import com.cyvolio.downloadprovider.assist.protocol.PacketCodec;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP client of one assist link. It tries the hosts in order, then reads frames (decimal length,
 * then a UTF-8 body) and hands each decoded packet to the packet listener on this thread.
 */
public class SocketClient extends Thread
{
  private final StatusListener statusListener;
  private final PacketListener packetListener;
  private String[] hosts;
  private int port;
  private Socket socket;
  private String linkName;
  private volatile boolean closed = false;
  private volatile boolean closing = false;

  public SocketClient(StatusListener paramStatusListener, PacketListener paramPacketListener)
  {
    this.statusListener = paramStatusListener;
    this.packetListener = paramPacketListener;
    setDaemon(true);
  }

  public void connect(String[] paramArrayOfString, int paramInt)
  {
    this.hosts = paramArrayOfString;
    this.port = paramInt;
  }

  @Override
  public void run()
  {
    this.statusListener.onStatusChanged(785);
    Socket localSocket = null;
    for (int i = 0; (i < this.hosts.length) && (localSocket == null) && (!this.closed); i++)
    {
      Socket localTry = new Socket();
      try
      {
        localTry.connect(new InetSocketAddress(this.hosts[i], this.port), 5000);
        localSocket = localTry;
        this.linkName = this.hosts[i] + ":" + this.port;
      }
      catch (Exception localException)
      {
        AssistManager.logInfo("SocketClient", "connect " + this.hosts[i] + ":" + this.port + " failed: " + localException);
        try
        {
          localTry.close();
        }
        catch (IOException localIOException)
        {
        }
      }
    }
    if (localSocket == null)
    {
      if (!this.closed)
        this.statusListener.onStatusChanged(1057);
      return;
    }
    synchronized (this)
    {
      this.socket = localSocket;
    }
    if (this.closed)
    {
      close();
      this.statusListener.onStatusChanged(1073);
      return;
    }
    this.statusListener.onStatusChanged(786);
    try
    {
      DataInputStream localDataInputStream = new DataInputStream(localSocket.getInputStream());
      byte[] arrayOfByte1 = new byte[PacketCodec.LENGTH_WIDTH];
      while (!this.closed)
      {
        localDataInputStream.readFully(arrayOfByte1);
        int j = PacketCodec.decodeLength(new String(arrayOfByte1, "US-ASCII"));
        byte[] arrayOfByte2 = new byte[j];
        localDataInputStream.readFully(arrayOfByte2);
        String str = new String(arrayOfByte2, "UTF-8");
        Packet localPacket;
        try
        {
          localPacket = PacketCodec.decode(str);
        }
        catch (Exception localException)
        {
          AssistManager.logInfo("SocketClient", "bad packet: " + str);
          continue;
        }
        this.packetListener.onPacketReceived(localPacket, System.currentTimeMillis());
      }
    }
    catch (Exception localException)
    {
      if (!this.closed)
      {
        close();
        this.statusListener.onStatusChanged(1041);
        return;
      }
    }
    this.statusListener.onStatusChanged(1073);
  }

  public boolean isClosed()
  {
    synchronized (this)
    {
      return (this.closed) || (this.socket == null) || (this.socket.isClosed());
    }
  }

  public void send(String paramString)
    throws IOException
  {
    OutputStream localOutputStream;
    synchronized (this)
    {
      if (this.socket == null)
        throw new IOException("not connected");
      localOutputStream = this.socket.getOutputStream();
    }
    localOutputStream.write(paramString.getBytes("UTF-8"));
    localOutputStream.flush();
  }

  public String getLinkName()
  {
    return this.linkName;
  }

  public void close()
  {
    this.closed = true;
    synchronized (this)
    {
      if (this.socket != null)
      {
        try
        {
          this.socket.close();
        }
        catch (IOException localIOException)
        {
        }
      }
    }
  }

  public void setClosing(boolean paramBoolean)
  {
    this.closing = paramBoolean;
  }

  public boolean isClosing()
  {
    return this.closing;
  }
}
