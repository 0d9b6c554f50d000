package com.ellelia.tool;

import java.util.Iterator;
import java.util.Vector;

/**
 * A named group of output providers that are added to it one by one.
 */
public class NamedOutputProviderProviderImpl extends NamedOutputProviderProvider
{
	private final Vector providers = new Vector();

	public NamedOutputProviderProviderImpl(String name)
	{
		super(name);
	}

	public void addOutputProvider(NamedOutputProvider provider)
	{
		if (provider != null && !providers.contains(provider))
			providers.addElement(provider);
	}

	public Iterator getOutputProviders()
	{
		return providers.iterator();
	}

	public Iterator getAllOutputs()
	{
		Vector ret = new Vector();

		for (int i = 0; i < providers.size(); i++)
		{
			for (Iterator it = ((OutputProvider)providers.elementAt(i)).getOutputs(); it.hasNext();)
				ret.addElement(it.next());
		}
		return ret.iterator();
	}

	/**
	 * Unchains the outputs of all the output providers.
	 */
	public void removeOutputs()
	{
		for (int i = 0; i < providers.size(); i++)
			((OutputProvider)providers.elementAt(i)).removeOutputs();
	}
}
