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

  private Handler showWebHandler = new IndexShowWebHandler(this);
  private Handler loadingHandler = new IndexLoadingHandler(this);
  AnimationDrawable loadingAnimation;
  WebView webView;
  private RelativeLayout errorLayout;

  // 0 shows the page, 1 shows the error layout
  void showView(int paramInt)
  {
    switch (paramInt) {
      case 0:
        this.errorLayout.setVisibility(View.INVISIBLE);
        this.webView.setVisibility(View.VISIBLE);
        break;
      case 1:
        this.errorLayout.setVisibility(View.VISIBLE);
        this.webView.setVisibility(View.INVISIBLE);
    }
  }

  private void init(Context paramContext, String paramString)
  {
    String str = paramContext.getString(R.string.cur_share);
    LayoutInflater localLayoutInflater = (LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View localView = localLayoutInflater.inflate(R.layout.browser_launch_index, this);
    this.webView = ((WebView)localView.findViewById(R.id.browser_index_webview));
    this.retryButton = ((Button)localView.findViewById(R.id.browser_index_retry_button));
    this.errorLayout = ((RelativeLayout)localView.findViewById(R.id.browser_index_error_layout));
    this.loadingImage = ((ImageView)localView.findViewById(R.id.iv_loading));
    this.loadingAnimation = ((AnimationDrawable)this.loadingImage.getBackground());
    JsInterface localJsInterface = new JsInterface(this.showWebHandler, paramString, str);
    this.webView.addJavascriptInterface(localJsInterface, "share");
    WebSettings localWebSettings = this.webView.getSettings();
    localWebSettings.setJavaScriptEnabled(true);
    localWebSettings.setSupportZoom(false);
    localWebSettings.setBuiltInZoomControls(false);
    localWebSettings.setPluginState(WebSettings.PluginState.ON);
    localWebSettings.setPluginsEnabled(true);
    localWebSettings.setCacheMode(2);
    localWebSettings.setUseWideViewPort(true);
    localWebSettings.setLoadWithOverviewMode(true);
    localWebSettings.setBlockNetworkImage(false);
    localWebSettings.setDatabaseEnabled(true);
    localWebSettings.setDomStorageEnabled(true);
    this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    IndexWebViewClient localIndexWebViewClient = new IndexWebViewClient(this);
    this.webView.setWebViewClient(localIndexWebViewClient);
    IndexWebChromeClient localIndexWebChromeClient = new IndexWebChromeClient(this);
    this.webView.setWebChromeClient(localIndexWebChromeClient);
    this.webView.setOnTouchListener(new IndexTouchListener(this));
    this.retryButton.setOnClickListener(new IndexRetryClickListener(this));
    this.showWebHandler.sendEmptyMessageDelayed(0, 400L);
  }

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
    if (this.url != null)
      this.webView.loadUrl(this.url);
    showLoading();
  }

  public void setListener(BrowserIndexListener paramBrowserIndexListener)
  {
    this.listener = paramBrowserIndexListener;
  }

  public BrowserIndexView(Context paramContext, String paramString1, String paramString2)
  {
    super(paramContext);
    this.context = paramContext;
    this.url = paramString2;
    init(paramContext, paramString1);
  }

  public BrowserIndexView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
}
