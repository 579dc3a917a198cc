package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnLongClickListener;

class RecommendLongClickListener
  implements View.OnLongClickListener
{
  final RecommendWebViewController controller;

  RecommendLongClickListener(RecommendWebViewController paramRecommendWebViewController)
  {
    this.controller = paramRecommendWebViewController;
  }

  public boolean onLongClick(View paramView)
  {
    return true;
  }
}
