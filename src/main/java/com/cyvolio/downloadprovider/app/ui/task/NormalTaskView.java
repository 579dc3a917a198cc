/*
 * Renders one download task as a list row. update() stores a TaskInfo plus selection-mode,
 * selected and remote flags, then refreshes the title, size text, icon, progress bar, action
 * button and status text in that order. Several refresh steps write derived values back into the
 * TaskInfo (app name, size string, app version, install type). Later refreshes, and rows drawn
 * with isRemote set, then reuse those values instead of parsing the APK on disk again. Touches are
 * intercepted by the row except on the action button outside selection mode, and the background
 * follows selection and press state.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvolio.common.util.apk.ApkInfo;
import com.cyvolio.common.util.apk.ApkParser;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.ui.task.helper.ActionButtonHelper;
import com.cyvolio.downloadprovider.model.protocol.TaskIconCache;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.cyvolio.downloadprovider.util.FileCategory;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.io.File;
import java.math.BigDecimal;

/**
 * Both constructors take an AttributeSet, the form used when inflating from XML; the row's display
 * state lives in the fields below and is only replaced by update().
 */
public class NormalTaskView extends BaseViewGroup {

	/**
	 * Flipped by toggleState().
	 */
	private boolean isToggled;
	/**
	 * Kept from the constructor and used for layout inflation, string resources and APK parsing.
	 */
	private Context context;
	/**
	 * Package-visible and replaced through setListener().
	 */
	TaskViewListener listener;

	/**
	 * Task currently shown; null until update() first runs, and every update* helper dereferences
	 * it.
	 */
	private TaskInfo taskInfo;
	private ImageView iconView;
	private TextView titleView;
	private ImageView actionButton;
	private TextView sizeView;
	private TextView statusView;
	private SeekBar progressBar;
	/**
	 * When true the action button becomes a checkbox and all touches go to the row.
	 */
	private boolean isSelectionMode;
	private boolean isSelected;
	/**
	 * When true no APK file is parsed; title, version and install type come from values cached on
	 * the TaskInfo.
	 */
	private boolean isRemote;

