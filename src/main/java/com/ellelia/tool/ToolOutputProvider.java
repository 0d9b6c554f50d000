/*
 * Keeps the list of tools chained to one output of a tool and saves and restores that list. Adding
 * a tool also makes this provider its parent branch, and tools read back get this provider as
 * their parent. writeOn and readFrom are a matched pair: class name, then a version byte, then the
 * "outputs" list. readFrom builds the provider of the written class by reflection before reading
 * its body.
 */
package com.ellelia.tool;

import com.ellelia.util.Branch;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * An output of a tool: the list of tools chained to it.
 */
public class ToolOutputProvider implements OutputProvider, RelocatableBranch
{
	/**
	 * Written as the version byte; readExternal accepts 1 up to this value and rejects anything
	 * else with UnsupportedVersion.
	 */
	private static final int VERSION = 1;

	/**
	 * Holds only Tool objects, since addOutput filters through isValidOutput and readExternal adds
	 * Tool.readFrom results; hasEnabledOutputs and writeExternal cast on that basis.
	 */
	protected Vector outputTools = new Vector();
	protected Branch parentBranch;

	public ToolOutputProvider()
	{
	}

	public ToolOutputProvider(Branch parent)
	{
		parentBranch = parent;
	}

	public Branch getParentBranch()
	{
		return parentBranch;
	}

	public void setParentBranch(Branch parent)
	{
		parentBranch = parent;
	}

	public Iterator getOutputs()
	{
		return outputTools.iterator();
	}

	public boolean isEmpty()
	{
		return outputTools.isEmpty();
	}

	public int size()
	{
		return outputTools.size();
	}

	public boolean hasEnabledOutputs()
	{
		for (int i = 0; i < outputTools.size(); i++)
		{
			if (((Tool)outputTools.elementAt(i)).isEnabled())
				return true;
		}
		return false;
	}

	public boolean isValidOutput(Object output)
	{
		return output instanceof Tool;
	}

	/**
	 * Chains a tool to this output and makes this output its parent; other objects are ignored.
	 */
	public void addOutput(RelocatableBranch output)
	{
		// contains goes by equals, so a tool equal to one already chained is not added a second
		// time and its parent is left unchanged.
		if (isValidOutput(output) && !outputTools.contains(output))
		{
			outputTools.addElement(output);
			output.setParentBranch(this);
		}
	}

	public void removeOutput(RelocatableBranch output)
	{
		outputTools.removeElement(output);
	}

	public void removeOutputs()
	{
		outputTools.removeAllElements();
	}

	/**
	 * Answers the descriptors of the registered tools that are valid outputs here.
	 */
	public Iterator<?> getPossibleOutputs(Vector<?> currentOutputs)
	{
		Vector ret = new Vector();
		ToolManager manager = ToolManager.getCurrent();

		if (manager != null)
		{
			for (Iterator it = manager.getToolDescriptors(); it.hasNext();)
			{
				ToolDescriptor td = (ToolDescriptor)it.next();
				// A new tool is built from each descriptor only to test it against isValidOutput,
				// so a subclass that narrows isValidOutput narrows this list too.
				Tool tool = td.createTool();

				if (tool != null && isValidOutput(tool))
					ret.addElement(td);
			}
		}
		return ret.iterator();
	}

	public RelocatableBranch createOutput(Object output)
	{
		ToolManager manager = ToolManager.getCurrent();

		// With a manager, a descriptor yields a new tool and a Tool yields itself; without one,
		// only descriptors give a result.
		if (manager != null)
			return manager.createTool(output);
		return output instanceof ToolDescriptor ? ((ToolDescriptor)output).createTool() : null;
	}

	public boolean equals(Object obj)
	{
		// Equality compares the class and the output lists only, not the parent branch; hashCode
		// matches by using the list alone.
		return obj != null && obj.getClass() == getClass()
			&& outputTools.equals(((ToolOutputProvider)obj).outputTools);
	}

	public int hashCode()
	{
		return outputTools.hashCode();
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		// The order of these calls must match readFrom: startClass, class name, body, endClass.
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		// The item count written here is the count readExternal loops over.
		out.startList("outputs", outputTools.size());
		for (int i = 0; i < outputTools.size(); i++)
		{
			out.prepareForListItem();
			((Tool)outputTools.elementAt(i)).writeOn(out);
		}
		out.endList();
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();

		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		// Clearing first means reading into a used provider replaces its outputs instead of
		// appending to them.
		outputTools.removeAllElements();
		int n = in.startList("outputs");
		for (int i = 0; i < n; i++)
		{
			in.prepareForListItem();
			outputTools.addElement(Tool.readFrom(in, this));
		}
		in.endList();
	}

	/**
	 * Reads an output provider written by writeOn, of the class it was written as.
	 */
	public static ToolOutputProvider readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException
	{
		in.startClass();
		String className = in.readClassName();
		ToolOutputProvider provider;

		try
		{
			// Needs a public no-argument constructor in the written class; a missing class
			// surfaces as ClassNotFoundException.
			provider = (ToolOutputProvider)Class.forName(className).newInstance();
		}
		catch (InstantiationException e)
		{
			throw new WrappedIOException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new WrappedIOException(e);
		}
		// Parent and creation are recorded before readExternal, so the provider is in place before
		// its outputs are read.
		provider.setParentBranch(parent);
		DeserializationUtil.createdObject(in, provider);
		provider.readExternal(in);
		in.endClass();

		return provider;
	}
}
