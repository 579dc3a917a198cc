/*
 * connect only stores the hosts and port and must come before start; the thread then reports 785,
 * tries each host with a 5 s timeout and reports 786 on the first that answers. It then reads
 * frames until close or a read error, reporting 1041 if the link drops on its own and 1073 when it
 * ends after close. send writes on the caller's thread. socket is guarded by this object's lock,
 * and closed is volatile, so a close from another thread stops both the connect loop and the read
 * loop.
 */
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
  /**
   * Set by close from any thread; checked between connect attempts and between frames so the
   * thread ends quietly.
   */
  private volatile boolean closed = false;
  private volatile boolean closing = false;

  public SocketClient(StatusListener statusListener, PacketListener packetListener)
  {
    this.statusListener = statusListener;
    this.packetListener = packetListener;
    setDaemon(true);
  }

  public void connect(String[] hosts, int port)
  {
    this.hosts = hosts;
    this.port = port;
  }

  @Override
  public void run()
  {
    this.statusListener.onStatusChanged(785);
    Socket connected = null;
    // Hosts are tried in order; the loop stops at the first success or once close has been called.
    for (int i = 0; (i < this.hosts.length) && (connected == null) && (!this.closed); i++)
    {
      Socket candidate = new Socket();
      try
      {
        // 5000 ms connect timeout per host, so three unreachable hosts can take up to 15 s before
        // 1057.
        candidate.connect(new InetSocketAddress(this.hosts[i], this.port), 5000);
        connected = candidate;
        this.linkName = this.hosts[i] + ":" + this.port;
      }
      catch (Exception e)
      {
        AssistManager.logInfo("SocketClient", "connect " + this.hosts[i] + ":" + this.port + " failed: " + e);
        try
        {
          // Each failed candidate is closed so that its descriptor does not stay open.
          candidate.close();
        }
        catch (IOException ignored)
        {
        }
      }
    }
    if (connected == null)
    {
      // Once close has been called, a failure to connect is not reported.
      if (!this.closed)
        this.statusListener.onStatusChanged(1057);
      return;
    }
    // Stored under the lock so that close and send see the socket.
    synchronized (this)
    {
      this.socket = connected;
    }
    // close may have run while connecting, before the socket was stored, and then had nothing to
    // close; this check closes the new socket and reports 1073.
    if (this.closed)
    {
      close();
      this.statusListener.onStatusChanged(1073);
      return;
    }
    this.statusListener.onStatusChanged(786);
    try
    {
      DataInputStream input = new DataInputStream(connected.getInputStream());
      // Each frame is a fixed-width ASCII length of LENGTH_WIDTH bytes followed by that many bytes
      // of UTF-8 body; readFully blocks until every byte has arrived and throws at end of stream.
      byte[] lengthBytes = new byte[PacketCodec.LENGTH_WIDTH];
      while (!this.closed)
      {
        input.readFully(lengthBytes);
        int length = PacketCodec.decodeLength(new String(lengthBytes, "US-ASCII"));
        // A negative length throws here and ends the loop like a read error.
        byte[] bodyBytes = new byte[length];
        input.readFully(bodyBytes);
        String body = new String(bodyBytes, "UTF-8");
        Packet packet;
        // A body that fails to decode is logged and skipped; the frame was read whole, so the
        // stream stays in step for the next frame.
        try
        {
          packet = PacketCodec.decode(body);
        }
        catch (Exception e)
        {
          AssistManager.logInfo("SocketClient", "bad packet: " + body);
          continue;
        }
        this.packetListener.onPacketReceived(packet, System.currentTimeMillis());
      }
    }
    catch (Exception e)
    {
      // Closing the socket makes a blocked read throw, so an error after close is the normal way
      // the loop ends and falls through to 1073; any other error closes the socket and reports
      // 1041.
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
      // Also true before the socket is stored, so a link that has not connected yet counts as
      // closed.
      return (this.closed) || (this.socket == null) || (this.socket.isClosed());
    }
  }

  public void send(String data)
    throws IOException
  {
    OutputStream out;
    synchronized (this)
    {
      if (this.socket == null)
        throw new IOException("not connected");
      out = this.socket.getOutputStream();
    }
    // The data goes out as given; no length frame is added here.
    out.write(data.getBytes("UTF-8"));
    out.flush();
  }

  public String getLinkName()
  {
    // Null until a host has accepted the connection.
    return this.linkName;
  }

  public void close()
  {
    // The flag is set before the socket is closed, so the read error this causes is seen as
    // expected and reported as 1073, not 1041.
    this.closed = true;
    synchronized (this)
    {
      if (this.socket != null)
      {
        try
        {
          this.socket.close();
        }
        catch (IOException ignored)
        {
        }
      }
    }
  }

  public void setClosing(boolean closing)
  {
    this.closing = closing;
  }

  public boolean isClosing()
  {
    return this.closing;
  }
}
