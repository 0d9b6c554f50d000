package com.ellelia.tool;

import com.ellelia.app.App;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.UniqueNameProvider;

import java.util.Collections;
import java.util.Iterator;

/**
 * Finds names for new tools that no other tool of the application has.
 */
public class UniqueToolNameProvider extends UniqueNameProvider
{
	public UniqueToolNameProvider(final App app)
	{
		super(new NamedObjectProvider()
		{
			public Iterator getNamedObjects()
			{
				if (app instanceof NamedObjectProvider)
					return ((NamedObjectProvider)app).getNamedObjects();
				return Collections.EMPTY_LIST.iterator();
			}
		});
	}
}
