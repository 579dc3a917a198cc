package com.cyvolio.pc;

import java.io.File;
import java.io.FilenameFilter;

class TransferFileFilter
	implements FilenameFilter
{
	final PcFileListView panel;

	TransferFileFilter(PcFileListView paramPcFileListView)
	{ panel = paramPcFileListView; }

	/**
	 * Accepts regular files only and hides the .cfg markers that keep files from being ready.
	 */
	public boolean accept(File paramFile, String paramString)
	{ return (new File(paramFile, paramString).isFile()) && (!paramString.endsWith(".cfg")); }
}
