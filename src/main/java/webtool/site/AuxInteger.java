/*
 * Wraps one int as AuxData, serialized as a single int with no version and compared by value.
 */
package webtool.site;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

public class AuxInteger implements AuxData
{
	int value;
	
	public AuxInteger()
	{
	}
	
	public AuxInteger(int value)
	{
		this.value = value;
	}
	
	public void writeExternal(SerializationOutput out, boolean cache) throws IOException
	{
		out.writeInt(value, "value");
	}
	
	public int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		value = in.readInt("value");
		// Returns 0 because this format writes no version.
		return 0;
	}
	
	public AuxData load(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		return null;
	}
	
	public final int getValue()
	{
		return value;
	}
	
	public void setValue(int value)
	{
		this.value = value;
	}
	
	public boolean isTransient()
	{
		return false;
	}
	
	public String toString()
	{
		return Integer.toString(value);
	}
	
	/**
	 * Equality and hashCode both use only the int, so equal values hash alike and can serve as
	 * Hashtable keys, for example in AuxHashtable.
	 */
	public boolean equals(Object o)
	{
		if(o instanceof AuxInteger)
		{
			if(value == ((AuxInteger)o).value)
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	public int hashCode()
	{
		return value;
	}
}
