package com.cyvolio.downloadprovider.app;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvolio.downloadprovider.model.JsInterface;
import com.cyvolio.downloadprovider.util.LogUtil;

class RecommendWebClient extends WebViewClient
{
  final RecommendWebViewController controller;

  RecommendWebClient(RecommendWebViewController paramRecommendWebViewController)
  {
    this.controller = paramRecommendWebViewController;
  }

  @Override
  public void onPageFinished(WebView paramWebView, String paramString)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("onPageFinished, url = ").append(paramString).append(", mUrl = ").append(this.controller.currentUrl);
    LogUtil.log("RecommendWebViewControler", localStringBuilder.toString());
    if ((!this.controller.isCurrentWebValid()) || (this.controller.callback == null))
      return;
    this.controller.callback.onPageFinished(paramWebView, paramString);
  }

  @Override
  public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    JsInterface.bindFor(paramWebView, this.controller.bridge, paramString);
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("onPageStarted, url = ").append(paramString).append(", mUrl = ").append(this.controller.currentUrl);
    LogUtil.log("RecommendWebViewControler", localStringBuilder.toString());
    if ((!this.controller.isCurrentWebValid()) || (this.controller.callback == null))
      return;
    this.controller.callback.onPageStarted(paramWebView, paramString);
  }

  @Override
  public void onReceivedError(WebView paramWebView, int paramInt1, String paramString1, String paramString2)
  {
    this.controller.clearWebView();
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("onReceivedError, errorCode = ").append(paramInt1).append(", description = ").append(paramString1).append(", failingUrl = ").append(paramString2);
    LogUtil.log("RecommendWebViewControler", localStringBuilder.toString());
    if (this.controller.callback != null)
      this.controller.callback.onReceivedError(paramWebView, paramInt1, paramString1, paramString2);
  }

  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    if (this.controller.isKanKanVideo(paramString))
    {
      this.controller.playVideo(paramString);
      return true;
    }
    JsInterface.bindFor(paramWebView, this.controller.bridge, paramString);
    paramWebView.loadUrl(paramString);
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("shouldOverrideUrlLoading, url = ").append(paramString);
    LogUtil.log("RecommendWebViewControler", localStringBuilder.toString());
    return true;
  }
}
