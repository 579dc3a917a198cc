/*
 * A panel that lists the files received from a PC in the external PCFiles directory and lets the
 * user open, select and delete them. loadFiles builds fileItems from the directory; the FTP
 * transfer callbacks then add, update or remove items by file name, and each change ends in
 * refreshEmptyState, which redraws the list, the empty or storage notice and the title bar. Edit
 * mode swaps the title-bar buttons' listeners, adds a delete button to the bottom bar and turns
 * row taps into selection toggles. onActivate registers the observer, device listener and media
 * receiver that onDetach removes.
 */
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
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.util.FileTypeUtil;
import com.cyvolio.downloadprovider.util.ToastType;
import com.cyvolio.downloadprovider.util.ToastUtil;

public class PcFileListView
  extends BasePanel
  implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DeviceListener, FtpTransferObserver
{
  /**
   * Row models in display order; the adapter and the helper listeners read it directly, and rows
   * are matched by file name.
   */
  List fileItems = new ArrayList();
  private ImageButton deleteAllButton;
  /**
   * Kept true when every row is selected; SelectAllListener flips it to decide between selecting
   * and clearing all.
   */
  boolean allSelected;
  LayoutInflater inflater;
  /**
   * Set by loadFiles; null until it first runs.
   */
  File pcFilesDir;
  private ListView listView;
  /**
   * Created once here so onDetach unregisters the same instance that onActivate registered.
   */
  private BroadcastReceiver mediaReceiver = new SdCardStateReceiver(this);

  public PcFileListView(Context context)
  {
    super(context, R.layout.pc_file_list);
    this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
  }

  /**
   * In edit mode a tap toggles the row's selection and refreshes the count; otherwise the file
   * opens only when it is neither transferring nor marked not ready.
   */
  private void handleItemClick(int position)
  {
    PcFileItem item = (PcFileItem)this.fileItems.get(position);
    if (isEditMode())
    {
      item.selected = !item.selected;
      ((FileListAdapter)this.listView.getAdapter()).notifyDataSetChanged();
      updateSelectionText();
      return;
    }
    if ((item.transferring) || (!item.ready))
      return;
    openPcFile(item.fileName);
  }

  /**
   * Opens the file through FileTypeUtil and reports 1 on success; when no app can handle it,
   * either exception leads to a toast and a report of 0.
   */
  private void launchFile(String path, String openWith)
  {
    ReportBox reportBox = new ReportBox(null, null);
    try
    {
      FileTypeUtil.getInstance().openFile(path, this.context);
      reportBox.reportOpenWithSend(1);
      return;
    }
    catch (IllegalArgumentException e)
    {
      ToastUtil.show(this.context, ToastType.XLTOAST_TYPE_ALARM, "找不到程序打开该文件");
      reportBox.reportOpenWithSend(0);
      return;
    }
    catch (ActivityNotFoundException e)
    {
      ToastUtil.show(this.context, ToastType.XLTOAST_TYPE_ALARM, "找不到程序打开该文件");
      reportBox.reportOpenWithSend(0);
    }
  }

  /**
   * The title bar sits outside this panel, two parents above its view, so these lookups need the
   * view attached at that depth.
   */
  private TextView getCloseButton()
  {
    return (TextView)((View)getView().getParent().getParent()).findViewById(R.id.title_bar_back);
  }

  private TextView getEditButton()
  {
    return (TextView)((View)getView().getParent().getParent()).findViewById(R.id.title_bar_right);
  }

  private TextView getSelectedCountView()
  {
    return (TextView)((View)getView().getParent().getParent()).findViewById(R.id.title_bar_title);
  }

  // A file counts as ready only while no matching .cfg file exists next to it
  private boolean isConfigAbsent(String fileName)
  {
    if (new File(Environment.getExternalStorageDirectory(), "/TDDOWNLOAD/PCFiles/" + fileName + ".cfg").exists())
      return false;
    return true;
  }

