package com.cyvolio.downloadprovider.app;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

import com.cyvolio.downloadprovider.util.LogUtil;

class SearchEnterKeyListener
  implements View.OnKeyListener
{
  final ResourceBoxActivity activity;

  SearchEnterKeyListener(ResourceBoxActivity paramResourceBoxActivity)
  {
    this.activity = paramResourceBoxActivity;
  }

  public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    if ((paramKeyEvent.getKeyCode() == 66) || (paramKeyEvent.getKeyCode() == 0))
    {
      LogUtil.hideSoftInput(this.activity, paramView);
      return true;
    }
    return false;
  }
}
