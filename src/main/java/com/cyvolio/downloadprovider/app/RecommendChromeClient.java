/*
 * Answers every page's before-unload prompt with confirm and returns true, so no dialog is shown
 * and the WebView leaves the page at once.
 */
package com.cyvolio.downloadprovider.app;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class RecommendChromeClient extends WebChromeClient
{
  final RecommendWebViewController controller;

  RecommendChromeClient(RecommendWebViewController controller)
  {
    this.controller = controller;
  }

  public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
  {
    result.confirm();
    return true;
  }
}
