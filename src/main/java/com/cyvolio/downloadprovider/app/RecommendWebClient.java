/*
 * Forwards page events of the controller's WebView to its RecommendWebCallback and keeps
 * navigation inside the same view. Start and finish are passed on only while the controller has a
 * current url, so the blank page that clearWebView loads after an error stays silent. An error
 * first clears the page and is then always passed on. Every url gets the JsInterface bound before
 * or as it loads.
 */
package com.cyvolio.downloadprovider.app;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvolio.downloadprovider.model.JsInterface;
import com.cyvolio.downloadprovider.util.LogUtil;

class RecommendWebClient extends WebViewClient
{
  final RecommendWebViewController controller;

  RecommendWebClient(RecommendWebViewController controller)
  {
    this.controller = controller;
  }

  @Override
  public void onPageFinished(WebView view, String url)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("onPageFinished, url = ").append(url).append(", mUrl = ").append(this.controller.currentUrl);
    LogUtil.log("RecommendWebViewControler", builder.toString());
    if ((!this.controller.isCurrentWebValid()) || (this.controller.callback == null))
      return;
    this.controller.callback.onPageFinished(view, url);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    // Binding here covers every page start, including loads that were not begun through loadUrl or
    // shouldOverrideUrlLoading.
    JsInterface.bindFor(view, this.controller.bridge, url);
    StringBuilder builder = new StringBuilder();
    builder.append("onPageStarted, url = ").append(url).append(", mUrl = ").append(this.controller.currentUrl);
    LogUtil.log("RecommendWebViewControler", builder.toString());
    if ((!this.controller.isCurrentWebValid()) || (this.controller.callback == null))
      return;
    this.controller.callback.onPageStarted(view, url);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    // Clearing empties currentUrl, so a later loadUrl of the same address is not skipped as a
    // repeat, and the blank page's own events are not forwarded.
    this.controller.clearWebView();
    StringBuilder builder = new StringBuilder();
    builder.append("onReceivedError, errorCode = ").append(errorCode).append(", description = ").append(description).append(", failingUrl = ").append(failingUrl);
    LogUtil.log("RecommendWebViewControler", builder.toString());
    if (this.controller.callback != null)
      this.controller.callback.onReceivedError(view, errorCode, description, failingUrl);
  }

  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // Marked video links never load in the view: they go to an external player, and returning true
    // tells the WebView the url is handled.
    if (this.controller.isKanKanVideo(url))
    {
      this.controller.playVideo(url);
      return true;
    }
    // The bridge is bound before loadUrl so it fits the new url. Loading here and returning true
    // tells the WebView the app handled the url itself.
    JsInterface.bindFor(view, this.controller.bridge, url);
    view.loadUrl(url);
    StringBuilder builder = new StringBuilder();
    builder.append("shouldOverrideUrlLoading, url = ").append(url);
    LogUtil.log("RecommendWebViewControler", builder.toString());
    return true;
  }
}
