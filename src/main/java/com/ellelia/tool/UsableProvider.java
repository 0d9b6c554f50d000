package com.ellelia.tool;

/**
 * A component that offers the item selected in it.
 */
public interface UsableProvider
{
	Usable getSelectedUsable();
}
