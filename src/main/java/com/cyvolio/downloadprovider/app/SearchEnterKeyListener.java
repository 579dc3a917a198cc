/*
 * Hides the soft keyboard and consumes the event when Enter or an unknown key code arrives; other
 * keys pass through.
 */
package com.cyvolio.downloadprovider.app;

import android.view.KeyEvent;
import android.view.View;

import com.cyvolio.downloadprovider.util.LogUtil;

class SearchEnterKeyListener
  implements View.OnKeyListener
{
  final ResourceBoxActivity activity;

  SearchEnterKeyListener(ResourceBoxActivity activity)
  {
    this.activity = activity;
  }

  public boolean onKey(View v, int keyCode, KeyEvent event)
  {
    // The action is not checked, so both the press and the release hide the keyboard.
    if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN))
    {
      LogUtil.hideSoftInput(this.activity, v);
      return true;
    }
    return false;
  }
}
