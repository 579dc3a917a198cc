/*
 * Flips the panel's edit mode on click; setEditMode installs it on the edit button in normal mode.
 */
package com.cyvolio.pc;

import android.view.View;

class SelectionModeToggleListener
	implements View.OnClickListener
{
	final PcFileListView panel;

	SelectionModeToggleListener(PcFileListView panel)
	{ this.panel = panel; }

	public void onClick(View view)
	{ panel.setEditMode(!panel.isEditMode()); }
}
