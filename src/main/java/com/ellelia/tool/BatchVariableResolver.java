package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.util.Branch;
import com.ellelia.util.VariableResolver;

/**
 * Resolves variables from the values of a batch context and the contexts it runs in.
 */
public class BatchVariableResolver implements VariableResolver
{
	private final BatchContext context;

	public BatchVariableResolver(BatchContext context)
	{
		this.context = context;
	}

	public Object getValue(String variable, Branch parent)
	{
		Context c = context.getContextContaining(variable);

		return c == null ? null : c.get(variable);
	}
}
