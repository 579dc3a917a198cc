/*
 * Runs 5 s after the handshake is sent and fails the link with 1041 if status is outside 818–1023
 * while a socket remains.
 */
package com.cyvolio.downloadprovider.assist.link;

class StatusCheckTask
  implements Runnable
{
  final LinkManager manager;

  StatusCheckTask(LinkManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void run()
  {
    if ((!this.manager.isAssistActive()) && (this.manager.socketClient != null))
      this.manager.onStatusChanged(1041);
  }
}
