/*
 * Returns true from every long click on the web view, so the long press counts as handled and no
 * other long-press handling runs.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnLongClickListener;

class RecommendLongClickListener
  implements View.OnLongClickListener
{
  final RecommendWebViewController controller;

  RecommendLongClickListener(RecommendWebViewController controller)
  {
    this.controller = controller;
  }

  public boolean onLongClick(View v)
  {
    return true;
  }
}
