package com.cyvolio.pc;

import android.view.View;

import java.util.List;

import com.cyvolio.downloadprovider.util.dialog.AppDialog;

class DeleteButtonListener
	implements View.OnClickListener
{
	final PcFileListView panel;

	DeleteButtonListener(PcFileListView paramPcFileListView)
	{ panel = paramPcFileListView; }

	/**
	 * No dialog when nothing is selected. The list is taken now, so confirming deletes exactly the
	 * rows selected at this tap.
	 */
	public void onClick(View paramView)
	{
    List localList = panel.getSelectedItems();
		if (localList.isEmpty())
			return;
		AppDialog localAppDialog = new AppDialog(panel.context);
		localAppDialog.setTitle("删除所选中的文件");
		localAppDialog.setCancelText("取消");
		localAppDialog.setConfirmText("确定");
		localAppDialog.setConfirmListener(new DeleteConfirmListener(this,localList));
		localAppDialog.show();
	}
}
