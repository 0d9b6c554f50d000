package com.ellelia.tool;

import java.util.Iterator;

/**
 * Holds tools and offers all that are in its scope.
 */
public interface ToolProvider
{
	Iterator getAllToolsInScope();
}
