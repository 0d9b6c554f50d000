package com.ellelia.tool;

import com.ellelia.util.RelocatableBranch;

/**
 * Chains outputs to output providers and unchains them.
 */
public class OutputProviderUtil
{
	private OutputProviderUtil()
	{
	}

	/**
	 * Chains the output to the provider if the provider takes it; answers whether it did.
	 */
	public static boolean attach(OutputProvider provider, RelocatableBranch output)
	{
		if (!provider.isValidOutput(output))
			return false;
		provider.addOutput(output);
		return true;
	}

	public static void detach(OutputProvider provider, RelocatableBranch output)
	{
		provider.removeOutput(output);
	}
}
