/*
 * Carries the index page's messages to the handler's thread and passes them on to the view's
 * listener. When no listener is set, messages 1, 3 and 9 are dropped.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class IndexShowWebHandler extends Handler
{
  final BrowserIndexView view;

  IndexShowWebHandler(BrowserIndexView view)
  {
    this.view = view;
  }

  /**
   * 0 (400 ms after init) loads the page; 1, 3 and 9 come from the page's "share" bridge: add a
   * task (name, url), open a detail page (titleurl), open the browser (the bundle).
   */
  @Override
  public void handleMessage(Message msg)
  {
    Bundle data = msg.getData();
    switch (msg.what)
    {
    case 0:
      this.view.load();
      break;
    case 1:
      // Only url is required here; name is passed on even when it is null.
      if (this.view.listener != null && data.getString("url") != null)
        this.view.listener.onCreateTask(data.getString("name"), data.getString("url"));
      break;
    case 3:
      if (this.view.listener != null && data.getString("titleurl") != null)
        this.view.listener.onOpenDetail(data.getString("titleurl"));
      break;
    case 9:
      // Unlike 1 and 3, no key is checked before the bundle is passed on.
      if (this.view.listener != null)
        this.view.listener.onOpenBrowser(data);
      break;
    }
  }
}
