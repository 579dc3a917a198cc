/*
 * Starts and stops the index view's loading animation from messages, so the change runs on this
 * handler's thread. Codes other than 0 and 1 do nothing.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

class IndexLoadingHandler extends Handler
{
  final BrowserIndexView view;

  IndexLoadingHandler(BrowserIndexView view)
  {
    this.view = view;
  }

  /**
   * 0 starts the loading animation, 1 stops it.
   */
  @Override
  public void handleMessage(Message msg)
  {
    if (msg.what == 0)
      this.view.loadingAnimation.start();
    else if (msg.what == 1)
      this.view.loadingAnimation.stop();
  }
}
