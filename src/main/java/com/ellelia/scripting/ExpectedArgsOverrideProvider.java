package com.ellelia.scripting;

/**
 * An output that overrides how many arguments the user methods chained to it may declare.
 */
public interface ExpectedArgsOverrideProvider
{
	ExpectedArgs getExpectedArgs();
}
