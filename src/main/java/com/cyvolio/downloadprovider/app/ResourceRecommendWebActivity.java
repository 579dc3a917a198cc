/*
 * Activity that shows one web page with a loading panel and a retry panel, only one of the three
 * visible at a time. onCreate finds the panels, onSetup builds the web controller and loads the
 * page, and onResume loads again only when the static pageLoaded flag was cleared. The static
 * reportEnabled flag is true from onResume until onPause.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.ui.LoadingAnimator;

/**
 * The recommended-resources page, the first tab of the resource box. The page loads once the
 * download service is there (the web view needs its client id) and again after resetPage().
 * Downloads from the page are reported only while it is on screen.
 */
public class ResourceRecommendWebActivity extends BaseActivity {
	/** null loads the controller's default page */
	static String recommendUrl;
	/**
	 * Static, so it is shared by all instances and a resetPage call from elsewhere takes effect at
	 * the next onResume.
	 */
	private static boolean pageLoaded;
	private static boolean reportEnabled;

	RecommendWebViewController webController;
	private View loadingPanel;
	private LoadingAnimator loadingView;
	private View retryPanel;

	public static void resetPage() {
		pageLoaded = false;
	}

	public static boolean isReportEnabled() {
		return reportEnabled;
	}

	/**
	 * pageLoaded is set before the load starts, so a resume after a failed load does not load
	 * again; only resetPage or the retry button start another load.
	 */
	private void loadPage() {
		pageLoaded = true;
		showLoadingView();
		webController.currentUrl = "";
		webController.loadUrl(recommendUrl);
	}

	final void showLoadingView() {
		webController.webView.setVisibility(View.GONE);
		retryPanel.setVisibility(View.GONE);
		loadingPanel.setVisibility(View.VISIBLE);
		loadingView.start();
	}

	final void showErrorView() {
		webController.webView.setVisibility(View.GONE);
		loadingPanel.setVisibility(View.GONE);
		loadingView.stop();
		retryPanel.setVisibility(View.VISIBLE);
		// The retry listener is set again each time the error view shows.
		findViewById(R.id.main_web_retry_btn).setOnClickListener(new ResourceRecommendRetryClickListener(this));
	}

	final void showWebView() {
		retryPanel.setVisibility(View.GONE);
		loadingPanel.setVisibility(View.GONE);
		loadingView.stop();
		webController.webView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_recommend_web);
		loadingPanel = findViewById(R.id.global_anim_panel);
		loadingView = new LoadingAnimator((ImageView) findViewById(R.id.global_anim_anim));
		retryPanel = findViewById(R.id.main_web_panel);
	}

	@Override
	protected void onSetup() {
		webController = new RecommendWebViewController(this, R.id.main_web_content);
		webController.setCallback(new ResourceRecommendPageCallback(this));
		loadPage();
	}

	@Override
	public void onResume() {
		super.onResume();
		reportEnabled = true;
		// webController is null until onSetup runs, so a resume before setup loads nothing;
		// onSetup then loads the page itself.
		if (webController != null && !pageLoaded) {
			loadPage();
		}
	}

	@Override
	public void onPause() {
		reportEnabled = false;
		super.onPause();
	}
}
