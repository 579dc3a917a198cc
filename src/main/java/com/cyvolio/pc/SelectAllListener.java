package com.cyvolio.pc;

import android.view.View;

import java.util.Iterator;

import com.cyvolio.downloadprovider.util.LogUtil;

class SelectAllListener
	implements View.OnClickListener
{
	final PcFileListView panel;

	SelectAllListener(PcFileListView paramPcFileListView)
	{ panel = paramPcFileListView; }

	/**
	 * Each tap flips allSelected and applies it to every row, so a second tap clears the
	 * selection. Counts refresh through refreshEmptyState.
	 */
	public void onClick(View paramView)
	{
		panel.allSelected = (!panel.allSelected);
		LogUtil.log("pc", "all itmes selected: " + panel.allSelected);
		Iterator localIterator = panel.fileItems.iterator();
		while (true)
		{
			if (!localIterator.hasNext())
			{
				panel.refreshEmptyState();
				return;
			}
			PcFileItem localPcFileItem = (PcFileItem)localIterator.next();
			localPcFileItem.selected = panel.allSelected;
		}
	}
}
