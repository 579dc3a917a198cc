/*
 * Shows a recommendation web page as a sub-activity of MainActivity. The screen has a title bar, a
 * button with a task-count badge, and three panels (loading, retry and web content), only one
 * visible at a time. start() puts the URL under key_url; onCreate and onNewIntent copy it into the
 * static urlToLoad. Every onResume loads that URL through RecommendWebViewController, starts the
 * loading animation and updates the badge. The back key stops loading and finishes through
 * MainActivity.finishSubActivity. userListener is added to service in initViews and removed in
 * onDestroy.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.ui.LoadingAnimator;
import com.cyvolio.downloadprovider.app.ui.TitleBar;
import com.cyvolio.downloadprovider.util.LogUtil;

/**
 * 推荐列表
 */
public class RecommendWebActivity extends BaseActivity
{

	/**
	 * Static, so the last URL outlives the instance; an intent without key_url keeps the previous
	 * value.
	 */
	static String urlToLoad;
	RecommendWebViewController webLoader;
	private TitleBar titleBar;
	private LoadingAnimator loadingView;
	private View loadingPanel;
	private View retryPanel;
	private View cartButton;
	private TextView cartBadge;
	/**
	 * Created along with the activity, but registered only if service exists when initViews runs.
	 */
	private RecommendWebUserListener userListener = new RecommendWebUserListener(this, this);

	public static void start(Activity activity, String url)
	{
		LogUtil.log("RecommendWebActivity", "startRecommendWebActivityWithUrl, url = " + url);

		Bundle extras = new Bundle();
		extras.putString("key_url", url);
		Intent intent = new Intent();
		intent.putExtras(extras);
		MainActivity.startSubActivity(activity, RecommendWebActivity.class, intent);
	}

	private void readStartUrl()
	{
		Intent intent = getIntent();
		readUrl(intent);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		readUrl(intent);
	}

	private void readUrl(Intent intent)
	{
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			String readUrl = bundle.getString("key_url");
			if (readUrl != null)
			{
				urlToLoad = readUrl;
			}
		}

		LogUtil.log("RecommendWebActivity", "urlToLoad = " + urlToLoad);
	}

	private void initViews()
	{
		titleBar = new TitleBar(this);
		titleBar.titleText.setText("热门资源");
		titleBar.backButton.setOnClickListener(new RecommendTitleBackListener(this));
		
		cartButton = this.findViewById(R.id.title_cart);
		cartButton.setOnClickListener(new RecommendCartClickListener(this));
		cartBadge = (TextView)findViewById(R.id.cart_count);
		
		if (service != null) {
			service.addListener(userListener);
		}

		loadingPanel = this.findViewById(R.id.global_anim_panel);
		loadingView = new LoadingAnimator((ImageView)findViewById(R.id.global_anim_anim));

		retryPanel = this.findViewById(R.id.main_web_panel);
		webLoader = new RecommendWebViewController(this, R.id.main_web_content);
		webLoader.setCallback(new RecommendPageCallback(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes the back key so the default finish never runs; goBack handles the exit.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void goBack()
	{
		webLoader.stopLoading();
		MainActivity.finishSubActivity(this);
	}
	
	// shows the task count badge, capped at "99+"
	final void updateCartButton()
	{
		if (service != null) {
			// With no running tasks the badge is hidden. The button stays enabled on background
			// level 1 if the task list still has entries, and is disabled if the list is empty.
			int itemCount = service.getRunningTaskCount();
			if (itemCount != 0) {
				if (itemCount > 99) {
					cartBadge.setText("99+");
				} else {
					cartBadge.setText(String.valueOf(itemCount));
				}
				cartBadge.setVisibility(View.VISIBLE);
				cartButton.getBackground().setLevel(0);
				cartButton.setEnabled(true);
			} else {
				cartBadge.setVisibility(View.INVISIBLE);
				if (service.getTaskList().size() == 0) {
					cartButton.setEnabled(false);
				} else {
					cartButton.setEnabled(true);
					cartButton.getBackground().setLevel(1);
				}
			}
		}
		// Runs even when service is null, which leaves the earlier badge state on screen.
		cartButton.invalidate();
		cartBadge.invalidate();
	}
	
	final void showErrorView()
	{
		LogUtil.log("RecommendWebActivity", "showErrorView");
		webLoader.webView.setVisibility(View.GONE);
		loadingPanel.setVisibility(View.GONE);
		loadingView.stop();
		retryPanel.setVisibility(View.VISIBLE);
		// The retry listener is attached again each time the error view is shown.
		Button retryButton = (Button)this.findViewById(R.id.main_web_retry_btn);
		retryButton.setOnClickListener(new RecommendRetryClickListener(this));
	}

	final void showLoadingView()
	{
		LogUtil.log("RecommendWebActivity", "showLoadingView");
		webLoader.webView.setVisibility(View.GONE);
		retryPanel.setVisibility(View.GONE);
		loadingPanel.setVisibility(View.VISIBLE);
		loadingView.start();
	}
	
	final void showWebView()
	{
		LogUtil.log("RecommendWebActivity", "showWebView");
		retryPanel.setVisibility(View.GONE);
		loadingPanel.setVisibility(View.GONE);
		loadingView.stop();
		webLoader.webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed()
	{
		goBack();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_web_panel);

		readStartUrl();
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		// The listener is removed only when service is present, matching the conditional add in
		// initViews.
		if (service != null && userListener != null) {
			service.removeListener(userListener);
		}
		webLoader.destroy();
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The URL is loaded on every resume, not only the first, so coming back to the screen
		// fetches the page again.
		if (urlToLoad != null)
		{
			webLoader.loadUrl(urlToLoad);
		}

		// Starts the animation whichever panel is visible at the moment.
		loadingView.start();
		
		updateCartButton();
	}
}
