/*
 * Full-screen web page viewer opened through openDetail, which packs a title and URL into the
 * extras read back in onCreate. onCreate builds the views and configures the WebView with its
 * client callbacks and a JsInterface bridge. It then shows the title and loads the URL, and
 * loadUrl rebinds the bridge for every URL it loads. Page and script events go to
 * jsMessageHandler, loading-indicator updates go to loadingHandler, and switchView swaps between
 * the web page and the placeholder. Closing finishes the page unless the title has moved away from
 * the initial one, in which case message 100 is posted instead.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.JsInterface;

public class PageDetailActivity extends BaseActivity implements OnClickListener {

    WebView                 webView;
    private Button          reloadButton;
    private Button          retryButton;

    private Button          closeButton;
    private TextView        titleView;
    private RelativeLayout  placeholderLayout;

    /**
     * The initial pair is assigned once in onCreate; handleClose compares currentTitle with
     * initialTitle to choose between finishing and posting a message.
     */
    String                  initialUrl;
    String                  currentUrl;
    String                  initialTitle;
    String                  currentTitle;
    ImageView               loadingIcon;
    AnimationDrawable       loadingAnimation;
    /**
     * When set, the next close request finishes immediately and clears the flag.
     */
    boolean                 closeRequested;
    JsInterface             bridge;

    /**
     * Both handlers are created with this activity as a field initializer, before onCreate runs.
     */
    private Handler         jsMessageHandler  = new JsMessageHandler(this);
    private Handler         loadingHandler  = new LoadingHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Read into locals first and copied into the fields only after the views and WebView are
        // set up.
        String initialTitle = bundle.getString("titlename");
        String initialUrl = bundle.getString("url");

        initViews();

        // Must follow initViews, since it uses webView, and precede loadUrl, which needs the
        // bridge created here.
        configureWebView();

        this.initialTitle = initialTitle;
        this.currentTitle = initialTitle;
        this.initialUrl = initialUrl;
        this.currentUrl = initialUrl;

        setTitle(initialTitle);
        loadUrl(initialUrl);
    }

    final void setTitle(String t) {
        titleView.setText(t);
    }

    final void loadUrl(String url) {
        // Runs before webView.loadUrl, so the bridge binding for this URL is settled before the
        // page starts loading.
        JsInterface.bindFor(webView, bridge, url);
        webView.loadUrl(url);
    }

    private void showLoading() {
        // Message 0 means show and 1 (in hideLoading) means hide; the icon's visibility is also
        // set here directly.
        loadingHandler.sendEmptyMessage(0);
        loadingIcon.setVisibility(View.VISIBLE);
    }

    final void hideLoading() {
        loadingHandler.sendEmptyMessage(1);
        loadingIcon.setVisibility(View.GONE);
    }

    final void reloadPage() {
        // Clears the old content, reloads, and returns to the web view with the spinner, so a
        // placeholder screen is replaced by the loading state.
        webView.clearView();
        webView.reload();
        switchView(0);
        showLoading();
    }

    // 0 shows the web page, 1 shows the placeholder
    void switchView(int mode) {
        switch (mode) {
            case 0:
                placeholderLayout.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                break;
            case 1:
                placeholderLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    public static void openDetail(Context context, String titleName, String url) {
        final Intent intent = new Intent(context, PageDetailActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("titlename", titleName);
        bundle.putString("url", url);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void handleClose() {
        // Order matters. A pending close request wins, then an unchanged title finishes, and only
        // a changed title posts 100; for example, a title still as opened finishes, while one
        // changed by a later page posts 100.
        if (closeRequested) {
            closeRequested = false;
            finish();
            return;
        }

        if (currentTitle.equals(initialTitle)) {
            finish();
        } else {
            jsMessageHandler.obtainMessage(100).sendToTarget();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, and repeats from a held key are ignored; the
        // method returns false in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleClose();
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry and reload both post 101 instead of calling reloadPage directly.
            case R.id.btn_retry:
            case R.id.btn_reload:
                jsMessageHandler.obtainMessage(101).sendToTarget();
                break;
            case R.id.webview_detail_close:
                handleClose();
                break;
            default:
                break;
        }
    }

    private void configureWebView() {
        String peerid = DeviceIdUtil.getPhonePeerId();
        String productName = getString(R.string.product_name);

        webView.setWebViewClient(new WebViewCallback(this));
        webView.setWebChromeClient(new WebChromeCallback(this));
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // given to the app's own pages only, as each page loads (JsInterface.bindFor)
        bridge = new JsInterface(jsMessageHandler, peerid, productName);

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on for page scripts and the bridge. LOAD_NO_CACHE loads
        // from the network rather than the cache, and wide viewport with overview mode fits the
        // page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setPluginState(PluginState.ON);
        settings.setPluginsEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
    }

    @Override
    protected void onCreateTaskResult(boolean success, int errcode) {

    }

    private void initViews() {
        // Sets the content view itself, so it must run before any findViewById; it ends by showing
        // the loading state.
        setContentView(R.layout.sub_tab_indexpage_detail);

        webView = (WebView) findViewById(R.id.page_detail_webview);
        placeholderLayout = (RelativeLayout) findViewById(R.id.sub_tab_detail_view);
        loadingIcon = (ImageView) findViewById(R.id.id_loading);
        // The icon's background must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
        retryButton = (Button) findViewById(R.id.btn_retry);
        reloadButton = (Button) findViewById(R.id.btn_reload);
        titleView = (TextView) findViewById(R.id.ti_content);
        closeButton = (Button) findViewById(R.id.webview_detail_close);

        reloadButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing false clears only the in-memory cache and leaves cached files on disk.
        webView.clearCache(false);
    }

}
