/*
 * Runs one socket link to a peer and the assist tasks carried over it, exchanging length-prefixed
 * packets and reporting outcomes to a LinkCallback as numbered events. startLink opens a
 * SocketClient that reports back through onStatusChanged and onPacketReceived; on connect (786) a
 * handshake goes out, and a StatusCheckTask fails the link if no reply raises status to 818 within
 * 5 s. Tasks are registered with addTask before sendAssistRequest, and replies are matched to them
 * by task id in the tasks list, each TaskEntry keeping its own status code. Stopping either closes
 * the socket at once or, after an abort is sent, leaves it to a StopTimerTask 10 s later. After a
 * final event the callback is cleared, so nothing more is reported.
 */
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

public class LinkManager
  implements StatusListener, PacketListener
{
  /**
   * TaskEntry objects, one per task id; every access locks on the list itself, while opening,
   * sending and closing lock on this.
   */
  private List tasks = new ArrayList();
  /**
   * Set to null by clearCallback after a final event (7001, 7005 or 7006), so every use checks it
   * first.
   */
  private LinkCallback callback = null;
  /**
   * Target of the 110, 120 and 130 messages sent by postMessage; when it is null, those messages
   * are skipped.
   */
  private Handler handler;
  private LinkParams params;
  /**
   * Package-private so StatusCheckTask and StopTimerTask can test it; null before startLink and
   * after closeLink.
   */
  SocketClient socketClient = null;
  /**
   * Host names split from params.config.ip on '|', e.g. "h1|h2" gives two hosts.
   */
  private String[] hosts = null;
  private String linkName = null;
  /**
   * Link status code, tested as ranges by isAssisting, isAssistActive and isFinished; the log
   * prints it in hex, so 1041 shows as 411.
   */
  private int status = 256;
  /**
   * Shared with StopTimerTask, which cancels and nulls it after running; each new schedule cancels
   * the previous timer first.
   */
  Timer timer = null;
  /**
   * Only stored by setClientId and returned by getClientId.
   */
  private String clientId = "0";

  private LinkManager()
  {
  }

  public LinkManager(LinkCallback callback, Handler handler)
  {
    this.callback = callback;
    this.handler = handler;
    resetStatus();
  }

  /**
   * Returns null for a null or empty list, which sendPacket then ignores; one AssistItem per task
   * carries the same reason.
   */
  private String buildAbortRequest(List taskInfos, int reason)
  {
    if ((taskInfos != null) && (taskInfos.size() >= 1))
    {
      Packet packet = new Packet();
      packet.cmd = "phone_assist_abort_req";
      packet.count = taskInfos.size();
      packet.peerId = this.params.peerId;
      Iterator iterator = taskInfos.iterator();
      while (iterator.hasNext())
      {
        AssistLinkTask task = (AssistLinkTask)iterator.next();
        AssistItem item = new AssistItem();
        item.abortReason = reason;
        item.taskId = task.request.taskId;
        item.infoId = task.request.url;
        item.fileIndex = task.request.taskDetailInfo.mFileIndex;
        packet.items.add(item);
      }
      try
      {
        String body = PacketCodec.encode(packet);
        // Each packet is sent with its encoded UTF-8 byte length in front
        return String.valueOf(PacketCodec.encodeLength(body.getBytes("UTF-8").length)) + body;
      }
      catch (Exception e)
      {
        AssistManager.handleException(e);
        return null;
      }
    }
    return null;
  }

  private void postMessage(int what, Object obj, int arg1, int arg2)
  {
    if (this.handler != null)
      this.handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
  }

  /**
   * Status moves to 818 first, so isAssistActive holds before the reply's own statusCode is
   * applied; a statusCode that onStatusChanged does not handle leaves it at 818.
   */
  private void onHandshakeResp(Packet packet)
  {
    onStatusChanged(818);
    onStatusChanged(packet.statusCode);
    switch (packet.resultCode)
    {
    // Accept: the handler gets message 130 and the callback event 7000, and the link stays open.
    case 0:
      postMessage(130, this.params, -1, -1);
      if (this.callback != null)
      {
        String peerId = getPeerId();
        AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + peerId + " pc accept hs!");
        this.callback.sendEvent(7000, peerId, -1, -1);
        return;
      }
      break;
    // Reject: the link closes without an abort, and 7001 is the last event because the callback is
    // then cleared.
    case 1:
      stopLink(false, -1);
      if (this.callback != null)
      {
        String peerId = getPeerId();
        AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + peerId + " pc reject hs!");
        this.callback.sendEvent(7001, peerId, -1, -1);
        clearCallback();
        return;
      }
      break;
    default:
      break;
    }
  }

  /**
   * Does nothing while a client exists, so a repeated startLink keeps the current socket and only
   * replaces params.
   */
  private void startSocket(String[] hostNames, int port)
  {
    synchronized (this)
    {
      if (this.socketClient == null)
      {
        resetStatus();
        this.socketClient = new SocketClient(this, this);
        this.socketClient.connect(hostNames, port);
        this.socketClient.start();
        AssistManager.logInfo("LinkManagerNew", "【assist link】do startSocket");
      }
    }
  }

  /**
   * The handshake is the only packet carrying linkName, set to the config peer id, while peerId is
   * the params peer id; it is framed like buildAbortRequest.
   */
  private String buildHandshakeRequest(LinkParams linkParams)
  {
    if (linkParams == null)
      return null;
    Packet packet = new Packet();
    HandshakeItem handshakeItem = new HandshakeItem(linkParams.url, linkParams.gcid, linkParams.cid);
    packet.items.add(handshakeItem);
    packet.cmd = "handshark_req";
    packet.linkName = getPeerId();
    packet.peerId = linkParams.peerId;
    try
    {
      String body = PacketCodec.encode(packet);
      return String.valueOf(PacketCodec.encodeLength(body.getBytes("UTF-8").length)) + body;
    }
    catch (Exception e)
    {
      AssistManager.handleException(e);
    }
    return null;
  }

  /**
   * Only the first item's task id is read, and unknown ids are ignored; status 1298 is set before
   * the result is checked, for accept and reject alike.
   */
  private void onAssistResp(Packet packet)
  {
    TaskEntry entry = findTaskById(((AssistItem)packet.items.get(0)).taskId);
    if ((entry == null) || (entry.info == null))
      return;
    entry.status = 1298;
    switch (packet.resultCode)
    {
    case 0:
      if (this.callback != null)
      {
        String peerId = getPeerId();
        AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + peerId + " pc accept assist!");
        this.callback.sendEvent(7002, entry.info, -1, -1);
        return;
      }
      break;
    case 1:
      int eventArg;
      // A flag of 1 becomes arg1 10 on the 7003 event; any other flag gives -1.
      if (packet.flag == 1)
        eventArg = 10;
      else
        eventArg = -1;
      // No abort is sent; if this was the last task, stopAssistTask closes the link at once
      // because the reason is -1.
      stopAssistTask(entry.info, false, -1);
      if (this.callback != null)
      {
        String peerId = getPeerId();
        AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + peerId + " pc reject assist!");
        this.callback.sendEvent(7003, entry.info, eventArg, -1);
        return;
      }
      break;
    default:
      return;
    }
  }

  /**
   * Drops null data, which the builders return on failure, and anything sent once the socket is
   * gone or closed; only the send itself can throw.
   */
  private void sendPacket(String data)
    throws IOException
  {
    synchronized (this)
    {
      if ((data != null) && (this.socketClient != null) && (!this.socketClient.isClosed()))
      {
        this.socketClient.send(data);
        // Speed responses go out after every speed request and are left out of the log.
        if (!data.contains("speed_resp"))
          AssistManager.logInfo("LinkManagerNew", this.socketClient.getLinkName() + " send p:\r\n" + data);
      }
    }
  }

  /**
   * Ids of zero or below never match; the lock is reentrant, so callers already holding the list
   * may call it.
   */
  private TaskEntry findTaskById(int taskId)
  {
    synchronized (this.tasks)
    {
      if (taskId > 0)
      {
        Iterator iterator = this.tasks.iterator();
        while (iterator.hasNext())
        {
          TaskEntry entry = (TaskEntry)iterator.next();
          if (entry.info.request.taskId == taskId)
            return entry;
        }
      }
      return null;
    }
  }

  /**
   * Reply to a peer abort, sent before the link is stopped and framed like buildAbortRequest.
   */
  private String buildAbortResponse(LinkParams linkParams)
  {
    Packet packet = new Packet();
    packet.cmd = "pc_assist_abort_resp";
    packet.peerId = linkParams.peerId;
    packet.resultCode = 0;
    packet.message = "pc_abort_resp";
    try
    {
      String body = PacketCodec.encode(packet);
      return String.valueOf(PacketCodec.encodeLength(body.getBytes("UTF-8").length)) + body;
    }
    catch (Exception e)
    {
      AssistManager.handleException(e);
    }
    return null;
  }

  /**
   * A matched ready request copies mode, level and detail into the task and tags it with the
   * socket's link name before event 7004 with arg1 0; status 1313 is set even when no callback
   * remains.
   */
  private void onAssistReadyReq(Packet packet)
  {
    Object firstItem = (PacketItem)packet.items.get(0);
    AssistReadyItem readyItem;
    if ((firstItem instanceof AssistReadyItem))
      readyItem = (AssistReadyItem)firstItem;
    else
      readyItem = null;
    TaskEntry entry = findTaskById(readyItem.taskId);
    if ((entry == null) || (entry.info == null))
      return;
    entry.status = 1313;
    if (this.callback != null)
    {
      entry.info.mode = readyItem.mode;
      entry.info.level = readyItem.level;
      entry.info.request.update(readyItem.detail);
      entry.info.url = this.socketClient.getLinkName();
      this.callback.sendEvent(7004, entry.info, 0, -1);
      return;
    }
  }

  /**
   * Matches on request.taskId, so a different AssistLinkTask with the same id finds the entry;
   * null finds nothing.
   */
  private TaskEntry findTaskByInfo(AssistLinkTask task)
  {
    synchronized (this.tasks)
    {
      if (task != null)
      {
        Iterator iterator = this.tasks.iterator();
        while (iterator.hasNext())
        {
          TaskEntry entry = (TaskEntry)iterator.next();
          if (entry.info.request.taskId == task.request.taskId)
            return entry;
        }
      }
      return null;
    }
  }

  /**
   * All entries go to 1553, and the abort response is sent while the socket is still open; then
   * the link closes without its own abort, and 7005 is the last event.
   */
  private void onPcAbortReq(Packet packet)
  {
    synchronized (this.tasks)
    {
      Iterator iterator = this.tasks.iterator();
      while (iterator.hasNext())
        ((TaskEntry)iterator.next()).status = 1553;
    }
    try
    {
      sendPacket(buildAbortResponse(this.params));
    }
    catch (Exception e)
    {
      AssistManager.handleException(e);
    }
    stopLink(false, -1);
    if (this.callback != null)
    {
      String peerId = getPeerId();
      this.callback.sendEvent(7005, peerId, -1, -1);
      clearCallback();
    }
  }

  private void onReoffsetResp(Packet packet)
  {
  }

  /**
   * Builds one AssistTaskInfo per item with the config peer id and hands the list to the callback
   * as event 7007 with its size in arg1; an empty request gives no event.
   */
  private void onTaskSyncReq(Packet packet)
  {
    if (packet.items.size() > 0)
    {
      List taskInfos = new ArrayList();
      Iterator iterator = packet.items.iterator();
      while (iterator.hasNext())
      {
        AssistItem item = (AssistItem)iterator.next();
        AssistTaskInfo taskInfo = new AssistTaskInfo(getPeerId(), item.taskId, item.infoId, item.fileIndex);
        taskInfos.add(taskInfo);
      }
      if (this.callback != null)
        this.callback.sendEvent(7007, taskInfos, taskInfos.size(), -1);
    }
  }

  /**
   * Updates the speeds of tasks this link knows, narrowing the local speed to int, and skips
   * unknown ids; one speed response follows all items, and none follows an empty request.
   */
  private void onSpeedReq(Packet packet)
  {
    if (packet.items.size() <= 0)
      return;
    Iterator iterator = packet.items.iterator();
    while (iterator.hasNext())
    {
      AssistItem item = (AssistItem)iterator.next();
      AssistLinkTask task = getTaskById(item.taskId);
      if (task != null)
      {
        task.request.setSpeed((int)item.speed);
        task.request.setRemoteSpeed(item.remoteSpeed);
        AssistManager.logInfo("LinkManagerNew", "task:" + item.taskId + " assist speed:" + item.speed);
      }
    }
    sendSpeedResponse();
  }

  /**
   * Called by the constructor and before each new socket, so a reused manager starts again at 256.
   */
  private void resetStatus()
  {
    this.status = 256;
  }

  private void clearCallback()
  {
    this.callback = null;
  }

  /**
   * Lets the callback read the new status by peer id; closeLink calls it before the socket is
   * released.
   */
  private void notifyStatus()
  {
    if (this.callback == null)
      return;
    this.callback.onLinkStatus(getPeerId());
  }

  /**
   * Sets 1041 directly rather than through onStatusChanged, so no 7006 event and no stopLink
   * recursion follow; afterwards incoming packets are ignored and sends are dropped.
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
   * Copies each entry's AssistLinkTask under the list lock, so callers can iterate without holding
   * it.
   */
  List getTaskInfos()
  {
    List taskInfos = new ArrayList();
    synchronized (this.tasks)
    {
      Iterator iterator = this.tasks.iterator();
      while (iterator.hasNext())
      {
        TaskEntry entry = (TaskEntry)iterator.next();
        taskInfos.add(entry.info);
      }
      return taskInfos;
    }
  }

  public int getStatus()
  {
    return this.status;
  }

  // Returns 1 if the task is not registered on this link, 0 otherwise
  public int stopAssistTask(AssistLinkTask task, boolean sendAbort, int reason)
  {
    // Reason 5 keeps the entry registered, and reasons 4 and 5 never close the link, even when no
    // task is left.
    synchronized (this)
    {
      AssistManager.logInfo("LinkManagerNew", "【assist link】in stopAssistTask");
      synchronized (this.tasks)
      {
        TaskEntry entry = findTaskByInfo(task);
        if (entry == null)
          return 1;
        if (reason != 5)
        {
          this.tasks.remove(entry);
          AssistManager.logInfo("LinkManagerNew", "【assist link】do remove task:" + entry.info.request.taskId);
        }
      }
      if (sendAbort)
      {
        List taskInfos = new ArrayList();
        // The abort names only this task; a failed send is printed and the stop goes on.
        taskInfos.add(task);
        try
        {
          sendPacket(buildAbortRequest(taskInfos, reason));
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      synchronized (this.tasks)
      {
        // Example: with one task left and reason -1, the entry is removed, the list is empty, and
        // the link closes now or, if an abort was sent, 10 s later.
        if ((this.tasks.size() < 1) && (reason != 4) && (reason != 5))
        {
          AssistManager.logInfo("LinkManagerNew", "assist-link, no task stop link");
          if (sendAbort)
          {
            this.socketClient.setClosing(true);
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
            closeLink();
          }
        }
      }
    }
    return 0;
  }

  @Override
  public void onStatusChanged(int newStatus)
  {
    switch (newStatus)
    {
    case 785:
      this.status = newStatus;
      break;
    // On 786 the handshake is sent under this lock and status moves to 817; if the callback
    // supplies a handler, a StatusCheckTask fails the link after 5 s unless 818 has been reached.
    case 786:
      this.status = newStatus;
      postMessage(120, this.params, -1, -1);
      synchronized (this)
      {
        try
        {
          sendPacket(buildHandshakeRequest(this.params));
          onStatusChanged(817);
          if (this.callback != null)
          {
            Handler callbackHandler = this.callback.getHandler();
            if (callbackHandler != null)
              callbackHandler.postDelayed(new StatusCheckTask(this), 5000L);
          }
        }
        catch (IOException e)
        {
          // An IOException while sending fails the link through the 1041 case; other errors are
          // only reported.
          onStatusChanged(1041);
          AssistManager.handleException(e);
          return;
        }
        catch (Exception e)
        {
          AssistManager.handleException(e);
          return;
        }
      }
      break;
    case 817:
    case 818:
      this.status = newStatus;
      break;
    // Tasks are cleared and the socket closed (closeLink calls onLinkStatus and sets 1041, so a
    // 1057 report ends at 1041), then 7006 is the final event.
    case 1041:
    case 1057:
      this.status = newStatus;
      stopLink(false, -1);
      if (this.callback != null)
      {
        String peerId = getPeerId();
        this.callback.sendEvent(7006, peerId, -1, -1);
        clearCallback();
      }
      break;
    case 1073:
      // 1073 is only recorded and forwarded to the handler as message 110.
      this.status = newStatus;
      postMessage(110, this.params, -1, -1);
      break;
    default:
      break;
    }
    if (this.socketClient != null)
      AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + this.socketClient.getLinkName() + " now status:" + Integer.toHexString(this.status));
  }

  /**
   * Must run before getPeerId and every send except sendAssistRequest, sendReoffsetRequest and
   * sendReadyResponse, which take the peer id from the task.
   */
  public void startLink(LinkParams linkParams)
  {
    this.params = linkParams;
    // split takes a regular expression, so the bar is escaped.
    this.hosts = this.params.config.ip.split("\\|");
    startSocket(this.hosts, linkParams.port);
  }

  /**
   * ready maps to resultCode 0, otherwise 1; any exception, including a failed encode, fails the
   * link with 1041.
   */
  public void sendReadyResponse(AssistLinkTask task, boolean ready, String message)
  {
    Packet packet = new Packet();
    packet.cmd = "assist_ready_resp";
    packet.peerId = task.deviceInfo.deviceId;
    int resultCode;
    if (ready)
      resultCode = 0;
    else
      resultCode = 1;
    packet.resultCode = resultCode;
    packet.message = message;
    try
    {
      String body = PacketCodec.encode(packet);
      sendPacket(String.valueOf(PacketCodec.encodeLength(body.getBytes("UTF-8").length)) + body);
      // The entry, if still on this link, is marked only after the send succeeds.
      TaskEntry entry = findTaskByInfo(task);
      if (entry != null)
        entry.status = 1314;
      return;
    }
    catch (Exception e)
    {
      onStatusChanged(1041);
      AssistManager.handleException(e);
      return;
    }
  }

  @Override
  public void onPacketReceived(Packet packet, long receivedAt)
  {
    if ((packet == null) || (this.socketClient == null))
      return;
    if ("handshark_resp".equals(packet.cmd))
    {
      AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + this.socketClient.getLinkName() + " recv cmd:" + packet.cmd);
      onHandshakeResp(packet);
      return;
    }
    if ("assist_resp".equals(packet.cmd))
    {
      AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + this.socketClient.getLinkName() + " recv cmd:" + packet.cmd);
      onAssistResp(packet);
      return;
    }
    if ("assist_ready_req".equals(packet.cmd))
    {
      AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + this.socketClient.getLinkName() + " recv cmd:" + packet.cmd);
      onAssistReadyReq(packet);
      return;
    }
    if ("pc_assist_abort_req".equals(packet.cmd))
    {
      AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + this.socketClient.getLinkName() + " recv cmd:" + packet.cmd);
      onPcAbortReq(packet);
      return;
    }
    if ("assist_reoffset_resp".equals(packet.cmd))
    {
      AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + this.socketClient.getLinkName() + " recv cmd:" + packet.cmd);
      onReoffsetResp(packet);
      return;
    }
    if ("assist_task_sync_req".equals(packet.cmd))
    {
      AssistManager.logInfo("LinkManagerNew", "【assist link】link:" + this.socketClient.getLinkName() + " recv cmd:" + packet.cmd);
      onTaskSyncReq(packet);
      return;
    }
    // Not logged, unlike the other commands.
    if ("assist_speed_req".equals(packet.cmd))
    {
      onSpeedReq(packet);
      return;
    }
  }

  public void setClientId(String clientId)
  {
    this.clientId = clientId;
  }

  /**
   * Echoes the given AssistTaskInfo list as one sync response, sent once j reaches count; an empty
   * list still sends a packet with count 0.
   */
  public void sendTaskSync(List taskInfos)
  {
    Packet packet = new Packet();
    packet.cmd = "assist_task_sync_resp";
    packet.resultCode = 0;
    packet.message = "sync resp";
    packet.peerId = this.params.peerId;
    int count = taskInfos.size();
    packet.count = count;
    for (int j = 0; ; j++)
    {
      if (j >= count)
      {
        try
        {
          String body = PacketCodec.encode(packet);
          sendPacket(String.valueOf(PacketCodec.encodeLength(body.getBytes("UTF-8").length)) + body);
          return;
        }
        catch (Exception e)
        {
          AssistManager.handleException(e);
          return;
        }
      }
      AssistTaskInfo taskInfo = (AssistTaskInfo)taskInfos.get(j);
      AssistItem item = new AssistItem();
      item.taskId = taskInfo.taskId;
      item.infoId = taskInfo.infoId;
      item.fileIndex = taskInfo.fileIndex;
      packet.items.add(item);
    }
  }

  /**
   * Task infos are read before the list is cleared, so the abort can name every task; without an
   * abort the socket closes at once.
   */
  public void stopLink(boolean sendAbort, int reason)
  {
    if (sendAbort)
    {
      try
      {
        sendPacket(buildAbortRequest(getTaskInfos(), reason));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    synchronized (this.tasks)
    {
      this.tasks.clear();
    }
    if (sendAbort)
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

  /**
   * Returns false for a task id already registered; new entries start at status 256.
   */
  public boolean addTask(AssistLinkTask task)
  {
    if (findTaskByInfo(task) == null)
    {
      // Clearing the flag makes a pending StopTimerTask leave the link open.
      // A link whose socket already failed has no client left.
      if (this.socketClient != null)
        this.socketClient.setClosing(false);
      TaskEntry entry = new TaskEntry(this, task, 256);
      synchronized (this.tasks)
      {
        this.tasks.add(entry);
      }
      return true;
    }
    return false;
  }

  public AssistLinkTask getTaskById(int taskId)
  {
    TaskEntry entry = findTaskById(taskId);
    if (entry == null)
      return null;
    return entry.info;
  }

  /**
   * The task must have been added. Its info id is the detail info id when present, otherwise the
   * URL; status 1297 is set once sendPacket returns, which also happens quietly when the socket is
   * gone.
   */
  public void sendAssistRequest(AssistLinkTask task)
  {
    TaskEntry entry = findTaskByInfo(task);
    if (entry == null)
    {
      AssistManager.logInfo("LinkManagerNew", "【assist link】not found task:" + task.request.taskId);
      return;
    }
    Packet packet = new Packet();
    packet.cmd = "assist_req";
    packet.peerId = task.deviceInfo.deviceId;
    AssistItem item = new AssistItem();
    if (task.request.hasTaskInfoId())
      item.infoId = task.request.taskDetailInfo.mInfoId;
    else
      item.infoId = task.request.url;
    item.taskId = task.request.taskId;
    item.fileIndex = task.request.taskDetailInfo.mFileIndex;
    item.gcid = task.request.taskDetailInfo.mGcid;
    item.cid = task.request.taskDetailInfo.mCid;
    item.fileSize = task.request.taskDetailInfo.mFileSize;
    item.taskUrl = task.request.url;
    item.assistOffset = task.request.assistOffset;
    item.speedLimit = task.request.getRandomizedSpeedLimit();
    packet.items.add(item);
    try
    {
      String body = PacketCodec.encode(packet);
      sendPacket(String.valueOf(PacketCodec.encodeLength(body.getBytes("UTF-8").length)) + body);
      entry.status = 1297;
      return;
    }
    catch (IOException e)
    {
      onStatusChanged(1041);
      AssistManager.handleException(e);
      return;
    }
    catch (Exception e)
    {
      AssistManager.handleException(e);
      return;
    }
  }

  /**
   * 786 to 1023, so 817 counts here but not in isAssistActive.
   */
  public boolean isAssisting()
  {
    return (this.status >= 786) && (this.status < 1024);
  }

  /**
   * Unlike sendAssistRequest, it needs no registered entry, changes no status and sends no gcid,
   * cid or file size.
   */
  public void sendReoffsetRequest(AssistLinkTask task)
  {
    Packet packet = new Packet();
    packet.cmd = "assist_reoffset_req";
    packet.peerId = task.deviceInfo.deviceId;
    AssistItem item = new AssistItem();
    item.taskId = task.request.taskId;
    if (task.request.hasTaskInfoId())
      item.infoId = task.request.taskDetailInfo.mInfoId;
    else
      item.infoId = task.request.url;
    item.fileIndex = task.request.taskDetailInfo.mFileIndex;
    item.taskUrl = task.request.url;
    item.assistOffset = task.request.assistOffset;
    item.speedLimit = task.request.getRandomizedSpeedLimit();
    packet.items.add(item);
    try
    {
      String body = PacketCodec.encode(packet);
      sendPacket(String.valueOf(PacketCodec.encodeLength(body.getBytes("UTF-8").length)) + body);
      return;
    }
    catch (IOException e)
    {
      onStatusChanged(1041);
      AssistManager.handleException(e);
      return;
    }
    catch (Exception e)
    {
      AssistManager.handleException(e);
      return;
    }
  }

  /**
   * 818 to 1023: a handshake reply has been handled and the link has not ended.
   */
  public boolean isAssistActive()
  {
    int currentStatus = getStatus();
    return (currentStatus >= 818) && (currentStatus < 1024);
  }

  /**
   * 1024 and up, e.g. 1041 after closeLink.
   */
  public boolean isFinished()
  {
    return getStatus() >= 1024;
  }

  public int getTaskCount()
  {
    synchronized (this.tasks)
    {
      return this.tasks.size();
    }
  }

  /**
   * Carries no items; one is sent per speed request.
   */
  public void sendSpeedResponse()
  {
    Packet packet = new Packet();
    packet.cmd = "assist_speed_resp";
    packet.peerId = this.params.peerId;
    packet.resultCode = 0;
    packet.message = "speed resp";
    try
    {
      String body = PacketCodec.encode(packet);
      sendPacket(String.valueOf(PacketCodec.encodeLength(body.getBytes("UTF-8").length)) + body);
      return;
    }
    catch (Exception e)
    {
      AssistManager.handleException(e);
    }
  }

  /**
   * The config peer id, which differs from the params.peerId placed in outgoing packets; startLink
   * must run first.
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
