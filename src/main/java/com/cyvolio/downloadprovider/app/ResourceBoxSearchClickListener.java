/*
 * Click handler of the resource box's search panel that reports a typed keyword, closes the
 * keyboard and opens the browser with it.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.util.LogUtil;

/**
 * The search panel's button: typed text is searched in the browser; with none typed, the search
 * mode is left.
 */
class ResourceBoxSearchClickListener
  implements View.OnClickListener
{
  final ResourceBoxActivity activity;

  ResourceBoxSearchClickListener(ResourceBoxActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    String keyword = this.activity.searchInput.getText().toString();
    // Any non-empty text counts, even text made only of spaces, since the length is taken without
    // trimming.
    if (keyword.length() > 0)
    {
      // The keyword is reported with mode normal before the browser starts.
      new ReportBox(null, null).reportModelAction(keyword, "normal");
      LogUtil.hideSoftInput(this.activity, this.activity.searchInput);
      NewBtBrowserActivity.start(this.activity, keyword, true);
      return;
    }
    // The field is cleared and loses focus before search mode ends.
    this.activity.searchInput.setText("");
    this.activity.searchInput.clearFocus();
    this.activity.exitSearchMode();
  }
}
