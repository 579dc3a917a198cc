/*
 * Flips the panel between normal and edit mode each time its view is clicked.
 */
package com.cyvolio.pc;

import android.view.View;

class EditModeToggleListener
	implements View.OnClickListener
{
	final PcFileListView panel;

	EditModeToggleListener(PcFileListView panel)
	{ this.panel = panel; }

	public void onClick(View view)
	{ panel.setEditMode(!panel.isEditMode()); }
}
