package com.ellelia.api;

/**
 * The text an XML transformer produced, as user scripts see it.
 */
public interface XMLTransformerInput
{
	String getText();

	String getIdentifier();
}
