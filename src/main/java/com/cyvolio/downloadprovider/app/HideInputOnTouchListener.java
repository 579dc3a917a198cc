package com.cyvolio.downloadprovider.app;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class HideInputOnTouchListener
  implements View.OnTouchListener
{
  final ResourceBoxActivity activity;

  HideInputOnTouchListener(ResourceBoxActivity paramResourceBoxActivity)
  {
    this.activity = paramResourceBoxActivity;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    if ((paramMotionEvent.getAction() == 0) && (ResourceBoxActivity.searchMode))
      this.activity.exitSearchMode();
    return false;
  }
}
