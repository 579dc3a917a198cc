/*
 * Carries out requests sent to the controller's handler, the same handler given to JsInterface,
 * and reads each request from the message's data bundle. Code 1 reports and queues a download,
 * code 3 opens a url in a new recommend page, and code 9 opens NewBtBrowserActivity with the given
 * bundle. Other codes are only logged.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.downloadprovider.url.DownData;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.util.Locale;

class RecommendWebHandler extends Handler
{
  final RecommendWebViewController controller;

  RecommendWebHandler(RecommendWebViewController controller)
  {
    this.controller = controller;
  }

  @Override
  public void handleMessage(Message msg)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("msg.what = ").append(msg.what);
    LogUtil.log("RecommendWebViewControler", builder.toString());
    switch (msg.what)
    {
    case 1:
      Bundle data = msg.getData();
      String name = data.getString("name");
      String url = data.getString("url");
      StringBuilder taskBuilder = new StringBuilder();
      taskBuilder.append("add task, name = ").append(name).append(", url = ").append(url);
      LogUtil.log("RecommendWebViewControler", taskBuilder.toString());
      // A missing url drops the request without a report. The task gets no referring page, unlike
      // downloads caught by the download listener.
      if (url != null)
      {
        RecommendWebViewController.reportDownload(this.controller.currentUrl, url);
        this.controller.createTask(new DownData(name, url, 0L, 0, null));
      }
      return;
    case 3:
      String titleUrl = msg.getData().getString("titleurl");
      if (titleUrl != null)
      {
        if (!titleUrl.toLowerCase(Locale.US).startsWith("http://") && !titleUrl.toLowerCase(Locale.US).startsWith("https://"))
          titleUrl = "http://" + titleUrl;
        RecommendWebActivity.start(this.controller.activity, titleUrl);
      }
      return;
    case 9:
      Bundle bundle = msg.getData();
      // A null bundle is still passed on, just without the flag.
      if (bundle != null)
        bundle.putBoolean("isFromRecommendFlag", true);
      NewBtBrowserActivity.startWithBundle(this.controller.activity, bundle);
      return;
    default:
      break;
    }
  }
}
