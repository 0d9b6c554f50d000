package com.ellelia.tool;

import com.ellelia.util.AppLogger;
import com.ellelia.data.DataSourceException;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import java.io.IOException;

import com.ellelia.api.Context;
import com.ellelia.reporting.Test;
import com.ellelia.util.Branch;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Runs tools over items and walks the tools chained to their outputs.
 */
public class ToolUtil
{
	private ToolUtil()
	{
	}

	/**
	 * Applies the tool to the item in the batch context; answers whether it succeeded.
	 */
	public static boolean isSuccess(Tool tool, ToolUsable usable, BatchContext bc, Context context)
		throws InterruptedException
	{
		Object result = tool.apply(usable, bc, context);

		return tool.isSuccess(result);
	}

	/**
	 * Runs the tool over one item in a batch of its own; answers whether the batch succeeded.
	 */
	public static boolean apply(Tool tool, ToolUsable usable, Context context, Test test, int setupFlags,
								BatchContext parent) throws InterruptedException
	{
		BatchContext bc = tool.beginBatch(new SingleBatch(usable), false, setupFlags, context, test, parent);
		boolean success = isSuccess(tool, usable, bc, context);

		return tool.endBatch(bc, context, success);
	}

	/**
	 * Runs the tool over one item under a new top context.
	 */
	public static boolean apply(Tool tool, ToolUsable usable) throws InterruptedException
	{
		TopBatchContext top;
		try
		{
			top = TopBatchContext.create(tool, usable);
		}
		catch (DataSourceException e)
		{
			AppLogger.showMessage(e.getMessage());
			return false;
		}
		return apply(tool, usable, null, null, 0, top);
	}

	/**
	 * Hands the item on to the output tools that accept it; answers false if an enabled success
	 * indicator among them failed, else the success so far.
	 */
	public static boolean writeToOutputs(OutputProviderBatchContext bc, Context context, boolean success,
										 ToolUsable usable, Iterator outputTools) throws InterruptedException
	{
		boolean ret = success;

		while (outputTools.hasNext())
		{
			Tool output = (Tool)outputTools.next();

			if (!output.accepts(usable))
				continue;
			boolean result = isSuccess(output, usable, bc.get(output), context);

			if (!result && output.isEnabledSuccessIndicator())
				ret = false;
		}
		return ret;
	}

	public static boolean hasSuccessIndicators(Iterator outputs)
	{
		if (outputs == null)
			return false;
		while (outputs.hasNext())
		{
			Object obj = outputs.next();

			if (obj instanceof Tool && ((Tool)obj).isEnabledSuccessIndicator())
				return true;
		}
		return false;
	}

	/**
	 * Answers the output providers of the tool: those it holds, or itself if it is one.
	 */
	public static Iterator getOutputProviders(Tool tool)
	{
		if (tool instanceof OutputProviderProvider)
			return ((OutputProviderProvider)tool).getOutputProviders();
		if (tool instanceof OutputProvider)
			return Collections.singletonList(tool).iterator();
		return Collections.EMPTY_LIST.iterator();
	}

	/**
	 * Answers every tool chained, directly or through other outputs, to the outputs of the tool.
	 */
	public static Set getAllOutputs(Tool tool)
	{
		Set ret = new LinkedHashSet();

		if (tool != null)
			addAllOutputs(tool, ret);
		return ret;
	}

	public static Set getAllOutputs(ToolReference reference)
	{
		return getAllOutputs(reference.getTool());
	}

	private static void addAllOutputs(Tool tool, Set set)
	{
		for (Iterator ops = getOutputProviders(tool); ops.hasNext();)
		{
			OutputProvider op = (OutputProvider)ops.next();

			for (Iterator it = op.getOutputs(); it.hasNext();)
			{
				Object obj = it.next();

				if (set.add(obj) && obj instanceof Tool)
					addAllOutputs((Tool)obj, set);
			}
		}
	}

