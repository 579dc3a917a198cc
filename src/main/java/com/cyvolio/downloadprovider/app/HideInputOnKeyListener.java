/*
 * Leaves search mode on any key press while the static searchMode flag is set. It returns false,
 * so the key still reaches the view's normal handling.
 */
package com.cyvolio.downloadprovider.app;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

class HideInputOnKeyListener
  implements View.OnKeyListener
{
  final ResourceBoxActivity activity;

  HideInputOnKeyListener(ResourceBoxActivity activity)
  {
    this.activity = activity;
  }

  public boolean onKey(View v, int keyCode, KeyEvent event)
  {
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (ResourceBoxActivity.searchMode))
      this.activity.exitSearchMode();
    return false;
  }
}
