/*
 * Ordered list of AuxData items that is itself an AuxData, so lists can nest inside serialized
 * data. Writing skips transient items, and reading clears the list and rebuilds it through
 * AuxDataHelper.readFrom, with this vector as each restored item's parent branch.
 */
package webtool.site;

import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.Sorter;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VectorUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class AuxDataVector implements AuxData, RelocatableBranch, Iterable<AuxData>
{
	private static final int VERSION = 2;
	protected Vector<AuxData> v;
	
	protected transient Branch parentBranch;
	
	public AuxDataVector()
	{
		v = new Vector<>();
	}
	
	public AuxDataVector(Vector<AuxData> vec)
	{
		v = vec;
	}

	@Override
	public Branch getParentBranch()
	{
		return parentBranch;
	}
	
	@Override
	public void setParentBranch(Branch parent)
	{
		parentBranch = parent;		
	}
	
	/**
	 * The count of non-transient items is written before the items because readExternal reads
	 * exactly that many; with three items, one of them transient, it writes size 2 and then two
	 * entries.
	 */
	public void writeExternal(SerializationOutput out, boolean cache) throws IOException
	{
		if (!cache) out.writeByteVersion(VERSION);
		
		int sz = 0;
		for (AuxData data : this) {
			if (!data.isTransient()) sz++;
		}
		out.writeInt(sz, "size");
		
		for (AuxData data : this)
		{
			if (!data.isTransient())
			{
				AuxDataHelper.writeOn(data, out, cache);
			}
		}
	}
	
	public int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		// Cache mode writes no version byte, so writer and reader must use the same cache flag.
		int version = cache ? VERSION : in.readByteVersion();
		
		v.setSize(0);
		AuxData data;
		switch (version)
		{
			case 1:
			case 2:
			{
				int len = in.readInt("size");
				for (int i = 0; i < len; i++)
				{
					data = AuxDataHelper.readFrom(in,cache, this);
					// Items whose class cannot be loaded come back null and are dropped, so the
					// list may be shorter than the stored size.
					if (data != null)
					{
						v.addElement(data);
					}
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
		// Returning null makes the reader fill this same instance through readExternal.
		return null;
	}
	
	public Iterator<AuxData> iterator() {
		return v.iterator();
	}
	
	public void add(AuxData data)
	{
		// Sets this vector as the parent, as readExternal does for restored items.
		if (data instanceof RelocatableBranch) ((RelocatableBranch) data).setParentBranch(this);
		v.addElement(data);
	}
	
	public boolean isTransient()
	{
		return false;
	}
	
	public final int size()
	{
		return v.size();
	}
	
	public Object elementAt(int i)
	{
		return v.elementAt(i);
	}
		
	public boolean removeElement(Object obj)
	{
		return v.removeElement(obj);	
	}
	
	public void removeElementAt(int where)
	{
		v.removeElementAt(where);
	}
	
	public boolean contains(Object o)
	{
		return v.contains(o);
	}
	
	public String toString()
	{
		return v.toString();
	}
	
	public void sort(Sorter sorter)
	{
		VectorUtil.sort(v, sorter);
	}
	
	public Vector<AuxData> getVector()
	{
		return v;
	}
	
	/**
	 * Returns a shallow copy of the underlying vector.
	 */
	public Vector<AuxData> getCopy()
	{
		return (Vector<AuxData>)v.clone();
	}
}
