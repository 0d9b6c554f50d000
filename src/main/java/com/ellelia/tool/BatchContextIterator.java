package com.ellelia.tool;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Goes through a batch context and the batch contexts of the tools chained to its outputs, at any
 * depth.
 */
public class BatchContextIterator implements Iterator
{
	private final Vector pending = new Vector();

	public BatchContextIterator(BatchContext context)
	{
		if (context != null)
			pending.addElement(context);
	}

	public boolean hasNext()
	{
		return !pending.isEmpty();
	}

	public Object next()
	{
		if (pending.isEmpty())
			throw new NoSuchElementException();
		BatchContext bc = (BatchContext)pending.remove(0);
		if (bc instanceof OutputProviderBatchContext)
			pending.addAll(((OutputProviderBatchContext)bc).getBatchContexts());
		return bc;
	}

	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
