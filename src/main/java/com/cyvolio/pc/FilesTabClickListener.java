/*
 * Click handler that passes the clicked view to the activity's PC files tab handler.
 */
package com.cyvolio.pc;

import android.view.View;

class FilesTabClickListener implements View.OnClickListener {
   final PCConnectionTabActivity activity;

   FilesTabClickListener(PCConnectionTabActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.onPCFilesTabClick(view);
   }
}
