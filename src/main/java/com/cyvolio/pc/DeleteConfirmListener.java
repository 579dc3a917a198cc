package com.cyvolio.pc;

import android.content.DialogInterface;

import java.util.Iterator;
import java.util.List;

import org.apache.ftpserver.FtpTransferManager;

class DeleteConfirmListener
	implements DialogInterface.OnClickListener
{
	final DeleteButtonListener owner;
	private final List items;

  DeleteConfirmListener(DeleteButtonListener paramDeleteButtonListener, List paramList)
	{
		owner = paramDeleteButtonListener;
		items = paramList;
	}

	/**
	 * Each transfer is stopped before its file and .cfg marker are deleted. Leaving edit mode
	 * afterwards refreshes the list.
	 */
	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		FtpTransferManager localFtpTransferManager = FtpTransferManager.sharedManager();
		Iterator localIterator = items.iterator();
		while (true)
		{
			if (!localIterator.hasNext())
			{
				// removeAll matches through PcFileItem.equals, so every row with a listed file
				// name goes.
				owner.panel.fileItems.removeAll(items);
				paramDialogInterface.dismiss();
				owner.panel.setEditMode(false);
				return;
			}
			PcFileItem localPcFileItem = (PcFileItem)localIterator.next();
			localFtpTransferManager.stopFileTransfer(localPcFileItem.fileName);
			localPcFileItem.deleteFile();
		}
	}
}
