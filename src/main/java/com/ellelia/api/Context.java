package com.ellelia.api;

import java.util.Iterator;

/**
 * A scope of named values that user scripts read and write, chained to a parent scope.
 */
public interface Context
{
	Object get(String key);

	Object put(String key, Object value);

	void clear();

	Iterator getKeys();

	Context getParentContext();

	Context getContext(String type);

	Context getContextContaining(String name);

	Context getNamedContext(String name);

	String getContextType();

	String getContextName();
}
