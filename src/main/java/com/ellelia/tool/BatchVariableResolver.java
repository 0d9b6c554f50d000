package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.util.Branch;
import com.ellelia.util.VariableResolver;

/**
 * Resolves variables from the values of a batch context and the contexts it runs in; without a
 * batch context it resolves none.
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
		Context c = context == null ? null : context.getContextContaining(variable);

		return c == null ? null : c.get(variable);
	}
}
