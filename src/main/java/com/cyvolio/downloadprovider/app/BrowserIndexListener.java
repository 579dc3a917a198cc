/*
 * Host callbacks for an index page: create a task, open a detail page, or open the browser with a
 * bundle.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Bundle;

/**
 * What an index web page (BrowserIndexView) asks its host to do through the "share" bridge.
 */
public interface BrowserIndexListener
{
  public abstract void onCreateTask(String name, String url);

  public abstract void onOpenDetail(String url);

  public abstract void onOpenBrowser(Bundle data);
}
