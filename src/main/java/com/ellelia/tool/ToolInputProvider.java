package com.ellelia.tool;

/**
 * Supplies the input a tool runs on when none is selected.
 */
public interface ToolInputProvider
{
	Usable getInput(Tool tool);
}
