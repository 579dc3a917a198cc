/*
 * Finishes the activity hosting the panel on click; the panel's context must be an Activity.
 */
package com.cyvolio.pc;

import android.app.Activity;
import android.view.View;

class CloseActivityListener
	implements View.OnClickListener
{
	final PcFileListView panel;

	CloseActivityListener(PcFileListView panel)
	{ this.panel = panel; }

	public void onClick(View view)
	{ ((Activity)panel.context).finish(); }
}
