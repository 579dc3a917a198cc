package com.cyvolio.pc;

import android.view.View;

class PcStatusTabClickListener
	implements View.OnClickListener
{
	final PcFileListView panel;

	PcStatusTabClickListener(PcFileListView paramPcFileListView)
	{ panel = paramPcFileListView; }

	/**
	 * Ignored in edit mode. The panel's context must be a PCConnectionTabActivity.
	 */
	public void onClick(View paramView)
	{
		if (!panel.isEditMode())
			((PCConnectionTabActivity)panel.context).onPCStatusTabClick(null);
	}
}
