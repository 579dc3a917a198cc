package com.cyvolio.downloadprovider.app;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class RecommendTouchListener
  implements View.OnTouchListener
{
  final RecommendWebViewController controller;

  RecommendTouchListener(RecommendWebViewController paramRecommendWebViewController)
  {
    this.controller = paramRecommendWebViewController;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    paramView.requestFocus();
    return false;
  }
}
