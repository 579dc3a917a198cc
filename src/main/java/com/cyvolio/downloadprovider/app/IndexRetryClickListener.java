/*
 * The retry button calls the index view's load again.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class IndexRetryClickListener implements View.OnClickListener
{
  final BrowserIndexView view;

  IndexRetryClickListener(BrowserIndexView view)
  {
    this.view = view;
  }

  public void onClick(View v)
  {
    this.view.load();
  }
}
