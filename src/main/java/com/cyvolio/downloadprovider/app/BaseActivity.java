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

/**
 * This is the shared base for screens that create download tasks. It routes each request by
 * storage state, network type and the traffic-protection setting, and reacts to task callbacks
 * through TaskActionListener.
 */
public class BaseActivity extends Activity implements TaskActionListener
{
  /**
   * Holds the pending URLs consumed by onTaskCallback. Index 0 is the task in progress, and
   * nameList holds the matching name at the same index.
   */
  ArrayList urlList = new ArrayList();

  ArrayList nameList = new ArrayList();
  AppDialog confirmDialog;
  Dialog taskCountDialog;
  AppDialog trafficDialog;
  protected TorrentDialog btDialog;
  private ProgressDialog progressDialog;
  protected KankanService service;
  MessageDialog messageDialog;
  protected long totalSize;
  public final int typeNone = 0;

  public final int typeOne = 1;

  /**
   * The service is given this handler on resume and has it removed on destroy.
   */
  protected Handler handler = new BaseActivityHandler(this);
  protected boolean isActive = false;

  private void dismissConfirmDialog()
  {
    if (this.confirmDialog != null)
    {
      try
      {
        if (this.confirmDialog.isShowing())
          this.confirmDialog.dismiss();
        // The field is cleared only when dismiss does not throw. After an exception the old
        // reference stays until the next call.
        this.confirmDialog = null;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  private void removeTaskRecord(int paramInt)
  {
    SearchHistoryStore localSearchHistoryStore = SearchHistoryStore.open(this);
    localSearchHistoryStore.deleteTask(paramInt);
    localSearchHistoryStore.close();
  }

  private void showTrafficWarningWithName(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, long paramLong, String paramString7, String paramString8, int paramInt, ChannelInfo paramChannelInfo, String paramString9, Handler paramHandler)
  {
    this.trafficDialog = new AppDialog(paramContext);
    this.trafficDialog.setMessage(paramString2);
    this.trafficDialog.setLeftText(paramString3);
    this.trafficDialog.setRightText(paramString4);
    this.trafficDialog.setLeftListener(new NamedTaskLeftListener(this, paramString5, paramString6, paramLong, paramString7, paramString8, paramChannelInfo, paramInt, paramString9, paramHandler));
    this.trafficDialog.setRightListener(new NamedTaskRightListener(this, paramString5, paramString6, paramLong, paramString7, paramString8, paramChannelInfo, paramInt, paramString9, paramHandler));
    this.trafficDialog.show();
  }

  private void showTrafficWarning(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, long paramLong, String paramString8, String paramString9, int paramInt1, ChannelInfo paramChannelInfo, String paramString10, Handler paramHandler)
  {
    this.trafficDialog = new AppDialog(paramContext);
    this.trafficDialog.setMessage(paramString2);
    this.trafficDialog.setLeftText(paramString3);
    this.trafficDialog.setRightText(paramString4);
    this.trafficDialog.setLeftListener(new UrlTaskLeftListener(this, paramString6, paramString7, paramString5, paramString9, paramLong, paramInt1, paramString10, paramHandler, paramString8));
    this.trafficDialog.setRightListener(new UrlTaskRightListener(this, paramString6, paramString7, paramString5, paramString9, paramLong, paramInt1, paramString10, paramHandler, paramString8));
    this.trafficDialog.show();
  }

  private void showBtTrafficWarning(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int[] paramArrayOfInt, int paramInt, Handler paramHandler, ChannelInfo paramChannelInfo)
  {
    // Any earlier confirm dialog is closed first, so at most one is tracked. Only the left
    // listener gets the channel info.
    dismissConfirmDialog();
    this.confirmDialog = new AppDialog(this);
    this.confirmDialog.setMessage(paramString2);
    this.confirmDialog.setRightText(paramString4);
    this.confirmDialog.setLeftText(paramString3);
    this.confirmDialog.setLeftListener(new BtTaskLeftListener(this, paramString5, paramString6, paramArrayOfInt, paramHandler, paramChannelInfo, paramInt));
    this.confirmDialog.setRightListener(new BtTaskRightListener(this, paramString5, paramString6, paramArrayOfInt, paramHandler, paramInt));
    try
    {
      this.confirmDialog.show();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  private void openTaskFile(TaskInfo paramTaskInfo)
  {
    if (LogUtil.isForeground(this))
    {
      // An APK is auto-opened only when it has a non-zero size and the auto-open setting is on.
      // Its history record is deleted before the file is opened.
      if ((FileTypeUtil.isApk(paramTaskInfo.mFileName)) && (paramTaskInfo.mFileSize != 0L) && (SettingStateController.getInstance().isInstalled(this)))
      {
        try
        {
          SearchHistoryStore localSearchHistoryStore = SearchHistoryStore.open(this);
          localSearchHistoryStore.deleteTask(paramTaskInfo.mTaskId);
          localSearchHistoryStore.close();
          FileTypeUtil localFileTypeUtil = FileTypeUtil.getInstance();
          localFileTypeUtil.openFile(paramTaskInfo.mFilePath + paramTaskInfo.mFileName, this);
          return;
        }
        catch (IllegalArgumentException localIllegalArgumentException)
        {
          LogUtil.showToast(this, "找不到适合的应用打开文件", 0);
          return;
        }
        catch (ActivityNotFoundException localActivityNotFoundException)
        {
          LogUtil.showToast(this, "找不到适合的应用打开文件", 0);
          return;
        }
      }
      // The torrent's history record is removed before its BT dialog opens, with report type 10.
      if (FileTypeUtil.isTorrent(paramTaskInfo.mFileName))
      {
        removeTaskRecord(paramTaskInfo.mTaskId);
        showBtDialog(paramTaskInfo.mFilePath + paramTaskInfo.mFileName, 10, paramTaskInfo.getPcDeviceInfo());
      }
    }
    LogUtil.log("BaseActivity", " reportbox type = " + paramTaskInfo.mTaskReportType);
    // The channel-package report runs whether or not the activity is in the foreground. It is
    // never reached after the APK branch, because every exit from that branch returns.
    if (15 != paramTaskInfo.mTaskReportType)
      return;
    String str = this.service.getClientId();
    String str1 = paramTaskInfo.mXlTwoDimensionCodeFrom;
    LogUtil.log("reportTaskChannelPackage download", " fid = " + str1);
    // A missing code source is sent as an empty string, never as null.
    if (str1 == null)
      str1 = "";
    ProtocolManager.getInstance().reportChannelPackage(str1, str, 102, null, null);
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
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  private void showTaskCountDialog(String[] paramArrayOfString1, String[] paramArrayOfString2)
  {
    dismissTaskCountDialog();
    RelativeLayout localRelativeLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.task_count_dialog, null);
    Button localButton1 = (Button)localRelativeLayout.findViewById(R.id.task_count_confirm);
    Button localButton2 = (Button)localRelativeLayout.findViewById(R.id.task_count_cancel);
    ((TextView)localRelativeLayout.findViewById(R.id.task_count_message)).setText("确定要下载" + String.valueOf(paramArrayOfString2.length) + "个任务？");
    this.taskCountDialog = new Dialog(this, R.style.TaskCountDialog);
    this.taskCountDialog.setContentView(localRelativeLayout);
    localButton1.setOnClickListener(new UrlTasksConfirmListener(this, paramArrayOfString2, paramArrayOfString1));
    localButton2.setOnClickListener(new UrlTasksCancelListener(this));
    try
    {
      this.taskCountDialog.show();
      Dialog localDialog = this.taskCountDialog;
      int i = DeviceUtil.getScreenWidth(this) - LogUtil.dipToPx(this, 50.0F);
      int j = LogUtil.dipToPx(this, 180.0F);
      // The size is set after show(). For example, on a 1080 px wide screen at density 3, 50 dp is
      // 150 px, so the dialog is 930 px wide and 540 px high (180 dp).
      localDialog.getWindow().setLayout(i, j);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  private void showProgressDialog()
  {
    // Closing the previous dialog first keeps a single progress dialog tracked in the field.
    dismissProgressDialog();
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setOnDismissListener(new ProgressDismissListener(this));
    try
    {
      this.progressDialog.show();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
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
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  protected long calcTotalSize(TorrentSeedInfo[] paramArrayOfTorrentSeedInfo)
  {
    long l = 0L;
    if (paramArrayOfTorrentSeedInfo != null)
    {
      for (int i = 0; i < paramArrayOfTorrentSeedInfo.length; i++)
      {
        if (isRealFile(paramArrayOfTorrentSeedInfo[i]))
        {
          l += paramArrayOfTorrentSeedInfo[i].mFileSize;
          // stop once a counted file lies at index 4000 or beyond
          if (i >= 4000)
            return l;
        }
      }
    }
    return l;
  }

  protected void createDownloadTask(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, long paramLong, String paramString5, String paramString6, int paramInt2, ChannelInfo paramChannelInfo, String paramString7, Handler paramHandler)
  {
    // When storage is unavailable the result is reported as failed before the toast, so a non-5
    // report type still finishes the activity.
    if (!LogUtil.isStorageAvailable())
    {
      onCreateTaskResult(false, paramInt2);
      String str1 = getString(R.string.storage_unavailable);
      ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, str1);
      return;
    }
    Handler localHandler;
    // A null handler falls back to the application's main handler, so the service always gets a
    // non-null one.
    if (paramHandler == null)
      localHandler = getBrothersApplication().getMainHandler();
    else
      localHandler = paramHandler;
    // With no network the task is still queued, with the flag set to true. Every branch that
    // creates a task also reports it and then calls onCreateTaskResult.
    if (!NetworkChecker.isNetworkAvailable(this))
    {
      // Mode 0 builds a named task. Any other mode builds a URL task, using the fallback variant
      // only when the third string is null and the fourth is not.
      if (paramInt1 == 0)
        this.service.createTask(paramString1, paramString2, paramLong, paramString5, paramString6, true, paramChannelInfo, paramInt2, paramString7, localHandler);
      else if ((paramString3 == null) && (paramString4 != null))
        this.service.createUrlTaskWithFallback(paramString2, paramString6, paramString4, paramLong, true, paramInt2, paramString7, localHandler);
      else
        this.service.createUrlTask(paramString2, paramString6, paramString3, paramLong, true, paramInt2, paramString7, localHandler);
      ProtocolManager.getInstance().reportTaskCreated(this.service.getClientId(), getString(R.string.version_name), getString(R.string.version_code), paramInt2, null, null, paramString5, paramString1);
      onCreateTaskResult(true, paramInt2);
      return;
    }
    if (NetworkChecker.isWifi(this))
    {
      if (paramInt1 == 0)
        this.service.createTask(paramString1, paramString2, paramLong, paramString5, paramString6, false, paramChannelInfo, paramInt2, paramString7, localHandler);
      else if ((paramString3 == null) && (paramString4 != null))
        this.service.createUrlTaskWithFallback(paramString2, paramString6, paramString4, paramLong, false, paramInt2, paramString7, localHandler);
      else
        this.service.createUrlTask(paramString2, paramString6, paramString3, paramLong, false, paramInt2, paramString7, localHandler);
      ProtocolManager.getInstance().reportTaskCreated(this.service.getClientId(), getString(R.string.version_name), getString(R.string.version_code), paramInt2, null, null, paramString5, paramString1);
      onCreateTaskResult(true, paramInt2);
      return;
    }
    // On a mobile network with traffic protection on, nothing is created, reported or finished
    // here. The dialog listeners take the remaining arguments and do that later.
    if (SettingStateController.getInstance().isProtect(this))
    {
      if (paramInt1 == 0)
      {
        showTrafficWarningWithName(this, "下载流量保护", "当前网络为2G/3G网络,创建任务后马上下载?", "稍后下载", "立即下载", paramString1, paramString2, paramLong, paramString5, paramString6, paramInt2, paramChannelInfo, paramString7, localHandler);
        return;
      }
      showTrafficWarning(this, "下载流量保护", "当前网络为2G/3G网络,创建任务后马上下载?", "稍后下载", "立即下载", paramString2, paramString3, paramString4, paramLong, paramString5, paramString6, paramInt2, paramChannelInfo, paramString7, localHandler);
      return;
    }
    LogUtil.showToast(this, "当前网络为2G/3G网络，下载会耗费流量", 0);
    if (paramInt1 == 0)
      this.service.createTask(paramString1, paramString2, paramLong, paramString5, paramString6, false, paramChannelInfo, paramInt2, paramString7, localHandler);
    else if ((paramString3 == null) && (paramString4 != null))
      this.service.createUrlTaskWithFallback(paramString2, paramString6, paramString4, paramLong, false, paramInt2, paramString7, localHandler);
    else
      this.service.createUrlTask(paramString2, paramString6, paramString3, paramLong, false, paramInt2, paramString7, localHandler);
    ProtocolManager.getInstance().reportTaskCreated(this.service.getClientId(), getString(R.string.version_name), getString(R.string.version_code), paramInt2, null, null, paramString5, paramString1);
    onCreateTaskResult(true, paramInt2);
  }

  public void handleIntent(Intent paramIntent)
  {
  }

  public void showNotice(String paramString)
  {
    showMessageDialog(paramString, null);
  }

  protected void showSpecialBtDialog(String paramString, int paramInt, TorrentTaskCallback paramTorrentTaskCallback, ChannelInfo paramChannelInfo)
  {
    // Torrent parsing needs the bound service. Before the service connects, this only logs and
    // returns.
    if (this.service == null)
    {
      LogUtil.log("BaseActivity", "error, showSpecailBtDialog, mService == null");
      return;
    }
    TorrentSeedInfo[] arrayOfTorrentSeedInfo = this.service.parseTorrentSeeds(paramString);
    // Character 47 is '/', so this takes the text after the last slash. A path with no slash has
    // lastIndexOf of -1, and the whole string is used.
    String str1 = paramString.substring(1 + paramString.lastIndexOf(47));
    // The total is kept in a field so the dialog listeners and subclasses can read it after this
    // method returns.
    this.totalSize = calcTotalSize(arrayOfTorrentSeedInfo);
    String str3 = LogUtil.formatSize(this.totalSize, 2);
    TorrentTaskAction localTorrentTaskAction = new TorrentTaskAction(this, arrayOfTorrentSeedInfo, paramString, paramInt, paramTorrentTaskCallback);
    dismissBtDialog();
    this.btDialog = new TorrentDialog(this);
    this.btDialog.setPositiveText("下载");
    this.btDialog.setNegativeText("取消");
    this.btDialog.setTitle("种子文件： " + str1);
    this.btDialog.setMessage("任务大小： " + str3);
    this.btDialog.setPositiveListener(new TorrentDownloadListener(this, localTorrentTaskAction, paramChannelInfo, paramString));
    this.btDialog.setNegativeListener(new TorrentCancelListener(this, localTorrentTaskAction, paramString));
    this.btDialog.setCanceledOnTouchOutside(true);
    this.btDialog.show();
  }

  protected void showBtDialog(String paramString, int paramInt, ChannelInfo paramChannelInfo)
  {
    showSpecialBtDialog(paramString, paramInt, null, paramChannelInfo);
  }

  protected void createUrlTask(String paramString1, long paramLong, String paramString2, String paramString3, int paramInt, Handler paramHandler)
  {
    createDownloadTask(1, null, paramString1, paramString2, paramString3, paramLong, null, null, paramInt, null, null, paramHandler);
  }

  public void showMessageDialog(String paramString, DialogInterface.OnClickListener paramOnClickListener)
  {
    // One message dialog is reused until onPause drops the reference, after which the next call
    // builds a new one.
    if (this.messageDialog == null)
      this.messageDialog = new MessageDialog(this);
    this.messageDialog.setMessage(paramString);
    this.messageDialog.setButtonListener(new MessageClickListener(this, paramOnClickListener));
    Drawable localDrawable = getResources().getDrawable(R.drawable.message_dialog_icon);
    this.messageDialog.setIcon(localDrawable);
    this.messageDialog.show();
  }

  protected void createTask(String paramString1, String paramString2, long paramLong, String paramString3, int paramInt, Handler paramHandler)
  {
    createNamedTask(paramString1, paramString2, paramLong, paramString3, null, paramInt, paramHandler);
  }

  protected void createNamedTask(String paramString1, String paramString2, long paramLong, String paramString3, String paramString4, int paramInt, Handler paramHandler)
  {
    createTaskWithReport(paramString1, paramString2, paramLong, paramString3, paramString4, paramInt, null, null, paramHandler);
  }

  protected void createTaskWithReport(String paramString1, String paramString2, long paramLong, String paramString3, String paramString4, int paramInt, ChannelInfo paramChannelInfo, String paramString5, Handler paramHandler)
  {
    createDownloadTask(0, paramString1, paramString2, null, null, paramLong, paramString3, paramString4, paramInt, paramChannelInfo, paramString5, paramHandler);
  }

  /**
   * Every report type except 5 closes the activity after a create attempt, whether it succeeded or
   * failed.
   */
  protected void onCreateTaskResult(boolean paramBoolean, int paramInt)
  {
    LogUtil.log("Life", "onCreateTask create:" + paramBoolean + " reportType:" + paramInt);
    if (5 != paramInt)
      finish();
  }

  protected void startUrlTasks(String[] paramArrayOfString1, String[] paramArrayOfString2)
  {
    // An empty URL array only shows a toast, and no dialog opens.
    if (paramArrayOfString2.length == 0)
    {
      LogUtil.showToast(this, "URL为空", 0);
      return;
    }
    showTaskCountDialog(paramArrayOfString1, paramArrayOfString2);
  }

  @Override
  public boolean onTaskCallback(int paramInt1, int paramInt2, int paramInt3, TaskInfo paramTaskInfo)
  {
    if ((this.urlList != null) && (this.urlList.size() != 0))
    {
      // the finished entry is dropped and the next queued URL is started
      this.urlList.remove(0);
      // urlList and nameList are parallel queues. Removing index 0 from both keeps each URL paired
      // with its name.
      this.nameList.remove(0);
      if (this.urlList.size() != 0)
      {
        String str1 = (String)this.urlList.get(0);
        String str2 = (String)this.nameList.get(0);
        // The next queued URL is created as a named task with size 0 and report type 2.
        createTask(str1, str2, 0L, null, 2, this.handler);
        return false;
      }
      // The progress dialog closes once the queue is empty, or when no queue was in use.
      dismissProgressDialog();
      return false;
    }
    dismissProgressDialog();
    return false;
  }

  protected boolean isRealFile(TorrentSeedInfo paramTorrentSeedInfo)
  {
    // padding entries and files under 5120 bytes are skipped
    return (!paramTorrentSeedInfo.mFileName.startsWith("_____padding")) && (paramTorrentSeedInfo.mFileSize >= 5120L);
  }

  protected boolean createBtTask(String paramString1, String paramString2, int[] paramArrayOfInt, int paramInt1, Handler paramHandler, ChannelInfo paramChannelInfo)
  {
    if (!LogUtil.isStorageAvailable())
    {
      onCreateTaskResult(false, paramInt1);
      String str1 = getString(R.string.storage_unavailable);
      ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, str1);
      return false;
    }
    Handler localHandler;
    if (paramHandler == null)
      localHandler = getBrothersApplication().getMainHandler();
    else
      localHandler = paramHandler;
    if (!NetworkChecker.isNetworkAvailable(this))
    {
      this.service.createBtTask(paramString1, paramString2, paramArrayOfInt, true, localHandler, paramChannelInfo);
      ProtocolManager.getInstance().reportTaskCreated(this.service.getClientId(), getString(R.string.version_name), getString(R.string.version_code), paramInt1, null, null, "FromBT", "BT");
      onCreateTaskResult(true, paramInt1);
    }
    else if (NetworkChecker.isWifi(this))
    {
      this.service.createBtTask(paramString1, paramString2, paramArrayOfInt, false, localHandler, paramChannelInfo);
      ProtocolManager.getInstance().reportTaskCreated(this.service.getClientId(), getString(R.string.version_name), getString(R.string.version_code), paramInt1, null, null, "FromBT", "BT");
      onCreateTaskResult(true, paramInt1);
    }
    else if (SettingStateController.getInstance().isProtect(this))
    {
      showBtTrafficWarning(this, "下载流量保护", "当前网络为2G/3G网络,创建任务后马上下载?", "稍后下载", "立即下载", paramString1, paramString2, paramArrayOfInt, paramInt1, localHandler, paramChannelInfo);
    }
    else
    {
      LogUtil.showToast(this, "当前网络为2G/3G网络，下载会耗费流量", 0);
      this.service.createBtTask(paramString1, paramString2, paramArrayOfInt, false, localHandler, paramChannelInfo);
      ProtocolManager.getInstance().reportTaskCreated(this.service.getClientId(), getString(R.string.version_name), getString(R.string.version_code), paramInt1, null, null, "FromBT", "BT");
      onCreateTaskResult(true, paramInt1);
    }
    // True also covers the mobile-network case where only the confirm dialog was shown and nothing
    // was created yet. The dialog listeners finish that work.
    return true;
  }

  protected boolean createBtTasks(String paramString1, TorrentSeedInfo[] paramArrayOfTorrentSeedInfo, int paramInt1, Handler paramHandler, ChannelInfo paramChannelInfo)
  {
    boolean bool = false;
    if ((paramArrayOfTorrentSeedInfo == null) || (paramArrayOfTorrentSeedInfo.length == 0))
    {
      ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "种子文件为空");
      return bool;
    }
    String str = FileTypeUtil.normalizePath(paramString1);
    if (str == null)
    {
      ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "种子文件路径不合法");
      return bool;
    }
    // First pass only counts the real files, to size the index array. If every seed is padding or
    // under 5120 bytes, the count is 0 and no task is created.
    int i = 0;
    for (int j = 0; j < paramArrayOfTorrentSeedInfo.length; j++)
    {
      if (isRealFile(paramArrayOfTorrentSeedInfo[j]))
      {
        i++;
        if (j >= 4000)
          break;
      }
    }
    if (i == 0)
    {
      ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "种子文件为空");
      return bool;
    }
    // Both passes must use the same test and the same stop at index 4000, so this array is filled
    // exactly to the count from the first pass. Each entry is a position in the original seed
    // array, not a compacted index. For example, with seeds [padding, 8 KB, 2 KB, 1 MB] the array
    // is {1, 3}.
    int[] arrayOfInt = new int[i];
    int k = 0;
    for (int m = 0; m < paramArrayOfTorrentSeedInfo.length; m++)
    {
      if (isRealFile(paramArrayOfTorrentSeedInfo[m]))
      {
        arrayOfInt[k] = m;
        k++;
        if (m >= 4000)
          break;
      }
    }
    // The task gets both the path as given and its normalized form. The result is whatever
    // createBtTask reports.
    bool = createBtTask(paramString1, str, arrayOfInt, paramInt1, paramHandler, paramChannelInfo);
    return bool;
  }

  protected BrothersApplication getBrothersApplication()
  {
    return (BrothersApplication)super.getApplication();
  }

  public BaseActivityGroup getParentGroup()
  {
    BaseActivityGroup localBaseActivityGroup = null;
    Activity localActivity = getParent();
    // This returns null unless the activity is hosted inside a BaseActivityGroup.
    if ((localActivity != null) && ((localActivity instanceof BaseActivityGroup)))
      localBaseActivityGroup = (BaseActivityGroup)localActivity;
    return localBaseActivityGroup;
  }

  protected void onSetup()
  {
  }

  final void openFinishedTask(TaskInfo paramTaskInfo)
  {
    openTaskFile(paramTaskInfo);
  }

  final void closeTaskCountDialog()
  {
    dismissTaskCountDialog();
  }

  final void startBatchProgress()
  {
    showProgressDialog();
  }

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
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  @Override
  protected void finalize() throws Throwable
  {
    super.finalize();
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // A running service is at hand from the start; its ready engine reaches this activity through
    // ServiceConnectCallback, which is registered on every create.
    this.service = DownloadServiceHolder.getInstance().service;
    getBrothersApplication().setServiceCallback(new ServiceConnectCallback(this));
  }

  @Override
  protected void onDestroy()
  {
    // The handler is removed from the service only here, at destroy, not on pause.
    if (this.service != null)
      this.service.removeHandler(this.handler);
    super.onDestroy();
  }

  @Override
  public void onPause()
  {
    if (this.messageDialog != null)
      this.messageDialog = null;
    if (this.confirmDialog != null)
      this.confirmDialog.dismiss();
    if (this.trafficDialog != null)
      this.trafficDialog.dismiss();
    // The PcManager pointer is cleared only if it still points here, so a newer activity's entry
    // is not lost.
    if (PcManager.getInstance().currentActivity == this)
      PcManager.getInstance().currentActivity = null;
    // LoginManager keeps a two-level context stack. Leaving the current context restores the
    // previous one, and a stale previous entry pointing at this activity is cleared.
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
    super.onResume();
    // Handler registration needs the service. If it is not bound yet, nothing is registered on
    // this resume.
    if (this.service != null)
      this.service.addHandler(this.handler);
    PcManager localPcManager = PcManager.getInstance();
    localPcManager.currentActivity = this;
    localPcManager.refresh();
    // The context stack is pushed here and popped in onPause. The order must stay mirrored between
    // the two.
    LoginManager.previousContext = LoginManager.currentContext;
    LoginManager.currentContext = this;
    LogUtil.log("VIPContext", "s_context=" + LoginManager.currentContext);
  }

  @Override
  public void onWindowFocusChanged(boolean paramBoolean)
  {
    // the visible display size is measured once, on the first focus gain
    if ((paramBoolean) && (MetroHomeActivity.screenHeight == -1) && (MetroHomeActivity.screenWidth == -1))
    {
      Rect localRect = new Rect();
      getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
      MetroHomeActivity.screenHeight = localRect.bottom - localRect.top;
      MetroHomeActivity.screenWidth = localRect.right - localRect.left;
    }
    super.onWindowFocusChanged(paramBoolean);
  }
}
