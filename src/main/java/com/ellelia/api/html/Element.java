package com.ellelia.api.html;

/**
 * An element of a parsed HTML document.
 */
public interface Element extends Node
{
	String getName();

	/**
	 * Answers the value of the attribute, or null if the element has none of that name.
	 */
	String getAttribute(String name);
}
