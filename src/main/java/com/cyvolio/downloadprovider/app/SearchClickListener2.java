package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.util.LogUtil;

class SearchClickListener2
  implements View.OnClickListener
{
  final ResourceBoxActivity activity;

  SearchClickListener2(ResourceBoxActivity paramResourceBoxActivity)
  {
    this.activity = paramResourceBoxActivity;
  }

  public void onClick(View paramView)
  {
    String str = this.activity.searchInput.getText().toString();
    if (str.length() > 0)
    {
      new ReportBox(null, null).reportModelAction(str, "normal");
      LogUtil.hideSoftInput(this.activity, this.activity.searchInput);
      NewBtBrowserActivity.start(this.activity, str, true);
      return;
    }
    this.activity.searchInput.setText("");
    this.activity.searchInput.clearFocus();
    this.activity.exitSearchMode();
  }
}
