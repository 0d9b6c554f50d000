package com.ellelia.api.html;

/**
 * An attribute of an element of a parsed HTML document.
 */
public interface Attribute extends Node
{
	String getName();

	String getValue();
}
