/*
 * Outside edit mode, a tap on the status tab is passed to the hosting PCConnectionTabActivity; in
 * edit mode the tap is ignored.
 */
package com.cyvolio.pc;

import android.view.View;

class PcStatusTabClickListener
	implements View.OnClickListener
{
	final PcFileListView panel;

	PcStatusTabClickListener(PcFileListView panel)
	{ this.panel = panel; }

	public void onClick(View view)
	{
		if (!panel.isEditMode())
			((PCConnectionTabActivity)panel.context).onPCStatusTabClick(null);
	}
}
