/*
 * Leaves search mode at the start of any touch while the static searchMode flag is set. Returning
 * false lets the view still handle the touch itself.
 */
package com.cyvolio.downloadprovider.app;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class HideInputOnTouchListener
  implements View.OnTouchListener
{
  final ResourceBoxActivity activity;

  HideInputOnTouchListener(ResourceBoxActivity activity)
  {
    this.activity = activity;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    if ((event.getAction() == MotionEvent.ACTION_DOWN) && (ResourceBoxActivity.searchMode))
      this.activity.exitSearchMode();
    return false;
  }
}
