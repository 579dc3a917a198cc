package com.cyvolio.downloadprovider.assist.link;

import android.os.Handler;

import com.cyvolio.downloadprovider.assist.AssistManager;
import com.cyvolio.downloadprovider.assist.task.AssistLinkTask;
import com.cyvolio.downloadprovider.assist.protocol.PacketCodec;
import com.cyvolio.downloadprovider.assist.protocol.Packet;
import com.cyvolio.downloadprovider.assist.protocol.PacketItem;
import com.cyvolio.downloadprovider.assist.protocol.HandshakeItem;
import com.cyvolio.downloadprovider.assist.protocol.AssistItem;
import com.cyvolio.downloadprovider.assist.protocol.AssistReadyItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * Drives one socket link to a peer: handshake, per-task assist requests, aborts, speed replies and
 * task sync. Status starts at 256; isFinished treats every value from 1024 up as finished.
 */
public class LinkManager
  implements StatusListener, PacketListener
{
  /**
   * Holds TaskEntry objects, at most one per request.taskId. All access synchronizes on the list
   * itself.
   */
  private List tasks = new ArrayList();
  private LinkCallback callback = null;
  private Handler handler;
  private LinkParams params;
  SocketClient socketClient = null;
  private String[] hosts = null;
  private String linkName = null;
  private int status = 256;
  Timer timer = null;
  /**
   * Stays "0" until setClientId is called. Nothing in this class reads it except getClientId.
   */
  private String clientId = "0";

  /**
   * Leaves handler and callback null, so postMessage and every event would be dropped. Only the
   * two-argument constructor is public.
   */
  private LinkManager()
  {
  }

  public LinkManager(LinkCallback paramLinkCallback, Handler paramHandler)
  {
    this.callback = paramLinkCallback;
    this.handler = paramHandler;
    resetStatus();
  }

  /**
   * Every listed task is aborted with the same reason. Returns null for a null or empty list or
   * when encoding fails, and sendPacket then sends nothing. params must already be set by
   * startLink.
   */
  private String buildAbortRequest(List paramList, int paramInt)
  {
    if ((paramList != null) && (paramList.size() >= 1))
    {
      Packet localPacket = new Packet();
      localPacket.cmd = "phone_assist_abort_req";
      localPacket.count = paramList.size();
      localPacket.peerId = this.params.peerId;
      Iterator localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        AssistLinkTask localTask = (AssistLinkTask)localIterator.next();
        AssistItem localAssistItem = new AssistItem();
        localAssistItem.abortReason = paramInt;
        localAssistItem.taskId = localTask.request.taskId;
        localAssistItem.infoId = localTask.request.url;
        localAssistItem.fileIndex = localTask.request.taskDetailInfo.mFileIndex;
        localPacket.items.add(localAssistItem);
      }
      try
      {
        String str = PacketCodec.encode(localPacket);
        // Each packet is sent with its encoded UTF-8 byte length in front
        return String.valueOf(PacketCodec.encodeLength(str.getBytes("UTF-8").length)) + str;
      }
      catch (Exception localException)
      {
        AssistManager.handleException(localException);
        return null;
      }
    }
    return null;
  }

  /**
   * The message is silently dropped when no handler was given.
   */
  private void postMessage(int paramInt1, Object paramObject, int paramInt2, int paramInt3)
  {
    if (this.handler != null)
      this.handler.obtainMessage(paramInt1, paramInt2, paramInt3, paramObject).sendToTarget();
  }

  private void onHandshakeResp(Packet paramPacket)
  {
    // Status passes through 818 and is then overwritten with the statusCode the peer reported, so
    // the peer's value is what remains.
    onStatusChanged(818);
    onStatusChanged(paramPacket.statusCode);
    // Result 0 accepts and result 1 rejects. Any other result only changes the status.
    switch (paramPacket.resultCode)
    {
    case 0:
      postMessage(130, this.params, -1, -1);
      if (this.callback != null)
      {
        String str2 = getPeerId();
        AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + str2 + " pc accept hs!");
        this.callback.sendEvent(7000, str2, -1, -1);
        return;
      }
      break;
    case 1:
      // A rejected handshake stops the link without an abort packet. The callback is then cleared,
      // so no later event reaches it.
      stopLink(false, -1);
      if (this.callback != null)
      {
        String str1 = getPeerId();
        AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + str1 + " pc reject hs!");
        this.callback.sendEvent(7001, str1, -1, -1);
        clearCallback();
        return;
      }
      break;
    default:
      break;
    }
  }

  /**
   * Only one socket per manager: the call is ignored while socketClient exists. Status is reset
   * before connecting so the new client's status changes start from 256.
   */
  private void startSocket(String[] paramArrayOfString, int paramInt)
  {
    synchronized (this)
    {
      if (this.socketClient == null)
      {
        resetStatus();
        this.socketClient = new SocketClient(this, this);
        this.socketClient.connect(paramArrayOfString, paramInt);
        this.socketClient.start();
        AssistManager.logInfo("LinkManagerNew", "【assist link】do startSocket");
      }
    }
  }

  private String buildHandshakeRequest(LinkParams paramLinkParams)
  {
    if (paramLinkParams == null)
      return null;
    Packet localPacket = new Packet();
    HandshakeItem localHandshakeItem = new HandshakeItem(paramLinkParams.url, paramLinkParams.gcid, paramLinkParams.cid);
    localPacket.items.add(localHandshakeItem);
    // The command is sent exactly as spelled here. The reply is matched as "handshark_resp" in
    // onPacketReceived.
    localPacket.cmd = "handshark_req";
    // linkName carries the config peer id, while peerId carries params.peerId.
    localPacket.linkName = getPeerId();
    localPacket.peerId = paramLinkParams.peerId;
    try
    {
      String str = PacketCodec.encode(localPacket);
      return String.valueOf(PacketCodec.encodeLength(str.getBytes("UTF-8").length)) + str;
    }
    catch (Exception localException)
    {
      AssistManager.handleException(localException);
    }
    return null;
  }

  private void onAssistResp(Packet paramPacket)
  {
    // Only the first item's taskId is used. Replies for tasks no longer registered are ignored.
    TaskEntry localTaskEntry = findTaskById(((AssistItem)paramPacket.items.get(0)).taskId);
    if ((localTaskEntry == null) || (localTaskEntry.info == null))
      return;
    // The entry is marked answered before the result is checked, whatever the result is.
    localTaskEntry.status = 1298;
    switch (paramPacket.resultCode)
    {
    case 0:
      if (this.callback != null)
      {
        String str2 = getPeerId();
        AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + str2 + " pc accept assist!");
        this.callback.sendEvent(7002, localTaskEntry.info, -1, -1);
        return;
      }
      break;
    case 1:
      int i;
      // A reject with flag 1 is forwarded as 10 in the event's first int argument, otherwise as
      // -1.
      if (paramPacket.flag == 1)
        i = 10;
      else
        i = -1;
      // The rejected task is removed without sending an abort back.
      stopAssistTask(localTaskEntry.info, false, -1);
      if (this.callback != null)
      {
        String str1 = getPeerId();
        AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + str1 + " pc reject assist!");
        this.callback.sendEvent(7003, localTaskEntry.info, i, -1);
        return;
      }
      break;
    default:
      return;
    }
  }

  /**
   * Holding this serializes writes from different threads. A null packet or a missing or closed
   * socket makes this a silent no-op, not an exception.
   */
  private void sendPacket(String paramString)
    throws IOException
  {
    synchronized (this)
    {
      if ((paramString != null) && (this.socketClient != null) && (!this.socketClient.isClosed()))
      {
        this.socketClient.send(paramString);
        // Speed replies are sent for every speed request, so they are kept out of the log.
        if (!paramString.contains("speed_resp"))
          AssistManager.logInfo("LinkManagerNew", this.socketClient.getLinkName() + " send p:\r\n" + paramString);
      }
    }
  }

  private TaskEntry findTaskById(int paramInt)
  {
    synchronized (this.tasks)
    {
      // Ids of zero or below never match.
      if (paramInt > 0)
      {
        Iterator localIterator = this.tasks.iterator();
        while (localIterator.hasNext())
        {
          TaskEntry localTaskEntry = (TaskEntry)localIterator.next();
          if (localTaskEntry.info.request.taskId == paramInt)
            return localTaskEntry;
        }
      }
      return null;
    }
  }

  private String buildAbortResponse(LinkParams paramLinkParams)
  {
    Packet localPacket = new Packet();
    localPacket.cmd = "pc_assist_abort_resp";
    localPacket.peerId = paramLinkParams.peerId;
    localPacket.resultCode = 0;
    localPacket.message = "pc_abort_resp";
    try
    {
      String str = PacketCodec.encode(localPacket);
      return String.valueOf(PacketCodec.encodeLength(str.getBytes("UTF-8").length)) + str;
    }
    catch (Exception localException)
    {
      AssistManager.handleException(localException);
    }
    return null;
  }

  private void onAssistReadyReq(Packet paramPacket)
  {
    // Only the first item is used.
    Object localObject1 = (PacketItem)paramPacket.items.get(0);
    AssistReadyItem localAssistReadyItem;
    if ((localObject1 instanceof AssistReadyItem))
      localAssistReadyItem = (AssistReadyItem)localObject1;
    else
      localAssistReadyItem = null;
    TaskEntry localTaskEntry = findTaskById(localAssistReadyItem.taskId);
    if ((localTaskEntry == null) || (localTaskEntry.info == null))
      return;
    // The entry is marked even when no callback is set. The task fields are updated only when a
    // callback will receive them.
    localTaskEntry.status = 1313;
    if (this.callback != null)
    {
      localTaskEntry.info.mode = localAssistReadyItem.mode;
      localTaskEntry.info.level = localAssistReadyItem.level;
      localTaskEntry.info.request.update(localAssistReadyItem.detail);
      // The task's url is replaced with the socket's link name.
      localTaskEntry.info.url = this.socketClient.getLinkName();
      this.callback.sendEvent(7004, localTaskEntry.info, 0, -1);
      return;
    }
  }

  /**
   * Matches by request.taskId, not by object identity. A null task gives null.
   */
  private TaskEntry findTaskByInfo(AssistLinkTask paramTask)
  {
    synchronized (this.tasks)
    {
      if (paramTask != null)
      {
        Iterator localIterator = this.tasks.iterator();
        while (localIterator.hasNext())
        {
          TaskEntry localTaskEntry = (TaskEntry)localIterator.next();
          if (localTaskEntry.info.request.taskId == paramTask.request.taskId)
            return localTaskEntry;
        }
      }
      return null;
    }
  }

  private void onPcAbortReq(Packet paramPacket)
  {
    synchronized (this.tasks)
    {
      Iterator localIterator = this.tasks.iterator();
      while (localIterator.hasNext())
        ((TaskEntry)localIterator.next()).status = 1553;
    }
    try
    {
      // The response must go out before stopLink(false) closes the socket, because sendPacket
      // drops packets once the socket is gone.
      sendPacket(buildAbortResponse(this.params));
    }
    catch (Exception localException)
    {
      AssistManager.handleException(localException);
    }
    stopLink(false, -1);
    if (this.callback != null)
    {
      String str = getPeerId();
      this.callback.sendEvent(7005, str, -1, -1);
      clearCallback();
    }
  }

  private void onReoffsetResp(Packet paramPacket)
  {
  }

  /**
   * Every item is cast to AssistItem. An empty packet produces no event. The event's first int is
   * the list size.
   */
  private void onTaskSyncReq(Packet paramPacket)
  {
    if (paramPacket.items.size() > 0)
    {
      List localList = new ArrayList();
      Iterator localIterator = paramPacket.items.iterator();
      while (localIterator.hasNext())
      {
        AssistItem localAssistItem = (AssistItem)(PacketItem)localIterator.next();
        AssistTaskInfo localAssistTaskInfo = new AssistTaskInfo(getPeerId(), localAssistItem.taskId, localAssistItem.infoId, localAssistItem.fileIndex);
        localList.add(localAssistTaskInfo);
      }
      if (this.callback != null)
        this.callback.sendEvent(7007, localList, localList.size(), -1);
    }
  }

  /**
   * Task ids that are not registered are skipped. One reply is sent per non-empty request, even if
   * no id matched.
   */
  private void onSpeedReq(Packet paramPacket)
  {
    if (paramPacket.items.size() <= 0)
      return;
    Iterator localIterator = paramPacket.items.iterator();
    while (localIterator.hasNext())
    {
      AssistItem localAssistItem = (AssistItem)(PacketItem)localIterator.next();
      AssistLinkTask localTask = getTaskById(localAssistItem.taskId);
      if (localTask != null)
      {
        // The speed is truncated to int.
        localTask.request.setSpeed((int)localAssistItem.speed);
        localTask.request.update(localAssistItem.remoteSpeed);
        AssistManager.logInfo("LinkManagerNew", "task:" + localAssistItem.taskId + " assist speed:" + localAssistItem.speed);
      }
    }
    sendSpeedResponse();
  }

  private void resetStatus()
  {
    this.status = 256;
  }

  private void clearCallback()
  {
    this.callback = null;
  }

  private void notifyStatus()
  {
    if (this.callback == null)
      return;
    this.callback.onLinkStatus(getPeerId());
  }

  /**
   * Package-private so StopTimerTask can call it. Listeners see the new status before the socket
   * closes. Nulling socketClient makes onPacketReceived drop late packets and lets startSocket
   * open a new socket.
   */
  final void closeLink()
  {
    synchronized (this)
    {
      this.status = 1041;
      notifyStatus();
      if (this.socketClient != null)
      {
        this.socketClient.close();
        this.socketClient = null;
      }
    }
  }

  /**
   * Returns a copy, so the caller can iterate it without holding the lock.
   */
  List getTaskInfos()
  {
    List localList = new ArrayList();
    synchronized (this.tasks)
    {
      Iterator localIterator = this.tasks.iterator();
      while (localIterator.hasNext())
      {
        TaskEntry localTaskEntry = (TaskEntry)localIterator.next();
        localList.add(localTaskEntry.info);
      }
      return localList;
    }
  }

  public int getStatus()
  {
    return this.status;
  }

  // Returns 1 if the task is not registered on this link, 0 otherwise
  public int stopAssistTask(AssistLinkTask paramTask, boolean paramBoolean, int paramInt)
  {
    synchronized (this)
    {
      AssistManager.logInfo("LinkManagerNew", "【assist link】in stopAssistTask");
      synchronized (this.tasks)
      {
        TaskEntry localTaskEntry = findTaskByInfo(paramTask);
        if (localTaskEntry == null)
          return 1;
        // Reason 5 leaves the entry registered while still aborting it on the peer.
        if (paramInt != 5)
        {
          this.tasks.remove(localTaskEntry);
          AssistManager.logInfo("LinkManagerNew", "【assist link】do remove task:" + localTaskEntry.info.request.taskId);
        }
      }
      if (paramBoolean)
      {
        List localList = new ArrayList();
        localList.add(paramTask);
        try
        {
          sendPacket(buildAbortRequest(localList, paramInt));
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
      synchronized (this.tasks)
      {
        // Reasons 4 and 5 never close the link, even when no tasks remain.
        if ((this.tasks.size() < 1) && (paramInt != 4) && (paramInt != 5))
        {
          AssistManager.logInfo("LinkManagerNew", "assist-link, no task stop link");
          if (paramBoolean)
          {
            this.socketClient.setClosing(true);
            // Any pending delayed close is cancelled, so only one StopTimerTask is ever scheduled.
            if (this.timer != null)
            {
              this.timer.cancel();
              this.timer.purge();
            }
            this.timer = new Timer();
            this.timer.schedule(new StopTimerTask(this), 10000L);
          }
          else
          {
            // Without the graceful flag, the last task's removal closes the link immediately.
            closeLink();
          }
        }
      }
    }
    return 0;
  }

  @Override
  public void onStatusChanged(int paramInt)
  {
    switch (paramInt)
    {
    case 785:
      this.status = paramInt;
      break;
    case 786:
      this.status = paramInt;
      // Entering 786 sends the handshake, moves to 817, and after 5 s StatusCheckTask fails the
      // link unless a handshake reply has arrived.
      postMessage(120, this.params, -1, -1);
      synchronized (this)
      {
        try
        {
          sendPacket(buildHandshakeRequest(this.params));
          onStatusChanged(817);
          if (this.callback != null)
          {
            Handler localHandler = this.callback.getHandler();
            if (localHandler != null)
              localHandler.postDelayed(new StatusCheckTask(this), 5000L);
          }
        }
        catch (IOException localIOException)
        {
          // Only I/O failures fail the link. Other exceptions leave status at 786 with no status
          // check scheduled.
          onStatusChanged(1041);
          AssistManager.handleException(localIOException);
          return;
        }
        catch (Exception localException)
        {
          AssistManager.handleException(localException);
          return;
        }
      }
      break;
    case 817:
    case 818:
      this.status = paramInt;
      break;
    case 1041:
    case 1057:
      this.status = paramInt;
      // Stops without an abort. Clearing the callback means a repeated failure reports event 7006
      // only once.
      stopLink(false, -1);
      if (this.callback != null)
      {
        String str = getPeerId();
        this.callback.sendEvent(7006, str, -1, -1);
        clearCallback();
      }
      break;
    case 1073:
      this.status = paramInt;
      postMessage(110, this.params, -1, -1);
      break;
    default:
      break;
    }
    // Logged for every code, including ones that change nothing.
    if (this.socketClient != null)
      AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + this.socketClient.getLinkName() + " now status:" + Integer.toHexString(this.status));
  }

  /**
   * Must run before any method that reads params. config.ip may list several hosts separated by
   * '|': "a|b" gives {"a","b"}, and all of them go to connect.
   */
  public void startLink(LinkParams paramLinkParams)
  {
    this.params = paramLinkParams;
    this.hosts = this.params.config.ip.split("\\|");
    int i = paramLinkParams.port;
    startSocket(this.hosts, i);
  }

  public void sendReadyResponse(AssistLinkTask paramTask, boolean paramBoolean, String paramString)
  {
    Packet localPacket = new Packet();
    localPacket.cmd = "assist_ready_resp";
    localPacket.peerId = paramTask.deviceInfo.deviceId;
    int i;
    if (paramBoolean)
      i = 0;
    else
      i = 1;
    // Readiness is sent as 0, refusal as 1.
    localPacket.resultCode = i;
    localPacket.message = paramString;
    try
    {
      String str = PacketCodec.encode(localPacket);
      sendPacket(String.valueOf(PacketCodec.encodeLength(str.getBytes("UTF-8").length)) + str);
      // The entry, if still on this link, is marked only after the send succeeds.
      TaskEntry localTaskEntry = findTaskByInfo(paramTask);
      if (localTaskEntry != null)
        localTaskEntry.status = 1314;
      return;
    }
    catch (Exception localException)
    {
      // Unlike most senders here, any exception, encoding included, fails the link.
      onStatusChanged(1041);
      AssistManager.handleException(localException);
      return;
    }
  }

  @Override
  public void onPacketReceived(Packet paramPacket, long paramLong)
  {
    // After closeLink every packet is dropped. Commands not listed below are dropped too.
    if ((paramPacket == null) || (this.socketClient == null))
      return;
    if ("handshark_resp".equals(paramPacket.cmd))
    {
      AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + this.socketClient.getLinkName() + " recv cmd:" + paramPacket.cmd);
      onHandshakeResp(paramPacket);
      return;
    }
    if ("assist_resp".equals(paramPacket.cmd))
    {
      AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + this.socketClient.getLinkName() + " recv cmd:" + paramPacket.cmd);
      onAssistResp(paramPacket);
      return;
    }
    if ("assist_ready_req".equals(paramPacket.cmd))
    {
      AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + this.socketClient.getLinkName() + " recv cmd:" + paramPacket.cmd);
      onAssistReadyReq(paramPacket);
      return;
    }
    if ("pc_assist_abort_req".equals(paramPacket.cmd))
    {
      AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + this.socketClient.getLinkName() + " recv cmd:" + paramPacket.cmd);
      onPcAbortReq(paramPacket);
      return;
    }
    if ("assist_reoffset_resp".equals(paramPacket.cmd))
    {
      AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + this.socketClient.getLinkName() + " recv cmd:" + paramPacket.cmd);
      onReoffsetResp(paramPacket);
      return;
    }
    if ("assist_task_sync_req".equals(paramPacket.cmd))
    {
      AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + this.socketClient.getLinkName() + " recv cmd:" + paramPacket.cmd);
      onTaskSyncReq(paramPacket);
      return;
    }
    if ("assist_speed_req".equals(paramPacket.cmd))
    {
      onSpeedReq(paramPacket);
      return;
    }
  }

  public void setClientId(String paramString)
  {
    this.clientId = paramString;
  }

  public void sendTaskSync(List paramList)
  {
    Packet localPacket = new Packet();
    localPacket.cmd = "assist_task_sync_resp";
    localPacket.resultCode = 0;
    localPacket.message = "sync resp";
    localPacket.peerId = this.params.peerId;
    // An empty list still sends a packet, with count 0.
    int i = paramList.size();
    localPacket.count = i;
    for (int j = 0; ; j++)
    {
      if (j >= i)
      {
        try
        {
          String str = PacketCodec.encode(localPacket);
          sendPacket(String.valueOf(PacketCodec.encodeLength(str.getBytes("UTF-8").length)) + str);
          return;
        }
        catch (Exception localException)
        {
          AssistManager.handleException(localException);
          return;
        }
      }
      AssistTaskInfo localAssistTaskInfo = (AssistTaskInfo)paramList.get(j);
      AssistItem localAssistItem = new AssistItem();
      localAssistItem.taskId = localAssistTaskInfo.taskId;
      localAssistItem.infoId = localAssistTaskInfo.infoId;
      localAssistItem.fileIndex = localAssistTaskInfo.fileIndex;
      localPacket.items.add(localAssistItem);
    }
  }

  public void stopLink(boolean paramBoolean, int paramInt)
  {
    if (paramBoolean)
    {
      try
      {
        // The abort is sent first, while the socket is still open.
        sendPacket(buildAbortRequest(getTaskInfos(), paramInt));
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    synchronized (this.tasks)
    {
      // Tasks are cleared in both modes, so later replies for them are ignored.
      this.tasks.clear();
    }
    if (paramBoolean)
    {
      // The link is closed after 10 s unless a new task clears the closing flag meanwhile
      this.socketClient.setClosing(true);
      if (this.timer != null)
      {
        this.timer.cancel();
        this.timer.purge();
      }
      this.timer = new Timer();
      this.timer.schedule(new StopTimerTask(this), 10000L);
      return;
    }
    closeLink();
  }

  public boolean addTask(AssistLinkTask paramTask)
  {
    // A task whose taskId is already registered is rejected with false.
    if (findTaskByInfo(paramTask) == null)
    {
      // Clearing the flag makes a pending StopTimerTask leave the link open.
      // A link whose socket already failed has no client left.
      if (this.socketClient != null)
        this.socketClient.setClosing(false);
      TaskEntry localTaskEntry = new TaskEntry(this, paramTask, 256);
      synchronized (this.tasks)
      {
        this.tasks.add(localTaskEntry);
      }
      return true;
    }
    return false;
  }

  public AssistLinkTask getTaskById(int paramInt)
  {
    TaskEntry localTaskEntry = findTaskById(paramInt);
    if (localTaskEntry == null)
      return null;
    return localTaskEntry.info;
  }

  public void sendAssistRequest(AssistLinkTask paramTask)
  {
    // Only registered tasks can be requested.
    TaskEntry localTaskEntry = findTaskByInfo(paramTask);
    if (localTaskEntry == null)
    {
      AssistManager.logInfo("LinkManagerNew", "【assist link】not found task:" + paramTask.request.taskId);
      return;
    }
    Packet localPacket = new Packet();
    localPacket.cmd = "assist_req";
    localPacket.peerId = paramTask.deviceInfo.deviceId;
    AssistItem localAssistItem = new AssistItem();
    // infoId comes from taskInfo when hasInfoId() is true, otherwise from request.infoId.
    // sendReoffsetRequest follows the same rule.
    if (paramTask.request.hasTaskInfoId())
      localAssistItem.infoId = paramTask.request.taskDetailInfo.mInfoId;
    else
      localAssistItem.infoId = paramTask.request.url;
    localAssistItem.taskId = paramTask.request.taskId;
    localAssistItem.fileIndex = paramTask.request.taskDetailInfo.mFileIndex;
    localAssistItem.gcid = paramTask.request.taskDetailInfo.mGcid;
    localAssistItem.cid = paramTask.request.taskDetailInfo.mCid;
    localAssistItem.fileSize = paramTask.request.taskDetailInfo.mFileSize;
    localAssistItem.taskUrl = paramTask.request.url;
    localAssistItem.assistOffset = paramTask.request.assistOffset;
    localAssistItem.speedLimit = paramTask.request.getRandomizedSpeedLimit();
    localPacket.items.add(localAssistItem);
    try
    {
      String str = PacketCodec.encode(localPacket);
      sendPacket(String.valueOf(PacketCodec.encodeLength(str.getBytes("UTF-8").length)) + str);
      // Marked only after a successful send.
      localTaskEntry.status = 1297;
      return;
    }
    catch (IOException localIOException)
    {
      onStatusChanged(1041);
      AssistManager.handleException(localIOException);
      return;
    }
    catch (Exception localException)
    {
      AssistManager.handleException(localException);
      return;
    }
  }

  /**
   * Covers 786..1023, so a handshake still in progress counts. For example 817 is assisting but
   * not active.
   */
  public boolean isAssisting()
  {
    return (this.status >= 786) && (this.status < 1024);
  }

  /**
   * The matching response is received but onReoffsetResp does nothing with it.
   */
  public void sendReoffsetRequest(AssistLinkTask paramTask)
  {
    Packet localPacket = new Packet();
    localPacket.cmd = "assist_reoffset_req";
    localPacket.peerId = paramTask.deviceInfo.deviceId;
    AssistItem localAssistItem = new AssistItem();
    localAssistItem.taskId = paramTask.request.taskId;
    if (paramTask.request.hasTaskInfoId())
      localAssistItem.infoId = paramTask.request.taskDetailInfo.mInfoId;
    else
      localAssistItem.infoId = paramTask.request.url;
    localAssistItem.fileIndex = paramTask.request.taskDetailInfo.mFileIndex;
    localAssistItem.taskUrl = paramTask.request.url;
    localAssistItem.assistOffset = paramTask.request.assistOffset;
    localAssistItem.speedLimit = paramTask.request.getRandomizedSpeedLimit();
    localPacket.items.add(localAssistItem);
    try
    {
      String str = PacketCodec.encode(localPacket);
      sendPacket(String.valueOf(PacketCodec.encodeLength(str.getBytes("UTF-8").length)) + str);
      return;
    }
    catch (IOException localIOException)
    {
      onStatusChanged(1041);
      AssistManager.handleException(localIOException);
      return;
    }
    catch (Exception localException)
    {
      AssistManager.handleException(localException);
      return;
    }
  }

  /**
   * Requires a handshake reply (818) and status below 1024.
   */
  public boolean isAssistActive()
  {
    int i = getStatus();
    return (i >= 818) && (i < 1024);
  }

  public boolean isFinished()
  {
    return getStatus() >= 1024;
  }

  public int getTaskCount()
  {
    synchronized (this.tasks)
    {
      int i = this.tasks.size();
      return i;
    }
  }

  public void sendSpeedResponse()
  {
    Packet localPacket = new Packet();
    localPacket.cmd = "assist_speed_resp";
    localPacket.peerId = this.params.peerId;
    localPacket.resultCode = 0;
    localPacket.message = "speed resp";
    try
    {
      String str = PacketCodec.encode(localPacket);
      sendPacket(String.valueOf(PacketCodec.encodeLength(str.getBytes("UTF-8").length)) + str);
      return;
    }
    catch (Exception localException)
    {
      AssistManager.handleException(localException);
    }
  }

  /**
   * This is the config peer id, not params.peerId, which packets carry in their peerId field.
   */
  public String getPeerId()
  {
    return this.params.config.peerId;
  }

  public String getClientId()
  {
    return this.clientId;
  }
}
