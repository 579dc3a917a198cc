package com.cyvolio.downloadprovider.app;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class RecommendChromeClient extends WebChromeClient
{
  final RecommendWebViewController controller;

  RecommendChromeClient(RecommendWebViewController paramRecommendWebViewController)
  {
    this.controller = paramRecommendWebViewController;
  }

  public boolean onJsBeforeUnload(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
  {
    paramJsResult.confirm();
    return true;
  }
}
