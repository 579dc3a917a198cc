package com.cyvolio.pc;

import android.view.View;

class EditModeToggleListener
	implements View.OnClickListener
{
	final PcFileListView panel;

	EditModeToggleListener(PcFileListView paramPcFileListView)
	{ panel = paramPcFileListView; }

	/**
	 * Installed on the edit button by onPanelShown; flips edit mode.
	 */
	public void onClick(View paramView)
	{ panel.setEditMode(!panel.isEditMode()); }
}
