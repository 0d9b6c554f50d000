package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.reporting.Test;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * A tool that is an output itself: what it produces goes to the tools chained to it, whose
 * batches it opens and closes with its own.
 */
public abstract class OutputProviderTool extends Tool implements OutputProvider, OutputProviderProvider
{
	private static final int VERSION = 1;

	private final ToolOutputProvider outputs = new ToolOutputProvider(this);

	public OutputProviderTool()
	{
	}

	public OutputProviderTool(String name, String iconName)
	{
		super(name, iconName);
	}

	/**
	 * Answers the output this tool's results go to: the tool itself.
	 */
	public OutputProvider getOutputProvider()
	{
		return this;
	}

	/**
	 * Answers the output of the batch context's own output object, if it is one.
	 */
	protected OutputProvider getBatchContextOutputProvider(OutputProviderBatchContext bc)
	{
		Object obj = bc.getAbstractSerializableOutputObject();

		return obj instanceof OutputProvider ? (OutputProvider)obj : null;
	}

	public Iterator getOutputProviders()
	{
		return Collections.singletonList(this).iterator();
	}

	public Iterator getOutputs()
	{
		return outputs.getOutputs();
	}

	public void addOutput(RelocatableBranch output)
	{
		outputs.addOutput(output);
		if (isValidOutput(output))
			output.setParentBranch(this);
	}

	public void removeOutput(RelocatableBranch output)
	{
		outputs.removeOutput(output);
	}

	public void removeOutputs()
	{
		outputs.removeOutputs();
	}

	public boolean isValidOutput(Object output)
	{
		return outputs.isValidOutput(output);
	}

	public Iterator<?> getPossibleOutputs(Vector<?> currentOutputs)
	{
		return outputs.getPossibleOutputs(currentOutputs);
	}

	public RelocatableBranch createOutput(Object output)
	{
		return outputs.createOutput(output);
	}

	protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags,
											  Context context, Test test, BatchContext parent)
		throws InterruptedException
	{
		return new OutputProviderBatchContext(isRecursive, context, test, parent, this);
	}

	/**
	 * Opens the batch, and the batches of the tools chained to this tool.
	 */
	public BatchContext beginBatch(BatchUsable batch, boolean isRecursive, int setupFlags, Context context,
								   Test test, BatchContext parent) throws InterruptedException
	{
		BatchContext bc = super.beginBatch(batch, isRecursive, setupFlags, context, test, parent);

		if (bc instanceof OutputProviderBatchContext)
			((OutputProviderBatchContext)bc).beginBatches(batch, 0, getOutputs(), context, this);
		return bc;
	}

	/**
	 * Closes the batches of the chained tools, then this batch.
	 */
	public boolean endBatch(BatchContext bc, Context context, boolean toolResult) throws InterruptedException
	{
		if (bc instanceof OutputProviderBatchContext)
			toolResult = ((OutputProviderBatchContext)bc).endBatches(context, toolResult);
		return super.endBatch(bc, context, toolResult);
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		outputs.writeExternal(out);
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();

		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
		outputs.readExternal(in);
		for (Iterator it = outputs.getOutputs(); it.hasNext();)
			((Tool)it.next()).setParentBranch(this);
	}
}
