package com.cyvolio.downloadprovider.app;

import android.webkit.DownloadListener;

import com.cyvolio.downloadprovider.url.DownData;

class RecommendDownloadListener
  implements DownloadListener
{
  final RecommendWebViewController controller;

  RecommendDownloadListener(RecommendWebViewController paramRecommendWebViewController)
  {
    this.controller = paramRecommendWebViewController;
  }

  public void onDownloadStart(String paramString1, String paramString2, String paramString3, String paramString4, long paramLong)
  {
    if (this.controller.isKanKanVideo(paramString1))
    {
      this.controller.playVideo(paramString1);
      return;
    }
    this.controller.createTask(new DownData(null, paramString1, 0L, 0, this.controller.currentUrl));
  }
}
