/*
 * requestAssist finds or creates the LinkManager for the task's PC under the links lock, remembers
 * the PC's ChannelInfo, starts new links with LinkParams and adds the task. It stores the peer id
 * in task.key, which every later call uses to find the link again. Link threads call back through
 * LinkCallback: sendEvent forwards events to the handler, and onLinkStatus drops finished links.
 * Both maps share the links lock, and copyLinks takes a snapshot so the stop, speed and release
 * loops run without holding it.
 */
package com.cyvolio.downloadprovider.assist.link;

import android.os.Handler;

import com.cyvolio.downloadprovider.assist.AssistManager;
import com.cyvolio.downloadprovider.assist.ChannelInfo;
import com.cyvolio.downloadprovider.assist.device.DeviceManager;
import com.cyvolio.downloadprovider.assist.task.AssistLinkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps one LinkManager per PC, keyed by the PC's peer id, and turns AssistTaskManager calls into
 * link operations. Link events are posted to the handler as Messages (what = event code).
 */
public class TaskHelper
  implements LinkCallback
{
  /**
   * Set to null by release, after which sendEvent records nothing.
   */
  private AssistManager manager;
  private Handler handler;
  /**
   * Peer id to LinkManager; its monitor also guards channels.
   */
  private final HashMap links = new HashMap();
  /**
   * Peer id to the ChannelInfo the link was opened with, read when 7000 arrives.
   */
  private final HashMap channels = new HashMap();

  public TaskHelper(AssistManager manager)
  {
    this.manager = manager;
  }

  public void setHandler(Handler handler)
  {
    this.handler = handler;
  }

  @Override
  public Handler getHandler()
  {
    return this.handler;
  }

  /**
   * Called from the socket thread; the handler moves the event to the thread that owns the task
   * list. A handshake accepted (7000) also records the PC as the last used channel.
   */
  @Override
  public void sendEvent(int eventCode, Object payload, int arg1, int arg2)
  {
    // Only 7000 looks up a channel, and it finds one only when the payload is a peer id, the key
    // of channels.
    if ((eventCode == 7000) && (this.manager != null))
    {
      ChannelInfo channel;
      synchronized (this.links)
      {
        channel = (ChannelInfo)this.channels.get(payload);
      }
      if (channel != null)
        this.manager.addRecord(channel);
    }
    // Read once into a local so that a concurrent release cannot null the field between the check
    // and the call; after release events are dropped.
    Handler currentHandler = this.handler;
    if (currentHandler != null)
      currentHandler.obtainMessage(eventCode, arg1, arg2, payload).sendToTarget();
  }

  /**
   * A closed link is dropped so the next request for that PC opens a new one.
   */
  @Override
  public void onLinkStatus(String peerId)
  {
    synchronized (this.links)
    {
      LinkManager link = (LinkManager)this.links.get(peerId);
      // Only finished links are removed; the channels entry stays and is overwritten by the next
      // requestAssist for that PC.
      if ((link != null) && (link.isFinished()))
        this.links.remove(peerId);
    }
  }

  private LinkManager getLink(String peerId)
  {
    // A task that never got a key, e.g. because requestAssist returned -1, finds no link.
    if (peerId == null)
      return null;
    synchronized (this.links)
    {
      return (LinkManager)this.links.get(peerId);
    }
  }

  /**
   * 0: the link is up and the task was added; 1: the link is still connecting or handshaking, or
   * has just ended, the task waits for 7000 (or the link's 7001 / 7006); -1: the task names no
   * usable PC.
   */
  public int requestAssist(AssistLinkTask task)
  {
    // The PC device chosen for the task takes precedence over the assist channel.
    ChannelInfo channel = task.request.pcDeviceInfo != null ? task.request.pcDeviceInfo : task.request.assistChannel;
    // A missing or empty ip or a missing peer id returns -1 before task.key is set.
    if ((channel == null) || (channel.peerId == null) || (channel.ip == null) || (channel.ip.length() == 0))
      return -1;
    String peerId = channel.peerId;
    task.key = peerId;
    LinkManager link;
    boolean created = false;
    synchronized (this.links)
    {
      link = (LinkManager)this.links.get(peerId);
      // A finished link is replaced rather than reused, so a dropped connection is dialled again
      // on the next request.
      if ((link == null) || (link.isFinished()))
      {
        link = new LinkManager(this, this.handler);
        this.links.put(peerId, link);
        this.channels.put(peerId, channel);
        created = true;
      }
    }
    // Only the caller that created the link starts it, and outside the lock, so concurrent
    // requests for the same PC start it once; the port comes from DeviceManager for this peer.
    if (created)
      link.startLink(new LinkParams(task.deviceInfo.deviceId, task.request.url, task.request.taskDetailInfo.mGcid, task.request.taskDetailInfo.mCid, peerId, channel.ip, DeviceManager.getInstance().getTcpPort(peerId)));
    link.addTask(task);
    // A task that joins a link already up gets 0 at once; otherwise 1, and it goes on when the
    // link reports.
    if (link.isAssistActive())
      return 0;
    return 1;
  }

  /**
   * Sends the assist request once the link is up; any other state gives -1.
   */
  public int checkDevice(AssistLinkTask task)
  {
    LinkManager link = getLink(task.key);
    if ((link == null) || (!link.isAssistActive()))
      return -1;
    link.sendAssistRequest(task);
    return 0;
  }

  public void confirmAssist(AssistLinkTask task, boolean ready, String message)
  {
    LinkManager link = getLink(task.key);
    if (link != null)
      link.sendReadyResponse(task, ready, message);
  }

  public void resumeTask(AssistLinkTask task)
  {
    LinkManager link = getLink(task.key);
    if (link != null)
      link.sendReoffsetRequest(task);
  }

  public void stopAssist(AssistLinkTask task, int reason)
  {
    LinkManager link = getLink(task.key);
    if (link != null)
      link.stopAssistTask(task, true, reason);
  }

  public void submit(List taskInfos, String peerId)
  {
    LinkManager link = getLink(peerId);
    if (link != null)
      link.sendTaskSync(taskInfos);
  }

  public void stopAll(int reason)
  {
    // Iterating a copy lets onLinkStatus remove entries meanwhile without a
    // ConcurrentModificationException.
    Iterator iterator = copyLinks().iterator();
    while (iterator.hasNext())
      ((LinkManager)iterator.next()).stopLink(true, reason);
  }

  /**
   * The speed the PC last reported for this task, or null when the task has no link.
   */
  public String queryRemoteSpeed(AssistLinkTask task)
  {
    if (getLink(task.key) == null)
      return null;
    // Reads the task's own remoteSpeed; the link is checked only for existence, e.g. a speed of 0
    // gives "0".
    return String.valueOf(task.request.remoteSpeed);
  }

  /**
   * The assist speed summed over the tasks of every link.
   */
  public long getSpeed()
  {
    long speed = 0L;
    Iterator iterator = copyLinks().iterator();
    while (iterator.hasNext())
    {
      LinkManager link = (LinkManager)iterator.next();
      // E.g. two links with tasks at 100 and 250 give 350.
      for (Iterator tasks = link.getTaskInfos().iterator(); tasks.hasNext(); )
        speed += ((AssistLinkTask)tasks.next()).request.speed;
    }
    return speed;
  }

  public void release()
  {
    Iterator iterator = copyLinks().iterator();
    // Links are stopped with false and -1, unlike stopAll's true and a caller-given reason.
    while (iterator.hasNext())
      ((LinkManager)iterator.next()).stopLink(false, -1);
    synchronized (this.links)
    {
      this.links.clear();
      this.channels.clear();
    }
    this.handler = null;
    this.manager = null;
  }

  private List copyLinks()
  {
    synchronized (this.links)
    {
      // A snapshot, so callers can iterate without holding the lock.
      return new ArrayList(this.links.values());
    }
  }
}
