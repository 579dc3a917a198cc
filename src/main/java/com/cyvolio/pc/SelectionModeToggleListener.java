package com.cyvolio.pc;

import android.view.View;

class SelectionModeToggleListener
	implements View.OnClickListener
{
	final PcFileListView panel;

	SelectionModeToggleListener(PcFileListView paramPcFileListView)
	{ panel = paramPcFileListView; }

	/**
	 * Installed when edit mode ends; toggles edit mode like EditModeToggleListener.
	 */
	public void onClick(View paramView)
	{ panel.setEditMode(!panel.isEditMode()); }
}
