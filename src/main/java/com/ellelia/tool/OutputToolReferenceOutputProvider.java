package com.ellelia.tool;

import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;

import java.util.Iterator;
import java.util.Vector;

/**
 * An output of a referenced tool, seen through the reference; its tools run with the referenced
 * tool, so no batches are opened for them through this output.
 */
public class OutputToolReferenceOutputProvider implements OutputProvider
{
	private final OutputProvider provider;

	public OutputToolReferenceOutputProvider(OutputProvider provider)
	{
		this.provider = provider;
	}

	public Branch getParentBranch()
	{
		return provider.getParentBranch();
	}

	public Iterator getOutputs()
	{
		return provider.getOutputs();
	}

	public Iterator<?> getPossibleOutputs(Vector<?> currentOutputs)
	{
		return provider.getPossibleOutputs(currentOutputs);
	}

	public void addOutput(RelocatableBranch output)
	{
		provider.addOutput(output);
	}

	public void removeOutput(RelocatableBranch output)
	{
		provider.removeOutput(output);
	}

	public void removeOutputs()
	{
		provider.removeOutputs();
	}

	public boolean isValidOutput(Object output)
	{
		return provider.isValidOutput(output);
	}

	public RelocatableBranch createOutput(Object output)
	{
		return provider.createOutput(output);
	}
}
