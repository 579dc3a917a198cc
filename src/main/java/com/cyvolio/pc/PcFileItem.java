/*
 * One row of the PC file list: a received file's name, size, transfer and readiness flags,
 * selection state and, for installable packages, the icon and label read from the package. It
 * deletes its own file together with the .cfg file kept beside it.
 */
package com.cyvolio.pc;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;

import com.cyvolio.common.util.apk.ApkInfo;
import com.cyvolio.common.util.apk.ApkParser;
import com.cyvolio.downloadprovider.util.FileCategory;
import com.cyvolio.downloadprovider.util.LogUtil;

class PcFileItem
{
	public Drawable icon;
	public String apkName;
	public String fileName;
	public boolean transferring;
	public long size;
	public boolean selected;
	public boolean ready;
	final PcFileListView panel;

	public PcFileItem(PcFileListView panel, String fileName)
	{
		this.panel = panel;
		this.fileName = fileName;
		// Both flags start true; loadFiles and fileTransferDidStart overwrite them from the actual
		// state.
		transferring = true;
		ready = true;
	}

	public void deleteFile()
	{
		new File(panel.pcFilesDir, fileName).delete();
    File cfgFile = new File(panel.pcFilesDir, fileName + ".cfg");
		if ((cfgFile == null) || (cfgFile.exists() == false))
			return;
		cfgFile.delete();
	}

	public void loadApkInfo()
	{
		if (LogUtil.getCategory(fileName) != FileCategory.E_SOFTWARE_CATEGORY)
			return;
    File apkFile = new File(Environment.getExternalStorageDirectory(), "/TDDOWNLOAD/PCFiles/" + fileName);
    ApkInfo apkInfo = ApkParser.parse(panel.context, apkFile.getAbsolutePath());
		if (apkInfo != null)
		{
			icon = apkInfo.getIcon();
			// The shown name is the package label plus .apk, so label Foo gives Foo.apk.
			this.apkName = (apkInfo.getName() + ".apk");
		}
	}

	@Override
	public boolean equals(Object obj)
	{
        // Equality uses the file name only, which List.removeAll relies on.
        if(obj instanceof PcFileItem){
            PcFileItem item = (PcFileItem)obj;
            return fileName.equals(item.fileName);
        }
		return false;
	}
}