	public NormalTaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must be assigned before initViews(), which inflates with this context.
		this.context = context;
		initViews();

	}


	public NormalTaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * Thresholds are powers of 1000 times 1024, while the shown value divides by powers of 1024,
	 * truncated (ROUND_DOWN) to two decimals for GB and one for MB and KB. Example: 1,000,000
	 * bytes is below 1,024,000, so it falls to KB: 1,000,000/1024 = 976.5625, shown as 976.5KB.
	 * 1,024,000 bytes reaches the MB branch and gives 0.9765625, shown as 0.9MB. Below 1000 bytes
	 * the raw count is used, e.g. 999B.
	 */
	private String formatSize(long byteNum) {
		double g = byteNum / (double) (1024 * 1024 * 1000);
		if (g >= 1) {
			// new BigDecimal(double) keeps the double's exact binary value; setScale then
			// truncates instead of rounding half up.
			BigDecimal bigDecimal = new BigDecimal(byteNum / ((double) (1024 * 1024 * 1024)));
			double f = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
			return Double.toString(f) + "GB";
		}
		
		double m = byteNum / (double) (1024 * 1000);
		if (m >= 1) {
			BigDecimal bigDecimal = new BigDecimal(byteNum / ((double) (1024 * 1024)));
			double f = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
			return Double.toString(f) + "MB";
		}
		
		double k = byteNum / (double) 1000;
		if (k >= 1) {
			double f = byteNum / (double) 1024;
			LogUtil.log("NormalTaskView","byteNum = " + byteNum + " f = " + f);
			BigDecimal bigDecimal = new BigDecimal(f);
			f = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
			return Double.toString(f) + "KB";
		}
		return byteNum + "B";
	}

	/**
	 * Picks status text for entrusted tasks. mPcAssitState 0 and 2 each map to a fixed string. Any
	 * other value shows the downloading text, except that isPcTaskFinished() switches to the
	 * formatted speed such as "512.0KB/s".
	 */
	private String getSpeedOrStatusText(TaskInfo taskInfo) {
		if (taskInfo.mPcAssitState == 0) {
			return context.getString(R.string.pc_assist_downloading);
		} else if (taskInfo.mPcAssitState == 2) {
			return context.getString(R.string.pc_assist_connect_error);
		} else {
			if (taskInfo.isEnstrustedTaskReconning()) {
				return context.getString(R.string.pc_assist_downloading);
			}

			if (taskInfo.isPcTaskFinished()) {
				long downloadSpeed = (long)taskInfo.mDownloadSpeed;
				return formatSize(downloadSpeed)+"/s";
			}

			return context.getString(R.string.pc_assist_downloading);
		}

	}

	/**
	 * Used to join a directory and a file name: "/sdcard/dl" becomes "/sdcard/dl/", and
	 * "/sdcard/dl/" is returned unchanged. The path must be non-null, since endsWith is called on
	 * it.
	 */
	public static String ensureTrailingSlash(String path) {
		if(!path.endsWith("/")) {
			path += "/";
		}
		return path;
	}

	/**
	 * Positions the given drawable as the seek bar thumb at the leading progress edge and replaces
	 * the bar's current thumb. Before the bar has been laid out its width is 0, so the thumb lands
	 * at the left edge.
	 */
	private void setProgressThumb(int id){
		Drawable drawable = this.getResources().getDrawable(id);

		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeight = drawable.getIntrinsicHeight();

		LogUtil.log("TAG","drawable.height = "+drawableHeight);
		LogUtil.log("TAG", "drawable.width = " + drawableWidth);

		int seekBarWidth,seekBarHeight;
		seekBarHeight = progressBar.getHeight();
		seekBarWidth = progressBar.getWidth();

		LogUtil.log("TAG", "seekBarHeight.height = " + seekBarHeight);

		int left,top;
		left=0;
		// Centers the drawable vertically on the bar; a 30 px thumb on a 20 px bar gives top = 5.
		top = (drawableHeight - seekBarHeight)/2;

		int progress,max;

		max = progressBar.getMax();
		if(max == 0){
			left=0;
		}else{
			// Uses whichever of primary and secondary progress is further along, so the thumb
			// marks the furthest point.
			if (progressBar.getProgress()>progressBar.getSecondaryProgress()) {
				progress = progressBar.getProgress();
			} else {
				progress =progressBar.getSecondaryProgress();
			}

			int firstProgress = progressBar.getProgress();
			int secondProgress = progressBar.getSecondaryProgress();

			LogUtil.log("NormalTaskView","firstProgress = "+firstProgress+" secondProgress = "+secondProgress+"progress = "+progress+" max = "+max);

			// Example: width 300, progress 250,000, max 1,000,000 gives left = 75.
			left = (int) ((seekBarWidth*(progress*1.0)/max));
		}

		drawable.setBounds(left , top ,  left+drawableWidth, top+drawableHeight);

		progressBar.setThumb(drawable);
		// Offset is 70% of the intrinsic width in integer math, e.g. 20 px gives 14.
		progressBar.setThumbOffset(7*drawable.getIntrinsicWidth()/10);
	}

	/**
	 * Compares the event's coordinates with the button's left/top/right/bottom, edges included.
	 */
	private boolean isInsideActionButton(MotionEvent event) {
		int left = actionButton.getLeft();
		int top = actionButton.getTop();
		int right = actionButton.getRight();
		int bottom = actionButton.getBottom();

		int eventX = (int) event.getX();
		int eventY = (int) event.getY();

		if (eventX >= left && eventX <= right && eventY >= top
				&& eventY <= bottom) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Inflates normal_task_view with this view as the attach root, caches the child views, then
	 * wires the action button.
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.normal_task_view, this);
		iconView = (ImageView) layout.findViewById(R.id.view_icon);
		titleView = (TextView) layout.findViewById(R.id.view_title);
		sizeView = (TextView) layout.findViewById(R.id.view_size);
		statusView = (TextView) layout.findViewById(R.id.view_status);
		actionButton = (ImageView) layout.findViewById(R.id.view_action_button);

		progressBar = (SeekBar) layout.findViewById(R.id.task_progressBar);

		initActions();

	}

	/**
	 * Runs from initViews() and again from setListener(). Each run calls ActionButtonHelper.setUp
	 * and installs a new ActionClickListener bound to this row, replacing the earlier click
	 * listener.
	 */
	private void initActions() {
		ActionButtonHelper.setUp(actionButton);

		actionButton.setOnClickListener(new ActionClickListener(this));

	}

	/**
	 * Software files may show an app name instead of the file name; every other category shows
	 * mFileName.
	 */
	private void updateTitle() {

		if (FileCategory.E_SOFTWARE_CATEGORY == LogUtil.getFileCategory(taskInfo.mFileName)) {
			if (!isRemote)
				if (taskInfo.mTaskState == 3) {
					// A stored mAppName, possibly set below on an earlier pass, avoids parsing the
					// APK again.
					if (taskInfo.mAppName != null && !taskInfo.mAppName.equals("")) {
						try {
							titleView.setText(taskInfo.mAppName);
						} catch (Exception e) {
							return;
						}
					} else {
						// Parses the file on disk; a null ApkInfo or a null label falls back to
						// the file name.
						String path = ensureTrailingSlash(taskInfo.mFilePath)
								+ taskInfo.mFileName;
						ApkInfo apkInfo = ApkParser
								.parse(getContext(), path);
						if (apkInfo != null) {
							CharSequence appLabel = apkInfo.getLabel();
							if (appLabel != null) {
								String appName = appLabel + ".apk";
								try {
									titleView.setText(appName);
								} catch (Exception e) {
								}
								// Cached so the next refresh, and remote rows that cannot parse
								// the file, reuse it.
								taskInfo.mAppName = appName;
							} else {
								try {
									titleView.setText(taskInfo.mFileName);
								} catch (Exception e) {
									return;
								}
							}
						} else {
							try {
								titleView.setText(taskInfo.mFileName);
							} catch (Exception e) {
								return;
							}
						}
					}
				} else {
					try {
						titleView.setText(taskInfo.mFileName);
					} catch (Exception e) {
						return;
					}
				}
			else if (taskInfo.mAppName != null && !taskInfo.mAppName.equals("")) {
				// Remote rows never parse APKs; they show the name cached on the TaskInfo or else
				// the file name.
				try {
					titleView.setText(taskInfo.mAppName);
				} catch (Exception e) {
					return;
				}
			} else {
				try {
					titleView.setText(taskInfo.mFileName);
				} catch (Exception e) {
					return;
				}
			}
		} else {
			try {
				titleView.setText(taskInfo.mFileName);
			} catch (Exception e) {
				return;
			}
		}
	}

	
	private void updateIcon() {
		// Stays the default icon for categories the switch below does not list.
		int categoryIcon = R.drawable.task_icon_default;

		// Task types 1 and 7 always get the folder icon, whatever the file name.
		if (taskInfo.mTaskType == 1
				|| taskInfo.mTaskType == 7) {
			categoryIcon = R.drawable.task_icon_folder;
		} else {
			FileCategory fileType = LogUtil.getFileCategory(taskInfo.mFileName);

			switch (fileType) {
			case E_MUSIC_CATEGORY:
				categoryIcon = R.drawable.task_icon_music;
				break;
			case E_VIDEO_CATEGORY:
				categoryIcon = R.drawable.task_icon_video;
				break;
			case E_PICTURE_CATEGORY:
				categoryIcon = R.drawable.task_icon_picture;
				break;
			case E_BOOK_CATEGORY:
				categoryIcon = R.drawable.task_icon_book;
				break;
			case E_ZIP_CATEGORY:
				categoryIcon = R.drawable.task_icon_zip;
				break;
			case E_SOFTWARE_CATEGORY:
				categoryIcon = R.drawable.task_icon_apk;
				break;
			case E_TORRENT_CATEGORY: {
				categoryIcon = R.drawable.task_icon_torrent;
				break;
			}
			default:
				break;
			}
		}

		// Modify Icon:
		if (categoryIcon == R.drawable.task_icon_apk) {
			// Software files try the shared TaskIconCache first, keeping the generic APK resource
			// when it returns null.
			Drawable drawable = TaskIconCache.getInstance().getDrawable(
					taskInfo, false);
			if (drawable != null) {
				iconView.setImageDrawable(drawable);
			} else {
				iconView.setImageResource(categoryIcon);
			}
		} else {
			iconView.setImageResource(categoryIcon);
		}
	}

	/**
	 * Zero size gives "0B" in state 3 and the unknown-size text otherwise. Other states show
	 * "downloaded/total". Software files in state 3 may prefix a version read from the APK.
	 */
	private void updateSize() {

		LogUtil.log("NormalTaskView", "updateTaskSize begin");
		String sizeString = "";
		if (taskInfo.mFileSize == 0) {
			if (taskInfo.mTaskState == 3) {
				sizeString = "0B";
			} else {
				sizeString = "未知大小";
			}
		} else {
			if (taskInfo.mTaskState == 3) {
				FileCategory category = LogUtil.getFileCategory(taskInfo.mFileName);

				if (FileCategory.E_SOFTWARE_CATEGORY == category) {
					// With both the size string and version already cached, no file access is
					// needed.
					if (taskInfo.mFileSizeString != null && taskInfo.mAppVersion != null) {
						sizeString = "版本 : " + taskInfo.mAppVersion + "   " + taskInfo.mFileSizeString;
					} else {
						if (taskInfo.mFileSizeString == null) {
							// Cached on the task so later refreshes skip formatting.
							taskInfo.mFileSizeString = formatSize(taskInfo.mFileSize);
						}
						sizeString = taskInfo.mFileSizeString;
						if (!isRemote) {
							boolean updateVersion = false;
							// Only local rows read the file. The version prefix is added only for
							// install types 2 to 5, and only when the required versions are
							// non-null.
							String path = ensureTrailingSlash(taskInfo.mFilePath) + taskInfo.mFileName;
							String version = "";
							File file = new File(path);
							if (file != null && file.exists()) {
								ApkInfo apkInfo = ApkParser.parse(context, path);
								if (apkInfo != null) {
									// Types 2 and 4 need only the APK's own version. Types 3 and 5
									// also require getInstalledVersion to be non-null, yet the
									// text still shows the APK's version stored in mAppVersion.
									int installType = ApkParser.getInstallType(context, apkInfo);
									if (installType == 2) {
										version = apkInfo.getVersionName();
										taskInfo.mAppVersion = version;
										if (version != null) {
											updateVersion = true;
										}
									} else
										if (installType == 3) {
											version = ApkParser.getInstalledVersion(context, apkInfo.getPackageName());
											taskInfo.mAppVersion = apkInfo.getVersionName();
											if (version != null && taskInfo.mAppVersion != null) {
												updateVersion = true;
											}
										} else
											if (installType == 4) {

												version = apkInfo.getVersionName();
												taskInfo.mAppVersion = version;
												if (version != null) {
													updateVersion = true;
												}

											} else
												if (installType == 5) {
													version = ApkParser.getInstalledVersion(context, apkInfo.getPackageName());
													taskInfo.mAppVersion = apkInfo.getVersionName();
													if (version != null && taskInfo.mAppVersion != null) {
														updateVersion = true;
													}
												}

									if (updateVersion) {
										// Example: version "1.2" and size "3.4MB" give "版本 : 1.2
										// 3.4MB".
										sizeString = "版本 : " + taskInfo.mAppVersion + "   " + sizeString;
									}
								}

							}
						}
					}
				} else {
					if (taskInfo.mFileSizeString == null) {
						taskInfo.mFileSizeString = formatSize(taskInfo.mFileSize);
					}
					sizeString = taskInfo.mFileSizeString;
				}
			} else {
				// Example: 524,288 of 1,048,576 bytes gives "512.0KB/1.0MB".
				if (taskInfo.mFileSizeString != null) {
					sizeString = formatSize(taskInfo.mDownloadedSize)
							+ "/" + taskInfo.mFileSizeString;
				} else {
					taskInfo.mFileSizeString = formatSize(taskInfo.mFileSize);
					sizeString = formatSize(taskInfo.mDownloadedSize)
							+ "/" + taskInfo.mFileSizeString;
				}

			}
		}
		sizeView.setText(sizeString);
		LogUtil.log("NormalTaskView", "updateTaskSize end");
	}

	/**
	 * Chooses status text from mTaskState, then a color; statusText starts null and each listed
	 * state assigns it.
	 */
	private void updateStatus() {
		int status = taskInfo.mTaskState;
		String statusText = null;

		String infoText = "";
		switch (status) {
		case 0:
			if (taskInfo.mIsOperating) {
				statusText = "正在暂停";
			} else {
				statusText = "等待中";
			}
			break;

		case 1:
			if (taskInfo.mIsOperating) {
				statusText = "正在暂停";
			} else {
				// A known size that is fully downloaded takes precedence over the entrusted and
				// resource checks.
				if((taskInfo.mFileSize != 0) && (taskInfo.mDownloadedSize >= taskInfo.mFileSize))
				{
					statusText = "正在校验";
				} else if (taskInfo.isEnstrustedTask()) {
					statusText = getSpeedOrStatusText(taskInfo);
				} else if(taskInfo.isQueryResources()){
					//等待添加资源 中
					statusText = "连接资源中";
				}else {
					long downloadSpeed = (long)taskInfo.mDownloadSpeed;
					statusText = formatSize(downloadSpeed)+"/s";
				}
			}

			break;

		case 2:
			if (taskInfo.mIsOperating) {
				statusText = "正在开始";
			} else {
				if (taskInfo.isEnstrustedTask()) {
					statusText = getSpeedOrStatusText(taskInfo);
				} else {
					statusText = "暂停";
				}
			}
			// A read-only SD card overrides whatever text state 2 chose above.
			if(LogUtil.isSdCardReadOnly())
			{
				statusText = "SD卡不可写";
			}
			break;

		case 3:
			statusText = infoText;
			// Unavailable storage ends the case at once, before any file checks.
			if (!LogUtil.isSdCardAvailable()) {
				statusText = "文件已移除";
				break;
			}
			if (taskInfo.mFileSize == 0) {
				statusText = "无效文件";
			} else {
				FileCategory category = LogUtil.getFileCategory(taskInfo.mFileName);
				String localPath = ensureTrailingSlash(taskInfo.mFilePath) + taskInfo.mFileName;
				File file = new File(localPath);
				// Existing files keep the empty infoText unless an APK parse yields install type
				// 1. A missing non-directory file shows the removed text only when no operation is
				// in progress.
				if (!file.isDirectory()) {
					if (file.exists()) {
						if (FileCategory.E_SOFTWARE_CATEGORY == category) {
							if (!isRemote) {
								ApkInfo apkInfo = ApkParser.parse(getContext(), localPath);
								if (apkInfo != null) {
									// Install types 2 to 5 all keep the empty text; any other type
									// leaves it unchanged.
									int installType = ApkParser.getInstallType(getContext(), apkInfo);
									if (installType == 1) {
										statusText = "安装包错误";
									} else if (installType == 2) {
										statusText = infoText;
									} else if (installType == 3) {
										statusText = infoText;
									} else if (installType == 4) {
										statusText = infoText;
									} else if (installType == 5) {
										statusText = infoText;
									}
								}
							}
						}
					} else {
						if (!taskInfo.mIsOperating) {
							statusText = "文件已移除";
						}
					}
				} else {
					if (file.exists()) {
						statusText = infoText;
					} else {
						statusText = "文件已移除";
					}
				}
			}
			break;

		case 4:
			// When storage is available, state 4 shows the text that getErrorText picks from the
			// failure code.
			if (taskInfo.mIsOperating) {
				statusText = "正在开始";
			} else {
				// 需要判断SD卡读写错误
				if (LogUtil.isSdCardAvailable()) {
					statusText = getErrorText();
				} else {
					statusText = "SD卡不可写";
				}
			}
			break;

		case 5:
			statusText = "已删除";
			break;

		default:
			break;
		}
		
		// State 4 with no operation always uses the error color. Otherwise the text is compared
		// with fixed error texts, and selected rows get white to stand out on the blue background.
		if (taskInfo.mTaskState == 4
				&& !taskInfo.mIsOperating) {
			statusView.setTextColor(getResources().getColor(R.color.task_status_error));
		} else if (statusText.equals("文件已移除") || statusText.equals("安装包错误")
				|| statusText.equals("SD卡不可写") || statusText.equals("无效文件")
				|| statusText.equals("文件大于4G")) {
			statusView.setTextColor(getResources().getColor(R.color.task_status_error));
		} else if (isSelected) {
			statusView.setTextColor(Color.WHITE);
		} else {
			statusView.setTextColor(getResources().getColor(R.color.task_status_normal));
		}



		statusView.setText(statusText);
	}

	/**
	 * Maps mTaskFailedCode to a fixed text by exact comparison. Several codes share one text, 112
	 * and 3173 share one branch, and any code not listed gets the fallback text at the end.
	 */
	private String getErrorText() {
		if (taskInfo.mTaskFailedCode == 102L) {
    	    	return "下载异常";
		} else if (taskInfo.mTaskFailedCode == 103L) {
    	    	return "下载异常";
		} else if (taskInfo.mTaskFailedCode == 104L) {
    	    	return "下载异常";
		} else if (taskInfo.mTaskFailedCode == 105L) {
    	    	return "下载异常";
		} else if (taskInfo.mTaskFailedCode == 106L) {
    	    	return "下载异常";
		} else if (taskInfo.mTaskFailedCode == 107L) {
    	    	return "下载异常";
		} else if (taskInfo.mTaskFailedCode == 108L) {
    	    	return "下载异常";
		} else if (taskInfo.mTaskFailedCode == 109L) {
    	    	return "下载异常";
		} else if ((taskInfo.mTaskFailedCode == 112L)
				|| (taskInfo.mTaskFailedCode == 3173L)) {
    	    	return "空间不足";
		} else if (taskInfo.mTaskFailedCode == 113L) {
    	    	return "下载异常";
		} else if (taskInfo.mTaskFailedCode == 130L) {
    	    	return "链接失效";
		} else if (taskInfo.mTaskFailedCode == 15400L) {
    	    	return "下载异常";
		} else if (taskInfo.mTaskFailedCode == 20482L) {
    	    	return "链接失效";
		} else if(taskInfo.mTaskFailedCode == 15361L) {
    	    	return "种子丢失";
		} else if (taskInfo.mTaskFailedCode == 40000L) {
    	    	return "无网络";
		} else if (taskInfo.mTaskFailedCode == 10247L) {
    	    	return "无效的ftp链接";
		} else if (taskInfo.mTaskFailedCode == 3674L) {
    	    	return "SD卡读写错误 ";
		} else if (taskInfo.mTaskFailedCode == 4200L) {
    	    	return "非法url";
		} else if (taskInfo.mTaskFailedCode == 4201L) {
    	    	return "非法路径";
		} else if (taskInfo.mTaskFailedCode == 4202L) {
    	    	return "非法文件名";
		} else if (taskInfo.mTaskFailedCode == 4216L) {
    	    	return "任务已存在";
		} else if (taskInfo.mTaskFailedCode == 4222L) {
    	    	return "文件已存在";
		} else if(taskInfo.mTaskFailedCode == 115L) {
			return "SD卡不支持";
		} else {
    	    	return "未知错误";
		}
	}

	/**
	 * Every call resets the button to visible first, so a button hidden for an earlier task does
	 * not stay hidden. The enabled flag is only updated outside selection mode.
	 */
	private void updateActionButton() {

		// This starting value survives for state 5 when the row is unselected, so that state shows
		// the deleted drawable.
		int actionButtonRes = R.drawable.task_btn_deleted;
		if (isSelectionMode) {
			actionButton.setVisibility(View.VISIBLE);
			if (isSelected) {
				actionButtonRes = R.drawable.task_check_on;
			} else {
				actionButtonRes = R.drawable.task_check_off;
			}
		} else {
			actionButton.setVisibility(View.VISIBLE);
			// While an operation runs the button is disabled but still drawn, using an operating
			// drawable where the state has one.
			if (taskInfo.mIsOperating) {
				actionButton.setEnabled(false);
			} else {
				actionButton.setEnabled(true);
			}

			// States 0 and 1 share pause drawables, 2 uses start and 4 uses retry; each has a
			// selected and an operating variant.
			switch (taskInfo.mTaskState) {
				case 0:
					if (isSelected) {
						if (taskInfo.mIsOperating) {
							actionButtonRes = R.drawable.task_btn_pause_operating;
						} else {
							actionButtonRes = R.drawable.task_btn_pause_selected;

						}
					} else {
						if (taskInfo.mIsOperating) {
							actionButtonRes = R.drawable.task_btn_pause_operating;
						} else {
							actionButtonRes = R.drawable.task_btn_pause;
						}
					}
					break;

				case 1:
					if (isSelected) {
						if (taskInfo.mIsOperating) {
							actionButtonRes = R.drawable.task_btn_pause_operating;
						} else {
							actionButtonRes = R.drawable.task_btn_pause_selected;
						}
					} else {
						if (taskInfo.mIsOperating) {
							actionButtonRes = R.drawable.task_btn_pause_operating;
						} else {
							actionButtonRes = R.drawable.task_btn_pause;
						}
					}
					break;

				case 2:
					if (isSelected) {
						if (taskInfo.mIsOperating) {
							actionButtonRes = R.drawable.task_btn_start_operating;
						} else {
							actionButtonRes = R.drawable.task_btn_start_selected;
						}
					} else {
						if (taskInfo.mIsOperating) {
							actionButtonRes = R.drawable.task_btn_start_operating;
						} else {
							actionButtonRes = R.drawable.task_btn_start;
						}
					}
					break;

				case 5:

					if (isSelected) {
						actionButtonRes = R.drawable.task_btn_selected_blank;
					}
					break;

				// State 3 picks by the file on disk: install, update or launch for APKs, play for
				// video and music, and re-download when the file is gone.
				case 3:
					String filePath = ensureTrailingSlash(taskInfo.mFilePath)
							+ taskInfo.mFileName;
					File file = new File(filePath);

					if (file.exists()) {
						if (!file.isDirectory()) {
							FileCategory category = LogUtil.getFileCategory(taskInfo.mFileName);

							if (category == FileCategory.E_SOFTWARE_CATEGORY) {
								if (!isRemote) {

									ApkInfo apkInfo = ApkParser.parse(
											getContext(), filePath);
									if (apkInfo != null) {
										int type = ApkParser.getInstallType(getContext(),
												apkInfo);
										// Stored so later updates with isRemote set use this type
										// instead of parsing a file.
										taskInfo.mAppInstalledType = type;
										if (type == 1) {
											if (isSelected) {
												actionButtonRes = R.drawable.task_btn_install_selected;
											} else {
												actionButtonRes = R.drawable.task_btn_install;
											}
										} else if (type == 2) {
											if (isSelected) {
												actionButtonRes = R.drawable.task_btn_install_selected;
											} else {
												actionButtonRes = R.drawable.task_btn_install;
											}
										} else if (type == 3) {
											actionButtonRes = R.drawable.task_btn_update;
										} else if (type == 4) {
											actionButtonRes = R.drawable.task_btn_launch;
										} else if (type == 5) {
											if (isSelected) {
												actionButtonRes = R.drawable.task_btn_install_selected;
											} else {
												actionButtonRes = R.drawable.task_btn_install;
											}
										} else {
											// Types outside 1 to 5 clear the background on local
											// rows, while the remote branch below falls back to
											// the install drawable.
											actionButtonRes = 0;
										}
									} else {
										if (isSelected) {
											actionButtonRes = R.drawable.task_btn_install_selected;
										} else {
											actionButtonRes = R.drawable.task_btn_install;
										}
									}
								} else {
									int type = taskInfo.mAppInstalledType;
									if (type == 1) {
										if (isSelected) {
											actionButtonRes = R.drawable.task_btn_install_selected;
										} else {
											actionButtonRes = R.drawable.task_btn_install;
										}
									} else if (type == 2) {
										if (isSelected) {
											actionButtonRes = R.drawable.task_btn_install_selected;
										} else {
											actionButtonRes = R.drawable.task_btn_install;
										}
									} else if (type == 3) {
										actionButtonRes = R.drawable.task_btn_update;
									} else if (type == 4) {
										actionButtonRes = R.drawable.task_btn_launch;
									} else if (type == 5) {
										if (isSelected) {
											actionButtonRes = R.drawable.task_btn_install_selected;
										} else {
											actionButtonRes = R.drawable.task_btn_install;
										}
									} else {
										if (isSelected) {
											actionButtonRes = R.drawable.task_btn_install_selected;
										} else {
											actionButtonRes = R.drawable.task_btn_install;
										}
									}
								}
							} else if (category == FileCategory.E_VIDEO_CATEGORY
									|| category == FileCategory.E_MUSIC_CATEGORY) {
								if (isSelected) {
									actionButtonRes = R.drawable.task_btn_play_selected;
								} else {
									actionButtonRes = R.drawable.task_btn_play;
								}
							} else {
								if (isSelected) {
									actionButtonRes = R.drawable.task_btn_selected_blank;
								}
							}
						} else {
							if (isSelected) {
								actionButtonRes = R.drawable.task_btn_selected_blank;
							}
						}
					} else {
						// Missing file: task types 0 and 4 offer re-download, and any other type
						// hides the button while INVISIBLE keeps its space.
						if ((taskInfo.mTaskType == 0)
								|| (taskInfo.mTaskType == 4)) {
							if (isSelected) {
								actionButtonRes = R.drawable.task_btn_redownload_selected;
							} else {
								actionButtonRes = R.drawable.task_btn_redownload;
							}
						} else {
							if (isSelected) {
								actionButtonRes = R.drawable.task_btn_selected_blank;
							}
							actionButton.setVisibility(View.INVISIBLE);
						}
					}
					// Runs after the branches above, so a zero file size hides the button whatever
					// they chose.
					if(taskInfo.mFileSize == 0){
						actionButton.setVisibility(View.INVISIBLE);
					}
					break;

				case 4:
					if (isSelected) {
						if (taskInfo.mIsOperating) {
							actionButtonRes = R.drawable.task_btn_retry_operating;
						} else {
							actionButtonRes = R.drawable.task_btn_retry_selected;
						}

					} else {
						if (taskInfo.mIsOperating) {
							actionButtonRes = R.drawable.task_btn_retry_operating;
						} else {
							actionButtonRes = R.drawable.task_btn_retry;
						}
					}

					// This failure code hides the retry button entirely.
					if(taskInfo.mTaskFailedCode == 15361L)
					{
						actionButton.setVisibility(View.INVISIBLE);
					}
					break;

				default:
					// Unlisted states clear the background, since setBackgroundResource(0) removes
					// it.
					actionButtonRes = 0;
					break;
			}

		}

		actionButton.setBackgroundResource(actionButtonRes);

	}
	

	/**
	 * update() uses this for entrusted tasks. Selection mode gets the same checkbox handling;
	 * otherwise one entrusted drawable is used whatever the state, disabled while an operation
	 * runs.
	 */
	private void updateActionButtonSimple() {

		int actionButtonRes = 0;
		if (isSelectionMode) {
			actionButton.setVisibility(View.VISIBLE);
			if (isSelected) {
				actionButtonRes = R.drawable.task_check_on;
			} else {
				actionButtonRes = R.drawable.task_check_off;
			}
		} else {
			actionButton.setVisibility(View.VISIBLE);
			if (taskInfo.mIsOperating) {
				actionButton.setEnabled(false);
			} else {
				actionButton.setEnabled(true);
			}

			actionButtonRes = R.drawable.task_btn_entrusted;
		}

		actionButton.setBackgroundResource(actionButtonRes);

	}

	/**
	 * State 3 removes the bar from layout (GONE). Other states fill it and choose a thumb
	 * drawable.
	 */
	private void updateProgress() {
		if (taskInfo.mTaskState == 3) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			// Scale of 1,000,000 matches the millionths returned by the percent helpers, e.g.
			// 250,000 is a quarter.
			progressBar.setMax(1000000);

			int[] percents = getProgressPercents();
			
			LogUtil.log("TAG", "percents[0]:"+percents[0]+"percents[1]:"+percents[1]+"percents[2]:"+percents[2]);

			// Primary progress is the total downloaded; secondary is the original-channel share.
			progressBar.setProgress(percents[1]);
			progressBar.setSecondaryProgress(percents[0]);

			// P2P or high-speed tasks switch to their special thumb once the filled width passes
			// half the reference thumb width, and otherwise use the normal thumb. Other tasks
			// always get the normal thumb.
			if (taskInfo.mIsP2PMode == true) {
				if (taskInfo.mIsHighSpeedDone == true) {
					/**
					 * 判断progresss是否处于thumb所在的位置
					 */
					if (isProgressPastThumb()) {
						setProgressThumb(R.drawable.task_thumb_high_speed);
					} else {
						// 处于左侧，选择p2p 左侧id
						setProgressThumb(R.drawable.task_thumb_normal);
					}
				} else {
					// 普通p2p状态
					/**
					 * 判断progresss是否处于thumb所在的位置
					 */
					if (isProgressPastThumb()) {
						setProgressThumb(R.drawable.task_thumb_p2p);
					} else {
						// 处于左侧，选择p2p 左侧id
						setProgressThumb(R.drawable.task_thumb_normal);
					}
				}
			} else {/*
					 * 非P2P
					 */
				if (taskInfo.mIsHighSpeedDone == true) {
					// 高速通道
					/**
					 * 判断progresss是否处于thumb所在的位置
					 */
					if (isProgressPastThumb()) {
						// 处于右侧， 选择highspeed 右侧 id
						setProgressThumb(R.drawable.task_thumb_high_speed);
					} else {
						// 处于左侧
						setProgressThumb(R.drawable.task_thumb_normal);

					}

				} else {
					// 普通通道
					setProgressThumb(R.drawable.task_thumb_normal);
				}
			}

			// State 2 overrides any choice above with the normal thumb, so this must stay after
			// those branches.
			if (taskInfo.mTaskState == 2) {
				setProgressThumb(R.drawable.task_thumb_normal);
			}

		}
	}

	/**
	 * Uses the measured width, which is 0 before the first measure pass, so an unmeasured bar
	 * never counts as past. Example: width 400 and progress 10,000 give 4 px; with a 20 px
	 * reference thumb the limit is 10, so false.
	 */
	private boolean isProgressPastThumb() {
		int thumbWidth = this.getResources()
				.getDrawable(R.drawable.task_thumb_width_ref)
				.getIntrinsicWidth();

		int seekbarWidth = progressBar.getMeasuredWidth();
		int currentProgress = 0;
		int max = progressBar.getMax();
		if (progressBar.getProgress() > progressBar.getSecondaryProgress()) {
			currentProgress = progressBar.getProgress();
		} else {
			currentProgress = progressBar.getSecondaryProgress();
		}

		int progressWidth = (int) (seekbarWidth * (currentProgress * 1.0) / max);

		if (progressWidth > (thumbWidth / 2)) {
			return true;
		}

		return false;
	}

	/**
	 * Only slots 0 and 1 are assigned; slot 2 keeps the array default 0.
	 */
	private int[] getProgressPercents() {
		
		int percents[] = new int[3];
		
		percents[0] = getOriginalProgressPercent();
		percents[1] = getDownloadProgressPercent();

		
		return percents;
	}
	
	/**
	 * Millionths of the file downloaded through the original channel, and 0 when the size is not
	 * positive. Equality gives exactly 1,000,000. The 1000000L literal keeps the product in long
	 * arithmetic: 300 of 1200 bytes gives 250,000.
	 */
	private int getOriginalProgressPercent() {
		int percent = 0;
		if (taskInfo.mFileSize > 0) {
			if (taskInfo.mOriginalChannelDownloadedSize == taskInfo.mFileSize) {
				percent = 1000000;
			} else {
				percent = (int) (1000000L * taskInfo.mOriginalChannelDownloadedSize / taskInfo.mFileSize);
			}
		}
		
		LogUtil.log("NormalTaskView","getTaskProgress percent = "+percent+" mTaskInfo.mOriginalChannelDownloadedSize = "+taskInfo.mOriginalChannelDownloadedSize+" mTaskInfo.mFileSize = "+taskInfo.mFileSize);
		return percent;
	}

	/**
	 * Same scale for the total downloaded size: 600 of 1200 bytes gives 500,000.
	 */
	private int getDownloadProgressPercent() {
		int percent = 0;
		if (taskInfo.mFileSize > 0) {
			if (taskInfo.mDownloadedSize == taskInfo.mFileSize) {
				percent = 1000000;
			} else {
				percent = (int) (1000000L * taskInfo.mDownloadedSize / taskInfo.mFileSize);
			}
		}
		
		LogUtil.log("NormalTaskView","getTaskProgress percent = "+percent+" mTaskInfo.mDownloadedSize = "+taskInfo.mDownloadedSize+" mTaskInfo.mFileSize = "+taskInfo.mFileSize);
		return percent;
	}

	// ============================================================api========================================

	public void toggleState() {
		isToggled = isToggled ? false : true;
	}

	/**
	 * Stores the listener and reruns initActions(), which rebinds the button's click handler.
	 */
	public void setListener(TaskViewListener listener) {
		this.listener = listener;
		initActions();
	}

	/**
	 * Must run before any other refresh, since every helper reads taskInfo. Flags and task are
	 * replaced together, then each part of the row is redrawn.
	 */
	public void update(TaskInfo taskItem, boolean isSelectionMode,
			boolean isSelected, boolean isRemote) {
		
		LogUtil.log("NormalTaskView","update----- isSelected = "+isSelected);
		this.taskInfo = taskItem;
		this.isSelectionMode = isSelectionMode;
		this.isSelected = isSelected;
		this.isRemote = isRemote;

		// Opaque blue (0xff00a6ff) for selected rows and translucent black (0x33000000) otherwise;
		// onTouchEvent uses the same pair.
		if (isSelected) {
			this.setBackgroundColor(0xff00a6ff);
		} else {
			this.setBackgroundColor(0x33000000);
		}
		updateTitle();
		updateSize();
		updateIcon();
		updateProgress();
		// Entrusted tasks get the simplified button with no per-state drawables.
		if (taskInfo.isEnstrustedTask()) {
			updateActionButtonSimple();
		} else {
			updateActionButton();
		}
		updateStatus();

	}

	public SeekBar getProgressBar() {
		return progressBar;
	}
	// ==============events===========================

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// All touches are taken by the row itself unless it is out of selection mode and the touch
		// falls on the action button. So the button only receives events outside selection mode.
		if (!isSelectionMode && isInsideActionButton(ev)) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return true;
		}

	}

	/**
	 * 根据点击事件改变背景颜色，
	 * 根据isSelect,调整背景，这里不需要做改变，因为action之后会有其他的改变
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN paints the selected color as press feedback, and ACTION_CANCEL restores the
		// color for the current selection. ACTION_UP leaves the color for the next update(). The
		// event always reaches the superclass afterwards.
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:

			if (isSelected) {
				this.setBackgroundColor(0xff00a6ff);
			} else {
				this.setBackgroundColor(0x33000000);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			this.setBackgroundColor(0xff00a6ff);
			LogUtil.log("NormalTaskView", "ACTION_DOWN-------- postCheckForLongClick");
			break;
		}
		return super.onTouchEvent(event);
	}
}