  /**
   * Package files are parsed first; when ApkParser.getState returns 4 the package is passed to
   * ApkParser.removeApk instead of being opened.
   */
  private void openPcFile(String fileName)
  {
    String path = new File(this.pcFilesDir, fileName).getAbsolutePath();
    if (FileTypeUtil.isApkFile(fileName))
    {
      ApkInfo apkInfo = ApkParser.parse(this.context, path);
      if (ApkParser.getState(this.context, apkInfo) == 4)
      {
        ApkParser.removeApk(this.context, apkInfo.getPath());
        return;
      }
      launchFile(path, null);
      return;
    }
    launchFile(path, "openwith");
  }

  /**
   * Shows the connected device's name, falling back to a generic label when it has none, or a
   * no-connection text when no device is connected.
   */
  private void updateDeviceName()
  {
    TextView deviceNameView = (TextView)getView().findViewById(R.id.pc_file_device_name);
    PcDevice device = PcConnectionManager.getInstance().getConnectedDevice();
    if (device != null)
    {
      String name = "电脑";
      if (device.getName() != null)
        name = device.getName();
      deviceNameView.setText("已连接" + name);
      return;
    }
    deviceNameView.setText("无电脑连接");
  }

  /**
   * Needs deleteAllButton to exist whenever edit mode is on. Any selection enables it at alpha
   * 255, none disables it at 125. allSelected follows whether every row is selected, so the next
   * select-all tap clears them only then.
   */
  private void updateSelectionText()
  {
    TextView selectedCountView = getSelectedCountView();
    if (isEditMode())
    {
      int count = getSelectedItems().size();
      selectedCountView.setText("已选中" + count + "个");
      // With no rows, 0 equals 0 so allSelected becomes true; with 3 of 3 selected it is true as
      // well, so the next select-all tap clears them.
      this.allSelected = count == this.fileItems.size();
      if (count > 0)
      {
        this.deleteAllButton.setEnabled(true);
        this.deleteAllButton.getDrawable().setAlpha(255);
        return;
      }
      this.deleteAllButton.setEnabled(false);
      this.deleteAllButton.getDrawable().setAlpha(125);
      return;
    }
    selectedCountView.setText("电脑传输");
  }

  /**
   * Drops the first row whose name matches and refreshes; an unknown name changes nothing.
   */
  public void fileDidDelete(String fileName)
  {
    for (int i = 0; i < this.fileItems.size(); i++)
    {
      PcFileItem item = (PcFileItem)this.fileItems.get(i);
      if (!item.fileName.equals(fileName))
        continue;
      this.fileItems.remove(item);
      refreshEmptyState();
      return;
    }
  }

  /**
   * A cancelled transfer deletes the file and its .cfg file and drops the row.
   */
  public void fileTransferDidCancel(String fileName, long size)
  {
    for (int i = 0; i < this.fileItems.size(); i++)
    {
      PcFileItem item = (PcFileItem)this.fileItems.get(i);
      if (item.fileName.equals(fileName))
      {
        item.deleteFile();
        this.fileItems.remove(item);
        item.size = size;
        item.transferring = false;
        refreshEmptyState();
        return;
      }
    }
  }

  /**
   * Marks the row done and ready, records the final size and reads package details so an
   * installable file gets its icon and label; a name not in the list is ignored.
   */
  public void fileTransferDidFinish(String fileName, long size)
  {
    for (int i = 0; i < this.fileItems.size(); i++)
    {
      PcFileItem item = (PcFileItem)this.fileItems.get(i);
      if (item.fileName.equals(fileName))
      {
        item.transferring = false;
        item.ready = true;
        item.size = size;
        item.loadApkInfo();
        refreshEmptyState();
        return;
      }
    }
  }

