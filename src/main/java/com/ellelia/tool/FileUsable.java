package com.ellelia.tool;

import java.io.File;

/**
 * A local file (or directory) a tool runs on.
 */
public class FileUsable extends DefaultToolUsable
{
	protected File file;

	public FileUsable(File file)
	{
		this.file = file;
	}

	public File getFile()
	{
		return file;
	}

	public boolean isDirectory()
	{
		return file.isDirectory();
	}

	public Object getSpecific()
	{
		return file;
	}

	/**
	 * Answers the absolute path for 'F' and the name for 'f'.
	 */
	public String getKeyValue(char key)
	{
		switch (key)
		{
			case 'F':
				return file.getAbsolutePath();
			case 'f':
				return file.getName();
			default:
				return super.getKeyValue(key);
		}
	}

	public String toString()
	{
		return file.getPath();
	}
}
