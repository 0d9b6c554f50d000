package com.ellelia.api.html;

/**
 * An ordered list of nodes of a parsed HTML document.
 */
public interface NodeList
{
	int getLength();

	Node item(int index);
}
