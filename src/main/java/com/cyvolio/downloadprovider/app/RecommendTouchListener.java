/*
 * Gives the web view focus on each touch so page inputs can take keys, and returns false so the
 * WebView still processes the touch.
 */
package com.cyvolio.downloadprovider.app;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class RecommendTouchListener
  implements View.OnTouchListener
{
  final RecommendWebViewController controller;

  RecommendTouchListener(RecommendWebViewController controller)
  {
    this.controller = controller;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    v.requestFocus();
    return false;
  }
}
