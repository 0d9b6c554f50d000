package com.ellelia.tool;

/**
 * A tool that creates its own input.
 */
public interface ToolUsableFactory
{
	ToolUsable createToolUsable();
}
