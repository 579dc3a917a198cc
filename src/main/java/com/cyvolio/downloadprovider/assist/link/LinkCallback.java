/*
 * Receives a link's numbered events and status changes, and supplies the handler LinkManager posts
 * delayed checks on.
 */
package com.cyvolio.downloadprovider.assist.link;

import android.os.Handler;

public abstract interface LinkCallback
{
  public abstract Handler getHandler();

  public abstract void sendEvent(int eventCode, Object payload, int arg1, int arg2);

  public abstract void onLinkStatus(String peerId);
}
