package com.ellelia.api.html;

/**
 * A node of a parsed HTML document, as rules written by users see it.
 */
public interface Node
{
}
