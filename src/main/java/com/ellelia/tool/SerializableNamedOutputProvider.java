/*
 * Stands in saved results for a named output of a tool and holds only the tool reference and the
 * output's name. Each OutputProvider call looks the named output up again through find and
 * forwards the call to it. When no output is found, queries answer an empty iterator, false or
 * null, and changes are dropped without error. The name is saved after the superclass state.
 */
package com.ellelia.tool;

import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Stands, in saved results, for a named output of a tool: it finds that output again through the
 * reference to the tool.
 */
public class SerializableNamedOutputProvider extends AbstractSerializableOutputObject implements NamedOutputProvider
{
	private String name;

	public SerializableNamedOutputProvider()
	{
	}

	public SerializableNamedOutputProvider(ToolReference toolReference, String name)
	{
		super(toolReference);
		this.name = name;
	}

	public String getOutputProviderName()
	{
		return name;
	}

	/**
	 * Answers the output of the referenced tool that has this name, or null.
	 */
	private OutputProvider find()
	{
		// A missing reference gives a null tool, which is passed on to
		// ToolUtil.getOutputProviders.
		Tool tool = _toolReference == null ? null : _toolReference.getTool();

		for (Iterator it = ToolUtil.getOutputProviders(tool); it.hasNext();)
		{
			Object op = it.next();

			// The first output whose name equals this name is used; a null name matches nothing,
			// so every call behaves as if no output were found.
			if (op instanceof NamedOutputProvider && name != null
				&& name.equals(((NamedOutputProvider)op).getOutputProviderName()))
				return (OutputProvider)op;
		}
		return null;
	}

	public Iterator getOutputs()
	{
		// Lookup runs on every call rather than once, so each call sees the outputs the referenced
		// tool holds at that moment.
		OutputProvider op = find();

		return op == null ? Collections.EMPTY_LIST.iterator() : op.getOutputs();
	}

	public Iterator<?> getPossibleOutputs(Vector<?> currentOutputs)
	{
		OutputProvider op = find();

		return op == null ? Collections.EMPTY_LIST.iterator() : op.getPossibleOutputs(currentOutputs);
	}

	public void addOutput(RelocatableBranch output)
	{
		OutputProvider op = find();

		if (op != null)
			op.addOutput(output);
	}

	public void removeOutput(RelocatableBranch output)
	{
		OutputProvider op = find();

		if (op != null)
			op.removeOutput(output);
	}

	public void removeOutputs()
	{
		OutputProvider op = find();

		if (op != null)
			op.removeOutputs();
	}

	public boolean isValidOutput(Object output)
	{
		OutputProvider op = find();

		// Answers false when the named output cannot be found, so OutputProviderUtil.attach
		// refuses to chain anything to it.
		return op != null && op.isValidOutput(output);
	}

	public RelocatableBranch createOutput(Object output)
	{
		OutputProvider op = find();

		return op == null ? null : op.createOutput(output);
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		super.writeExternal(out);
		// The name follows the superclass state, which is the order readExternal reads them back.
		out.writeUTF(name, "name", null);
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		name = in.readUTF("name", (String)null);
	}
}