	/**
	 * Chains the output tool to the first output of the tool that takes it; answers whether one did.
	 */
	public static boolean addOutput(Tool tool, Tool output)
	{
		for (Iterator ops = getOutputProviders(tool); ops.hasNext();)
		{
			OutputProvider op = (OutputProvider)ops.next();

			if (op.isValidOutput(output))
			{
				op.addOutput(output);
				return true;
			}
		}
		return false;
	}

	/**
	 * Answers the tool with the name among the root and the tools chained to its outputs, or null.
	 */
	public static Tool getNamedTool(Branch root, String name)
	{
		if (root instanceof Tool)
		{
			Tool tool = (Tool)root;

			if (name.equals(tool.getName()))
				return tool;
			for (Iterator it = getAllOutputs(tool).iterator(); it.hasNext();)
			{
				Object obj = it.next();

				if (obj instanceof Tool && name.equals(((Tool)obj).getName()))
					return (Tool)obj;
			}
		}
		else if (root instanceof OutputProvider)
		{
			for (Iterator it = ((OutputProvider)root).getOutputs(); it.hasNext();)
			{
				Object obj = it.next();
				Tool found = obj instanceof Tool ? getNamedTool((Tool)obj, name) : null;

				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Answers the output provider of the tool that gathers all its outputs, or null.
	 */
	public static AggregateOutputProvider getAggregateOutputProvider(Tool tool)
	{
		if (tool instanceof AggregateOutputProviderProvider)
			return ((AggregateOutputProviderProvider)tool).getAggregateOutputProvider();
		for (Iterator ops = getOutputProviders(tool); ops.hasNext();)
		{
			Object op = ops.next();

			if (op instanceof AggregateOutputProvider)
				return (AggregateOutputProvider)op;
		}
		return null;
	}

	/**
	 * Answers the name a report gives the test of an item.
	 */
	public static String getTestName(Usable usable)
	{
		return String.valueOf(usable);
	}

	/**
	 * Counts the items of the batch the tool would be applied to, without running the tool.
	 */
	public static int countAppliedUsables(Tool tool, BatchUsable batch, boolean isRecursive, int setupFlags,
										  Context context, TopBatchContext top) throws InterruptedException
	{
		UsableCounter counter = new UsableCounter(tool);
		BatchContext bc = counter.beginBatch(batch, isRecursive, setupFlags, context, null, top);

		batch.iterate(counter, bc, context);

		return counter.count;
	}

	/**
	 * Answers the items of the batch the tool would be applied to, in order, without running the tool.
	 */
	public static Vector collectAppliedUsables(Tool tool, BatchUsable batch, boolean isRecursive, Context context)
		throws InterruptedException
	{
		UsableCounter counter = new UsableCounter(tool);
		batch.iterate(counter, counter.beginBatch(batch, isRecursive, 0, context, null, null), context);
		return counter.items;
	}

	/**
	 * Goes through a batch as the tool would, counting the items the tool accepts.
	 */
	private static class UsableCounter extends Tool
	{

		protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
		{
			int version = in.readByteVersion();
			if (version != 1)
				throw new UnsupportedVersion(version);
			super.readExternal(in);
		}

		protected void writeExternal(SerializationOutput out) throws IOException
		{
			out.writeByteVersion(1);
			super.writeExternal(out);
		}

		private final Tool tool;
		int count;
		final Vector items = new Vector();

		UsableCounter(Tool tool)
		{
			super(tool.getName(), tool.getIconName());
			this.tool = tool;
		}

		protected Object applyTool(ToolUsable input, BatchContext context, Context parentContext)
		{
			if (tool.accepts(input))
			{
				count++;
				items.add(input);
			}
			return Boolean.TRUE;
		}

		public boolean wrapBatchUsable(BatchUsable batch)
		{
			return tool.wrapBatchUsable(batch);
		}

		public int hasErrorOutput()
		{
			return 0;
		}

		public boolean hasNonErrorOutput()
		{
			return false;
		}
	}
}
