/*
 * AuxString that also stores a line number, written after the string and compared along with it.
 */
package webtool.site;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

public class AuxLink extends AuxString
{
	int line;
	
	public AuxLink()
	{
	}
	
	public AuxLink(String url,int line)
	{
		str = url;
		this.line = line;
	}
	
	public int getLine()
	{
		return line;
	}
	
	public void writeExternal(SerializationOutput out, boolean cache) throws IOException
	{
		// The parent's string must come first because readExternal reads it before the line.
		super.writeExternal(out, cache);
		out.writeInt(line,"line");
	}
	
	public int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		super.readExternal(in, cache);
		line = in.readInt("line");
		return 0;
	}
	
	/**
	 * Equal links also match in string, so the inherited string hash stays consistent.
	 */
	public boolean equals(Object o)
	{
		if(o instanceof AuxLink)
		{
			if( super.equals(o) && (line == ((AuxLink)o).line) )
				return true;
			else
				return false;
		}
		else
			return false;
	}
}
