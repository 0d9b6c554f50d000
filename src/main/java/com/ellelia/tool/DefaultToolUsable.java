package com.ellelia.tool;

/**
 * The base of the items tools run on: it answers the line key ('L' or 'l') from getLineNumber.
 */
public abstract class DefaultToolUsable implements ToolUsable
{
	public abstract Object getSpecific();

	public String getKeyValue(char key)
	{
		switch (key)
		{
			case 'L':
			case 'l':
				return getLineNumber();
			default:
				return null;
		}
	}

	/**
	 * Answers the line the item stands for, or null.
	 */
	public String getLineNumber()
	{
		return null;
	}

	public boolean setFileAliasing(boolean aliasing)
	{
		return false;
	}
}
