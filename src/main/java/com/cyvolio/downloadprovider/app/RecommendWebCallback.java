/*
 * Lets a screen follow page events. RecommendWebClient forwards start and finish only while the
 * controller holds a url, and forwards errors always.
 */
package com.cyvolio.downloadprovider.app;

import android.webkit.WebView;

public interface RecommendWebCallback
{
  public void onPageFinished(WebView view, String url);

  public void onPageStarted(WebView view, String url);

  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
