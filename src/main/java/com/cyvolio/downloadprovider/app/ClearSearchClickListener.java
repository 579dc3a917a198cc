/*
 * Empties the activity's search field on click; Android notifies any TextWatchers on the field of
 * the change, the same as for typed input.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class ClearSearchClickListener
  implements View.OnClickListener
{
  final ResourceBoxActivity activity;

  ClearSearchClickListener(ResourceBoxActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.searchInput.setText("");
  }
}
