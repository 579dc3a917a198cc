/*
 * Select-all button in edit mode: it flips allSelected, applies the new value to every row, then
 * refreshes, which recounts the selection and resets allSelected from the real count. With 2 of 3
 * rows selected, allSelected is false, so a tap selects all 3.
 */
package com.cyvolio.pc;

import android.view.View;

import java.util.Iterator;

import com.cyvolio.downloadprovider.util.LogUtil;

class SelectAllListener
	implements View.OnClickListener
{
	final PcFileListView panel;

	SelectAllListener(PcFileListView panel)
	{ this.panel = panel; }

	public void onClick(View view)
	{
		panel.allSelected = (!panel.allSelected);
		LogUtil.log("pc", "all itmes selected: " + panel.allSelected);
		Iterator iterator = panel.fileItems.iterator();
		while (true)
		{
			if (!iterator.hasNext())
			{
				panel.refreshEmptyState();
				return;
			}
			PcFileItem item = (PcFileItem)iterator.next();
			item.selected = panel.allSelected;
		}
	}
}
