package com.ellelia.tool;

/**
 * Anything a tool can be applied to: a single item or a batch of items.
 */
public interface Usable
{
}