  /**
   * An existing row with this name is marked transferring and not ready; otherwise a new row goes
   * to the top, transferring by the constructor's default and not ready, so it can't be opened
   * until the transfer finishes.
   */
  public void fileTransferDidStart(String fileName)
  {
    Iterator iterator = this.fileItems.iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        PcFileItem newItem = new PcFileItem(this, fileName);
        newItem.ready = false;
        this.fileItems.add(0, newItem);
        refreshEmptyState();
        return;
      }
      PcFileItem item = (PcFileItem)iterator.next();
      if (!item.fileName.equals(fileName))
        continue;
      item.transferring = true;
      item.ready = false;
      refreshEmptyState();
      return;
    }
  }

  /**
   * Builds a new list of the selected rows in display order; changing it leaves fileItems as it
   * is.
   */
  public List getSelectedItems()
  {
    ArrayList selected = new ArrayList();
    Iterator iterator = this.fileItems.iterator();
    while (true)
    {
      if (!iterator.hasNext())
        return selected;
      PcFileItem item = (PcFileItem)iterator.next();
      if (!item.selected)
        continue;
      selected.add(item);
    }
  }

  /**
   * The null check makes repeated calls a no-op once the button is gone; otherwise it restores the
   * two bottom-bar buttons and removes the delete button.
   */
  public void hideDeleteButton()
  {
    if (this.deleteAllButton == null)
      return;
    ViewGroup bottomBar = (ViewGroup)((Activity)this.context).findViewById(R.id.pc_bottom_bar);
    bottomBar.findViewById(R.id.pc_bottom_bar_left).setVisibility(View.VISIBLE);
    bottomBar.findViewById(R.id.pc_bottom_bar_right).setVisibility(View.VISIBLE);
    bottomBar.removeView(this.deleteAllButton);
    this.deleteAllButton = null;
  }

  /**
   * Rebuilds fileItems from the PCFiles directory without notifying the adapter, so callers
   * refresh the view afterwards. File.list returns null when the directory is missing or
   * unreadable, leaving the list empty.
   */
  final void loadFiles()
  {
    this.pcFilesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TDDOWNLOAD/PCFiles");
    this.fileItems.clear();
    FtpTransferManager transferManager = FtpTransferManager.sharedManager();
    // The filter keeps regular files and skips the .cfg files.
    String[] fileNames = this.pcFilesDir.list(new TransferFileFilter(this));
    if (fileNames == null)
      return;
    int count = fileNames.length;
    int i = 0;
    while (true)
    {
      if (i >= count)
        return;
      String fileName = fileNames[i];
      PcFileItem item = new PcFileItem(this, fileName);
      item.transferring = transferManager.isFileTransfering(fileName);
      item.size = new File(this.pcFilesDir, fileName).length();
      // A file whose .cfg file still exists is marked not ready.
      item.ready = isConfigAbsent(fileName);
      item.loadApkInfo();
      // Files still being transferred go to the top of the list
      if (item.transferring)
        this.fileItems.add(0, item);
      else
        this.fileItems.add(item);
      i++;
    }
  }

  /**
   * The adapter is set before loadFiles fills fileItems; the observer, device listener and media
   * receiver registered here are removed again in onDetach.
   */
  public void onActivate()
  {
    View view = getView();
    this.listView = ((ListView)view.findViewById(R.id.pc_file_list_view));
    this.listView.setAdapter(new FileListAdapter(this));
    loadFiles();
    view.findViewById(R.id.pc_file_status_tab).setOnClickListener(new PcStatusTabClickListener(this));
    this.listView.setOnItemLongClickListener(this);
    this.listView.setOnItemClickListener(this);
    FtpTransferManager.sharedManager().addObserver(this);
    PcConnectionManager.getInstance().addDeviceListener(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
    filter.addAction("android.intent.action.MEDIA_REMOVED");
    filter.addAction("android.intent.action.MEDIA_MOUNTED");
    filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
    filter.addAction("android.intent.action.MEDIA_SHARED");
    // Media broadcasts carry a file: URI, so without this data scheme the filter would match none
    // of them.
    filter.addDataScheme("file");
    this.context.registerReceiver(this.mediaReceiver, filter);
  }

  /**
   * Row child views carry their position as an Integer tag. Outside edit mode, tapping a
   * transferring row stops its transfer; every other case goes through handleItemClick.
   */
  public void onClick(View view)
  {
    int position = ((Integer)view.getTag()).intValue();
    PcFileItem item = (PcFileItem)this.fileItems.get(position);
    if (isEditMode())
    {
      handleItemClick(position);
      return;
    }
    if (item.transferring)
    {
      FtpTransferManager.sharedManager().stopFileTransfer(item.fileName);
      return;
    }
    handleItemClick(position);
  }

  /**
   * Undoes onActivate's registrations. unregisterReceiver throws IllegalArgumentException for a
   * receiver that isn't registered; that is swallowed, so detaching twice or without activation
   * does not crash.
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
    catch (Exception e)
    {
    }
  }

  public void onDevicesUpdated(PcDevice[] devices)
  {
  }

  /**
   * Returns true, consuming the back press, only when it is used to leave edit mode.
   */
  public boolean onBackPressed()
  {
    if (!isEditMode())
      return false;
    setEditMode(false);
    return true;
  }

  /**
   * Leaves edit mode before hiding the edit button so selections and the delete button don't
   * outlive the panel's visibility.
   */
  public void onPanelHidden()
  {
    setEditMode(false);
    getEditButton().setVisibility(View.GONE);
  }

  /**
   * Restores the edit button's normal-mode look: with density 2.0 the right margin is 1 + 30 = 31
   * px.
   */
  public void onPanelShown()
  {
    float density = this.context.getResources().getDisplayMetrics().density;
    TextView editButton = getEditButton();
    editButton.setBackgroundResource(R.drawable.pc_file_edit_bg);
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)editButton.getLayoutParams();
    params.rightMargin = (1 + (int)(15.0F * density));
    editButton.setLayoutParams(params);
    editButton.setOnClickListener(new EditModeToggleListener(this));
    updateDeviceName();
    refreshEmptyState();
  }

  public void onDeviceFound(PcDevice device)
  {
    updateDeviceName();
  }

  public void onDeviceRemoved(PcDevice device)
  {
  }

  public void onDeviceStateChanged(PcDevice device, int code)
  {
    updateDeviceName();
  }

  public void onDeviceUpdated(PcDevice device)
  {
    updateDeviceName();
  }

  /**
   * A long press on any row enters edit mode and consumes the event; in edit mode the event is not
   * consumed.
   */
  public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
  {
    if (!isEditMode())
    {
      setEditMode(true);
      return true;
    }
    return false;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    System.out.println("pc file list onclick:  " + position);
    handleItemClick(position);
  }

  /**
   * Returns early while the view is detached, since the title-bar lookups need the parent chain.
   * With storage mounted it shows the list, or the empty notice when there are no rows, and hides
   * the edit button for an empty list; otherwise it shows the storage notice and hides the edit
   * button.
   */
  public void refreshEmptyState()
  {
    if (getView().getParent() == null)
      return;
    updateSelectionText();
    TextView editButton = getEditButton();
    if (Environment.getExternalStorageState().equals("mounted"))
    {
      int visibility;
      if (this.fileItems.isEmpty())
        visibility = View.GONE;
      else
        visibility = View.VISIBLE;
      editButton.setVisibility(visibility);
      ((FileListAdapter)this.listView.getAdapter()).notifyDataSetChanged();
      if (this.fileItems.isEmpty())
      {
        this.listView.setVisibility(View.GONE);
        getView().findViewById(R.id.pc_file_empty_box).setVisibility(View.VISIBLE);
        ((ImageView)getView().findViewById(R.id.pc_file_empty_image)).setImageResource(R.drawable.pc_file_empty);
        ((TextView)getView().findViewById(R.id.pc_file_empty_text)).setText("试试传输文件，\n电脑传送的文件可以在这里管理");
        return;
      }
      this.listView.setVisibility(View.VISIBLE);
      getView().findViewById(R.id.pc_file_empty_box).setVisibility(View.GONE);
      return;
    }
    this.listView.setVisibility(View.GONE);
    getView().findViewById(R.id.pc_file_empty_box).setVisibility(View.VISIBLE);
    ((ImageView)getView().findViewById(R.id.pc_file_empty_image)).setImageResource(R.drawable.pc_file_sd_shared);
    ((TextView)getView().findViewById(R.id.pc_file_empty_text)).setText("已开启SD卡存储模式，文件列表暂不可见");
    editButton.setVisibility(View.GONE);
  }

  /**
   * No-op when the mode is unchanged. super.setEditMode runs first so isEditMode reports the new
   * mode in the calls that follow. Leaving clears every selection and allSelected, restores the
   * normal-mode listeners and tab colour, and removes the delete button; entering swaps in the
   * select-all and cancel listeners and adds the delete button.
   */
  public void setEditMode(boolean editMode)
  {
    if (editMode == isEditMode())
      return;
    super.setEditMode(editMode);
    TextView editButton = getEditButton();
    TextView closeButton = getCloseButton();
    float density = this.context.getResources().getDisplayMetrics().density;
    if (!editMode)
    {
      this.allSelected = false;
      Iterator iterator = this.fileItems.iterator();
      while (iterator.hasNext())
        ((PcFileItem)iterator.next()).selected = false;
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)editButton.getLayoutParams();
      params.rightMargin = (1 + (int)(15.0F * density));
      editButton.setLayoutParams(params);
      editButton.setBackgroundResource(R.drawable.pc_file_edit_bg);
      editButton.setOnClickListener(new SelectionModeToggleListener(this));
      closeButton.setOnClickListener(new CloseActivityListener(this));
      getView().findViewById(R.id.pc_file_status_tab).setBackgroundColor(Color.parseColor("#00aeff"));
      getView().findViewById(R.id.pc_file_status_tab_mark).setVisibility(View.VISIBLE);
      hideDeleteButton();
    }
    else
    {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)editButton.getLayoutParams();
      // With density 2.0 this is 24 px, against 31 px in normal mode.
      params.rightMargin = (int)(density * 12.0F);
      editButton.setLayoutParams(params);
      editButton.setBackgroundResource(R.drawable.pc_file_select_all_bg);
      editButton.setOnClickListener(new SelectAllListener(this));
      closeButton.setOnClickListener(new CancelEditListener(this));
      getView().findViewById(R.id.pc_file_status_tab).setBackgroundColor(Color.parseColor("#0e1c39"));
      getView().findViewById(R.id.pc_file_status_tab_mark).setVisibility(View.INVISIBLE);
      // Must come before refreshEmptyState: updateSelectionText, reached through it, dereferences
      // deleteAllButton while in edit mode.
      showDeleteButton();
    }
    refreshEmptyState();
  }

  /**
   * The button fills its container while two siblings are hidden;
   * hideDeleteButton reverses both.
   */
  public void showDeleteButton()
  {
    ImageButton deleteButton = new ImageButton(this.context);
    deleteButton.setBackgroundColor(Color.parseColor("#101731"));
    deleteButton.setImageResource(R.drawable.pc_file_delete_icon);
    deleteButton.setScaleType(ImageView.ScaleType.CENTER);
    deleteButton.setOnClickListener(new DeleteButtonListener(this));
    ViewGroup bottomBar = (ViewGroup)((Activity)this.context).findViewById(R.id.pc_bottom_bar);
    bottomBar.findViewById(R.id.pc_bottom_bar_left).setVisibility(View.GONE);
    bottomBar.findViewById(R.id.pc_bottom_bar_right).setVisibility(View.GONE);
    bottomBar.addView(deleteButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Kept so updateSelectionText can enable it and hideDeleteButton can remove it.
    this.deleteAllButton = deleteButton;
  }
}
