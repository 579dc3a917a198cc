/*
 * Hosts a browser view that either loads an address, shows sniffed resources, or turns a
 * download-style link straight into a download task. The static launch methods set a static origin
 * flag and put extras on the intent, and handleIntent routes those extras. The launching intent is
 * handled on the first onResume; later intents arrive through onNewIntent, and both paths rebuild
 * the web view if it was released. Ordinary addresses go to a UrlResolver that answers on
 * urlHandler. Task creation shows a loading dialog, which onCreateTaskResult closes before going
 * to the home page.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.SearchHistoryStore;
import com.cyvolio.downloadprovider.model.TaskModel;
import com.cyvolio.downloadprovider.model.WebSiteInfo;
import com.cyvolio.downloadprovider.model.protocol.resolve.UrlResolver;
import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.pushmessage.PushMessage;
import com.cyvolio.downloadprovider.url.DownData;
import com.cyvolio.downloadprovider.url.UrlChecker;
import com.cyvolio.downloadprovider.util.LoadingDialog;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.util.ToastType;
import com.cyvolio.downloadprovider.util.ToastUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewBtBrowserActivity extends BaseActivity {
	/**
	 * These origin flags are static, so they outlive any one instance. The launch methods set
	 * them, and onBackPressed clears all four.
	 */
	public static boolean isFromUrl = false;
	public static boolean isFromBundle = false;
	public static boolean isFromSniffer = false;
	public static boolean isFromDownload = false;
	/**
	 * The sniffed list goes through this static field rather than the intent. handleIntent takes
	 * it and nulls it, so each list is read once.
	 */
	public static ArrayList sniffedList;

	Dialog loadingDialog;
	String currentUrl = null;

	BrowserWebView webView;
	FrameLayout contentLayout;
	Map extraParams = new HashMap();
	TaskModel taskModel;
	private Button taskButton;
	private TextView taskCountText;
	ImageView backIcon;
	/**
	 * Tracks whether webView is in contentLayout. onResume and onNewIntent add the view back when
	 * this is false.
	 */
	boolean isWebViewAttached = true;
	/**
	 * Set by releaseWebView. The next onResume or onNewIntent then builds a new BrowserWebView and
	 * rebinds its controls.
	 */
	private boolean isWebViewReleased = false;
	/**
	 * Lets onResume handle getIntent() only once. Later intents come through onNewIntent, which
	 * clears this.
	 */
	private boolean isFirstResume = true;
	Handler urlHandler;
	private Handler modelHandler;
	private Handler serviceHandler;
	private Handler mainHandler = new BtBrowserMainHandler(this);
	String lastUrl;

	/**
	 * The handlers are built in the constructor, so they already exist when initViews passes
	 * modelHandler to TaskModel and serviceHandler to the service.
	 */
	public NewBtBrowserActivity() {
		modelHandler = new BtBrowserModelHandler(this);
		urlHandler = new BtBrowserUrlHandler(this);
		serviceHandler = new BtBrowserServiceHandler(this);
	}

	/**
	 * The task button, count text and back icon are looked up inside the web view, not the
	 * activity layout. The back icon starts disabled.
	 */
	private void initViews() {
		setContentView(R.layout.layout_newbt_browser);
		contentLayout = (FrameLayout) findViewById(R.id.browser_layout);
		webView = (BrowserWebView) findViewById(R.id.bt_browser_webview);
		taskButton = (Button) webView.findViewById(R.id.task_switch_button);
		taskButton.setOnClickListener(new BtBrowserTaskClickListener(this));
		taskCountText = (TextView) webView.findViewById(R.id.task_count_text);
		// The service may not be ready yet. onSetup registers the same handler once it is.
		if (service != null) {
			service.addHandler(serviceHandler);
		}

		webView.setBrowserListener(new BtBrowserListener(this));
		webView.setSearchListener(new BtBrowserSearchListener(this));
		taskModel = new TaskModel(this, modelHandler);

		backIcon = (ImageView) webView.findViewById(R.id.backIcon);
		backIcon.setEnabled(false);
		backIcon.setOnClickListener(new BtBrowserBackClickListener(this));
	}

	/**
	 * webView is null after releaseWebView, so the mode is only set when a view exists.
	 */
	private void setWebMode(int mode) {
		if (webView != null)
			webView.setMode(mode);
	}

	public static void launchResourceBox(Activity activity) {
		Intent intent = new Intent();
		intent.putExtra("activity_switch_animation_type", 1);
		MainActivity.switchActivity(activity, ResourceboxHome.class, intent);
	}

	public static void startWithBundle(Activity activity, Bundle bundle) {
		isFromBundle = true;
		Intent intent = new Intent();
		intent.putExtra("bundle", bundle);
		MainActivity.switchActivity(activity, NewBtBrowserActivity.class, intent);
	}

	/**
	 * Reports the address as an "import" action before switching, and marks the visit as coming
	 * from a URL.
	 */
	public static void launchWithUrl(Activity activity, String url) {
		new ReportBox(null, null).reportModelAction(LogUtil.getReportUrl(url), "import");
		isFromUrl = true;
		Intent intent = new Intent();
		intent.putExtra("url", url);
		MainActivity.switchActivity(activity, NewBtBrowserActivity.class, intent);
	}

	/**
	 * Only the flag and scalar values go into the intent; the list itself travels through
	 * sniffedList.
	 */
	public static void launchSniffed(Activity activity, String url, ArrayList list, String category, int recommend) {
		isFromSniffer = true;
		Intent intent = new Intent();
		intent.putExtra("sniffResult", true);
		intent.putExtra("url", url);
		intent.putExtra("category", category);
		intent.putExtra("isRecommend", recommend);
		NewBtBrowserActivity.sniffedList = list;
		MainActivity.switchActivity(activity, NewBtBrowserActivity.class, intent);
	}

	/**
	 * Animation type 0 is requested only for addresses that are not normal ones.
	 */
	public static void start(Activity activity, String url, boolean isNormalUrl) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		if (!isNormalUrl)
			intent.putExtra("activity_switch_animation_type", 0);
		MainActivity.switchActivity(activity, NewBtBrowserActivity.class, intent);
	}

	/**
	 * A malformed address yields "" rather than throwing, so callers always get a string.
	 */
	public static String getHost(String url) {
		try {
			URL u = new URL(url);
			return u.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Does the same lookups as initViews, but on a newly built web view, with the Rebound listener
	 * set.
	 */
	private void rebindViews() {
		taskButton = (Button) webView.findViewById(R.id.task_switch_button);
		taskButton.setOnClickListener(new ReboundTaskClickListener(this));
		taskCountText = (TextView) webView.findViewById(R.id.task_count_text);
		backIcon = (ImageView) webView.findViewById(R.id.backIcon);
		backIcon.setEnabled(false);
		backIcon.setOnClickListener(new ReboundBackClickListener(this));

		webView.setBrowserListener(new ReboundBrowserListener(this));
		webView.setSearchListener(new ReboundSearchListener(this));
	}

	public static void launchHomePage(Activity activity) {
		HomePageActivity.launchMain(activity);
	}

	/**
	 * The "download" extra makes handleIntent load the page directly instead of resolving it.
	 * isFromDownload makes back lead to the resource box.
	 */
	public static void launchDownload(Activity activity, String url, boolean isNormalUrl) {
		new ReportBox(null, null).reportModelAction(LogUtil.getReportUrl(url), "normal");
		isFromDownload = true;
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("download", true);
		if (!isNormalUrl)
			intent.putExtra("activity_switch_animation_type", 0);
		MainActivity.switchActivity(activity, NewBtBrowserActivity.class, intent);
	}

	/**
	 * Routing order: a nested "bundle" is forwarded to the web view, then an "application/sniffer"
	 * intent, then a sniffResult launch; anything else is treated as an address.
	 */
	public void handleIntent(Intent intent) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				Bundle bundle = extras.getBundle("bundle");
				if (bundle != null) {
					webView.sendMessage(bundle);
					return;
				} else {
					if (intent.getType() != null && intent.getType().equals("application/sniffer")) {

						// A sniffer push carries its list in the extras and is also reported as a
						// push message.
						PushMessage pushMessage = PushMessage.fromIntent(intent);
						ReportBox reportBox = new ReportBox(null, null);
						reportBox.reportPushMessage(this, pushMessage.getMessageId(), pushMessage.getMessageType(), pushMessage.getMessageSource());

						String sniffUrl = extras.getString("url");
						String category = extras.getString("category");
						int isRecommend = extras.getInt("isRecommend");
						ArrayList list = extras.getParcelableArrayList("list");
						webView.loadWithSniffedAndTitle(sniffUrl, list, category, isRecommend);
						return;
					} else {
						if (extras.getBoolean("sniffResult")) {
							String sniffUrl = extras.getString("url");
							String category = extras.getString("category");
							int isRecommend = extras.getInt("isRecommend");
							// Unlike the push case, the list comes from the static field, which is
							// cleared right after it is taken.
							ArrayList list = sniffedList;
							sniffedList = null;
							webView.loadWithSniffedAndTitle(sniffUrl, list, category, isRecommend);
							return;
						} else {
							boolean isDownload = extras.getBoolean("download");
							String url = extras.getString("url");
							url = normalizeUrl(url);
							// A missing or blank address does nothing.
							if (url == null || url.trim().equals(""))
								return;
							// This reads as (not ending in "?jump=sjxlmp4" and a download, BT,
							// magnet, thunder or ed2k link) or a task URL. So a task URL is taken
							// even with that suffix, and any other match is skipped when it ends
							// with that suffix.
							if (!url.endsWith("?jump=sjxlmp4")
									&& (UrlChecker.isDownloadUrl(url) || UrlChecker.isBtUrl(url)
											|| UrlChecker.isMagnetUrl(url) || url.startsWith("thunder://") || url
											.startsWith("ed2k://")) || UrlChecker.isTaskUrl(url)) {
								// create the task directly for download links
								webView.setUrlText(url);
								// Without a service, no task is created and no dialog is shown.
								if (service != null) {
									showLoadingDialog();
									createDownTaskWithCheck(new DownData(LogUtil.getFileName(url), url, 0, 0, null),
											false, null);
								}
								return;
							} else if (url.startsWith("http://thunder://")
									|| url.startsWith("http://ed2k://")) {
								if (url.startsWith("http://")) {
									url = url.substring("http://".length());
								}
								webView.setUrlText(url);
								if (service != null) {
									showLoadingDialog();
									createDownTaskWithCheck(new DownData(LogUtil.getFileName(url), url, 0, 0, null),
											false, null);
								}
								return;

							}
							// Non-download addresses are resolved asynchronously and refresh stays
							// off until the answer reaches urlHandler. Download launches load at
							// once behind the loading dialog.
							if (!isDownload) {
								UrlResolver resolver = new UrlResolver(urlHandler, url);
								resolver.resolveUrl(url);
								lastUrl = url;
								webView.setUrlText(url);
								webView.setRefreshEnabled(false);
							} else {
								loadInputUrl(url);
								setWebMode(1);
								webView.setUrlText(url);
								showLoadingDialog();
							}
						}

					}
				}
			}
		}

	}

	static boolean isSameDomain(String url1, String url2) {
		String host1 = getHost(url1);
		String host2 = getHost(url2);
		// a host of two labels is compared whole, a longer one without its first label
		int i = host1.indexOf(".") < host1.lastIndexOf(".") ? 1 + host1.indexOf(".") : 0;
		int j = host2.indexOf(".") < host2.lastIndexOf(".") ? 1 + host2.indexOf(".") : 0;
		if (host1.substring(i, host1.length())
				.equals(host2.substring(j, host2.length())))
			return true;
		return false;
	}

	final String normalizeUrl(String url) {
		if (url == null)
			return null;
		if (url.indexOf("://") < 0 && !url.startsWith("magnet:"))
			url = "http://" + url;
		url = url.replace("\r\n", "");
		return url;
	}

	final void loadInputUrl(String url) {
		if (webView == null)
			return;

		// A blank address only shows an alarm toast.
		if (url == null || url.trim().equals("")) {
			ToastUtil.showToast(this, ToastType.XLTOAST_TYPE_ALARM, "\u94fe\u63a5\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		}
		// The second argument is the host of the last resolved address, or "" when lastUrl cannot
		// be parsed.
		webView.loadUrl(url, getHost(lastUrl));
		setWebMode(1);
	}

	/**
	 * An opened address is kept as a visited site, named by its host, in the history that the
	 * address screen and the resource box's search offer; an address kept already is not added again.
	 */
	final void saveVisitedSite(String url) {
		SearchHistoryStore store = SearchHistoryStore.getInstance(this);
		List records = store.getAllRecords();
		for (int i = 0; i < records.size(); i++) {
			if (url.equals(((WebSiteInfo) records.get(i)).url))
				return;
		}
		store.insertRecord(new WebSiteInfo(getHost(url), url).toContentValues());
	}

	/**
	 * With 150 running tasks the badge shows "99+" and the background level is 0. With none
	 * running but some tasks listed, the badge is hidden, the level is 1 and the button stays
	 * enabled. With no tasks at all the button is disabled.
	 */
	final void updateTaskButton() {
		if (service != null) {
			int count = service.getRunningTaskCount();
			// 界面切换按钮上显示
			if (count == 0) {
				taskCountText.setVisibility(View.INVISIBLE);
				if (service.getTaskList().size() == 0) {
					taskButton.setEnabled(false);
				} else {
					taskButton.setEnabled(true);
					Drawable d = taskButton.getBackground();
					d.setLevel(1);
				}
			} else {
				if (count > 99) {
					taskCountText.setText("99+");
				} else {
					taskCountText.setText(String.valueOf(count));
				}
				taskCountText.setVisibility(View.VISIBLE);
				Drawable d = taskButton.getBackground();
				d.setLevel(0);
				if (webView != null)
					webView.showHint();
				taskButton.setEnabled(true);
			}
		}

	}

	/**
	 * Nulls webView, so every later use must check for null. Sets the flag that makes the next
	 * resume or new intent rebuild the view.
	 */
	final void releaseWebView() {
		if (webView == null)
			return;
		webView.close();
		webView = null;
		isWebViewReleased = true;
		System.gc();
	}

	void showLoadingDialog() {
		// Closing any earlier dialog first keeps at most one on screen. Cancelling it runs
		// LoadingCancelListener.
		dismissLoadingDialog();

		loadingDialog = new LoadingDialog(this, "\u94fe\u63a5\u8f7d\u5165\u4e2d\uff0c\u8bf7\u7a0d\u5019");
		loadingDialog.show();
		loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
	}

	final void dismissLoadingDialog() {
		if (loadingDialog == null)
			return;
		// Exceptions from dismiss are swallowed. The field is nulled either way, so
		// onCreateTaskResult sees no dialog afterwards.
		try {
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
		} catch (Exception e) {
		}
		loadingDialog = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.log("NewNewBtBrowserActivity", "onCreate");
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onDestroy() {
		if (webView != null)
			webView.close();
		dismissLoadingDialog();
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// onNewIntent does not replace getIntent(). Without clearing the flag, the following
		// onResume would handle the old launching intent again.
		isFirstResume = false;
		if (isWebViewReleased) {
			webView = new BrowserWebView(this);
			rebindViews();
			contentLayout.addView(webView);
			isWebViewReleased = false;
			isWebViewAttached = true;
		}
		// A view that exists but was detached is only added back, not rebuilt.
		if (!isWebViewAttached) {
			contentLayout.addView(webView);
			isWebViewAttached = true;
		}

		handleIntent(intent);
		setWebMode(1);
		updateTaskButton();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null && webView.isCustomViewShowing()) {
			webView.hideCustomView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isWebViewReleased) {
			webView = new BrowserWebView(this);
			rebindViews();
			contentLayout.addView(webView);
			isWebViewReleased = false;
			isWebViewAttached = true;
		}
		if (!isWebViewAttached) {
			contentLayout.addView(webView);
			isWebViewAttached = true;
		}
		// Handles the launching intent only on the first resume. Later resumes just refresh the
		// view and the task button.
		if (isFirstResume) {
			handleIntent(getIntent());
			setWebMode(1);
			isFirstResume = false;
		}
		if (webView != null)
			webView.onResume();

		updateTaskButton();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 12 returns the chosen address under "URL". Thunder and ed2k links become tasks,
		// and the activity finishes if the browser has no history.
		if (requestCode == 12) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = intent.getExtras();
				String url = bundle.getString("URL");
				if (url.startsWith("thunder://") || url.startsWith("ed2k://") || url.startsWith("http://thunder://")
						|| url.startsWith("http://ed2k://")) {
					if (url.startsWith("http://")) {
						url = url.substring("http://".length());
					}
					createTask(url, null, 0, null, 3, null);
					if (!webView.canGoBack()) {
						finish();
					}
					return;
				} else {
					// Like normalizeUrl, but without the magnet exemption and the CRLF removal.
					if (url.indexOf("://") < 0)
						url = "http://" + url;

					UrlResolver resolver = new UrlResolver(urlHandler, url);
					resolver.resolveUrl(url);
					lastUrl = url;
					webView.setUrlText(url);
					webView.setRefreshEnabled(false);
					LogUtil.log("NewNewBtBrowserActivity", "onActivityResult :mWebView.setSearchTextEnable(false)");
				}
			} else {
				// A cancelled request closes the activity only when nothing has been resolved yet.
				if (lastUrl == null || lastUrl.equals(""))
					finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		currentUrl = null;
		// Browser history is used first. Leaving the screen happens only when the web view has no
		// history or handleBack returns false.
		if (webView.canGoBack()) {
			setWebMode(1);
			if (webView.handleBack())
				return;
		}
		// DelayedBackTask runs 1000 ms after the switch away has started.
		new Handler().postDelayed(new DelayedBackTask(this), 1000);
		if (isFromDownload) {
			launchResourceBox(this);
		} else {
			MainActivity.switchBack(this);
		}
		isFromBundle = false;
		isFromUrl = false;
		isFromSniffer = false;
		isFromDownload = false;
	}

	@Override
	protected void onSetup() {
		if (service != null) {
			service.addHandler(serviceHandler);
		}
		super.onSetup();
	}

	public void createDownTask(DownData downData) {
		if (service != null) {
			super.createTask(downData.downloadUrl, downData.fileName, downData.fileSize, downData.refUrl, 5,
					getBrothersApplication().getTaskHelper().getCreateListener(this));
		}
	}

	public void createDownTaskWithCheck(DownData downData, boolean batchMode, String url) {
		// With no source URL the task is created from fileName, fileSize, cid and gcid. Otherwise
		// it is created from downloadUrl and refUrl.
		if (downData.sourceUrl == null) {
			LogUtil.log("NewNewBtBrowserActivity", "createTask by cid");
			createUrlTask(downData.fileName, downData.fileSize, downData.cid, downData.gcid, 2, null);
		}else {
			LogUtil.log("NewNewBtBrowserActivity", "createTask by url");
			createTask(downData.downloadUrl, downData.fileName, downData.fileSize, downData.refUrl, 2, null);
		}
		// cancelling the traffic prompt closes the loading dialog too
		if (trafficDialog != null && trafficDialog.isShowing())
			trafficDialog.setOnCancelListener(new LoadingCancelListener(this));
	}

	@Override
	public void onCreateTaskResult(boolean created, int checkStatus) {
		// Runs only while a loading dialog is open, as after handleIntent started a task. Other
		// task results leave the screen as it is.
		if (loadingDialog != null) {
			dismissLoadingDialog();
			launchHomePage(this);
		}
	}
}
