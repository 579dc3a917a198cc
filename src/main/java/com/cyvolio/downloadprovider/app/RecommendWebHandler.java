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

  RecommendWebHandler(RecommendWebViewController paramRecommendWebViewController)
  {
    this.controller = paramRecommendWebViewController;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("msg.what = ").append(paramMessage.what);
    LogUtil.log("RecommendWebViewControler", localStringBuilder.toString());
    switch (paramMessage.what)
    {
    case 1:
      Bundle localBundle1 = paramMessage.getData();
      String str1 = localBundle1.getString("name");
      String str3 = localBundle1.getString("url");
      StringBuilder localStringBuilder1 = new StringBuilder();
      localStringBuilder1.append("add task, name = ").append(str1).append(", url = ").append(str3);
      LogUtil.log("RecommendWebViewControler", localStringBuilder1.toString());
      if (str3 != null)
      {
        RecommendWebViewController.reportDownload(this.controller.currentUrl, str3);
        this.controller.createTask(new DownData(str1, str3, 0L, 0, null));
      }
      return;
    case 3:
      String str2 = paramMessage.getData().getString("titleurl");
      if (str2 != null)
      {
        if (!str2.toLowerCase(Locale.US).startsWith("http://") && !str2.toLowerCase(Locale.US).startsWith("https://"))
          str2 = "http://" + str2;
        RecommendWebActivity.start(this.controller.activity, str2);
      }
      return;
    case 9:
      Bundle localBundle = paramMessage.getData();
      if (localBundle != null)
        localBundle.putBoolean("isFromRecommendFlag", true);
      NewBtBrowserActivity.startWithBundle(this.controller.activity, localBundle);
      return;
    default:
      break;
    }
  }
}
