package com.cyvolio.downloadprovider.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.service.DownloadServiceHolder;
import com.cyvolio.downloadprovider.model.JsInterface;
import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.url.DownData;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.util.Locale;

public class RecommendWebViewController
{
  BaseActivity activity = null;
  RecommendWebCallback callback = null;
  String currentUrl = "";
  private Handler mHandler = new RecommendWebHandler(this);
  WebViewClient mWebViewClient = new RecommendWebClient(this);
  JsInterface bridge;

  public WebView webView = null;

  public RecommendWebViewController(BaseActivity paramBaseActivity, int paramInt)
  {
    this.activity = paramBaseActivity;
    initView(paramInt);
  }

  private void initView(int paramInt)
  {
    this.webView = ((WebView)this.activity.findViewById(paramInt));
    setupWebView(this.webView);
  }

  private void setupWebView(WebView paramWebView)
  {
    paramWebView.setWebChromeClient(new RecommendChromeClient(this));
    paramWebView.setWebViewClient(this.mWebViewClient);
    paramWebView.requestFocus();
    String str = paramWebView.getSettings().getUserAgentString();
    WebSettings localWebSettings = paramWebView.getSettings();
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("Thunder");
    localStringBuilder.append('.').append(str);
    localWebSettings.setUserAgentString(localStringBuilder.toString());
    paramWebView.getSettings().getUserAgentString();
    LogUtil.log("RecommendWebViewControler", "add js interface, name space isshare");
    // given to the app's own pages only, as each page loads (JsInterface.bindFor)
    this.bridge = new JsInterface(this.mHandler, this.activity.service.getClientId(), this.activity.getString(R.string.version_name));
    WebSettings localWebSettings1 = paramWebView.getSettings();
    localWebSettings1.setJavaScriptEnabled(true);
    localWebSettings1.setJavaScriptCanOpenWindowsAutomatically(true);
    localWebSettings1.setPluginState(WebSettings.PluginState.ON);
    localWebSettings1.setPluginsEnabled(true);
    localWebSettings1.setSupportZoom(true);
    localWebSettings1.setBuiltInZoomControls(false);
    localWebSettings1.setDomStorageEnabled(true);
    localWebSettings1.setCacheMode(-1);
    localWebSettings1.setUseWideViewPort(true);
    localWebSettings1.setLoadWithOverviewMode(true);
    localWebSettings1.setBlockNetworkImage(false);
    localWebSettings1.setBlockNetworkLoads(false);
    paramWebView.setScrollBarStyle(33554432);
    paramWebView.setDownloadListener(new RecommendDownloadListener(this));
    paramWebView.setOnTouchListener(new RecommendTouchListener(this));
    paramWebView.setOnLongClickListener(new RecommendLongClickListener(this));
  }

  public static void reportDownload(String paramString1, String paramString2)
  {
    LogUtil.log("RecommendWebViewControler", "reportDownload");
    if (!ResourceRecommendWebActivity.isReportEnabled())
    {
      LogUtil.log("RecommendWebViewControler", "reportDownload, skip");
      return;
    }
    KankanService localKankanService = DownloadServiceHolder.getInstance().service;
    String str1 = null;
    if (localKankanService != null)
      str1 = localKankanService.getClientId();
    String str2 = BrothersApplication.instance.getResources().getString(R.string.version_name);
    String str3 = BrothersApplication.instance.getResources().getString(R.string.version_code);
    if (paramString1 == null)
      paramString1 = "";
    if (paramString2 == null)
      paramString2 = "";
    new ReportBox(null, null).reportEncodedBaseAction(str1, str2, str3, 17, paramString1, paramString2);
  }

  // Kankan video links carry this marker at the end of the url
  final boolean isKanKanVideo(String paramString)
  {
    String str = paramString.toLowerCase(Locale.US);
    boolean bool = str.endsWith("?jump=sjxlmp4");
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("isKanKanVideo = ").append(bool).append("; urlsString").append(str);
    LogUtil.log("RecommendWebViewControler", localStringBuilder.toString());
    return bool;
  }

  final void playVideo(String paramString)
  {
    Uri localUri = Uri.parse(paramString.substring(0, paramString.length() - "?jump=sjxlmp4".length()));
    Intent localIntent = new Intent("android.intent.action.VIEW");
    localIntent.setDataAndType(localUri, "video/*");
    this.activity.startActivity(localIntent);
  }

  private String getDefaultUrl()
  {
    return "http://m.topics.example/topic/list.html?type=citie_list";
  }

  public void setCallback(RecommendWebCallback paramRecommendWebCallback)
  {
    this.callback = paramRecommendWebCallback;
  }

  public void createTask(DownData paramDownData)
  {
    if (paramDownData.url == null)
    {
      LogUtil.log("RecommendWebViewControler", "createTask by cid");
      this.activity.createUrlTask(paramDownData.name, paramDownData.fileSize, paramDownData.cid, paramDownData.gcid, 5, null);
      return;
    }
    LogUtil.log("RecommendWebViewControler", "createTask by url");
    this.activity.createTask(paramDownData.url, paramDownData.name, paramDownData.fileSize, paramDownData.refUrl, 5, null);
  }

  public void loadUrl(String paramString)
  {
    StringBuilder localStringBuilder1 = new StringBuilder();
    localStringBuilder1.append("loadUrl, intent to load :");
    localStringBuilder1.append(paramString);
    LogUtil.log("RecommendWebViewControler", localStringBuilder1.toString());
    String str;
    if ((paramString != null) && (paramString.length() != 0))
      str = paramString;
    else
      str = getDefaultUrl();
    if (this.currentUrl.compareToIgnoreCase(str) == 0)
    {
      StringBuilder localStringBuilder2 = new StringBuilder();
      localStringBuilder2.append("loadUrl, load skip :");
      localStringBuilder2.append(paramString);
      LogUtil.log("RecommendWebViewControler", localStringBuilder2.toString());
      return;
    }
    this.currentUrl = str;
    StringBuilder localStringBuilder3 = new StringBuilder();
    localStringBuilder3.append("load url :");
    localStringBuilder3.append(this.currentUrl);
    LogUtil.log("RecommendWebViewControler", localStringBuilder3.toString());
    JsInterface.bindFor(this.webView, this.bridge, this.currentUrl);
    this.webView.loadUrl(this.currentUrl);
  }

  public boolean isCurrentWebValid()
  {
    boolean bool;
    if ((this.currentUrl != null) && (this.currentUrl.length() > 0))
      bool = true;
    else
      bool = false;
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("isCurrentWebValid = ").append(bool);
    LogUtil.log("RecommendWebViewControler", localStringBuilder.toString());
    return bool;
  }

  public void clearWebView()
  {
    this.webView.loadData("<html></html>", "text/html", "utf-8");
    this.currentUrl = "";
  }

  public void stopLoading()
  {
    this.webView.stopLoading();
  }

  public void destroy()
  {
    this.webView.destroy();
    release();
  }

  public void release()
  {
    this.activity = null;
  }
}
