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
  private AssistManager manager;
  private Handler handler;
  private final HashMap links = new HashMap();
  private final HashMap channels = new HashMap();

  public TaskHelper(AssistManager paramAssistManager)
  {
    this.manager = paramAssistManager;
  }

  public void setHandler(Handler paramHandler)
  {
    this.handler = paramHandler;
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
  public void sendEvent(int paramInt1, Object paramObject, int paramInt2, int paramInt3)
  {
    if ((paramInt1 == 7000) && (this.manager != null))
    {
      ChannelInfo localChannelInfo;
      synchronized (this.links)
      {
        localChannelInfo = (ChannelInfo)this.channels.get(paramObject);
      }
      if (localChannelInfo != null)
        this.manager.addRecord(localChannelInfo);
    }
    Handler localHandler = this.handler;
    if (localHandler != null)
      localHandler.obtainMessage(paramInt1, paramInt2, paramInt3, paramObject).sendToTarget();
  }

  /**
   * A closed link is dropped so the next request for that PC opens a new one.
   */
  @Override
  public void onLinkStatus(String paramString)
  {
    synchronized (this.links)
    {
      LinkManager localLinkManager = (LinkManager)this.links.get(paramString);
      if ((localLinkManager != null) && (localLinkManager.isFinished()))
        this.links.remove(paramString);
    }
  }

  private LinkManager getLink(String paramString)
  {
    if (paramString == null)
      return null;
    synchronized (this.links)
    {
      return (LinkManager)this.links.get(paramString);
    }
  }

  /**
   * 0: the link is up and the task was added; 1: the link is still connecting or handshaking, or
   * has just ended, the task waits for 7000 (or the link's 7001 / 7006); -1: the task names no
   * usable PC.
   */
  public int requestAssist(AssistLinkTask paramTaskInfo2)
  {
    ChannelInfo localChannelInfo = paramTaskInfo2.request.pcDeviceInfo != null ? paramTaskInfo2.request.pcDeviceInfo : paramTaskInfo2.request.assistChannel;
    if ((localChannelInfo == null) || (localChannelInfo.peerId == null) || (localChannelInfo.ip == null) || (localChannelInfo.ip.length() == 0))
      return -1;
    String str = localChannelInfo.peerId;
    paramTaskInfo2.key = str;
    LinkManager localLinkManager;
    boolean bool = false;
    synchronized (this.links)
    {
      localLinkManager = (LinkManager)this.links.get(str);
      if ((localLinkManager == null) || (localLinkManager.isFinished()))
      {
        localLinkManager = new LinkManager(this, this.handler);
        this.links.put(str, localLinkManager);
        this.channels.put(str, localChannelInfo);
        bool = true;
      }
    }
    if (bool)
      localLinkManager.startLink(new LinkParams(paramTaskInfo2.deviceInfo.deviceId, paramTaskInfo2.request.url, paramTaskInfo2.request.taskDetailInfo.mGcid, paramTaskInfo2.request.taskDetailInfo.mCid, str, localChannelInfo.ip, DeviceManager.getInstance().getTcpPort(str)));
    localLinkManager.addTask(paramTaskInfo2);
    if (localLinkManager.isAssistActive())
      return 0;
    return 1;
  }

  /**
   * Sends the assist request once the link is up; any other state gives -1.
   */
  public int checkDevice(AssistLinkTask paramTaskInfo2)
  {
    LinkManager localLinkManager = getLink(paramTaskInfo2.key);
    if ((localLinkManager == null) || (!localLinkManager.isAssistActive()))
      return -1;
    localLinkManager.sendAssistRequest(paramTaskInfo2);
    return 0;
  }

  public void confirmAssist(AssistLinkTask paramTaskInfo2, boolean paramBoolean, String paramString)
  {
    LinkManager localLinkManager = getLink(paramTaskInfo2.key);
    if (localLinkManager != null)
      localLinkManager.sendReadyResponse(paramTaskInfo2, paramBoolean, paramString);
  }

  public void resumeTask(AssistLinkTask paramTaskInfo2)
  {
    LinkManager localLinkManager = getLink(paramTaskInfo2.key);
    if (localLinkManager != null)
      localLinkManager.sendReoffsetRequest(paramTaskInfo2);
  }

  public void stopAssist(AssistLinkTask paramTaskInfo2, int paramInt)
  {
    LinkManager localLinkManager = getLink(paramTaskInfo2.key);
    if (localLinkManager != null)
      localLinkManager.stopAssistTask(paramTaskInfo2, true, paramInt);
  }

  public void submit(List paramList, String paramString)
  {
    LinkManager localLinkManager = getLink(paramString);
    if (localLinkManager != null)
      localLinkManager.sendTaskSync(paramList);
  }

  public void stopAll(int paramInt)
  {
    Iterator localIterator = copyLinks().iterator();
    while (localIterator.hasNext())
      ((LinkManager)localIterator.next()).stopLink(true, paramInt);
  }

  /**
   * The speed the PC last reported for this task, or null when the task has no link.
   */
  public String queryFlag(AssistLinkTask paramTaskInfo2)
  {
    if (getLink(paramTaskInfo2.key) == null)
      return null;
    return String.valueOf(paramTaskInfo2.request.remoteSpeed);
  }

  /**
   * The assist speed summed over the tasks of every link.
   */
  public long getSpeed()
  {
    long l = 0L;
    Iterator localIterator = copyLinks().iterator();
    while (localIterator.hasNext())
    {
      LinkManager localLinkManager = (LinkManager)localIterator.next();
      for (Iterator localTasks = localLinkManager.getTaskInfos().iterator(); localTasks.hasNext(); )
        l += ((AssistLinkTask)localTasks.next()).request.speed;
    }
    return l;
  }

  public void release()
  {
    Iterator localIterator = copyLinks().iterator();
    while (localIterator.hasNext())
      ((LinkManager)localIterator.next()).stopLink(false, -1);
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
      return new ArrayList(this.links.values());
    }
  }
}
