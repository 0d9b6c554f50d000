package com.ellelia.tool;

import com.ellelia.util.Branch;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * The auxiliary outputs of a messaging tool: one for the response, and one for each part of the
 * request (such as each attachment).
 */
public class AuxiliaryOutputProvider implements RelocatableBranch
{
	private static final int VERSION = 1;

	private NamedToolOutputProvider response;
	private final Vector requests = new Vector();
	private Branch parent;

	public AuxiliaryOutputProvider()
	{
		response = new NamedToolOutputProvider(ToolConstants.get("auxiliary.response"), this);
	}

	public NamedToolOutputProvider getResponseOutputProvider()
	{
		return response;
	}

	public Iterator getRequestOutputs()
	{
		return requests.iterator();
	}

	/**
	 * Makes sure there is a request output for each of the parts; outputs of parts beyond the
	 * count are kept with the tools chained to them.
	 */
	public void prepareRequestProviders(int count)
	{
		for (int i = requests.size(); i < count; i++)
			requests.addElement(new NamedToolOutputProvider(ToolConstants.get("auxiliary.request", new Integer(i + 1)), this));
	}

	public Branch getParentBranch()
	{
		return parent;
	}

	public void setParentBranch(Branch parent)
	{
		this.parent = parent;
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeByteVersion(VERSION);
		response.writeOn(out);
		out.startList("requests", requests.size());
		for (int i = 0; i < requests.size(); i++)
		{
			out.prepareForListItem();
			((NamedToolOutputProvider)requests.elementAt(i)).writeOn(out);
		}
		out.endList();
		out.endClass();
	}

	public static AuxiliaryOutputProvider readFrom(SerializationInput in, Branch parent)
		throws IOException, ClassNotFoundException
	{
		in.startClass();
		int version = in.readByteVersion();

		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		AuxiliaryOutputProvider aux = new AuxiliaryOutputProvider();
		aux.setParentBranch(parent);
		DeserializationUtil.createdObject(in, aux);
		aux.response = (NamedToolOutputProvider)ToolOutputProvider.readFrom(in, aux);
		int n = in.startList("requests");
		for (int i = 0; i < n; i++)
		{
			in.prepareForListItem();
			aux.requests.addElement(ToolOutputProvider.readFrom(in, aux));
		}
		in.endList();
		in.endClass();

		return aux;
	}
}
