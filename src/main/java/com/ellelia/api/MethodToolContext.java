package com.ellelia.api;

/**
 * The context a method tool hands to the user method it runs.
 */
public interface MethodToolContext extends Context
{
	TestSuiteVariable getVariable(String name);
}
