/*
 * Runs when deletion is confirmed: for each captured item it stops any transfer of that file and
 * deletes the file with its .cfg file, then drops the items from the list and leaves edit mode.
 */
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

  DeleteConfirmListener(DeleteButtonListener owner, List items)
	{
		this.owner = owner;
		this.items = items;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		FtpTransferManager transferManager = FtpTransferManager.sharedManager();
		Iterator iterator = items.iterator();
		while (true)
		{
			if (!iterator.hasNext())
			{
				// removeAll matches rows by PcFileItem.equals, that is by file name.
				owner.panel.fileItems.removeAll(items);
				dialog.dismiss();
				owner.panel.setEditMode(false);
				return;
			}
			PcFileItem item = (PcFileItem)iterator.next();
			transferManager.stopFileTransfer(item.fileName);
			item.deleteFile();
		}
	}
}
