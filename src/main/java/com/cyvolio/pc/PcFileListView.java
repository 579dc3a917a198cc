package com.cyvolio.pc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.ftpserver.FtpTransferManager;
import org.apache.ftpserver.FtpTransferObserver;

import com.cyvolio.common.util.apk.ApkInfo;
import com.cyvolio.common.util.apk.ApkParser;
import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.util.FileTypeUtil;
import com.cyvolio.downloadprovider.util.ToastType;
import com.cyvolio.downloadprovider.util.ToastUtil;

/**
 * Panel listing files received from a PC under TDDOWNLOAD/PCFiles on external storage. It observes
 * FTP transfers and device changes. In normal mode a tap opens a file. In edit mode a tap toggles
 * selection and a delete button replaces two toolbar views.
 */
public class PcFileListView
  extends BasePanel
  implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DeviceListener, FtpTransferObserver
{
  /**
   * Holds PcFileItem rows in adapter order, so list positions and view tags index straight into
   * it. Rows in transfer are inserted at the front.
   */
  List fileItems = new ArrayList();
  private ImageButton deleteAllButton;
  boolean allSelected;
  LayoutInflater inflater;
  File pcFilesDir;
  private ListView listView;
  private BroadcastReceiver mediaReceiver = new SdCardStateReceiver(this);

  public PcFileListView(Context paramContext)
  {
    super(paramContext, 2130903126);
    this.inflater = ((LayoutInflater)paramContext.getSystemService("layout_inflater"));
  }

  /**
   * In edit mode a tap only flips selection and refreshes the count. Otherwise the file opens only
   * when it is neither transferring nor still marked by its .cfg file.
   */
  private void handleItemClick(int paramInt)
  {
    PcFileItem localPcFileItem = (PcFileItem)this.fileItems.get(paramInt);
    if (isEditMode())
    {
      localPcFileItem.selected = !localPcFileItem.selected;
      ((FileListAdapter)this.listView.getAdapter()).notifyDataSetChanged();
      updateSelectionText();
      return;
    }
    // Acts as an if: it returns on its first pass, so it never loops.
    while ((localPcFileItem.transferring) || (!localPcFileItem.ready))
      return;
    openPcFile(localPcFileItem.fileName);
  }

  /**
   * Reports 1 when a handler opened the file and 0 when none could, after showing the alarm toast.
   */
  private void launchFile(String paramString1, String paramString2)
  {
    ReportBox localReportBox = new ReportBox(null, null);
    try
    {
      FileTypeUtil.getInstance().openFile(paramString1, this.context);
      localReportBox.reportOpenWithSend(1);
      return;
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      ToastUtil.show(this.context, ToastType.XLTOAST_TYPE_ALARM, "找不到程序打开该文件");
      localReportBox.reportOpenWithSend(0);
      return;
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      ToastUtil.show(this.context, ToastType.XLTOAST_TYPE_ALARM, "找不到程序打开该文件");
      localReportBox.reportOpenWithSend(0);
    }
  }

  /**
   * The title-bar views live two parents above this panel's view, so they are looked up there
   * rather than in getView().
   */
  private TextView getCloseButton()
  {
    return (TextView)((View)getView().getParent().getParent()).findViewById(2131100060);
  }

  private TextView getEditButton()
  {
    return (TextView)((View)getView().getParent().getParent()).findViewById(2131100062);
  }

  private TextView getSelectedCountView()
  {
    return (TextView)((View)getView().getParent().getParent()).findViewById(2131100061);
  }

  // A file counts as ready only while no matching .cfg file exists next to it
  private boolean isConfigAbsent(String paramString)
  {
    if (new File(Environment.getExternalStorageDirectory(), "/TDDOWNLOAD/PCFiles/" + paramString + ".cfg").exists())
      return false;
    return true;
  }

  /**
   * APKs are parsed first; when getState returns 4 the APK goes to removeApk instead of being
   * launched.
   */
  private void openPcFile(String paramString)
  {
    String str = new File(this.pcFilesDir, paramString).getAbsolutePath();
    if (FileTypeUtil.isApkFile(paramString))
    {
      ApkInfo localApkInfo = ApkParser.parse(this.context, str);
      if (ApkParser.getState(this.context, localApkInfo) == 4)
      {
        ApkParser.removeApk(this.context, localApkInfo.getPath());
        return;
      }
      launchFile(str, null);
      return;
    }
    launchFile(str, "openwith");
  }

