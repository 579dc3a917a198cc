package com.cyvolio.downloadprovider.app;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

class HideInputOnKeyListener
  implements View.OnKeyListener
{
  final ResourceBoxActivity activity;

  HideInputOnKeyListener(ResourceBoxActivity paramResourceBoxActivity)
  {
    this.activity = paramResourceBoxActivity;
  }

  public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    if ((paramKeyEvent.getAction() == 0) && (ResourceBoxActivity.searchMode))
      this.activity.exitSearchMode();
    return false;
  }
}
