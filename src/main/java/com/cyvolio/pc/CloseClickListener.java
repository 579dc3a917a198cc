/*
 * Click handler that finishes the PC connection tab activity, whichever view was clicked.
 */
package com.cyvolio.pc;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
   final PCConnectionTabActivity activity;

   CloseClickListener(PCConnectionTabActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.finish();
   }
}
