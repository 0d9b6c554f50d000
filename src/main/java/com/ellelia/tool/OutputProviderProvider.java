package com.ellelia.tool;

import java.util.Iterator;

/**
 * An object, usually a tool, with outputs that other tools are chained to.
 */
public interface OutputProviderProvider
{
	Iterator getOutputProviders();
}
