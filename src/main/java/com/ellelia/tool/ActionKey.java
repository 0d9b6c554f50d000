package com.ellelia.tool;

/**
 * The key under which a set of actions is registered for a kind of target.
 */
public interface ActionKey
{
	/**
	 * Answers whether the actions registered under this key apply to the target.
	 */
	boolean accepts(Object target);

	String getName();
}
