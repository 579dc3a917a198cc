/*
 * Click handler that passes the clicked view to the activity's PC status tab handler.
 */
package com.cyvolio.pc;

import android.view.View;

class StatusTabClickListener implements View.OnClickListener {
   final PCConnectionTabActivity activity;

   StatusTabClickListener(PCConnectionTabActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.onPCStatusTabClick(view);
   }
}
