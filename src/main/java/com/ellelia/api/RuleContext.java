package com.ellelia.api;

/**
 * The context a rule runs in: a rule reports what it finds through it.
 */
public interface RuleContext extends Context
{
	void report(String message);
}
