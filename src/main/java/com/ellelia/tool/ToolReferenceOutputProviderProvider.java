/*
 * Shows the outputs of a referenced tool through the reference by wrapping each of its output
 * providers in a new list on every call.
 */
package com.ellelia.tool;

import java.util.Iterator;
import java.util.Vector;

/**
 * The outputs of the tool a reference names, seen through the reference.
 */
public class ToolReferenceOutputProviderProvider implements OutputProviderProvider
{
	private final ToolReference reference;

	public ToolReferenceOutputProviderProvider(ToolReference reference)
	{
		this.reference = reference;
	}

	public Iterator getOutputProviders()
	{
		Vector ret = new Vector();
		// A null or unresolved reference passes null, for which ToolUtil.getOutputProviders
		// returns an empty iterator.
		Tool tool = reference == null ? null : reference.getTool();

		for (Iterator it = ToolUtil.getOutputProviders(tool); it.hasNext();)
			ret.addElement(new OutputToolReferenceOutputProvider((OutputProvider)it.next()));
		return ret.iterator();
	}
}
