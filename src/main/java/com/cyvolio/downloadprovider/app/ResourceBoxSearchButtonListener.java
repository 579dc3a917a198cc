/*
 * Click handler of the search button that either ends edit mode or hides itself and enters search
 * mode.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class ResourceBoxSearchButtonListener
  implements View.OnClickListener
{
  final ResourceBoxActivity activity;

  ResourceBoxSearchButtonListener(ResourceBoxActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    // In edit mode the click only ends editing; search mode is not entered on that same click.
    if (ResourceBoxActivity.inEditMode)
    {
      this.activity.exitEditModeIfNeeded();
      return;
    }
    this.activity.searchButton.setVisibility(View.INVISIBLE);
    this.activity.enterSearchMode();
  }
}
