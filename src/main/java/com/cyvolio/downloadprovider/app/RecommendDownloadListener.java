/*
 * Routes downloads that start in the WebView. A marked video link goes to a player, and any other
 * url becomes a download task through the controller.
 */
package com.cyvolio.downloadprovider.app;

import android.webkit.DownloadListener;

import com.cyvolio.downloadprovider.url.DownData;

class RecommendDownloadListener
  implements DownloadListener
{
  final RecommendWebViewController controller;

  RecommendDownloadListener(RecommendWebViewController controller)
  {
    this.controller = controller;
  }

  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
  {
    if (this.controller.isKanKanVideo(url))
    {
      this.controller.playVideo(url);
      return;
    }
    // The page now shown is passed as the referring url, while the name stays null and the size
    // zero.
    this.controller.createTask(new DownData(null, url, 0L, 0, this.controller.currentUrl));
  }
}
