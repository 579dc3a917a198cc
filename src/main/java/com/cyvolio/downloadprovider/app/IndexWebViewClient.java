/*
 * Ends the index view's loading look when a page finishes or fails. A failure also switches to
 * layout 1, while a finished page leaves the shown layout as it is.
 */
package com.cyvolio.downloadprovider.app;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class IndexWebViewClient extends WebViewClient
{
  final BrowserIndexView view;

  IndexWebViewClient(BrowserIndexView view)
  {
    this.view = view;
  }

  @Override
  public void onPageFinished(WebView webView, String url)
  {
    this.view.hideLoading();
  }

  /**
   * A page that fails to load shows the error layout with its retry button.
   */
  @Override
  public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
  {
    this.view.hideLoading();
    this.view.showView(1);
  }
}
