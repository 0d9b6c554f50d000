package com.ellelia.tool;

/**
 * A batch that stands for a group of items and names them for reports.
 */
public interface BatchUsableGroupProvider
{
	boolean isGroup();

	int getGroupSize();

	String getGroupName(boolean plural);

	String getChildrenName(boolean plural);
}
