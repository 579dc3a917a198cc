/*
 * Gives the index page's web view the focus on a press or a release when it does not already have
 * it. Moves, other actions and a view that already has focus are left alone.
 */
package com.cyvolio.downloadprovider.app;

import android.view.MotionEvent;
import android.view.View;

class IndexTouchListener implements View.OnTouchListener
{
  final BrowserIndexView view;

  IndexTouchListener(BrowserIndexView view)
  {
    this.view = view;
  }

  /**
   * A touch gives the page the focus, so its input fields can take text; the page still gets
   * the touch.
   */
  public boolean onTouch(View v, MotionEvent event)
  {
    int action = event.getAction();
    if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus())
      v.requestFocus();
    return false;
  }
}
