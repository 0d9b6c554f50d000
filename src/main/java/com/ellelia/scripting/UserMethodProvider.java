package com.ellelia.scripting;

/**
 * An object that runs a user method.
 */
public interface UserMethodProvider
{
	UserMethod getUserMethod();
}
