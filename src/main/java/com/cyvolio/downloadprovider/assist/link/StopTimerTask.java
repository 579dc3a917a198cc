/*
 * Delayed close, 10 s after an abort: closes the link only if the closing flag is still set, which
 * addTask clears, then cancels and drops the shared timer.
 */
package com.cyvolio.downloadprovider.assist.link;

import java.util.TimerTask;

class StopTimerTask extends TimerTask
{
  final LinkManager manager;

  StopTimerTask(LinkManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void run()
  {
    if ((this.manager.socketClient != null) && (this.manager.socketClient.isClosing()))
      this.manager.closeLink();
    if (this.manager.timer != null)
    {
      this.manager.timer.cancel();
      this.manager.timer.purge();
      this.manager.timer = null;
    }
  }
}
