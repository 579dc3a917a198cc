/*
 * Shows a draggable grid of saved navigation sites from WebSiteInfoManager, with icons built by
 * TaskModel.loadIcon and cached by site URL. onCreate registers mainHandler with the application
 * and creates the BitmapLoader (bound to downloadHandler) and TaskModel (bound to mainHandler)
 * before inflating views. It then queues startupHandler at 400 ms and delayHandler at 500 ms, and
 * onDestroy removes those two pending messages. Guide and tip dialogs are built on the parent
 * activity, and each new one replaces the last. A boolean in private SharedPreferences is saved
 * and read through a resource-named key.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.common.device.display.ScreenUtil;
import com.cyvolio.common.image.loader.BitmapLoader;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.model.TaskModel;
import com.cyvolio.downloadprovider.model.WebSiteInfoManager;
import com.cyvolio.downloadprovider.util.CachePathManager;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.util.PeerIdUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class NavigateActivity extends BaseActivity {
	private Handler delayHandler;
	private Handler startupHandler = new NavigateStartupHandler(this);
	private Button firstButton;
	private Button secondButton;

	Bitmap defaultBitmap;
	BitmapLoader bitmapLoader;
	Handler downloadHandler;
	Dialog guideDialog;
	Handler mainHandler;
	NavigateAdapter navigateAdapter;
	boolean initialized = false;
	/**
	 * SiteNavigation entries by grid position; selections and the Integer keys of imageViews
	 * follow the same positions.
	 */
	List items = new ArrayList();
	NewDragGrid dragGrid;
	TaskModel imageLoader;
	/**
	 * Icons keyed by site URL, so an icon outlives a change in the site's position.
	 */
	LinkedHashMap bitmaps = new LinkedHashMap();
	/**
	 * Keyed by boxed Integer position; loadBitmap's get(i) autoboxes, so keys must be Integer, not
	 * Long or String.
	 */
	LinkedHashMap imageViews = new LinkedHashMap();
	int gridHeight;
	int gridWidth;
	ImageView previewImage;
	Dialog tipDialog;
	Thread workerThread;
	ArrayList selections = new ArrayList();

	/**
	 * The worker thread is created here but only runs once startWorker is called.
	 */
	public NavigateActivity() {
		this.mainHandler = new NavigateMainHandler(this);
		this.delayHandler = new NavigateDelayHandler(this);
		this.downloadHandler = new NavigateDownloadHandler(this);
		this.workerThread = new NavigateWorkerThread(this);
	}

	/**
	 * Builds the icon for position i and caches it by URL even when no view is bound yet. A
	 * position at or past items.size(), or a null entry, is ignored. A null bitmap asks TaskModel
	 * for an icon from the site name alone; otherwise the fetched bitmap is passed with the name.
	 */
	void loadBitmap(Bitmap bitmap, int i) {
		Bitmap loadIcon;
		ImageView imageView = (ImageView) this.imageViews.get(i);
		if (i < this.items.size()) {
			SiteNavigation siteNavigation = (SiteNavigation) this.items.get(i);
			if (siteNavigation != null) {
				if (bitmap == null) {
					loadIcon = this.imageLoader.loadIcon(this, siteNavigation.getName());
				} else {
					loadIcon = this.imageLoader.loadIcon(this, bitmap, siteNavigation.getName());
				}
				if (imageView != null) {
					imageView.setImageBitmap(loadIcon);
				}
				this.bitmaps.put(siteNavigation.getUrl(), loadIcon);
			}
		}
	}

	/**
	 * Passes both identifiers and the caller's flag as extras to the add-site screen.
	 */
	void openAddWebSite(boolean isFirstTime) {
		Intent intent = new Intent(this, AddWebSiteHomePageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("peerid", PeerIdUtil.getPeerId(this));
		bundle.putString("phonePeerId", DeviceIdUtil.getDeviceId());
		bundle.putBoolean("isfirsttime", isFirstTime);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void initViews() {
		setContentView(R.layout.activity_navigate);
		this.firstButton = (Button) findViewById(R.id.navigate_activity_first_button);
		this.secondButton = (Button) findViewById(R.id.navigate_activity_second_button);
		
		this.dragGrid = (NewDragGrid) findViewById(R.id.grid_view);
		this.navigateAdapter = new NavigateAdapter(this);
		this.dragGrid.setAdapter(this.navigateAdapter);
		this.previewImage = (ImageView) findViewById(R.id.navigate_image_preview);
		this.dragGrid.setOnDragListener(new NavigateDragListener(this));
		this.firstButton.setOnClickListener(new NavigateFirstButtonListener(this));
		this.secondButton.setOnClickListener(new NavigateSecondButtonListener(this));
	}

	void openBrowser(String url) {
		Intent intent = new Intent(this, NewBtBrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * commit() writes synchronously on the calling thread before returning.
	 */
	void saveFirstTimeFlag(boolean flag) {
		SharedPreferences.Editor edit = getSharedPreferences(getString(R.string.navigate_preferences), MODE_PRIVATE).edit();
		edit.putBoolean(getString(R.string.navigate_preferences_key), flag);
		edit.commit();
	}

	/**
	 * A Thread can be started only once; a second call throws IllegalThreadStateException.
	 */
	final void startWorker() {
		if (this.workerThread != null) {
			this.workerThread.start();
		}
	}

	/**
	 * Dismisses any earlier guide dialog first, so at most one is referenced. The prompt text
	 * depends on whether a peer id is available.
	 */
	final void showGuideDialog() {
		this.dismissGuideDialog();
		
		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_guide, null);
		Button confirmButton = (Button) relativeLayout.findViewById(R.id.guide_confirm_button);
		Button cancelButton = (Button) relativeLayout.findViewById(R.id.guide_cancel_button);
		TextView textView = (TextView) relativeLayout.findViewById(R.id.guide_import_title);
		if (PeerIdUtil.getPeerId(this) == null) {
			textView.setText("您已经成功安装掌上飞梭，我们精选了一批电脑上飞梭经常访问的下载站点，建议您导入到掌上飞梭，方便下载资源！95%的用户选择了导入，你呢？");
		} else {
			textView.setText("您成功通过二维码下载安装掌上飞梭，此二维码对应的PC飞梭客户端访问了大量下载站点，建议您将其中优秀站点导入到掌上飞梭，方便下载资源！95%的用户选择了导入，你呢？");
		}
		// Built on getParent(), so this activity is expected to run inside a hosting activity.
		this.guideDialog = new Dialog(this.getParent(), R.style.dialog);
		this.guideDialog.setContentView(relativeLayout);
		
		confirmButton.setOnClickListener(new GuideConfirmListener(this));
		cancelButton.setOnClickListener(new GuideCancelListener(this));
		try {
			this.guideDialog.show();
			// Size is applied after show(). Width is screen width minus 50 dp; if dp2px gives 150
			// px for 50 dp on a 1080 px screen, the dialog is 930 px wide. Any failure is printed,
			// not thrown.
			this.guideDialog.getWindow().setLayout(ScreenUtil.getScreenWidth(this) - LogUtil.dp2px(this, 50.0f), LogUtil.dp2px(this, 350.0f));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showTipDialog() {
		this.dismissTipDialog();
		
		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_guide_tip, null);
		Button button = (Button) relativeLayout.findViewById(R.id.guide_known_button);
		this.tipDialog = new Dialog(this.getParent(), R.style.dialog);
		this.tipDialog.setContentView(relativeLayout);
		button.setOnClickListener(new GuideTipKnownListener(this));
		try {
			this.tipDialog.show();
			this.tipDialog.getWindow().setLayout(ScreenUtil.getScreenWidth(this) - LogUtil.dp2px(this, 50.0f), LogUtil.dp2px(this, 150.0f));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The field is cleared only when dismiss succeeds; if dismiss throws, the reference stays.
	 */
	private void dismissGuideDialog() {
		if (this.guideDialog == null) {
			return;
		}
		try {
			if (this.guideDialog.isShowing()) {
				this.guideDialog.dismiss();
			}
			this.guideDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismissTipDialog() {
		if (this.tipDialog == null) {
			return;
		}
		try {
			if (this.tipDialog.isShowing()) {
				this.tipDialog.dismiss();
			}
			this.tipDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false until saveFirstTimeFlag has stored a value.
	 */
	final boolean getFirstTimeFlag() {
		return getSharedPreferences(getString(R.string.navigate_preferences), MODE_PRIVATE)
				.getBoolean(getString(R.string.navigate_preferences_key), false);
	}

	/**
	 * Rebuilds items and sets selections to one true per item, so both lists have the same length
	 * before the adapter redraws. It then shows a success toast.
	 */
	public void reloadSites() {
		this.items = WebSiteInfoManager.getInstance(this).getWebSiteInfoList();
		this.selections.clear();
		int i = 0;
		while (true) {
			if (i >= this.items.size()) {
				break;
			}
			this.selections.add(Boolean.valueOf(true));
			i++;
		}
		this.navigateAdapter.notifyDataSetChanged();
		LogUtil.showToast(this, "添加收藏成功", 1);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		getBrothersApplication().registerHandler(this.mainHandler);
		this.bitmapLoader = new BitmapLoader(this.downloadHandler, 6, CachePathManager.getInstance());
		this.imageLoader = new TaskModel(this, this.mainHandler);
		this.initViews();
		// Both messages use what 0. startupHandler fires about 100 ms before delayHandler.
		this.startupHandler.sendEmptyMessageDelayed(0, 400L);
		this.delayHandler.sendEmptyMessageDelayed(0, 500L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the queued what-0 messages so they cannot run after destruction.
		this.delayHandler.removeMessages(0);
		this.startupHandler.removeMessages(0);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
