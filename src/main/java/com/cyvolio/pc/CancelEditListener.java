/*
 * Click handler that leaves the panel's edit mode, whatever view was clicked.
 */
package com.cyvolio.pc;

import android.view.View;

class CancelEditListener
	implements View.OnClickListener
{
	final PcFileListView panel;

	CancelEditListener(PcFileListView panel)
	{ this.panel = panel; }

	public void onClick(View view)
	{ panel.setEditMode(false); }
}
