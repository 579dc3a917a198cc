package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class ClearSearchClickListener
  implements View.OnClickListener
{
  final ResourceBoxActivity activity;

  ClearSearchClickListener(ResourceBoxActivity paramResourceBoxActivity)
  {
    this.activity = paramResourceBoxActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.searchInput.setText("");
  }
}
