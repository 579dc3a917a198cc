/*
 * Shows one web page inside a RelativeLayout, together with a loading image and an error layout
 * that has a retry button. The three-argument constructor stores the URL and builds everything in
 * init, which exposes a JsInterface to page scripts under the name share, carrying the peer id,
 * the share name and showWebHandler. Calling load switches to the page, loads the URL and starts
 * the loading indicator. The attribute constructor builds nothing, so its views stay null.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.JsInterface;

public class BrowserIndexView extends RelativeLayout
{
  private String url;
  ImageView loadingImage;
  Context context;
  BrowserIndexListener listener;
  private Button retryButton;

  /**
   * The same handler is given to the JavaScript bridge, so both page scripts and the delayed
   * message queued in init reach it.
   */
  private Handler showWebHandler = new IndexShowWebHandler(this);
  private Handler loadingHandler = new IndexLoadingHandler(this);
  AnimationDrawable loadingAnimation;
  WebView webView;
  private RelativeLayout errorLayout;

  // 0 shows the page, 1 shows the error layout
  void showView(int mode)
  {
    // Any other mode leaves both views as they are.
    switch (mode) {
      case 0:
        this.errorLayout.setVisibility(View.INVISIBLE);
        this.webView.setVisibility(View.VISIBLE);
        break;
      case 1:
        this.errorLayout.setVisibility(View.VISIBLE);
        this.webView.setVisibility(View.INVISIBLE);
    }
  }

  private void init(Context context, String peerId)
  {
    String shareName = context.getString(R.string.cur_share);
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View root = inflater.inflate(R.layout.browser_launch_index, this);
    this.webView = ((WebView)root.findViewById(R.id.browser_index_webview));
    this.retryButton = ((Button)root.findViewById(R.id.browser_index_retry_button));
    this.errorLayout = ((RelativeLayout)root.findViewById(R.id.browser_index_error_layout));
    this.loadingImage = ((ImageView)root.findViewById(R.id.iv_loading));
    // The loading image's background must be an AnimationDrawable, or this cast fails.
    this.loadingAnimation = ((AnimationDrawable)this.loadingImage.getBackground());
    JsInterface bridge = new JsInterface(this.showWebHandler, peerId, shareName);
    this.webView.addJavascriptInterface(bridge, "share");
    WebSettings settings = this.webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setSupportZoom(false);
    settings.setBuiltInZoomControls(false);
    settings.setPluginState(WebSettings.PluginState.ON);
    settings.setPluginsEnabled(true);
    // Unlike BrowserWebView, this view turns off both caching and zoom.
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setBlockNetworkImage(false);
    settings.setDatabaseEnabled(true);
    settings.setDomStorageEnabled(true);
    this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    this.webView.setWebViewClient(new IndexWebViewClient(this));
    this.webView.setWebChromeClient(new IndexWebChromeClient(this));
    this.webView.setOnTouchListener(new IndexTouchListener(this));
    this.retryButton.setOnClickListener(new IndexRetryClickListener(this));
    this.showWebHandler.sendEmptyMessageDelayed(0, 400L);
  }

  /**
   * showLoading and hideLoading send 0 and 1 to loadingHandler and switch the image between
   * VISIBLE and GONE; the handler does the rest.
   */
  private void showLoading()
  {
    this.loadingHandler.sendEmptyMessage(0);
    this.loadingImage.setVisibility(View.VISIBLE);
  }

  final void hideLoading()
  {
    this.loadingHandler.sendEmptyMessage(1);
    this.loadingImage.setVisibility(View.GONE);
  }

  public void load()
  {
    showView(0);
    // With no URL, the page view is still shown and the indicator still starts.
    if (this.url != null)
      this.webView.loadUrl(this.url);
    showLoading();
  }

  public void setListener(BrowserIndexListener listener)
  {
    this.listener = listener;
  }

  public BrowserIndexView(Context context, String peerId, String url)
  {
    super(context);
    this.context = context;
    this.url = url;
    init(context, peerId);
  }

  public BrowserIndexView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
