package com.ellelia.tool;

import java.io.File;

/**
 * A directory shown in a file tree.
 */
public class DirCache extends FileCache
{
	public DirCache(File dir)
	{
		super(dir);
	}
}
