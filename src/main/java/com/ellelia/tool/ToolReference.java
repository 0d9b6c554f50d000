/*
 * Stands in for a tool that is found by name and not saved with the reference. Only the name is
 * written and read; the tool itself comes from the constructor or from refresh. resolve looks it
 * up on demand, first among the application's features and then among its named objects. accepts,
 * isSuccessIndicator and beginBatch resolve first. The other run calls use the tool as it stands
 * and fall back to the Tool defaults while it is null.
 */
package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.reporting.Test;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;

/**
 * Stands for a tool kept elsewhere (such as a global tool of a test suite) and known by its name;
 * every run goes to the tool it refers to.
 */
public class ToolReference extends Tool
{
	private static final int VERSION = 1;

	/**
	 * Not serialized, so after readExternal it stays null until refresh or resolve finds a match.
	 */
	private Tool tool;

	public ToolReference()
	{
	}

	public ToolReference(String name)
	{
		super(name, null);
	}

	public ToolReference(Tool tool)
	{
		this(tool, tool.getName());
	}

	public ToolReference(Tool tool, String name)
	{
		super(name, tool.getIconName());
		this.tool = tool;
	}

	/**
	 * Answers the tool referred to, or null while the reference is unresolved.
	 */
	public Tool getTool()
	{
		return tool;
	}

	public String getName()
	{
		// A set name wins. For ToolReference(Tool), the name is copied at construction, so later
		// renaming the tool doesn't change it.
		return name != null || tool == null ? name : tool.getName();
	}

	public String getIconName()
	{
		return tool != null ? tool.getIconName() : super.getIconName();
	}

	/**
	 * Resolves the reference against the named objects of the provider.
	 */
	public void refresh(NamedObjectProvider provider)
	{
		String refName = getName();

		for (Iterator it = provider.getNamedObjects(); it.hasNext();)
		{
			Object obj = it.next();

			// Other references are skipped, so a reference never resolves to a reference, itself
			// included; the first tool with a matching name wins.
			if (obj instanceof Tool && !(obj instanceof ToolReference) && refName != null
				&& refName.equals(((Tool)obj).getName()))
			{
				tool = (Tool)obj;
				return;
			}
		}
	}

	/**
	 * Resolves a reference read back from saved settings against the tools the application keeps
	 * as features, such as its editor, then against its own tools.
	 */
	private Tool resolve()
	{
		// A lookup happens only while unresolved; once a tool is found it is kept, even if that
		// name later names another tool.
		if (tool == null && App.getApp() != null)
		{
			refresh(new NamedObjectProvider() {
				public Iterator getNamedObjects()
				{
					return App.getApp().getFeatures();
				}
			});
			if (tool == null && App.getApp() instanceof NamedObjectProvider)
				refresh((NamedObjectProvider)App.getApp());
		}
		return tool;
	}

	public boolean accepts(ToolUsable input)
	{
		return resolve() != null && tool.accepts(input);
	}

	public boolean accepts(BatchUsable input)
	{
		return resolve() != null && tool.accepts(input);
	}

	public boolean isSuccessIndicator()
	{
		return resolve() != null && tool.isSuccessIndicator();
	}

	public BatchContext beginBatch(BatchUsable batch, boolean isRecursive, int setupFlags, Context context,
								   Test test, BatchContext parent) throws InterruptedException
	{
		if (resolve() == null)
			return super.beginBatch(batch, isRecursive, setupFlags, context, test, parent);
		return tool.beginBatch(batch, isRecursive, setupFlags, context, test, parent);
	}

	public boolean endBatch(BatchContext bc, Context context, boolean toolResult) throws InterruptedException
	{
		// Does not resolve, since beginBatch has already done so for the same run.
		if (tool == null)
			return super.endBatch(bc, context, toolResult);
		return tool.endBatch(bc, context, toolResult);
	}

	public boolean isSuccess(Object result)
	{
		return tool != null ? tool.isSuccess(result) : super.isSuccess(result);
	}

	protected Object applyTool(ToolUsable input, BatchContext context, Context parentContext)
		throws InterruptedException
	{
		// An unresolved reference yields null as its result, which is then judged by
		// super.isSuccess.
		return tool == null ? null : tool.apply(input, context, parentContext);
	}

	public int hasErrorOutput()
	{
		return tool == null ? 0 : tool.hasErrorOutput();
	}

	public boolean hasNonErrorOutput()
	{
		return tool != null && tool.hasNonErrorOutput();
	}

	public boolean equals(Object obj)
	{
		// Requires the very same tool instance, not an equal one, besides the Tool-level checks.
		return obj instanceof ToolReference && toolEquals(obj) && ((ToolReference)obj).tool == tool;
	}

	public int hashCode()
	{
		String n = getName();

		// Hashes the effective name from getName, or 0 when there is none.
		return n == null ? 0 : n.hashCode();
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		// Only the name is saved, under "reference"; the tool link is rebuilt by resolve.
		out.writeUTF(getName(), "reference", null);
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();

		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		// Sets the field directly and leaves any resolved tool in place.
		name = in.readUTF("reference", (String)null);
	}
}
