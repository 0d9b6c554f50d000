/*
 * Saves and restores an output object's tool reference as part of a run's serialized results,
 * under a one-byte version. writeOn frames the object and writes its class name, so readFrom can
 * create an object of that same class, attach it to its parent and then let readExternal read the
 * fields. Subclasses extend writeExternal and readExternal and must keep the two in the same
 * order.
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

/**
 * Output of a tool that is saved with the results of a run, together with a reference to the tool.
 */
public abstract class AbstractSerializableOutputObject implements RelocatableBranch
{
	private static final int VERSION = 1;

	protected ToolReference _toolReference;
	private Branch parent;

	public AbstractSerializableOutputObject()
	{
	}

	public AbstractSerializableOutputObject(ToolReference toolReference)
	{
		_toolReference = toolReference;
	}

	public Branch getParentBranch()
	{
		return parent;
	}

	public void setParentBranch(Branch parent)
	{
		this.parent = parent;
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		// The flag goes before the reference so that a missing reference reads back as null;
		// readExternal reads the same "hasTool" flag first.
		out.writeBoolean(_toolReference != null, "hasTool");
		if (_toolReference != null)
			_toolReference.writeOn(out);
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();

		// Only versions from 1 up to VERSION are read; any other byte is refused.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		if (in.readBoolean("hasTool"))
			_toolReference = (ToolReference)Tool.readFrom(in, this);
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	/**
	 * Reads an output object written by writeOn, of the class it was written as.
	 */
	public static AbstractSerializableOutputObject readFrom(SerializationInput in, Branch parent)
		throws IOException, ClassNotFoundException
	{
		in.startClass();
		String className = in.readClassName();
		AbstractSerializableOutputObject obj;

		try
		{
			// The class must have an accessible no-argument constructor, or the instantiation or
			// access error is rethrown wrapped as an IOException.
			obj = (AbstractSerializableOutputObject)Class.forName(className).newInstance();
		}
		catch (InstantiationException e)
		{
			throw new WrappedIOException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new WrappedIOException(e);
		}
		// The parent is set and the creation reported before readExternal, which hands this object
		// as parent to the tool reference it reads.
		obj.setParentBranch(parent);
		DeserializationUtil.createdObject(in, obj);
		obj.readExternal(in);
		in.endClass();

		return obj;
	}
}
