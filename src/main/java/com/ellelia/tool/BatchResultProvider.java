package com.ellelia.tool;

/**
 * A batch context that counts the results of the items it ran.
 */
public interface BatchResultProvider
{
}
