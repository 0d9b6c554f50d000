/*
 * Holds one string as AuxData, written with the long-string methods of the serialization streams
 * and compared by content.
 */
package webtool.site;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;

import java.io.IOException;

public class AuxLongString implements AuxData
{
	String str;
	
	public AuxLongString()
	{
	}
	
	public AuxLongString(String str)
	{
		this.str = str;
	}
	
	public void writeExternal(SerializationOutput out, boolean cache) throws IOException
	{
		out.writeLongString(str, "str");
	}
	
	public int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		str = in.readLongString("str");
		// Returns 0 because no version is written.
		return 0;
	}
	
	public AuxData load(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		return null;
	}

	public final String getValue()
	{
		return str;
	}
	
	public boolean isTransient()
	{
		return false;
	}
	
	public String toString()
	{
		return str;
	}
	
	/**
	 * Compares content through StringUtil.equals; hashCode uses the same string, mapping null to
	 * 0, so equal holders give equal hashes.
	 */
	public boolean equals(Object o)
	{
		if(o instanceof AuxLongString)
			return StringUtil.equals(str,((AuxLongString)o).str);
		else
			return false;
	}
	
	public int hashCode()
	{
		return str == null ? 0 : str.hashCode();
	}
}
