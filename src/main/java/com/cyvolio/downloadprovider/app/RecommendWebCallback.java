package com.cyvolio.downloadprovider.app;

import android.webkit.WebView;

public abstract interface RecommendWebCallback
{
  public abstract void onPageFinished(WebView paramWebView, String paramString);

  public abstract void onPageStarted(WebView paramWebView, String paramString);

  public abstract void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2);
}
