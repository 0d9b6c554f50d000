package com.ellelia.tool;

/**
 * Creates a tool from the settings it holds, such as a configuration panel.
 */
public interface ToolFactory
{
	Tool getNewTool();
}