  /**
   * Falls back to "电脑" when the connected device has no name, and shows "无电脑连接" when nothing is
   * connected.
   */
  private void updateDeviceName()
  {
    TextView localTextView = (TextView)getView().findViewById(2131100377);
    PcDevice localPcDevice = PcConnectionManager.getInstance().getConnectedDevice();
    if (localPcDevice != null)
    {
      String str = "电脑";
      if (localPcDevice.getName() != null)
        str = localPcDevice.getName();
      localTextView.setText("已连接" + str);
      return;
    }
    localTextView.setText("无电脑连接");
  }

  /**
   * Needs deleteAllButton to exist whenever edit mode is on. Any selection enables it at alpha
   * 255, none disables it at 125. allSelected follows whether every row is selected, so the next
   * select-all tap clears them only then.
   */
  private void updateSelectionText()
  {
    TextView localTextView = getSelectedCountView();
    if (isEditMode())
    {
      int i = getSelectedItems().size();
      localTextView.setText("已选中" + i + "个");
      this.allSelected = i == this.fileItems.size();
      if (i > 0)
      {
        this.deleteAllButton.setEnabled(true);
        this.deleteAllButton.getDrawable().setAlpha(255);
        return;
      }
      this.deleteAllButton.setEnabled(false);
      this.deleteAllButton.getDrawable().setAlpha(125);
      return;
    }
    localTextView.setText("电脑传输");
  }

  /**
   * Only the first row with that name is dropped; the file itself is not touched.
   */
  public void fileDidDelete(String paramString)
  {
    for (int i = 0; i < this.fileItems.size(); i++)
    {
      PcFileItem localPcFileItem = (PcFileItem)this.fileItems.get(i);
      if (!localPcFileItem.fileName.equals(paramString))
        continue;
      this.fileItems.remove(localPcFileItem);
      refreshEmptyState();
      return;
    }
  }

  /**
   * Cancelling deletes the partial file and its .cfg marker, then drops the row.
   */
  public void fileTransferDidCancel(String paramString, long paramLong)
  {
    for (int i = 0; i < this.fileItems.size(); i++)
    {
      PcFileItem localPcFileItem = (PcFileItem)this.fileItems.get(i);
      if (localPcFileItem.fileName.equals(paramString))
      {
        localPcFileItem.deleteFile();
        this.fileItems.remove(localPcFileItem);
        localPcFileItem.size = paramLong;
        localPcFileItem.transferring = false;
        refreshEmptyState();
        return;
      }
    }
  }

  /**
   * APK icon and name are loaded only now, once the file is complete.
   */
  public void fileTransferDidFinish(String paramString, long paramLong)
  {
    for (int i = 0; i < this.fileItems.size(); i++)
    {
      PcFileItem localPcFileItem = (PcFileItem)this.fileItems.get(i);
      if (localPcFileItem.fileName.equals(paramString))
      {
        localPcFileItem.transferring = false;
        localPcFileItem.ready = true;
        localPcFileItem.size = paramLong;
        localPcFileItem.loadApkInfo();
        refreshEmptyState();
        return;
      }
    }
  }

