package com.ellelia.tool;

/**
 * A single item a tool works on.
 */
public interface ToolUsable extends Usable
{
	/**
	 * Answers the value this item holds under a one-letter key (such as 'F' for its file name),
	 * or null.
	 */
	String getKeyValue(char key);

	/**
	 * Answers the object this item stands for.
	 */
	Object getSpecific();

	/**
	 * Turns file aliasing on or off; answers whether the item has files to alias.
	 */
	boolean setFileAliasing(boolean aliasing);
}
