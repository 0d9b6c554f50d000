package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.reporting.Test;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The batch context of a tool with outputs: it keeps one batch context for each tool chained to
 * them, hands items on to those tools and closes their batches.
 */
public class OutputProviderBatchContext extends BatchContext
{
	protected boolean debugPerformance;

	/** The output object saved with the results of this batch, if the tool has one. */
	protected AbstractSerializableOutputObject _outputObject;

	private final Hashtable batches = new Hashtable();
	private final Vector order = new Vector();

	public OutputProviderBatchContext(boolean isRecursive, Context parentContext, Test test, BatchContext parent, Tool tool)
	{
		super(isRecursive, parentContext, test, parent, tool);
	}

	public AbstractSerializableOutputObject getAbstractSerializableOutputObject()
	{
		return _outputObject;
	}

	/**
	 * Opens a batch for each of the output tools that has none yet.
	 */
	public void beginBatches(BatchUsable batch, int setupFlags, Iterator outputs, Context context, Tool show)
		throws InterruptedException
	{
		while (outputs.hasNext())
		{
			Object obj = outputs.next();

			if (obj instanceof Tool && !batches.containsKey(obj))
				open((Tool)obj, batch, setupFlags, context);
		}
	}

	private BatchContext open(Tool output, BatchUsable batch, int setupFlags, Context context)
		throws InterruptedException
	{
		BatchContext bc = output.beginBatch(batch, isRecursive, setupFlags, context, test, this);

		batches.put(output, bc);
		order.addElement(output);

		return bc;
	}

	/**
	 * Answers the batch context of an output tool, opening it if it is not open yet.
	 */
	public BatchContext get(Tool output) throws InterruptedException
	{
		BatchContext bc = (BatchContext)batches.get(output);

		if (bc == null)
			bc = open(output, getBatch(), 0, parentContext);
		return bc;
	}

	/**
	 * Answers the batch contexts of the output tools, in the order they were opened.
	 */
	Vector getBatchContexts()
	{
		Vector ret = new Vector();

		for (int i = 0; i < order.size(); i++)
			ret.addElement(batches.get(order.elementAt(i)));
		return ret;
	}

	/**
	 * Hands the item on to the tools of the output provider that accept it; answers false if an
	 * enabled success indicator among them failed, else the success so far.
	 */
	public boolean doFileOutputs(OutputProvider outputs, ToolUsable usable, Context context, boolean success)
		throws InterruptedException
	{
		return ToolUtil.writeToOutputs(this, context, success, usable, outputs.getOutputs());
	}

	/**
	 * Closes the batches of all output tools, in the order they were opened; answers false if
	 * the batch of an enabled success indicator failed, else the success so far.
	 */
	public boolean endBatches(Context context, boolean success) throws InterruptedException
	{
		boolean ret = success;

		for (int i = 0; i < order.size(); i++)
		{
			Tool output = (Tool)order.elementAt(i);
			BatchContext bc = (BatchContext)batches.get(output);
			boolean result = output.endBatch(bc, context, success);

			if (!result && output.isEnabledSuccessIndicator())
				ret = false;
		}
		batches.clear();
		order.removeAllElements();

		return ret;
	}
}
