/*
 * On click, asks for confirmation before deleting the panel's selected files; the selection is
 * captured now and handed to DeleteConfirmListener, which does the deletion.
 */
package com.cyvolio.pc;

import android.view.View;

import java.util.List;

import com.cyvolio.downloadprovider.util.dialog.AppDialog;

class DeleteButtonListener
	implements View.OnClickListener
{
	final PcFileListView panel;

	DeleteButtonListener(PcFileListView panel)
	{ this.panel = panel; }

	public void onClick(View view)
	{
    List selectedItems = panel.getSelectedItems();
		// With nothing selected no dialog is shown.
		if (selectedItems.isEmpty())
			return;
		AppDialog dialog = new AppDialog(panel.context);
		dialog.setTitle("删除所选中的文件");
		dialog.setCancelText("取消");
		dialog.setConfirmText("确定");
		dialog.setConfirmListener(new DeleteConfirmListener(this,selectedItems));
		dialog.show();
	}
}
