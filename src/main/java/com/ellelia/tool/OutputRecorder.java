package com.ellelia.tool;

import com.ellelia.api.Context;

/**
 * An output tool that keeps the last item it was given, for whoever chained it.
 */
public class OutputRecorder extends Tool
{
	private ToolUsable usable;
	private OutputProvider provider;

	public OutputRecorder()
	{
		this(null);
	}

	public OutputRecorder(String name)
	{
		super(name, null);
	}

	public ToolUsable getToolUsable()
	{
		return usable;
	}

	/**
	 * Chains this recorder to the provider; answers whether the provider took it.
	 */
	public boolean attach(OutputProvider provider)
	{
		if (!OutputProviderUtil.attach(provider, this))
			return false;
		this.provider = provider;
		return true;
	}

	public void detach(OutputProvider provider)
	{
		OutputProviderUtil.detach(provider, this);
		if (provider == this.provider)
			this.provider = null;
	}

	/**
	 * Unchains this recorder from the provider it was attached to; answers whether it was attached.
	 */
	public boolean detach()
	{
		if (provider == null)
			return false;
		detach(provider);
		return true;
	}

	protected Object applyTool(ToolUsable input, BatchContext context, Context parentContext)
	{
		usable = input;
		return Boolean.TRUE;
	}

	public boolean isSuccessIndicator()
	{
		return false;
	}

	public int hasErrorOutput()
	{
		return 0;
	}

	public boolean hasNonErrorOutput()
	{
		return true;
	}
}
