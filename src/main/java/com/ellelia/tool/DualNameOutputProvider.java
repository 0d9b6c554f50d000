package com.ellelia.tool;

/**
 * A named output provider with a second name for menus.
 */
public interface DualNameOutputProvider extends NamedOutputProvider
{
	String getOutputProviderMenuName();
}