  /**
   * An unknown name gets a new row at the top, transferring from its constructor and not ready. A
   * known row is marked transferring again.
   */
  public void fileTransferDidStart(String paramString)
  {
    Iterator localIterator = this.fileItems.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        PcFileItem localPcFileItem2 = new PcFileItem(this, paramString);
        localPcFileItem2.ready = false;
        this.fileItems.add(0, localPcFileItem2);
        refreshEmptyState();
        return;
      }
      PcFileItem localPcFileItem1 = (PcFileItem)localIterator.next();
      if (!localPcFileItem1.fileName.equals(paramString))
        continue;
      localPcFileItem1.transferring = true;
      localPcFileItem1.ready = false;
      refreshEmptyState();
      return;
    }
  }

  /**
   * Returns a new list, so callers can keep it while fileItems changes.
   */
  public List getSelectedItems()
  {
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = this.fileItems.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return localArrayList;
      PcFileItem localPcFileItem = (PcFileItem)localIterator.next();
      if (!localPcFileItem.selected)
        continue;
      localArrayList.add(localPcFileItem);
    }
  }

  /**
   * Reverses showDeleteButton. The null check makes repeated calls do nothing.
   */
  public void hideDeleteButton()
  {
    if (this.deleteAllButton == null)
      return;
    ViewGroup localViewGroup = (ViewGroup)((Activity)this.context).findViewById(2131100387);
    localViewGroup.findViewById(2131100388).setVisibility(0);
    localViewGroup.findViewById(2131100389).setVisibility(0);
    localViewGroup.removeView(this.deleteAllButton);
    this.deleteAllButton = null;
  }

  /**
   * Rebuilds fileItems from the directory, skipping .cfg files and subdirectories. list() returns
   * null when the directory is missing or unreadable, leaving the list empty. The view is not
   * refreshed here.
   */
  final void loadFiles()
  {
    this.pcFilesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TDDOWNLOAD/PCFiles");
    this.fileItems.clear();
    FtpTransferManager localFtpTransferManager = FtpTransferManager.sharedManager();
    String[] arrayOfString = this.pcFilesDir.list(new TransferFileFilter(this));
    if (arrayOfString == null)
      return;
    int i = arrayOfString.length;
    int j = 0;
    while (true)
    {
      if (j >= i)
        return;
      String str = arrayOfString[j];
      PcFileItem localPcFileItem = new PcFileItem(this, str);
      localPcFileItem.transferring = localFtpTransferManager.isFileTransfering(str);
      localPcFileItem.size = new File(this.pcFilesDir, str).length();
      // Not ready while the .cfg marker exists.
      localPcFileItem.ready = isConfigAbsent(str);
      localPcFileItem.loadApkInfo();
      // Files still being transferred go to the top of the list
      if (localPcFileItem.transferring)
        this.fileItems.add(0, localPcFileItem);
      else
        this.fileItems.add(localPcFileItem);
      j++;
    }
  }

  /**
   * onDetach undoes each registration made here. The "file" data scheme is required because media
   * broadcasts carry a file: URI, and a filter without a scheme would not match them.
   */
  public void onActivate()
  {
    View localView = getView();
    this.listView = ((ListView)localView.findViewById(2131099878));
    this.listView.setAdapter(new FileListAdapter(this));
    loadFiles();
    localView.findViewById(2131100376).setOnClickListener(new PcStatusTabClickListener(this));
    this.listView.setOnItemLongClickListener(this);
    this.listView.setOnItemClickListener(this);
    FtpTransferManager.sharedManager().addObserver(this);
    PcConnectionManager.getInstance().addDeviceListener(this);
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
    localIntentFilter.addAction("android.intent.action.MEDIA_REMOVED");
    localIntentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
    localIntentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
    localIntentFilter.addAction("android.intent.action.MEDIA_SHARED");
    localIntentFilter.addDataScheme("file");
    this.context.registerReceiver(this.mediaReceiver, localIntentFilter);
  }

  /**
   * Row buttons carry their position as tag. Outside edit mode a transferring row's button stops
   * the transfer instead of opening it.
   */
  public void onClick(View paramView)
  {
    int i = ((Integer)paramView.getTag()).intValue();
    PcFileItem localPcFileItem = (PcFileItem)this.fileItems.get(i);
    if (isEditMode())
    {
      handleItemClick(i);
      return;
    }
    if (localPcFileItem.transferring)
    {
      FtpTransferManager.sharedManager().stopFileTransfer(localPcFileItem.fileName);
      return;
    }
    handleItemClick(i);
  }

  /**
   * unregisterReceiver throws when the receiver is not registered, so detaching without activating
   * is tolerated.
   */
  public void onDetach()
  {
    hideDeleteButton();
    FtpTransferManager.sharedManager().removeObserver(this);
    PcConnectionManager.getInstance().removeDeviceListener(this);
    try
    {
      this.context.unregisterReceiver(this.mediaReceiver);
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public void onDevicesUpdated(PcDevice[] paramArrayOfPcDevice)
  {
  }

  /**
   * Back only leaves edit mode; false lets the host handle it otherwise.
   */
  public boolean onBackPressed()
  {
    boolean bool = isEditMode();
    if (!bool)
      return false;
    setEditMode(false);
    return true;
  }

  public void onPanelHidden()
  {
    setEditMode(false);
    getEditButton().setVisibility(8);
  }

  /**
   * Right margin is 15dp plus 1px, e.g. density 2.0 gives 31px; setEditMode(false) restores the
   * same value.
   */
  public void onPanelShown()
  {
    float f = this.context.getResources().getDisplayMetrics().density;
    TextView localTextView = getEditButton();
    localTextView.setBackgroundResource(2130838091);
    ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams)localTextView.getLayoutParams();
    localMarginLayoutParams.rightMargin = (1 + (int)(15.0F * f));
    localTextView.setLayoutParams(localMarginLayoutParams);
    localTextView.setOnClickListener(new EditModeToggleListener(this));
    updateDeviceName();
    refreshEmptyState();
  }

  public void onDeviceFound(PcDevice paramPcDevice)
  {
    updateDeviceName();
  }

  public void onDeviceRemoved(PcDevice paramPcDevice)
  {
  }

  public void onDeviceStateChanged(PcDevice paramPcDevice, int paramInt)
  {
    updateDeviceName();
  }

  public void onDeviceUpdated(PcDevice paramPcDevice)
  {
    updateDeviceName();
  }

  /**
   * Only the first long press consumes the event, by entering edit mode.
   */
  public boolean onItemLongClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (!isEditMode())
    {
      setEditMode(true);
      return true;
    }
    return false;
  }

  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    System.out.println("pc file list onclick:  " + paramInt);
    handleItemClick(paramInt);
  }

  /**
   * Does nothing while the panel's view is detached. When storage is not "mounted", the list and
   * edit button are hidden and a storage notice is shown.
   */
  public void refreshEmptyState()
  {
    if (getView().getParent() == null)
      return;
    updateSelectionText();
    TextView localTextView = getEditButton();
    if (Environment.getExternalStorageState().equals("mounted"))
    {
      int i;
      if (this.fileItems.isEmpty())
        i = 8;
      else
        i = 0;
      localTextView.setVisibility(i);
      ((FileListAdapter)this.listView.getAdapter()).notifyDataSetChanged();
      if (this.fileItems.isEmpty())
      {
        this.listView.setVisibility(8);
        getView().findViewById(2131100379).setVisibility(0);
        ((ImageView)getView().findViewById(2131100380)).setImageResource(2130838069);
        ((TextView)getView().findViewById(2131100381)).setText("试试传输文件，\n电脑传送的文件可以在这里管理");
        return;
      }
      this.listView.setVisibility(0);
      getView().findViewById(2131100379).setVisibility(8);
      return;
    }
    this.listView.setVisibility(8);
    getView().findViewById(2131100379).setVisibility(0);
    ((ImageView)getView().findViewById(2131100380)).setImageResource(2130838209);
    ((TextView)getView().findViewById(2131100381)).setText("已开启SD卡存储模式，文件列表暂不可见");
    localTextView.setVisibility(8);
  }

  /**
   * The early return keeps showDeleteButton from adding a second button. Leaving clears every
   * selection and allSelected.
   */
  public void setEditMode(boolean paramBoolean)
  {
    if (paramBoolean == isEditMode())
      return;
    super.setEditMode(paramBoolean);
    TextView localTextView1 = getEditButton();
    TextView localTextView2 = getCloseButton();
    float f = this.context.getResources().getDisplayMetrics().density;
    if (!paramBoolean)
    {
      this.allSelected = false;
      Iterator localIterator = this.fileItems.iterator();
      while (localIterator.hasNext())
        ((PcFileItem)localIterator.next()).selected = false;
      ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams)localTextView1.getLayoutParams();
      localMarginLayoutParams.rightMargin = (1 + (int)(15.0F * f));
      localTextView1.setLayoutParams(localMarginLayoutParams);
      localTextView1.setBackgroundResource(2130838091);
      localTextView1.setOnClickListener(new SelectionModeToggleListener(this));
      localTextView2.setOnClickListener(new CloseActivityListener(this));
      getView().findViewById(2131100376).setBackgroundColor(Color.parseColor("#00aeff"));
      getView().findViewById(2131100378).setVisibility(0);
      hideDeleteButton();
    }
    else
    {
      ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams)localTextView1.getLayoutParams();
      // 12dp, e.g. density 2.0 gives 24px.
      localMarginLayoutParams.rightMargin = (int)(f * 12.0F);
      localTextView1.setLayoutParams(localMarginLayoutParams);
      localTextView1.setBackgroundResource(2130837776);
      localTextView1.setOnClickListener(new SelectAllListener(this));
      localTextView2.setOnClickListener(new CancelEditListener(this));
      getView().findViewById(2131100376).setBackgroundColor(Color.parseColor("#0e1c39"));
      getView().findViewById(2131100378).setVisibility(4);
      // Must precede refreshEmptyState, which reads deleteAllButton through updateSelectionText.
      showDeleteButton();
    }
    refreshEmptyState();
  }

  /**
   * The button fills its container (-1 is MATCH_PARENT) while two siblings are hidden;
   * hideDeleteButton reverses both.
   */
  public void showDeleteButton()
  {
    ImageButton localImageButton = new ImageButton(this.context);
    localImageButton.setBackgroundColor(Color.parseColor("#101731"));
    localImageButton.setImageResource(2130837601);
    localImageButton.setScaleType(ImageView.ScaleType.CENTER);
    localImageButton.setOnClickListener(new DeleteButtonListener(this));
    ViewGroup localViewGroup = (ViewGroup)((Activity)this.context).findViewById(2131100387);
    localViewGroup.findViewById(2131100388).setVisibility(8);
    localViewGroup.findViewById(2131100389).setVisibility(8);
    localViewGroup.addView(localImageButton, -1, -1);
    this.deleteAllButton = localImageButton;
  }
}
