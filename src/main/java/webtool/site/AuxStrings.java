/*
 * Ordered list of strings stored as AuxData with a byte version. Version 2 writes the whole vector
 * in one writeUTF call; version 1 data is read as a count followed by separate strings.
 */
package webtool.site;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class AuxStrings implements AuxData
{
	private static final int VERSION = 2;
	
	protected Vector<String> v;

	public AuxStrings()
	{
		v = new Vector<>();
	}
	
	public void writeExternal(SerializationOutput out, boolean cache) throws IOException
	{
		// Cache mode writes no version byte, so readExternal assumes the current version.
		if(!cache) out.writeByteVersion(VERSION);
		
		out.writeUTF(v, "str");
	}
	
	public int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		int version = cache ? VERSION : in.readByteVersion();
		
		// A fresh vector replaces the old one, so reading never appends to earlier contents.
		v = new Vector<>();
		switch (version)
		{
			case 1:
				for (int ct = in.readInt("size"); ct > 0; ct--)
				{
					v.addElement(in.readUTF("str"));
				}
				break;
			
			case 2:
				// Fills v in place from the stream, matching the single writeUTF call in
				// writeExternal.
				in.readUTF("str",v);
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
	
	public Iterator<String> iterator()
	{
		return v.iterator();	
	}
	
	public boolean contains(String str)
	{
		return v.contains(str);	
	}
	
	public void add(String str)
	{
		v.addElement(str);
	}
	
	public void add(int index, String str)
	{
		v.add(index, str);
	}
	
	public boolean isTransient()
	{
		return false;
	}
	
	public int size()
	{
			return v.size();
	}
	
	public String elementAt(int i)
	{
			return v.elementAt(i);
	}
	
	public void trimToSize()
	{
			v.trimToSize();
	}
	
	public void removeElementAt(int i)
	{
			v.removeElementAt(i);
	}
	
	public String toString()
	{
			return v.toString(); 
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof AuxStrings)
		{
			AuxStrings auxStrings = (AuxStrings)obj;
			// Treats two null vectors as equal; otherwise compares element by element, in order,
			// through Vector.equals.
			if(auxStrings.v == null && v == null)
			{
			        return true;
			}
			return v.equals(auxStrings.v);
		}
		
		return false;
	}
}
