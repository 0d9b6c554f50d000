package com.ellelia.scripting;

/**
 * Says how many arguments the user methods it runs may declare.
 */
public interface ExpectedArgsProvider
{
	ExpectedArgs getExpectedArgs();
}
