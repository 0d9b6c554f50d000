package com.ellelia.api;

/**
 * A named command that scripts apply to an input.
 */
public interface Action
{
	Object apply(Object input, Context context) throws InterruptedException;
}
