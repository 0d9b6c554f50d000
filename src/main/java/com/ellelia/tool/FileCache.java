package com.ellelia.tool;

import java.io.File;

/**
 * A file shown in a file tree, as the item the actions of its menu run on.
 */
public class FileCache extends FileUsable
{
	public FileCache(File file)
	{
		super(file);
	}
}
