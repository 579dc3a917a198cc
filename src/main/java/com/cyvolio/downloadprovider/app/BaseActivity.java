/*
 * Base activity for download screens that turns a request into a named-URL, cid/gcid or torrent
 * download task on the shared KankanService, which onCreate takes from DownloadServiceHolder. Each
 * create path first checks storage, then network state. With no network or on Wi-Fi it creates the
 * task at once. On a mobile network with traffic protection on, it shows a two-button dialog whose
 * listeners hold every task argument. The activity also owns the dialogs it shows. It registers
 * its handler with the service on resume, and keeps PcManager and LoginManager pointing at the
 * foreground activity.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.common.base.util.DeviceUtil;
import com.cyvolio.common.util.net.NetworkChecker;
import com.cyvolio.downloadprovider.assist.ChannelInfo;
import com.cyvolio.downloadprovider.app.login.LoginManager;
import com.cyvolio.downloadprovider.model.SearchHistoryStore;
import com.cyvolio.downloadprovider.model.SettingStateController;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;
import com.cyvolio.downloadprovider.service.DownloadServiceHolder;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.cyvolio.downloadprovider.service.TorrentSeedInfo;
import com.cyvolio.downloadprovider.util.FileTypeUtil;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.util.ToastType;
import com.cyvolio.downloadprovider.util.ToastUtil;
import com.cyvolio.downloadprovider.util.dialog.AppDialog;
import com.cyvolio.downloadprovider.util.dialog.MessageDialog;
import com.cyvolio.downloadprovider.util.dialog.TorrentDialog;
import com.cyvolio.pc.PcManager;

import java.util.ArrayList;

public class BaseActivity extends Activity implements TaskActionListener
{
  /**
   * Queue of pending batch URLs consumed by onTaskCallback, which removes index 0 here and in
   * nameList together, so both lists must always hold the same number of entries in the same
   * order.
   */
  ArrayList urlList = new ArrayList();

  /**
   * Names paired by position with urlList; the entry at index 0 is the name of the URL at index 0.
   */
  ArrayList nameList = new ArrayList();
  /**
   * Holds the torrent traffic-warning dialog; showBtTrafficWarning dismisses any earlier one
   * before replacing it, and onPause dismisses it but keeps the reference.
   */
  AppDialog confirmDialog;
  Dialog taskCountDialog;
  /**
   * Holds the traffic-warning dialog for named and cid/gcid tasks; onPause dismisses it while the
   * field stays set.
   */
  AppDialog trafficDialog;
  protected TorrentDialog btDialog;
  private ProgressDialog progressDialog;
  /**
   * Taken from DownloadServiceHolder in onCreate and possibly null; the create methods call it
   * without a null check, while showSpecialBtDialog, onResume and onDestroy check first.
   */
  protected KankanService service;
  MessageDialog messageDialog;
  /**
   * Filled by showSpecialBtDialog with the summed size of the torrent's real files before its
   * dialog appears.
   */
  protected long totalSize;
  public final int typeNone = 0;

  public final int typeOne = 1;

  /**
   * Added to the service in onResume and removed in onDestroy; it is also the handler
   * onTaskCallback passes for each following batch URL.
   */
  protected Handler handler = new BaseActivityHandler(this);
  protected boolean isActive = false;

  /**
   * Dismisses only a showing dialog, then clears the field; if dismiss throws, the exception is
   * printed and the field keeps its old value.
   */
  private void dismissConfirmDialog()
  {
    if (this.confirmDialog != null)
    {
      try
      {
        if (this.confirmDialog.isShowing())
          this.confirmDialog.dismiss();
        this.confirmDialog = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Opens the search history store for this single delete and closes it straight after, so no
   * store handle outlives the call.
   */
  private void removeTaskRecord(int taskId)
  {
    SearchHistoryStore store = SearchHistoryStore.open(this);
    store.deleteTask(taskId);
    store.close();
  }

  /**
   * Both button listeners receive the same full set of named-task arguments, so either button can
   * still create the task; what each button does is up to those listener classes.
   */
  private void showTrafficWarningWithName(Context context, String title, String message, String leftText, String rightText, String url, String name, long size, String refUrl, String cookie, int reportType, ChannelInfo channelInfo, String codeFrom, Handler handler)
  {
    this.trafficDialog = new AppDialog(context);
    this.trafficDialog.setMessage(message);
    this.trafficDialog.setLeftText(leftText);
    this.trafficDialog.setRightText(rightText);
    this.trafficDialog.setLeftListener(new NamedTaskLeftListener(this, url, name, size, refUrl, cookie, channelInfo, reportType, codeFrom, handler));
    this.trafficDialog.setRightListener(new NamedTaskRightListener(this, url, name, size, refUrl, cookie, channelInfo, reportType, codeFrom, handler));
    this.trafficDialog.show();
  }

  /**
   * Same dialog setup as the named variant, but the listeners carry cid and gcid instead of a URL,
   * and channelInfo is not passed on.
   */
  private void showTrafficWarning(Context context, String title, String message, String leftText, String rightText, String name, String cid, String gcid, long size, String refUrl, String cookie, int reportType, ChannelInfo channelInfo, String codeFrom, Handler handler)
  {
    this.trafficDialog = new AppDialog(context);
    this.trafficDialog.setMessage(message);
    this.trafficDialog.setLeftText(leftText);
    this.trafficDialog.setRightText(rightText);
    this.trafficDialog.setLeftListener(new UrlTaskLeftListener(this, cid, gcid, name, cookie, size, reportType, codeFrom, handler, refUrl));
    this.trafficDialog.setRightListener(new UrlTaskRightListener(this, cid, gcid, name, cookie, size, reportType, codeFrom, handler, refUrl));
    this.trafficDialog.show();
  }

  /**
   * Unlike the other two warnings, this one reuses confirmDialog and dismisses the previous dialog
   * first, so at most one torrent warning is referenced at a time.
   */
  private void showBtTrafficWarning(Context context, String title, String message, String leftText, String rightText, String path, String normalizedPath, int[] indexes, int reportType, Handler handler, ChannelInfo channelInfo)
  {
    dismissConfirmDialog();
    this.confirmDialog = new AppDialog(this);
    this.confirmDialog.setMessage(message);
    this.confirmDialog.setRightText(rightText);
    this.confirmDialog.setLeftText(leftText);
    this.confirmDialog.setLeftListener(new BtTaskLeftListener(this, path, normalizedPath, indexes, handler, channelInfo, reportType));
    this.confirmDialog.setRightListener(new BtTaskRightListener(this, path, normalizedPath, indexes, handler, reportType));
    try
    {
      this.confirmDialog.show();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Acts on the file only while this activity is in the foreground. An APK of nonzero size, with
   * the installed check true, has its history record removed and is opened; this path returns
   * before the channel report. A torrent has its record removed and opens the torrent dialog with
   * report type 10.
   */
  private void openTaskFile(TaskInfo task)
  {
    if (LogUtil.isForeground(this))
    {
      if ((FileTypeUtil.isApk(task.mFileName)) && (task.mFileSize != 0L) && (SettingStateController.getInstance().isInstalled(this)))
      {
        try
        {
          SearchHistoryStore store = SearchHistoryStore.open(this);
          store.deleteTask(task.mTaskId);
          store.close();
          FileTypeUtil fileTypeUtil = FileTypeUtil.getInstance();
          fileTypeUtil.openFile(task.mFilePath + task.mFileName, this);
          return;
        }
        catch (IllegalArgumentException e)
        {
          LogUtil.showToast(this, "找不到适合的应用打开文件", Toast.LENGTH_SHORT);
          return;
        }
        catch (ActivityNotFoundException e)
        {
          LogUtil.showToast(this, "找不到适合的应用打开文件", Toast.LENGTH_SHORT);
          return;
        }
      }
      if (FileTypeUtil.isTorrent(task.mFileName))
      {
        removeTaskRecord(task.mTaskId);
        showBtDialog(task.mFilePath + task.mFileName, 10, task.getPcDeviceInfo());
      }
    }
    LogUtil.log("BaseActivity", " reportbox type = " + task.mTaskReportType);
    // Only tasks with report type 15 send the channel-package report; a null source code is sent
    // as an empty string.
    if (15 != task.mTaskReportType)
      return;
    String clientId = this.service.getClientId();
    String codeFrom = task.mXlTwoDimensionCodeFrom;
    LogUtil.log("reportTaskChannelPackage download", " fid = " + codeFrom);
    if (codeFrom == null)
      codeFrom = "";
    ProtocolManager.getInstance().reportChannelPackage(codeFrom, clientId, 102, null, null);
  }

  private void dismissTaskCountDialog()
  {
    if (this.taskCountDialog == null)
      return;
    try
    {
      if (this.taskCountDialog.isShowing())
        this.taskCountDialog.dismiss();
      this.taskCountDialog = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Closes any earlier count dialog so the confirm and cancel listeners are bound to only the
   * newest url and name arrays.
   */
  private void showTaskCountDialog(String[] names, String[] urls)
  {
    dismissTaskCountDialog();
    RelativeLayout layout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.task_count_dialog, null);
    Button confirmButton = (Button)layout.findViewById(R.id.task_count_confirm);
    Button cancelButton = (Button)layout.findViewById(R.id.task_count_cancel);
    ((TextView)layout.findViewById(R.id.task_count_message)).setText("确定要下载" + String.valueOf(urls.length) + "个任务？");
    this.taskCountDialog = new Dialog(this, R.style.TaskCountDialog);
    this.taskCountDialog.setContentView(layout);
    confirmButton.setOnClickListener(new UrlTasksConfirmListener(this, urls, names));
    cancelButton.setOnClickListener(new UrlTasksCancelListener(this));
    try
    {
      this.taskCountDialog.show();
      Dialog dialog = this.taskCountDialog;
      // The size is set after show, since the layout is applied to the dialog's window. For
      // example, a 1080 px wide screen at density 3 gives 1080 - 150 = 930 px wide and 540 px
      // tall.
      int width = DeviceUtil.getScreenWidth(this) - LogUtil.dipToPx(this, 50.0F);
      int height = LogUtil.dipToPx(this, 180.0F);
      dialog.getWindow().setLayout(width, height);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Replaces any current progress dialog; the dismiss listener is handed this activity so it can
   * react when the dialog closes.
   */
  private void showProgressDialog()
  {
    dismissProgressDialog();
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setOnDismissListener(new ProgressDismissListener(this));
    try
    {
      this.progressDialog.show();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void dismissProgressDialog()
  {
    if (this.progressDialog == null)
      return;
    try
    {
      if (this.progressDialog.isShowing())
        this.progressDialog.dismiss();
      this.progressDialog = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Sums the sizes of seeds that pass isRealFile; null seeds give 0. For example, seeds of 10000,
   * 3000 and 6000 bytes plus one padding entry give 16000, because 3000 is under 5120.
   */
  protected long calcTotalSize(TorrentSeedInfo[] seeds)
  {
    long total = 0L;
    if (seeds != null)
    {
      for (int i = 0; i < seeds.length; i++)
      {
        if (isRealFile(seeds[i]))
        {
          total += seeds[i].mFileSize;
          // stop once a counted file lies at index 4000 or beyond
          if (i >= 4000)
            return total;
        }
      }
    }
    return total;
  }

  /**
   * Shared core of every non-torrent create path. Mode 0 uses url, while the cid/gcid variants
   * ignore it. A missing storage area reports failure through onCreateTaskResult(false), which by
   * default still finishes the activity unless the report type is 5.
   */
  protected void createDownloadTask(int mode, String url, String name, String cid, String gcid, long size, String refUrl, String cookie, int reportType, ChannelInfo channelInfo, String codeFrom, Handler handler)
  {
    if (!LogUtil.isStorageAvailable())
    {
      onCreateTaskResult(false, reportType);
      String message = getString(R.string.storage_unavailable);
      ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, message);
      return;
    }
    Handler taskHandler;
    // A null handler falls back to the application's main handler, so the service always gets a
    // non-null handler.
    if (handler == null)
      taskHandler = getBrothersApplication().getMainHandler();
    else
      taskHandler = handler;
    if (!NetworkChecker.isNetworkAvailable(this))
    {
      // Mode 0 builds a named task. Any other mode builds a URL task, using the fallback variant
      // only when cid is null and gcid is not.
      if (mode == 0)
        this.service.createTask(url, name, size, refUrl, cookie, true, channelInfo, reportType, codeFrom, taskHandler);
      else if ((cid == null) && (gcid != null))
        this.service.createUrlTaskWithFallback(name, cookie, gcid, size, true, reportType, codeFrom, taskHandler);
      else
        this.service.createUrlTask(name, cookie, cid, size, true, reportType, codeFrom, taskHandler);
      // The created-task report follows every immediate creation; for cid/gcid tasks the url
      // argument is null.
      ProtocolManager.getInstance().reportTaskCreated(this.service.getClientId(), getString(R.string.version_name), getString(R.string.version_code), reportType, null, null, refUrl, url);
      onCreateTaskResult(true, reportType);
      return;
    }
    // On Wi-Fi the same three creation variants run, but with false in the flag position where the
    // offline branch passed true.
    if (NetworkChecker.isWifi(this))
    {
      if (mode == 0)
        this.service.createTask(url, name, size, refUrl, cookie, false, channelInfo, reportType, codeFrom, taskHandler);
      else if ((cid == null) && (gcid != null))
        this.service.createUrlTaskWithFallback(name, cookie, gcid, size, false, reportType, codeFrom, taskHandler);
      else
        this.service.createUrlTask(name, cookie, cid, size, false, reportType, codeFrom, taskHandler);
      ProtocolManager.getInstance().reportTaskCreated(this.service.getClientId(), getString(R.string.version_name), getString(R.string.version_code), reportType, null, null, refUrl, url);
      onCreateTaskResult(true, reportType);
      return;
    }
    // With traffic protection on, nothing is created here and onCreateTaskResult is not called;
    // creation and any result handling happen in the dialog listeners.
    if (SettingStateController.getInstance().isProtect(this))
    {
      if (mode == 0)
      {
        showTrafficWarningWithName(this, "下载流量保护", "当前网络为2G/3G网络,创建任务后马上下载?", "稍后下载", "立即下载", url, name, size, refUrl, cookie, reportType, channelInfo, codeFrom, taskHandler);
        return;
      }
      showTrafficWarning(this, "下载流量保护", "当前网络为2G/3G网络,创建任务后马上下载?", "稍后下载", "立即下载", name, cid, gcid, size, refUrl, cookie, reportType, channelInfo, codeFrom, taskHandler);
      return;
    }
    // Without protection, mobile data only brings a warning toast, then the task is created as on
    // Wi-Fi.
    LogUtil.showToast(this, "当前网络为2G/3G网络，下载会耗费流量", Toast.LENGTH_SHORT);
    if (mode == 0)
      this.service.createTask(url, name, size, refUrl, cookie, false, channelInfo, reportType, codeFrom, taskHandler);
    else if ((cid == null) && (gcid != null))
      this.service.createUrlTaskWithFallback(name, cookie, gcid, size, false, reportType, codeFrom, taskHandler);
    else
      this.service.createUrlTask(name, cookie, cid, size, false, reportType, codeFrom, taskHandler);
    ProtocolManager.getInstance().reportTaskCreated(this.service.getClientId(), getString(R.string.version_name), getString(R.string.version_code), reportType, null, null, refUrl, url);
    onCreateTaskResult(true, reportType);
  }

  public void handleIntent(Intent intent)
  {
  }

  public void showNotice(String message)
  {
    showMessageDialog(message, null);
  }

  /**
   * The callback may be null, as showBtDialog passes it. The download and cancel listeners share
   * one TorrentTaskAction built from the parsed seeds, path and report type.
   */
  protected void showSpecialBtDialog(String path, int reportType, TorrentTaskCallback callback, ChannelInfo channelInfo)
  {
    if (this.service == null)
    {
      LogUtil.log("BaseActivity", "error, showSpecailBtDialog, mService == null");
      return;
    }
    // A null result is tolerated here, because calcTotalSize returns 0 for null seeds.
    TorrentSeedInfo[] seeds = this.service.parseTorrentSeeds(path);
    // This takes the text after the last slash. A path with no slash has
    // lastIndexOf of -1, and the whole string is used.
    String fileName = path.substring(1 + path.lastIndexOf('/'));
    this.totalSize = calcTotalSize(seeds);
    String sizeText = LogUtil.formatSize(this.totalSize, 2);
    TorrentTaskAction action = new TorrentTaskAction(this, seeds, path, reportType, callback);
    dismissBtDialog();
    this.btDialog = new TorrentDialog(this);
    this.btDialog.setPositiveText("下载");
    this.btDialog.setNegativeText("取消");
    this.btDialog.setTitle("种子文件： " + fileName);
    this.btDialog.setMessage("任务大小： " + sizeText);
    this.btDialog.setPositiveListener(new TorrentDownloadListener(this, action, channelInfo, path));
    this.btDialog.setNegativeListener(new TorrentCancelListener(this, action, path));
    // Touching outside the dialog cancels it without going through the negative listener.
    this.btDialog.setCanceledOnTouchOutside(true);
    this.btDialog.show();
  }

  protected void showBtDialog(String path, int reportType, ChannelInfo channelInfo)
  {
    showSpecialBtDialog(path, reportType, null, channelInfo);
  }

  /**
   * Mode 1 with no URL, referrer or cookie; createDownloadTask chooses the fallback variant when
   * only gcid is given.
   */
  protected void createUrlTask(String name, long size, String cid, String gcid, int reportType, Handler handler)
  {
    createDownloadTask(1, null, name, cid, gcid, size, null, null, reportType, null, null, handler);
  }

  /**
   * One MessageDialog is kept and reused across calls; onPause drops the reference, so the next
   * call after a pause builds a fresh dialog.
   */
  public void showMessageDialog(String message, DialogInterface.OnClickListener listener)
  {
    if (this.messageDialog == null)
      this.messageDialog = new MessageDialog(this);
    this.messageDialog.setMessage(message);
    this.messageDialog.setButtonListener(new MessageClickListener(this, listener));
    Drawable icon = getResources().getDrawable(R.drawable.message_dialog_icon);
    this.messageDialog.setIcon(icon);
    this.messageDialog.show();
  }

  /**
   * Each step of this chain fills one more argument with null: cookie here, then channel info and
   * source code, before ending in mode 0 of createDownloadTask.
   */
  protected void createTask(String url, String name, long size, String refUrl, int reportType, Handler handler)
  {
    createNamedTask(url, name, size, refUrl, null, reportType, handler);
  }

  protected void createNamedTask(String url, String name, long size, String refUrl, String cookie, int reportType, Handler handler)
  {
    createTaskWithReport(url, name, size, refUrl, cookie, reportType, null, null, handler);
  }

  protected void createTaskWithReport(String url, String name, long size, String refUrl, String cookie, int reportType, ChannelInfo channelInfo, String codeFrom, Handler handler)
  {
    createDownloadTask(0, url, name, null, null, size, refUrl, cookie, reportType, channelInfo, codeFrom, handler);
  }

  /**
   * Called after each create attempt, success or failure. Every report type except 5 finishes the
   * activity, so subclasses that must stay open override this.
   */
  protected void onCreateTaskResult(boolean success, int reportType)
  {
    LogUtil.log("Life", "onCreateTask create:" + success + " reportType:" + reportType);
    if (5 != reportType)
      finish();
  }

  /**
   * An empty URL array stops with a toast; otherwise the user confirms the batch in the count
   * dialog.
   */
  protected void startUrlTasks(String[] names, String[] urls)
  {
    if (urls.length == 0)
    {
      LogUtil.showToast(this, "URL为空", Toast.LENGTH_SHORT);
      return;
    }
    showTaskCountDialog(names, urls);
  }

  /**
   * Each callback, whatever its what and arg values, advances the batch queue. For example, with
   * [a, b] queued, the first callback removes a and creates b, and the next removes b and
   * dismisses the progress dialog. Follow-up tasks use size 0, no referrer and report type 2. Each
   * returns false.
   */
  @Override
  public boolean onTaskCallback(int what, int arg1, int arg2, TaskInfo taskInfo)
  {
    if ((this.urlList != null) && (this.urlList.size() != 0))
    {
      // the finished entry is dropped and the next queued URL is started
      this.urlList.remove(0);
      this.nameList.remove(0);
      if (this.urlList.size() != 0)
      {
        String url = (String)this.urlList.get(0);
        String name = (String)this.nameList.get(0);
        createTask(url, name, 0L, null, 2, this.handler);
        return false;
      }
      dismissProgressDialog();
      return false;
    }
    dismissProgressDialog();
    return false;
  }

  /**
   * Decides which seeds are real files for both the size total and the task's index list.
   */
  protected boolean isRealFile(TorrentSeedInfo seed)
  {
    // padding entries and files under 5120 bytes are skipped
    return (!seed.mFileName.startsWith("_____padding")) && (seed.mFileSize >= 5120L);
  }

  /**
   * Returns false only when storage is unavailable. It returns true once a task is created, and
   * also when the protection dialog is shown instead. The created-task report puts fixed torrent
   * markers where the referrer and URL go.
   */
  protected boolean createBtTask(String path, String normalizedPath, int[] indexes, int reportType, Handler handler, ChannelInfo channelInfo)
  {
    if (!LogUtil.isStorageAvailable())
    {
      onCreateTaskResult(false, reportType);
      String message = getString(R.string.storage_unavailable);
      ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, message);
      return false;
    }
    Handler taskHandler;
    if (handler == null)
      taskHandler = getBrothersApplication().getMainHandler();
    else
      taskHandler = handler;
    if (!NetworkChecker.isNetworkAvailable(this))
    {
      this.service.createBtTask(path, normalizedPath, indexes, true, taskHandler, channelInfo);
      ProtocolManager.getInstance().reportTaskCreated(this.service.getClientId(), getString(R.string.version_name), getString(R.string.version_code), reportType, null, null, "FromBT", "BT");
      onCreateTaskResult(true, reportType);
    }
    else if (NetworkChecker.isWifi(this))
    {
      this.service.createBtTask(path, normalizedPath, indexes, false, taskHandler, channelInfo);
      ProtocolManager.getInstance().reportTaskCreated(this.service.getClientId(), getString(R.string.version_name), getString(R.string.version_code), reportType, null, null, "FromBT", "BT");
      onCreateTaskResult(true, reportType);
    }
    else if (SettingStateController.getInstance().isProtect(this))
    {
      showBtTrafficWarning(this, "下载流量保护", "当前网络为2G/3G网络,创建任务后马上下载?", "稍后下载", "立即下载", path, normalizedPath, indexes, reportType, taskHandler, channelInfo);
    }
    else
    {
      LogUtil.showToast(this, "当前网络为2G/3G网络，下载会耗费流量", Toast.LENGTH_SHORT);
      this.service.createBtTask(path, normalizedPath, indexes, false, taskHandler, channelInfo);
      ProtocolManager.getInstance().reportTaskCreated(this.service.getClientId(), getString(R.string.version_name), getString(R.string.version_code), reportType, null, null, "FromBT", "BT");
      onCreateTaskResult(true, reportType);
    }
    return true;
  }

  /**
   * Validates the seeds and the normalized path, then builds the array of real-file indexes handed
   * to createBtTask. The result is false for empty seeds, an invalid path or no real files.
   */
  protected boolean createBtTasks(String path, TorrentSeedInfo[] seeds, int reportType, Handler handler, ChannelInfo channelInfo)
  {
    boolean created = false;
    if ((seeds == null) || (seeds.length == 0))
    {
      ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "种子文件为空");
      return created;
    }
    String normalizedPath = FileTypeUtil.normalizePath(path);
    if (normalizedPath == null)
    {
      ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "种子文件路径不合法");
      return created;
    }
    // First pass counts the real files so the index array can be allocated exactly.
    int i = 0;
    for (int j = 0; j < seeds.length; j++)
    {
      if (isRealFile(seeds[j]))
      {
        i++;
        if (j >= 4000)
          break;
      }
    }
    if (i == 0)
    {
      ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "种子文件为空");
      return created;
    }
    // Second pass applies the same isRealFile test and the same 4000 cutoff as the count, so it
    // fills exactly the slots allocated. For example, real files at positions 1 and 3 of four
    // seeds give indexes [1, 3].
    int[] indexes = new int[i];
    int k = 0;
    for (int m = 0; m < seeds.length; m++)
    {
      if (isRealFile(seeds[m]))
      {
        indexes[k] = m;
        k++;
        if (m >= 4000)
          break;
      }
    }
    created = createBtTask(path, normalizedPath, indexes, reportType, handler, channelInfo);
    return created;
  }

  /**
   * Casts the application object, so this activity requires the app to run as BrothersApplication.
   */
  protected BrothersApplication getBrothersApplication()
  {
    return (BrothersApplication)super.getApplication();
  }

  /**
   * Returns null unless this activity is hosted inside a BaseActivityGroup.
   */
  public BaseActivityGroup getParentGroup()
  {
    BaseActivityGroup group = null;
    Activity parent = getParent();
    if ((parent != null) && ((parent instanceof BaseActivityGroup)))
      group = (BaseActivityGroup)parent;
    return group;
  }

  protected void onSetup()
  {
  }

  /**
   * This method and the two below are package-private final entry points to private helpers, for
   * other classes in this package.
   */
  final void openFinishedTask(TaskInfo task)
  {
    openTaskFile(task);
  }

  final void closeTaskCountDialog()
  {
    dismissTaskCountDialog();
  }

  final void startBatchProgress()
  {
    showProgressDialog();
  }

  /**
   * Clears the field only after a successful dismiss; an exception is printed and leaves the
   * reference in place.
   */
  protected void dismissBtDialog()
  {
    if (this.btDialog == null)
      return;
    try
    {
      if (this.btDialog.isShowing())
        this.btDialog.dismiss();
      this.btDialog = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  protected void finalize() throws Throwable
  {
    super.finalize();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // A running service is at hand from the start; its ready engine reaches this activity through
    // ServiceConnectCallback, which is registered on every create.
    this.service = DownloadServiceHolder.getInstance().service;
    getBrothersApplication().setServiceCallback(new ServiceConnectCallback(this));
  }

  @Override
  protected void onDestroy()
  {
    // Unregisters the handler added in onResume so the service stops posting to a destroyed
    // activity.
    if (this.service != null)
      this.service.removeHandler(this.handler);
    super.onDestroy();
  }

  @Override
  public void onPause()
  {
    // The message dialog is dropped without being dismissed; showMessageDialog builds a new one on
    // next use.
    if (this.messageDialog != null)
      this.messageDialog = null;
    if (this.confirmDialog != null)
      this.confirmDialog.dismiss();
    if (this.trafficDialog != null)
      this.trafficDialog.dismiss();
    // Clears the PcManager slot only if this activity still holds it, so a newer activity that
    // took the slot keeps it.
    if (PcManager.getInstance().currentActivity == this)
      PcManager.getInstance().currentActivity = null;
    // Reverses the push done in onResume: if this is current, the previous context becomes current
    // again and the previous slot empties. For example, if B resumes while A is current, the slots
    // become previous A and current B; when B pauses, the current slot returns to A and the
    // previous one clears.
    if (LoginManager.currentContext == this)
    {
      LoginManager.currentContext = LoginManager.previousContext;
      LoginManager.previousContext = null;
    }
    if (LoginManager.previousContext == this)
      LoginManager.previousContext = null;
    LogUtil.log("VIPContext", "s_context=" + LoginManager.currentContext + " this=" + this);
    super.onPause();
  }

  @Override
  public void onResume()
  {
    // Registers the handler with the service, marks this as PcManager's current activity and
    // refreshes it, then pushes this onto the two-slot login context.
    super.onResume();
    if (this.service != null)
      this.service.addHandler(this.handler);
    PcManager pcManager = PcManager.getInstance();
    pcManager.currentActivity = this;
    pcManager.refresh();
    LoginManager.previousContext = LoginManager.currentContext;
    LoginManager.currentContext = this;
    LogUtil.log("VIPContext", "s_context=" + LoginManager.currentContext);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    // the visible display size is measured once, on the first focus gain
    if ((hasFocus) && (MetroHomeActivity.screenHeight == -1) && (MetroHomeActivity.screenWidth == -1))
    {
      Rect frame = new Rect();
      getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      // The -1 values in both fields mark the size as not yet measured; once set, later activities
      // skip this measurement.
      MetroHomeActivity.screenHeight = frame.bottom - frame.top;
      MetroHomeActivity.screenWidth = frame.right - frame.left;
    }
    super.onWindowFocusChanged(hasFocus);
  }
}
