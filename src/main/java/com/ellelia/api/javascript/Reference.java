package com.ellelia.api.javascript;

/**
 * A name referred to in a parsed script, such as a variable or a property.
 */
public interface Reference
{
	String getName();
}
