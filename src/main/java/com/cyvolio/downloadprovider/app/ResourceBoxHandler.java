/*
 * Handles the resource box activity's messages on its thread. It fills the activity's remote site
 * list and refreshes or reloads its views. Code 3 rebuilds the remote items from the recommended
 * sites, and 10008 takes a site list download result. The other codes reload local records, reload
 * everything, refresh the grid or open the current url in the browser.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.model.protocol.website.SiteListResult;
import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;

import java.util.ArrayList;
import java.util.Iterator;

class ResourceBoxHandler extends Handler
{
  final ResourceBoxActivity activity;

  ResourceBoxHandler(ResourceBoxActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case 3:
      // An existing list is cleared in place, so anything else holding it sees it emptied.
      if (this.activity.remoteItems == null)
        this.activity.remoteItems = new ArrayList();
      else
        this.activity.remoteItems.clear();
      if ((this.activity.recommendItems != null) && (this.activity.recommendItems.size() > 0))
      {
        Iterator iterator = this.activity.recommendItems.iterator();
        while (iterator.hasNext())
        {
          SiteNavigation site = (SiteNavigation)iterator.next();
          WebSiteRecord record = new WebSiteRecord();
          record.name = site.getName();
          record.siteUrl = site.getUrl();
          record.logoUrl = site.getIconUrl();
          record.category = site.getWebType();
          // The site id is kept as text in info.
          record.info = String.valueOf(site.getId());
          this.activity.remoteItems.add(record);
        }
      }
      this.activity.refreshGrid();
      return;
    case 4:
      if (this.activity.currentUrl != null)
        NewBtBrowserActivity.start(this.activity, this.activity.currentUrl, true);
      return;
    case 6:
      this.activity.loadLocalRecords();
      return;
    case 100:
      this.activity.reloadRecords();
      return;
    case 1000:
      if (msg.arg1 == 0)
        this.activity.gridAdapter.notifyDataSetChanged();
      return;
    case 10008:
      // A nonzero arg1 or a missing result falls back to the local records.
      if ((msg.arg1 != 0) || (msg.obj == null))
      {
        this.activity.loadLocalRecords();
        return;
      }
      SiteListResult result = (SiteListResult)((DownloadTask)msg.obj).data;
      int i = result.sites.size();
      if (i > 0)
      {
        this.activity.remoteItems = new ArrayList();
        int j = 0;
        // Sites are copied in reverse order: for [a, b, c], k runs 3, 2, 1 and the list becomes
        // [c, b, a]. An empty result leaves remoteItems as it was.
        for (int k = i; j < i; k--)
        {
          this.activity.remoteItems.add((WebSiteRecord)result.sites.get(k - 1));
          j++;
        }
      }
      // After an import with items, the first-time preference is set to NO. With no items, the
      // local records load instead.
      if ((this.activity.remoteItems != null) && (this.activity.remoteItems.size() > 0))
      {
        this.activity.importRecords();
        this.activity.getPreferences(Context.MODE_PRIVATE).edit().putString("__IsFirstTime", "NO").commit();
      }
      else
        this.activity.loadLocalRecords();
      return;
    default:
      break;
    }
  }
}
