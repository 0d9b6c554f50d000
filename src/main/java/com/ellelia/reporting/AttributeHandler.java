package com.ellelia.reporting;

/**
 * Anything that carries named report attributes.
 */
public interface AttributeHandler
{
	void setAttribute(String name, String value);

	String getAttribute(String name);
}
