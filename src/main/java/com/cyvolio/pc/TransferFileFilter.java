/*
 * Lists only regular files, leaving out subdirectories and the .cfg files kept beside transferred
 * files.
 */
package com.cyvolio.pc;

import java.io.File;
import java.io.FilenameFilter;

class TransferFileFilter
	implements FilenameFilter
{
	final PcFileListView panel;

	TransferFileFilter(PcFileListView panel)
	{ this.panel = panel; }

	public boolean accept(File dir, String name)
	{ return (new File(dir, name).isFile()) && (!name.endsWith(".cfg")); }
}
