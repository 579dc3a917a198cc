package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class ResourceBoxRefreshListener
  implements View.OnClickListener
{
  final ResourceBoxActivity activity;

  ResourceBoxRefreshListener(ResourceBoxActivity paramResourceBoxActivity)
  {
    this.activity = paramResourceBoxActivity;
  }

  public void onClick(View paramView)
  {
    if (ResourceBoxActivity.inEditMode)
    {
      this.activity.exitEditModeIfNeeded();
      return;
    }
    this.activity.searchButton.setVisibility(4);
    this.activity.enterSearchMode();
  }
}
