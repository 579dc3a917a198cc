/*
 * Hides the loading look once page progress reaches 100; lower values do nothing. The hide can
 * also come from onPageFinished.
 */
package com.cyvolio.downloadprovider.app;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class IndexWebChromeClient extends WebChromeClient
{
  final BrowserIndexView view;

  IndexWebChromeClient(BrowserIndexView view)
  {
    this.view = view;
  }

  @Override
  public void onProgressChanged(WebView webView, int progress)
  {
    if (progress >= 100)
      this.view.hideLoading();
  }
}
