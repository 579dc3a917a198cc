/*
 * Sets up one WebView from the hosting activity and drives it: it loads urls, tracks the current
 * one, and turns page downloads and bridge requests into download tasks on the activity. The
 * helper classes in this package share its fields: RecommendWebClient reads currentUrl, callback
 * and bridge, while the handler and the download listener call createTask and reportDownload. An
 * empty currentUrl means no page is current. Stop using the controller after destroy or release.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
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
  /**
   * The hosting activity supplies the web view, the client id for the bridge and the task creation
   * methods; it becomes null on release.
   */
  BaseActivity activity = null;
  RecommendWebCallback callback = null;
  /**
   * Holds the url last requested through loadUrl, compared ignoring case to skip repeats. It is
   * empty when nothing is loaded and after clearWebView.
   */
  String currentUrl = "";
  /**
   * Field initializers run before the constructor body, so the handler and the client already
   * exist when setupWebView hands them out. The handler binds to the thread that builds the
   * controller.
   */
  private Handler mHandler = new RecommendWebHandler(this);
  WebViewClient mWebViewClient = new RecommendWebClient(this);
  /**
   * Created in setupWebView and bound again for each page url through JsInterface.bindFor.
   */
  JsInterface bridge;

  public WebView webView = null;

  public RecommendWebViewController(BaseActivity activity, int webViewId)
  {
    this.activity = activity;
    initView(webViewId);
  }

  private void initView(int webViewId)
  {
    this.webView = ((WebView)this.activity.findViewById(webViewId));
    setupWebView(this.webView);
  }

  private void setupWebView(WebView view)
  {
    view.setWebChromeClient(new RecommendChromeClient(this));
    view.setWebViewClient(this.mWebViewClient);
    view.requestFocus();
    String userAgent = view.getSettings().getUserAgentString();
    WebSettings settings = view.getSettings();
    StringBuilder builder = new StringBuilder();
    // The user agent becomes a fixed tag, then a dot, then the WebView's stock agent string.
    builder.append("Thunder");
    builder.append('.').append(userAgent);
    settings.setUserAgentString(builder.toString());
    view.getSettings().getUserAgentString();
    LogUtil.log("RecommendWebViewControler", "add js interface, name space isshare");
    // given to the app's own pages only, as each page loads (JsInterface.bindFor)
    this.bridge = new JsInterface(this.mHandler, this.activity.service.getClientId(), this.activity.getString(R.string.version_name));
    WebSettings webSettings = view.getSettings();
    // Pages can reach the bridge only with JavaScript enabled. Wide viewport together with
    // overview mode fits pages to the screen width.
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setPluginState(WebSettings.PluginState.ON);
    webSettings.setPluginsEnabled(true);
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(false);
    webSettings.setDomStorageEnabled(true);
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setBlockNetworkImage(false);
    webSettings.setBlockNetworkLoads(false);
    view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    view.setDownloadListener(new RecommendDownloadListener(this));
    view.setOnTouchListener(new RecommendTouchListener(this));
    view.setOnLongClickListener(new RecommendLongClickListener(this));
  }

  public static void reportDownload(String pageUrl, String downloadUrl)
  {
    LogUtil.log("RecommendWebViewControler", "reportDownload");
    // Nothing is sent while reporting is switched off in ResourceRecommendWebActivity.
    if (!ResourceRecommendWebActivity.isReportEnabled())
    {
      LogUtil.log("RecommendWebViewControler", "reportDownload, skip");
      return;
    }
    // The client id stays null when DownloadServiceHolder holds no service. Null urls become empty
    // strings, so the report always carries both fields.
    KankanService service = DownloadServiceHolder.getInstance().service;
    String clientId = null;
    if (service != null)
      clientId = service.getClientId();
    String versionName = BrothersApplication.instance.getResources().getString(R.string.version_name);
    String versionCode = BrothersApplication.instance.getResources().getString(R.string.version_code);
    if (pageUrl == null)
      pageUrl = "";
    if (downloadUrl == null)
      downloadUrl = "";
    new ReportBox(null, null).reportEncodedBaseAction(clientId, versionName, versionCode, 17, pageUrl, downloadUrl);
  }

  // Kankan video links carry this marker at the end of the url
  final boolean isKanKanVideo(String url)
  {
    // Lowering the case first lets the marker match in any case, so a url ending in ?JUMP=SJXLMP4
    // also counts.
    String lowerUrl = url.toLowerCase(Locale.US);
    boolean isVideo = lowerUrl.endsWith("?jump=sjxlmp4");
    StringBuilder builder = new StringBuilder();
    builder.append("isKanKanVideo = ").append(isVideo).append("; urlsString").append(lowerUrl);
    LogUtil.log("RecommendWebViewControler", builder.toString());
    return isVideo;
  }

  final void playVideo(String url)
  {
    // Precondition: isKanKanVideo returned true. The marker's 13 characters are cut off, so a
    // 40-character url keeps its first 27, and the rest opens in an app that plays video.
    Uri uri = Uri.parse(url.substring(0, url.length() - "?jump=sjxlmp4".length()));
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(uri, "video/*");
    this.activity.startActivity(intent);
  }

  private String getDefaultUrl()
  {
    return "http://m.topics.example/topic/list.html?type=citie_list";
  }

  public void setCallback(RecommendWebCallback callback)
  {
    this.callback = callback;
  }

  public void createTask(DownData downData)
  {
    // A task with no url is created from its cid and gcid, and one with a url from its url, name,
    // size and referring page. Both pass 5 and null as the last two arguments.
    if (downData.url == null)
    {
      LogUtil.log("RecommendWebViewControler", "createTask by cid");
      this.activity.createUrlTask(downData.name, downData.fileSize, downData.cid, downData.gcid, 5, null);
      return;
    }
    LogUtil.log("RecommendWebViewControler", "createTask by url");
    this.activity.createTask(downData.url, downData.name, downData.fileSize, downData.refUrl, 5, null);
  }

  public void loadUrl(String url)
  {
    StringBuilder intentBuilder = new StringBuilder();
    intentBuilder.append("loadUrl, intent to load :");
    intentBuilder.append(url);
    LogUtil.log("RecommendWebViewControler", intentBuilder.toString());
    String target;
    if ((url != null) && (url.length() != 0))
      target = url;
    else
      target = getDefaultUrl();
    // A repeat of the current url, ignoring case, is not reloaded; after clearWebView the same url
    // loads again.
    if (this.currentUrl.compareToIgnoreCase(target) == 0)
    {
      StringBuilder skipBuilder = new StringBuilder();
      skipBuilder.append("loadUrl, load skip :");
      skipBuilder.append(url);
      LogUtil.log("RecommendWebViewControler", skipBuilder.toString());
      return;
    }
    this.currentUrl = target;
    StringBuilder loadBuilder = new StringBuilder();
    loadBuilder.append("load url :");
    loadBuilder.append(this.currentUrl);
    LogUtil.log("RecommendWebViewControler", loadBuilder.toString());
    JsInterface.bindFor(this.webView, this.bridge, this.currentUrl);
    this.webView.loadUrl(this.currentUrl);
  }

  public boolean isCurrentWebValid()
  {
    boolean valid;
    if ((this.currentUrl != null) && (this.currentUrl.length() > 0))
      valid = true;
    else
      valid = false;
    StringBuilder builder = new StringBuilder();
    builder.append("isCurrentWebValid = ").append(valid);
    LogUtil.log("RecommendWebViewControler", builder.toString());
    return valid;
  }

  public void clearWebView()
  {
    // A blank page replaces the content and currentUrl is emptied, so isCurrentWebValid stays
    // false until the next loadUrl.
    this.webView.loadData("<html></html>", "text/html", "utf-8");
    this.currentUrl = "";
  }

  public void stopLoading()
  {
    this.webView.stopLoading();
  }

  public void destroy()
  {
    // The view is destroyed first, then the activity reference is dropped.
    this.webView.destroy();
    release();
  }

  public void release()
  {
    // Only the activity reference is dropped; the web view itself stays alive.
    this.activity = null;
  }
}
