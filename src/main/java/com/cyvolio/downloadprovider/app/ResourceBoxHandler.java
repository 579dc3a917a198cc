package com.cyvolio.downloadprovider.app;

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

  ResourceBoxHandler(ResourceBoxActivity paramResourceBoxActivity)
  {
    this.activity = paramResourceBoxActivity;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    switch (paramMessage.what)
    {
    case 3:
      if (this.activity.remoteItems == null)
        this.activity.remoteItems = new ArrayList();
      else
        this.activity.remoteItems.clear();
      if ((this.activity.recommendItems != null) && (this.activity.recommendItems.size() > 0))
      {
        Iterator localIterator = this.activity.recommendItems.iterator();
        while (localIterator.hasNext())
        {
          SiteNavigation localSiteNavigation = (SiteNavigation)localIterator.next();
          WebSiteRecord localWebSiteRecord = new WebSiteRecord();
          localWebSiteRecord.name = localSiteNavigation.getName();
          localWebSiteRecord.siteUrl = localSiteNavigation.getUrl();
          localWebSiteRecord.logoUrl = localSiteNavigation.getIconUrl();
          localWebSiteRecord.category = localSiteNavigation.getWebType();
          localWebSiteRecord.info = String.valueOf(localSiteNavigation.getId());
          this.activity.remoteItems.add(localWebSiteRecord);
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
      if (paramMessage.arg1 == 0)
        this.activity.gridAdapter.notifyDataSetChanged();
      return;
    case 10008:
      if ((paramMessage.arg1 != 0) || (paramMessage.obj == null))
      {
        this.activity.loadLocalRecords();
        return;
      }
      SiteListResult localSiteListResult = (SiteListResult)((DownloadTask)paramMessage.obj).data;
      int i = localSiteListResult.sites.size();
      if (i > 0)
      {
        this.activity.remoteItems = new ArrayList();
        int j = 0;
        for (int k = i; j < i; k--)
        {
          this.activity.remoteItems.add((WebSiteRecord)localSiteListResult.sites.get(k - 1));
          j++;
        }
      }
      if ((this.activity.remoteItems != null) && (this.activity.remoteItems.size() > 0))
      {
        this.activity.importRecords();
        this.activity.getPreferences(0).edit().putString("__IsFirstTime", "NO").commit();
      }
      else
        this.activity.loadLocalRecords();
      return;
    default:
      break;
    }
  }
}
