package com.ellelia.tool;

/**
 * An input that says whether the items nested in its batch are processed too.
 */
public interface RecursivelyProcessProvider
{
	boolean getRecursivelyProcess();
}
