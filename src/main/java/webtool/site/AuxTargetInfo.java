/*
 * Keeps a list of TargetInfo records, each matched to a target by an int id, as a non-transient
 * AuxData. Serialization writes the record count and then lets each record write itself; reading
 * appends the records it finds. Queries scan the list linearly for the first match, and summaries
 * report whether any record is skipped or has an alternative directory.
 */
package webtool.site;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;

/**
  * AuxData used to store the location-independent data
  * about a target (website location) including whether it is to be skipped,
  * and any alternative directory specified for that location.
  */
public class AuxTargetInfo implements AuxData
{
	private static final String STR_MULTIPLE = WebtoolConstants.get("multiple");
	private static final String NL_AUX = "Aux: ";
	
	protected Vector data;
	
	public AuxTargetInfo()
	{
		data = new Vector();
	}
	
	/**
	 * Builds one record per int in the array, each marked as skipped; a null array gives an empty
	 * list.
	 */
	public AuxTargetInfo(AuxDataIntArray in)
	{
		data = new Vector();
		int values[] = in.getData();
		
		if (values != null)
		{
			for (int i=0; i<values.length; i++)
			{
				TargetInfo info = new TargetInfo(values[i]);
				info.setSkip(true);
				data.addElement(info);
			}
		} 
	}
	
	public void writeExternal(SerializationOutput out, boolean cache) throws IOException
	{
		out.writeInt(data.size(), "dataSize");
		Iterator it = data.iterator();
		while (it.hasNext())
		{
			TargetInfo info = (TargetInfo) it.next();
			info.writeOn(out);
		}
	}
	
	public int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		int n;
		
		// Appends to the existing records rather than clearing them, so reading into a non-empty
		// instance keeps the old entries.
		for (n = in.readInt("dataSize"); n > 0; n--)
		{
			data.addElement(TargetInfo.readFrom(in));
		}

		return 0;
	}
	
	public AuxData load(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		return null;
	}
	
	public void add(TargetInfo info)
	{
		data.addElement(info);
	}
	
	/**
	 * Removes only the first record matching the id, then returns whether the list is now empty,
	 * whether or not a record was found.
	 */
	public boolean remove(int id)
	{
		Iterator it = data.iterator();
		while (it.hasNext())
		{
			TargetInfo info = (TargetInfo) it.next();
			if (info.matches(id))
			{
				data.removeElement(info);
				break;
			}
		}
		
	        if (data.size() == 0) return true;
		else return false;
	}

	public void remove(TargetInfo info)
	{
		data.removeElement(info);
	}
	
        /**
          * Returns the TargetInfo related to the given TargetLocation.
	  */
        public TargetInfo getTarget(SpecificLocation loc)
	{
		// The cast requires the location inside a SpecificLocation to be a TargetLocation, or a
		// ClassCastException is thrown.
		return getTarget((TargetLocation) loc.getLocation());
	}
	
	public TargetInfo getTarget(TargetLocation loc)
	{
	        int id = loc.getID();
		return getTarget(id);
	}

	public TargetInfo getTarget(int id)
	{
		Iterator it = data.iterator();
		TargetInfo info;
		while (it.hasNext())
		{
			info = (TargetInfo) it.next();
			if (info.matches(id)) return info;
		}
	
		return null;
	}

	/** Removes all default entries **/
	public void clean()
	{
		TargetInfo info;
		// Walks backwards so removing index i does not shift the indexes still to be visited.
		for (int i = data.size()-1; i >= 0; i--)
		{
			info = (TargetInfo) data.elementAt(i);
			if (info.isDefault())
			{
				data.removeElementAt(i);
			}
		}
	}

		
		
	public boolean isEmpty()
	{
		if (data.size() == 0) return true;
		else return false;
	}
	
	public boolean hasSkipInfo()
	{
		Iterator it = data.iterator();
		TargetInfo info;
		while (it.hasNext())
		{
			info = (TargetInfo) it.next();
			if (info.getSkip()) return true;
		}
		
		return false;
	}
	
	public boolean hasAltDirInfo()
	{
		Iterator it = data.iterator();
		TargetInfo info;
		while (it.hasNext())
		{
			info = (TargetInfo) it.next();
			if (info.getAltDir() != null) return true;
		}
		
		return false;
	}
	
	/**
	 * Returns null when no record has an alternative directory, that directory when exactly one
	 * does, and the WebtoolConstants text for "multiple" as soon as a second one is found, even if
	 * both are the same.
	 */
	public String getAltDirSummary()
	{
		String ret = null;
		Iterator it = data.iterator();
		TargetInfo info;
		while (it.hasNext())
		{
			info = (TargetInfo) it.next();
			if (info.getAltDir() != null) 
			{
				if (ret != null) return STR_MULTIPLE;
				ret = info.getAltDir();
			}
		}
		return ret;
	}
		
	public Iterator iterator()
	{
	        return data.iterator();
	}
		
	public void debug(String name)
	{
		System.out.println(NL_AUX + name);
		Iterator it = data.iterator();
		TargetInfo info;
		while (it.hasNext())
		{
			info = (TargetInfo) it.next();
			info.debug();
		} 
	}
	
	public boolean isTransient()
	{
		return false;
	}
}
