/*
 * Drives the download task list screen: it binds a TaskListView to a TaskListAdapter and reacts to
 * row callbacks from TaskItemListener by routing each tap on the task's state to start, pause,
 * resume, open, retry or delete flows on the download service. Before any service call, flows
 * check the SD card, the network, the mobile-data prompt setting and, for high-speed downloads,
 * the login and membership state in LoginHelper. Requests are marked on the task with
 * mIsOperating. Results come back through uiHandler into the handle*Error, handleDeleteResult and
 * refresh methods, which clear that flag, close the loading dialog and redraw the list. A
 * selection mode collects tasks for batch start and delete. Several "turn on auto-acceleration"
 * and membership dialogs are rationed by use and shown counters kept in SharedPreferences.
 */
package com.cyvolio.downloadprovider.app;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.common.util.apk.ApkInfo;
import com.cyvolio.common.util.apk.ApkParser;
import com.cyvolio.common.util.net.NetworkChecker;
import com.cyvolio.common.android.util.PollingTimer;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.login.LoginManager;
import com.cyvolio.downloadprovider.app.ui.task.NewTaskView;
import com.cyvolio.downloadprovider.app.ui.task.TaskItemListener;
import com.cyvolio.downloadprovider.app.ui.task.TaskListView;
import com.cyvolio.downloadprovider.settings.AppSettings;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.model.SettingStateController;
import com.cyvolio.downloadprovider.model.TaskRecordCleaner;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;
import com.cyvolio.downloadprovider.service.DownloadServiceHelper;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.cyvolio.downloadprovider.util.AppUtils;
import com.cyvolio.downloadprovider.util.FileTypeUtil;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.util.ToastType;
import com.cyvolio.downloadprovider.util.ToastUtil;
import com.cyvolio.downloadprovider.util.dialog.AppDialog;
import com.cyvolio.downloadprovider.util.dialog.EnstrustDialog;
import com.cyvolio.downloadprovider.util.LoadingDialog;
import com.cyvolio.downloadprovider.util.dialog.MessageDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends BaseActivity implements AbsListView.OnScrollListener, TaskItemListener {
	ProgressDialog redownloadProgressDialog;
	/**
	 * Starts true so the first refreshTaskList call always runs notifyDataSetChanged, whatever its
	 * argument; refreshTaskList then sets it false for good.
	 */
	private boolean needFullRefresh = true; //是否需要刷新全部列表
	private HomeSdCardReceiver sdCardReceiver;  
	private BroadcastReceiver networkReceiver;
	TaskListAdapter taskAdapter = null;
	private Handler exitHandler, uiHandler;
	private Handler resetHandler;
   
	/**
	 * Static, so it is shared by every instance of the screen and survives recreation; -1 means no
	 * highlighted row. onResume schedules DelayedHighlightRunnable when it is set, and any row
	 * callback clears it through resetHighlightedTask.
	 */
	public static int highlightTaskId = -1;
	public static List taskList = new ArrayList();
	TaskListView taskListView = null;
	boolean isSelectionMode = false;
	boolean isHeaderShown = false;
	AppDialog deleteConfirmDialog;
	AppDialog mobileDataDialog;
	AppDialog redownloadDialog;
	AppDialog downloadAccelDialog;
	AppDialog pcAccelDialog;
	AppDialog highSpeedDialog;
	AppDialog vipDialog;
	private TextView tipText;
	MessageDialog infoDialog;
	MessageDialog noticeDialog = null;
	EnstrustDialog enstrustDialog = null;
	private TextView selectedCountText;
	RelativeLayout selectBar;
	private RelativeLayout errorLayout;
	private Button retryButton;
	private TextView errorText;
	
	Button cancelButton;
	private Button selectDeleteButton;
	
	RelativeLayout toolbarLayout;
	private ImageView backIcon, selectionCloseIcon;
	private TextView titleText;
	ImageView headerIcon;
	RelativeLayout defaultHeader;
	RelativeLayout selectionHeader;
	AnimationSet slideDownAnim, slideUpAnim, slideOutUpAnim, slideOutDownAnim;
	
	/**
	 * Holds TaskInfo references, not ids, so contains and remove in the toggle methods depend on
	 * TaskInfo equality; exitSelectionMode empties it.
	 */
	List selectedTasks = new ArrayList();
	/**
	 * Rebuilt on every startSelectedTasks call, so it only describes the latest batch start.
	 */
	List operatingTasks;
	private LoadingDialog loadingDialog = null;
	private LoginHelper userSession;
	
	boolean canShowDialog = true;
    boolean isScrolling = false;
    
    /**
     * Id of the expanded row, or -1 for none; isTaskExpanded compares it with each row when the
     * list is redrawn.
     */
    int clickedTaskId = -1;
    /**
     * Static flag set by launch() and cleared by launchWithIntent(); onResume consumes it to show
     * the default header and reset the adapter once.
     */
    private static boolean fromLaunch = false;
   
	RelativeLayout tipLayout;
    private TaskStateObserver taskObserver;
    /**
     * Started in onResume and stopped in onPause, so polling only runs while the screen is in the
     * foreground.
     */
    private PollingTimer taskPoller = new PollingTimer(8, new TaskPollingCallback(this));
	/**
	 * Remembered by openTaskFile(TaskInfo) so that onActivityResult with request code 100 can
	 * resume PC assist for the same task.
	 */
	private TaskInfo pendingTask = null;
	/**
	 * When non-null, handleDeleteResult passes it as the first argument to createTask instead of
	 * the task's own URL during a redownload.
	 */
	String customSavePath = null;
	
	/**
	 * The three handlers are built at construction so they already exist when onCreate posts its
	 * delayed message and when onResume or onSetup register uiHandler with the service.
	 */
	public HomePageActivity() {
		this.uiHandler = new UiHandlerCallback(this);
		this.exitHandler = new ExitHandlerCallback(this);
		this.resetHandler = new ResetHandlerCallback(this);
	}

	private int getPcAccelerateUsedCount() {
		SharedPreferences preferences = getSharedPreferences("PcAccelerateCount",
				MODE_PRIVATE);
		// The -1 default marks "never counted", which lets shouldShowPcAccelerateDialog tell the
		// first use apart from later ones.
		return preferences.getInt("PcAccelerateChannelUsedCount", -1);
	}

	private int getPcAccelerateDialogShowedCount() {
		SharedPreferences preferences = getSharedPreferences("PcAccelerateCount",
				MODE_PRIVATE);
		return preferences.getInt("PcAccelerateDialogShowedCount", 0);
	}
	
	private int getHighSpeedChannelUsedCount() {
		SharedPreferences preferences = getSharedPreferences("HighSpeedChannelCount",
				MODE_PRIVATE);
		return preferences.getInt("HighSpeedChannelUsedCount", -1);
	}

	private int getHighSpeedChannelDialogShowedCount() {
		SharedPreferences preferences = getSharedPreferences("HighSpeedChannelCount",
				MODE_PRIVATE);
		return preferences.getInt("HighSpeedChannelDialogShowedCount", 0);
	}
	
	private long getLastShowHighSpeedDialogTime() {
		SharedPreferences preferences = getSharedPreferences("LastDayTime",
				MODE_PRIVATE);
		// Defaults to the current time, so with no saved timestamp the elapsed-day count in
		// shouldShowHighSpeedDialog comes out as 0.
		return preferences.getLong("LastShowHighSpeedDialogTime", System.currentTimeMillis());
	}
	
	/**
	 * Commits synchronously; the saved time is the start of the 30-day gap checked in
	 * shouldShowHighSpeedDialog.
	 */
	final void saveHighSpeedDialogTime() {
		SharedPreferences sharedPreferences = getSharedPreferences("LastDayTime",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		long curTime = System.currentTimeMillis();
		editor.putLong("LastShowHighSpeedDialogTime", curTime);
		editor.commit();
	}
	
	/**
	 * Counts uses and decides whether to offer automatic high-speed. The first call stores 1 and
	 * returns false. Later calls store count+1 until that reaches 10. From then on the stored
	 * value stays at 9, so every later call computes 10 again. Example: stored 9, computed 10,
	 * nothing written. With 10 reached, a shown count of 0 is set to 1 and true is returned.
	 * Otherwise true comes back only once 30 days have passed since LastShowHighSpeedDialogTime.
	 */
	private boolean shouldShowHighSpeedDialog() {
		 if (!SettingStateController.getInstance().getAutoHighSpeedChannel(this)) {// 开关为自动使能时,将不显示弹出窗口
			 int count = getHighSpeedChannelUsedCount();
			 if (-1 == count) {
				 setHighSpeedChannelUsedCount(1);
				 return false;
			 } else {
				 count = count + 1;
				 if (count >= 10) {
					 int showCount = getHighSpeedChannelDialogShowedCount();
					 if (showCount == 0) {
						 setHighSpeedChannelDialogShowedCount(1);
						 return true;
					 } else {
						 long curTime = System.currentTimeMillis();
						 long lastTime = getLastShowHighSpeedDialogTime();
						 // Integer division by the milliseconds in a day: 31.5 days elapsed gives
						 // 31, which passes the 30-day test; 29.9 days gives 29, which fails.
						 int day = (int) ((curTime - lastTime) / 86400000);
						 if (day >= 30) {
							 return true;
						 } else {
							 return false;
						 }
					 }
				 } else {
					 setHighSpeedChannelUsedCount(count);
				 }
			 }
		 }
		 return false;
	}
	
	/**
	 * Uses the same counting scheme as the high-speed check, with a cap of 10. Here any recorded
	 * showing of the dialog (shown count of 1 or more) forces false. Example: stored 9 and shown
	 * count 0 returns true; the same counter with shown count 1 returns false.
	 */
	private boolean shouldShowPcAccelerateDialog() {
		 if (!SettingStateController.getInstance().getAutoPcAccelerate(this)) {// 开关为自动使能时,将不显示弹出窗口
			 int count = getPcAccelerateUsedCount();
			 boolean bShow = false;
			 if (-1 == count) {
				 setPcAccelerateUsedCount(1);
				 return false;
			 } else {
				 count = count + 1;
				 if (count >= 10) {
					 bShow = true;
				 } else {
					 setPcAccelerateUsedCount(count);
				 }
			 }
			 if (getPcAccelerateDialogShowedCount() >= 1) {
				 bShow = false;
			 }
			 return bShow;
		 }
		 return false;
	}

	private int getAccelerateChannelUsedCount() {
		SharedPreferences preferences = getSharedPreferences("AccelerateCount",
				MODE_PRIVATE);
		return preferences.getInt("AccelerateChannelUsedCount", -1);
	}

	private int getAccelerateDialogShowedCount() {
		SharedPreferences preferences = getSharedPreferences("AccelerateCount",
				MODE_PRIVATE);
		return preferences.getInt("AccelerateDialogShowedCount", 0);
	}

	/**
	 * Counting applies only while P2P mode is off. The first call stores 1 and returns false
	 * because bShow stays false. From 10 uses on, the result is true until the shown count reaches
	 * 2. handlePcAssistTask's cousin onTaskRocket raises that count each time it opens the dialog,
	 * so the offer appears at most twice.
	 */
	private boolean shouldShowAccelerateDialog() {
		 if (!SettingStateController.getInstance().isP2PModeEnabled(this)) {// 开关为自动使能时,将不显示弹出窗口
			 int count = getAccelerateChannelUsedCount();
			 boolean bShow = false;
			 if (-1 == count) {
				 setAccelerateUsedCount(1);
			 } else {
				 count = count + 1;
				 if (count < 10) {
					 setAccelerateUsedCount(count);
				 } else {
					 bShow = true;
				 }
			 }
			 if (getAccelerateDialogShowedCount() >= 2) {
				 bShow = false;
			 }
			 return bShow;
		 }
		 return false;
	}

	/**
	 * Each counter setter uses commit(), so the value is on disk before the next should-show check
	 * reads it.
	 */
	private void setAccelerateUsedCount(int count) {
		SharedPreferences.Editor editor = getSharedPreferences("AccelerateCount",
				MODE_PRIVATE).edit();
		editor.putInt("AccelerateChannelUsedCount", count);
		editor.commit();
	}

	private void setAccelerateDialogShowedCount(int count) {
		SharedPreferences.Editor editor = getSharedPreferences("AccelerateCount",
				MODE_PRIVATE).edit();
		editor.putInt("AccelerateDialogShowedCount", count);
		editor.commit();
	}

	private void setPcAccelerateUsedCount(int count) {
		SharedPreferences.Editor editor = getSharedPreferences("PcAccelerateCount",
				MODE_PRIVATE).edit();
		editor.putInt("PcAccelerateChannelUsedCount", count);
		editor.commit();
	}

	private void setPcAccelerateDialogShowedCount(int count) {
		SharedPreferences.Editor editor = getSharedPreferences("PcAccelerateCount",
				MODE_PRIVATE).edit();
		editor.putInt("PcAccelerateDialogShowedCount", count);
		editor.commit();
	}

	private void setHighSpeedChannelUsedCount(int count) {
		SharedPreferences.Editor editor = getSharedPreferences("HighSpeedChannelCount",
				MODE_PRIVATE).edit();
		editor.putInt("HighSpeedChannelUsedCount", count);
		editor.commit();
	}

	private void setHighSpeedChannelDialogShowedCount(int count) {
		SharedPreferences.Editor editor = getSharedPreferences("HighSpeedChannelCount",
				MODE_PRIVATE).edit();
		editor.putInt("HighSpeedChannelDialogShowedCount", count);
		editor.commit();
	}
	
	final void enablePcAccelerate() {
		// Once the automatic setting is on, shouldShowPcAccelerateDialog returns false without
		// touching its counters.
		SettingStateController.getInstance().setAutoPcAccelerate(true, this);
	}
	
	final void enableHighSpeedChannel() {
		// Once the automatic setting is on, shouldShowHighSpeedDialog returns false without
		// touching its counters.
		SettingStateController.getInstance().setAutoHighSpeedChannel(true, this);
	}
	
	final void enableDownloadAccelerate() {
		SettingStateController.getInstance().setAutoP2PAccelerate(true, this);
	}

	/**
	 * 开始当前选中的任务
	 */
	final void startSelectedTasks() {
		// Marks every selected task as operating and collects its id. recordTasks must run before
		// exitSelectionMode, because that call clears selectedTasks. Results arrive later on
		// uiHandler. The screen leaves selection mode even when the service is missing, in which
		// case nothing is started.
		if (service != null) {
			List taskIds = new ArrayList();
			operatingTasks = new ArrayList();
			for (int i = 0; i < selectedTasks.size(); i++) {
				TaskInfo taskInfo = (TaskInfo) selectedTasks.get(i);
				taskInfo.mIsOperating = true;
				taskIds.add(Integer.valueOf(taskInfo.mTaskId));
				operatingTasks.add(taskInfo);
			}
			DownloadServiceHelper.getInstance(this).recordTasks(selectedTasks);
			service.startTasks(taskIds, uiHandler);
		} 
		exitSelectionMode();
	}

	/**
	 * The dismiss helpers share one pattern. They do nothing when the field is null, dismiss only
	 * a showing dialog and then null the field so the matching show method builds a fresh one. If
	 * dismiss throws, the exception is printed and the field keeps its old value.
	 */
	void dismissRedownloadDialog() {
		if (redownloadDialog == null) {
			return;
		}
		try {
			if (redownloadDialog.isShowing()) {
				redownloadDialog.dismiss();
			}
			redownloadDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A non-null redownloadProgressDialog marks a redownload in progress. handleDeleteResult uses that to
	 * recreate the task after the old one is deleted.
	 */
	final void showRedownloadProgress() {
		// Any previous progress dialog is closed first, so at most one is referenced. The field
		// stays set until dismissRedownloadProgress runs, usually from onCreateTaskResult or a
		// failed delete.
		dismissRedownloadProgress();
		try {
			redownloadProgressDialog = new ProgressDialog(this);
			redownloadProgressDialog.setTitle("提示");
			redownloadProgressDialog.setMessage("正在重下...");
			redownloadProgressDialog.setOnKeyListener(new RedownloadProgressKeyListener(this));
			redownloadProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void dismissRedownloadProgress() {
		if (redownloadProgressDialog == null) {
			return;
		}
		try {
			if (redownloadProgressDialog.isShowing()) {
				redownloadProgressDialog.dismiss();
			}
			redownloadProgressDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A price of 0 from AppSettings is shown as "--". Example: discount 15 and original 30 during
	 * a promotion produce "…折扣优惠：15元/月 (原价30元/月)". Outside a promotion only the original price
	 * appears.
	 */
	private void showVipDialog() {
		dismissVipDialog();
		vipDialog = new AppDialog(this);
		vipDialog.setRightButtonText("立即开通");
		vipDialog.setLeftButtonText("取消");
		AppSettings settings = AppSettings.getInstance();
		int discountPrice = settings.getDiscountPrice();
		String discountText;
		if (discountPrice == 0) {
			discountText = "--";
		} else {
			discountText = String.valueOf(discountPrice);
		}
		int originalPrice = settings.getOriginalPrice();
		String originalText;
		if (originalPrice == 0) {
			originalText = "--";
		} else {
			originalText = String.valueOf(originalPrice);
		}
		if (settings.isPromotionPeriod()) {
			vipDialog.setContentText("你未开通钻石会员\n\n开通即享受高速通道加速及1000G高速流量。\n\n促销期间折扣优惠："
					+ discountText + "元/月 (原价" + originalText + "元/月) ");
		} else {
			vipDialog.setContentText("你未开通钻石会员\n\n开通即享受高速通道加速及1000G高速流量。\n\n钻石会员价格: "
					+ originalText + " 元/月 ");
		}
		vipDialog.setRightButtonListener(new VipOpenListener(this));
		vipDialog.setLeftButtonListener(new VipCancelListener(this));
		vipDialog.setCanceledOnTouchOutside(true);
		vipDialog.show();
	}

	void dismissVipDialog() {
		if (vipDialog == null) {
			return;
		}
		try {
			if (vipDialog.isShowing()) {
				vipDialog.dismiss();
			}
			vipDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The message text is whatever LoginHelper reports for the active trial period;
	 * startTaskWithChecks opens this dialog instead of downloading while that period is active.
	 */
	private void showInfoDialog() {
		dismissInfoDialog();
		infoDialog = new MessageDialog(this);
		infoDialog.setContentText(userSession.getTrialPeriodMessage());
		infoDialog.setButtonText("我知道了");
		infoDialog.setButtonListener(new InfoDialogListener(this));
		infoDialog.show();
	}

	void dismissInfoDialog() {
		if (infoDialog == null) {
			return;
		}
		try {
			if (infoDialog.isShowing()) {
				infoDialog.dismiss();
			}
			infoDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清空选择的任务
	 */
	final void clearSelection() {
		// Afterwards the counter always reads "已选择0个"; the partial list refresh is left to the
		// caller.
		if (selectedTasks != null) {
			selectedTasks.clear();
		}
		selectedCountText.setText("已选择" + selectedTasks.size() + "个");
	}

	/**
	 * 选中全部任务
	 */
	final void selectAllTasks() {
		// Rebuilds the selection from the service's current list and skips null entries. Without a
		// service, or with a null list, the selection ends empty and the counter shows 0.
		if ((selectedTasks != null)) {
			selectedTasks.clear();
		}
		List taskList = null;
		if (service != null) {
			taskList = service.getTaskList();
		}
		if (taskList != null) {
			int taskSize = taskList.size();
			for (int i = 0; i < taskSize; i++) {
				TaskInfo task = (TaskInfo) taskList.get(i);
				if (task != null) {
					selectedTasks.add(task);
				}
			}
		}
		selectedCountText.setText("已选择" + selectedTasks.size() + "个");
	}

	/**
	 * Builds four 350 ms vertical slides over 50 dp with deceleration. slideDownAnim enters from
	 * 50 dp above and slideUpAnim from 50 dp below; both keep their end position through
	 * fillAfter. The two slide-out animations move the view 50 dp away and do not keep it there.
	 * enterSelectionMode plays slideDown on the toolbar and slideUp on the select bar.
	 */
	final void initAnimations() {
		slideDownAnim = new AnimationSet(true);
		TranslateAnimation translation = new TranslateAnimation(0.0f, 0.0f,
				-LogUtil.dipToPx(this, 50.0f), 0.0f);
		slideDownAnim.addAnimation(translation);
		slideDownAnim.setZAdjustment(Animation.ZORDER_TOP);
		slideDownAnim.setDuration(350);
		slideDownAnim.setFillAfter(true);
		slideDownAnim.setInterpolator(new DecelerateInterpolator());
		slideDownAnim.setAnimationListener(new SlideDownAnimationListener(this));
		slideUpAnim = new AnimationSet(true);
		translation = new TranslateAnimation(0.0f, 0.0f,
				LogUtil.dipToPx(this, 50.0f), 0.0f);
		slideUpAnim.addAnimation(translation);
		slideUpAnim.setZAdjustment(Animation.ZORDER_TOP);
		slideUpAnim.setDuration(350);
		slideUpAnim.setFillAfter(true);
		slideUpAnim.setInterpolator(new DecelerateInterpolator());
		slideUpAnim.setAnimationListener(new SlideUpAnimationListener(this));
		slideOutUpAnim = new AnimationSet(true);
		translation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
				-LogUtil.dipToPx(this, 50.0f));
		slideOutUpAnim.addAnimation(translation);
		slideOutUpAnim.setZAdjustment(Animation.ZORDER_TOP);
		slideOutUpAnim.setDuration(350);
		slideOutUpAnim.setFillAfter(false);
		slideOutUpAnim.setInterpolator(new DecelerateInterpolator());
		slideOutUpAnim.setAnimationListener(new SlideOutUpAnimationListener(this));
		slideOutDownAnim = new AnimationSet(true);
		translation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
				LogUtil.dipToPx(this, 50.0f));
		slideOutDownAnim.addAnimation(translation);
		slideOutDownAnim.setZAdjustment(Animation.ZORDER_TOP);
		slideOutDownAnim.setDuration(350);
		slideOutDownAnim.setFillAfter(false);
		slideOutDownAnim.setInterpolator(new DecelerateInterpolator());
		slideOutDownAnim.setAnimationListener(new SlideOutDownAnimationListener(this));
	}

	/**
	 * rootPath must be non-null. Example: "/sdcard/dl/" with "a.apk" gives "/sdcard/dl/a.apk", and
	 * "/sdcard/dl" gets the missing slash added to give the same result.
	 */
	private String joinPath(String rootPath, String fileName) {
		return rootPath.endsWith("/") ? rootPath + fileName
				: rootPath + "/" + fileName;
	}
	
	private void resetTaskView(int taskState, TaskInfo task) {
	}
	
	/**
	 * Clears the operating flag according to the task state that onTaskClick routes. State 3
	 * (opened as a file) and state 4 (retried) also collapse the row if it was expanded. State 2
	 * also closes the loading dialog when a request was pending. For state 4 a read-only SD card
	 * takes priority over error code 112, which shows the low-disk toast. Every path ends with a
	 * partial list refresh.
	 */
	void handleTaskError(int taskState, TaskInfo task, long taskErrorCode) {
		switch (taskState) {
		case 3:
			task.mIsOperating = false;
			if (clickedTaskId == task.mTaskId) {
				clickedTaskId = -1;
			}
			break;
		case 2:
			if (task.mIsOperating) {
				task.mIsOperating = false;
				dismissTaskDialog();
			}
			break;
		case 1:
			if (task.mIsOperating) {
				task.mIsOperating = false;
			}
			break;
		case 0:
			if (task.mIsOperating) {
				task.mIsOperating = false;
			}
			break;
		case 4:
			if (clickedTaskId == task.mTaskId) {
				 clickedTaskId = -1;
			 }
			 task.mIsOperating = false;
			// The SD checks may throw, so they are wrapped; any failure only loses the toast, and
			// the refresh below still runs.
			try {
				 if (LogUtil.isSdCardReadOnly()) {
					 ToastUtil.show(this,
							ToastType.XLTOAST_TYPE_ALARM,
							"SD卡暂不可写，请检查SD卡");
				 } else {
					 if (taskErrorCode == 112) {
						 ToastUtil.show(this,
								ToastType.XLTOAST_TYPE_ALARM,
								"磁盘空间不足，请清理磁盘空间后重试");
					 }
				 }
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		default:
			 task.mIsOperating = false;
		}
		 refreshTaskList(false);
		 
	}

	public static void launch(Context context) {
		// Marks the launch so the next onResume shows the default header and resets the adapter.
		fromLaunch = true;
		Intent intent = new Intent();
		MainActivity.startChildActivity(context, HomePageActivity.class, intent);
	}
	
	public static void launchWithIntent(Context context, Intent aIntent) {
		Intent intent = aIntent;
		if (intent == null) {
			intent = new Intent();
		}
		// Clears the flag, so a start with an explicit intent does not show the header.
		fromLaunch = false;
		MainActivity.startChildActivity(context, HomePageActivity.class, intent);
	}
	
	/**
	 * Gates a high-speed download on the login and membership state, in this order: a login in
	 * progress shows a toast; no login starts one with a listener that carries the same arguments
	 * for a later retry; an active trial shows the info dialog; non-VIP users go to
	 * handleOrderStatus; gold or trial-diamond members go straight to handleDownloadRequest;
	 * members eligible for a diamond trial start that trial with the trial day count as a string;
	 * high-level members go to handleOrderStatus; anyone else gets the popup.
	 */
	void startTaskWithChecks(TaskInfo task, NewTaskView taskView, boolean isPaused) {
		if (userSession.isLoggingIn()) {
			LogUtil.showToast(this, "正在登录中，请稍候...", Toast.LENGTH_SHORT);
            return;
		}
		if (!userSession.isLoggedIn()) { //尚未登录
			userSession.login(this, new LoginRequestListener(this, task, taskView, isPaused)); //请求登录
		} else if (userSession.isTrialPeriodActive()) {
			showInfoDialog();
		} else {
			boolean isVip = userSession.isVip();
			boolean isTrialDiamond = userSession.isTrialDiamondMember();
			if (!isVip) {
				handleOrderStatus(task, taskView, isPaused);
			} else if (userSession.isGoldLevel() || isTrialDiamond) {
				handleDownloadRequest(task, taskView, isPaused);
			} else if (userSession.canDiamondTaste()) {
				LoginManager.getInstance().startDiamondTrial(this, new DownloadConfirmListener(this, task, taskView, isPaused), new StringBuilder(String.valueOf(userSession.getTasteDay())).toString());
			} else if (userSession.isHighLevel()) {
				handleOrderStatus(task, taskView, isPaused);
			} else {
				AppUtils.showPopup(this);
		    }
		}
	}
	

	/**
	 * Finds the row index of taskId in the service list, marks it as the expanded row and
	 * positions the list. Index 0 resets the adapter, which returns the list to the top. A larger
	 * index sets the first position to one row above it through reflection. Example: index 5 makes
	 * row 4 the first visible row. The full refresh then redraws the list. An unknown id changes
	 * nothing.
	 */
	void showSelection(int taskId) {
		LogUtil.log("MainActivity", "showSelection: " + taskId);
        List list = service.getTaskList();
        for (int i = 0; i < list.size(); i++) {
            TaskInfo task = (TaskInfo) list.get(i);
            if (task.mTaskId == taskId) {
            	clickedTaskId = taskId;
            	int firstPosition = this.taskListView.getFirstVisiblePosition();
            	int lastPosition = this.taskListView.getLastVisiblePosition();
            	LogUtil.log("MainActivity", "[<" + firstPosition + ", " + lastPosition + "> " + i + "]");
            	if (i == 0) {
                    this.taskListView.setAdapter(this.taskAdapter);
            	} else {
            		setListFirstPosition(i - 1);
            	}
            	refreshTaskList(true);
                break;
            }
        }
	}
	
	/**
	 * Code 13 shows the plain message. Any other code is appended to the text, so code 7 shows
	 * "无法暂停任务7".
	 */
	void handlePauseError(int taskState, TaskInfo task) {
		if (task != null) {
			task.mIsOperating = false;
		} 
		dismissTaskDialog();
		if (taskState == 13) {
			ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "无法暂停任务");
		} else {
			ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "无法暂停任务" + taskState);
		}
	}
	
	public static void launchMain(Context context) {
		// Unlike launch and launchWithIntent, this leaves fromLaunch as it was.
		Intent intent = new Intent();
		MainActivity.startChildActivity(context, HomePageActivity.class, intent);
	}

	private void locateTask(TaskInfo task) {
		clickedTaskId = task.mTaskId;
		taskListView.setAdapter(taskAdapter);
	}

	/**
	 * Order status 1 only shows the delay toast. Status 2 retries startTaskWithChecks for
	 * gold-level users and shows the toast for everyone else. Any other status opens the
	 * membership dialog.
	 */
	private void handleOrderStatus(TaskInfo task, NewTaskView taskView, boolean isPaused) {
		if (userSession.getOrderStatus() == 1) {
			ToastUtil.showForDuration(this, ToastType.XLTOAST_TYPE_NORMAL,
					"订单处理有网络延迟，请稍后重试。若有疑问请致电示例客服400-0000-000", 3);
			return;
		}
		if (userSession.getOrderStatus() == 2) {
			if (userSession.isGoldLevel()) {
				startTaskWithChecks(task, taskView, isPaused);
				return;
			}
			ToastUtil.showForDuration(this, ToastType.XLTOAST_TYPE_NORMAL,
					"订单处理有网络延迟，请稍后重试。若有疑问请致电示例客服400-0000-000", 3);
			return;
		}
		showVipDialog();
	}

	/**
	 * openResult records the outcome for the report: 0 when the file opened, 1 when no activity
	 * handled it and 2 on IllegalArgumentException. A report is sent only when reportAction is
	 * non-null, and it reads service.getClientId(), so the service must be bound in that case.
	 */
	private void openFile(String filePath, String reportAction) {
		int openResult = 0;
		try {
			FileTypeUtil.getInstance().openFile(filePath, this);
		} catch (IllegalArgumentException e) {
			ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "找不到程序打开该文件");
			openResult = 2;
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "找不到程序打开该文件");
			openResult = 1;
		}
		if (reportAction != null) {
			ProtocolManager.getInstance().reportOpenWith(service.getClientId(), getResources().getString(R.string.version_name),
					getResources().getString(R.string.appchannel), getResources().getString(R.string.version_code), reportAction,
					openResult, null, null);
		}
	}

	/**
	 * Either argument or the pending flag forces notifyDataSetChanged. Otherwise only the
	 * on-screen children are updated in place, which lets an expand or collapse animate instead of
	 * being rebound. Example: first visible 3 and last visible 7 give 5 children, read as
	 * getChildAt(0..4) because child indexes count from the first visible row.
	 */
	void refreshTaskList(boolean refreshAll) {
		boolean fullRefresh = refreshAll | needFullRefresh;
		needFullRefresh = false;
		LogUtil.log("HomePageActivity", "notifyDataSetChanged start:" + fullRefresh);
		if (fullRefresh) {
			taskAdapter.notifyDataSetChanged();
		} else {
			int firstVisiblePosition = taskListView.getFirstVisiblePosition();
			// Children of a ListView are indexed from the first visible row, so the loop runs over
			// 0..visibleCount-1 and not over adapter positions.
			int visibleCount = 1 + (taskListView.getLastVisiblePosition() - firstVisiblePosition);
			for (int i = 0; i < visibleCount; i++) {
				LogUtil.log("HomePageActivity", "start getChild");
				NewTaskView childView = (NewTaskView) taskListView.getChildAt(i);
				LogUtil.log("HomePageActivity", "end getChild:" + childView);
				if (childView != null) {
					TaskInfo task = childView.getTaskInfo();
					childView.setTaskListener(this);
					boolean wasSelected = childView.isSelected();
					// The child's current selected flag stands for "shown expanded"; it is read
					// before updateView so the change can be detected below.
					boolean isTaskSelected = isTaskExpanded(task);
					boolean isHighlighted;
					if (highlightTaskId == task.mTaskId) {
						isHighlighted = true;
					} else {
						isHighlighted = false;
					}
					LogUtil.log("HomePageActivity", "start updateTaskView");
					LogUtil.log("HomePageActivity", "pre = " + wasSelected + " isTaskSelected = " + isTaskSelected);
					childView.updateView(isSelectionMode, isTaskSelected, isHighlighted, selectedTasks, isScrolling);
					// 展开状态改变时播放展开/收起动画
					if (!isSelectionMode && wasSelected ^ isTaskSelected) {
						LogUtil.log("HomePageActivity", "EC:" + childView.getTaskInfo().mFileName + ", "
								+ wasSelected + "-->" + isTaskSelected);
						childView.toggleExpand();
					}
					LogUtil.log("HomePageActivity", "end updateTaskView");
				}
			}
		}
		LogUtil.log("HomePageActivity", "notifyDataSetChanged end");
	}

	// 通过反射修改 AdapterView 的首个可见位置
	private void setListFirstPosition(int position) {
		// Negative positions are clamped to 0, so showSelection can safely pass i - 1. If the
		// reflective write fails, the error is only logged and the list keeps its position.
		if (position < 0) {
			position = 0;
		}
		try {
			Field firstPositionField = Class.forName("android.widget.AdapterView").getDeclaredField("mFirstPosition");
			firstPositionField.setAccessible(true);
			firstPositionField.set(taskListView, position);
		} catch (Exception e) {
			LogUtil.log("MainActivity", "" + e);
		}
	}

	/**
	 * Code 13 chooses between the missing-SD, read-only-SD and generic messages. Code 3173 shows a
	 * notice dialog about disk space. Every other code is shown as "无法开始任务" plus the code, for
	 * example "无法开始任务42".
	 */
	void handleStartError(int errorCode, TaskInfo task) {
		if (task != null) {
			task.mIsOperating = false;
		}
		dismissTaskDialog();
		if (errorCode == 13) {
			String message;
			if (LogUtil.isSdCardMissing()) {
				message = "SD卡不存在，无法开始任务";
			} else if (LogUtil.isSdCardReadOnly()) {
				message = "SD卡暂不可写，请检查SD卡";
				ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, message);
			} else {
				message = "无法开始任务" + errorCode;
			}
			ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, message);
			return;
		}
		if (errorCode == 3173) {
			showNotice("磁盘空间不足，无法开始任务");
			return;
		}
		ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "无法开始任务" + errorCode);
	}

	/**
	 * Runs its checks in this order: SD card, any network, then Wi-Fi. On mobile data with the
	 * protect setting on, it only opens a confirm dialog, and MobileDataConfirmListener receives
	 * the task and refreshAll to carry on later. Without that setting it shows a warning toast and
	 * then behaves as on Wi-Fi.
	 */
	void startDownload(View taskView, TaskInfo task, boolean refreshAll) {
		if (!LogUtil.isSdCardAvailable()) {
			ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "SD卡暂不可写，请检查SD卡");
			return;
		}
		if (!NetworkChecker.isNetworkAvailable(this)) {
			ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "当前无网络");
			return;
		}
		if (NetworkChecker.isWifiConnected(this)) { // Wifi
			// The operating flag blocks a second resume while one is pending. It is set before the
			// refresh so the row is redrawn in its busy state before the service call.
			if (service == null || task.mIsOperating) {
				return;
			}
			task.mIsOperating = true;
			refreshTaskList(refreshAll);
			resumeTask(task);
		} else {
			if (SettingStateController.getInstance().isProtect(this)) { // 提示
				dismissDownloadDialog();
				mobileDataDialog = new AppDialog(this);
				mobileDataDialog.setRightButtonText("下载");
				mobileDataDialog.setLeftButtonText("取消");
				mobileDataDialog.setContentText("当前网络为2G/3G网络，是否开始下载?");
				mobileDataDialog.setLeftButtonListener(new MobileDataCancelListener(this));
				mobileDataDialog.setRightButtonListener(new MobileDataConfirmListener(this, task, refreshAll));
				try {
					mobileDataDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else { // 不提示
				ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "当前为2G/3G网络，下载会耗费流量");
				if (service == null || task.mIsOperating) {
					return;
				}
				task.mIsOperating = true;
				refreshTaskList(refreshAll);
				resumeTask(task);
			}
		}
	}

	void onTaskOperationFinished(TaskInfo task) {
		dismissTaskDialog();
	}

	/**
	 * Only a paused task posts HighSpeedRunnable and may trigger the offer. The offer appears only
	 * when none of the three acceleration dialogs is open and shouldShowHighSpeedDialog agrees.
	 * startHighSpeed is sent whenever the service exists.
	 */
	void handleDownloadRequest(TaskInfo task, NewTaskView taskView, boolean isPaused) {
		if (service != null) {
			if (isPaused) {
				uiHandler.post(new HighSpeedRunnable(this, task, taskView));
				if (downloadAccelDialog == null && pcAccelDialog == null && highSpeedDialog == null
						&& shouldShowHighSpeedDialog()) {
					// Added on top of what shouldShowHighSpeedDialog may already have written. On
					// the very first offer that method sets the shown count to 1, and this line
					// makes it 2.
					setHighSpeedChannelDialogShowedCount(1 + getHighSpeedChannelDialogShowedCount());
					showHighSpeedDialog();
				}
			}
			service.startHighSpeed(task);
		}
	}

	/**
	 * The dialog shares the loadingDialog field with dismissTaskDialog, so any result handler that
	 * calls dismissTaskDialog closes it. It cannot be cancelled by touch or the cancel mechanism,
	 * and keys are handled only by LoadingDialogKeyListener.
	 */
	void showLoadingDialog(String title, String message) {
		dismissTaskDialog();
		try {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setTitle(title);
			loadingDialog.setLoadingText(message);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);
			loadingDialog.setOnKeyListener(new LoadingDialogKeyListener(this));
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores taskId and clears any highlight. Every row callback calls it first, so the first
	 * interaction with any row removes the highlight.
	 */
	private void resetHighlightedTask(int taskId) {
		highlightTaskId = -1;
	}

	/**
	 * A result of 0 means the delete succeeded and the stored task record is cleaned. A non-null
	 * redownload progress dialog switches to the redownload flow: a failure ends it with a toast,
	 * and success recreates the task with argument 2. The source for the new task is
	 * customSavePath if set, then the task URL, then cid and gcid. The progress dialog stays open
	 * until onCreateTaskResult.
	 */
	void handleDeleteResult(int result, TaskInfo task) {
		if (result == 0) {
			TaskRecordCleaner.onTaskDeleted(getApplicationContext(), task.mTaskId);
		}
		// 重下流程：删除完成后重新创建任务
		if (redownloadProgressDialog != null) {
			if (result != 0) {
				dismissRedownloadProgress();
				ToastUtil.show(this, ToastType.XLTOAST_TYPE_NORMAL, "重下失败");
				return;
			}
			if (customSavePath != null) {
				createTask(customSavePath, task.mFileName, task.mFileSize, task.mRefUrl, 2, null);
				return;
			}
			if (task.mUrl != null) {
				createTask(task.mUrl, task.mFileName, task.mFileSize, task.mRefUrl, 2, null);
				return;
			}
			createUrlTask(task.mFileName, task.mFileSize, task.cid, task.gcid, 2, null);
			return;
		}
		dismissTaskDialog();
		if (result == 0) {
			ToastUtil.show(this, ToastType.XLTOAST_TYPE_SUC, "删除成功");
			return;
		}
		ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "删除失败");
	}

	void refreshTaskState(TaskInfo task) {
		dismissTaskDialog();
		if (task != null && service != null) {
			// Reads the state back from the service so the row shows the real state after an
			// operation finished.
			task.mTaskState = service.getTaskState(task.mTaskId);
		}
	}

	private boolean startTask(TaskInfo task) {
		// Sends pauseTask for the task id. The boolean is the service's immediate answer, and the
		// final result is delivered to uiHandler.
		return service.pauseTask(task.mTaskId, uiHandler);
	}

	boolean resumeTask(TaskInfo task) {
		return service.resumeTask(task.mTaskId, uiHandler);
	}

	private boolean restartTask(TaskInfo task) {
		// The task is recorded through DownloadServiceHelper before the restart request, the same
		// order startSelectedTasks uses.
		DownloadServiceHelper.getInstance(this).recordTask(task);
		return service.restartTask(task.mTaskId, uiHandler);
	}

	/**
	 * Inflates the screen layout and binds every view. onCreate calls it
	 * before bindListeners, which needs these fields. The banner then starts from the current
	 * network state.
	 */
	private void initViews() {
		setContentView(R.layout.home_page);
		selectionHeader = (RelativeLayout) findViewById(R.id.home_selection_header);
		titleText = (TextView) selectionHeader.findViewById(R.id.home_selection_title);
		backIcon = (ImageView) selectionHeader.findViewById(R.id.title_back);
		cancelButton = (Button) selectionHeader.findViewById(R.id.home_selection_cancel);
		toolbarLayout = (RelativeLayout) findViewById(R.id.home_toolbar);
		selectionCloseIcon = (ImageView) toolbarLayout.findViewById(R.id.home_toolbar_close);
		selectedCountText = (TextView) toolbarLayout.findViewById(R.id.home_selected_count);
		selectDeleteButton = (Button) toolbarLayout.findViewById(R.id.home_delete_button);
		backIcon.setOnClickListener(new BackIconClickListener(this));
		selectBar = (RelativeLayout) findViewById(R.id.home_select_bar);
		headerIcon = (ImageView) selectBar.findViewById(R.id.home_select_bar_image);
		tipLayout = (RelativeLayout) findViewById(R.id.home_tip_layout);
		tipText = (TextView) findViewById(R.id.home_tip_text);
		// Renders the empty-list tip in white with the word 淘资源 in blue; tapping tipLayout is
		// handled by TipClickListener.
		tipText.setText(Html.fromHtml("<font color=#FFFFFF>前往\"</font><font color=#00A6FF>淘资源</font><font color=#FFFFFF>\"下载任务吧</font>"));
		taskListView = (TaskListView) findViewById(R.id.home_task_list);
		taskAdapter = new TaskListAdapter(this, this);
		taskListView.setAdapter(taskAdapter);
		taskListView.setSelected(true);
		// An empty BitmapDrawable as selector draws nothing, so pressed rows get no list highlight
		// and NewTaskView draws its own states.
		taskListView.setSelector(new BitmapDrawable());
		initDefaultHeader();
		bindTipListener();
		errorLayout = (RelativeLayout) findViewById(R.id.home_error_layout);
		errorText = (TextView) findViewById(R.id.home_error_text);
		retryButton = (Button) findViewById(R.id.home_retry_button);
		retryButton.setOnClickListener(new RetryClickListener(this));
		selectionCloseIcon.setOnClickListener(new SelectionCloseClickListener(this));
		// Picks the starting error banner: flag 2 when a network is up, so only an SD problem is
		// shown, and flag 0 otherwise.
		if (NetworkChecker.isNetworkAvailable(this)) {
			updateErrorView(2);
			return;
		}
		updateErrorView(0);
	}

	/**
	 * The log line casts the view tag to Integer, so taskView must carry an Integer tag or none.
	 * In selection mode a tap toggles the check with a full refresh. Entrusted tasks go to
	 * enstrustTask. All other taps are routed by task state from 0 to 4; other states do nothing.
	 */
	private void onTaskClick(View taskView, TaskInfo task) {
		if (task == null) {
			return;
		}
		LogUtil.log("ViewTask", "onClick:" + (Integer) taskView.getTag() + ", [" + taskView.hashCode() + ", "
				+ task.mTaskId + "]");
		int taskState = task.mTaskState;
		if (isSelectionMode) {
			toggleTaskChecked(taskView, task);
			return;
		}
		if (task.isEnstrustedTask()) {
			enstrustTask(task);
			return;
		}
		switch (taskState) {
		case 0:
			startTaskAction(taskView, task);
			return;
		case 1:
			resumeTaskAction(taskView, task);
			return;
		case 2:
			startDownload(taskView, task, true);
			return;
		case 3:
			openTaskFile(taskView, task);
			return;
		case 4:
			retryFailedTask(taskView, task);
			return;
		default:
			return;
		}
	}

	/**
	 * A second call closes the previous dialog first; the confirm listener receives the task it
	 * belongs to.
	 */
	private void showEnstrustDialog(TaskInfo task) {
		dismissEnstrustDialog();
		enstrustDialog = new EnstrustDialog(this);
		enstrustDialog.setLeftButtonListener(new EnstrustCancelListener(this));
		enstrustDialog.setRightButtonListener(new EnstrustConfirmListener(this, task));
		enstrustDialog.show();
	}

	private void bindTipListener() {
		tipLayout.setOnClickListener(new TipClickListener(this));
	}

	/**
	 * Tapping a selected task removes it and tapping again adds it back. Example: two selected,
	 * tap a third, the counter reads "已选择3个". This version always does a full refresh.
	 */
	private void toggleTaskChecked(View taskView, TaskInfo task) {
		if (!selectedTasks.contains(task)) {
			selectedTasks.add(task);
		} else {
			selectedTasks.remove(task);
		}
		selectedCountText.setText("已选择" + selectedTasks.size() + "个");
		refreshTaskList(true);
	}

	/**
	 * The headers are swapped only when the default header is in use. A long-pressed task seeds
	 * the selection with one entry, and a null task starts it empty. The toolbar and select bar
	 * then slide in.
	 */
	private void enterSelectionMode(TaskInfo task) {
		if (isHeaderShown) {
			defaultHeader.setVisibility(View.GONE);
			selectionHeader.setVisibility(View.VISIBLE);
		}
		isSelectionMode = true;
		if (task != null) {
			selectedCountText.setText("已选择1个");
			selectedTasks.add(task);
		} else {
			selectedCountText.setText("已选择0个");
		}
		toolbarLayout.startAnimation(slideDownAnim);
		selectBar.startAnimation(slideUpAnim);
		refreshTaskList(false);
	}

	private void initDefaultHeader() {
		defaultHeader = (RelativeLayout) findViewById(R.id.home_default_header);
		defaultHeader.findViewById(R.id.home_default_back).setOnClickListener(new HeaderClickListener(this));
	}

	/**
	 * Same toggle as toggleTaskChecked, but with a partial refresh, because it is reached from
	 * onTaskClickContent.
	 */
	private void toggleTaskSelection(View taskView, TaskInfo task) {
		if (!selectedTasks.contains(task)) {
			selectedTasks.add(task);
		} else {
			selectedTasks.remove(task);
		}
		selectedCountText.setText("已选择" + selectedTasks.size() + "个");
		refreshTaskList(false);
	}

	/**
	 * True only for the row recorded in clickedTaskId whose state is 0, 1 or 2. Example:
	 * clickedTaskId 5 and task 5 in state 3 gives false, so a finished task is never drawn
	 * expanded even if it was the last one clicked.
	 */
	boolean isTaskExpanded(TaskInfo task) {
		if (-1 == clickedTaskId || clickedTaskId != task.mTaskId
				|| task.mTaskState != 0 && task.mTaskState != 1 && task.mTaskState != 2) {
			return false;
		}
		return true;
	}

	final void exitHome() {
		isHeaderShown = false;
		MainActivity.showHome(this);
		// Message 0 goes to exitHandler after one second, once MainActivity has been asked to show
		// its home view.
		exitHandler.sendEmptyMessageDelayed(0, 1000L);
	}
	
	/**
	 * Each flag rechecks the other condition so the banner can describe both problems. The retry
	 * button is visible only when the network is missing. Example: flag 1 with no network shows
	 * "SD卡不可用，且无网络" with retry. Unknown flags leave the banner unchanged.
	 */
	void updateErrorView(int errorFlag) {
		switch (errorFlag) {
		case 1: // SD卡暂不可用
			errorLayout.setVisibility(View.VISIBLE);
			if (NetworkChecker.isNetworkAvailable(this)) {
				retryButton.setVisibility(View.INVISIBLE);
				errorText.setText("SD卡不可用");
			} else {
				retryButton.setVisibility(View.VISIBLE);
				errorText.setText("SD卡不可用，且无网络");
			}
			break;
		case 0: // 网络连接不可用
			errorLayout.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.VISIBLE);
			if (LogUtil.isSdCardAvailable()) {
				errorText.setText("网络连接不可用");
			} else {
				errorText.setText("SD卡不可用，且无网络");
			}
			break;
		case 2: // 网络已连接
			if (!LogUtil.isSdCardAvailable()) {
				errorLayout.setVisibility(View.VISIBLE);
				retryButton.setVisibility(View.INVISIBLE);
				errorText.setText("SD卡不可用");
			} else {
				errorLayout.setVisibility(View.GONE);
			}
			break;
		case 3: // SD卡已挂载
			if (NetworkChecker.isNetworkAvailable(this)) {
				errorLayout.setVisibility(View.GONE);
				break;
			}
			errorLayout.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.VISIBLE);
			errorText.setText("网络连接不可用");
            break;
		default:
			break;
		}
	}
	
	private void startTaskAction(View taskView, TaskInfo task) {
		// Shares the operating guard with the other start paths; this action and resumeTaskAction
		// both send their request through startTask.
		if (service == null || task.mIsOperating) {
			return;
		}
		task.mIsOperating = true;
		refreshTaskList(true);
		startTask(task);
	}
	
	void enstrustTask(TaskInfo task) {
		if (service == null) return;
		if (task.mIsOperating) return;
		// A result of -1 from the service opens the notice dialog; other results are not acted on
		// here.
		int result = service.enstrustTask(task);
		if(result == -1) {
			showNoticeDialog();
		}
	}
	
	void dismissDownloadDialog() {
		if (mobileDataDialog == null) {
			return;
		}
		try {
			// Unlike the other dismiss helpers, this one does not check isShowing first; an
			// exception from dismiss leaves the field set.
			mobileDataDialog.dismiss();
			mobileDataDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void resumeTaskAction(View taskView, TaskInfo task) {
		if (service == null || task.mIsOperating) {
			return;
		}
		task.mIsOperating = true;
		refreshTaskList(true);
		startTask(task);
	}
	
	/**
	 * The cancel listener handles back or outside cancel, and the confirm listener receives the
	 * task whose file is missing.
	 */
	private void showRedownloadDialog(final TaskInfo task) {
		dismissRedownloadDialog();
		redownloadDialog = new AppDialog(this);
		redownloadDialog.setContentText("是否重新下载该任务？");
		redownloadDialog.setRightButtonText("下载");
		redownloadDialog.setLeftButtonText("取消");
		redownloadDialog.setOnCancelListener(new RedownloadCancelListener(this));
		redownloadDialog.setRightButtonListener(new RedownloadConfirmListener(this, task));
		redownloadDialog.show();
	}
	
	final void dismissTaskDialog() {
		if (loadingDialog == null) {
			return;
		}
		try {
			loadingDialog.dismiss();
			loadingDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Types 1 and 7 are handled only when the file exists. A directory opens the file browser; an
	 * apk whose getInstallState returns 4 launches its package, and any other apk opens as a file;
	 * a torrent opens the BT dialog; anything else opens with the "openwith" report. For the other
	 * types an existing file of size 0 is rejected, and a missing file offers a redownload if the
	 * SD card is available.
	 */
	private void openTaskFile(View taskView, TaskInfo task) {
		String taskFileName = task.mFileName;
		String taskFilePath = joinPath(task.mFilePath, taskFileName);
		File taskFile = new File(taskFilePath);
		// A missing file of type 1 or 7 falls through with no message and no redownload offer.
		if ((task.mTaskType == 1) || task.mTaskType == 7) {
			if (taskFile.exists()) {
				if (taskFile.isDirectory()) {
					FileExplorerActivity.start(this, taskFilePath);
                } else {
                    if (FileTypeUtil.isApk(taskFileName)) {
                    	ApkInfo apkInfo = ApkParser.parseApk(getBaseContext(), taskFilePath);
                    	int apkStatus = ApkParser.getInstallState(getBaseContext(), apkInfo);
                        if (apkStatus == 4) {
                            ApkParser.launchApp(getBaseContext(), apkInfo.getPackageName());
                        } else {
                            openFile(taskFilePath, null);
                        }
                    } else if (FileTypeUtil.isTorrent(taskFileName)) {
                        super.showBtDialog(taskFilePath, 9, task.getPcDeviceInfo());
                    } else {
                        openFile(taskFilePath, "openwith");
                    }
                }
            }
        } else if (taskFile.exists()) {
            if (task.mFileSize == 0) {
                ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "无效文件，无法打开");
                return;
            }
            if (FileTypeUtil.isApk(taskFileName)) {
                ApkInfo apkInfo = ApkParser.parseApk(getBaseContext(), taskFilePath);
                int apkStatus = ApkParser.getInstallState(getBaseContext(), apkInfo);
                if (apkStatus == 4) {
                    ApkParser.launchApp(getBaseContext(), apkInfo.getPackageName());
                } else {
                    openFile(taskFilePath, null);
                }
            } else if (FileTypeUtil.isTorrent(taskFileName)) {
                super.showBtDialog(taskFilePath, 9, task.getPcDeviceInfo());
            } else {
                openFile(taskFilePath, "openwith");
            }
        } else {
            if (!LogUtil.isSdCardAvailable()) {
                ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "SD卡不存在，无法重下");
                return;
            }
            showRedownloadDialog(task);
        }
	}
	

	void dismissDeleteDialog() {
		if (deleteConfirmDialog == null) {
			return;
		}
		try {
			if (deleteConfirmDialog.isShowing()) {
				deleteConfirmDialog.dismiss();
			}
			deleteConfirmDialog = null;
            } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same flow as startDownload for a failed task, with its own confirm listener and always a full refresh.
	 */
	private void retryFailedTask(View taskView, TaskInfo task) {
		if (!LogUtil.isSdCardAvailable()) {
			ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "SD卡暂不可写，请检查SD卡");
			return;
		}
		if (!NetworkChecker.isNetworkAvailable(this)) {
			ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "当前无网络");
			return;
		}
		if (NetworkChecker.isWifiConnected(this)) { // Wifi
			// Same guard as startDownload: a pending request blocks a second resume, and the flag
			// is set before the redraw.
			if (service == null || task.mIsOperating) {
				return;
			}
			task.mIsOperating = true;
			refreshTaskList(true);
			resumeTask(task);
		} else {
			if (SettingStateController.getInstance().isProtect(this)) { // 提示
				dismissDownloadDialog();
				mobileDataDialog = new AppDialog(this);
				mobileDataDialog.setRightButtonText("下载");
				mobileDataDialog.setLeftButtonText("取消");
				mobileDataDialog.setContentText("当前网络为2G/3G网络，是否开始下载?");
				mobileDataDialog.setLeftButtonListener(new MobileDataCancelListener(this));
				// MobileDataRetryListener receives only the task, since this path always asks for
				// a full refresh.
				mobileDataDialog.setRightButtonListener(new MobileDataRetryListener(this, task));
				try {
					mobileDataDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else { // 不提示
				ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "当前为2G/3G网络，下载会耗费流量");
				if (service == null || task.mIsOperating) {
					return;
				}
				task.mIsOperating = true;
				refreshTaskList(true);
				resumeTask(task);
			}
		}
	}
	
	private void showNoticeDialog() {
		dismissNoticeDialog();
		noticeDialog = new MessageDialog(this);
		// Both texts come from string resources; the dialog follows a refused entrust request from
		// the service.
		String text = getString(R.string.pc_enstrust_refused);
		noticeDialog.setContentText(text);
		String str = getString(R.string.payment_notice_message);
		noticeDialog.setButtonText(str);
		noticeDialog.setButtonListener(new NoticeDialogListener(this));
		noticeDialog.show();
	}
	
	void dismissNoticeDialog() {
		if (noticeDialog == null) return;
		try {
			if (noticeDialog.isShowing()) {
			    noticeDialog.dismiss();
			}
			noticeDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void dismissEnstrustDialog() {
		if (enstrustDialog == null) return;
		try {
			if (enstrustDialog.isShowing()) {
				enstrustDialog.dismiss();
		  	}
		    enstrustDialog = null;
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void dismissDownloadAccelDialog() {
		if (downloadAccelDialog == null) return;
		try {
			if (downloadAccelDialog.isShowing()) {
				downloadAccelDialog.dismiss();
			}
			downloadAccelDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void dismissPcAccelDialog() {
		if (pcAccelDialog == null) return;
		try {
			if (pcAccelDialog.isShowing()) {
				pcAccelDialog.dismiss();
			}
			pcAccelDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void dismissHighSpeedDialog() {
		if (highSpeedDialog == null) return;
		try {
			if (highSpeedDialog.isShowing()) {
				highSpeedDialog.dismiss();
			}
			highSpeedDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示高速通道使用次数到达10次对话框
	 */
	private void showHighSpeedDialog() {
		// The previous instance is dismissed first. handleDownloadRequest opens this dialog only
		// when no other acceleration dialog is open.
		dismissHighSpeedDialog();
		highSpeedDialog = new AppDialog(this);
		highSpeedDialog.setRightButtonText("开启自动加速");
		highSpeedDialog.setLeftButtonText("取消");
		highSpeedDialog.setContentText("您多次使用高速通道加速, \n将此功能设为自动开启?");
		Drawable image = getResources().getDrawable(R.drawable.tip);
		highSpeedDialog.setTipImage(image);
		highSpeedDialog.setRightButtonListener(new HighSpeedCancelListener(this));
		highSpeedDialog.setLeftButtonListener(new HighSpeedConfirmListener(this));
		highSpeedDialog.show();
	}
		
	/**
	 * Must run after initViews, since every target view is bound there. Scroll events go to
	 * TaskListScrollListener, not to this activity's own onScroll methods.
	 */
	private void bindListeners() {
		selectDeleteButton.setOnClickListener(new DeleteClickListener(this));
		cancelButton.setOnClickListener(new ExitClickListener(this));
		taskListView.setOnScrollListener(new TaskListScrollListener(this));
		selectBar.setOnTouchListener(new SelectBarTouchListener(this));
	}
	
	/**
	 * resetHandler message 1 runs the reset on the handler's queue after this call returns. The
	 * selection is cleared before the partial refresh so rows redraw unchecked.
	 */
	final void exitSelectionMode() {
		if (isHeaderShown) {
			defaultHeader.setVisibility(View.VISIBLE);
			selectionHeader.setVisibility(View.GONE);
		}
		isSelectionMode = false;
		resetHandler.sendEmptyMessage(1);
		selectedTasks.clear();
		refreshTaskList(false);
	}
	
	/**
	 * Opens the confirmation for deleting the selected tasks.
	 */
	public void showDeleteConfirmDialog() {
		dismissDeleteDialog();
		deleteConfirmDialog = new AppDialog(this);
		deleteConfirmDialog.setContentText("确定删除" + selectedTasks.size() + "个任务?");
		deleteConfirmDialog.setRightButtonText("确定");
		DeleteConfirmListener listener = new DeleteConfirmListener(this);
		deleteConfirmDialog.setRightButtonListener(listener);
		deleteConfirmDialog.show();
	}

	@Override
	public void handleIntent(Intent aIntent) {
		// Only an intent with the "enstrust_over_time" extra set to true triggers cleanup, and
		// only while the service is bound.
		if (aIntent != null && aIntent.getBooleanExtra("enstrust_over_time", false)) {
			if (service != null) {
				service.clearExpiredEnstrustTasks();
			}
		}
	}

	@Override
	public void onTaskClickAction(View taskView, TaskInfo task) {
		// The highlight is cleared before routing so the redraw no longer marks the row.
		resetHighlightedTask(task.mTaskId);
		onTaskClick(taskView, task);
	}

	@Override
	public void onTaskPcAssist(View childView, TaskInfo taskInfo, boolean isResume) {
		// Applies only to PC-assist tasks when PC assist is allowed. On the PC's network the task
		// starts at once; elsewhere the user is asked to join that Wi-Fi.
		if (taskInfo.mIsPcAssitTask && LogUtil.canUsePcAssist(this)) {
			 if (LogUtil.isOnPcNetwork(this, taskInfo)) {
                handlePcAssistTask(taskInfo, isResume);
                return;
            }
            openTaskFile(taskInfo);
		}
	}

	public void openTaskFile(TaskInfo task) {
		if (task == null) {
			return;
		}
        // Kept in pendingTask so onActivityResult with request code 100 can continue with the same
        // task. A null SSID is shown as an empty name in the message.
        pendingTask = task;
        String deviceName = task.getPcSsid();
        if (deviceName == null) {
            deviceName = "";
        }
        final AppDialog dialog = new AppDialog(this);
		dialog.setContentText(getString(R.string.pc_wifi_connect, new Object[] {deviceName}));
        dialog.setRightButtonText(getResources().getString(R.string.pc_only));
        dialog.setRightButtonListener(new PcAssistDialogListener(this));
        dialog.show();
	}

	/**
	 * The service starts PC assist first. shouldShowPcAccelerateDialog is evaluated before
	 * isManual is tested, so manual starts still advance the use counter but never open the offer.
	 * Every call for a PC-assist task ends with a partial refresh.
	 */
	public void handlePcAssistTask(TaskInfo task, boolean isManual) {
		if (task == null) {
			return;
		}
        if (task.mIsPcAssitTask) {
            if (service != null) {
                service.startPcAssist(task);
            }
            if (downloadAccelDialog == null && pcAccelDialog == null
            		&& shouldShowPcAccelerateDialog()) {
            	if (!isManual) {
                    int count = getPcAccelerateDialogShowedCount();
                    setPcAccelerateDialogShowedCount(count + 1);
                    showPcAccelDialog();
                }
            }
            refreshTaskList(false);
        }
	}
	
	@Override
	public void setCanShowDialog(boolean canShow) {
		// Stores the flag reported by the list item.
		canShowDialog = canShow;
	}

	@Override
	protected void onCreateTaskResult(boolean isCreateSuccess, int errorCode) {
		// Any create result ends the redownload flow by closing its progress dialog, which also
		// nulls the marker that handleDeleteResult checks.
		dismissRedownloadProgress();
	}
	
	@Override
	public boolean removeTaskRecord(int taskId) {
		// Without a bound service, nothing is removed and false is returned.
		if (service != null) {
			return service.removeTaskRecord(taskId);
		} 
		return false;
	}

	/**
	 * Shows the download-acceleration offer.
	 */
	public void showDownloadAccelDialog() {
		// The previous instance is dismissed first. onTaskRocket opens it when no other
		// acceleration dialog is open and shouldShowAccelerateDialog agrees.
		dismissDownloadAccelDialog();
		downloadAccelDialog = new AppDialog(this);
		downloadAccelDialog.setRightButtonText("开启自动加速");
		downloadAccelDialog.setLeftButtonText("取消");
		downloadAccelDialog.setContentText("您多次进行下载加速,自动\n为全部任务开启一键加速?");
		Drawable image = getResources().getDrawable(R.drawable.tip);
		downloadAccelDialog.setTipImage(image);
		downloadAccelDialog.setRightButtonListener(new DownloadAccelCancelListener(this));
		downloadAccelDialog.setLeftButtonListener(new DownloadAccelConfirmListener(this));
		downloadAccelDialog.show();
	}

	@Override
	public void onTaskRocket(View taskView, TaskInfo task) {
		resetHighlightedTask(task.mTaskId);
		if (!task.mIsP2PMode) { // Enable accelerate.
			if (service != null) {
				service.enableAccelerate(task.mTaskId);
			    ((NewTaskView) taskView).getRocketView().setVisibility(View.GONE);
			    LogUtil.log("HomePageActivity", "startRocketForTask NewTaskView = " + taskView);
                uiHandler.post(new RocketRunnable(this, task, taskView));
            }
			if (task.mTaskState == 2) {
				startDownload(null, task, false);
			}
			if (downloadAccelDialog == null && pcAccelDialog == null && shouldShowAccelerateDialog()) {
				int count = getAccelerateDialogShowedCount();
				setAccelerateDialogShowedCount(count + 1);
                showDownloadAccelDialog();
            }
		}
	}
	
	@Override
	public void onTaskDownload(View taskView, TaskInfo task, boolean isPaused) {
		// The flag is set before any login or membership check, so it stays set even when the gate
		// stops the download.
		task.mIsHighSpeedDone = true;
        startTaskWithChecks(task, (NewTaskView)taskView, isPaused);
	}

	@Override
	public void onTaskClickContent(View taskView, TaskInfo task) {
		resetHighlightedTask(task.mTaskId);
	    if (isSelectionMode) {
	    	toggleTaskSelection(taskView, task);
	    	return;
	    }
		if (task.mTaskState == 1 || task.mTaskState == 0 || task.mTaskState == 2) {
			if (clickedTaskId != task.mTaskId) {
				clickedTaskId = task.mTaskId;
			} else {
				clickedTaskId = -1;
			}
		}
		if (task.mTaskState == 3) {
			openTaskFile(taskView, task);
		} else if (4 == task.mTaskState) {
			retryFailedTask(taskView, task);
		}
		refreshTaskList(false);
	}

	@Override
	public void onTaskSelectRequested(View taskView, TaskInfo task) {
		resetHighlightedTask(task.mTaskId);
		// A long press outside selection mode enters it with this task selected; inside selection
		// mode it is ignored.
		if (!isSelectionMode) {
			enterSelectionMode(task);
        }
	}

	@Override
	protected void onSetup() {
		service.registerHandler(uiHandler);
        service.registerStateHandler(uiHandler);
        service.setTaskObserver(taskObserver);
        service.setForeground(true);
	}

	@Override
	public void onEnstrustCheck(View taskView, TaskInfo task) {
		if (task.mIsPcAssitTask && !task.mIsOperating) {
			// The "enstrust_tip" preference defaults to true, so the explaining dialog appears
			// until that preference is set to false; after that the task is entrusted directly.
			if (!getSharedPreferences("enstrust_tip", MODE_PRIVATE).getBoolean("enstrust_tip", true)) {
				enstrustTask(task);
            } else {
            	showEnstrustDialog(task);
            }
		}
	}

	@Override
	public void onTaskIconClick(View taskView, TaskInfo task) {
	}
	
	@Override
	public void finish() {
        // The application is told after super.finish(), so its callback runs once the finish
        // request is made.
        super.finish();
        getBrothersApplication().onMainFinished();
	}

    /**
     * The previous instance is dismissed first. handlePcAssistTask opens it only for non-manual
     * starts and raises its shown count, which limits it to one showing.
     */
    public void showPcAccelDialog() {
    	dismissPcAccelDialog();
		pcAccelDialog = new AppDialog(this);
		pcAccelDialog.setRightButtonText("开启自动加速");
		pcAccelDialog.setLeftButtonText("取消");
		pcAccelDialog.setContentText("您多次使用电脑加速,\n将此功能设为自动开启?");
		Drawable image = getResources().getDrawable(R.drawable.tip);
		pcAccelDialog.setTipImage(image);
		pcAccelDialog.setRightButtonListener(new PcAccelEnableListener(this));
		pcAccelDialog.setLeftButtonListener(new PcAccelDismissListener(this));
		pcAccelDialog.show();
    }

	@Override
	public void onTaskCheckChanged(View taskView, TaskInfo task) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 100 continues PC assist for pendingTask as a non-manual start, so the
        // acceleration offer may appear.
        if (requestCode == 100) {
		  handlePcAssistTask(pendingTask, false);
		}
        super.onActivityResult(requestCode, resultCode, intent);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log("HomePageActivity", "onCreate");
		userSession = LoginHelper.getInstance();
				 
		// Register receiver.
		sdCardReceiver = new HomeSdCardReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
		intentFilter.addAction("android.intent.action.MEDIA_EJECT");
		intentFilter.addAction("android.intent.action.MEDIA_REMOVED");
		intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
		intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
		intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTABLE");
		intentFilter.addAction("android.intent.action.MEDIA_SHARED");
		// Media broadcasts carry a file: URI, so without this scheme the filter would match none
		// of the actions above.
		intentFilter.addDataScheme("file");
		registerReceiver(sdCardReceiver, intentFilter); 		

		initViews();
		
		bindListeners();
        this.networkReceiver = new HomeNetworkReceiver(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(this.networkReceiver, filter);
		this.taskObserver = new TaskStateObserver(this);
		uiHandler.sendEmptyMessageDelayed(5, 400L);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.networkReceiver);
		unregisterReceiver(sdCardReceiver);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back first leaves selection mode, then the header. Menu is swallowed only while selecting.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isSelectionMode) {
			exitSelectionMode();
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && isHeaderShown) {
			exitHome();
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_MENU) && isSelectionMode) {
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (service != null) {
			service.unregisterHandler(uiHandler);
			service.setForeground(false);
		}
		taskPoller.stop();
	}
	
	@Override
	public void onResume() {
		if (service != null) {
			service.registerHandler(uiHandler);
			service.registerStateHandler(uiHandler);
			service.setTaskObserver(taskObserver);
			service.setForeground(true);
			if (-1 != highlightTaskId && !isSelectionMode) {
				uiHandler.postDelayed(new DelayedHighlightRunnable(this,
						highlightTaskId), 200L);
			}
		}
		
        if (fromLaunch) {
			isHeaderShown = true;
			if (isSelectionMode) {
				defaultHeader.setVisibility(View.GONE);
				selectionHeader.setVisibility(View.VISIBLE);
			} else {
				defaultHeader.setVisibility(View.VISIBLE);
				selectionHeader.setVisibility(View.GONE);
			}
			taskListView.setAdapter(this.taskAdapter);
			fromLaunch = false;
		}
		
		if (isHeaderShown) {
			getParentGroup().onChildResumed();
		}
		taskPoller.start();
		
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView v, int firstVisible, int visibleCount,
			int totalCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
