/*
 * Adds two names to a tool output: a name used for equality, hashing and saving, and a menu name
 * shown in menus and by toString. The menu name falls back to the name when it is null. Both names
 * are written after a one-byte version and before the superclass state.
 */
package com.ellelia.tool;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * An output of a tool shown under a name (and a name for menus).
 */
public class NamedToolOutputProvider extends ToolOutputProvider implements DualNameOutputProvider
{
	private static final int VERSION = 1;

	private String name;
	private String menuName;

	public NamedToolOutputProvider()
	{
	}

	public NamedToolOutputProvider(String name)
	{
		// Constructors that take one name use it as the menu name too.
		this(name, name, null);
	}

	public NamedToolOutputProvider(String name, Branch parent)
	{
		this(name, name, parent);
	}

	public NamedToolOutputProvider(String name, String menuName, Branch parent)
	{
		super(parent);
		this.name = name;
		this.menuName = menuName;
	}

	public String getOutputProviderName()
	{
		return name;
	}

	public String getOutputProviderMenuName()
	{
		return menuName != null ? menuName : name;
	}

	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
			return false;
		NamedToolOutputProvider other = (NamedToolOutputProvider)obj;
		return name == null ? other.name == null : name.equals(other.name);
	}

	public int hashCode()
	{
		// Hashes only the name, so objects equal by name always share a hash code.
		return name == null ? 0 : name.hashCode();
	}

	public String toString()
	{
		return getOutputProviderMenuName();
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		// readExternal reads these fields in the same order: version, name, menu name, then the
		// superclass state.
		out.writeUTF(name, "name", null);
		out.writeUTF(menuName, "menuName", null);
		super.writeExternal(out);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();

		// Only version 1 is accepted; any other byte throws before any field changes.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		name = in.readUTF("name", (String)null);
		menuName = in.readUTF("menuName", (String)null);
		super.readExternal(in);
	}
}
