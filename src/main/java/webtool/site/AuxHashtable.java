/*
 * Hashtable of AuxData keys to AuxData values that serializes itself as an AuxData with an int
 * version. Version 2 writes the count of entries whose value is non-transient, then each such key
 * and value through AuxDataHelper.writeOn. Version 1 data is read back as one serialized Hashtable
 * object.
 */
package webtool.site;

import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class AuxHashtable implements AuxData, RelocatableBranch
{
	private static final int VERSION = 2;
	
	protected Hashtable hash;
	
	protected transient Branch parentBranch;
	
	public AuxHashtable()
	{
		hash = new Hashtable();
	}
	
	public Branch getParentBranch()
	{
		return parentBranch;
	}
	
	public void setParentBranch(Branch parent)
	{
		parentBranch = parent;	
	}
	
	public void writeExternal(SerializationOutput out, boolean cache) throws IOException
	{
		// Cache mode omits the version, and readExternal then assumes version 2.
		if (!cache) out.writeIntVersion(VERSION);

		int sz = 0;
		Enumeration en = hash.elements();
		while (en.hasMoreElements())
		{
			AuxData value = (AuxData) en.nextElement();
			if (!value.isTransient()) sz++;
		}
		
		out.writeInt(sz, "size");
		en = hash.keys();
		while (en.hasMoreElements())
		{
			// Keys are cast to AuxData, so the table must hold only AuxData keys and values or
			// writing throws a ClassCastException.
			AuxData key = (AuxData) en.nextElement();
			AuxData value = (AuxData) hash.get(key);
			if (!value.isTransient())
			{
				AuxDataHelper.writeOn(key, out, cache);
				AuxDataHelper.writeOn(value, out, cache);
			}
		}
	}
	
	public int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		int version = cache ? VERSION : in.readIntVersion();

		AuxData key, value;
		int ct;
		switch (version)
		{
			case 1:
				hash = (Hashtable) in.readObject("hashtable");
				break;
				
			case 2:
				for (ct = in.readInt("size"); ct > 0; ct--)
				{
					key = AuxDataHelper.readFrom(in, cache, this);
					value = AuxDataHelper.readFrom(in, cache, this);
					// An entry is kept only if both key and value were restored; a pair whose
					// class could not be loaded is skipped.
					if (key != null && value != null) 
					{
						hash.put(key, value);
					}
				}
				break;

			default:
				throw new UnsupportedVersion(version);
		}
		return version;
	}
	
	public AuxData load(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		return null;
	}
	
	public Hashtable getHashtable()
	{
		return hash;
	}
	
	public boolean isTransient()
	{
		return false;
	}
}
