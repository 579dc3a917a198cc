package com.cyvolio.pc;

import android.view.View;

class CancelEditListener
	implements View.OnClickListener
{
	final PcFileListView panel;

	CancelEditListener(PcFileListView paramPcFileListView)
	{ panel = paramPcFileListView; }

	/**
	 * Leaving edit mode also clears selections and removes the delete button.
	 */
	public void onClick(View paramView)
	{ panel.setEditMode(false); }
}
